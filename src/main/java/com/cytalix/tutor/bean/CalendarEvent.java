/*
 * Groups the fields of one calendar event behind plain getters and setters: start and end as
 * longs, two ints, and the rest as Strings, with no check between them, such as whether the end
 * comes after the start.
 */
package com.cytalix.tutor.bean;

public class CalendarEvent {
    /**
     * minutes and calendarId are ints defaulting to 0; every other field apart from the two times
     * is a String that stays null until set.
     */
    private int minutes;
    private String eventTitle;
    /**
     * dtstart and dtEnd are primitive longs that default to 0, so an event whose times were never
     * set cannot be told apart from one set to 0; this class fixes no unit for them.
     */
    private long dtstart;
    private String guestCanModify;
    /**
     * The accessors for this field are getrRule and setrRule, keeping the field's lowercase first
     * letter after get and set.
     */
    private String rRule;
    private long dtEnd;
    private String description;
    private String eventTimeZone;
    private String organizer;
    private String duration;
    /**
     * title sits beside eventTitle; the class keeps both independently and never copies one into
     * the other.
     */
    private String title;
    /**
     * allDay and guestCanModify are text, not booleans, so callers compare strings and must treat
     * null as a separate case.
     */
    private String allDay;
    private int calendarId;

    public String getAllDay() {
        return allDay;
    }

    public int getCalendarId() {
        return calendarId;
    }

    public String getDescription() {
        return description;
    }

    public long getDtEnd() {
        return dtEnd;
    }

    public long getDtstart() {
        return dtstart;
    }

    public String getDuration() {
        return duration;
    }

    public String getEventTimeZone() {
        return eventTimeZone;
    }

    public String getEventTitle() {
        return eventTitle;
    }

    public String getGuestCanModify() {
        return guestCanModify;
    }

    public int getMinutes() {
        return minutes;
    }

    public String getOrganizer() {
        return organizer;
    }

    public String getTitle() {
        return title;
    }

    public String getrRule() {
        return rRule;
    }

    public void setAllDay(String allDay) {
        this.allDay = allDay;
    }

    public void setCalendarId(int calendarId) {
        this.calendarId = calendarId;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDtEnd(long dtEnd) {
        this.dtEnd = dtEnd;
    }

    public void setDtstart(long dtstart) {
        this.dtstart = dtstart;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setEventTimeZone(String eventTimeZone) {
        this.eventTimeZone = eventTimeZone;
    }

    public void setEventTitle(String eventTitle) {
        this.eventTitle = eventTitle;
    }

    public void setGuestCanModify(String guestCanModify) {
        this.guestCanModify = guestCanModify;
    }

    public void setMinutes(int minutes) {
        this.minutes = minutes;
    }

    public void setOrganizer(String organizer) {
        this.organizer = organizer;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setrRule(String rRule) {
        this.rRule = rRule;
    }
}
