/*
 * Edits one user profile field and saves it to the server. ParamModel reads the field key and its
 * current text from the launching Activity's intent, and start shows them in the view. saveField
 * checks the new text, sends it to the server and hands it back to the caller. Format checks run
 * only for non-empty text and only for the mobile, telephonehome, email and unitcode keys; other
 * keys go straight to the save request. destroy releases the view and control, and any callback
 * that arrives after that does nothing.
 */
package com.quaralia.app.presenter;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.quaralia.app.R;
import com.quaralia.app.contract.param.ParamContract;
import com.quaralia.app.contract.param.ParamPresenterApi;
import com.quaralia.app.contract.param.ParamView;
import com.quaralia.app.model.ParamModel;
import com.quaralia.app.project.bean.SX_UserInfoBean;
import com.quaralia.app.project.restapi.SX_ApiCall;
import com.quaralia.app.project.utils.SX_CommomUtils;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.net.SimpleRequest;
import com.quaralia.core.storage.SharedPrefs;
import com.quaralia.core.util.common.PhoneUtils;
import com.quaralia.ui.baseactivity.control.ActivityControl;
import com.google.gson.JsonObject;

public class EditFieldPresenter implements ParamPresenterApi {
    /**
     * Wraps the launching intent, which supplies the field key and its initial text.
     */
    private ParamContract model;
    private ActivityControl control;
    private ParamView view;

    public EditFieldPresenter(ActivityControl control, ParamView view) {
        this.control = control;
        this.view = view;
        // control must be non-null here, because its Activity's intent is read at once.
        model = new ParamModel(control.getActivity().getIntent());
    }

    @Override
    public void start() {
        if (view != null) {
            view.showField(model.getKey(), model.getText());
        }
    }

    @Override
    public void destroy() {
        if (view != null) {
            view = null;
        }
        if (control != null) {
            control = null;
        }
    }


    @Override
    public void saveField(final String text) {

        String key = model.getKey();
        // Empty text skips every format check and still reaches the save request below, so an
        // empty value is submitted as it is.
        if (!"".equals(text)) {   //非空判断
            if (TextUtils.equals(key, "mobile")) {    //手机号格式判断
                // When control is null a bad value is not rejected here; the request below still goes
                // out.
                if (!PhoneUtils.isMobile(text) && control != null) {
                    control.toast(control.getContext().getString(R.string.user_mobile_format_error));
                    return;
                }
            }
            else if(TextUtils.equals(key, "telephonehome")){   //固定电话号判断
                // A home number passes if it is either a landline number or a mobile number.
                if (!PhoneUtils.isTelephone(text) && !PhoneUtils.isMobile(text) && control != null){
                    control.toast(control.getContext().getString(R.string.user_num_format_error));
                    return;
                }
            }
            else if (TextUtils.equals(key, "email")){   //电子邮箱格式判断
                if (!PhoneUtils.isEmail(text) && control != null){
                    control.toast(control.getContext().getString(R.string.user_email_format_error));
                    return;
                }
            }
            else if (TextUtils.equals(key, "unitcode")){
                if (!SX_CommomUtils.isValid(text) && control != null){
                    control.toast(control.getContext().getString(R.string.user_unitcode_format_error));
                    return;
                }
            }
        }

        // The loading indicator stays up until one of the two callbacks below hides it.
        if (control != null) {
            control.showLoading();
        }
        // The request carries the model's key together with the raw text the user entered.
        new SimpleRequest<SX_UserInfoBean>(SX_ApiCall.getTB_WXLoginUserSave(model.getKey(),text)
                                    ,new ResponseCallback<SX_UserInfoBean>() {
            @Override
            public void onResponse(final SX_UserInfoBean userInfoBean) {
            if (control != null) {
                control.hideLoading();
                control.toast(control.getContext().getString(R.string.toast_save_success));
                // The result Intent carries the key and the new text, so the caller's
                // onActivityResult can read them back under the extras "key" and "text".
                Intent intent = new Intent();
                intent.putExtra("key", model.getKey());
                intent.putExtra("text", text);
                //写入本地
                switch (model.getKey()){
                    // Only these four keys are cached locally, under the same ejs_ names that
                    // UserInfoPresenter writes after a profile fetch. Other keys, such as mobile
                    // or email, are saved only on the server.
                    case "idname":
                        SharedPrefs.set("ejs_idname",text);
                        break;
                    case "danweiname":
                        SharedPrefs.set("ejs_danweiname",text);
                        break;
                    case "address":
                        SharedPrefs.set("ejs_address",text);
                        break;
                    case "unitcode":
                        SharedPrefs.set("ejs_unitcode",text);
                        break;
                    default:
                        break;
                }
                // RESULT_OK is set before finish so that the caller receives the extras.
                control.getActivity().setResult(Activity.RESULT_OK, intent);
                control.getActivity().finish();
            }
            }

            @Override
            public void onFailure(int errorCode, @Nullable String errorMsg, @Nullable JsonObject errorData) {
            if (control != null) {
                control.hideLoading();
                // When the server gives no message, for example a null or empty errorMsg, the
                // generic save-failed string is shown instead.
                control.toast(TextUtils.isEmpty(errorMsg) ? control.getContext().getString(R.string.toast_save_fail) : errorMsg);
            }
            }
        }).call();
    }
}
