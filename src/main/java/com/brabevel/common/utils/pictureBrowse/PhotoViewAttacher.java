/*
 * Groups three callback interfaces for a zoomable image view: one receives a RectF when the matrix
 * changes, and two receive the tapped view with float x and y coordinates.
 */
package com.brabevel.common.utils.pictureBrowse;

import android.graphics.RectF;
import android.view.View;

/**
 * Listener types of a zoomable image view (see IPhotoView).
 */
public class PhotoViewAttacher {
    public interface OnMatrixChangedListener {
        void onMatrixChanged(RectF rect);
    }

    public interface OnPhotoTapListener {
        void onPhotoTap(View view, float x, float y);
    }

    public interface OnViewTapListener {
        void onViewTap(View view, float x, float y);
    }
}
