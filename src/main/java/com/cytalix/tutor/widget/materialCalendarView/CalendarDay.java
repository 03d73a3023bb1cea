/*
 * Immutable year, month and day value compared field by field; isBefore orders by year, then
 * month, then day, and equals and hashCode use the same three fields.
 */
package com.cytalix.tutor.widget.materialCalendarView;

import java.util.Calendar;
import java.util.Date;

/**
 * One day of the calendar. The month is zero-based, as in {@link Calendar}.
 */
public final class CalendarDay {
    private final int year;
    private final int month;
    private final int day;

    /**
     * Stored as given, without range checks; Calendar is lenient by default, so getDate rolls an
     * out-of-range day into a later month.
     */
    public CalendarDay(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public static CalendarDay today() {
        return from(Calendar.getInstance());
    }

    public static CalendarDay from(Calendar calendar) {
        return new CalendarDay(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    /**
     * Midnight at the start of this day, in the default time zone.
     */
    public Date getDate() {
        Calendar calendar = Calendar.getInstance();
        // clear() drops the current time of day, so the result is exactly midnight and not the
        // moment of the call.
        calendar.clear();
        calendar.set(year, month, day);
        return calendar.getTime();
    }

    public boolean isBefore(CalendarDay other) {
        if (year != other.year) {
            return year < other.year;
        }
        // Equal days give false, so !isBefore means on or after.
        return month != other.month ? month < other.month : day < other.day;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CalendarDay && ((CalendarDay) o).year == year && ((CalendarDay) o).month == month
                && ((CalendarDay) o).day == day;
    }

    @Override
    public int hashCode() {
        // Day is below 32 and month below 12, so different valid days never share a code: year 1,
        // month 2, day 3 gives (12 + 2) * 32 + 3 = 451.
        return (year * 12 + month) * 32 + day;
    }
}
