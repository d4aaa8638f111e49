/*
 * Builds the bottom tab row from the page list and keeps it in step with the selection. attach
 * inflates one equal-width tab per page, select swaps icons and title colours, and setData drives
 * each tab's badge. attach must run before select or setData, since both work on the tab views it
 * creates. Tabs show no icon until the first select.
 */
package com.quaralia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaralia.app.R;
import com.quaralia.app.bean.MainPageBean;
import com.quaralia.ui.widget.BadgeView;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen's bottom tabs, one per page (title and selected/unselected image), each with a
 * tip badge.
 */
public class MainTabBar {

    public interface OnTabSelectListener {
        void onTabSelected(int index);
    }

    private Context context;

    /**
     * This is the selected title colour; normalColor is used for all other tabs.
     */
    private int titleColor;

    private int normalColor;

    private List<MainPageBean> pages;

    private List<View> tabs = new ArrayList<>();

    public MainTabBar(Context context) {
        this.context = context;
        titleColor = context.getResources().getColor(R.color.frm_nb_text);
        normalColor = context.getResources().getColor(R.color.frm_text_grey);
    }

    /**
     * The title colour of the selected tab.
     */
    public void setTitleColor(int color) {
        // The new colour takes effect at the next select call; tabs already drawn keep their
        // colours.
        this.titleColor = color;
    }

    public void attach(LinearLayout parent, List<MainPageBean> pages, final OnTabSelectListener listener) {
        this.pages = pages;
        // Clearing both the layout and the list lets attach run again without stacking old tabs.
        parent.removeAllViews();
        tabs.clear();
        for (int i = 0; i < pages.size(); i++) {
            final int index = i;
            View tab = LayoutInflater.from(context).inflate(R.layout.wpl_main_tab_item, parent, false);
            ((TextView) tab.findViewById(R.id.main_tab_title)).setText(pages.get(i).title);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(index);
                    // The tab is highlighted before the listener runs, so the listener sees the
                    // new state.
                    listener.onTabSelected(index);
                }
            });
            // Width 0 with weight 1 splits the row equally; for example, four tabs each get a
            // quarter.
            parent.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
            tabs.add(tab);
        }
    }

    public void select(int index) {
        for (int i = 0; i < tabs.size(); i++) {
            // An index outside the tabs, such as -1, leaves every tab unselected.
            boolean selected = i == index;
            View tab = tabs.get(i);
            ((ImageView) tab.findViewById(R.id.main_tab_icon)).setImageResource(selected
                    ? pages.get(i).selectedImageId : pages.get(i).unselectedImageId);
            ((TextView) tab.findViewById(R.id.main_tab_title)).setTextColor(selected ? titleColor : normalColor);
        }
    }

    /**
     * The tab's tip: a Boolean shows or hides a dot, a number above 0 shows as a count.
     */
    public void setData(int position, Object data) {
        if (position < 0 || position >= tabs.size()) {
            return;
        }
        BadgeView tip = (BadgeView) tabs.get(position).findViewById(R.id.main_tab_tip);
        if (data instanceof Boolean) {
            tip.setText("");
            tip.setVisibility((Boolean) data ? View.VISIBLE : View.GONE);
        } else if (data instanceof Number && ((Number) data).intValue() > 0) {
            tip.setText(String.valueOf(((Number) data).intValue()));
            tip.setVisibility(View.VISIBLE);
        } else {
            // The badge is hidden for 0, a negative count, null or a String. A Double counts
            // through intValue, so 2.7 shows "2" and 0.5 hides.
            tip.hide();
        }
    }
}
