/*
 * Adapts the image picker's ImageLoader interface to ImageLoader2.loadImage, ignoring the
 * requested width and height; clearing the memory cache does nothing.
 */
package com.cytalix.tutor.component;

import android.app.Activity;
import android.widget.ImageView;

import com.cytalix.tutor.component.imagepicker.loader.ImageLoader;
import com.brabevel.common.utils.ImageLoader2;

public class GlideImageLoader implements ImageLoader{
	@Override
	public void displayImage(Activity activity, String mediaURL, ImageView imageView, int width, int height) {
		ImageLoader2.loadImage(activity, mediaURL, imageView);

	}

	@Override
	public void clearMemoryCache() {

	}
}
