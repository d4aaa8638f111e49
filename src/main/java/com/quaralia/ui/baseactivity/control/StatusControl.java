/*
 * A status page, an image with a line of text, that is shown in place of a content view. The
 * constructor inflates the page hidden, and the caller must add getStatusView() to its parent.
 * showStatus and hideStatus switch between the status page and the content view.
 */
package com.quaralia.ui.baseactivity.control;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaralia.app.R;

/**
 * The status page (an image and a text, e.g. "no results") shown in place of a content view. The
 * caller adds getStatusView() to its parent.
 */
public class StatusControl {

    private View statusView;

    private View contentView;

    private ImageView ivStatus;

    private TextView tvStatus;

    /**
     * contentView may be null, as when ActivityControl builds it; then only the status page's
     * visibility changes, and the status page simply covers the content area.
     */
    public StatusControl(ActivityControl control, FrameLayout statusParent, View contentView) {
        this.contentView = contentView;
        // Inflated with the parent but not attached, so the layout's params fit a FrameLayout
        // until the caller adds it.
        statusView = LayoutInflater.from(control.getContext()).inflate(R.layout.frm_status_page, statusParent, false);
        ivStatus = (ImageView) statusView.findViewById(R.id.frm_status_iv);
        tvStatus = (TextView) statusView.findViewById(R.id.frm_status_tv);
        statusView.setVisibility(View.GONE);
    }

    public View getStatusView() {
        return statusView;
    }

    /**
     * Each call replaces both the image and the text, so the same page can show different states
     * in turn.
     */
    public void showStatus(int imageResId, String text) {
        ivStatus.setImageResource(imageResId);
        tvStatus.setText(text);
        statusView.setVisibility(View.VISIBLE);
        if (contentView != null) {
            contentView.setVisibility(View.GONE);
        }
    }

    public void hideStatus() {
        statusView.setVisibility(View.GONE);
        if (contentView != null) {
            contentView.setVisibility(View.VISIBLE);
        }
    }
}
