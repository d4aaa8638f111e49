/*
 * Runs the launch sequence on a main-thread Handler that works as a small state machine. start
 * checks a version, preloads and requests the app config, and posts message 0 for three seconds
 * later. Message 0 checks the APK hash and tries to route to intro, login, a plugin page or the
 * next screen; if no route applies yet, message 1 is posted twenty seconds later to show an error.
 * Message 2 retries the config request two seconds after a failure. The exiting flag stops further
 * retries once an error is shown, and destroy clears pending messages and drops the view and
 * control.
 */
package com.quaralia.app.presenter;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.quaralia.app.R;
import com.quaralia.app.contract.init.InitContract;
import com.quaralia.app.contract.init.InitPresenterApi;
import com.quaralia.app.contract.init.InitView;
import com.quaralia.app.model.InitModel;
import com.quaralia.app.view.IntroActivity;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.config.SharedPrefs;
import com.quaralia.core.util.common.UserSession;
import com.quaralia.ui.baseactivity.control.ActivityControl;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;

public class InitPresenter implements InitPresenterApi {

    private InitView view;
    private InitContract model;
    private ActivityControl control;
    private Handler handler;
    /**
     * Last error text, set by a failed config request or a failed hash check. Message 1 shows it
     * in place of the default exit text.
     */
    private String errorMessage;
    private boolean exiting = false; // 退出标志位（防止多次弹窗）

    public InitPresenter(ActivityControl control, InitView view) {

        this.control = control;
        this.view = view;
        this.model = new InitModel(control);

        // 初始化主线程Handler
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 0) {
                    // 判断页面跳转---20秒后仍未跳转显示退出提示
                    if (verifyApkHash() && !routeIfNeeded())
                        return;
                    // Reached when the hash check fails or routeIfNeeded found no route (returned
                    // true). Message 1 checks again after 20000 ms.
                    handler.sendEmptyMessageDelayed(1, 20000);
                } else if (msg.what == 1) {
                    // ApkHash校验不过或仍未跳转，则提示后退出
                    if (!verifyApkHash() || routeIfNeeded()) {
                        exiting = true; // 防止多次弹窗&验证通过后的校验失败
                        // If no error text was recorded, it falls back to the init_exit string. A
                        // successful route inside routeIfNeeded removes all queued messages, so
                        // this is reached only when routing still failed.
                        if (InitPresenter.this.view != null && InitPresenter.this.control != null)
                            InitPresenter.this.view.showError(TextUtils.isEmpty(errorMessage) ? InitPresenter.this.control.getContext().getString(R.string.init_exit) : errorMessage);
                    }
                } else if (msg.what == 2) {
                    // 2秒后再次请求配置
                    requestConfig();
                }
            }

        };

    }

    @Override
    public void start() {
        // 校验core版本
        if (!checkVersion() || control == null)
            return;

        model.preloadConfig(control.getContext());

        // 请求项目配置接口
        requestConfig();

        // 初始化超时&ApkHash校验
        handler.sendEmptyMessageDelayed(0, 3000);
    }

    public boolean checkVersion() {
        // 校验基础版本core 7.3
        String coreAppVer = "7.3.9.p";
        // This is a lexicographic string comparison, not a numeric one. For example, "7.3.9.p"
        // sorts after "7.3.0" and passes, while "7.10.0" would sort before "7.3.0".
        if (coreAppVer.compareTo("7.3.0") < 0) {
            errorMessage = "请升级core组件版本至7.3.0或以上";
            if (view != null)
                view.showError(errorMessage);
            return false;
        }
        return true;
    }

    @Override
    public void destroy() {

        if (handler != null) {
            // Removing every callback and message keeps the timeout, routing and retry messages
            // from running after the screen is gone.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        if (view != null)
            view = null;

        if (control != null)
            control = null;

    }

    /**
     * 请求项目配置参数
     */
    private void requestConfig() {
        model.initApp(control.getContext(), new ResponseCallback() {

            /**
             * 请求配置成功后，校验ApkHash
             *
             * @param data 响应数据
             */
            @Override
            public void onResponse(Object data) {
                // ApkHash校验不过直接退出
                if (!verifyApkHash()) {
                    exiting = true; // 防止多次弹窗&验证通过后的校验失败
                    if (view != null && control != null) {
                        // On hash failure all pending messages are cleared, so neither routing nor
                        // the timeout dialog follows the error.
                        handler.removeCallbacksAndMessages(null);
                        view.showError(errorMessage);
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, @Nullable String errorMsg, @Nullable JsonObject errorData) {
                errorMessage = errorMsg;
                // Retries only while the activity is alive and no exit error has been shown.
                // Message 2 calls requestConfig again, so failures repeat every 2 s until one
                // succeeds or exiting is set.
                if (control != null && !control.getActivity().isFinishing() && !exiting)
                    handler.sendEmptyMessageDelayed(2, 2000);
            }

        });
    }

    /**
     * 判断页面跳转
     */
    private boolean routeIfNeeded() {
        // Returns false once it has navigated, after clearing queued messages so the timeout
        // cannot fire, and true when no route applies. The checks run in order: first launch, not
        // logged in, a jump URL, then a stored token, and the first match wins.
        if (model.isFirstLaunch()) {// 引导页
            IntroActivity.go(control.getContext());
            handler.removeCallbacksAndMessages(null);
            // Only the intro route finishes this activity itself. The other routes go through the
            // view.
            control.getActivity().finish();
            return false;
        } else if (!model.isUserLoggedIn() && view != null) {
            view.navigateToLogin();
            handler.removeCallbacksAndMessages(null);
            return false;
        } else if (!TextUtils.isEmpty(model.getJumpUrl()) && view != null) {
            view.openPluginPage(model.getJumpUrl());
            handler.removeCallbacksAndMessages(null);
            return false;
        } else if (!TextUtils.isEmpty(UserSession.getInstance().getToken()) && view != null) {// 跳转主页
            view.navigateNext();
            handler.removeCallbacksAndMessages(null);
            return false;
        }
        return true;
    }

    /**
     * 校验ApkHash
     */
    private boolean verifyApkHash() {
        // 校验开关判断
        if (!"1".equals(control.getActivity().getString(com.quaralia.app.R.string.app_checkhash_enable))
                || !"release".equals("release"))
            return true;

        // 校验ApkHash
        String definedHashs = SharedPrefs.getConfigValue("app-apk-hash");
        String applyHashs = computeApkSha1(control.getActivity());
        // Passes when the configured value contains the computed hex digest as a substring, so
        // several allowed hashes can sit in one string.
        if (definedHashs.contains(applyHashs)) {
            return true;
        } else {
            errorMessage = control.getActivity().getString(com.quaralia.app.R.string.warn_hash_wrong);
            return false;
        }
    }

    // 获取安装apk sha1值
    private String computeApkSha1(Context context) {
        String signature = "";
        String apkPath = getApkPath(context);
        if (TextUtils.isEmpty(apkPath)) {
            return signature;
        }

        FileInputStream fis = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            byte[] buf = new byte[1024];
            fis = new FileInputStream(new File(apkPath));
            int len;
            // Streams the installed APK into SHA-1 in 1024-byte chunks until read reports the end
            // of the file.
            while ((len = fis.read(buf)) > 0) {
                digest.update(buf, 0, len);
            }
            // Signum 1 keeps the digest positive. toString(16) drops leading zeros, so the hex
            // text can be shorter than 40 characters.
            BigInteger bigInt = new BigInteger(1, digest.digest());
            signature = bigInt.toString(16);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return signature;
    }

    //获取apk路径
    private String getApkPath(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // publicSourceDir is the path of the installed APK file that gets hashed.
            return pi.applicationInfo.publicSourceDir;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

}
