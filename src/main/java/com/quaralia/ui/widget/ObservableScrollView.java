/*
 * Forwards the ScrollView's scroll and over-scroll callbacks to at most one listener each, after
 * the framework has handled them. The touch flag gates interception. dispatchTouchEvent sets it
 * back to true at the start of every gesture, so setTouch(false) only lasts until the finger lifts
 * and presses again.
 */
package com.quaralia.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * A ScrollView that reports its scrolls and over-scrolls. setTouch(false) lets the current gesture
 * go to the child under the finger instead of scrolling; the next gesture scrolls again.
 */
public class ObservableScrollView extends ScrollView {

    public interface OnOverScrolledListener {
        void onOverScrolled(ObservableScrollView scrollView, int scrollX, int scrollY, boolean clampedX, boolean clampedY);
    }

    public interface ScrollViewListener {
        void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldX, int oldY);
    }

    private OnOverScrolledListener overScrolledListener;

    private ScrollViewListener scrollViewListener;

    private boolean touch = true;

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOverScrolledListener(OnOverScrolledListener listener) {
        this.overScrolledListener = listener;
    }

    public void setScrollViewListener(ScrollViewListener listener) {
        this.scrollViewListener = listener;
    }

    public void setTouch(boolean touch) {
        this.touch = touch;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Resetting here, before interception runs for the down event, is what limits
            // setTouch(false) to a single gesture.
            touch = true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false keeps the ScrollView from taking the rest of the gesture away from the
        // child; once it has already intercepted, this method is no longer consulted.
        return touch && super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        // Both listeners are optional, and a null one is skipped.
        if (overScrolledListener != null) {
            overScrolledListener.onOverScrolled(this, scrollX, scrollY, clampedX, clampedY);
        }
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldX, int oldY) {
        super.onScrollChanged(x, y, oldX, oldY);
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, x, y, oldX, oldY);
        }
    }
}
