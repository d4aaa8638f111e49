// Stand-in for com.youth.banner 1.4 (BannerConfig): the indicator gravity constants the app passes to Banner.
package com.youth.banner;

public class BannerConfig {
    public static final int LEFT = 5;
    public static final int CENTER = 6;
    public static final int RIGHT = 7;
}
