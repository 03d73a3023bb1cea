package com.brabevel.common.widget.jazzylistview.effects;

import android.view.View;

/**
 * Slides a row that comes into view in from the side it scrolls in on.
 */
public class JazzyTransitionEffect {
    private static final long DURATION = 300;

    /**
     * direction is 1 when the list scrolls down (rows enter at the bottom), -1 when it scrolls up.
     */
    public void animate(View item, int direction) {
        item.setTranslationY(direction * item.getHeight() / 2f);
        item.setAlpha(0f);
        item.animate().translationY(0f).alpha(1f).setDuration(DURATION).start();
    }
}
