/*
 * Login screen updates: fill the id, report success or errors.
 */
package com.quaralia.app.contract.login;

/**
 * 登录页视图
 */
public interface LoginView {

    void fillLoginId(String loginId);

    void onLoginSuccess();

    void showLoginFailDialog();

    void onLoginError(String error);
}
