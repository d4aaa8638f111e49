/*
 * Builds DisplayImageOptions for Universal Image Loader. A positive roundPx gives rounded corners,
 * and zero or less gives a plain displayer. A non-zero defaultImageResId is shown while loading,
 * for an empty URI and on failure, while 0 leaves those three states unset.
 */
package com.quaralia.core.application;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

/**
 * Display options for Universal Image Loader.
 */
public class ImageOptionsHelper {

    /**
     * Shortcut with no placeholder image and both memory and disk caching on.
     */
    public static DisplayImageOptions getImageOptions(int roundPx) {
        return getImageOptions(roundPx, 0, true, true);
    }

    public static DisplayImageOptions getImageOptions(int roundPx, int defaultImageResId, boolean cacheInMemory, boolean cacheOnDisk) {
        // RGB_565 drops alpha and uses two bytes per pixel, half of what ARGB_8888 takes.
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
                .cacheInMemory(cacheInMemory)
                .cacheOnDisk(cacheOnDisk)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(roundPx > 0 ? new RoundedBitmapDisplayer(roundPx) : new SimpleBitmapDisplayer());
        if (defaultImageResId != 0) {
            builder.showImageOnLoading(defaultImageResId)
                    .showImageForEmptyUri(defaultImageResId)
                    .showImageOnFail(defaultImageResId);
        }
        return builder.build();
    }
}
