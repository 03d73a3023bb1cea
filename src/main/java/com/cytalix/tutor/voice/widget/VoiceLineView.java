package com.cytalix.tutor.voice.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.cytalix.tutor.R;

/**
 * A moving wave across the view whose height follows the volume: 200 fills the height, a small
 * volume leaves an almost flat line.
 */
public class VoiceLineView extends View {
    private static final int MAX_VOLUME = 200;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private int volume;
    private float phase;

    public VoiceLineView(Context context) {
        this(context, null);
    }

    public VoiceLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        paint.setColor(ContextCompat.getColor(context, R.color.theme_color));
    }

    public void setVolume(int volume) {
        this.volume = Math.max(0, Math.min(volume, MAX_VOLUME));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float middle = getHeight() / 2f;
        float amplitude = (middle - paint.getStrokeWidth()) * volume / MAX_VOLUME;
        path.reset();
        path.moveTo(0, middle);
        for (int x = 0; x <= getWidth(); x += 4) {
            // Two waves a screen wide, fading towards both ends.
            double edge = Math.sin(Math.PI * x / getWidth());
            path.lineTo(x, middle + (float) (amplitude * edge * Math.sin(4 * Math.PI * x / getWidth() + phase)));
        }
        canvas.drawPath(path, paint);
        // Only a visible wave keeps moving; the idle line stays still.
        if (amplitude >= 1) {
            phase += 0.3f;
            postInvalidateOnAnimation();
        }
    }
}
