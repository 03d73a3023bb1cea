package com.cytalix.tutor.widget.materialCalendarView;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The cell of one day. A decorator may disable it, and a disabled day cannot be selected.
 */
public class DayDecoratorView extends TextView {
    private boolean daysDisabled;

    public DayDecoratorView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
    }

    public void setDaysDisabled(boolean daysDisabled) {
        this.daysDisabled = daysDisabled;
    }

    boolean isDaysDisabled() {
        return daysDisabled;
    }
}
