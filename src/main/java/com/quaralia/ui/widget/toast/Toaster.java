/*
 * Shows a short toast for ordinary messages and a long one for errors.
 */
package com.quaralia.ui.widget.toast;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Short toasts; an empty or null message shows nothing.
 */
public class Toaster {

    public static void show(Context context, String msg) {
        if (!TextUtils.isEmpty(msg)) {
            // The application context is used so that a toast outliving its screen keeps no
            // reference to an Activity.
            Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showError(Context context, String msg) {
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_LONG).show();
        }
    }
}
