/*
 * Static pass-through: the type flag goes straight to ModuleDbUtil, and its module list comes back
 * unchanged.
 */
package com.quaralia.app.model;

import com.quaralia.app.bean.ModuleBean;
import com.quaralia.app.db.ModuleDbUtil;

import java.util.List;

/**
 * 应用中心模块数据
 */
public class ModuleModel {

    /**
     * @param type "1" 常用模块，"0" 其他模块
     */
    public static List<ModuleBean> getModuleList(String type) {
        return ModuleDbUtil.getModules(type);
    }
}
