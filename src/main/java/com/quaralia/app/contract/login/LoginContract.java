/*
 * Holds the main pages with their current index, a login-origin flag and a one-time first flag. It
 * starts user-info, token-refresh and login requests, each reporting through a ResponseCallback.
 */
package com.quaralia.app.contract.login;

import android.content.Context;

import com.quaralia.app.bean.MainPageBean;
import com.quaralia.core.net.ResponseCallback;

import java.util.List;

/**
 * 主页面数据
 */
public interface LoginContract {

    int getPageIndex();

    List<MainPageBean> getMainPages();

    void setMainPages(List<MainPageBean> mainPages, int pageIndex);

    boolean isFromLogin();

    boolean takeFirstFlag();

    void loadUserInfo(Context activity, ResponseCallback callback);

    void refreshToken(Context activity, ResponseCallback callback);

    void login(Context activity, ResponseCallback callback);
}
