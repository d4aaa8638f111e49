/*
 * Adds nothing to AlertDialog.Builder, so it behaves exactly like the framework builder.
 */
package com.quaralia.ui.widget.dialog.alert;

import android.app.AlertDialog;
import android.content.Context;

/**
 * The framework's alert dialog builder.
 */
public class AlertDialogBuilder extends AlertDialog.Builder {

    public AlertDialogBuilder(Context context) {
        super(context);
    }
}
