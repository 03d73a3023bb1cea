/*
 * Passes each banner item to ImageLoader2 as its path, along with the context and target view,
 * without changing it.
 */
package com.brabevel.common.widget.banner.loader;

import android.content.Context;
import android.widget.ImageView;

import com.brabevel.common.utils.ImageLoader2;

/**
 * Loads each banner image with ImageLoader2.
 */
public class BannerImageLoader {
    public void displayImage(Context context, Object path, ImageView imageView) {
        ImageLoader2.loadImage(context, path, imageView);
    }
}
