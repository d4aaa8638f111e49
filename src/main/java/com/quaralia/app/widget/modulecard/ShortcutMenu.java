package com.quaralia.app.widget.modulecard;

import android.view.View;
import android.widget.ImageView;

import com.quaralia.ui.baseactivity.control.ActivityControl;

/**
 * The row of shortcut icons on a home page: show makes them visible, release lets them go.
 */
public class ShortcutMenu {

    private ImageView[] shortcutIcons;

    public ShortcutMenu(ActivityControl control, ImageView[] shortcutIcons) {
        this.shortcutIcons = shortcutIcons;
    }

    public void show() {
        for (ImageView icon : shortcutIcons) {
            icon.setVisibility(View.VISIBLE);
        }
    }

    public void release() {
        for (ImageView icon : shortcutIcons) {
            icon.setOnClickListener(null);
        }
        shortcutIcons = new ImageView[0];
    }
}
