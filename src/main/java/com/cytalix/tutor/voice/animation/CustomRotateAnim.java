/*
 * Rotates a view one full turn around its own centre. initialize stores the centre from the view's
 * size, and applyTransformation maps interpolated time 0 to 1 onto 0 to 360 degrees.
 */
package com.cytalix.tutor.voice.animation;

import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 录音图标绕中心旋转一周的动画
 */
public class CustomRotateAnim extends Animation {
    private float centerX;
    private float centerY;

    public static CustomRotateAnim getCustomRotateAnim() {
        return new CustomRotateAnim();
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        // initialize runs before any frame is drawn, so the centre is ready; e.g. a 48 by 48 view
        // turns around (24, 24).
        centerX = width / 2f;
        centerY = height / 2f;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        t.getMatrix().setRotate(360 * interpolatedTime, centerX, centerY);
    }
}
