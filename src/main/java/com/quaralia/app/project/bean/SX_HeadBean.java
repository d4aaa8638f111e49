/*
 * Holds six strings, attachfilename, attachlength, attachguid, cliengtag, filename and url, each
 * behind a getter and setter that store and return the value unchanged. No field is parsed,
 * checked or given a default, so each stays null until set.
 */
package com.quaralia.app.project.bean;

public class SX_HeadBean {

    private String attachfilename;
    /**
     * The length is kept as text, so a caller that needs a number must parse it and handle null or
     * non-numeric values.
     */
    private String attachlength;
    private String attachguid;
    private String cliengtag;
    private String filename;
    private String url;

    public String getAttachfilename() {
        return attachfilename;
    }

    public void setAttachfilename(String attachfilename) {
        this.attachfilename = attachfilename;
    }

    public String getAttachlength() {
        return attachlength;
    }

    public void setAttachlength(String attachlength) {
        this.attachlength = attachlength;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getAttachguid() {
        return attachguid;
    }

    public void setAttachguid(String attachguid) {
        this.attachguid = attachguid;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getCliengtag() {
        return cliengtag;
    }

    public void setCliengtag(String cliengtag) {
        this.cliengtag = cliengtag;
    }
}
