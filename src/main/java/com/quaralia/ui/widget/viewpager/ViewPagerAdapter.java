/*
 * Backs a ViewPager with a fixed list of ready-made views. The pager asks for each page when it
 * needs it, the item's view is added to the container then, and it is removed again when the pager
 * destroys that page.
 */
package com.quaralia.ui.widget.viewpager;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * A pager over ready-made views: page i is items.get(i).getView().
 */
public class ViewPagerAdapter extends PagerAdapter {

    public interface PagerItem {
        View getView();
    }

    private List<? extends PagerItem> items;

    public ViewPagerAdapter(List<? extends PagerItem> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The view itself is returned as the page's key, which isViewFromObject then matches by
        // identity.
        View view = items.get(position).getView();
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
