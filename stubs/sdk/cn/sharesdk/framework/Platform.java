// Stand-in for ShareSDK (cn.sharesdk.framework.Platform), an SDK no registry serves: a share target, known by name.
package cn.sharesdk.framework;

public abstract class Platform {

    public abstract String getName();
}
