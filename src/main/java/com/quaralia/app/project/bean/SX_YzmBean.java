/*
 * Wraps one string, foriden, behind a getter and setter; it is null until set.
 */
package com.quaralia.app.project.bean;

public class SX_YzmBean {
    private String foriden;

    public String getForiden() {
        return foriden;
    }

    public void setForiden(String foriden) {
        this.foriden = foriden;
    }
}
