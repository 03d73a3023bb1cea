/*
 * On/off switch built from an inflated layout whose dot slides across a background with a
 * TranslateAnimation. A click on the content asks the SwitchListener whether to switch. If it does
 * not intercept, setSwitch animates the dot, updates the state and picks the label from the
 * optional texts array. The background and dot widths are measured once in the constructor and fix
 * the slide distance for every later animation.
 */
package com.brabevel.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brabevel.common.R;

/**
 * 自定义UI，按钮切换控件
 * 
 */

public class SwitchButton extends RelativeLayout implements View.OnClickListener {

    private View background;
    private View contentView;
    private TextView textView;
    private ImageView dotImage;
    /**
     * Measured only at construction; later size changes do not update them.
     */
    private int bgWidth,dotWidth;
    private String[] texts;
    private boolean enabled = true;
    /**
     * Set as soon as a switch starts, before its animation ends.
     */
    private boolean switched = false;
    private SwitchListener switchListener;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
        contentView = LayoutInflater.from(context).inflate(R.layout.switch_btn, null);
        background = contentView.findViewById(R.id.view_switch_bg);
        dotImage = (ImageView) contentView.findViewById(R.id.view_switch_image);
        textView = (TextView) contentView.findViewById(R.id.view_switch_text);
        addView(contentView);
        MeasureUtil.measure(this);
        MeasureUtil.measure(background);
        MeasureUtil.measure(dotImage);
        bgWidth = background.getMeasuredWidth();
        dotWidth = dotImage.getMeasuredWidth();
        contentView.setOnClickListener(this);
    }

    /**
     * Sets the state to the opposite of isOn so the simulated click offers isOn to the listener,
     * then restores the old state if the switch did not happen. Example: when off,
     * toggleWithClick(true) sets switched to false, the listener gets on=true and, unless it
     * intercepts, setSwitch(true) animates. When already on, the same call replays the switch to
     * on.
     */
    public void toggleWithClick(boolean isOn) {
        boolean previous = switched;
        switched = !isOn;
        contentView.performClick();
        if (switched != isOn) {
            switched = previous;
        }
    }

    public void animateSwitch(boolean isOn, long duration) {
        this.switched = isOn;
        Animation a = createSwitchAnimation(isOn, duration);
        dotImage.startAnimation(a);
        // No texts clears the label and one text shows in both states. With two or more, index 1
        // is the on text and index 0 the off text, and later entries are ignored.
        if (texts == null || texts.length == 0) {
            textView.setText("");
        } else if (texts.length == 1) {
            textView.setText(texts[0]);
        } else if (texts.length >= 2) {
            textView.setText(texts[switched ? 1 : 0]);
        }
    }

    public void setSwitchWithTexts(boolean isOn, String[] texts) {
        this.texts = texts;
        // Duration 0 puts the dot in place with no visible motion.
        animateSwitch(isOn, 0);
    }

    public boolean isOn() {
        return switched;
    }

    public Animation createSwitchAnimation(final boolean on, long duration) {
        // Off to on slides from 0 to bgWidth - dotWidth + 17 pixels, and on to off slides from
        // bgWidth - dotWidth to 0. With bgWidth 100 and dotWidth 40 that is 0 to 77, and 60 to 0.
        // setFillAfter keeps the dot at its end offset.
        TranslateAnimation a = new TranslateAnimation(on ? 0 : bgWidth - dotWidth, on ? bgWidth - dotWidth + 17 : 0, 0, 0);
        a.setDuration(duration);
        a.setFillAfter(true);
        a.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (texts != null && texts.length > 0) {
                    textView.setVisibility(View.INVISIBLE);
                }
            }
            @Override
            public void onAnimationRepeat(Animation animation) {

            }
            @Override
            public void onAnimationEnd(Animation animation) {
                if (texts != null && texts.length > 0) {
                    textView.setVisibility(View.VISIBLE);
                }
                // switched is read when the animation ends, so a switch started in the meantime
                // decides the background.
                background.setBackgroundResource(switched ? R.mipmap.bg_switch_on : R.mipmap.bg_switch_off);
                dotImage.setBackgroundResource(switched ? R.mipmap.dot_selected : R.mipmap.dot_selected);
                if (texts != null && texts.length > 1) {
                    textView.setText(texts[switched ? 1 : 0]);
                }
            }
        });
        return a;
    }

    @Override
    public void onClick(View v) {
        // With no listener set, clicks never switch. A listener returns true to block the switch.
        if (switchListener != null&&!switchListener.onSwitch(this,!switched)) {
            setSwitch(switched?false:true);
        }
    }

    /**
     * Blocks setSwitch only; clicks still reach the listener.
     */
    public void setEnable(boolean enable) {
        this.enabled = enable;
    }

    public void setOnSwitchListener(SwitchListener switchListener) {
        this.switchListener = switchListener;
    }

    /**
     * 0 means off and any other value means on.
     */
    public void setSwitch(int iSwitch) {
        if (iSwitch == 0) {
            setSwitch(false);
        } else {
            setSwitch(true);
        }
    }

    public void setSwitch(boolean isOn) {
        // Returns early when the state already matches or the button is disabled, so no animation
        // replays.
        if (isOn() == isOn || !this.enabled) {
            return;
        }
        animateSwitch(isOn, 200);
    }

    public interface SwitchListener {
        /**
         * 切换按钮
         * @param switchButton
         * @param on  是否为开启状态
         * @return true代表拦截
         */
        public boolean onSwitch(SwitchButton switchButton,boolean on);
    }
}
