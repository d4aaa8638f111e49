package com.quaralia.core.util.reflect;

import android.content.Context;

import com.quaralia.core.application.AppManager;

/**
 * Looks up the app's resources by name.
 */
public class ResManager {

    /**
     * The id of the string resource of that name, or 0 if there is none.
     */
    public static int getStringInt(String resName) {
        Context context = AppManager.getApplication();
        return context.getResources().getIdentifier(resName, "string", context.getPackageName());
    }
}
