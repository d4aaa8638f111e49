/*
 * Launch screen that shows a splash image and then hands off to login, the main screen, a lock
 * screen or a plugin page, as InitPresenter chooses. The presenter is created only after storage
 * permission is granted, either here in onCreate or in onRequestPermissionsResult. After the first
 * run, a skip label counts down on a Timer whose task is moved to the UI thread. The timer is
 * cancelled and the presenter destroyed in onDestroy.
 */
package com.quaralia.app.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.quaralia.app.R;
import com.quaralia.app.contract.init.InitPresenterApi;
import com.quaralia.app.contract.init.InitView;
import com.quaralia.app.presenter.InitPresenter;
import com.quaralia.app.widget.sendto.SendFileSession;
import com.quaralia.app.widget.sendto.SendToActivity;
import com.quaralia.core.config.SharedPrefs;
import com.quaralia.core.application.AppManager;
import com.quaralia.core.application.ImageOptionsHelper;
import com.quaralia.core.util.device.ActivityUtil;
import com.quaralia.core.util.device.KeyboardUtils;
import com.quaralia.plugin.manager.PluginManager;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.component.lockfinger.util.FingerLockUtil;
import com.quaralia.ui.component.lockfinger.activity.FingerLoginActivity;
import com.quaralia.ui.component.lockpattern.util.GestureLockUtil;
import com.quaralia.ui.component.lockpattern.activity.GestureLoginActivity;
import com.quaralia.ui.widget.dialog.AlertDialogUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 应用入口页面
 */
public class InitActivity extends FrmBaseActivity implements InitView {
    @BindView(R.id.tv_skip)
    TextView tv_skip;
    @BindView(R.id.iv_init)
    ImageView iv_init;
    @BindView(R.id.rl_skip)
    RelativeLayout rl_skip;


    private InitPresenterApi presenter;
    /**
     * Cancelled in onDestroy so the task cannot touch views once the activity is gone.
     */
    private Timer skipTimer = new Timer();
    /**
     * Number of ticks before the skip label is hidden; each tick lowers it by one.
     */
    private int skipCountdown = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        boolean finish = false;
        int flags = getIntent().getFlags();
        // The activity was relaunched into a task that already exists, either brought to the front
        // or started from the launcher when it is not the task root. If AppManager reports no
        // restart is needed, this copy closes and the running screens stay as they are.
        if ((flags & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0 ||
                (!this.isTaskRoot() && getIntent().hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(getIntent().getAction()))) {
            if (!AppManager.getInstance().needRestart()) {
                finish = true;
            }
        }
        // super.onCreate must run even when closing at once, since Android throws if an activity's
        // onCreate does not call it.
        super.onCreate(savedInstanceState);
        if (finish) {
            finish();
            return;
        }
        initView();

        // Without storage permission the presenter is not started here; onRequestPermissionsResult
        // starts it once the user answers.
        if (!ActivityUtil.hasPermission(getContext(), ActivityUtil.PERMISSION_STORAGE)) {
            ActivityUtil.requestPermission(getContext(), ActivityUtil.PERMISSION_STORAGE, ActivityUtil.REQUEST_STORAGE);
        } else {
            presenter = new InitPresenter(pageControl, this);
            presenter.start();
        }
    }


    public void initView() {
        setLayout(R.layout.sx_init_layout);
        // The splash is full screen, with no status-bar padding and no navigation bar.
        KeyboardUtils.setFullScreen(this, false);
        pageControl.setStatusBarPadding(false);
        pageControl.setStatusBarEnabled(false);
        pageControl.getNavBar().hide();
        // The splash image URL comes from config, and img_init_bg is shown while it loads or if it
        // fails.
        final String url = SharedPrefs.getConfigValue("android_qdy_url");
        ImageLoader.getInstance().displayImage(url, iv_init, ImageOptionsHelper.getImageOptions(0, R.mipmap.img_init_bg, true, true));
        //第一次进入应用不会有跳过按钮
        if(TextUtils.isEmpty(SharedPrefs.getConfigValue("key_isFirst"))){
            rl_skip.setVisibility(View.GONE);
        }else{
            // The first tick runs after 1.5 s and then every 1.5 s after that.
            skipTimer.schedule(skipTask,1500,1500);
        }
    }
    /**
     * Field initializers run when the object is constructed, so skipTask is already set when
     * initView schedules it, even though it is declared below.
     */
    TimerTask skipTask = new TimerTask() {
        @Override
        public void run() {
            // TimerTask.run executes on the Timer's background thread, so all view changes are
            // posted to the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Starting from 2, the tick at 1.5 s shows 1 and the tick at 3 s shows 0, then
                    // the timer is cancelled and the label hidden.
                    skipCountdown--;
                    tv_skip.setText("跳过 "+skipCountdown);
                    if(skipCountdown==0){
                        skipTimer.cancel();//取消倒计时
                        tv_skip.setVisibility(View.GONE);
                    }
                }
            });

        }
    };
    @OnClick({R.id.tv_skip})
    public void onClick(View v) {
        if(v.getId()==R.id.tv_skip){
            // A tap on the skip label only hides it.
            tv_skip.setVisibility(View.GONE);
        }
    }
    @Override
    public void navigateToLogin() {
        Intent intent = new Intent(InitActivity.this, LoginActivity.class);
        // Asks LoginActivity to check for updates, and passes on any extras this activity was
        // launched with.
        intent.putExtra("needCheckUpdate", true);
        if (getIntent().getExtras() != null) {//处理intent传递的参数
            intent.putExtras(getIntent().getExtras());
        }
        startActivity(intent);
        finish();
    }

    @Override
    public void navigateNext() {

        // The fingerprint lock takes priority over the gesture lock. In each branch, a pending
        // shared file from SendFileSession sends the user to SendToActivity instead of
        // MainActivity, with the lock screen placed first when a lock is on.
        if (FingerLockUtil.isOpen()) {
            if (SendFileSession.getInstance().hasFileUrl()) {
                FingerLoginActivity.go(InitActivity.this, SendToActivity.class);
            } else {
                FingerLoginActivity.go(InitActivity.this, MainActivity.class);
            }

        } else if (GestureLockUtil.isOpen()) {
            if (SendFileSession.getInstance().hasFileUrl()) {
                GestureLoginActivity.go(InitActivity.this, SendToActivity.class);
            } else {
                GestureLoginActivity.go(InitActivity.this, MainActivity.class);
            }
        } else {
            if (SendFileSession.getInstance().hasFileUrl()) {
                // With no lock, SendToActivity is opened directly and this activity closes before
                // returning.
                SendToActivity.go(getActivity());
                finish();
                return;
            } else {
                MainActivity.go(getContext(), false);
            }


        }
        finish();
    }

    @Override
    public void openPluginPage(String url) {
        // The URL is passed to the plugin under the key "pageurl", and the splash then closes.
        Map<String, String> params = new HashMap<>();
        params.put("pageurl", url);
        PluginManager.getInstance().invoke(this, "ejs.provider.openNewPage", params, null);
        finish();
    }

    @Override
    public void showError(String msg) {
        // Confirming the error dialog closes the activity, since startup cannot continue.
        AlertDialogUtils.showMessageDialog(this, this.getString(R.string.warn), msg, false, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the storage request started in onCreate is handled here.
        if (requestCode == ActivityUtil.REQUEST_STORAGE) {
            try {
                if (ActivityUtil.hasPermission(getContext(), ActivityUtil.PERMISSION_STORAGE)) {
                    // Saved in the field, so onDestroy calls destroy() on it.
                    presenter = new InitPresenter(pageControl, this);
                    presenter.start();
                } else {
                    // If permission was denied, the confirm action opens the app's permission
                    // settings and the other action just closes. The activity finishes either way,
                    // so the app must be started again after the grant.
                    AlertDialogUtils.showConfirmDialog(getContext(), null, this.getString(R.string.permission_storage), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityUtil.startPermissionSettings(getActivity());
                            InitActivity.this.finish();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            InitActivity.this.finish();
                        }
                    });
                }
            } catch (IllegalArgumentException e) {
                // An IllegalArgumentException raised while checking permission or showing the
                // dialog is only logged, and the activity stays open.
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        skipTimer.cancel();
        // The presenter is null if permission was never granted or the activity closed early in
        // onCreate.
        if (presenter != null) {
            presenter.destroy();
        }
    }

    @Override
    protected boolean enableSlidClose() {
        // Returns false, turning off the base activity's slide-close option for this screen.
        return false;
    }
}
