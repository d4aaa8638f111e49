package com.quaralia.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView with one compound image and an optional press effect.
 */
public class DrawableText extends TextView {

    public static final int LEFT = 1;

    public static final int TOP = 2;

    public static final int RIGHT = 3;

    public static final int BOTTOM = 4;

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
        if (clickAnimation) {
            setAlpha(isPressed() ? 0.6f : 1f);
        }
    }

    /**
     * Puts the image at position LEFT, TOP, RIGHT or BOTTOM; a width or height of -1 keeps the
     * image's own size.
     */
    public void setDrawable(int drawableResId, int position, int width, int height) {
        Drawable drawable = getResources().getDrawable(drawableResId);
        drawable.setBounds(0, 0, width == -1 ? drawable.getIntrinsicWidth() : width,
                height == -1 ? drawable.getIntrinsicHeight() : height);
        setCompoundDrawables(position == LEFT ? drawable : null, position == TOP ? drawable : null,
                position == RIGHT ? drawable : null, position == BOTTOM ? drawable : null);
    }
}
