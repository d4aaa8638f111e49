package com.quaralia.app.common;

/**
 * The state of one run of the app against one platform: whether the init config asked for a jump
 * page. It ends with disconnect() and is started again on the next use.
 */
public class AppSession {
    private static AppSession instance;
    private boolean initJumpUrl;

    public static synchronized AppSession getInstance() {
        if (instance == null) {
            instance = new AppSession();
        }
        return instance;
    }

    public void reset() {
        initJumpUrl = false;
    }

    public static void onInitJumpUrl() {
        getInstance().initJumpUrl = true;
    }

    public static synchronized void disconnect() {
        instance = null;
    }
}
