/*
 * Reads the login_mode setting from the stored configuration each time it is asked and converts it
 * to an int.
 */
package com.quaralia.app.model;

import com.quaralia.app.contract.security.SecurityContract;
import com.quaralia.core.config.SharedPrefs;
import com.quaralia.core.util.common.NumberParser;

/**
 * 账号与安全的数据：登录方式取自配置 login_mode（1 为选中，未配置为 -1）
 */
public class SecurityModel implements SecurityContract {

    @Override
    public int getLoginMode() {
        // -1 is the fallback value handed to the parser.
        return NumberParser.parseInt(SharedPrefs.getConfigValue("login_mode"), -1);
    }
}
