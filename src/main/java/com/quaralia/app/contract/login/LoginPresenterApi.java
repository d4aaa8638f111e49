/*
 * Login logic covering lifecycle, starting and cancelling login, progress state, and per-user lock
 * checks.
 */
package com.quaralia.app.contract.login;

import java.util.Map;

/**
 * 登录页逻辑
 */
public interface LoginPresenterApi {

    void start();

    void destroy();

    void login(String username, String password, String VCodeCookie, Map<String, String> formData);

    void cancelLogin();

    boolean isLoggingIn();

    boolean checkLoginLock(String username);
}
