/*
 * Exposes static bridge handlers that web pages in the EJS web view call through IBridgeImpl. Each
 * handler receives the WebLoader, the view, a JSON argument object and a Callback to answer with.
 * getToken returns the token from SX_CommomUtils, download hands a URL to a chooser of viewing
 * apps, share opens SX_ShareDialog and forwards the chosen platform to SX_CommomUtils.share, and
 * startWXPay builds a WeChat PayReq from the argument fields. The share and pay flows keep their
 * state in static fields (isWechat, isWXCancel, call, dialog), so all pages share them and a new
 * call overwrites what the last one left.
 */
package com.quaralia.app.project.restapi;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.wechat.friends.Wechat;

import com.quaralia.app.project.utils.SX_CommomUtils;
import com.quaralia.app.project.utils.SX_ShareDialog;
import com.quaralia.ejs.jsbridge.Callback;
import com.quaralia.ejs.jsbridge.IBridgeImpl;
import com.quaralia.ejs.view.WebLoader;
import com.quaralia.ejs.view.webview.EJSWebView;
import com.quaralia.ui.widget.toast.Toaster;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SX_EJSAPI implements IBridgeImpl {
    static String url;

    public static String RegisterName = "moduleName";

    /**
     * Starts true and becomes false only when WeChat friends is picked in the share dialog. An
     * error, a cancel or a completed non-WeChat share sets it back to true, while a completed
     * WeChat share leaves it false.
     */
    public static boolean isWXCancel = true;
    public static boolean isWechat;
    /**
     * Callback of the latest startWXPay call. It is kept because sendReq returns before the
     * payment ends, and startWXPay itself answers cb only on failure.
     */
    public static Callback call;
    public static SX_ShareDialog dialog;

    //获取token
    public static void getToken(WebLoader webloader, EJSWebView webView, JSONObject nativeUIBean, Callback callback) {
        // The page receives an object with a single token field.
        JSONObject object = new JSONObject();
        try {
            object.put("token", SX_CommomUtils.getSXRequestToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callback.applySuccess(object);
    }


    //跳转浏览器下载
    public static void download(final WebLoader webloader, EJSWebView webView, JSONObject nativeUIBean, final Callback callback) {
        try {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(nativeUIBean.optString("url"));
            intent.setData(content_url);
            // The chooser lets the user pick the app that opens the URL. Any exception from
            // parsing or from the launch is only logged, so the callback below reports success
            // either way.
            webloader.getPageControl().getActivity().startActivity(Intent.createChooser(intent, ""));
        } catch (Exception e) {
            e.printStackTrace();
        }
        callback.applySuccess();
    }

    //分享
    public static void share(final WebLoader webLoader, EJSWebView webView, JSONObject nativeUIBean, Callback callback) {
        try {
            final String url = nativeUIBean.optString("url");
            final String title = nativeUIBean.optString("title");
            final String description = nativeUIBean.optString("description");
            Log.i("kkk", "share url: " + url);
            dialog = new SX_ShareDialog(webLoader.getPageControl().getContext());
            dialog.setListener(new SX_ShareDialog.OnShareListener() {
                @Override
                public void onShare(String platform) {
                    if (Wechat.NAME.equals(platform)) {
                        isWechat = true;
                        isWXCancel = false;
                    } else {
                        isWechat = false;
                        isWXCancel = true;
                    }
                    SX_CommomUtils.share(webLoader.getPageControl().getActivity(), platform, title, description, url, new PlatformActionListener() {
                        @Override
                        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                            // Here platform is the Platform object of the result, so its name is
                            // compared. A finished WeChat share shows no toast and leaves
                            // isWXCancel false.
                            if (!Wechat.NAME.equals(platform.getName())) {
                                Toaster.show(webLoader.getPageControl().getActivity(), "");
                                isWXCancel = true;
                            }
                        }

                        @Override
                        public void onError(Platform platform, int i, Throwable throwable) {
                            isWXCancel = true;
                        }

                        @Override
                        public void onCancel(Platform platform, int i) {
                            isWXCancel = true;
                        }
                    });
                    dialog.dismiss();
                }
            });
            dialog.show();
            // Success is reported as soon as the dialog appears, not when a share finishes. An
            // exception before this line leaves the callback unanswered.
            callback.applySuccess();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }






    // 微信支付
    private static String buildTransaction(final String type) {
        return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    public static void startWXPay(WebLoader webLoader, EJSWebView webView, JSONObject nativeUIBean, Callback cb) {
        try {
            call = cb;
            IWXAPI msgApi = WXAPIFactory.createWXAPI(webLoader.getPageControl().getActivity(), "");
            boolean isPaySupported = msgApi.getWXAppSupportAPI() >= Build.PAY_SUPPORTED_SDK_INT;
            if (!isPaySupported) {
                // Fails early when the installed WeChat reports an API level below the one needed
                // for payment.
                cb.applyFail("该手机不支持微信支付!");
            } else {
                PayReq request = new PayReq();
                request.appId = "";
                // getString throws JSONException for any missing field. The catch below turns that
                // into applyFail with its message, so no request is sent with partial data.
                request.partnerId = nativeUIBean.getString("partnerid");
                request.prepayId = nativeUIBean.getString("prepayid");
                request.nonceStr = nativeUIBean.getString("noncestr");
                request.timeStamp = nativeUIBean.getString("timestamp");
                request.packageValue = nativeUIBean.getString("package");
                request.sign = nativeUIBean.getString("sign");
                request.extData = "app data";
                Log.i("kkk", "正常调起支付");
                msgApi.sendReq(request);
            }
        } catch (Exception e) {
            Log.e("kkk", e.getMessage() + "");
            e.printStackTrace();
            cb.applyFail(e.getMessage() + "");
        }
    }

}
