/*
 * Wraps the XG push SDK behind one process-wide instance. A caller sets a Context, can chain the
 * debug and vendor-channel switches, and then binds a user account. After a successful bind, the
 * token the SDK returns is stored in SharedPrefs under "ejs_devicetoken" and uploaded through
 * SX_ApiCall. After a failed bind, the bind is retried three seconds later on a new thread,
 * repeating until one succeeds. Every method except getInstance and setContext reads the shared
 * context field, so setContext must be called first or these calls throw a NullPointerException.
 */
package com.quaralia.app.push;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.Log;

import com.quaralia.app.project.restapi.SX_ApiCall;
import com.quaralia.core.config.SharedPrefs;
import com.quaralia.core.net.SimpleRequest;
import com.quaralia.core.net.ResponseCallback;
import com.google.gson.JsonObject;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;

public class EpointPushManager {

    /**
     * Holder idiom: INSTANCE is built the first time getInstance touches this nested class, and
     * JVM class initialisation guarantees it is built once without explicit locking.
     */
    private static class SingletonHolder {
        private final static EpointPushManager INSTANCE = new EpointPushManager();
    }

    private EpointPushManager() {
    }

    /**
     * Shared by every method below; only setContext assigns it and nothing clears it, so it holds
     * whichever Context was passed last.
     */
    private Context context;

    public static EpointPushManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public EpointPushManager setContext(Context context) {
        this.context = context;
        return this;
    }

    /**
     * Switches SDK debug logging and the Huawei-channel debug flag together, and returns this so
     * setup calls can be chained.
     */
    public EpointPushManager enableDebug(boolean enable) {
        XGPushConfig.enableDebug(context, enable);
        XGPushConfig.setHuaweiDebug(enable);
        return this;
    }

    /**
     * 启用小米推送
     */
    public EpointPushManager enableMiPush(String appId, String appKey) {
        // Each vendor method enables third-party channels itself, so enableOtherPush need not also
        // be called; appId and appKey go to the SDK unchecked.
        XGPushConfig.enableOtherPush(context.getApplicationContext(), true);
        XGPushConfig.setMiPushAppId(context, appId);
        XGPushConfig.setMiPushAppKey(context, appKey);
        return this;
    }

    /**
     * 启用魅族推送
     */
    public EpointPushManager enableMzPush(String appId, String appKey) {
        XGPushConfig.enableOtherPush(context.getApplicationContext(), true);
        XGPushConfig.setMzPushAppId(context, appId);
        XGPushConfig.setMzPushAppKey(context, appKey);
        return this;
    }

    /**
     * 启用厂商通道推送
     */
    public EpointPushManager enableOtherPush() {
        XGPushConfig.enableOtherPush(context.getApplicationContext(), true);
        return this;
    }

    public void bindAccount(final String account) {
        XGPushManager.bindAccount(context.getApplicationContext(), account, new XGIOperateCallback() {
            @Override
            public void onSuccess(Object data, int flag) {
                Log.e("EpointPushManager", "onSuccess: 信鸽注册成功 " + data.toString() + " account = " + account);
                //On Success
                SharedPrefs.setValue("ejs_devicetoken", data.toString());
                // The same token string is sent to the server. The failure callback is empty, so a
                // failed upload leaves only the locally stored token and no success log.
                new SimpleRequest(SX_ApiCall.getUserTokenForAD(data.toString()), new ResponseCallback<JsonObject>() {
                    @Override
                    public void onResponse(JsonObject response) {
                        Log.e("EpointPushManager", "onResponse: 上传devicetoken成功");
                    }

                    @Override
                    public void onFailure(int statusCode, @Nullable String msg, @Nullable JsonObject extra) {

                    }
                }).call();
            }

            @Override
            public void onFail(Object data, int errCode, String msg) {
                // The 3000 ms wait runs on a new thread so the SDK callback thread is not blocked.
                // Each failure starts another thread that calls bindAccount again, so retries
                // continue with no limit until a bind succeeds.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(3000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        bindAccount(account);
                    }
                }).start();
            }
        });
    }

    /**
     * Deletes the account binding and then unregisters the device from push. Both results are
     * ignored, and unregisterPush is issued without waiting for delAccount to report back.
     */
    public void unbindAccount(String account) {
        XGPushManager.delAccount(context, account, new XGIOperateCallback() {
            @Override
            public void onSuccess(Object data, int flag) {

            }

            @Override
            public void onFail(Object data, int errCode, String msg) {

            }
        });
        XGPushManager.unregisterPush(context);
    }

}
