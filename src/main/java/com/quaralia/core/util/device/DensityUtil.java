package com.quaralia.core.util.device;

import android.content.Context;

/**
 * Unit conversion for the screen.
 */
public class DensityUtil {

    public static int dipToPx(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
