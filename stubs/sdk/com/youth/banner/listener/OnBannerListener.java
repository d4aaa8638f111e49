// Stand-in for com.youth.banner 1.4 (listener.OnBannerListener): told the 0-based index of a clicked image.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
