package com.quaralia.app.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.quaralia.app.bean.MainPageBean;

import java.util.List;

/**
 * The main screen's pages: page i shows pages.get(i).fragment.
 */
public class MainPagerAdapter extends FragmentPagerAdapter {

    private List<MainPageBean> pages;

    public MainPagerAdapter(FragmentManager fm, List<MainPageBean> pages) {
        super(fm);
        this.pages = pages;
    }

    @Override
    public Fragment getItem(int position) {
        return pages.get(position).fragment;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    /**
     * The page index of the fragment, -1 if it is none of the pages.
     */
    public int getPosition(Fragment fragment) {
        for (int i = 0; i < pages.size(); i++) {
            if (pages.get(i).fragment == fragment) {
                return i;
            }
        }
        return -1;
    }
}
