/*
 * Holds seven strings, postername, postersite, twopageurl, addetails, rowguid, attachfilename and
 * url, each behind a getter and setter with no checks or defaults. Values are stored and returned
 * exactly as given.
 */
package com.quaralia.app.project.bean;

public class SX_ImgBean {
    private String postername;
    private String postersite;
    private String twopageurl;
    private String addetails;
    private String rowguid;
    /**
     * attachfilename and url share names with fields of SX_HeadBean, but the two classes are
     * unrelated types and neither can stand in for the other.
     */
    private String attachfilename;
    private String url;

    public String getPostername() {
        return postername;
    }

    public void setPostername(String postername) {
        this.postername = postername;
    }

    public String getPostersite() {
        return postersite;
    }

    public void setPostersite(String postersite) {
        this.postersite = postersite;
    }

    public String getTwopageurl() {
        return twopageurl;
    }

    public void setTwopageurl(String twopageurl) {
        this.twopageurl = twopageurl;
    }

    public String getAddetails() {
        return addetails;
    }

    public void setAddetails(String addetails) {
        this.addetails = addetails;
    }

    public String getRowguid() {
        return rowguid;
    }

    public void setRowguid(String rowguid) {
        this.rowguid = rowguid;
    }

    public String getAttachfilename() {
        return attachfilename;
    }

    public void setAttachfilename(String attachfilename) {
        this.attachfilename = attachfilename;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
