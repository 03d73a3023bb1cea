/*
 * Draws a small animated bar indicator of four vertical lines whose top ends step between three
 * preset heights. Construction sets up the paint and posts a runnable that, once the view is set
 * up, works out each column's x position, bottom and three top values. A handler-driven ticker
 * then advances the shared phase index and redraws, and onDraw reads heights[phase] for every
 * column. Attaching to a window starts the ticker and schedules a stop, detaching stops it, and
 * measuring uses the geometry filled in by the posted runnable.
 */
package com.cytalix.tutor.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.brabevel.common.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class FrequencyView extends View {

    // 自定义频率View，主要由4根线组成，利用Handler让各个线条错开刷新
    // View的宽高会由线条的个数及排列方式确定

    private static final String TAG = "FrequencyView";
    /**
     * Static and not final: initPaint lowers both on screens 720 px wide or narrower, and the
     * lowered values then apply to every instance in the process.
     */
    private static int COLUMN_GAP = 16;
    private static int TICK_SIZE = 8;

    /**
     * Vertical unit in pixels: all bars share a bottom two steps below the top padding, and the
     * plain bar tops rise by half a step each, so they sit 10, 20, 30 and 40 px above that bottom.
     */
    private static final int LINE_STEP = 20;
    private static final int COLUMN_COUNT = 4;
    /**
     * Milliseconds between ticks while the ticker is running.
     */
    private static final int FRAME_DELAY = 120;

    //线条的几个状态
    private int phase = 0;

    private int startX, startY;

    /**
     * Guards start so that a second call while a tick is pending does not queue another one;
     * stopAnimation clears it.
     */
    private boolean running;

    /**
     * Shared bottom y of all bars; lowY is the top of the tallest plain bar, 40 px above it, and
     * their difference is the wrap-content height.
     */
    private int baseY;
    private float lowY;

    private List<Column> columns;
    private Paint linePaint;
    private Handler handler;
    private Context viewContext;

    /**
     * Cycles phase 0, 1, 2 and, on wrapping back to 0, reverses each column's heights, so the
     * drawn indexes of the original array run 0, 1, 2, 2, 1, 0, 0, 1, ... a ping-pong that holds
     * each end for two frames. It reposts itself every FRAME_DELAY ms until stopAnimation removes
     * it, and it expects the four columns built by initColumns to exist already.
     */
    private Runnable animationTicker = new Runnable() {
        @Override
        public void run() {
            switch (phase) {
                case 0:
                    phase = 1;
                    break;
                case 1:
                    phase = 2;
                    break;
                case 2:
                    phase = 0;
                    for (int i = 0; i < COLUMN_COUNT; i++) {
                        Column column = columns.get(i);
                        column.heights = reversed(column.heights);
                    }
                    break;
            }
            // postInvalidate schedules onDraw, which reads the new phase.
            postInvalidate();
            handler.postDelayed(animationTicker, FRAME_DELAY);
        }
    };

    public FrequencyView(Context context) {
        this(context, null);
        viewContext = context;
    }

    /**
     * viewContext is set before initPaint runs because initPaint reads the screen width through
     * it.
     */
    public FrequencyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewContext = context;
        linePaint = new Paint();
        phase = 0;
        columns = new ArrayList<>();
        handler = new Handler();
        initPaint();
    }

    /**
     * 根据手机分辨率 dp转px
     */
    public static float dpToPx(Context context, float dp) {
        // Returns dp times the display density plus 0.5, still as a float; at density 2, 1 dp
        // gives 2.5.
        float density = context.getResources().getDisplayMetrics().density;
        return dp * density + 0.5f;
    }

    /**
     * For wrap-content or unspecified specs, the height is the padding plus baseY minus lowY (40
     * px once the columns are built). The width is the padding plus three column gaps (48 px, or
     * 24 px on small screens), capped at the spec size under AT_MOST, while EXACTLY takes the spec
     * size as given. baseY and lowY are set only by the runnable posted from initColumns, so until
     * it runs the height part is zero.
     */
    private int measureSize(boolean isWidth, int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        int measureSize;

        switch (specMode) {
            case MeasureSpec.UNSPECIFIED:
            case MeasureSpec.AT_MOST:
                if (!isWidth) {
                    //垂直方向的曲线还需要考虑逐个下降的落差
                    measureSize = getPaddingTop() + getPaddingBottom() + (baseY - (int) lowY);
                } else {
                    measureSize = getPaddingLeft() + getPaddingRight() + 3 * (COLUMN_GAP);
                }
                if(specMode == MeasureSpec.AT_MOST) {
                    measureSize = Math.min(measureSize, specSize);
                }
                break;
            case MeasureSpec.EXACTLY:
                measureSize = specSize;
                break;
            default:
                measureSize = 0;
                break;
        }
        return measureSize;
    }

    /**
     * Returns a new reversed copy and leaves the input untouched; the ticker replaces each
     * column's array with it.
     */
    private float[] reversed(float[] array) {
        float[] tmp = new float[array.length];
        for (int i = 0; i < array.length; i++) {
            tmp[i] = array[array.length - i - 1];
        }
        return tmp;
    }

    private void initPaint() {
        // 屏幕宽度较小时使用小号的尺寸
        int screenWidth=DensityUtils.getScreenWidth(viewContext);
        int SMALL_WIDTH=720;
        if(screenWidth <= SMALL_WIDTH){
            COLUMN_GAP = 8;
            TICK_SIZE = 4;
        }
        // The shader set below takes over the colour, so this white shows only if the shader is
        // removed.
        linePaint.setColor(Color.parseColor("#FFFFFF"));
        // Vertical gradient in canvas coordinates from y 0 to 25: the first colour fills down to y
        // 12.5 and blends into the second by y 25, and CLAMP keeps the second colour below that.
        LinearGradient linearGradient = new LinearGradient(0, 0, 0,25,
                new int[] {Color.parseColor("#e2f3ff"), Color.parseColor("#28E0FD")},
                new float[] {0.5f, 1f}, Shader.TileMode.CLAMP);
        linePaint.setShader(linearGradient);
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setDither(true);
        linePaint.setStrokeWidth(dpToPx(getContext(), 1));
        // initColumns uses the final TICK_SIZE and COLUMN_GAP, so it runs after the small-screen
        // adjustment above.
        initColumns();
    }

    private void initColumns() {
        //这个 post(runnable)是为了等待view初始化完
        post(new Runnable() {
            @Override
            public void run() {
                // Padding is read inside the posted runnable rather than in the constructor, so
                // the values are those in place once the view is set up.
                startX = getPaddingLeft();
                startY = getPaddingTop();

                List<Column> normalColumn = new ArrayList<>();
                baseY = startY + 2 * LINE_STEP;
                for (int i = 0; i < COLUMN_COUNT; i++) {
                    // Integer arithmetic puts the tops 10, 20, 30 and 40 px above baseY for i = 0
                    // to 3.
                    float top = baseY - (i+1) * LINE_STEP * 1/2;
                    float x = startX + i * COLUMN_GAP;
                    normalColumn.add(new Column(x, top, baseY));
                }

                // lowY is the smallest y, the top of the tallest plain bar.
                lowY = normalColumn.get(3).top;//记录最高柱子的顶部
                // Each drawn column takes its x and bottom from its own plain bar but its top from
                // another one, and its three heights step away from that top by TICK_SIZE; with
                // TICK_SIZE 8, column 0's top is baseY-30 and it moves through baseY-14, baseY-22
                // and baseY-30.
                Column column_0 = new Column();
                column_0.x = normalColumn.get(0).x;
                column_0.top = normalColumn.get(2).top;
                column_0.heights = new float[] {column_0.top + TICK_SIZE * 2, column_0.top + TICK_SIZE, column_0.top};
                column_0.bottom = normalColumn.get(0).bottom;
                columns.add(column_0);


                // Column 1 keeps its own top, baseY-20, and rises above it: baseY-36, baseY-28,
                // baseY-20.
                Column column_1 = new Column();
                column_1.x = normalColumn.get(1).x;
                column_1.top = normalColumn.get(1).top;
                column_1.heights = new float[] {column_1.top - TICK_SIZE * 2, column_1.top - TICK_SIZE, column_1.top};
                column_1.bottom = normalColumn.get(1).bottom;
                columns.add(column_1);

                Column column_2 = new Column();
                column_2.x = normalColumn.get(2).x;
                column_2.top = normalColumn.get(3).top;
                // TICK_SIZE/2 and TICK_SIZE/4 are integer divisions; with 8 the heights are
                // top+12, top+10 and top, that is baseY-28, -30 and -40, and with 4 they are
                // top+6, top+5 and top.
                column_2.heights = new float[] {column_2.top + TICK_SIZE + TICK_SIZE /2, column_2.top + TICK_SIZE + TICK_SIZE/4, column_2.top};
                column_2.bottom = normalColumn.get(2).bottom;
                columns.add(column_2);

                Column column_3 = new Column();
                column_3.x = normalColumn.get(3).x;
                column_3.top = normalColumn.get(0).top;
                // Column 3 starts from the shortest top, baseY-10, and steps up through baseY-26,
                // -18 and -10.
                column_3.heights = new float[] {column_3.top - TICK_SIZE * 2, column_3.top - TICK_SIZE, column_3.top};
                column_3.bottom = normalColumn.get(3).bottom;
                columns.add(column_3);
            }
        });
    }

    /**
     * Removes any pending tick and clears running so that start can queue a new one.
     */
    public void stopAnimation() {
        handler.removeCallbacks(animationTicker);
        running = false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Ticking begins after 100 ms and is stopped at 200 ms; with FRAME_DELAY 120 only the
        // first tick fires, which moves phase to 1 and redraws once.
        start(100);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                stopAnimation();
            }
        }, 200);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes the pending tick so the handler stops reposting it once the view has left the
        // window.
        stopAnimation();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Shifts drawing down by the top padding; the x positions already include the left padding
        // through startX.
        canvas.translate(0, getPaddingTop());
        // Uses columns.size(), so nothing is drawn before the posted runnable fills the list.
        for (int i = 0; i < columns.size(); i++) {
            Column column = columns.get(i);
            // Each bar runs from its current phase height down to the shared bottom.
            canvas.drawLine(column.x, column.heights[phase], column.x, column.bottom, linePaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(measureSize(true, widthMeasureSpec), measureSize(false, heightMeasureSpec));
    }

    /**
     * Queues the first tick after delay ms unless the ticker is already running.
     */
    public void start(int delay) {
        if (!running) {
            handler.postDelayed(animationTicker, delay);
            running = true;
        }
    }

    /**
     * Holds one bar: x, top and bottom in pixels and, for drawn columns, three top y values
     * indexed by phase.
     */
    private final class Column {

        public Column() {
        }

        public Column(float x, float top, float bottom) {
            this.x = x;
            this.top = top;
            this.bottom = bottom;
        }

        public float x;
        public float top;
        public float bottom;
        public float[] heights;   // three heights for animation
    }
}
