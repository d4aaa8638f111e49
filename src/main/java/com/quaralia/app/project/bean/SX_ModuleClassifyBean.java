/*
 * Read-only holder for a module category. The colours and icon are kept as raw strings, and this
 * class neither parses nor checks them.
 */
package com.quaralia.app.project.bean;

/**
 * A module category: its title, icon and colours.
 */
public class SX_ModuleClassifyBean {
    private String typename;
    private String icon;
    private String foregroundcolor;
    private String backgroundcolor;

    public String getTypename() {
        return typename;
    }

    public String getIcon() {
        return icon;
    }

    public String getForegroundcolor() {
        return foregroundcolor;
    }

    public String getBackgroundcolor() {
        return backgroundcolor;
    }
}
