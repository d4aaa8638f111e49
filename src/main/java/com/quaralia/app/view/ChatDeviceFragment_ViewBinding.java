/*
 * Links the ll_computer view to the fragment's clickComputer method through a debounced listener.
 * unbind removes the listener and the references.
 */
package com.quaralia.app.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quaralia.app.R;

public class ChatDeviceFragment_ViewBinding implements Unbinder {
    private ChatDeviceFragment target;

    private View computerView;

    @UiThread
    public ChatDeviceFragment_ViewBinding(final ChatDeviceFragment target, View source) {
        this.target = target;

        View view = Utils.findRequiredView(source, R.id.ll_computer, "method 'clickComputer'");
        this.computerView = view;
        // DebouncingOnClickListener ignores further clicks that arrive right after one has just
        // been handled.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.clickComputer();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        if (this.target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // The listener is removed so the view no longer calls into the fragment after unbind.
        this.computerView.setOnClickListener(null);
        this.computerView = null;
    }
}
