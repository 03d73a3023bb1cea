/*
 * Builds its whole grid in code: a header row with previous, title and next cells, a weekday row,
 * and 42 day cells in six rows of seven. Arrows, taps, a new selection, a new decorator and a
 * committed range all end in render(), which clamps shownMonth into the range, rewrites the title
 * and arrows, and refills every cell from the month's first weekday. Each day cell carries its
 * CalendarDay as view tag, which onClick reads back to select it. The range changes only through a
 * State, whose commit copies its bounds in and redraws.
 */
package com.cytalix.tutor.widget.materialCalendarView;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.TextViewCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytalix.tutor.R;
import com.brabevel.common.utils.DensityUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Month calendar: a title with arrows to the previous and next month, a row of weekday names
 * starting on Sunday, and six rows of days. Tapping an enabled day selects it. Days outside the
 * minimum and maximum dates, and days a decorator disables, are greyed out and cannot be tapped.
 */
public class MaterialCalendarView extends LinearLayout implements View.OnClickListener {
    /**
     * One character per column, index 0 Sunday, matching the Sunday-based offset in render.
     */
    private static final String WEEK_DAYS = "日一二三四五六";

    private final List<DayDecorator> decorators = new ArrayList<>();
    /**
     * 42 cells cover any month: a 31-day month starting on Saturday needs 6 + 31 = 37.
     */
    private final DayDecoratorView[] cells = new DayDecoratorView[42];
    private final TextView[] weekDayViews = new TextView[7];
    private TextView titleView, previousView, nextView;
    private CalendarDay selectedDate, minimumDate, maximumDate;
    /**
     * The month on screen, counted as year * 12 + month.
     */
    private int shownMonth;

    public MaterialCalendarView(Context context) {
        this(context, null);
    }

    public MaterialCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Every row, header and weekday names included, is 40dp high.
        int rowHeight = DensityUtils.dp2px(context, 40);

        LinearLayout header = newRow(rowHeight);
        previousView = newCell(header, "‹");
        titleView = newCell(header, "");
        nextView = newCell(header, "›");
        ((LayoutParams) titleView.getLayoutParams()).weight = 5;
        previousView.setOnClickListener(this);
        nextView.setOnClickListener(this);

        LinearLayout weekRow = newRow(rowHeight);
        for (int i = 0; i < 7; i++) {
            weekDayViews[i] = newCell(weekRow, WEEK_DAYS.substring(i, i + 1));
        }
        for (int row = 0; row < 6; row++) {
            LinearLayout dayRow = newRow(rowHeight);
            for (int column = 0; column < 7; column++) {
                DayDecoratorView cell = new DayDecoratorView(context);
                dayRow.addView(cell, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
                // Day cells share the arrows' click handler; onClick tells them apart by identity.
                cell.setOnClickListener(this);
                cells[row * 7 + column] = cell;
            }
        }
        Calendar today = Calendar.getInstance();
        // Starts on the current month with no day selected.
        shownMonth = today.get(Calendar.YEAR) * 12 + today.get(Calendar.MONTH);
        // render writes into the views built above, so it can only run once all rows exist.
        render();
    }

    private LinearLayout newRow(int height) {
        LinearLayout row = new LinearLayout(getContext());
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, height));
        return row;
    }

    private TextView newCell(LinearLayout row, String text) {
        TextView view = new TextView(getContext());
        view.setGravity(Gravity.CENTER);
        view.setText(text);
        row.addView(view, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        return view;
    }

    public void addDecorator(DayDecorator decorator) {
        decorators.add(decorator);
        // Redraws at once so the decorator applies to the month on screen; decorators run in the
        // order they were added.
        render();
    }

    /**
     * Selects the day and shows its month.
     */
    public void setSelectedDate(Calendar calendar) {
        // The date is not checked against the range or decorators; render then clamps the shown
        // month, so a day outside the range stays selected but is not shown.
        selectedDate = CalendarDay.from(calendar);
        shownMonth = selectedDate.getYear() * 12 + selectedDate.getMonth();
        render();
    }

    public CalendarDay getSelectedDate() {
        return selectedDate;
    }

    /**
     * Applies only to the weekday names, not to the day cells.
     */
    public void setWeekDayTextAppearance(int resId) {
        for (TextView view : weekDayViews) {
            TextViewCompat.setTextAppearance(view, resId);
        }
    }

    public State state() {
        // Each call takes a snapshot of the current bounds; nothing changes until its commit.
        return new State();
    }

    @Override
    public void onClick(View v) {
        if (v == previousView) {
            shownMonth--;
        } else if (v == nextView) {
            shownMonth++;
        } else {
            // Disabled cells, including blank ones with a null tag, get no clicks, so the tag here
            // is the day of an enabled cell.
            selectedDate = (CalendarDay) v.getTag();
        }
        // The arrows move shownMonth freely; render clamps it back when it passes a bound.
        render();
    }

    /**
     * Same year * 12 + month count as shownMonth, so months compare as plain integers.
     */
    private static int monthOf(CalendarDay day) {
        return day.getYear() * 12 + day.getMonth();
    }

    private void render() {
        // Clamps before anything is drawn, so the title, arrows and grid all use an allowed month.
        if (minimumDate != null && shownMonth < monthOf(minimumDate)) {
            shownMonth = monthOf(minimumDate);
        }
        if (maximumDate != null && shownMonth > monthOf(maximumDate)) {
            shownMonth = monthOf(maximumDate);
        }
        // For example 25 gives year 2 and month 1, titled as month 2 because months are
        // zero-based.
        int year = shownMonth / 12;
        int month = shownMonth % 12;
        titleView.setText(year + "年" + (month + 1) + "月");
        // INVISIBLE rather than GONE at a bound keeps the title in the same place in the row.
        previousView.setVisibility(minimumDate != null && shownMonth <= monthOf(minimumDate) ? INVISIBLE : VISIBLE);
        nextView.setVisibility(maximumDate != null && shownMonth >= monthOf(maximumDate) ? INVISIBLE : VISIBLE);

        Calendar calendar = Calendar.getInstance();
        // clear() then setting the 1st gives the month's first day; offset is its column, 0 for
        // Sunday to 6 for Saturday.
        calendar.clear();
        calendar.set(year, month, 1);
        int offset = calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        int themeColor = ContextCompat.getColor(getContext(), R.color.theme_color);
        for (int i = 0; i < cells.length; i++) {
            DayDecoratorView cell = cells[i];
            // With offset 3, cells 0 to 2 are blank, cell 3 is day 1 and cell 33 is day 31.
            int dayOfMonth = i - offset + 1;
            // Cells are reused for every month and only the selected day sets a background, so
            // each pass clears it first.
            cell.setBackground(null);
            if (dayOfMonth < 1 || dayOfMonth > days) {
                cell.setText("");
                // A null tag and a disabled state keep blank cells from being selected.
                cell.setTag(null);
                cell.setEnabled(false);
                continue;
            }
            CalendarDay day = new CalendarDay(year, month, dayOfMonth);
            cell.setText(String.valueOf(dayOfMonth));
            cell.setTag(day);
            // Cleared before the decorators run so a disable from another month or an earlier pass
            // does not carry over.
            cell.setDaysDisabled(false);
            for (DayDecorator decorator : decorators) {
                if (decorator.shouldDecorate(day)) {
                    decorator.decorate(cell);
                }
            }
            // Enabled only when no decorator disabled the day and it lies within the bounds, both
            // ends included since isBefore is strict.
            boolean enabled = !cell.isDaysDisabled() && (minimumDate == null || !day.isBefore(minimumDate))
                    && (maximumDate == null || !maximumDate.isBefore(day));
            cell.setEnabled(enabled);
            // The selected day gets the theme-coloured circle and white text even when it is
            // disabled.
            if (day.equals(selectedDate)) {
                GradientDrawable circle = new GradientDrawable();
                circle.setShape(GradientDrawable.OVAL);
                circle.setColor(themeColor);
                cell.setBackground(circle);
                cell.setTextColor(Color.WHITE);
            } else {
                cell.setTextColor(enabled ? Color.DKGRAY : Color.LTGRAY);
            }
        }
    }

    /**
     * The date range; change it with {@code state().edit()...commit()}.
     */
    public class State {
        /**
         * Starts from the committed bounds, so a commit without setters keeps them as they were.
         */
        private CalendarDay minimum = minimumDate;
        private CalendarDay maximum = maximumDate;

        public State edit() {
            // Returns this same State, so the setters that follow change this snapshot.
            return this;
        }

        public State setMinimumDate(Calendar calendar) {
            minimum = CalendarDay.from(calendar);
            return this;
        }

        public State setMaximumDate(Calendar calendar) {
            maximum = CalendarDay.from(calendar);
            return this;
        }

        public void commit() {
            minimumDate = minimum;
            maximumDate = maximum;
            // Redraws so the shown month is clamped and each day enabled or greyed for the new
            // range.
            render();
        }
    }
}
