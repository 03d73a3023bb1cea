package com.cytalix.tutor.component.imagepicker.loader;

import android.app.Activity;
import android.widget.ImageView;

/**
 * How the picker screens draw a picture file into a view.
 */
public interface ImageLoader {
    void displayImage(Activity activity, String path, ImageView imageView, int width, int height);

    void clearMemoryCache();
}
