/*
 * About screen. It shows provision text built from string resources and checks for an update
 * silently on open and with feedback on tap. It opens the privacy and update-log pages through the
 * plugin provider, and opens ConfigActivity after ten quick taps on the icon. One UpdateChecker is
 * created lazily and reused by every check until onDestroy releases it. Views and click wiring
 * come from AboutActivity_ViewBinding.
 */
package com.quaralia.app.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.quaralia.app.R;
import com.quaralia.app.bean.UpdateBean;
import com.quaralia.app.module.UpdateChecker;
import com.quaralia.app.module.UpdateConstants;
import com.quaralia.core.config.SharedPrefs;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.util.common.UserSession;
import com.quaralia.core.util.reflect.ResManager;
import com.quaralia.plugin.manager.PluginManager;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.widget.BadgeView;
import com.quaralia.ui.widget.toast.Toaster;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

public class AboutActivity extends FrmBaseActivity {
    @BindView(R.id.tv_version)
    TextView tvVersion;
    @BindView(R.id.tv_tips)
    BadgeView tvBadge;
    @BindView(R.id.tv_noupdate)
    TextView tvNoupdate;
    @BindView(R.id.tv_provision)
    TextView tvProvision;
    @BindView(R.id.rl_updateLogs)
    RelativeLayout rlUpdateLogs;

    /**
     * Counts icon taps; debugHandler resets it to 0 one second after the last tap, so only rapid
     * taps add up.
     */
    private int clickCount = 0;
    private Handler debugHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            clickCount = 0;
        }
    };
    /**
     * Reused across checkForUpdate calls; its showNoUpdateTip flag is overwritten on every call.
     */
    private UpdateChecker updateManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.wpl_about_activity);
        setTitle(getString(R.string.about_title));
        UserSession.getInstance().getPlatformVersion().compareTo("7.2");
        tvVersion.setText("");
        tvProvision.setText(buildProvisionText());
        // The badge starts hidden and appears only after a check reports a new version.
        tvBadge.hide();
        checkForUpdate(true);
    }

    @OnClick(R.id.rl_share)
    public void openPrivacy() {
        // The page url comes from the config value "conceal_url"; if the provider fails, its
        // message is shown as a toast.
        Map<String, String> map = new HashMap<>();
        map.put("pageurl", SharedPrefs.getConfigValue("conceal_url"));
        PluginManager.getInstance().invoke(pageControl.getContext(), "ejs.provider.openNewPage", map, new
                ResponseCallback<JsonObject>() {
                    @Override
                    public void onResponse(JsonObject response) {

                    }

                    @Override
                    public void onFailure(int statusCode, @Nullable String msg, @Nullable JsonObject extra) {
                        Toaster.show(pageControl.getContext(), msg);
                    }
                });
    }

    @OnClick(R.id.rl_update)
    public void checkUpdate() {
        checkForUpdate(false);
    }

    @OnClick(R.id.iv_icon)
    public void showDebug() {
        // Each tap cancels the pending reset and schedules a new one 1000 ms later. The count is
        // checked before it is incremented, so the tenth quick tap sees 9 and opens
        // ConfigActivity. Later taps see 10 or more and do nothing until a pause resets the count.
        debugHandler.removeMessages(0);
        debugHandler.sendEmptyMessageDelayed(0, 1000);
        if (clickCount == 9) {
            ConfigActivity.go(getContext());
        }
        clickCount++;
    }

    @OnClick(R.id.rl_updateLogs)
    public void goShowUpdateLogs() {
        Map<String, String> map = new HashMap<>();
        String baseUrl = pageControl.getContext().getString(R.string.platform_url);
        baseUrl = baseUrl.substring(0, baseUrl.indexOf("") + 4);
        map.put("pageurl", baseUrl + UpdateConstants.UPDATE_LOG_PATH);
        PluginManager.getInstance().invoke(pageControl.getContext(), "ejs.provider.openNewPage", map, new
                ResponseCallback<JsonObject>() {

                    @Override
                    public void onResponse(JsonObject response) {

                    }

                    @Override
                    public void onFailure(int statusCode, @Nullable String msg, @Nullable JsonObject extra) {
                        if (pageControl != null) {
                            pageControl.toast(msg);
                        }
                    }
                });
    }

    /**
     * Replaces each %name% pair with the string resource called name, found through ResManager; an
     * unknown name (id 0) becomes an empty string. Example: "Read %terms% now" with resource terms
     * = "Terms" gives "Read Terms now". A lone % with no partner stays as it is, and any exception
     * returns the text replaced so far.
     */
    private String buildProvisionText() {
        String provision = getString(R.string.about_provision);
        if (TextUtils.isEmpty(provision)) {
            return "";
        }
        StringBuilder sb = new StringBuilder(provision);
        try {
            int index = sb.indexOf("%");
            int endIndex = sb.indexOf("%", index + 1);
            while (index > -1 && endIndex > index) {
                int strId = ResManager.getStringInt(sb.substring(index + 1, endIndex));
                String value = strId == 0 ? "" : getString(strId);
                sb.replace(index, endIndex + 1, value);
                // The search restarts from the beginning because each replacement changes the text
                // length; a '%' inside an inserted value is scanned as well.
                index = sb.indexOf("%");
                endIndex = sb.indexOf("%", index + 1);
            }
        } catch (Exception e) {
        }
        return sb.toString();
    }

    /**
     * silence is true on open and false on tap. A silent check shows no loading dialog, no
     * no-update tip and no update dialog. Both modes update the badge and the no-update label.
     */
    private void checkForUpdate(boolean silence) {
        if (pageControl != null) {
            if (updateManager == null) {
                updateManager = new UpdateChecker(pageControl);
                updateManager.setIgnoreCancel(true);
                updateManager.setShowProgress(true);
            }
        }
        updateManager.setShowNoUpdateTip(!silence);
        // Returning while a request is in flight stops a second tap from starting a parallel
        // check; the showNoUpdateTip value from this call stays set.
        if (updateManager.isChecking()) {
            return;
        }
        if (!silence) {
            showLoading(getString(R.string.about_checkupdate));
        }
        updateManager.requestUpdate(new ResponseCallback<UpdateBean>() {
            @Override
            public void onResponse(UpdateBean response) {
                hideLoading();
                if (updateManager.hasNewVersion()) {
                    tvBadge.setVisibility(View.VISIBLE);
                    tvNoupdate.setVisibility(View.GONE);
                } else {
                    tvBadge.setVisibility(View.GONE);
                    tvNoupdate.setVisibility(View.VISIBLE);
                }
                if (!silence) {
                    updateManager.showUpdateDialog();
                }
            }

            @Override
            public void onFailure(int statusCode, @Nullable String msg, @Nullable JsonObject extra) {
                if (pageControl != null) {
                    hideLoading();
                    pageControl.toast(msg);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the handler queue drops any pending tap-count reset. pageControl is nulled,
        // which the failure callbacks above check before use.
        if (debugHandler != null) {
            debugHandler.removeCallbacksAndMessages(null);
            debugHandler = null;
        }
        if (updateManager != null) {
            updateManager.release();
            updateManager = null;
        }
        if (pageControl != null) {
            pageControl = null;
        }
    }

    public static void go(Context context) {
        Intent intent = new Intent(context, AboutActivity.class);
        context.startActivity(intent);
    }
}
