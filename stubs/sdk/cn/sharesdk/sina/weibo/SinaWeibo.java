// Stand-in for ShareSDK (cn.sharesdk.sina.weibo.SinaWeibo): the platform's name, as OnekeyShare.setPlatform takes it.
package cn.sharesdk.sina.weibo;

public class SinaWeibo {
    public static final String NAME = "SinaWeibo";
}
