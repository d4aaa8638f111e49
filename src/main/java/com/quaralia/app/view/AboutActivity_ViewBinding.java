/*
 * ButterKnife binding for AboutActivity. The constructor looks up each required view in source,
 * assigns the five annotated fields and installs debouncing listeners that call the four @OnClick
 * methods. unbind reverses this by nulling the fields and detaching the listeners, and may succeed
 * only once per binding. The listener views are kept in fields only so unbind can reach them.
 */
package com.quaralia.app.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quaralia.app.R;
import com.quaralia.ui.widget.BadgeView;

public class AboutActivity_ViewBinding implements Unbinder {
    private AboutActivity target;

    private View updateLogsView;
    private View shareView;
    private View checkUpdateView;
    private View debugIconView;

    @UiThread
    public AboutActivity_ViewBinding(final AboutActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or the view has another type; the
        // quoted text names the field in that error.
        target.tvVersion = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'tvVersion'", TextView.class);
        target.tvBadge = Utils.findRequiredViewAsType(source, R.id.tv_tips, "field 'tvBadge'", BadgeView.class);
        target.tvNoupdate = Utils.findRequiredViewAsType(source, R.id.tv_noupdate, "field 'tvNoupdate'", TextView.class);
        target.tvProvision = Utils.findRequiredViewAsType(source, R.id.tv_provision, "field 'tvProvision'", TextView.class);
        // rl_updateLogs is both a bound field and a click target, so it is looked up once, cast
        // for the field and reused for its listener.
        View view = Utils.findRequiredView(source, R.id.rl_updateLogs, "field 'rlUpdateLogs' and method 'goShowUpdateLogs'");
        target.rlUpdateLogs = Utils.castView(view, R.id.rl_updateLogs, "field 'rlUpdateLogs'", RelativeLayout.class);
        this.updateLogsView = view;
        // ButterKnife's debouncing listener ignores further clicks until the main thread has
        // finished with the current one, so a double tap calls the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.goShowUpdateLogs();
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_share, "method 'openPrivacy'");
        this.shareView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.openPrivacy();
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_update, "method 'checkUpdate'");
        this.checkUpdateView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.checkUpdate();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_icon, "method 'showDebug'");
        this.debugIconView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.showDebug();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // Copying target locally lets the check and the clearing happen together; a second unbind
        // finds null and throws.
        AboutActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.tvVersion = null;
        target.tvBadge = null;
        target.tvNoupdate = null;
        target.tvProvision = null;
        target.rlUpdateLogs = null;

        // Detaching the listeners removes the views' references back to the activity.
        this.updateLogsView.setOnClickListener(null);
        this.updateLogsView = null;
        this.shareView.setOnClickListener(null);
        this.shareView = null;
        this.checkUpdateView.setOnClickListener(null);
        this.checkUpdateView = null;
        this.debugIconView.setOnClickListener(null);
        this.debugIconView = null;
    }
}
