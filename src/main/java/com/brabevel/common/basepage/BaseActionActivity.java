/*
 * Adds a key-event gate and slide or zoom open/close animations on top of BaseActivity.
 * dispatchKeyEvent calls onKeyEvent before routing each key event, unless keys are blocked. If a
 * subclass calls consumeKey or setKeyConsumed from that hook, two flags decide whether the event
 * goes to onKeyDown/onKeyUp, is swallowed, or reaches the normal dispatch. transitionMode is read
 * in onStart, where the first start plays the open animation, and in finish, where the close
 * animation runs.
 */
package com.brabevel.common.basepage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;

import java.util.Random;

import com.brabevel.common.widget.anim.ActivityTransition;
import com.brabevel.common.widget.anim.TransitionCallbackAdapter;

public abstract class BaseActionActivity extends BaseActivity {

    /**
     * Set after the first onStart, so the open animation plays once per instance and not on every
     * return to the foreground.
     */
    private boolean started;
    // 当前上下文
    protected Context context;

    // 标识
    protected final String instanceTag = this.getClass().getSimpleName() + ":" + new Random().nextInt(100);

    // 是否交给onKeyDown/onKeyUp处理按键事件
    private boolean keyPending = false;
    // 是否处理过按键事件
    private boolean keyHandled = false;
    // 是否启用按键过滤
    private boolean keyEventsBlocked = false;
    /**
     * Only 0 (slide) and 1 (zoom) have a branch in onStart and finish.
     */
    protected int transitionMode;

    /**
     * Wall-clock milliseconds recorded in onCreate.
     */
    private long createdTime = 0;

    /**
     * Hook run by dispatchKeyEvent for every action before routing. Flags set here with consumeKey
     * or setKeyConsumed apply to the same event being dispatched.
     */
    protected void onKeyEvent(KeyEvent evt) {
    }

    /**
     * 标记按键事件已处理
     *
     * @param pending 是否继续处理按键事件
     */
    protected final void setKeyConsumed(boolean pending) {
        // With pending true, the down and up events go to onKeyDown/onKeyUp; with false they are
        // swallowed. Both flags are cleared on the next ACTION_UP that gets through.
        keyPending = pending;
        keyHandled = true;
    }

    /**
     * 是否屏蔽按键事件,true屏蔽,默认false<br>
     *
     * @param value 是否启用按键事件过滤
     */
    public void setKeyEventsBlocked(boolean value) {
        // While blocked, onKeyEvent is not called and the flags are not reset, so a consumed state
        // set earlier lasts until an up event is dispatched again.
        keyEventsBlocked = value;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (keyEventsBlocked) {
            return true;
        }

        // Runs before the switch so that flags the hook sets already steer this event.
        onKeyEvent(event);
        boolean handled = false;
        switch (event.getAction()) {
            case KeyEvent.ACTION_DOWN:
                // For example, if the hook calls consumeKey on a down event, onKeyDown's result is
                // returned and super.dispatchKeyEvent is skipped.
                if (keyPending) {
                    return onKeyDown(event.getKeyCode(), event);
                }
                // Reached after setKeyConsumed(false): the down event is swallowed.
                if (keyHandled) {// 已经处理过
                    return true;
                }
                break;
            case KeyEvent.ACTION_UP:
                if (keyPending) {
                    handled = onKeyUp(event.getKeyCode(), event);
                } else {
                    if (keyHandled) {// 已经处理过
                        handled = true;
                    }
                }
                // Reset on every up event, so each press must be consumed again by the hook.
                keyHandled = false;
                keyPending = false;
                // An unhandled up event falls through to the normal dispatch below.
                if (handled) {
                    return handled;
                }
                break;
            default:
                break;
        }
        // Other actions, and down events nobody consumed, take the default Activity path.
        return super.dispatchKeyEvent(event);
    }
    @Override
    public void finish() {
        // super.finish() is called here only from the callback handed to ActivityTransition, never
        // directly.
        if (transitionMode == 0) {
            ActivityTransition.closeActivityWithSlide(this, new TransitionCallbackAdapter() {
                @Override
                public void finish() {
                    BaseActionActivity.super.finish();
                }
            });
        } else if (transitionMode == 1) {
            ActivityTransition.closeActivityWithZoom(this, new TransitionCallbackAdapter() {
                @Override
                public void finish() {
                    BaseActionActivity.super.finish();
                }
            });
        }
    }

    // 后续按键事件交给onKeyDown/onKeyUp处理
    protected final void consumeKey() {
        // Equivalent to setKeyConsumed(true): the press goes on to onKeyDown/onKeyUp.
        setKeyConsumed(true);
    }

    /**
     * 动画类型，0为默认动画，1为另一种动画
     */
    public void setTransitionMode(int transitionMode) {
        this.transitionMode = transitionMode;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept so subclasses and anonymous classes can reach the Activity as a Context.
        context = this;
        createdTime = System.currentTimeMillis();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        return super.onKeyLongPress(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The animation uses the launching Intent.
        if (!started) {
            // 跳转动画
            if (transitionMode == 0) {
                ActivityTransition.openActivity(this, getIntent());
            } else if (transitionMode == 1) {
                ActivityTransition.openActivityWithZoom(this, getIntent());
            }
            started = true;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
