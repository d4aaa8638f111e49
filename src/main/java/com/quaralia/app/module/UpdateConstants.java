package com.quaralia.app.module;

/**
 * Page paths on the platform, appended to its address.
 */
public class UpdateConstants {
    public static final String UPDATE_LOG_PATH = "/pages/updatelog.html";
    public static final String MY_CARD_URL = "/pages/mycard.html";
    public static final String FEEDBACK_URL = "/pages/feedback.html";
}
