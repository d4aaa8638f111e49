/*
 * Creates a fragment whose arguments hold a pageStyle of -1 and the given EJSBean. All loading and
 * display behaviour comes from SX_EJSFragment.
 */
package com.quaralia.app.project.view;

import android.os.Bundle;

import com.quaralia.ejs.bean.EJSBean;

/**
 * 首页 中间页面，用于滚动banner和广告位展示 SX_EJSFragment
 */
public class SX_MainContentFragment extends SX_EJSFragment {
    /**
     * 自定义的newInstance方法，可以添加一些参数（本类无参数，只需要固定格式）
     */
    public static SX_MainContentFragment newInstance(EJSBean bean) {
        SX_MainContentFragment fragment = new SX_MainContentFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("pageStyle", -1);
        bundle.putSerializable("bean", bean);
        fragment.setArguments(bundle);
        return fragment;
    }

}
