package com.quaralia.ui.baseactivity.control;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.quaralia.app.R;
import com.quaralia.ui.baseactivity.BaseFragment;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.widget.toast.Toaster;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * The control of one page (an activity or a fragment): its base layout (root_layout holding the nav
 * bar and the content area), the nav bar, the status page, the loading dialog, the status bar style
 * and the calls to cancel when the page is destroyed.
 */
public class ActivityControl {

    private Activity activity;

    private Fragment fragment;

    private NbListener nbListener;

    private LinearLayout rootView;

    private FrameLayout contentView;

    private NbBar navBar;

    private StatusControl statusControl;

    private ProgressDialog loadingDialog;

    private boolean statusBarPadding = true;

    private List<Call<?>> calls = new ArrayList<>();

    public ActivityControl(FrmBaseActivity activity) {
        this(activity, null, activity, 0);
    }

    public ActivityControl(BaseFragment fragment, int pageStyle) {
        this(fragment.getActivity(), fragment, fragment, pageStyle);
    }

    private ActivityControl(Activity activity, Fragment fragment, NbListener nbListener, int pageStyle) {
        this.activity = activity;
        this.fragment = fragment;
        this.nbListener = nbListener;
        rootView = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.frm_base_layout, null);
        contentView = (FrameLayout) rootView.findViewById(R.id.frm_content);
        // pageStyle 2: a search nav bar; -1: the bar is there but hidden.
        navBar = pageStyle == 2 ? new SearchNbBar(activity, nbListener) : new NbBar(activity, nbListener);
        rootView.addView(navBar.getView(), 0);
        if (pageStyle == -1) {
            navBar.hide();
        }
        applyStatusBarPadding();
    }

    public Context getContext() {
        return activity;
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * The fragment that owns this control, null for an activity's control.
     */
    public Fragment getFragment() {
        return fragment;
    }

    public NbListener getNbListener() {
        return nbListener;
    }

    public View getRootView() {
        return rootView;
    }

    /**
     * The area that setLayout inflates into.
     */
    public FrameLayout getContentView() {
        return contentView;
    }

    public NbBar getNavBar() {
        return navBar;
    }

    public void setTitle(String title) {
        navBar.getViewHolder().tvTitle.setText(title);
    }

    public void setBackEnabled(boolean enabled) {
        navBar.getViewHolder().nbBack.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    public void setToolbarEnabled(boolean enabled) {
        if (enabled) {
            navBar.show();
        } else {
            navBar.hide();
        }
    }

    public void toast(String msg) {
        Toaster.show(activity, msg);
    }

    public void showLoading() {
        showLoading(null);
    }

    public void showLoading(String msg) {
        if (activity.isFinishing()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(activity);
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        loadingDialog.setMessage(msg);
        loadingDialog.show();
    }

    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * The status page over the content area; made on first use unless setStatusControl gave one.
     */
    public StatusControl getStatusPage() {
        if (statusControl == null) {
            statusControl = new StatusControl(this, contentView, null);
            contentView.addView(statusControl.getStatusView());
        }
        return statusControl;
    }

    public void setStatusControl(StatusControl statusControl) {
        this.statusControl = statusControl;
    }

    /**
     * false: the window's status bar turns translucent and the page draws under it.
     */
    public void setStatusBarEnabled(boolean enabled) {
        Window window = activity.getWindow();
        if (enabled) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        applyStatusBarPadding();
    }

    public boolean isStatusBarTranslucent() {
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0;
    }

    /**
     * true (the default): under a translucent status bar the nav bar is padded by the status bar
     * height, so it reaches under the status bar and its content stays below it.
     */
    public void setStatusBarPadding(boolean padding) {
        statusBarPadding = padding;
        applyStatusBarPadding();
    }

    private void applyStatusBarPadding() {
        int top = statusBarPadding && isStatusBarTranslucent() ? getStatusBarHeight() : 0;
        navBar.getView().setPadding(0, top, 0, 0);
    }

    public int getStatusBarHeight() {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * Dark status bar icons for a light page, light icons otherwise.
     */
    public void setStatusBarFontIconDark(boolean dark) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = activity.getWindow().getDecorView();
            int flags = decor.getSystemUiVisibility();
            if (dark) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decor.setSystemUiVisibility(flags);
        }
    }

    /**
     * Re-applies the status bar icons: light while the page's nav bar is transparent (white text),
     * dark otherwise.
     */
    public void updateStatusBar(boolean navBarTransparent) {
        setStatusBarFontIconDark(!navBarTransparent);
    }

    /**
     * The call is cancelled when the page is destroyed, so its callback never comes.
     */
    public void addCall(Call<?> call) {
        calls.add(call);
    }

    public void onDestroy() {
        for (Call<?> call : calls) {
            call.cancel();
        }
        calls.clear();
        hideLoading();
    }
}
