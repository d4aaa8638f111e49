/*
 * Reports the account's login mode as an int for security settings.
 */
package com.quaralia.app.contract.security;

/**
 * 账号与安全的数据
 */
public interface SecurityContract {
    int getLoginMode();
}
