/*
 * Start-up logic with a start and destroy lifecycle.
 */
package com.quaralia.app.contract.init;

/**
 * 启动页逻辑
 */
public interface InitPresenterApi {

    void start();

    void destroy();
}
