/*
 * Read-only holder for the start-up advert. It has only getters, so the values stay null unless
 * set by reflection, and enable is kept as a string.
 */
package com.quaralia.app.project.bean;

/**
 * The start-up advertisement: shown when enable is "1".
 */
public class SX_AdBean {
    private String enable;
    private String image_url;
    private String page_url;

    public String getEnable() {
        return enable;
    }

    public String getImage_url() {
        return image_url;
    }

    public String getPage_url() {
        return page_url;
    }
}
