/*
 * Builds an intent that starts this app's launcher activity: the package manager's launch intent
 * or, when it has none, a MAIN/LAUNCHER intent limited to this package.
 */
package com.quaralia.core.util.common;

import android.content.Context;
import android.content.Intent;

/**
 * Intents of the app itself.
 */
public class IntentUtil {

    /**
     * The launcher intent of this app.
     */
    public static Intent getMainIntent(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent == null) {
            intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setPackage(context.getPackageName());
        }
        return intent;
    }
}
