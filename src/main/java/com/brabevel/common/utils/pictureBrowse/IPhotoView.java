/*
 * Declares the operations a zoomable photo view offers: switching zoom on or off, reading and
 * setting three scale levels and the current scale, reporting the displayed rectangle and scale
 * type, zooming about a focal point, and registering long-click, tap and matrix-change listeners
 * whose types are nested in PhotoViewAttacher.
 */
package com.brabevel.common.utils.pictureBrowse;

import android.graphics.RectF;
import android.view.View;
import android.widget.ImageView;

public interface IPhotoView {
    boolean isZoomable();

    void setAllowParentInterceptOnEdge(boolean allow);

    void setZoomable(boolean zoomable);

    float getMinScale();

    float getMidScale();

    float getMaxScale();

    float getScale();

    void setMaxScale(float maxScale);

    void setMidScale(float midScale);

    void setMinScale(float minScale);

    void setOnLongClickListener(View.OnLongClickListener listener);

    void setOnMatrixChangeListener(PhotoViewAttacher.OnMatrixChangedListener listener);

    void setOnPhotoTapListener(PhotoViewAttacher.OnPhotoTapListener listener);

    void setOnViewTapListener(PhotoViewAttacher.OnViewTapListener listener);

    void setScaleType(ImageView.ScaleType scaleType);

    RectF getDisplayRect();

    void zoomTo(float scale, float focalX, float focalY);

    ImageView.ScaleType getScaleType();
}
