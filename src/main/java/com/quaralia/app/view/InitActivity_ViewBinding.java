/*
 * Binds InitActivity's views from its layout and routes taps on tv_skip to InitActivity.onClick.
 * The constructor fills the target's fields, and unbind clears them and the click listener. unbind
 * may run only once per binding.
 */
package com.quaralia.app.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quaralia.app.R;

public class InitActivity_ViewBinding implements Unbinder {
    private InitActivity target;

    private View skipClickView;

    @UiThread
    public InitActivity_ViewBinding(final InitActivity target, View source) {
        this.target = target;

        View skip;
        skip = Utils.findRequiredView(source, R.id.tv_skip, "field 'tv_skip' and method 'onClick'");
        target.tv_skip = Utils.castView(skip, R.id.tv_skip, "field 'tv_skip'", TextView.class);
        skipClickView = skip;
        // The debouncing listener drops taps that come too quickly after the previous one before
        // forwarding to onClick.
        skip.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });

        target.iv_init = Utils.findRequiredViewAsType(source, R.id.iv_init, "field 'iv_init'", ImageView.class);
        target.rl_skip = Utils.findRequiredViewAsType(source, R.id.rl_skip, "field 'rl_skip'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        InitActivity target = this.target;
        // Clearing target marks the binding as released, so a second unbind fails here instead of
        // clearing fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tv_skip = null;
        target.iv_init = null;
        target.rl_skip = null;

        // The listener holds a reference to the activity, so it is removed as well as the field
        // references.
        skipClickView.setOnClickListener(null);
        skipClickView = null;
    }
}
