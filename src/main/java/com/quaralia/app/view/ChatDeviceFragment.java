/*
 * Fragment with a single computer entry that sends a goChatting request to a plugin's openNewPage
 * provider. The request carries the signed-in user's sequenceid and displayname with usertype "7".
 * The nav bar is hidden once the layout is set in onActivityCreated.
 */
package com.quaralia.app.view;

import android.os.Bundle;
import android.support.annotation.Nullable;

import butterknife.OnClick;

import com.quaralia.app.R;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.util.common.UserSession;
import com.quaralia.plugin.manager.PluginManager;
import com.quaralia.ui.baseactivity.BaseFragment;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

public class ChatDeviceFragment extends BaseFragment {

    /**
     * Creating the fragment through this factory makes its arguments carry pageStyle -1.
     */
    public static ChatDeviceFragment newInstance() {
        ChatDeviceFragment fragment = new ChatDeviceFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("pageStyle", -1);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setLayout(R.layout.wpl_chatdevice_fragment);
        initPage();
    }

    public void initPage() {
        pageControl.getNavBar().hide();
    }

    @OnClick({R.id.ll_computer})
    public void clickComputer() {
        String pluginId = UserSession.getInstance().isPluginEnabled("") ? "" : "ccim";
        Map<String, String> clientParams = new HashMap<>(3);

        clientParams.put("method", "goChatting");
        // optString returns an empty string for a missing key, so an absent user field is sent as
        // an empty value instead of throwing.
        clientParams.put("sequenceid", UserSession.getInstance().getUserInfo().optString("sequenceid"));
        clientParams.put("name", UserSession.getInstance().getUserInfo().optString("displayname"));
        clientParams.put("usertype", "7");
        // The provider name is the chosen plugin id plus ".provider.openNewPage", for example
        // "ccim.provider.openNewPage" when the plugin check is false; if it fails, the message is
        // shown as a toast.
        PluginManager.getInstance().invoke(getContext(), pluginId + ".provider.openNewPage",
                clientParams, new ResponseCallback<JsonObject>() {
                    @Override
                    public void onResponse(JsonObject response) {

                    }

                    @Override
                    public void onFailure(int statusCode, @Nullable String msg, @Nullable JsonObject extra) {
                        toast(msg);
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (pageControl != null) {
            pageControl = null;
        }
    }
}
