package com.quaralia.app.bean;

/**
 * A web card of a card page.
 */
public class CardBean {
    public String id;
    public String nativetag;
    public String pageurl;
    public String title;
    public String iconurl;
    public String heightunit;
}
