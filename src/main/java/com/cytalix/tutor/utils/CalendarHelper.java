/*
 * Adds a calendar entry in three dependent steps: look up a calendar id, insert the event into
 * that calendar, then insert a reminder keyed to the new event's id. Each step needs the previous
 * one's result, so a missing calendar or a refused insert returns false at once and skips the
 * later steps.
 */
package com.cytalix.tutor.utils;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import com.cytalix.tutor.bean.CalendarEvent;

import java.util.TimeZone;

/**
 * Writes an event, with a reminder event.getMinutes() before it starts, into the first calendar
 * of the device. Needs the calendar permissions.
 */
public class CalendarHelper {

    /**
     * Returns false when the device has no calendar, the permission is missing or the provider
     * refuses the event.
     */
    public static boolean addEvent(Context context, CalendarEvent event) {
        // try-with-resources closes the cursor on every return path, including the early returns
        // below.
        try (Cursor cursor = context.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI,
                new String[]{CalendarContract.Calendars._ID}, null, null, null)) {
            if (cursor == null || !cursor.moveToFirst()) {
                return false;
            }
            ContentValues values = new ContentValues();
            // Takes the first row the provider returns. With no selection or sort order given,
            // which calendar that is depends on the provider's own order.
            values.put(CalendarContract.Events.CALENDAR_ID, cursor.getLong(0));
            values.put(CalendarContract.Events.TITLE, event.getTitle());
            values.put(CalendarContract.Events.DESCRIPTION, event.getDescription());
            // The calendar provider reads DTSTART and DTEND as milliseconds since the epoch.
            values.put(CalendarContract.Events.DTSTART, event.getDtstart());
            values.put(CalendarContract.Events.DTEND, event.getDtEnd());
            values.put(CalendarContract.Events.HAS_ALARM, 1);
            // The provider requires a time zone on each event, and the device's default zone is
            // used.
            values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
            Uri uri = context.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, values);
            if (uri == null) {
                return false;
            }
            ContentValues reminder = new ContentValues();
            // The new event's id is the last path segment of the URI returned by the insert.
            reminder.put(CalendarContract.Reminders.EVENT_ID, ContentUris.parseId(uri));
            reminder.put(CalendarContract.Reminders.MINUTES, event.getMinutes());
            reminder.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
            return context.getContentResolver().insert(CalendarContract.Reminders.CONTENT_URI, reminder) != null;
        } catch (SecurityException e) {
            // Raised when the calendar permissions are not granted.
            return false;
        }
    }
}
