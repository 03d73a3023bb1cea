package com.brabevel.common.utils;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;

/** The time texts that lists, comments, chats and the voice bars show. */
public class TimeUtilsTest
{
    private static String ago(long ms)
    {
        return String.valueOf(System.currentTimeMillis() - ms);
    }

    /** Seconds or milliseconds shown as minutes, hours or days ago, rounded up; older ones as their date. */
    @Test
    public void timeAgo()
    {
        long minute = 60_000L, hour = 60 * minute, day = 24 * hour;
        assertEquals("6分钟前", TimeUtils.formatTime(ago(5 * minute + 30_000)));
        assertEquals("6分钟前", TimeUtils.formatTime(ago(5 * minute + 30_000).substring(0, 10)));
        assertEquals("2小时前", TimeUtils.formatTime(ago(90 * minute)));
        assertEquals("4天前", TimeUtils.formatTime(ago(4 * day + 12 * hour)));
        Calendar old = Calendar.getInstance();
        old.add(Calendar.YEAR, -1);
        assertEquals(new SimpleDateFormat("yyyy年M月d日 HH:mm").format(old.getTime()), TimeUtils.formatTime(String.valueOf(old.getTimeInMillis())));
        assertEquals("", TimeUtils.formatTime(""));
    }

    /** A chat time of today shows morning or afternoon, of yesterday 昨天. */
    @Test
    public void chatTime()
    {
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 1);
        assertEquals("上午 00:00", TimeUtils.formatChatTime(String.valueOf(today.getTimeInMillis())));
        today.add(Calendar.HOUR_OF_DAY, -1);
        assertEquals("昨天 23:00", TimeUtils.formatChatTime(String.valueOf(today.getTimeInMillis() / 1000)));
    }

    /** Playing lengths in ms as mm:ss; dates from seconds or ms as yyyy-MM-dd. */
    @Test
    public void durationAndDate()
    {
        assertEquals("01:05", TimeUtils.formatDuration(65000));
        assertEquals("12:34", TimeUtils.formatDuration(754000));
        Calendar day = Calendar.getInstance();
        day.set(2024, Calendar.JUNE, 10, 8, 30);
        assertEquals("2024-06-10", TimeUtils.formatDate(String.valueOf(day.getTimeInMillis() / 1000)));
        assertEquals("2024-06-10", TimeUtils.formatDate(String.valueOf(day.getTimeInMillis())));
        assertEquals("", TimeUtils.formatDate("abc"));
    }
}
