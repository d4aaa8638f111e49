/*
 * Serializable so it can travel as an Intent extra to the page activity; pageStyle starts at 1.
 */
package com.quaralia.ejs.bean;

import java.io.Serializable;

/**
 * 网页参数：页面地址和页面样式（1 普通页面，2 带搜索栏的页面，-1 无导航栏）
 */
public class EJSBean implements Serializable {
    public String pageUrl;
    public int pageStyle = 1;

    public EJSBean() {
    }

    public EJSBean(String pageUrl) {
        this.pageUrl = pageUrl;
    }
}
