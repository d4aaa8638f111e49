/*
 * The nav bar at the top of each page. The constructor inflates its layout, wires every click to
 * the page's NbListener, and then applies the shared current theme from ThemeManager. The page or
 * its control then adjusts the bar through the ViewHolder or the setters below. A later call of
 * setTheme, setBgColor or setTintColor overwrites the colours an earlier one set.
 */
package com.quaralia.ui.baseactivity.control;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaralia.app.R;

/**
 * The page's navigation bar: back button, left text, title, a free container and two right slots.
 * Its clicks go to the page's NbListener.
 */
public class NbBar {

    protected Context context;

    protected NbListener listener;

    protected View rootView;

    protected ViewHolder viewHolder;

    public NbBar(Context context, NbListener listener) {
        this.context = context;
        this.listener = listener;
        // Inflated with no parent, so the caller must add getView() to a layout.
        rootView = LayoutInflater.from(context).inflate(R.layout.frm_nbbar, null);
        viewHolder = new ViewHolder(rootView);
        initListeners();
        // Read once here, so a later change to the shared theme reaches only bars built after it.
        setTheme(ThemeManager.getInstance().getCurrentTheme());
    }

    private void initListeners() {
        // Each handler calls the listener at click time, so a null listener fails on the first
        // click, not here.
        viewHolder.nbBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onNbBack();
            }
        });
        viewHolder.nbLeftText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onNbLeft(v);
            }
        });
        viewHolder.tvTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onNbTitle(v);
            }
        });
        // Both right slots are wired the same way: slot 0 (right1) reports index 0 and slot 1
        // reports index 1.
        for (int i = 0; i < viewHolder.rightViews.length; i++) {
            final int index = i;
            View.OnClickListener rightListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onNbRight(v, index);
                }
            };
            // The image and the text of one slot share one listener, so the page can't tell which
            // was tapped except through v.
            viewHolder.ivRight[i].setOnClickListener(rightListener);
            viewHolder.nbRightTexts[i].setOnClickListener(rightListener);
        }
    }

    public View getView() {
        return rootView;
    }

    public ViewHolder getViewHolder() {
        return viewHolder;
    }

    public void show() {
        rootView.setVisibility(View.VISIBLE);
    }

    public void hide() {
        rootView.setVisibility(View.GONE);
    }

    public void hideBackButton() {
        viewHolder.nbBack.setVisibility(View.GONE);
    }

    public void setBgColor(int color) {
        rootView.setBackgroundColor(color);
    }

    /**
     * Tints the back image, the right images and the button texts.
     */
    public void setTintColor(int color) {
        // SRC_IN keeps the image's shape and alpha but replaces its colours with color.
        viewHolder.nbBack.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        viewHolder.nbLeftText.setTextColor(color);
        // Loops over rightViews.length, so ivRight and nbRightTexts must have at least as many
        // entries; all three hold two.
        for (int i = 0; i < viewHolder.rightViews.length; i++) {
            viewHolder.ivRight[i].setColorFilter(color, PorterDuff.Mode.SRC_IN);
            viewHolder.nbRightTexts[i].setTextColor(color);
        }
    }

    public void hideShadow() {
        rootView.setElevation(0);
    }

    public void hideBottomLine() {
        viewHolder.bottomLine.setVisibility(View.GONE);
    }

    /**
     * Background from the colour string, back image and text colours from resource ids; empty or 0
     * values leave the current look.
     */
    public void setTheme(ThemeBean theme) {
        // Color.parseColor throws IllegalArgumentException on a string it can't read, such as
        // "white" without the hash form it expects.
        if (!TextUtils.isEmpty(theme.topbarBackground)) {
            setBgColor(Color.parseColor(theme.topbarBackground));
        }
        if (theme.topbarBackImage != 0) {
            viewHolder.nbBack.setImageResource(theme.topbarBackImage);
        }
        // The value is a colour resource id, not a colour, and it is resolved through the
        // context's resources.
        if (theme.topbarButtonTextColor != 0) {
            int color = context.getResources().getColor(theme.topbarButtonTextColor);
            viewHolder.nbLeftText.setTextColor(color);
            for (TextView tv : viewHolder.nbRightTexts) {
                tv.setTextColor(color);
            }
        }
        if (theme.topbarTitleTextColor != 0) {
            viewHolder.tvTitle.setTextColor(context.getResources().getColor(theme.topbarTitleTextColor));
        }
    }

    /**
     * Finds the bar's views by id once, so callers reach them without further lookups.
     */
    public static class ViewHolder {

        public ImageView nbBack;

        public View leftLayout;

        public TextView nbLeftText;

        public TextView tvTitle;

        public FrameLayout flContainer;

        public View[] rightViews;

        public ImageView[] ivRight;

        public TextView[] nbRightTexts;

        public View bottomLine;

        public ViewHolder(View root) {
            nbBack = (ImageView) root.findViewById(R.id.frm_nb_back);
            leftLayout = root.findViewById(R.id.frm_nb_left);
            nbLeftText = (TextView) root.findViewById(R.id.frm_nb_left_text);
            tvTitle = (TextView) root.findViewById(R.id.frm_nb_title);
            flContainer = (FrameLayout) root.findViewById(R.id.frm_nb_container);
            // The three arrays line up by index, so the same index names one right slot in each.
            rightViews = new View[]{root.findViewById(R.id.frm_nb_right1), root.findViewById(R.id.frm_nb_right2)};
            ivRight = new ImageView[]{(ImageView) root.findViewById(R.id.frm_nb_right_iv1),
                    (ImageView) root.findViewById(R.id.frm_nb_right_iv2)};
            nbRightTexts = new TextView[]{(TextView) root.findViewById(R.id.frm_nb_right_tv1),
                    (TextView) root.findViewById(R.id.frm_nb_right_tv2)};
            bottomLine = root.findViewById(R.id.frm_nb_line);
        }
    }
}
