/*
 * Navigation and error display that start-up logic calls.
 */
package com.quaralia.app.contract.init;

/**
 * 启动页视图
 */
public interface InitView {

    void navigateToLogin();

    void navigateNext();

    void openPluginPage(String url);

    void showError(String msg);
}
