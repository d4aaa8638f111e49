/*
 * Builds the menu data for the user's own page as lists of groups, each group a list of item maps.
 * The constructor loads the item titles from string resources, keeps the two tip texts, and then
 * builds the main sections once. getSections returns that stored list, while buildFeedbackSections
 * makes a new one on every call. Each item map carries its text, its icon resource id as a decimal
 * string and, for two items, a tip.
 */
package com.quaralia.app.model;

import android.content.Context;

import com.quaralia.app.R;
import com.quaralia.app.contract.mine.MineContract;
import com.quaralia.core.util.common.UserSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MineModel implements MineContract {
    private List<List<Map<String, String>>> sections;
    private String saveAccountTitle;
    private String settingTitle;
    private String myFileTitle;
    private String myCardTitle;
    private String feedbackTitle;
    private String aboutTitle;
    private String teamworkTitle;
    private String issueFeedbackTitle;
    /**
     * The tips are copied into the realNameTitle and messageTitle items when the sections are
     * built, so later changes to these fields do not reach those items.
     */
    public String authTip;
    public String messageTip;
    private String serviceTitle;
    private String realNameTitle;
    private String collectTitle;
    private String messageTitle;
    private String orderTitle;
    private String recordTitle;
    private Context context;

    public MineModel(Context context, String authTip, String messageTip) {
        saveAccountTitle = context.getString(R.string.set_account_save);
        myFileTitle = context.getString(R.string.set_myfile);
        myCardTitle = context.getString(R.string.set_myCard);
        settingTitle = context.getString(R.string.set_title);
        feedbackTitle = context.getString(R.string.feedback_title);
        aboutTitle = context.getString(R.string.about_title);
        this.context = context;

        serviceTitle = context.getString(R.string.sx_mine_hyfw);
        realNameTitle = context.getString(R.string.sx_mine_sfsmrz);
        collectTitle = context.getString(R.string.sx_mine_collect);
        messageTitle = context.getString(R.string.sx_mine_msg);
        orderTitle = context.getString(R.string.sx_mine_wddd);
        recordTitle = context.getString(R.string.sx_mine_record);
        teamworkTitle = context.getString(R.string.sx_mine_swhz);
        issueFeedbackTitle = context.getString(R.string.sx_mine_feedback);

        this.authTip = authTip;
        this.messageTip = messageTip;

        // Runs after every title and tip has been set, because the items copy those values.
        sections = buildMainSections();
    }

    @Override
    public List<List<Map<String, String>>> getSections() {
        return sections;
    }

    /**
     * Builds one group of six items in fixed order; the realNameTitle and messageTitle items carry
     * tips.
     */
    private List<List<Map<String, String>>> buildMainSections() {
        List<List<Map<String, String>>> sections = new ArrayList<>();
        List<Map<String, String>> groupItems = new ArrayList<>();

        UserSession.getInstance().getPlatformVersion().compareTo("7.2");
        groupItems.add(createItem(serviceTitle, R.mipmap.img_member_service_btm));
        groupItems.add(createItemWithTip(realNameTitle, R.mipmap.img_identification_btn, authTip));
        groupItems.add(createItem(collectTitle, R.mipmap.img_mycollect_btn));
        groupItems.add(createItemWithTip(messageTitle, R.mipmap.img_mymsg_btn, messageTip));
        groupItems.add(createItem(orderTitle, R.mipmap.img_myorder_btn));
        groupItems.add(createItem(recordTitle, R.mipmap.img_ca_manage_btn));

        sections.add(groupItems);

        new ArrayList<>();
        groupItems = new ArrayList<>();
        groupItems.add(createItem(settingTitle, R.mipmap.img_mine_setting_icon));

        return sections;
    }

    @Override
    public List<List<Map<String, String>>> buildFeedbackSections() {
        List<List<Map<String, String>>> sections = new ArrayList<>();
        List<Map<String, String>> groupItems = new ArrayList<>();

        groupItems.add(createItem(teamworkTitle, R.mipmap.img_business_teamwork_btn));
        groupItems.add(createItem(issueFeedbackTitle, R.mipmap.img_issue_reply_btn));
        groupItems.add(createItem(settingTitle, R.mipmap.img_mine_setting_icon));
        sections.add(groupItems);

        return sections;
    }

    /**
     * ITEM_ICON holds the resource id as text, so readers must parse it back to an int.
     */
    private Map<String, String> createItem(String text, int icon) {
        Map<String, String> item = new HashMap<>();
        item.put("ITEM_TEXT", text);
        item.put("ITEM_ICON", "" + icon);
        return item;
    }

    /**
     * Uses the same keys as createItem plus ITEM_TIP; a null tip is stored as null.
     */
    private Map<String, String> createItemWithTip(String text, int icon, String tip) {
        Map<String, String> item = new HashMap<>();
        item.put("ITEM_TEXT", text);
        item.put("ITEM_ICON", "" + icon);
        item.put("ITEM_TIP", tip);
        return item;
    }
}
