/*
 * Draws a progress ring: a background arc in backColor and a progress arc stroked with a sweep
 * gradient, both rotated to begin at startAngle. Settings come from XML attributes in
 * readAttributes. setValue and resetProgress animate animatedFraction, the 0 to 1 share of the
 * ring, through a ValueAnimator whose updates also refresh value and invalidate. onDraw turns that
 * fraction into arc lengths using the center and bounds that onSizeChanged computes. onSizeChanged
 * also builds the gradient shader the progress paint uses.
 */
package com.cytalix.tutor.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.cytalix.tutor.R;
import com.brabevel.common.utils.DensityUtils;

public class CircleProgress extends View {

    private static final String TAG = CircleProgress.class.getSimpleName();
    //是否抗齿距
    private boolean antiAlias;
    //画布宽度
    private int size;
    //当前进度值
    private float value;
    //最大进度值
    private float maxValue;
    //精确位数
    private int precision;
    //进度值格式化
    private String format;
    //文本颜色
    private int textColor;
    //文本大小
    private float textSize;

    //进度画笔对应的渐变
    private SweepGradient gradient;
    //进度起始圆心弧度
    private float startAngle;
    //进度圆弧长度（角度）
    private float sweepAngle;
    //圆宽度
    private float strokeWidth;
    private float strokeGap;
    //圆的半径
    private float r;
    /**
     * Default colors, kept when no gradient_colors attribute is given. SweepGradient needs at
     * least two entries.
     */
    private int[] gradientColors = new int[]{Color.YELLOW, Color.RED};
    //动画时间
    private long animTime;
    //圆的外接矩形
    private RectF bounds;
    //圆心坐标
    private Point center;
    //执行动画后的进度值
    private float animatedFraction;
    private Context context;

    //默认值
    private final int defaultSize = 150;
    private final boolean defaultAntiAlias = true;
    private final int defaultMinValue = 0;
    private final int defaultMaxValue = 100;
    private final int defaultTextSize = 15;
    private final int defaultStrokeWidth = 15;
    private final int defaultStartAngle = 270;
    private final int defaultSweepAngle = 360;
    private final int defaultAnimTime = 1000;

    private int backColor;
    private float backStrokeWidth;
    private Paint progressPaint;
    private Paint backPaint;
    private TextPaint textPaint;
    /**
     * Replaced by each animateValue call. onDetachedFromWindow cancels only the latest one.
     */
    private ValueAnimator animator;


    /**
     * Example with a default of 450 px: EXACTLY 600 gives 600, AT_MOST 300 gives 300, AT_MOST 800
     * gives 450, and UNSPECIFIED gives 450.
     */
    public static int measureDimension(int measureSpec, int defaultSize) {
        int result = defaultSize;

        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY) { //match_parent, accurate
            result = specSize;
        } else if (specMode == MeasureSpec.AT_MOST) { //wrap_content
            result = Math.min(defaultSize, specSize);
        }
        return result;
    }

    /**
     * Each frame stores the animated fraction and derives value from it. With maxValue 100, an
     * animation ending at 0.4 leaves value at 40, and value is intermediate while it runs.
     */
    private void animateValue(float from, float to, long time) {
        animator = ValueAnimator.ofFloat(from, to);
        animator.setDuration(time);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                animatedFraction = (float) animation.getAnimatedValue();
                value = maxValue * animatedFraction;
                invalidate();
            }
        });
        animator.start();
    }

    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        // Default measured size in pixels for wrap_content and unspecified specs.
        size = DensityUtils.dp2px(this.context, 150.0f);
        animator = new ValueAnimator();
        bounds = new RectF();
        center = new Point();

        // Attributes are read before the paints are built because initPaints uses the colors and
        // widths they set. setValue then animates from fraction 0 up to the initial value.
        readAttributes(attrs);
        initPaints();
        setValue(value);
    }

    private void drawProgress(Canvas canvas) {
        canvas.save();
        // Example with sweepAngle 360 and fraction 0.25: the progress arc spans 90 degrees
        // starting 5 degrees into the rotated frame. The background arc starts at 90 and spans
        // 272, so it runs 2 degrees past the full circle.
        float currentSweepAngle = animatedFraction * sweepAngle;
        // drawArc measures 0 degrees at three o'clock going clockwise, so the default rotation of
        // 270 moves the start to twelve o'clock. save and restore keep the rotation from leaking
        // into later drawing.
        canvas.rotate(startAngle, center.x, center.y);
        //绘制空白的部分
        canvas.drawArc(bounds, currentSweepAngle, sweepAngle - currentSweepAngle + 2, false, backPaint);
        //绘制进度条部分
        canvas.drawArc(bounds, 5, currentSweepAngle, false, progressPaint);

        canvas.restore();
    }

    private void readAttributes(AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleProgressBar);
        antiAlias = a.getBoolean(R.styleable.CircleProgressBar_anti_alias, defaultAntiAlias);
        value = a.getFloat(R.styleable.CircleProgressBar_value, defaultMinValue);
        maxValue = a.getFloat(R.styleable.CircleProgressBar_max_value, defaultMaxValue);
        precision = a.getInt(R.styleable.CircleProgressBar_precision, 0);
        // Example: precision 2 gives the pattern "%.2f".
        format = buildFormat(precision);
        textColor = a.getColor(R.styleable.CircleProgressBar_text_color, Color.BLACK);
        // getDimension returns the default unchanged, so the default 15 here and for both stroke
        // widths is taken as pixels, not dp.
        textSize = a.getDimension(R.styleable.CircleProgressBar_text_size, defaultTextSize);
        strokeWidth = a.getDimension(R.styleable.CircleProgressBar_stroke_width, defaultStrokeWidth);
        startAngle = a.getFloat(R.styleable.CircleProgressBar_start_angle, defaultStartAngle);
        sweepAngle = a.getFloat(R.styleable.CircleProgressBar_sweep_angle, defaultSweepAngle);
        backColor = a.getColor(R.styleable.CircleProgressBar_back_color, Color.WHITE);
        backStrokeWidth = a.getDimension(R.styleable.CircleProgressBar_back_stroke_width, defaultStrokeWidth);
        animTime = a.getInt(R.styleable.CircleProgressBar_anim_time, defaultAnimTime);
        int gradient = a.getResourceId(R.styleable.CircleProgressBar_gradient_colors, 0);


        // A single color resource, or an array with one entry, is doubled into two identical
        // colors so the sweep gradient gets the two entries it needs.
        if (gradient != 0) {
            try {
                int[] tempColors = getResources().getIntArray(gradient);
                // only one color was found
                if (tempColors.length == 0) {
                    int startColor = ContextCompat.getColor(context, gradient);
                    gradientColors = new int[2];
                    gradientColors[0] = startColor;
                    gradientColors[1] = startColor;
                } else if (tempColors.length == 1) {
                    gradientColors = new int[2];
                    gradientColors[0] = tempColors[0];
                    gradientColors[1] = tempColors[0];
                } else {
                    gradientColors = tempColors;
                }
            } catch (Resources.NotFoundException e) {
                throw new Resources.NotFoundException("the give resource not found.");
            }
        }

        // Recycled after the last read; the TypedArray must not be touched after this.
        a.recycle();
    }

    private void initPaints() {
        //文本画笔
        textPaint = new TextPaint();
        textPaint.setAntiAlias(antiAlias);
        textPaint.setTextSize(textSize);
        textPaint.setColor(textColor);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setTextAlign(Paint.Align.CENTER);
        //进度条画笔
        progressPaint = new Paint();
        // No color is set on the progress paint; its look comes from the shader set in
        // initGradient.
        progressPaint.setAntiAlias(antiAlias);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        // Round caps extend each arc end by half the stroke width.
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        //圆背景画笔
        backPaint = new Paint();
        backPaint.setAntiAlias(antiAlias);
        backPaint.setColor(backColor);
        backPaint.setStyle(Paint.Style.STROKE);
        backPaint.setStrokeWidth(backStrokeWidth);
        backPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    private void initGradient() { //渐变颜色
        // The two-entry positions array is used only with exactly two colors; otherwise the colors
        // are spread evenly. center comes from onSizeChanged, so before the first layout
        // it is (0, 0).
        gradient = new SweepGradient(center.x, center.y, gradientColors,
                gradientColors.length == 2 ? new float[]{0.2f, 1.0f} : null);
        progressPaint.setShader(gradient);
    }

    public String buildFormat(int precision) {
        return "%." + precision + "f";
    }

    public boolean isAntiAlias() {
        return antiAlias;
    }

    /**
     * Runs back to zero over a fixed 1000 ms instead of animTime.
     */
    public void resetProgress() {
        animateValue(animatedFraction, 0f, 1000);
    }

    public long getAnimTime() {
        return animTime;
    }

    public int[] getGradientColors() {
        return gradientColors;
    }

    public float getMaxValue() {
        return maxValue;
    }

    public float getValue() {
        return value;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling stops update callbacks from invalidating a view that is no longer attached.
        animator.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawProgress(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure runs first, then its result is replaced by the measureDimension sizes,
        // with size as the default on both axes.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = measureDimension(widthMeasureSpec, size);
        int height = measureDimension(heightMeasureSpec, size);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Log.d(TAG, "onSizeChanged: w = " + w + "; h = " + h + "; oldw = " + oldw + "; oldh = " + oldh);
        //计算圆可绘制区域大小,并计算圆心坐标
        float max = Math.max(strokeWidth, backStrokeWidth);
        // The thicker stroke is taken off twice per axis, and integer division halves the smaller
        // inner side. Example: a 300 by 300 view with no padding and strokes of 15 gives r = (300
        // - 30) / 2 = 135 and center (150, 150). The bounds then run from 7.5 to 292.5, so a 15 px
        // stroke centered on them reaches from 0 to 300.
        r = Math.min(w - getPaddingLeft() - getPaddingRight() - 2 * (int) max, h - getPaddingTop() - getPaddingBottom() - 2 * (int) max) / 2;
        center.x = w / 2;
        center.y = h / 2;
        //计算外接矩形，用于绘制圆弧
        bounds.left = center.x - r - max / 2f;
        bounds.top = center.y - r - max / 2f;
        bounds.right = center.x + r + max / 2f;
        bounds.bottom = center.y + r + max / 2f;
        //初始化渐变颜色效果，这里是由一个颜色系列标识
        initGradient();

        Log.d(TAG, "onSizeChanged: 控件大小 = (" + w + ", " + h + ")圆心坐标 = " + center.toString() + ";圆半径 = " + r + ";圆的外接矩形 = " + bounds.toString());
    }

    public void setAnimTime(long animTime) {
        this.animTime = animTime;
    }

    public void setGradientColors(int[] gradientColors) {
        // The array is stored as given, and the shader is rebuilt at once from the current center.
        this.gradientColors = gradientColors;
        initGradient();
    }

    public void setMaxValue(float maxValue) {
        // Nothing is re-animated here. The next setValue and each animation frame use the new
        // maximum.
        this.maxValue = maxValue;
    }

    public void setValue(float value) {
        // Only the upper bound is clamped, and maxValue must be nonzero for the division. Example
        // with maxValue 100: setValue(150) clamps to 100 and animates the fraction to 1.0, while
        // setValue(25) animates it to 0.25.
        value = value > maxValue ? maxValue : value;
        animateValue(animatedFraction, value / maxValue, animTime);
    }

    /**
     * The only constructor, so the view is built from XML or with an explicit AttributeSet.
     */
    public CircleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

}
