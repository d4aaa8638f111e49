/*
 * Reports login, first-launch and jump-URL state, and starts app initialisation and config
 * preloading.
 */
package com.quaralia.app.contract.init;

import android.content.Context;

import com.quaralia.core.net.ResponseCallback;

/**
 * 启动页数据
 */
public interface InitContract {

    boolean isUserLoggedIn();

    boolean isFirstLaunch();

    String getJumpUrl();

    void initApp(Context activity, ResponseCallback callback);

    void preloadConfig(Context activity);
}
