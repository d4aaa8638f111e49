/*
 * Runs the login screen, where a user enters a phone number and a verification code and signs in
 * through a LoginPresenter. Requesting a code calls the send-code API. A successful reply stores
 * verifyId and starts a one-second countdown Handler that greys out the request link. doLogin
 * checks the inputs, requires a stored verifyId and then hands the login to the presenter, whose
 * results arrive through the LoginView methods onLoginSuccess, onLoginError and
 * showLoginFailDialog. The presenter is created and started in onCreate after the listeners are
 * wired, and it is destroyed in onDestroy, where pending countdown messages are also removed.
 */
package com.quaralia.app.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.quaralia.app.R;
import com.quaralia.app.contract.login.LoginPresenterApi;
import com.quaralia.app.contract.login.LoginView;
import com.quaralia.app.presenter.LoginPresenter;
import com.quaralia.app.project.bean.SX_YzmBean;
import com.quaralia.app.project.restapi.SX_ApiCall;
import com.quaralia.app.widget.AgreementDialog;
import com.quaralia.app.widget.sendto.SendFileSession;
import com.quaralia.app.widget.sendto.SendToActivity;
import com.quaralia.core.config.SharedPrefs;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.net.SimpleRequest;
import com.quaralia.core.util.common.PhoneUtils;
import com.quaralia.core.util.common.UserSession;
import com.quaralia.core.util.device.KeyboardUtils;
import com.quaralia.core.util.image.HeadImageUtils;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.widget.dialog.AlertDialogUtils;
import com.google.gson.JsonObject;

public class LoginActivity extends FrmBaseActivity implements View.OnClickListener, LoginView {

    @BindView(R.id.et_loginid) EditText etLoginid;
    @BindView(R.id.et_pwd) EditText etPwd;
    @BindView(R.id.iv_head) ImageView ivHead;
    @BindView(R.id.tv_head) TextView tvHead;
    @BindView(R.id.iv_clear) ImageView ivClear;
    @BindView(R.id.iv_showpwd) ImageView ivShowPwd;
    @BindView(R.id.btn_login) Button btnLogin;
    @BindView(R.id.tv_yzm) TextView tv_yzm;
    private LoginPresenterApi loginPresenter;
    /**
     * Number of taps on the head image in the current burst; clickResetHandler sets it back to 0
     * once a second passes with no tap.
     */
    private int clickCount = 0;
    /**
     * Any message resets the tap count. The head-image listener reschedules the message on every
     * tap, so the reset fires only after 1000 ms without a tap.
     */
    private Handler clickResetHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            clickCount = 0;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageControl.setStatusBarEnabled(false);
        pageControl.setToolbarEnabled(false);
        pageControl.getNavBar().hide();
        setLayout(R.layout.sx_login_activity);
        initListeners();
        loginPresenter = new LoginPresenter(pageControl, this);
        loginPresenter.start();
    }

    @Override
    protected boolean enableSlidClose() {
        return false;
    }

    public void initListeners() {
        btnLogin.setOnClickListener(this);
        ivClear.setOnClickListener(this);
        ivShowPwd.setOnClickListener(this);
        tv_yzm.setOnClickListener(this);
        // Starts the password field masked; togglePwdVisibility switches between this type and
        // TYPE_TEXT_VARIATION_VISIBLE_PASSWORD.
        etPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        //输入账号时 显示清除按钮
        etLoginid.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon is visible only while the account field holds text, so deleting
                // the last character hides it again.
                if (!TextUtils.isEmpty(s)) {
                    ivClear.setVisibility(View.VISIBLE);
                } else {
                    ivClear.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        //密码框获得焦点时，如果是已保存的账号，则显示用户头像
        etPwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Acts only on gaining focus. The head shows the saved user's avatar when the
                // typed account is non-empty and equals the session's stored "loginid"; otherwise
                // it shows the default image and an empty name.
                if (hasFocus) {
                    String loginID = etLoginid.getText().toString();
                    if (!"".equals(loginID) && TextUtils.equals(loginID, UserSession.getInstance().getUserInfo().optString("loginid"))) {
                        HeadImageUtils.showHeadImage(ivHead, tvHead, UserSession.getInstance().getUserInfo().optString("displayname"), UserSession.getInstance().getHeadUrl());
                    } else {
                        tvHead.setText("");
                        ivHead.setImageResource(R.mipmap.img_head_default_bg);
                    }
                }
            }
        });

        etPwd.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Either the keyboard's Go action or a hardware Enter key-down starts a login; the
                // Enter key-up is ignored, so one press does not log in twice.
                if (actionId == EditorInfo.IME_ACTION_GO || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    doLogin();
                }
                // Returning true consumes every editor action, including ones that did not trigger
                // a login.
                return true;
            }
        });

        //连续点击头像，打开服务器连接配置界面
        ivHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replaces any pending reset with a fresh one 1000 ms ahead, so taps less than a
                // second apart keep counting.
                clickResetHandler.removeMessages(0);
                clickResetHandler.sendEmptyMessageDelayed(0, 1000);

                // The check runs before the increment, so the tenth tap in a burst (count 9) opens
                // ConfigActivity. Further taps push the count past 9 and do not open it again
                // until a reset.
                if (clickCount == 9) {
                    ConfigActivity.go(getContext());
                }
                clickCount++;
            }
        });
        // Back navigation is turned off on this screen.
        pageControl.setBackEnabled(false);
        // The agreement dialog appears on every launch until the stored config value "secretagree"
        // is "1".
        if (!"1".equals(SharedPrefs.getConfigValue("secretagree"))) {
            showAgreementDialog();
        }
    }

    public void showAgreementDialog() {
        new AgreementDialog(this).show();
    }

    @Override
    public void setScreenShotEnable() {
        // FLAG_SECURE keeps the window's content out of screenshots and off non-secure displays.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }

    @Override
    public void onClick(View v) {
        // Clicks are routed by comparing the view instance with the bound fields; the head image
        // has its own listener.
        if (v == btnLogin) {
            doLogin();
        } else if (v == ivClear) {
            clearInput();
        } else if (v == ivShowPwd) {
            togglePwdVisibility();
        } else if (v == tv_yzm) {
            requestYzm();
        }
    }

    /**
     * Seconds left before another code can be requested; it is reset to 60 each time a code
     * request succeeds.
     */
    private int countdown = 60;
    /**
     * Each what==0 message takes one second off countdown. While the value stays above zero, the
     * handler posts the next tick 1000 ms later and keeps the link disabled, showing the remaining
     * seconds. At zero it re-enables the link with its original text, so starting from 60 the link
     * unlocks after 59 ticks. Other message codes return false and fall through to the Handler's
     * own handleMessage.
     */
    private Handler countdownHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 0) {
                countdown--;
                if (countdown > 0) {
                    countdownHandler.sendEmptyMessageDelayed(0, 1000);
                    tv_yzm.setText("获取(" + countdown + "s)");
                    tv_yzm.setTextColor(pageControl.getContext().getResources().getColor(R.color.text_lightgrey));
                    tv_yzm.setEnabled(false);
                } else {
                    countdownHandler.removeMessages(0);
                    tv_yzm.setText("获取验证码");
                    tv_yzm.setTextColor(pageControl.getContext().getResources().getColor(R.color.sx_login_getyzmtext_color));
                    tv_yzm.setEnabled(true);
                }
                return true;
            }
            return false;
        }
    });
    /**
     * ID returned with the last sent code. It is empty until a request succeeds, and doLogin
     * refuses to log in while it is empty.
     */
    private String verifyId = "";

    private void requestYzm() {
        // A code is requested only for a non-empty account that PhoneUtils accepts as a phone
        // number; the number sent is trimmed.
        if (TextUtils.isEmpty(etLoginid.getText())) {
            toast(getString(R.string.sx_login_hint_id));
            return;
        }
        if (!PhoneUtils.isPhoneNumber(etLoginid.getText().toString())) {
            toast(getString(R.string.sx_login_truephone));
            return;
        }
        SimpleRequest request = new SimpleRequest(SX_ApiCall.getSendYZM(etLoginid.getText().toString().trim()), new ResponseCallback<SX_YzmBean>() {
            @Override
            public void onResponse(SX_YzmBean sx_yzmBean) {
                // 请求成功
                handleYzmBean(sx_yzmBean);
            }

            public void handleYzmBean(SX_YzmBean sx_yzmBean) {
                // Stores the ID from the response; doLogin later passes it to the presenter
                // together with the typed code.
                verifyId = sx_yzmBean.getForiden();
                countdown = 60;
                countdownHandler.obtainMessage();
                // Starts the countdown at once, replacing a running one; the first tick shows 59
                // immediately.
                countdownHandler.removeMessages(0);
                countdownHandler.sendEmptyMessage(0);
            }

            @Override
            public void onFailure(int errorCode, @Nullable String errorText, @Nullable JsonObject errorData) {
                // Shows the server's error text and leaves verifyId and the countdown unchanged.
                toast(errorText);
            }
        });
        request.call();

    }

    @Override
    public void fillLoginId(String loginId) {
        // Called through LoginView with a stored account. A non-empty one is filled in, focus
        // moves to the second field and the session user's avatar is shown; an empty one only sets
        // the default head image.
        if (!TextUtils.isEmpty(loginId)) {
            etLoginid.setText(loginId);
            etPwd.requestFocus();
            HeadImageUtils.showHeadImage(ivHead, tvHead, UserSession.getInstance().getUserInfo().optString("displayname"), UserSession.getInstance().getHeadUrl());
        } else {
            ivHead.setImageResource(R.mipmap.img_head_default_bg);
        }
    }

    //**************************************************登录控制******************************************************************
    @Override
    public void onLoginSuccess() {
        hideLoading();

        // Hides the keyboard from whichever field holds focus, with the password field as the
        // fallback.
        KeyboardUtils.hideKeyboard((etLoginid.hasFocus()) ? etLoginid : etPwd);
        // Marks the session logged in before leaving; onDestroy checks this to decide whether a
        // pending shared file is kept.
        UserSession.getInstance().setLoggedIn(true);
        // 如果有携带的分享文件，直接跳转分享页
        if (SendFileSession.getInstance().hasFileUrl()) {
            SendToActivity.go(getActivity());
        } else {
            //跳转主页面
            MainActivity.go(getContext(), true);
        }
    }

    @Override
    public void showLoginFailDialog() {
        // Shown when checkLoginLock refuses the account, as a confirm dialog with a single confirm
        // button and no listener.
        hideLoading();
        AlertDialogUtils.showConfirmDialog(pageControl.getContext(), getString(R.string.login_more_fail), null, false, getString(R.string.confirm), "", null, null);
    }

    @Override
    public void onLoginError(String error) {
        hideLoading();
        // Makes the login button clickable again after a failure.
        btnLogin.setClickable(true);

        //页面正在关闭时 不显示错误信息
        if (isFinishing()) {
            return;
        }

        // Falls back to the generic login_fail text when the error is null or empty.
        toast(TextUtils.isEmpty(error) ? getString(R.string.login_fail) : error);
    }

    public void doLogin() {
        // The ID sent to the presenter is trimmed and lower-cased, while the phone check below
        // runs on the raw text.
        String loginId = etLoginid.getText().toString().trim().toLowerCase();
        String pwd = etPwd.getText().toString().trim();

        // Checks run in this order and stop at the first failure, each with its own toast: empty
        // account, empty code, not a phone number, no verifyId yet.
        if (TextUtils.isEmpty(loginId)) {
            toast(getString(R.string.sx_login_loginid_null));
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            toast(getString(R.string.sx_login_yzm_null));
            return;
        }
        if (!PhoneUtils.isPhoneNumber(etLoginid.getText().toString())) {
            toast(getString(R.string.sx_login_truephone));
            return;
        }

        if ("".equals(verifyId)) {
            toast(getString(R.string.sx_login_trueyzm));
            return;
        }

        // checkLoginLock decides whether this account may try now; if it may not, the fail dialog
        // replaces the attempt. The loading indicator is shown even when a login is already
        // running, but the presenter receives only one login call at a time.
        if (loginPresenter.checkLoginLock(loginId)) {
            showLoading(getString(R.string.login_ing));

            if (!loginPresenter.isLoggingIn()) {
                loginPresenter.login(loginId, pwd, verifyId, null);
            }
        } else {
            showLoginFailDialog();
        }
    }

    public void togglePwdVisibility() {
        // Any input type other than VISIBLE_PASSWORD counts as hidden, so the first tap reveals
        // the text with the open-eye icon and the next tap masks it again.
        if (etPwd.getInputType() != InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
            etPwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            ivShowPwd.setImageResource(R.mipmap.img_open_eyes_btn);
        } else {
            etPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            ivShowPwd.setImageResource(R.mipmap.img_close_eyes_btn);
        }
        // Changing the input type can move the cursor, so the cursor is put back at the end of the
        // text.
        Editable text = etPwd.getText();
        Selection.setSelection(text, text.length());
    }

    private void clearInput() {
        // Resets the form to its empty state and cancels any login the presenter has in progress.
        ivClear.setVisibility(View.GONE);
        tvHead.setText("");
        etLoginid.setText("");
        etPwd.setText("");
        etLoginid.requestFocus();
        ivHead.setImageResource(R.mipmap.img_head_default_bg);
        loginPresenter.cancelLogin();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        //未登录状态退出时，清除之前点击的文件分享
        if (!UserSession.getInstance().isLoggedIn() && getIntent().hasExtra("sendto_sendfileurl")) {
            SendFileSession.getInstance().clearFileUrl();
        }

        if (loginPresenter != null) {
            loginPresenter.destroy();
        }
        // Removes pending countdown ticks so none run against the views after the screen is gone.
        countdownHandler.removeMessages(0);
    }

    /**
     * Opens the login screen with needCheckUpdate set to false.
     */
    public static void go(Context ctx) {
        go(ctx, false);
    }

    public static void go(Context context, boolean checkUpdate) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("needCheckUpdate", checkUpdate);
        context.startActivity(intent);
    }

}
