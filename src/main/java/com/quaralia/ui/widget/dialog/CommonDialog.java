/*
 * Builds a dialog with no window title from a fixed layout whose image, title, message and single
 * button Builder.create fills in or hides. The builder only collects values. create makes a new
 * dialog from them on each call and returns it without showing it.
 */
package com.quaralia.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaralia.app.R;

/**
 * A dialog with an image, a title, a message and one button, made by its Builder.
 */
public class CommonDialog extends Dialog {

    public CommonDialog(Context context) {
        super(context);
        // The window feature must be requested before setContentView, otherwise the framework
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.frm_common_dialog);
    }

    public static class Builder {

        private Context context;

        /**
         * Defaults are cancelable, and imageResId 0, which means no image.
         */
        private boolean cancelable = true;

        private int imageResId;

        private String title;

        private String message;

        private String positiveText;

        private DialogInterface.OnClickListener positiveListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setImage(int imageResId) {
            this.imageResId = imageResId;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        /**
         * Each call builds a fresh dialog, and the caller must call show on it.
         */
        public CommonDialog create() {
            // Declared final so the button's click handler can reach it.
            final CommonDialog dialog = new CommonDialog(context);
            dialog.setCancelable(cancelable);
            ImageView ivImage = (ImageView) dialog.findViewById(R.id.frm_dialog_iv);
            TextView tvTitle = (TextView) dialog.findViewById(R.id.frm_dialog_title);
            TextView tvMessage = (TextView) dialog.findViewById(R.id.frm_dialog_message);
            Button btnOk = (Button) dialog.findViewById(R.id.frm_dialog_ok);
            if (imageResId != 0) {
                ivImage.setImageResource(imageResId);
            } else {
                // GONE rather than INVISIBLE, so the missing image takes no space in the layout.
                ivImage.setVisibility(View.GONE);
            }
            show(tvTitle, title);
            show(tvMessage, message);
            // An empty text hides the button, though the click handler below is still set on it.
            if (TextUtils.isEmpty(positiveText)) {
                btnOk.setVisibility(View.GONE);
            } else {
                btnOk.setText(positiveText);
            }
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed before the listener runs, and the listener gets
                    // BUTTON_POSITIVE as which, as framework dialogs pass it.
                    dialog.dismiss();
                    if (positiveListener != null) {
                        positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    }
                }
            });
            return dialog;
        }

        /**
         * The same rule covers title and message: null or empty hides the view, otherwise the text
         * is shown.
         */
        private static void show(TextView tv, String text) {
            if (TextUtils.isEmpty(text)) {
                tv.setVisibility(View.GONE);
            } else {
                tv.setText(text);
            }
        }
    }
}
