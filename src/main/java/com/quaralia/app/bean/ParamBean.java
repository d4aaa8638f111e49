package com.quaralia.app.bean;

/**
 * A named parameter of a module or of its entry.
 */
public class ParamBean {
    public String name;
    public String value;
}
