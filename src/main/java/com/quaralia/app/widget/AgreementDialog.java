/*
 * A title-less dialog that only its two buttons can close. Agree writes the config flag, then
 * dismisses the dialog. Refuse dismisses it and finishes the host when the context is an Activity.
 */
package com.quaralia.app.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.quaralia.app.R;
import com.quaralia.core.config.SharedPrefs;

/**
 * The user agreement and privacy policy. Agreeing stores "1" under "secretagree"; refusing closes
 * the screen that showed it.
 */
public class AgreementDialog extends Dialog {

    public AgreementDialog(final Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.wpl_agreement_dialog);
        // Back key and outside touches do not dismiss it, so the user must pick one of the two
        // buttons.
        setCancelable(false);
        findViewById(R.id.btn_agreement_agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPrefs.setConfigValue("secretagree", "1");
                dismiss();
            }
        });
        findViewById(R.id.btn_agreement_refuse).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // With a non-Activity context, refusing only closes the dialog and stores nothing.
                if (context instanceof Activity) {
                    ((Activity) context).finish();
                }
            }
        });
    }
}
