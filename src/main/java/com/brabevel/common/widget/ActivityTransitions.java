package com.brabevel.common.widget;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.brabevel.common.widget.anim.ActivityTransition;

public class ActivityTransitions {

    /**
     * Opens the activity growing out of the given view.
     */
    public static void startActivity(Context context, Intent intent, View v) {
        ActivityTransition.startActivityWithPivot(context, intent, v);
    }
}
