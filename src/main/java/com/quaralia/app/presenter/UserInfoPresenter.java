/*
 * Runs the personal information screen. It loads the user's profile from the server, caches it in
 * SharedPrefs, and shows a header plus a list of editable rows; it also handles photo upload and
 * logout. start shows loading, draws the header from cached data, then fetches the profile. The
 * fetch's response rewrites the cache, redraws the header and passes a four-entry map to the view.
 * Each row's view tag is the map built by buildItem, and updateItem finds a row again by the
 * KEY_TAG in that map. destroy removes pending Handler messages and releases the view and control,
 * so late callbacks do nothing.
 */
package com.quaralia.app.presenter;

import android.content.DialogInterface;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaralia.app.R;
import com.quaralia.app.contract.photo.PhotoContract;
import com.quaralia.app.contract.photo.PhotoPresenterApi;
import com.quaralia.app.contract.photo.PhotoView;
import com.quaralia.app.model.PhotoModel;
import com.quaralia.app.project.bean.SX_UserInfoBean;
import com.quaralia.app.project.restapi.SX_ApiCall;
import com.quaralia.core.application.AppManager;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.net.SimpleRequest;
import com.quaralia.core.storage.SharedPrefs;
import com.quaralia.core.util.common.UserSession;
import com.quaralia.ui.baseactivity.control.ActivityControl;
import com.quaralia.ui.widget.DrawableText;
import com.quaralia.ui.widget.dialog.AlertDialogUtils;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class UserInfoPresenter implements PhotoPresenterApi {
    /**
     * Created lazily in start, so a second call to start reuses it; destroy removes its callbacks
     * and sets it to null.
     */
    private Handler handler;
    private PhotoContract model;
    private ActivityControl control;
    private PhotoView view;

    public UserInfoPresenter(ActivityControl control, PhotoView view) {
        this.control = control;
        this.view = view;
        // The model receives the application Context rather than the Activity.
        model = new PhotoModel(control.getContext().getApplicationContext());
    }

    @Override
    public void start() {
        if (control != null) {
            control.showLoading();
        }
        // The header is drawn from cached data first, before the network reply arrives.
        refreshHeader();
        if (handler == null) {
            handler = new Handler();
        }
        fetchUserInfo();
    }

    @Override
    public void destroy() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (view != null) {
            view = null;
        }
        if (control != null) {
            control = null;
        }
    }

    private void fetchUserInfo(){
        new SimpleRequest<SX_UserInfoBean>(SX_ApiCall.getTB_WXLoginUser(), new ResponseCallback<SX_UserInfoBean>() {
            @Override
            public void onResponse(SX_UserInfoBean userInfoBean) {
                // If the screen has been released, the whole reply is dropped, cache writes
                // included.
                if (control != null && view != null){
                    control.hideLoading();
                    //写入本地
                    SharedPrefs.set("ejs_telephone",userInfoBean.getTelephone());
                    SharedPrefs.set("ejs_userguid",userInfoBean.getUserguid());
                    SharedPrefs.set("ejs_idname",userInfoBean.getIdname());
                    SharedPrefs.set("ejs_address",userInfoBean.getAddress());
                    SharedPrefs.set("ejs_danweiname",userInfoBean.getDanweiname());
                    SharedPrefs.set("ejs_unitcode",userInfoBean.getUnitcode());

                    // Redrawn after caching, but the header reads ejs_headurl and the session's
                    // user info, not the fields written just above.
                    refreshHeader();
                    // These keys match the ones initInfoItems binds as KEY_TAG; for example,
                    // "address" feeds the address row.
                    Map<String, String> info = new HashMap<>();
                    info.put("idname", userInfoBean.getIdname());
                    info.put("danweiname", userInfoBean.getDanweiname());
                    info.put("address", userInfoBean.getAddress());
                    info.put("unitcode", userInfoBean.getUnitcode());
                    view.onUserInfoLoaded(info);
                }
            }

            @Override
            public void onFailure(int errorCode, @Nullable String errorMsg, @Nullable JsonObject errorData) {
                if (control != null){
                    control.hideLoading();
                    control.toast(errorMsg);
                }
            }
        }).call();

    }

    @Override
    public void initInfoItems(LinearLayout parent, Map<String, String> info) {
        List<Map<String, String>> list = new ArrayList<>();
        if (control == null) {
            return;
        }

        // Four rows are added in a fixed order, each titled by a string resource and bound to one
        // profile key.
        list.add(buildItem(control.getContext().getString(R.string.sx_mine_nc),info,"idname"));
        list.add(buildItem(control.getContext().getString(R.string.sx_mine_dw),info,"danweiname"));
        list.add(buildItem(control.getContext().getString(R.string.sx_mine_address),info,"address"));
        list.add(buildItem(control.getContext().getString(R.string.sx_mine_number),info,"unitcode"));
        fillItems(parent, list);
    }

    @Override
    public void onQuitClick() {
        // control is dereferenced without a null check, so this must only be called while the
        // presenter is live.
        AlertDialogUtils.showConfirmDialog(control.getContext(), control.getContext().getString(R.string.prompt), control.getContext().getString(R.string.user_quit), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // control is read when the dialog is clicked, so a dialog answered after destroy
                // does nothing.
                if (control != null) {
                    AppManager.getInstance().logout(control.getContext());
                }
            }
        }, null);
    }

    @Override
    public void updatePhoto(String path) {

        if (control != null) {
            control.showLoading();
        }

        // The reply object is ignored. Success only shows a toast and redraws the header, which
        // reads the head image URL from SharedPrefs.
        model.updatePersonalPhoto(path, new ResponseCallback() {
            @Override
            public void onResponse(Object o) {
                if (control != null && view != null) {
                    control.hideLoading();
                    control.toast(control.getContext().getString(R.string.user_change_success));
                    refreshHeader();
                }
            }

            @Override
            public void onFailure(int errorCode, @Nullable String errorMsg, @Nullable JsonObject errorData) {
                if (control != null) {
                    control.hideLoading();
                    // Falls back to the generic change-failed string when errorMsg is null or
                    // empty.
                    control.toast(TextUtils.isEmpty(errorMsg) ? control.getContext().getString(R.string.user_change_fail) : errorMsg);
                }
            }
        });
    }

    @Override
    public void updateItem(LinearLayout parent, String key, String text) {
        // An empty key or a missing parent does nothing, and so does a key that matches no row.
        if (TextUtils.isEmpty(key) || parent == null) {
            return;
        }
        //循环控件找到更新的条目
        for (int i = 0; i < parent.getChildCount(); i++) {
            Object item = parent.getChildAt(i).getTag();
            //匹配KEY
            if (item != null && TextUtils.equals(key, ((Map<String, String>) item).get("KEY_TAG"))) {
                View container = parent.getChildAt(i);
                //更新内容
                ((TextView) container.findViewById(R.id.tv_value)).setText(text);
                // Stops at the first match, so if two rows share a key, only the first is updated.
                return;
            }
        }
    }

    /**
     * 刷新头像,昵称和组织名称
     */
    private void refreshHeader() {
        JSONObject userInfo = UserSession.getInstance().getUserInfo();
        if (view != null) {
            view.showHeader(SharedPrefs.get("ejs_headurl"), userInfo.optString("displayname"), userInfo.optString("ouname"));
        }
    }

    /**
     * 填充条目
     *
     * @param parent
     * @param list
     */
    private void fillItems(LinearLayout parent, List<Map<String, String>> list) {
        // Clears the parent first, so repeated calls rebuild the rows instead of appending to
        // them. control must be live, because its Context is read without a check.
        parent.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(control.getContext());
        View container;
        DrawableText info;
        View topLine, middleLine, bottomLine;
        int i, size = list.size();
        TextView title;
        String key, value;

        for (i = 0; i < size; i++) {
            container = inflater.inflate(R.layout.wpl_textinfo_signline_adapter, null);
            topLine = container.findViewById(R.id.toplien);
            middleLine = container.findViewById(R.id.middlelien);
            bottomLine = container.findViewById(R.id.bottomlien);
            title = (TextView) container.findViewById(R.id.tv_title);
            info = (DrawableText) container.findViewById(R.id.tv_value);

            // The first row shows the top separator, and every later row shows the middle one. The
            // last row also shows the bottom separator, so a single row shows both top and bottom.
            if (i == 0) {
                topLine.setVisibility(View.VISIBLE);
            } else {
                middleLine.setVisibility(View.VISIBLE);
            }
            if (i == size - 1) {
                bottomLine.setVisibility(View.VISIBLE);
            }

            key = list.get(i).get("KEY_TITLE");
            value = list.get(i).get("KEY_INFO");

            // The item map becomes the row's view tag; updateItem and the click handler both read
            // it back.
            container.setTag(list.get(i));
            title.setText(key);
            info.setText(value);
            info.setDrawable(R.mipmap.img_arrows_btn, 3, -1, -1);

            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The value is read from the row at click time, so text changed later by
                    // updateItem is what the view receives.
                    DrawableText textView = (DrawableText) v.findViewById(R.id.tv_value);
                    if (view != null) {
                        view.onItemClick((Map<String, String>) v.getTag(), textView.getText().toString());
                    }
                }
            });
            parent.addView(container);
        }
    }

    /**
     * Builds one row map: KEY_TITLE holds the label, KEY_INFO the value and KEY_TAG the profile
     * key. With a null map or a null key, the value is empty and KEY_TAG is absent. A key missing
     * from the map gives a null value.
     */
    private Map<String, String> buildItem(String name, Map<String, String> item, String key) {
        Map<String, String> tmpMap = new HashMap<>();
        tmpMap.put("KEY_TITLE", name);
        if (item == null || key == null) {
            tmpMap.put("KEY_INFO", "");
        } else {
            tmpMap.put("KEY_INFO", item.get(key));
            tmpMap.put("KEY_TAG", key);
        }
        return tmpMap;
    }
}
