/*
 * Butter Knife binding that sets MainActivity's tab container and pager from the layout. It fails
 * in the constructor if either id is missing or has another view type, and nulls both fields on
 * unbind.
 */
package com.quaralia.app.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaralia.app.R;
import com.quaralia.ui.widget.viewpager.EpointViewPager;

public class MainActivity_ViewBinding implements Unbinder {
    /**
     * unbind sets this to null, so a second unbind sees null and throws.
     */
    private MainActivity target;

    @UiThread
    public MainActivity_ViewBinding(MainActivity target, View source) {
        this.target = target;

        target.llTabParent = Utils.findRequiredViewAsType(source, R.id.ll_tab_parent, "field 'llTabParent'", LinearLayout.class);
        // The view must be an EpointViewPager, not just any ViewPager, or the type check fails.
        target.pagerContainer = Utils.findRequiredViewAsType(source, R.id.pager_container, "field 'pagerContainer'", EpointViewPager.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MainActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.llTabParent = null;
        target.pagerContainer = null;
    }
}
