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

    public void setTypename(String typename) {
        this.typename = typename;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getForegroundcolor() {
        return foregroundcolor;
    }

    public void setForegroundcolor(String foregroundcolor) {
        this.foregroundcolor = foregroundcolor;
    }

    public String getBackgroundcolor() {
        return backgroundcolor;
    }

    public void setBackgroundcolor(String backgroundcolor) {
        this.backgroundcolor = backgroundcolor;
    }
}
