// Stand-in for ShareSDK (cn.sharesdk.wechat.friends.Wechat): the platform's name, as OnekeyShare.setPlatform takes it.
package cn.sharesdk.wechat.friends;

public class Wechat {
    public static final String NAME = "Wechat";
}
