/*
 * Glide view target for File resources that hands the loaded file to a LargeImageSink as a
 * FileImageSource. The placeholder, error and cleared drawables go to the same sink through
 * setImageDrawable.
 */
package com.brabevel.common.widget.LargeImageView.glide;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ViewTarget;
import com.brabevel.common.widget.LargeImageView.LargeImageSink;
import com.brabevel.common.widget.LargeImageView.source.FileImageSource;

import java.io.File;

public class FileImageViewTarget extends ViewTarget<View, File> {
    /**
     * Same object as the View given to super, kept under its sink type.
     */
    private LargeImageSink view;

    /**
     * The intersection bound makes the argument both a View, for ViewTarget, and a sink.
     */
    public <V extends View & LargeImageSink> FileImageViewTarget(V view) {
        super(view);
        this.view = view;
    }

    @Override
    public void onLoadStarted(Drawable drawable) {
        view.setImageDrawable(drawable);
    }

    @Override
    public void onResourceReady(File file, GlideAnimation<? super File> transition) {
        // The source keeps only the file's absolute path, and decoding happens later through its
        // decoder.
        view.setImage(new FileImageSource(file));
    }

    @Override
    public void onLoadFailed(Exception e, Drawable errorDrawable) {
        view.setImageDrawable(errorDrawable);
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
        view.setImageDrawable(placeholder);
    }
}
