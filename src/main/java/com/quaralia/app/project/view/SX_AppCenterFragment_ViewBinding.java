/*
 * Binds the fragment's four view fields from the given root view and sends tv_nv_edit clicks to
 * onedit through a debouncing listener. unbind clears these fields and the listener, and a second
 * unbind call throws.
 */
package com.quaralia.app.project.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quaralia.app.R;
import com.quaralia.ui.widget.NbTextView;
import com.quaralia.ui.widget.ObservableScrollView;

public class SX_AppCenterFragment_ViewBinding implements Unbinder {
  private SX_AppCenterFragment target;

  private View tvNvEditView;

  @UiThread
  public SX_AppCenterFragment_ViewBinding(SX_AppCenterFragment target, View source) {
    this.target = target;

    target.llContainer = Utils.findRequiredViewAsType(source, R.id.ll_container, "field 'llContainer'", LinearLayout.class);
    target.sv = Utils.findRequiredViewAsType(source, R.id.sv, "field 'sv'", ObservableScrollView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.tv_nv_edit, "field 'tv_nv_edit' and method 'onedit'");
    target.tv_nv_edit = Utils.castView(view, R.id.tv_nv_edit, "field 'tv_nv_edit'", NbTextView.class);
    // Kept so unbind can detach the click listener.
    tvNvEditView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onedit();
      }
    });
    target.gv_module = Utils.findRequiredViewAsType(source, R.id.gv_module, "field 'gv_module'", GridView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SX_AppCenterFragment target = this.target;
    // A null target means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llContainer = null;
    target.sv = null;
    target.tv_nv_edit = null;
    target.gv_module = null;

    tvNvEditView.setOnClickListener(null);
    tvNvEditView = null;
  }
}
