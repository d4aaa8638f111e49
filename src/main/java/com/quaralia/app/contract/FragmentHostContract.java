/*
 * Pairs a host screen callback with a presenter. The callback shows the MainPageBean pages at a
 * current index and takes per-fragment data. The presenter sets up those pages, hands them out by
 * index and follows start, resume and destroy.
 */
package com.quaralia.app.contract;

import android.support.v4.app.Fragment;

import com.quaralia.app.bean.MainPageBean;

import java.util.List;

/**
 * 主界面：承载各个页面的宿主
 */
public interface FragmentHostContract {

    interface FragmentHostCallback {
        void showPages(List<MainPageBean> pages, int curIndex);

        void onFragmentData(Fragment fragment, Object data);

        void showInitPwdPrompt();
    }

    interface MainPresenter {
        void initPages(List<MainPageBean> pages, int curIndex);

        void start();

        MainPageBean getPage(int index);

        void resume();

        void destroy();
    }
}
