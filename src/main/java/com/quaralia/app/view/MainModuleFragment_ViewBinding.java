/*
 * Connects MainModuleFragment's @BindView fields and its edit-card click handler to views found
 * under a given root view, and undoes this on unbind. The constructor looks up each required id,
 * failing if a view is missing or of the wrong type, and keeps the edit button so that unbind can
 * remove its listener.
 */
package com.quaralia.app.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quaralia.app.R;
import com.quaralia.ui.widget.ObservableScrollView;
import com.youth.banner.Banner;

public class MainModuleFragment_ViewBinding implements Unbinder {

    /**
     * Set to null on unbind, which marks this binding as used up.
     */
    private MainModuleFragment target;

    /**
     * Kept only so unbind can detach the click listener.
     */
    private View editCardView;

    @UiThread
    public MainModuleFragment_ViewBinding(final MainModuleFragment target, View source) {
        this.target = target;

        target.llSloganParent = Utils.findRequiredViewAsType(source, R.id.ll_slogan, "field 'llSloganParent'", LinearLayout.class);
        target.llNbbarParent = Utils.findRequiredViewAsType(source, R.id.ll_nbbar, "field 'llNbbarParent'", LinearLayout.class);
        target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", TextView.class);
        target.tvWeek = Utils.findRequiredViewAsType(source, R.id.tv_week, "field 'tvWeek'", TextView.class);
        target.ivBg = Utils.findRequiredViewAsType(source, R.id.iv_bg, "field 'ivBg'", ImageView.class);
        target.llContainer = Utils.findRequiredViewAsType(source, R.id.ll_sx_container, "field 'llContainer'", LinearLayout.class);
        target.sv = Utils.findRequiredViewAsType(source, R.id.sv, "field 'sv'", ObservableScrollView.class);
        target.flag = Utils.findRequiredView(source, R.id.view_flag, "field 'flag'");
        target.llEditCard = Utils.findRequiredViewAsType(source, R.id.ll_edit_card, "field 'llEditCard'", LinearLayout.class);
        target.banner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'banner'", Banner.class);
        View view;
        view = Utils.findRequiredView(source, R.id.iv_edit_card, "method 'goEditCardActivity'");
        editCardView = view;
        // The debouncing listener drops rapid repeat taps, so one burst of taps opens the edit
        // screen once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.goEditCardActivity();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        MainModuleFragment target = this.target;
        // A second unbind throws instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // The fragment's bound fields are null after this, so it must not touch those views once
        // unbound.
        target.llSloganParent = null;
        target.llNbbarParent = null;
        target.tvDate = null;
        target.tvWeek = null;
        target.ivBg = null;
        target.llContainer = null;
        target.sv = null;
        target.flag = null;
        target.llEditCard = null;
        target.banner = null;

        editCardView.setOnClickListener(null);
        editCardView = null;
    }
}
