/*
 * Runs custom open and close animations on an activity's content view. The launch helpers store an
 * enable flag and a pivot, the centre of the tapped view measured against the content view, in the
 * intent and turn off the system transition. The launched activity then calls an open method,
 * which checks the flag in its own intent and animates from the pivot. A close method later
 * shrinks or slides the content away. A TransitionCallback receives prepare, begin and finish in
 * that order, or only finish when animation is off or there is no content view. Layout in the
 * content group is suppressed while the animation runs.
 */
package com.brabevel.common.widget.anim;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.view.animation.PathInterpolatorCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import com.brabevel.common.basepage.BaseActionActivity;
import com.brabevel.common.utils.DensityUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ActivityTransition {
    private static final String TAG = ActivityTransition.class.getSimpleName();

    /**
     * Passed only to notifyState to choose which callback method runs.
     */
    private static final int STATE_PREPARE = 1;
    private static final int STATE_START = 2;
    private static final int STATE_END = 3;

    private static final int STATE_READY = 1;
    private static int sPendingCount;

    /**
     * Cubic bezier control points (x1, y1, x2, y2) for the opening zoom; the next line holds the
     * closing curve.
     */
    private static Interpolator OPEN_INTERPOLATOR = PathInterpolatorCompat.create(0.52f, 0.14f, 0.36f, 0.72f);
    private static Interpolator CLOSE_INTERPOLATOR = PathInterpolatorCompat.create(0.440f, 0.200f, 0.560f, 0.620f);

    /**
     * Writes the centre of v into pivot, relative to the content view when context is an activity.
     * Example: a view at (100, 200) sized 300x80, with the content view at the screen origin,
     * gives (250, 240). With a null view the screen centre is used.
     */
    private static void computePivot(View v, int[] pivot, Context context) {
        int defaultPivotX = DensityUtils.getScreenWidth(context) / 2;
        int defaultPivotY = DensityUtils.getScreenHeight(context) / 2;

        if (v != null) {
            v.getLocationOnScreen(pivot);
            pivot[0] += v.getWidth() / 2;
            pivot[1] += v.getHeight() / 2;
            // Animation pivots are in the animated view's own coordinates, so the screen point is
            // shifted by the content view's origin. For example, a centre of (250, 240) with
            // content at (0, 75) becomes (250, 165).
            if (context instanceof Activity) {
                View content = ((Activity) context).findViewById(android.R.id.content);
                if (content != null) {
                    int[] origin = new int[2];
                    content.getLocationOnScreen(origin);
                    pivot[0] -= origin[0];
                    pivot[1] -= origin[1];
                }
            }
        } else {
            pivot[0] = defaultPivotX;
            pivot[1] = defaultPivotY;
        }
    }

    /**
     * Overriding the pending transition with (0, 0) right after the start turns off the system
     * animation, leaving the launched activity's own open animation.
     */
    public static void startActivityForResultWithPivot(Activity activity, Intent intent, int requestCode, View v) {
        if (TransitionConfig.enabled) {
            activity.startActivityForResult(attachPivot(activity, intent, v), requestCode);
            activity.overridePendingTransition(0, 0);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * The global switch and the per-launch extra must both be on; an intent that never went
     * through attachPivot lacks the extra, which defaults to false.
     */
    private static boolean isAnimationEnabled(Activity activity) {
        return TransitionConfig.enabled && activity.getIntent() != null && activity.getIntent().getBooleanExtra("activity_animation_enable", false);
    }

    /**
     * Changes the given intent in place and returns that same object.
     */
    private static Intent attachPivot(Activity activity, Intent intent, View v) {
        int[] pivot = new int[2];
        computePivot(v, pivot, activity);
        intent.putExtra("activity_animation_enable", true);
        intent.putExtra("activity_animation_pivotx", pivot[0]);
        intent.putExtra("activity_animation_pivoty", pivot[1]);
        return intent;
    }

    public static void startActivityWithPivot(Activity activity, Intent intent, View v) {
        if (TransitionConfig.enabled) {
            activity.startActivity(attachPivot(activity, intent, v));
            activity.overridePendingTransition(0, 0);
        } else {
            activity.startActivity(intent);
        }
    }

    /**
     * Any other context is started plainly, with no pivot extras and no transition override,
     * because both need an Activity.
     */
    public static void startActivityWithPivot(Context context, Intent intent, View v) {
        if (context instanceof Activity) {
            ActivityTransition.startActivityWithPivot((Activity) context, intent, v);
        } else {
            context.startActivity(intent);
        }
    }

    /**
     * A null callback and any state outside the three constants are ignored.
     */
    private static void notifyState(TransitionCallback callback, int state) {
        if (callback != null) {
            switch (state) {
                case STATE_PREPARE:
                    callback.prepare();
                    break;
                case STATE_START:
                    callback.begin();
                    break;
                case STATE_END:
                    callback.finish();
                    break;
            }
        }
    }

    /**
     * Uses no callback, keeps the window as it is at the start, and restores opacity after the
     * animation.
     */
    public static void openActivity(final BaseActionActivity activity, final Intent intent) {
        openActivity(activity, intent, null, false, true);
    }

    public static void openActivityWithZoom(final BaseActionActivity activity, final Intent intent) {
        openActivityWithZoomCallback(activity, intent, null, false, true);
    }

    /**
     * If suppressLayout is true, the window is made translucent before animating. If delayedClear
     * is true, it is made opaque again 100 ms after the end on KitKat and newer.
     */
    public static void openActivity(final BaseActionActivity activity, final Intent intent,
                                    final TransitionCallback callback, final boolean suppressLayout, final boolean delayedClear) {
        // With animation off the window is still converted from translucent, and the callback
        // receives only finish.
        if (!isAnimationEnabled(activity)) {
            WindowHelper.convertFromTranslucent(activity);
            notifyState(callback, STATE_END);
            return;
        }

        activity.getWindow();

        // Animate content view for activity.
        final View v = activity.findViewById(android.R.id.content);
        if (v == null) {
            notifyState(callback, STATE_END);
            return;
        }
        notifyState(callback, STATE_PREPARE);
        // The cast relies on the content view being a ViewGroup, which setLayoutSuppressed needs.
        final ViewGroup group = (ViewGroup) v;

        if (suppressLayout) {
            WindowHelper.convertToTranslucent(activity, null);
        }

        int defaultPivotX = DensityUtils.getScreenWidth(activity) / 2;
        int defaultPivotY = DensityUtils.getScreenHeight(activity) / 2;
        // The pivot is read from the intent argument, while the enable check reads
        // activity.getIntent(); a missing extra falls back to the screen centre.
        int pivotX = intent.getIntExtra("activity_animation_pivotx", defaultPivotX);
        int pivotY = intent.getIntExtra("activity_animation_pivoty", defaultPivotY);
        // With true, the child animations share the set's interpolator, and the set's duration and
        // fill apply to them too.
        final AnimationSet animationSet = new AnimationSet(true);
        // Stretches the content vertically from 40% to full height.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.0f, 0.4f, 1.0f, pivotX, pivotY);
        animationSet.setDuration(400);
        // Fill-after keeps the final full-height state, so the content does not snap back when the
        // animation ends.
        animationSet.setFillAfter(true);
        animationSet.setInterpolator(new AccelerateInterpolator());
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Suppressing layout keeps relayouts from disturbing the content mid-animation;
                // onAnimationEnd lifts it.
                setLayoutSuppressed(true, group);
                notifyState(callback, STATE_START);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setLayoutSuppressed(false, group);
                if (delayedClear && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    v.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            WindowHelper.convertFromTranslucent(activity);
                        }
                    }, 100);
                }
                // Posting delays finish until after this end callback and the current drawing pass
                // return.
                v.post(new Runnable() {
                    @Override
                    public void run() {
                        notifyState(callback, STATE_END);
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        animationSet.addAnimation(scaleAnimation);

        // The start waits for the first pre-draw, when the content is laid out and about to
        // appear.
        v.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removed first so the listener runs only once.
                v.getViewTreeObserver().removeOnPreDrawListener(this);
                // Returning false skips this draw pass when this set is already attached to v and
                // still running.
                if (v.getAnimation() == animationSet && !animationSet.hasEnded()) {
                    return false;
                }
                v.startAnimation(animationSet);
                return true;
            }
        });
    }

    /**
     * Same flow as openActivity, but the content grows on both axes from zero around the pivot
     * while fading in. A pivot of (250, 165) makes the page expand outward from that point over
     * 300 ms.
     */
    public static void openActivityWithZoomCallback(final BaseActionActivity activity, final Intent intent,
                                                    final TransitionCallback callback, final boolean suppressLayout, final boolean delayedClear) {
        if (!isAnimationEnabled(activity)) {
            WindowHelper.convertFromTranslucent(activity);
            notifyState(callback, STATE_END);
            return;
        }

        activity.getWindow();

        // Animate content view for activity.
        final View v = activity.findViewById(android.R.id.content);
        if (v == null) {
            notifyState(callback, STATE_END);
            return;
        }
        notifyState(callback, STATE_PREPARE);
        final ViewGroup group = (ViewGroup) v;

        if (suppressLayout) {
            WindowHelper.convertToTranslucent(activity, null);
        }

        int defaultPivotX = DensityUtils.getScreenWidth(activity) / 2;
        int defaultPivotY = DensityUtils.getScreenHeight(activity) / 2;
        int pivotX = intent.getIntExtra("activity_animation_pivotx", defaultPivotX);
        int pivotY = intent.getIntExtra("activity_animation_pivoty", defaultPivotY);
        final AnimationSet animationSet = new AnimationSet(true);
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, pivotX, pivotY);
        // Starts at 40% opacity, not fully transparent.
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.4f, 1.0f);
        animationSet.setDuration(300);
        animationSet.setFillAfter(true);
        animationSet.setInterpolator(OPEN_INTERPOLATOR);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                setLayoutSuppressed(true, group);
                notifyState(callback, STATE_START);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setLayoutSuppressed(false, group);
                if (delayedClear && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    v.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            WindowHelper.convertFromTranslucent(activity);
                        }
                    }, 100);
                }
                v.post(new Runnable() {
                    @Override
                    public void run() {
                        notifyState(callback, STATE_END);
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(alphaAnimation);

        v.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                v.getViewTreeObserver().removeOnPreDrawListener(this);
                if (v.getAnimation() == animationSet && !animationSet.hasEnded()) {
                    return false;
                }
                v.startAnimation(animationSet);
                return true;
            }
        });
    }

    /**
     * Shrinks the content toward the pivot saved in this activity's own launch intent, so it
     * closes toward the point it opened from. The window is made translucent first on KitKat and
     * newer.
     */
    public static void closeActivityWithZoom(final BaseActionActivity activity,
                                             final TransitionCallback callback) {
        if (!isAnimationEnabled(activity)) {
            notifyState(callback, STATE_END);
            return;
        }


        // Animate content view for activity.
        activity.getWindow();
        View v = activity.findViewById(android.R.id.content);
        if (v == null) {
            notifyState(callback, STATE_END);
            return;
        }
        notifyState(callback, STATE_PREPARE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WindowHelper.convertToTranslucent(activity, null);
        }
        final ViewGroup group = (ViewGroup) v;

        int defaultPivotX = DensityUtils.getScreenWidth(activity) / 2;
        int defaultPivotY = DensityUtils.getScreenHeight(activity) / 2;
        int pivotX = activity.getIntent().getIntExtra(
                "activity_animation_pivotx", defaultPivotX);
        int pivotY = activity.getIntent().getIntExtra(
                "activity_animation_pivoty", defaultPivotY);

        // Shrinks both axes to zero while fading to 30% opacity over 300 ms.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 0f, 1f, 0f, pivotX, pivotY);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0.3f);
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.setDuration(300);
        animationSet.setFillAfter(true);
        animationSet.setInterpolator(CLOSE_INTERPOLATOR);
        animationSet.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                // Key input is blocked from the start of the close animation; this method never
                // clears the flag.
                activity.setKeyEventsBlocked(true);
                notifyState(callback, STATE_START);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The override comes after the finish callback because it only takes effect right
                // after finish() or startActivity(); if the callback finishes the activity, no
                // system exit animation then runs.
                notifyState(callback, STATE_END);
                activity.overridePendingTransition(0, 0);
            }
        });
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(alphaAnimation);

        // Layout is suppressed before starting, and this method never lifts it again.
        setLayoutSuppressed(true, group);
        // Started at once, unlike the open methods, since the content is already laid out and
        // visible.
        v.startAnimation(animationSet);
    }

    /**
     * Slides the content right by its own width over 400 ms at constant speed; no pivot is used.
     * It follows the same callback and window steps as closeActivityWithZoom.
     */
    public static void closeActivityWithSlide(final BaseActionActivity activity,
                                              final TransitionCallback callback) {
        if (!isAnimationEnabled(activity)) {
            notifyState(callback, STATE_END);
            return;
        }


        // Animate content view for activity.
        activity.getWindow();
        View v = activity.findViewById(android.R.id.content);
        if (v == null) {
            notifyState(callback, STATE_END);
            return;
        }

        notifyState(callback, STATE_PREPARE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WindowHelper.convertToTranslucent(activity, null);
        }

        final ViewGroup group = (ViewGroup) v;
        // RELATIVE_TO_SELF with 1 means the view's full width, so 1080 px wide content ends 1080
        // px to the right, fully off its own bounds.
        TranslateAnimation slideAnimation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 1,
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0
        );

        AnimationSet animationSet = new AnimationSet(true);
        animationSet.setDuration(400);
        animationSet.setFillAfter(true);
        animationSet.setInterpolator(new LinearInterpolator());
        animationSet.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                activity.setKeyEventsBlocked(true);
                notifyState(callback, STATE_START);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                notifyState(callback, STATE_END);
                activity.overridePendingTransition(0, 0);
            }
        });
        animationSet.addAnimation(slideAnimation);

        setLayoutSuppressed(true, group);
        v.startAnimation(animationSet);
    }

    // ViewGroup.suppressLayout is hidden on older platforms, so it is invoked reflectively.
    private static void setLayoutSuppressed(boolean suppressed, ViewGroup view) {
        try {
            // The method is looked up again on each call. Any reflection failure is printed and
            // ignored, and the animation then runs without layout suppression.
            Method method = ViewGroup.class.getDeclaredMethod("suppressLayout", boolean.class);
            method.setAccessible(true);
            method.invoke(view, suppressed);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }
}
