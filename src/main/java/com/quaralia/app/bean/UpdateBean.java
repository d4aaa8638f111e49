package com.quaralia.app.bean;

/**
 * The platform's newest app version.
 */
public class UpdateBean {
    public int must;
    public String versionname;
    public String message;
    public String url;
}
