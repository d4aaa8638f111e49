/*
 * String constants that name stored values: user-profile fields under ejs_-prefixed names,
 * addresses of H5 pages, and home-screen config entries. Each value is the key itself. Changing
 * one means data saved under the old name is no longer found.
 */
package com.quaralia.app.project.utils;

public class SX_Keys {
    public static final String Key_moduleclassify = "modelconfig";
    //用户信息
    public static final String Key_userguid = "ejs_userguid";
    public static final String Key_unitcode = "ejs_unitcode";
    public static final String Key_idnumber = "ejs_idnumber";
    public static final String Key_idname = "ejs_idname";
    public static final String Key_telephone = "ejs_telephone";
    public static final String Key_isrenzheng = "ejs_isrenzheng";
    public static final String Key_danweiname = "ejs_danweiname";
    public static final String Key_headurl = "ejs_headurl";
    public static final String Key_address = "ejs_address";
    /**
     * The device token is kept beside the user fields under the same ejs_ prefix.
     */
    public static final String Key_devicetoken = "ejs_devicetoken";

    //h5地址配置
    public static final String Key_identityauthor_url = "identityauthor_url";
    public static final String Key_home_url = "home_url";

    public static final String Key_trade_url = "trade_url";
    public static final String Key_myorder_url = "myorder_url";
    public static final String Key_collection_url = "collection_url";
    public static final String Key_vip_url = "vip_url";
    public static final String Key_mymessage_url = "mymessage_url";
    public static final String Key_cooperation_url = "cooperation_url";
    public static final String Key_feedback_url = "feedback_url";

    public static final String Key_transaction_search_url = "transaction_search_url";
    public static final String Key_interaction_search_url = "interaction_search_url";

    public static final String Key_communication_url = "communication_url";
    public static final String Key_search_url = "search_url";
    public static final String Key_carecord_url = "carecord_url";
    public static final String Key_conceal_url = "conceal_url";


    public static final String Key_android_qdy_url = "android_qdy_url";

    /**
     * Config entry for the home-screen ad, as distinct from the page addresses above.
     */
    public static final String Key_ad_config="home_ad_config";

}
