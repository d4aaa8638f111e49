package com.quaralia.ui.baseactivity.control;

/**
 * The nav bar's look: background colour string, back image and text colour resource ids.
 */
public class ThemeBean {

    public String themeId;

    public String topbarBackground;

    public int topbarBackImage;

    public int topbarButtonTextColor;

    public int topbarTitleTextColor;

    public int otherImage;

    public int otherImage2;

    public ThemeBean() {
    }
}
