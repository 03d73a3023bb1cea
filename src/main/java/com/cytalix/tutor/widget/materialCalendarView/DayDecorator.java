package com.cytalix.tutor.widget.materialCalendarView;

/**
 * Changes the look or state of the days it chooses; added with
 * {@link MaterialCalendarView#addDecorator(DayDecorator)}.
 */
public interface DayDecorator {

    boolean shouldDecorate(CalendarDay day);

    void decorate(DayDecoratorView view);
}
