/*
 * A check box that adds click sound feedback: when no click listener handled the click, it plays
 * the standard click sound itself and then returns the unchanged handled flag.
 */
package com.cytalix.tutor.component.imagepicker.view;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.util.AttributeSet;
import android.view.SoundEffectConstants;

public class SuperCheckBox extends AppCompatCheckBox {
    public SuperCheckBox(Context context) {
        super(context);
    }

    public SuperCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SuperCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean performClick() {
        // The base call toggles the checked state and returns true only when an OnClickListener
        // ran, and the framework plays the sound in that case.
        boolean handled = super.performClick();
        if (!handled) {
            // no click listener played the sound, so play it here
            this.playSoundEffect(SoundEffectConstants.CLICK);
        }
        return handled;
    }
}
