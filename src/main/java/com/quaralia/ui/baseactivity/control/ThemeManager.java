/*
 * Holds the one theme that each new nav bar applies when it is built. The lazily made instance
 * starts with a default theme: a white background, the back image and the two text colour
 * resources.
 */
package com.quaralia.ui.baseactivity.control;

import com.quaralia.app.R;

/**
 * Holds the theme every new nav bar starts with.
 */
public class ThemeManager {

    private static ThemeManager instance;

    /**
     * Shared and mutable: getCurrentTheme returns this object itself, so changing its fields
     * alters the theme of every bar built afterwards.
     */
    private ThemeBean currentTheme;

    private ThemeManager() {
        currentTheme = new ThemeBean();
        currentTheme.themeId = "default";
        currentTheme.topbarBackground = "#FFFFFF";
        // Resource ids, not colours; NbBar resolves the colours when it applies the theme.
        currentTheme.topbarBackImage = R.mipmap.frm_nb_back;
        currentTheme.topbarButtonTextColor = R.color.frm_nb_text;
        currentTheme.topbarTitleTextColor = R.color.frm_nb_title;
    }

    public static synchronized ThemeManager getInstance() {
        if (instance == null) {
            instance = new ThemeManager();
        }
        return instance;
    }

    public ThemeBean getCurrentTheme() {
        return currentTheme;
    }
}
