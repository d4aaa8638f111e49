/*
 * Base class for the app's fragments. onCreateView builds the page control and returns its root,
 * so setLayout and findViewById work only after that. Nav bar clicks come back here as NbListener
 * calls: back closes the host activity, and the other handlers do nothing unless a subclass
 * overrides them. Tear-down is split: view bindings are released in onDestroyView, and the
 * control's calls and loading dialog are released in onDestroy.
 */
package com.quaralia.ui.baseactivity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quaralia.ui.baseactivity.control.ActivityControl;
import com.quaralia.ui.baseactivity.control.NbListener;
import com.quaralia.ui.widget.toast.Toaster;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * The base of the app's fragments: onCreateView builds the fragment's page control, whose nav bar
 * follows the "pageStyle" argument (-1 hidden, 2 a search bar, else a plain bar), and returns its
 * root; setLayout inflates into the content area and binds the views.
 */
public class BaseFragment extends Fragment implements NbListener {

    /**
     * The same object as control; kept public so subclasses and getPageControl can reach it.
     */
    public ActivityControl pageControl;

    private ActivityControl control;

    private Unbinder unbinder;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With no arguments, or no "pageStyle" key, the style is 0, a plain nav bar.
        int pageStyle = getArguments() == null ? 0 : getArguments().getInt("pageStyle", 0);
        // Made anew on each onCreateView, so a recreated view gets a fresh root and nav bar.
        pageControl = control = new ActivityControl(this, pageStyle);
        return control.getRootView();
    }

    public void setLayout(int layoutResId) {
        // Inflates into the content area with attachToRoot true, so the layout hangs under the nav
        // bar in the control's root.
        LayoutInflater.from(getActivity()).inflate(layoutResId, control.getContentView(), true);
        // Binds against the whole root, so both the nav bar's views and the layout's views can be
        // bound.
        unbinder = ButterKnife.bind(this, control.getRootView());
    }

    public View findViewById(int id) {
        // Searches the control's root, not getView(), although both are the same view after
        // onCreateView.
        return control.getRootView().findViewById(id);
    }

    public ActivityControl getPageControl() {
        return pageControl;
    }

    public void toast(String msg) {
        Toaster.show(getActivity(), msg);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The null check covers a fragment that never called setLayout; clearing it stops a second
        // unbind.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (control != null) {
            control.onDestroy();
        }
    }

    @Override
    public void onNbBack() {
        // A fragment that is no longer attached has no activity, so a back click does nothing
        // then.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void onNbLeft(View v) {
    }

    @Override
    public void onNbRight(View v, int index) {
    }

    @Override
    public void onNbTitle(View v) {
    }

    @Override
    public void onNbSearch(String keyword) {
    }

    @Override
    public void onNbSearchClear() {
    }
}
