/*
 * Clips an image view's drawing to a rectangle with curved corners before the image is drawn,
 * using the size cached at layout time. Views 12 px or smaller in either dimension are drawn
 * unclipped.
 */
package com.cytalix.tutor.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.os.Build;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * @des 圆角的 ImageView
 */

public class RoundImageView extends AppCompatImageView {

    /**
     * Set in onLayout and read by onDraw; both stay 0 until the first layout, so nothing is
     * clipped before then.
     */
    float width, height;

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs,defStyleAttr);
        // Before API 18, clipPath is not supported on hardware-accelerated canvases, so the view
        // draws in software there.
        if(Build.VERSION.SDK_INT < 18){
            setLayerType(LAYER_TYPE_SOFTWARE,null);
        }
    }

    // view的内容将要被绘制的时候回调该方法
    @Override
    protected void onDraw(Canvas canvas) {

        if(width>12&&height>12) {
            // 修改canvas的剪切区域
            Path path = new Path();
            // The 12 px radius is in raw pixels, not dp. Each corner is a quadratic curve with the
            // corner point as its control, so on a 100 by 80 view the top edge runs straight from
            // x 12 to x 88.
            int offset = 12;
            path.moveTo(offset, 0);//左上
            path.lineTo(width - offset, 0);//上
            path.quadTo(width, 0, width, offset);//右上
            path.lineTo(width, height - offset);//右
            path.quadTo(width, height, width - offset, height);//右下
            path.lineTo(offset, height);//下
            path.quadTo(0, height, 0, height - offset);//左下
            path.lineTo(0, offset);//左
            path.quadTo(0, 0, offset, 0);//左上

            // The clip is applied before super.onDraw so the image is drawn only inside the
            // rounded path.
            canvas.clipPath(path);
        }
        // 在剪切后的canvas上绘制图片内容
        super.onDraw(canvas);
    }

    /**
     * 获取当前ImageView大小尺寸
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        width = getWidth();
        height = getHeight();
    }
}
