/*
 * Builds and shows framework AlertDialogs in one call, returning the shown dialog for later
 * dismissal. Every public method starts from the private builder, which sets the title, message
 * and cancelable flag, then adds its own buttons, items or view. The confirm and list overloads
 * fill in defaults and delegate to the fullest form.
 */
package com.quaralia.ui.widget.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * Dialogs shown at once. A null listener only dismisses; an empty title or message is left out and
 * an empty button text means no such button.
 */
public class AlertDialogUtils {

    /**
     * OK and CANCEL are the default texts of the shorter overloads; CLOSE labels the close button
     * of showDialog.
     */
    private static final String OK = "确定";

    private static final String CANCEL = "取消";

    private static final String CLOSE = "关闭";

    private static AlertDialog.Builder builder(Context context, String title, String message, boolean cancelable) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        if (!TextUtils.isEmpty(message)) {
            builder.setMessage(message);
        }
        // With false, the back key no longer cancels the dialog, but its buttons still dismiss it.
        builder.setCancelable(cancelable);
        return builder;
    }

    public static Dialog showConfirmDialog(Context context, String title, String message,
                                          DialogInterface.OnClickListener onOk, DialogInterface.OnClickListener onCancel) {
        // Defaults to cancelable, with the standard OK and cancel texts.
        return showConfirmDialog(context, title, message, true, OK, CANCEL, onOk, onCancel);
    }

    public static Dialog showConfirmDialog(Context context, String title, String message, boolean cancelable,
                                          DialogInterface.OnClickListener onOk, DialogInterface.OnClickListener onCancel) {
        return showConfirmDialog(context, title, message, cancelable, OK, CANCEL, onOk, onCancel);
    }

    public static Dialog showConfirmDialog(Context context, String title, String message, boolean cancelable,
                                          String okText, String cancelText,
                                          DialogInterface.OnClickListener onOk, DialogInterface.OnClickListener onCancel) {
        AlertDialog.Builder builder = builder(context, title, message, cancelable);
        // Either button is left out when its text is empty, so passing "" for cancelText gives a
        // one-button dialog.
        if (!TextUtils.isEmpty(okText)) {
            builder.setPositiveButton(okText, onOk);
        }
        if (!TextUtils.isEmpty(cancelText)) {
            builder.setNegativeButton(cancelText, onCancel);
        }
        // show creates and displays the dialog in one step, so callers get one already on screen.
        return builder.show();
    }

    public static Dialog showMessageDialog(Context context, String title, String message, boolean cancelable,
                                          DialogInterface.OnClickListener onOk) {
        // Always has exactly one OK button.
        return builder(context, title, message, cancelable).setPositiveButton(OK, onOk).show();
    }

    /**
     * input is the caller's EditText, read by the caller in onOk.
     */
    public static Dialog showInputDialog(Context context, String title, boolean cancelable, View input,
                                        DialogInterface.OnClickListener onOk, DialogInterface.OnClickListener onCancel) {
        // No message is set; input becomes the dialog's content view, so it must not already have
        // a parent.
        return builder(context, title, null, cancelable).setView(input)
                .setPositiveButton(OK, onOk).setNegativeButton(CANCEL, onCancel).show();
    }

    /**
     * onItem gets the item's index as which.
     */
    public static Dialog showListDialog(Context context, String title, boolean cancelable, String[] items,
                                       DialogInterface.OnClickListener onItem) {
        // The message stays null because an AlertDialog with a message shows it in place of the
        // item list; clicking an item dismisses the dialog.
        return builder(context, title, null, cancelable).setItems(items, onItem).show();
    }

    public static Dialog showListDialog(Context context, String[] items, DialogInterface.OnClickListener onItem) {
        // Untitled and cancelable.
        return showListDialog(context, null, true, items, onItem);
    }

    /**
     * A dialog with an image, one button and, with closeMode 1, a close button that only dismisses
     * (onClose is not called by it). messageGravity applies to the message unless NO_GRAVITY.
     */
    public static Dialog showDialog(Context context, int imageResId, int messageGravity, int closeMode, String title,
                                    String message, boolean cancelable, String okText,
                                    DialogInterface.OnClickListener onOk, DialogInterface.OnClickListener onClose,
                                    DialogInterface.OnDismissListener onDismiss) {
        AlertDialog.Builder builder = builder(context, title, message, cancelable);
        // 0 means no icon.
        if (imageResId != 0) {
            builder.setIcon(imageResId);
        }
        if (!TextUtils.isEmpty(okText)) {
            builder.setPositiveButton(okText, onOk);
        }
        if (closeMode == 1) {
            // A null listener still dismisses the dialog, and that is all this button does.
            builder.setNegativeButton(CLOSE, null);
        }
        builder.setOnDismissListener(onDismiss);
        // The message TextView exists only once the dialog is shown, so the lookup and the gravity
        // change must follow show.
        AlertDialog dialog = builder.show();
        TextView tvMessage = (TextView) dialog.findViewById(android.R.id.message);
        // NO_GRAVITY keeps the theme's alignment; Gravity.CENTER, for example, centres the
        // message.
        if (tvMessage != null && messageGravity != Gravity.NO_GRAVITY) {
            tvMessage.setGravity(messageGravity);
        }
        return dialog;
    }
}
