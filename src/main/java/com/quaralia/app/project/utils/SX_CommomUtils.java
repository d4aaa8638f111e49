/*
 * Shared static helpers: a request token for the bridge, opening a local H5 page through the
 * plugin manager, an 18-character code check, the notification-permission check, ShareSDK sharing
 * and the app version. share is the path SX_EJSAPI uses. It configures OnekeyShare, and saveLogo
 * supplies the image by writing the launcher icon as a JPEG named after the app version, reusing
 * that file once it exists. The class holds no fields, so every method works only on its arguments
 * and the given context.
 */
package com.quaralia.app.project.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationManagerCompat;
import android.util.Log;

import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.quaralia.app.R;
import com.quaralia.app.project.restapi.SX_ApiCall;
import com.quaralia.core.net.SimpleRequest;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.util.file.FileUtil;
import com.quaralia.core.util.security.EncryptUtil;
import com.quaralia.plugin.manager.PluginManager;
import com.quaralia.ui.widget.toast.Toaster;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class SX_CommomUtils {


    /**
     * Called by the bridge's getToken handler, which passes the result on to the web page.
     */
    public static String getSXRequestToken() {
        return EncryptUtil.encrypt("", "");
    }


    /**
     * 打开本地页面
     *
     * @param pageurl
     */
    public static void openLocalH5(final Context context, String pageurl) {
        // The empty check comes first but cannot throw on null, because equals is called on the
        // literal.
        if ("".equals(pageurl) || pageurl == null) {
            Log.i("kkk", "openLocalH5: h5页面地址为空");
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("pageurl", pageurl);
        // Asks the EJS plugin to open the page in a new view. Only after that succeeds is the
        // request below fired, and its result is ignored either way.
        PluginManager.getInstance().invoke(context, "ejs.provider.openNewPage", map, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject object) {
                new SimpleRequest(SX_ApiCall.get_DianJi("32"), new ResponseCallback<JsonObject>() {
                    @Override
                    public void onFailure(int errorCode, @Nullable String msg, @Nullable JsonObject errorData) {

                    }

                    @Override
                    public void onResponse(JsonObject object) {

                    }
                }).call();
            }

            @Override
            public void onFailure(int errorCode, @Nullable String msg, @Nullable JsonObject errorData) {
                // msg is nullable, and whatever the plugin reports is shown as it is.
                Toaster.show(context, msg);
            }
        });
    }

    /**
     * 校验18位代码是否合法
     *
     * @param Ai 待校验的代码
     * @return 是否合法
     */
    public static boolean isValid(String Ai) {
        // A null code throws NullPointerException here rather than returning false.
        if (Ai.equals("")) {
            return false;
        }
        if (Ai.length() == 18) {
            // Holds 31 allowed characters: the digits plus capitals without I, O, S, V and Z. Each
            // character's value is its index, which ValMap records.
            char[] valCodeArr = "0123456789ABCDEFGHJKLMNPQRTUWXY".toCharArray();
            Map<Character, Integer> ValMap = new HashMap<Character, Integer>();
            for (int i = 0; i < "0123456789ABCDEFGHJKLMNPQRTUWXY".length(); i++) {
                ValMap.put(valCodeArr[i], i);
            }
            char[] ai = Ai.toCharArray();
            // The check character is tested before the loop, so a bad one fails fast.
            if ("0123456789ABCDEFGHJKLMNPQRTUWXY".indexOf(ai[17]) == -1) {
                return false;
            }
            int[] wi = {};
            int sum = 0;
            for (int i = 0; i < 17; i++) {
                if ("0123456789ABCDEFGHJKLMNPQRTUWXY".indexOf(ai[i]) == -1) {
                    return false;
                }
                sum += ValMap.get(ai[i]) * wi[i];
            }
            // 计算出校验码所在数组的位置
            int a = (31 - (sum % 31)) % 31;
            // The Integer from the map is unboxed, so this compares values rather than references.
            return ValMap.get(ai[17]) == a;
        }
        return false;
    }

    /**
     * 检查是否获取通知权限
     *
     * @param context
     */
    public static boolean checkNotifySetting(Context context) {
        // 判断系统通知是否开启（判断是否有通知权限）
        NotificationManagerCompat manager = NotificationManagerCompat.from(context);
        // Reports whether notifications are enabled for the app as a whole, and logs the device
        // model and OS version when they are.
        boolean isOpened = manager.areNotificationsEnabled();
        if (isOpened) {
            //已经被打开
            Log.i("kkk", "checkNotifySetting: 通知权限已经被打开"
                    + "\n手机型号:" + Build.MODEL
                    + Build.VERSION.SDK
                    + Build.VERSION.RELEASE);
            return true;
        } else {
            //还没有开启通知权限，点击去开启
            Log.i("kkk", "还没有开启通知权限，点击去开启");
            return false;
        }
    }


    public static String getDeviceType(String platform) {
        if (platform.toLowerCase().contains("")) {
            return "2";
        } else if (platform.toLowerCase().contains("")) {
            return "3";
        } else if (platform.toLowerCase().contains("")) {
            return "4";
        }
        return "5";
    }

    public static void share(Context context, String platform, String title, String description, String webUrl, PlatformActionListener listener) {
        OnekeyShare oks = new OnekeyShare();
        // A null platform leaves OnekeyShare without a fixed target.
        if (platform != null) {
            oks.setPlatform(platform);
        }
        oks.disableSSOWhenAuthorize();
        oks.setTitle(title);
        oks.setTitleUrl(webUrl);
        // path is null when the logo could not be written, and it is passed on unchanged.
        String path = saveLogo(context);
        oks.setImagePath(path);
        // Sina Weibo gets the link appended to the text instead of a separate URL; for description
        // d and link u, the text is du.
        if (!SinaWeibo.NAME.equals(platform)) {
            oks.setUrl(webUrl);
            oks.setText(description);
        } else {
            oks.setText(description + webUrl);
        }
        oks.setCallback(listener);
        oks.show(context);
    }

    private static String saveLogo(Context context) {
        File filePath = new File(FileUtil.getDirPath());
        if (!filePath.exists()) {
            if (!filePath.mkdirs()) {
                // A failed mkdirs only shows a toast. The write below then throws, and the method
                // returns null.
                Toaster.show(context, "");
            }
        }
        // Version name v gives v_share.jpg, so a new version writes a fresh file while the same
        // version reuses the existing one.
        String fileName = getAppVersion(context) + "_share.jpg";
        File file = new File(filePath, fileName);
        if (file.exists()) {
            return FileUtil.getDirPath() + fileName;
        }

        Bitmap src = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
        Bitmap bitmap;
        if (src != null) {
            try {
                bitmap = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                // The canvas is filled white first so that transparent parts of the icon come out
                // white in the JPEG, which keeps no alpha.
                canvas.drawColor(Color.WHITE);
                canvas.drawBitmap(src, 0, 0, null);
                OutputStream fOut = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                fOut.close();
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }

            return file.getAbsolutePath();
        }

        return null;
    }

    /**
     * App版本号
     *
     * @param context 上下文
     * @return
     */
    public static String getAppVersion(Context context) {
        PackageManager packageManager = context.getPackageManager();
        // Stays empty when the package lookup fails.
        String versionName = "";
        try {
            versionName = packageManager.getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

}
