/*
 * A TextView that, once setClickAnimation(true) is called, drops to 60% opacity while pressed and
 * returns to full opacity on release.
 */
package com.quaralia.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView with an optional press effect.
 */
public class DrawableText extends TextView {

    private boolean clickAnimation;

    public DrawableText(Context context) {
        super(context);
    }

    public DrawableText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * When enabled the text dims while pressed.
     */
    public void setClickAnimation(boolean enabled) {
        clickAnimation = enabled;
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Runs on every drawable-state change, including press and release; with the flag off, the
        // alpha is left as it is.
        if (clickAnimation) {
            setAlpha(isPressed() ? 0.6f : 1f);
        }
    }
}
