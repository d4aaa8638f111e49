/*
 * Turns the ViewPager's swipe paging on or off with canSlide, which both touch paths check.
 */
package com.quaralia.ui.widget.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager whose swiping can be turned off; setCurrentItem still changes pages.
 */
public class EpointViewPager extends ViewPager {

    private boolean canSlide = true;

    public EpointViewPager(Context context) {
        super(context);
    }

    public EpointViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanSlide(boolean canSlide) {
        this.canSlide = canSlide;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Not intercepting lets children keep the drag, and refusing onTouchEvent stops drags that
        // reach the pager itself; blocking swipes needs both.
        return canSlide && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return canSlide && super.onTouchEvent(ev);
    }
}
