package com.quaralia.app.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * How a module opens: a menu key, a web entry or a native class name, and its parameters.
 */
public class ModuleLoadBean {
    public String menukey;
    public String androidEnter;
    public String h5Enter;
    public List<ParamBean> params = new ArrayList<>();
}
