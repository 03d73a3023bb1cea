package com.brabevel.common.widget.banner.listener;

public interface OnBannerClickListener {
    /**
     * position counts from 0 in the images given to the banner.
     */
    void onBannerClick(int position);
}
