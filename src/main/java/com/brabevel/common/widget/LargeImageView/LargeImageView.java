package com.brabevel.common.widget.LargeImageView;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.brabevel.common.widget.LargeImageView.source.ImageSource;

import java.io.IOException;

/**
 * An ImageView that decodes large images subsampled to about the screen's width, so a big photo
 * does not need its full size in memory.
 */
public class LargeImageView extends ImageView implements LargeImageSink {

    public LargeImageView(Context context) {
        this(context, null);
    }

    public LargeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
    }

    @Override
    public void setImage(ImageSource source) {
        int[] size = source.getSize();
        if (size[0] <= 0 || size[1] <= 0) {
            setImageDrawable(null);
            return;
        }
        int target = getResources().getDisplayMetrics().widthPixels;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        // Power-of-two sampling, e.g. a 4000 px wide photo on a 1080 px screen decodes at 1/2.
        while (size[0] / (options.inSampleSize * 2) >= target) {
            options.inSampleSize *= 2;
        }
        try {
            BitmapRegionDecoder decoder = source.newDecoder();
            setImageBitmap(decoder.decodeRegion(new Rect(0, 0, size[0], size[1]), options));
            decoder.recycle();
        } catch (IOException e) {
            setImageDrawable(null);
        }
    }
}
