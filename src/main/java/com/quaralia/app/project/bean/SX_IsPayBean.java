/*
 * Wraps one string, iszhifu, behind a getter and setter; it is null until set.
 */
package com.quaralia.app.project.bean;

public class SX_IsPayBean {
    private String iszhifu;

    public String getIszhifu() {
        return iszhifu;
    }

    public void setIszhifu(String iszhifu) {
        this.iszhifu = iszhifu;
    }
}
