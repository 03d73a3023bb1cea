/*
 * Glide bitmap transformation that crops the centred square of the source, paints it as a circle
 * through a shader, and optionally strokes a coloured ring over the circle's edge. The border
 * settings are part of the cache id.
 */
package com.brabevel.common.utils.transform;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class CircleBorderTransform extends BitmapTransformation {
    private float borderWidth;
    private Paint borderPaint;

    /**
     * borderPaint stays null and borderWidth stays 0, so no ring is drawn and the diameter is the
     * full shorter side.
     */
    public CircleBorderTransform(Context context) {
        super(context);
    }

    public CircleBorderTransform(Context context, int borderWidthDp, int borderColor) {
        super(context);
        // Converts dp to pixels with the system display density, e.g. 2 dp at density 3 gives 6
        // px.
        this.borderWidth = borderWidthDp * Resources.getSystem().getDisplayMetrics().density;
        borderPaint = new Paint();
        borderPaint.setDither(true);
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(borderColor);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderWidth);
    }


    private Bitmap cropCircle(BitmapPool pool, Bitmap source) {
        if (source == null)
            return null;

        // Shorter side minus half the border width, truncated. For example, a 100x80 source with a
        // 6 px border gives 77.
        int DIAMETER = (int) (Math.min(source.getWidth(), source.getHeight()) - (borderWidth / 2));

        // These offsets centre the crop: (100-77)/2 = 11 and (80-77)/2 = 1 in the example above.
        Bitmap squared = Bitmap.createBitmap(source, (source.getWidth() - DIAMETER) / 2, (source.getHeight() - DIAMETER) / 2, DIAMETER, DIAMETER);
        // Reuses a pooled bitmap when one matches and allocates a new one only when the pool
        // returns null.
        Bitmap result = pool.get(DIAMETER, DIAMETER, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(DIAMETER, DIAMETER, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        float r = DIAMETER / 2f;
        canvas.drawCircle(r, r, r, paint);
        if (null != borderPaint) {
            // The radius is reduced by half the stroke width so that the whole stroke stays inside
            // the bitmap.
            canvas.drawCircle(r, r, r - (borderWidth / 2), borderPaint);
        }
        return result;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // outWidth and outHeight are ignored, so the output size depends only on the source.
        return cropCircle(pool, toTransform);
    }

    @Override
    public String getId() {
        return getClass().getName() + (borderPaint == null ? "" : "_" + borderWidth + "_" + borderPaint.getColor());
    }
}
