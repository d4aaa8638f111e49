package com.quaralia.ui.baseactivity.control;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.quaralia.app.R;

/**
 * A search row under the nav bar for pages whose nav bar has no search box. init adds it hidden;
 * its search key and clearing go to the page's NbListener like the SearchNbBar's.
 */
public class SearchBar {

    private ActivityControl control;

    private View searchLayout;

    public SearchBar(ActivityControl control) {
        this.control = control;
    }

    public void init() {
        LinearLayout rootLayout = (LinearLayout) control.getRootView().findViewById(R.id.root_layout);
        searchLayout = LayoutInflater.from(control.getContext()).inflate(R.layout.frm_search_nbbar, rootLayout, false);
        searchLayout.setVisibility(View.GONE);
        int index = rootLayout.indexOfChild(control.getNavBar().getView()) + 1;
        rootLayout.addView(searchLayout, index);
        SearchNbBar.initSearch((EditText) searchLayout.findViewById(R.id.frm_search_et), control.getNbListener());
    }
}
