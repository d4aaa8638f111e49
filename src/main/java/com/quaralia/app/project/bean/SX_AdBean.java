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

    public void setEnable(String enable) {
        this.enable = enable;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getPage_url() {
        return page_url;
    }

    public void setPage_url(String page_url) {
        this.page_url = page_url;
    }
}
