package com.quaralia.core.util.image;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quaralia.core.application.ImageOptionsHelper;

/**
 * A user's head: the photo when there is one, else the last character of the name.
 */
public class HeadImageUtils {

    public static void showHeadImage(ImageView imageView, TextView textView, String displayName, String headUrl) {
        if (!TextUtils.isEmpty(headUrl)) {
            textView.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(headUrl, imageView, ImageOptionsHelper.getImageOptions(0));
        } else {
            imageView.setVisibility(View.GONE);
            textView.setVisibility(View.VISIBLE);
            textView.setText(TextUtils.isEmpty(displayName) ? "" : displayName.substring(displayName.length() - 1));
        }
    }
}
