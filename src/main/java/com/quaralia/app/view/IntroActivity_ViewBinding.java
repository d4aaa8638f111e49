/*
 * The constructor fails if the layout has no view with id vp or if that view is not a ViewPager.
 * unbind nulls the field and throws IllegalStateException if it is called a second time.
 */
package com.quaralia.app.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaralia.app.R;

/**
 * Binds IntroActivity's pager to its view in the layout.
 */
public class IntroActivity_ViewBinding implements Unbinder {
    /**
     * Cleared in unbind, so null here means the binding was already released.
     */
    private IntroActivity target;

    @UiThread
    public IntroActivity_ViewBinding(IntroActivity target, View source) {
        this.target = target;

        target.vp = Utils.findRequiredViewAsType(source, R.id.vp, "field 'vp'", ViewPager.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        IntroActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.vp = null;
    }
}
