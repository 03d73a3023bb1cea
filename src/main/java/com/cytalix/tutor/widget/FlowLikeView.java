/*
 * Plays a like animation. Each addLikeView call adds an ImageView at the bottom center, just above
 * the children already in this layout, pops it in, flies it up along a random cubic Bezier curve
 * while fading it out, and then removes it. onSizeChanged supplies the container size, and
 * onMeasure supplies bottomOffset, the summed height of the existing children; both the shared
 * LayoutParams and the curve's start point use it. Because randomPoint divides the height for
 * Random.nextInt, the view must be laid out with a height of at least 2 before addLikeView is
 * called.
 */
package com.cytalix.tutor.widget;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cytalix.tutor.R;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.TypeEvaluator;
import com.nineoldandroids.animation.ValueAnimator;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 点赞动画 控件
 */
public class FlowLikeView extends RelativeLayout {

    private int containerWidth;
    private int containerHeight;
    private int itemHeight;
    private int itemWidth;
    /**
     * Sum of the measured heights of the children, used as the bottom margin so items start above
     * them.
     */
    private int bottomOffset;

    private List<Drawable> drawables;
    /**
     * One LayoutParams instance shared by every added item.
     */
    private LayoutParams itemParams;
    private Random random;

    public FlowLikeView(Context context) {
        this(context, null);
    }

    public FlowLikeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowLikeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    private Drawable loadDrawable(int drawableId) {
        return ContextCompat.getDrawable(getContext(), drawableId);
    }

    private void animateView(final View itemView) {
        AnimatorSet popAnimator = createPopAnimator(itemView);
        ValueAnimator flowUpAnimator = createFlowAnimator(itemView);

        AnimatorSet animSet = new AnimatorSet();
        animSet.setTarget(itemView);
        animSet.playSequentially(popAnimator, flowUpAnimator);
        animSet.addListener(new RemoveOnEndListener(itemView));
        animSet.start();
    }

    /**
     * x lies within 99 pixels left of the center. y is in [0, containerHeight / heightDiv), so
     * heightDiv 2 keeps the point in the upper half.
     */
    private PointF randomPoint(int heightDiv) {
        PointF point = new PointF();
        point.x = containerWidth / 2 - random.nextInt(100);
        point.y = random.nextInt(containerHeight / heightDiv);
        return point;
    }

    private AnimatorSet createPopAnimator(View itemView) {
        // Pop phase: alpha 0.2 to 1 and scale 0.5 to 1 together over 150 ms. It ends at alpha 1,
        // where the flow phase's fade begins.
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(itemView, "alpha", new float[]{0.2f, 1f});
        ObjectAnimator xAnim = ObjectAnimator.ofFloat(itemView, "scaleX", new float[]{0.5f, 1f});
        ObjectAnimator yAnim = ObjectAnimator.ofFloat(itemView, "scaleY", new float[]{0.5f, 1f});

        AnimatorSet popAnim = new AnimatorSet();
        popAnim.playTogether(alphaAnim, xAnim, yAnim);
        popAnim.setDuration(150L);
        popAnim.setTarget(itemView);
        return popAnim;
    }

    private void initialize() {
        drawables = new ArrayList<>();
        // Only one drawable is loaded, so addLikeView always picks bg_play, and every item takes
        // that drawable's intrinsic size.
        drawables.add(loadDrawable(R.drawable.bg_play));
        itemWidth = drawables.get(0).getIntrinsicWidth();
        itemHeight = drawables.get(0).getIntrinsicHeight();
        // Items sit centered at the bottom, and onMeasure later sets bottomMargin on these same
        // params.
        itemParams = new LayoutParams(itemWidth, itemHeight);
        itemParams.addRule(CENTER_HORIZONTAL);
        itemParams.addRule(ALIGN_PARENT_BOTTOM);
        random = new Random();
    }

    private ValueAnimator createFlowAnimator(View itemView) {
        // The first control point can fall anywhere in the height; the second falls only in the
        // upper half.
        PointF controll1 = randomPoint(1);
        PointF controll2 = randomPoint(2);
        BezierEvaluator typeEvaluator = new BezierEvaluator(controll1, controll2);

        // The curve starts where the layout params place the item and ends at the top edge within
        // 99 pixels either side of the center. For example, width 400, height 800, a 40 by 40 item
        // and bottomOffset 100 give a start of (180, 660).
        ValueAnimator valueAnimator = ValueAnimator.ofObject(typeEvaluator, new Object[]{
                new PointF((containerWidth - itemWidth) / 2
                        , containerHeight - bottomOffset - itemHeight)
                , new PointF(containerWidth / 2
                        + (random.nextBoolean() ? 1 : -1) * random.nextInt(100), 0)});
        valueAnimator.setDuration(2000L);
        valueAnimator.addUpdateListener(new FlowUpdateListener(itemView));
        valueAnimator.setTarget(itemView);
        return valueAnimator;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // These sizes feed randomPoint and the curve endpoints, and they are 0 until the first
        // layout.
        containerWidth = getWidth();
        containerHeight = getHeight();
    }

    public void addLikeView() {
        ImageView imageView = new ImageView(getContext());
        imageView.setImageDrawable(drawables.get(random.nextInt(drawables.size())));
        imageView.setLayoutParams(itemParams);
        addView(imageView);

        animateView(imageView);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The sum is taken only while bottomOffset is not yet positive. Once children of nonzero
        // height have been summed, later measures keep the value, including those after items are
        // added.
        if (bottomOffset <= 0) {
            int childCount = getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childview = getChildAt(i);
                measureChild(childview, widthMeasureSpec, heightMeasureSpec);
                bottomOffset += childview.getMeasuredHeight();
            }
            // Items added after this use the margin, since they share itemParams.
            itemParams.bottomMargin = bottomOffset;
        }
    }

    private class RemoveOnEndListener extends AnimatorListenerAdapter {
        private View view;

        public RemoveOnEndListener(View itemView) {
            this.view = itemView;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            // Each item removes itself when the whole pop-then-flow set ends, so items do not pile
            // up.
            removeView(view);
        }
    }

    private class FlowUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        private View target;

        public FlowUpdateListener(View target) {
            this.target = target;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator valueAnimator) {
            PointF pointF = (PointF) valueAnimator.getAnimatedValue();
            // setX and setY override the layout position with the curve point. Alpha falls
            // linearly with the fraction; for example, fraction 0.25 gives 0.75.
            ViewCompat.setX(target, pointF.x);
            ViewCompat.setY(target, pointF.y);
            ViewCompat.setAlpha(target, 1 - valueAnimator.getAnimatedFraction());
        }
    }

    private class BezierEvaluator implements TypeEvaluator<PointF> {
        private PointF control1;
        private PointF control2;

        public BezierEvaluator(PointF control1, PointF control2) {
            this.control1 = control1;
            this.control2 = control2;
        }

        @Override
        public PointF evaluate(float t, PointF startValue, PointF endValue) {
            // Cubic Bezier with weights (1-t)^3, 3(1-t)^2 t, 3(1-t) t^2 and t^3, which always sum
            // to 1. At t 0.5 they are 0.125, 0.375, 0.375 and 0.125.
            float oneMinusT = 1 - t;
            PointF point = new PointF();
            point.x = (float) Math.pow(oneMinusT, 3) * startValue.x
                    + (float) Math.pow(oneMinusT, 2) * 3 * t * control1.x
                    + 3 * oneMinusT * (float) Math.pow(t, 2) * control2.x
                    + (float) Math.pow(t, 3) * endValue.x;
            point.y = (float) Math.pow(oneMinusT, 3) * startValue.y
                    + (float) Math.pow(oneMinusT, 2) * 3 * t * control1.y
                    + oneMinusT * 3 * t * t * control2.y
                    + (float) Math.pow(t, 3) * endValue.y;
            return point;
        }
    }
}
