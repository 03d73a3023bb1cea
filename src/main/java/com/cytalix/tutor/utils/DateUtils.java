package com.cytalix.tutor.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class DateUtils {

    /**
     * Reads a server time "yyyy-MM-dd HH:mm:ss" as Beijing time (Asia/Shanghai), as the callers'
     * own "now" is. Trailing text such as ".0" is ignored. Null or unreadable text gives the
     * epoch, so a ticket with no readable expiry counts as expired and one with no readable start
     * as on sale.
     */
    public static Date parseDate(String text) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        format.setLenient(false);
        try {
            return format.parse(text == null ? "" : text.trim());
        } catch (ParseException e) {
            return new Date(0);
        }
    }
}
