package com.quaralia.core.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.quaralia.core.util.common.IntentUtil;
import com.quaralia.core.util.common.UserSession;

import java.util.ArrayList;
import java.util.List;

/**
 * The application's state: the Application object and the live activities (oldest first).
 */
public class AppManager {
    private static AppManager instance;
    private static Application application;
    private final List<Activity> activityList = new ArrayList<>();

    public static synchronized AppManager getInstance() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public static Application getApplication() {
        return application;
    }

    static void init(Application app) {
        application = app;
        getInstance().activityList.clear();
    }

    void onActivityCreated(Activity activity) {
        activityList.add(activity);
    }

    void onActivityResumed(Activity activity) {
        if (activityList.remove(activity)) {
            activityList.add(activity);
        }
    }

    void onActivityDestroyed(Activity activity) {
        activityList.remove(activity);
    }

    public Activity getTopActivity() {
        return activityList.isEmpty() ? null : activityList.get(activityList.size() - 1);
    }

    public List<Activity> getActivityList() {
        return new ArrayList<>(activityList);
    }

    /**
     * True when no activity is alive, so a launcher tap must start the app again.
     */
    public boolean needRestart() {
        return activityList.isEmpty();
    }

    /**
     * Ends the session and closes every screen.
     */
    public void logout(Context context) {
        UserSession.getInstance().clearToken();
        UserSession.getInstance().setLoggedIn(false);
        for (Activity activity : getActivityList()) {
            activity.finish();
        }
    }

    /**
     * Ends the session, closes every screen and starts the app again, which then asks for a login.
     */
    public void reLogin(Context context) {
        logout(context);
        Intent intent = IntentUtil.getMainIntent(context);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }
}
