package com.brabevel.common.widget.LargeImageView;

import android.graphics.drawable.Drawable;

import com.brabevel.common.widget.LargeImageView.source.ImageSource;

/**
 * A view that shows either a decodable image source or a plain drawable.
 */
public interface LargeImageSink {
    void setImage(ImageSource source);

    void setImageDrawable(Drawable drawable);
}
