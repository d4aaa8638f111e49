/*
 * Password change screen whose nav bar uses a left text to cancel and the first right text to
 * save. Saving trims the three fields, validates them in a fixed order and sends the change to
 * contact.provider.serverOperation with method editPersonalPwd. On success a dialog that cannot be
 * cancelled leads only to AppManager.reLogin. On failure the server message, or a default text, is
 * shown. The window is flagged secure so the entered passwords cannot be captured.
 */
package com.quaralia.app.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import butterknife.BindView;

import com.quaralia.app.R;
import com.quaralia.core.application.AppManager;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.plugin.manager.PluginManager;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.widget.dialog.CommonDialog;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

public class ChangePwdActivity extends FrmBaseActivity {

    @BindView(R.id.et_oldpwd)
    EditText etOldPwd;
    @BindView(R.id.et_newpwd)
    EditText etNewPwd;
    @BindView(R.id.et_confirm_newpwd)
    EditText etConfirmNewPwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.wpl_changedpwd_activity);
        setTitle(getString(R.string.pwd_change_title));
        setupNavBar();
    }

    /**
     * Swaps the back arrow for text buttons; onNbLeft and onNbRight below handle taps on them.
     */
    public void setupNavBar() {
        pageControl.getNavBar().hideBackButton();
        pageControl.getNavBar().getViewHolder().nbLeftText.setText(getString(R.string.cancel));
        pageControl.getNavBar().getViewHolder().nbLeftText.setVisibility(View.VISIBLE);
        pageControl.getNavBar().getViewHolder().nbRightTexts[0].setText(getString(R.string.save));
        pageControl.getNavBar().getViewHolder().nbRightTexts[0].setVisibility(View.VISIBLE);
    }

    @Override
    public void setScreenShotEnable() {
        // FLAG_SECURE blocks screenshots and screen recording of this window and hides its content
        // in the recent-apps preview.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }

    @Override
    public void onNbLeft(View v) {
        super.onNbLeft(v);
        finish();
    }

    @Override
    public void onNbRight(View v, int route) {
        super.onNbRight(v, route);
        // Trimming makes all-space input count as empty and sends passwords without leading or
        // trailing spaces.
        String oldPwd = etOldPwd.getText().toString().trim();
        String newPwd = etNewPwd.getText().toString().trim();
        String confirmPwd = etConfirmNewPwd.getText().toString().trim();
        // Checks stop at the first failure: old, new and confirm must be non-empty, new must equal
        // confirm, and new must differ from old. An empty field also gets focus with the cursor at
        // its end. Example: old "a1", new "b2", confirm "b3" fails the match check and sends
        // nothing.
        if (TextUtils.isEmpty(oldPwd)) {
            toast(getString(R.string.pwd_input_old));
            etOldPwd.requestFocus();
            etOldPwd.setSelection(etOldPwd.getText().length());
        } else if (TextUtils.isEmpty(newPwd)) {
            toast(getString(R.string.pwd_input_new));
            etNewPwd.requestFocus();
            etNewPwd.setSelection(etNewPwd.getText().length());
        } else if (TextUtils.isEmpty(confirmPwd)) {
            toast(getString(R.string.pwd_confirm_new));
            etConfirmNewPwd.requestFocus();
            etConfirmNewPwd.setSelection(etConfirmNewPwd.getText().length());
        } else if (!TextUtils.equals(newPwd, confirmPwd)) {
            toast(getString(R.string.pwd_notsame_error));
        } else if (TextUtils.equals(newPwd, oldPwd)) {
            toast(getString(R.string.pwd_same_error));
        } else {
            // Every path through the callbacks calls hideLoading, so the loading view never
            // outlives the request.
            showLoading();
            Map<String, String> map = new HashMap<>();
            map.put("method", "editPersonalPwd");
            map.put("", oldPwd);
            map.put("", newPwd);
            PluginManager.getInstance().invoke(getContext(), "contact.provider.serverOperation", map, new
                    ResponseCallback<JsonObject>() {
                        @Override
                        public void onResponse(JsonObject response) {
                            hideLoading();
                            CommonDialog.Builder builder = new CommonDialog.Builder(getContext());
                            // Because the dialog cannot be cancelled, back and outside taps do not
                            // dismiss it; its only button triggers re-login.
                            builder.setCancelable(false);
                            builder.setImage(R.mipmap.img_modify_success_pic);
                            builder.setTitle(getString(R.string.pwd_change_success));
                            builder.setMessage(getString(R.string.pwd_relogin));
                            builder.setPositiveButton(getString(R.string.pwd_change_confirm), new DialogInterface
                                    .OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    AppManager.getInstance().reLogin(getContext());
                                }
                            });
                            builder.create().show();
                        }

                        @Override
                        public void onFailure(int statusCode, @Nullable String msg, @Nullable JsonObject extra) {
                            hideLoading();
                            // A null or empty server message falls back to the generic failure
                            // text.
                            pageControl.toast(TextUtils.isEmpty(msg) ? getString(R.string.pwd_change_fail) : msg);
                        }
                    });
        }
    }

    public static void go(Context context) {
        Intent intent = new Intent(context, ChangePwdActivity.class);
        context.startActivity(intent);
    }


}
