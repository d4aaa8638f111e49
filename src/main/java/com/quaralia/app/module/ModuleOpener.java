/*
 * Routes a tapped module entry to a scanner, an H5 page, the app center screen, a server-checked
 * page or a native activity, chosen in that order from the entry's menukey, h5Enter, androidEnter
 * and params. openModule is the entry point, and hasParam and getParamValue read the entry's
 * name/value params to pick branches and URLs. Every web page, whatever the branch, is opened
 * through openNewPage, which hands a map holding "pageurl" to a plugin provider. The held
 * ActivityControl supplies context, activity and fragment. After release() clears it, page opening
 * and the async failure toasts do nothing.
 */
package com.quaralia.app.module;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.quaralia.app.bean.ModuleLoadBean;
import com.quaralia.app.bean.ParamBean;
import com.quaralia.app.project.bean.SX_DYBean;
import com.quaralia.app.project.bean.SX_IsPayBean;
import com.quaralia.app.project.restapi.SX_ApiCall;
import com.quaralia.app.project.utils.SX_CommomUtils;
import com.quaralia.app.project.view.SX_AppCenterActivity;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.net.SimpleRequest;
import com.quaralia.core.config.SharedPrefs;
import com.quaralia.core.util.common.UserSession;
import com.quaralia.plugin.manager.PluginManager;
import com.quaralia.ui.baseactivity.control.ActivityControl;
import com.quaralia.ui.component.scan.ScanCaptureActivity;
import com.quaralia.ui.widget.dialog.alert.AlertDialogBuilder;
import com.quaralia.ui.widget.toast.Toaster;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ModuleOpener {
    /**
     * Host for every action here. release() sets it to null, and openNewPage and the request
     * failure callbacks check for null before using it.
     */
    private ActivityControl control;
    /**
     * Menukey value that sends an entry to the QR scanner instead of to any page or activity.
     */
    private final String scanKey = "scan";

    public ModuleOpener(ActivityControl control) {
        this.control = control;
    }


    /**
     * 打开模块
     */
    public void openModule(ModuleLoadBean moduleLoadBean) {
        // A null entry is ignored rather than raising an error.
        if (null == moduleLoadBean) {
            return;
        }

        // The scan key is checked first, so a scan entry opens the scanner even when it also has
        // h5Enter or androidEnter set.
        if (handleScanKey(moduleLoadBean.menukey)) {
            return;
        }

        // openH5Module returns true only when h5Enter is non-empty and a page was opened. All
        // native branches below run only when h5Enter is empty.
        if (!openH5Module(moduleLoadBean)) {
            // This fixed androidEnter label is not resolved as a class name. It opens the app
            // center screen for a result with request code 0.
            if ("应用中心".equals(moduleLoadBean.androidEnter)) {
                Intent intent = new Intent(control.getContext(), SX_AppCenterActivity.class);
                control.getActivity().startActivityForResult(intent, 0);
            } else if (hasParam(moduleLoadBean, "checksubscribe")) {
                // With a checksubscribe param, the keyword list decides the page. A non-empty list
                // opens subscribe_url and an empty list opens unsubscribe_url. A missing param
                // gives an empty page URL.
                new SimpleRequest(SX_ApiCall.getDingYueKeyWordList(), new ResponseCallback<List<SX_DYBean>>() {
                    @Override
                    public void onResponse(List<SX_DYBean> list) {
                        if (list.size() > 0) {
                            Map<String, String> param = new HashMap<>();
                            param.put("pageurl", getParamValue(moduleLoadBean, "subscribe_url"));
                            openNewPage(param);
                        } else {
                            Map<String, String> param = new HashMap<>();
                            param.put("pageurl", getParamValue(moduleLoadBean, "unsubscribe_url"));
                            openNewPage(param);
                        }
                    }

                    // Failure only shows the server's error text, and only while the opener has
                    // not been released.
                    public void onFailure(int errorCode, @Nullable String errorInfo, @Nullable JsonObject errorJson) {
                        if (control != null) {
                            Toaster.show(control.getContext(), errorInfo);
                        }
                    }
                }).call();

            } else {
                // Built before the checks below. It is null when androidEnter is empty or names no
                // loadable class, and then the startActivity steps below are skipped.
                Intent intent = createIntent(control.getContext(), moduleLoadBean);
                if (hasParam(moduleLoadBean, "isrengzhen")) {
                    // Only a stored value of exactly "1" counts as verified. A missing or
                    // different value shows the prompt, and the native screen is not opened on
                    // that path.
                    if (!"1".equals(SharedPrefs.getConfigValue("ejs_isrenzheng"))) {//未实名认证
                        AlertDialogBuilder alertDialog = new AlertDialogBuilder(control.getContext());
                        alertDialog.setTitle("提示");
                        alertDialog.setMessage("您未实名认证,请先进行实名认证");
                        alertDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The positive button opens the local H5 page at the configured
                                // identityauthor_url. The negative button only closes the dialog.
                                SX_CommomUtils.openLocalH5(control.getContext(), SharedPrefs.getConfigValue("identityauthor_url"));
                            }
                        });
                        alertDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });

                        alertDialog.create().show();
                    } else {//已实名认证
                        // For a verified user with checkpay, the server's payment state decides
                        // the page. An iszhifu of "1" opens pay_url, and any other value opens
                        // unpay_url. The native intent is never started on this path.
                        if (hasParam(moduleLoadBean, "checkpay")) {//是否需要判断时时计费是否交费
                            new SimpleRequest(SX_ApiCall.getSSJCisZF(), new ResponseCallback<SX_IsPayBean>() {
                                @Override
                                public void onResponse(SX_IsPayBean isPayBean) {
                                    if ("1".equals(isPayBean.getIszhifu())) {
                                        Map<String, String> param = new HashMap<>();
                                        param.put("pageurl", getParamValue(moduleLoadBean, "pay_url"));
                                        openNewPage(param);
                                    } else {
                                        Map<String, String> param = new HashMap<>();
                                        param.put("pageurl", getParamValue(moduleLoadBean, "unpay_url"));
                                        openNewPage(param);
                                    }
                                }

                                public void onFailure(int errorCode, @Nullable String errorInfo, @Nullable JsonObject errorJson) {
                                    if (control != null) {
                                        Toaster.show(control.getContext(), errorInfo);
                                    }
                                }
                            }).call();
                        } else {//已实名认证的原生操作
                            if (null != intent)
                                control.getContext().startActivity(intent);
                        }
                    }
                } else {//不需要实名认证
                    if (null != intent)
                        control.getContext().startActivity(intent);
                }
            }
        } else {//加载成功
            // When an H5 page opened and the entry has modeltype, that value is reported through
            // get_DianJi. Both callbacks are empty, so the result and any failure are ignored.
            if (hasParam(moduleLoadBean, "modeltype")) {
                new SimpleRequest(SX_ApiCall.get_DianJi(getParamValue(moduleLoadBean, "modeltype")), new ResponseCallback<JsonObject>() {
                    @Override
                    public void onResponse(JsonObject response) {

                    }

                    @Override
                    public void onFailure(int errorCode, @Nullable String errorInfo, @Nullable JsonObject errorJson) {

                    }
                }).call();
            }
        }
    }

    /**
     * 判断模块是否需要判断参数存在
     */
    private boolean hasParam(ModuleLoadBean module, String paramaName) {
        // Linear scan by exact name. An empty list returns false.
        if (module.params.size() == 0) {
            return false;
        }
        for (int i = 0; i < module.params.size(); i++) {
            if (paramaName.equals(module.params.get(i).name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取模块参数的值
     */
    private String getParamValue(ModuleLoadBean module, String paramaName) {
        // Returns the value of the first param whose name matches, so params (a,1),(a,2) give "1"
        // for "a". When there is no match it returns "", so callers open a page with an empty URL
        // instead of failing.
        if (module.params.size() == 0) {
            return "";
        }
        for (int i = 0; i < module.params.size(); i++) {
            if (paramaName.equals(module.params.get(i).name)) {
                return module.params.get(i).value;
            }
        }
        return "";
    }

    /**
     * 打开模块
     */
    private boolean openH5Module(ModuleLoadBean moduleLoadBean) {
        //打开一个H5
        if (!TextUtils.isEmpty(moduleLoadBean.h5Enter)) {
            // Every param of the entry is appended to the h5Enter URL as a query pair.
            String url = appendParams(moduleLoadBean.h5Enter, moduleLoadBean.params);
            Map<String, String> param = new HashMap<>();
            param.put("pageurl", url);
            openNewPage(param);
            return true;
        }
        return false;
    }

    /**
     * 打开网页
     */
    public void openPage(String url, boolean splash) {
        // Empty or null URLs open nothing.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Map<String, String> param = new HashMap<>();
        param.put("pageurl", url);
        if (splash) {
            // With splash set, the plugin also receives pagestyle "2" next to pageurl.
            param.put("pagestyle", "2");
        }
        openNewPage(param);
    }

    /**
     * Single path for opening pages. It invokes the ejs openNewPage provider with the given map,
     * does nothing once control is released, and on failure shows the error text through control.
     */
    private void openNewPage(Map<String, String> param) {
        if (control == null) {
            return;
        }
        PluginManager.getInstance().invoke(control.getContext(), "ejs.provider.openNewPage", param, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject jsonObject) {
            }

            @Override
            public void onFailure(int errorCode, @Nullable String errorInfo, @Nullable JsonObject errorJson) {
                if (control != null) {
                    control.toast(errorInfo);
                }
            }
        });
    }


    /**
     * 构造跳转INTENT
     */
    public Intent createIntent(Context context, ModuleLoadBean mlb) {
        if (null == mlb) {
            return null;
        }
        Class c = null;
        if (!TextUtils.isEmpty(mlb.androidEnter)) {
            try {
                // androidEnter must be a fully qualified class name. If the class is not found,
                // the stack trace is printed and null is returned.
                c = Class.forName(mlb.androidEnter);
                return buildIntent(context, c, mlb.params);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 构造跳转INTENT
     */
    public Intent buildIntent(Context context, Class c, List<ParamBean> params) {
        Intent intent = null;
        if (null != c) {
            // A null class yields a null intent, which callers treat as nothing to start.
            intent = new Intent(context, c);
            if (null != params) {
                for (ParamBean param : params) {
                    // Each param becomes a String extra under its name. A repeated name keeps the
                    // last value, because putExtra replaces the key.
                    intent.putExtra(param.name, param.value);
                }
            }
        }
        return intent;
    }

    /**
     * 拼接URL
     */
    private String appendParams(String url, List<ParamBean> params) {
        // Example: "page.html" with params a=1, b=2 builds suffix "&a=1&b=2". There is no "?", so
        // the first "&" becomes "?", giving "page.html?a=1&b=2". A URL already holding "?" gets
        // the suffix unchanged.
        if (!TextUtils.isEmpty(url) && params != null) {
            String suffix = "";
            for (ParamBean param : params) {
                suffix += "&" + param.name + "=" + param.value;
            }
            url += url.contains("?") ? suffix : suffix.replaceFirst("&", "?");
        }
        return url;
    }

    /**
     * 处理一些menukey
     *
     * @return 是否处理
     */
    private boolean handleScanKey(String menukey) {
        // TextUtils.equals handles null, so a null menukey simply returns false.
        if (TextUtils.equals(menukey, scanKey)) {
            startScan();
            return true;
        }
        return false;
    }

    /**
     * 打开扫码
     */
    public void startScan() {
        // The fragment is preferred so that the scan result is delivered to it. The activity is
        // used otherwise, and with neither present nothing starts.
        if (control.getFragment() != null) {
            ScanCaptureActivity.go(control.getFragment());
        } else if (control.getActivity() != null) {
            ScanCaptureActivity.go(control.getActivity());
        }
    }

    /**
     * 扫描结果
     */
    public void handleScanResult(String result) {
        if (!TextUtils.isEmpty(result)) {
            // With the ccim plugin enabled, the scanned text is first offered to its provider as a
            // goOtherClientLogin request.
            if (UserSession.getInstance().isPluginEnabled("ccim")) {
                Map<String, String> param = new HashMap<>();
                param.put("method", "goOtherClientLogin");
                param.put("qrcoderesult", result);
                PluginManager.getInstance().invoke(control.getContext(), "ccim.provider.openNewPage", param, new ResponseCallback<JsonObject>() {
                    @Override
                    public void onResponse(JsonObject jsonObject) {

                    }

                    // If the ccim provider fails, the scanned text is opened as a page URL
                    // instead.
                    @Override
                    public void onFailure(int errorCode, @Nullable String errorInfo, @Nullable JsonObject errorJson) {
                        //失败就直接打开网页
                        Map<String, String> param = new HashMap<>();
                        param.put("pageurl", result);
                        openNewPage(param);
                    }
                });
            } else {
                // Without the ccim plugin, the scanned text is opened directly as a page URL.
                Map<String, String> param = new HashMap<>();
                param.put("pageurl", result);
                openNewPage(param);
            }
        }
    }

    /**
     * Drops the host reference. openNewPage and the async failure callbacks then skip their work,
     * but startScan and handleScanResult still dereference control.
     */
    public void release() {
        if (control != null) {
            control = null;
        }
    }
}
