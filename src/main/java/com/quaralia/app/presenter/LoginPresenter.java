/*
 * Handles login. start may run an update check and fills in the saved login id, and login sends
 * the credentials through SX_ApiCall and SimpleRequest. A success stores the user's profile in
 * UserSession and in shared config entries, then tells the view. A failure with code 200 counts
 * toward a lock. The lock state lives in a SharedPrefs entry holding "time+count" under lockKey:
 * checkLoginLock binds that key to a username, and recordLoginFailure writes under whatever key it
 * last bound.
 */
package com.quaralia.app.presenter;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.quaralia.app.contract.account.AccountContract;
import com.quaralia.app.contract.login.LoginPresenterApi;
import com.quaralia.app.contract.login.LoginView;
import com.quaralia.app.model.SessionModel;
import com.quaralia.app.module.UpdateChecker;
import com.quaralia.app.project.bean.SX_LoginBean;
import com.quaralia.app.project.restapi.SX_ApiCall;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.net.SimpleRequest;
import com.quaralia.core.config.SharedPrefs;
import com.quaralia.core.util.common.NumberParser;
import com.quaralia.core.util.common.UserSession;
import com.quaralia.ui.baseactivity.control.ActivityControl;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.Call;

public class LoginPresenter implements LoginPresenterApi {
    private ActivityControl control;
    private LoginView view;
    private AccountContract model;
    private boolean loggingIn = false;
    private UpdateChecker updateChecker;
    /**
     * Prefs key for the current user's lock record. It starts without a username until
     * checkLoginLock rebinds it, and both a successful login and recordLoginFailure use whatever
     * it holds.
     */
    private String lockKey = "lock_";
    private long lastAttemptTime = 0L;
    /**
     * Kept so cancelLogin can cancel the request in flight.
     */
    private Call<ResponseBody> loginCall;

    @Override
    public void destroy() {
        // Releases the update checker and drops view and control. The callbacks check these for
        // null, so late responses skip the view.
        if (updateChecker != null) {
            updateChecker.release();
            updateChecker = null;
        }
        if (view != null) {
            view = null;
        }
        if (control != null) {
            control = null;
        }
    }

    public LoginPresenter(ActivityControl activityControl, LoginView loginView) {
        control = activityControl;
        view = loginView;
        model = new SessionModel();
    }

    @Override
    public void start() {
        // The update check runs only when the launching intent has needCheckUpdate set to true.
        if (control != null && control.getActivity().getIntent().getBooleanExtra("needCheckUpdate", false)) {
            updateChecker = new UpdateChecker(control);
            updateChecker.setShowProgress(true);
            updateChecker.setShowNoUpdateTip(false);
            updateChecker.checkUpdate();
        }
        if (view != null) {
            view.fillLoginId(model.getLoginId());
        }
    }

    @Override
    public void login(final String username, String password, String VCodeCookie, Map<String, String> formData) {
        loggingIn = true;
        model.clearLoginInfo();
        if (control != null) {
            loginCall = SX_ApiCall.getUserLoginAndZX(control.getContext(), username, password, VCodeCookie);
            new SimpleRequest(loginCall, new ResponseCallback<SX_LoginBean>() {
                @Override
                public void onResponse(final SX_LoginBean dataObject) {

                    saveLoginInfo(dataObject);

                }

                public void saveLoginInfo(SX_LoginBean dataObject) {
                    //清除错误登录次数
                    SharedPrefs.remove(lockKey);

                    // The session keys differ from some server field names: for example, idname is
                    // stored as displayname and danweiname as ouname.
                    final JsonObject jsonObject = new JsonObject();
                    jsonObject.addProperty("loginid", username);
                    jsonObject.addProperty("userguid", dataObject.getUserguid());
                    jsonObject.addProperty("address", dataObject.getAddress());
                    jsonObject.addProperty("unitcode", dataObject.getUnitcode());
                    jsonObject.addProperty("displayname", dataObject.getIdname());
                    jsonObject.addProperty("idnumber", dataObject.getIdnumber());
                    jsonObject.addProperty("telephone", dataObject.getTelephone());
                    jsonObject.addProperty("isrenzheng", dataObject.getIsrenzheng());
                    jsonObject.addProperty("ouname", dataObject.getDanweiname());

                    UserSession.getInstance().setUserInfo(jsonObject.toString());

                    // The same values are also kept as config entries prefixed with ejs_.
                    SharedPrefs.setConfigValue("ejs_userguid", dataObject.getUserguid());
                    SharedPrefs.setConfigValue("ejs_telephone", dataObject.getTelephone());
                    SharedPrefs.setConfigValue("ejs_idname", dataObject.getIdname());
                    SharedPrefs.setConfigValue("ejs_idnumber", dataObject.getIdnumber());
                    SharedPrefs.setConfigValue("ejs_address", dataObject.getAddress());
                    SharedPrefs.setConfigValue("ejs_danweiname", dataObject.getDanweiname());
                    SharedPrefs.setConfigValue("ejs_unitcode", dataObject.getUnitcode());
                    SharedPrefs.setConfigValue("ejs_isrenzheng", dataObject.getIsrenzheng());

                    // onResponse leaves loggingIn true.
                    if (view != null) {
                        view.onLoginSuccess();
                    }
                }


                @Override
                public void onFailure(int errorCode, @Nullable String errorMsg, @Nullable JsonObject errorData) {
                    loggingIn = false;
                    if (view != null) {
                        // Only errorCode 200 counts as a failed attempt toward the lock. Any other
                        // code just shows the message.
                        if (errorCode == 200) {
                            boolean lock = recordLoginFailure();
                            if (lock) {
                                view.showLoginFailDialog();
                            } else {
                                view.onLoginError(errorMsg);
                            }
                        } else {
                            view.onLoginError(errorMsg);
                        }
                    }
                }
            }).call();
        }
    }

    @Override
    public void cancelLogin() {
        if (loginCall != null) {
            loginCall.cancel();
        }
        loggingIn = false;
    }

    @Override
    public boolean isLoggingIn() {
        return loggingIn;
    }

    @Override
    public boolean checkLoginLock(String username) {
        // The key is rebound when no record exists under the current key, or when the key is not
        // the username's.
        if(TextUtils.isEmpty(SharedPrefs.getConfigValue(lockKey))||!lockKey.equals("lock_" + username)){
            lockKey = "lock_" + username;
        }
        String lockInfo = SharedPrefs.getConfigValue(lockKey);
        if (TextUtils.isEmpty(lockInfo)) {
            return true;
        }

        // The stored format is "time+count": for example, "5000+3" gives time 5000 and count 3. A
        // count that cannot be parsed becomes -1.
        int errorCount = NumberParser.parseInt(lockInfo.split("\\+")[1], -1);
        long time = Long.parseLong(lockInfo.split("\\+")[0]);
        long currentTime = System.currentTimeMillis();
        lastAttemptTime = currentTime;

        // A positive count means failures are being counted but no lock is set, so login is
        // allowed. recordLoginFailure writes count 0 when it locks.
        if (errorCount > 0) {
            return true;
        }

        // With count 0 or below, a record younger than 600 s blocks login and has its time moved
        // to now, so each blocked try restarts the wait. For example, a try 300 s after locking is
        // refused, and the lock then lasts until 600 s after that try. Older records are removed
        // and login is allowed.
        long intervalTime = (currentTime - time) / 1000;
        if (intervalTime < 600) {
            SharedPrefs.setConfigValue(lockKey, currentTime + "+" + errorCount);
            return false;
        } else {
            SharedPrefs.remove(lockKey);
            return true;
        }
    }


    /**
     * Failures within 60 s of the stored time add one. The time is kept while counting, so the
     * window runs from the first failure, and a gap of 60 s or more starts over at 1. For example,
     * four quick failures store count 4, and the next makes 5, which is above 4. That failure
     * locks the account by storing the current time with count 0, and the method returns true.
     */
    private boolean recordLoginFailure() {
        String lockInfo = SharedPrefs.getConfigValue(lockKey);
        int errorCount;
        boolean lock = false;
        long time;
        long currentTime = System.currentTimeMillis();

        lastAttemptTime = currentTime;

        if (TextUtils.isEmpty(lockInfo)) {
            time = currentTime;
            errorCount = 1;
        } else {
            time = Long.parseLong(lockInfo.split("\\+")[0]);
            errorCount = NumberParser.parseInt(lockInfo.split("\\+")[1], -1);

            long intervalTime = (currentTime - time) / 1000;
            if (intervalTime < 60) {
                errorCount++;
            } else {
                time = currentTime;
                errorCount = 1;
            }
        }

        if (errorCount > 4) {
            lock = true;
            time = currentTime;
            errorCount = 0;
        }

        SharedPrefs.setConfigValue(lockKey, time + "+" + errorCount);
        return lock;
    }
}
