/*
 * Holds three strings, keyword, rowguid and categorynum, each behind a plain getter and setter
 * with no checks; all are null until set.
 */
package com.quaralia.app.project.bean;

public class SX_DYBean {
    private String keyword;
    private String rowguid;
    private String categorynum;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getRowguid() {
        return rowguid;
    }

    public void setRowguid(String rowguid) {
        this.rowguid = rowguid;
    }

    public String getCategorynum() {
        return categorynum;
    }

    public void setCategorynum(String categorynum) {
        this.categorynum = categorynum;
    }
}
