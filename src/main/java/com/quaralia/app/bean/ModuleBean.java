package com.quaralia.app.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A module of the home page and app centre. Sorting puts the highest orderNum first.
 */
public class ModuleBean implements Comparable<ModuleBean> {
    public String moduleguid;
    public String modulename;
    public String logo;
    public int isFav;
    public int orderNum;
    public int tips;
    public List<ParamBean> params = new ArrayList<>();
    public ModuleLoadBean loadBean;

    @Override
    public int compareTo(ModuleBean other) {
        return other.orderNum < orderNum ? -1 : (other.orderNum == orderNum ? 0 : 1);
    }
}
