/*
 * Drives the personal page. loadData requests the user's head-image attachment list, caches its
 * first URL under "ejs_headurl" and shows name, organisation and image, then hands the model's
 * card sections to the view. showCardGroups and showCardGroupsAgain build one vertical card per
 * group, with a row per item, and register this presenter as each row's click listener. onClick
 * matches a row's tag against localized strings and opens either a native activity or a web page
 * through the plugin manager's "ejs.provider.openNewPage" call. release drops control and view.
 */
package com.quaralia.app.presenter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaralia.app.R;
import com.quaralia.app.contract.MainSettingContract;
import com.quaralia.app.contract.mine.MineContract;
import com.quaralia.app.model.MineModel;
import com.quaralia.app.module.UpdateConstants;
import com.quaralia.app.project.bean.SX_HeadBean;
import com.quaralia.app.project.restapi.SX_ApiCall;
import com.quaralia.app.view.AboutActivity;
import com.quaralia.app.view.FeedbackActivity;
import com.quaralia.app.view.FileManageActivity;
import com.quaralia.app.view.SecuritySettingActivity;
import com.quaralia.app.view.SettingActivity;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.net.SimpleRequest;
import com.quaralia.core.config.SharedPrefs;
import com.quaralia.core.util.common.UserSession;
import com.quaralia.plugin.manager.PluginManager;
import com.quaralia.ui.baseactivity.control.ActivityControl;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 个人Presenter层
 */
public class MinePresenter implements View.OnClickListener, MainSettingContract.MainSettingPresenterContract {

    private ActivityControl control;
    private MainSettingContract.MainSettingView view;
    private MineContract model;

    /**
     * Also used as the left inset of the dividers between rows.
     */
    private int marginLr;//分组item左右间距
    private int cardSpacing;//卡片间距

    /**
     * The model gets the label 已认证 (verified) when config "ejs_isrenzheng" is "1" and 未认证
     * (unverified) otherwise. Both spacings are read once from dimension resources, in pixels.
     */
    public MinePresenter(ActivityControl control, MainSettingContract.MainSettingView view) {
        this.control = control;
        this.view = view;
        if("1".equals(SharedPrefs.getConfigValue("ejs_isrenzheng"))){
            model = new MineModel(control.getContext().getApplicationContext(), "已认证","0");
        }else {
            model = new MineModel(control.getContext().getApplicationContext(), "未认证","0");
        }
        marginLr = control.getContext().getResources().getDimensionPixelSize(R.dimen.wpl_personal_item_marginlr);
        cardSpacing = control.getContext().getResources().getDimensionPixelSize(R.dimen.wpl_card_item_spacing);
    }

    /**
     * 加载数据
     */
    @Override
    public void loadData() {
        // Name and organisation are read before the request so that both callbacks show the same
        // values.
        final String displayname = UserSession.getInstance().getUserInfo().optString("displayname");
        final String ouname = UserSession.getInstance().getUserInfo().optString("ouname");
        UserSession.getInstance().getLoginUser();

        new SimpleRequest(SX_ApiCall.getAttachList(), new ResponseCallback<List<SX_HeadBean>>() {

            @Override
            public void onResponse(List<SX_HeadBean> response) {
                Log.i("kkk", "onResponse: " + response.size());
                // An empty list clears the cached head URL; otherwise the first attachment's URL
                // replaces it. The view is always given the cached value, so on failure the last
                // stored URL is reused.
                if (response.size() == 0) {
                    SharedPrefs.setConfigValue("ejs_headurl", "");
                } else {
                    SharedPrefs.setConfigValue("ejs_headurl", response.get(0).getUrl());
                }
                if (view != null) {
                    view.showUserInfo(displayname, ouname, SharedPrefs.getConfigValue("ejs_headurl"));
                }
            }

            @Override
            public void onFailure(int errorCode, @Nullable String errorMsg, @Nullable JsonObject errorDetail) {
                if (view != null) {
                    view.showUserInfo(displayname, ouname, SharedPrefs.getConfigValue("ejs_headurl"));
                }
            }
        }).call();

        // The card sections are pushed after the request is started and don't depend on its
        // result.
        if (view != null) {
            view.showCards(model.getSections());
            view.showMoreCards(model.buildFeedbackSections());
        }
    }

    @Override
    public void release() {
        if (view != null) {
            view = null;
        }

        if (control != null) {
            control = null;
        }
    }

    /**
     * Returns without building anything when items is null or after release. Each inner list
     * becomes one card appended to groupLayout, in order.
     */
    @Override
    public void showCardGroups(LinearLayout groupLayout, List<List<Map<String, String>>> items) {
        if (items == null || control == null || view == null) {
            return;
        }
        for (List<Map<String, String>> item : items) {
            addCardGroup(groupLayout, item);
        }
    }

    /**
     * @param spaceLayout  布局容器
     * @param items        分组集合
     */
    @Override
    public void showCardGroupsAgain(LinearLayout spaceLayout, List<List<Map<String, String>>> items) {
        // Same checks and loop as showCardGroups, appending into spaceLayout.
        if (items == null || control == null || view == null) {
            return;
        }

        for (List<Map<String, String>> list : items) {
            addCardGroup(spaceLayout, list);
        }
    }

    /**
     * 点击事件监听
     */
    @Override
    public void onClick(View v) {
        // Tags are set in addCardGroup from the item's ITEM_TAG, or from its ITEM_TEXT when no tag
        // is set. A row reacts only if that value equals one of the localized strings below.
        String tag = (String) v.getTag();
        // This check stands apart from the else-if chain that follows, so the my-card match is
        // tested first and the chain still runs after it.
        if (control != null && TextUtils.equals(tag, control.getContext().getString(R.string.set_myCard))) {
            Map<String, String> map = new HashMap<>();
            String tmpbackurl = UserSession.getInstance().getPlatformUrl();
            // Keeps the platform URL up to and including the first "EMP7" (its index plus its 4
            // characters) and appends the my-card path. The feedback branch builds its URL the
            // same way.
            tmpbackurl = tmpbackurl.substring(0, tmpbackurl.indexOf("EMP7") + 4) + UpdateConstants.MY_CARD_URL ;
            map.put("pageurl", tmpbackurl);
            PluginManager.getInstance().invoke(control.getContext(), "ejs.provider.openNewPage", map, new ResponseCallback<JsonObject>() {
                @Override
                public void onResponse(JsonObject response) {
                    handleResult(response);
                }

                @Override
                public void onFailure(int errorCode, @Nullable String errorMsg, @Nullable JsonObject errorDetail) {
                    if (null != control) {
                        control.toast(errorMsg);
                    }
                }

                public void handleResult(JsonObject result) {

                }

            });
        }


        if (control != null && TextUtils.equals(tag, control.getContext().getString(R.string.set_myfile))) {
            FileManageActivity.go(control.getContext());
        } else if (control != null && TextUtils.equals(tag, control.getContext().getString(R.string.set_account_save))) {
            SecuritySettingActivity.go(control.getContext());
        } else if (control != null && TextUtils.equals(tag, control.getContext().getString(R.string.feedback_title))) {
            // Versions are compared as strings, character by character: "7.2" and "7.5" open the
            // web feedback page, while "7.1" opens the native FeedbackActivity.
            if(UserSession.getInstance().getPlatformVersion().compareTo("7.2") >= 0){
                Map<String, String> map = new HashMap<>();
                String tmpbackurl = UserSession.getInstance().getPlatformUrl();
                tmpbackurl = tmpbackurl.substring(0, tmpbackurl.indexOf("EMP7") + 4) + UpdateConstants.FEEDBACK_URL ;
                map.put("pageurl", tmpbackurl);
                PluginManager.getInstance().invoke(control.getContext(), "ejs.provider.openNewPage", map, new ResponseCallback<JsonObject>() {
                    @Override
                    public void onResponse(JsonObject response) {
                        handleResult(response);
                    }

                    @Override
                    public void onFailure(int errorCode, @Nullable String errorMsg, @Nullable JsonObject errorDetail) {
                        if (null != control) {
                            control.toast(errorMsg);
                        }
                    }

                    public void handleResult(JsonObject result) {

                    }

                });
            }else{
                if (control != null) {
                    FeedbackActivity.go(control.getContext());
                }
            }
        } else if (control != null && TextUtils.equals(tag, control.getContext().getString(R.string.about_title))) {
            AboutActivity.go(control.getContext());
        } else if (control != null && TextUtils.equals(tag, control.getContext().getString(R.string.set_title))) {
            SettingActivity.go(control.getContext());
        } else if(control != null && TextUtils.equals(tag, control.getContext().getString(R.string.sx_mine_feedback))){
            openUrl(SharedPrefs.getConfigValue("feedback_url"));
        }else if(control != null && TextUtils.equals(tag, control.getContext().getString(R.string.sx_mine_collect))){
            openUrl(SharedPrefs.getConfigValue("collection_url"));
        }else if(control != null && TextUtils.equals(tag, control.getContext().getString(R.string.sx_mine_hyfw))){
            openUrl(SharedPrefs.getConfigValue("vip_url"));
        }else if(control != null && TextUtils.equals(tag, control.getContext().getString(R.string.sx_mine_msg))){
            openUrl(SharedPrefs.getConfigValue("mymessage_url"));
        }else if(control != null && TextUtils.equals(tag, control.getContext().getString(R.string.sx_mine_swhz))){
            openUrl(SharedPrefs.getConfigValue("cooperation_url"));
        }else if(control != null && TextUtils.equals(tag, control.getContext().getString(R.string.sx_mine_record))){
            openUrl(SharedPrefs.getConfigValue("carecord_url"));
        }else if(control != null && TextUtils.equals(tag, control.getContext().getString(R.string.sx_mine_wddd))){
            openUrl(SharedPrefs.getConfigValue("myorder_url"));
        }else if(control != null && TextUtils.equals(tag, control.getContext().getString(R.string.sx_mine_sfsmrz))){
            // The identity-verification row opens its page only while the user is not verified.
            // Once "ejs_isrenzheng" is "1" the tap does nothing.
            if(!"1".equals(SharedPrefs.getConfigValue("ejs_isrenzheng"))){
                openUrl(SharedPrefs.getConfigValue("identityauthor_url"));
            }
        }
    }

    /**
     * 添加分组集合
     *
     * @param groupLayout
     * @param items
     */
    private void addCardGroup(LinearLayout groupLayout, List<Map<String, String>> items) {
        // A null or empty group adds nothing, not even an empty card.
        if (items == null || items.isEmpty()) {
            return;
        }

        LayoutInflater mInflater = LayoutInflater.from(control.getContext());
        LinearLayout cardLayout = new LinearLayout(control.getContext());
        LinearLayout.LayoutParams groupParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        groupParam.setMargins(0, 0, 0, 0);
        cardLayout.setOrientation(LinearLayout.VERTICAL);
        cardLayout.setLayoutParams(groupParam);

        // A divider goes before every row but the first, so a group of n rows gets n - 1 dividers.
        for (int i = 0; i < items.size(); i++) {
            Map<String, String> rowMap = items.get(i);
            View view = mInflater.inflate(R.layout.sx_card_item_adapter, null);
            //是否显示分隔线
            if (i != 0) {
                cardLayout.addView(createDivider(false));
            }
            ImageView icon = (ImageView) view.findViewById(R.id.icon);
            icon.setVisibility(View.VISIBLE);
            // ITEM_ICON must hold a drawable resource id as a decimal string, since
            // Integer.parseInt throws on anything else.
            icon.setImageResource(Integer.parseInt(rowMap.get("ITEM_ICON")));

            ((TextView) view.findViewById(R.id.tv_text)).setText(rowMap.get("ITEM_TEXT"));
            // The badge is hidden on every row.
            view.findViewById(R.id.bv_tips).setVisibility(View.GONE);
            // A non-empty ITEM_TIP on the identity-verification row is shown as text tagged
            // "sfsm_tip", with the right arrow hidden. On any other row only the row view is
            // tagged "message_tip".
            if (!TextUtils.isEmpty(rowMap.get("ITEM_TIP"))) {
                if(control.getContext().getString(R.string.sx_mine_sfsmrz).equals(rowMap.get("ITEM_TEXT"))){
                    TextView textTip = (TextView) view.findViewById(R.id.tv_tips);
                    textTip.setText(rowMap.get("ITEM_TIP"));
                    textTip.setTag("sfsm_tip");
                    view.findViewById(R.id.iv_right).setVisibility(View.GONE);
                }else{
                    view.setTag("message_tip");
                }
            }

            View rlbtn = view.findViewById(R.id.rl_btn);
            // This tag is what onClick matches on.
            if (!TextUtils.isEmpty(rowMap.get("ITEM_TAG"))) {
                rlbtn.setTag(rowMap.get("ITEM_TAG"));
            } else {
                rlbtn.setTag(rowMap.get("ITEM_TEXT"));
            }
            rlbtn.setOnClickListener(this);
            rlbtn.setBackgroundResource(R.drawable.frm_click_listitem_bg);
            cardLayout.addView(view);
        }

        groupLayout.addView(cardLayout);
    }

    // 添加分隔线
    private View createDivider(boolean fullWidth) {
        // A 1-pixel-high view filled with the line color. When fullWidth is false it is inset from
        // the left by marginLr.
        LinearLayout itemLayout = new LinearLayout(control.getContext());
        LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        if (!fullWidth) {
            //左边空一段距离
            dividerParams.setMargins(marginLr, 0, 0, 0);
        }
        itemLayout.setLayoutParams(dividerParams);
        itemLayout.setBackgroundResource(R.color.line);
        return itemLayout;
    }

    /**
     * Opens pageurl in a new page through the plugin manager. The success result is not used, and
     * a failure toasts its message if control is still set.
     */
    private void openUrl(String pageurl){
        Map<String, String> map = new HashMap<>();
        map.put("pageurl",pageurl);
        PluginManager.getInstance().invoke(control.getContext(), "ejs.provider.openNewPage", map, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject response) {
                handleResult(response);
            }

            @Override
            public void onFailure(int errorCode, @Nullable String errorMsg, @Nullable JsonObject errorDetail) {
                if (null != control) {
                    control.toast(errorMsg);
                }
            }

            public void handleResult(JsonObject result) {

            }

        });
    }
}
