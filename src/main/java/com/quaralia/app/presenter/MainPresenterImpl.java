/*
 * Drives the main screen. Its pages and start index are kept in a LoginModel built from the
 * activity's intent and handed to the view in start. On every resume it runs three requests in a
 * chain: refresh the token, then load the user info, then log in to messaging, each started only
 * from the previous one's success. destroy clears the control and view, and each callback checks
 * for that before going on.
 */
package com.quaralia.app.presenter;

import android.support.annotation.Nullable;

import com.quaralia.app.bean.MainPageBean;
import com.quaralia.app.contract.FragmentHostContract;
import com.quaralia.app.contract.login.LoginContract;
import com.quaralia.app.model.LoginModel;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.ui.baseactivity.control.ActivityControl;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * 主界面Presenter层
 */
public class MainPresenterImpl implements FragmentHostContract.MainPresenter {

    private ActivityControl control;
    private FragmentHostContract.FragmentHostCallback view;
    private LoginContract model;

    public MainPresenterImpl(ActivityControl control, FragmentHostContract.FragmentHostCallback view) {
        this.control = control;
        this.view = view;
        // The model is tied to the intent that started the hosting activity.
        this.model = new LoginModel(control.getActivity().getIntent());
    }

    @Override
    public void initPages(List<MainPageBean> pages, int curIndex) {
        model.setMainPages(pages, curIndex);
    }

    @Override
    public void start() {
        view.showPages(model.getMainPages(), model.getPageIndex());
    }

    @Override
    public MainPageBean getPage(int index) {
        // The index must lie within the page list that was passed to initPages.
        return model.getMainPages().get(index);
    }

    /**
     * 刷新token，再获取用户信息，最后登录消息
     */
    @Override
    public void resume() {
        model.refreshToken(control.getContext(), new ResponseCallback() {
            @Override
            public void onResponse(Object result) {
                // The request may finish after destroy. A null control means the screen is gone,
                // so the chain stops here.
                if (control == null) {
                    return;
                }
                model.loadUserInfo(control.getContext(), new ResponseCallback() {
                    @Override
                    public void onResponse(Object result) {
                        if (control == null) {
                            return;
                        }
                        // No callback is passed, so the outcome of the message login is not
                        // reported back here.
                        model.login(control.getContext(), null);
                    }

                    @Override
                    public void onFailure(int errorCode, @Nullable String errorMsg, @Nullable JsonObject errorDetail) {
                        // 1003: 初始密码，提示修改
                        if (errorCode == 1003 && view != null) {
                            view.showInitPwdPrompt();
                        }
                    }
                });
            }

            // If the token refresh fails, the user info and login steps are never started.
            @Override
            public void onFailure(int errorCode, @Nullable String errorMsg, @Nullable JsonObject errorDetail) {
            }
        });
    }

    @Override
    public void destroy() {
        control = null;
        view = null;
    }
}
