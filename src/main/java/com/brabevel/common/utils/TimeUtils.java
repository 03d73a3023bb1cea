/*
 * Static helpers that turn timestamps into display strings in the device's time zone, mostly with
 * Chinese labels. A timestamp may be seconds, milliseconds, or text holding one. The class holds
 * only constant patterns, and its formatters build a fresh SimpleDateFormat or Calendar on each
 * call. Units vary by method: several string methods read a ten-character value as seconds and any
 * other length as milliseconds, and toMillis widens seconds before formatTimeAgo and
 * bindDayAndMonth. The short methods near the end forward to the main formatters, while
 * formatRelativeDate and formatRecentTime call formatHourMinute, formatSlashDate, isYesterday and
 * weekdayName.
 */
package com.brabevel.common.utils;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

    /**
     * This pattern is shared by formatHourMinute and formatDateWeekdayTime.
     */
    public static final String timeFormat = "HH:mm";
    public static final String monthDayTimeFormat = "MM月dd日 HH:mm";

    /**
     * Counts calendar days between two millisecond instants given in either order. Each instant is
     * formatted to yyyy-MM-dd and parsed back, which lands on local midnight, so 23:00 on one day
     * and 01:00 the next count as 1. Returns -1 if parsing fails.
     */
    public static int daysBetween(long smBegin, long bigEnd) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

        String fromDate = sdf.format(smBegin);
        String toDate = sdf.format(bigEnd);

        int days = -1;
        try {
            Calendar from = Calendar.getInstance();
            from.setTime(sdf.parse(fromDate));
            from.set(Calendar.HOUR_OF_DAY, 0);
            from.set(Calendar.MINUTE, 0);
            from.set(Calendar.SECOND, 0);
            from.set(Calendar.MILLISECOND, 0);

            Calendar to = Calendar.getInstance();
            to.setTime(sdf.parse(toDate));
            to.set(Calendar.HOUR_OF_DAY, 0);
            to.set(Calendar.MINUTE, 0);
            to.set(Calendar.SECOND, 0);
            to.set(Calendar.MILLISECOND, 0);

            long time1 = from.getTime().getTime();
            long time2 = to.getTime().getTime();
            // Rounding instead of truncating absorbs the 23- or 25-hour days at daylight-saving
            // changes, and Math.abs makes the argument order irrelevant.
            int betweenDays = (int) Math.round((time2 - time1) / (double) (1000 * 3600 * 24));
            days = Math.abs(betweenDays);
        } catch (Exception e) {
        }
        return days;
    }

    public static String currentDateTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String date = sdf.format(new Date()); // 当期日期
        return date;
    }

    /**
     * Turns a duration in milliseconds into zero-padded mm:ss, dropping leftover milliseconds. For
     * example, 65000 gives minute 1 and second 5, so "01:05"; 6000000 gives "100:00".
     */
    public static String formatMinutesSeconds(int duration) {
        int minute = duration / 1000 / 60;
        int second = duration / 1000 % 60;

        String minuteStr;
        String secondStr;
        if (minute >= 10 && second >= 10) {
            minuteStr = minute + "";
            secondStr = second + "";
        } else if (minute >= 10 && second < 10) {
            minuteStr = minute + "";
            secondStr = "0" + second;
        } else if (minute < 10 && second >= 10) {
            minuteStr = "0" + minute;
            secondStr = second + "";
        } else {
            minuteStr = "0" + minute;
            secondStr = "0" + second;
        }

        return minuteStr + ":" + secondStr;
    }

    /**
     * Turns a seconds timestamp into the local day of month without padding, e.g. "7".
     */
    public static String dayOfMonth(long timestamp) {
        String dateStr = null;
        try {
            Date date = new Date(timestamp * 1000);
            SimpleDateFormat sdf = new SimpleDateFormat("d");
            dateStr = sdf.format(date);
        } catch (Exception e) {
        }
        return dateStr;
    }

    /**
     * Takes a seconds timestamp, or a yyyy-MM-dd HH:mm:ss string that wins when non-empty, and
     * labels it by how many local calendar days it lies before today. A string that fails to parse
     * yields 0, and then, as with a zero timestamp, dateText comes back unchanged.
     */
    public static String formatRelativeDate(long timestamp, String dateText) {
        if (!TextUtils.isEmpty(dateText)) {
            timestamp = parseDateTimeToSeconds(dateText);
        }
        if (timestamp != 0) {
            // Each day is the local calendar day counted from 1970-01-01.
            Calendar calendar = Calendar.getInstance();
            // Adding the zone and daylight offsets before dividing makes the day number change at
            // local midnight rather than at UTC midnight.
            long currentDay = (calendar.getTimeInMillis() + calendar.get(Calendar.ZONE_OFFSET)
                    + calendar.get(Calendar.DST_OFFSET)) / (24 * 60 * 60 * 1000L);

            calendar = Calendar.getInstance();
            calendar.setTime(new Date(timestamp * 1000));
            long startDay = (calendar.getTimeInMillis() + calendar.get(Calendar.ZONE_OFFSET)
                    + calendar.get(Calendar.DST_OFFSET)) / (24 * 60 * 60 * 1000L);

            // A difference of 0 shows the time, 1 shows 昨天, and more shows a slash date. A
            // negative difference, a day still to come, leaves dateText unchanged.
            if (currentDay - startDay == 0) {
                // Appending "" turns the value back into a seconds string, the unit
                // formatHourMinute and formatSlashDate expect.
                dateText = formatHourMinute(timestamp + "");
            } else if (currentDay - startDay == 1) {
                dateText = "昨天";
            } else if (currentDay - startDay > 1) {
                dateText = formatSlashDate(timestamp + "");
            }
        }
        return dateText;
    }

    /**
     * 将秒时间戳格式化 如 2018.06.06   11：09：22
     */
    public static String formatDotDateTime(String times) {
        String dateStr = "";
        // Here times is seconds; non-numeric text is caught and gives "".
        if (StringUtils.isEmpty(times)) {
            return dateStr;
        }
        try {
            Date date = new Date(Long.parseLong(times) * 1000);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd   HH:mm:ss");
            dateStr = sdf.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dateStr;
    }

    /**
     * 绑定日和月：日为正文，月以半号字追加
     */
    public static void bindDayAndMonth(String times, TextView day) {
        // Here times is milliseconds. For 2018-6-6 the TextView text becomes "6", and "6月" is
        // appended at half size in normal style. The single-letter M and d keep both values
        // unpadded.
        String str = "";
        if (!StringUtils.isEmpty(times)) {
            try {
                Date date = new Date(Long.parseLong(times));
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");
                str = sdf.format(date);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Splitting on "-" puts the year, month and day at indexes 0, 1 and 2.
            String[] dateParts = str.split("-");
            String monthText = dateParts[1] + "月";
            day.setText(dateParts[2]);
            SpannableString ss = new SpannableString(monthText);
            RelativeSizeSpan rss = new RelativeSizeSpan(0.5f);
            ss.setSpan(rss, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            StyleSpan bss = new StyleSpan(Typeface.NORMAL);
            ss.setSpan(bss, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            day.append(ss);
        }
    }


    /**
     * Sets each given Calendar field to 0. With the hour, minute, second and millisecond fields,
     * this moves the calendar to local midnight.
     */
    private static void clearTimeFields(Calendar calendar, int... fields) {
        for (int field : fields) {
            calendar.set(field, 0);
        }
    }

    public static String currentCompactDateTime() {
        // Gives the current local time as fourteen digits with no separators.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        String date = sdf.format(new Date()); // 当期日期
        return date;
    }

    /**
     * Joins minutes and seconds with a dot, with seconds always two digits and minutes unpadded.
     * For example, 65000 ms gives "1.05" and 610000 ms gives "10.10".
     */
    public static String formatMinutesDecimal(int duration) {
        int minute = duration / 1000 / 60;
        int second = duration / 1000 % 60;

        String decimalTime;
        if (minute >= 10 && second >= 10) {
            decimalTime = minute + "." + second;
        } else if (minute >= 10 && second < 10) {
            decimalTime = minute + ".0" + second;
        } else if (minute < 10 && second >= 10) {
            decimalTime = minute + "." + second;
        } else {
            decimalTime = minute + ".0" + second;
        }

        return decimalTime;
    }

    /**
     * 格式化日期为：07月14日  星期五
     */
    public static String formatDateWithWeekday(long date) {
        String dateStr = null;
        try {
            Date d = new Date(date * 1000);
            String[] weekDays = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
            Calendar cal = Calendar.getInstance();// 获得一个日历
            cal.setTime(d);// 设置当前时间,月份是从0月开始计算
            // DAY_OF_WEEK runs from SUNDAY (1) to SATURDAY (7), so subtracting 1 indexes weekDays
            // directly.
            int weekInt = cal.get(Calendar.DAY_OF_WEEK) - 1;
            if (weekInt < 0) {
                weekInt = 0;
            }
            SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日");
            dateStr = sdf.format(d);
            dateStr = dateStr + "  " + weekDays[weekInt];
        } catch (Exception e) {
        }
        return dateStr;
    }

    /**
     * 格式化时间戳
     */
    public static String formatTimestamp(long date, String dateFormat) {
        // The input is seconds. An invalid pattern makes the SimpleDateFormat constructor throw,
        // and the raw number is then returned as text.
        String dateStr = "";
        try {
            Date d = new Date(date * 1000);
            dateStr = new SimpleDateFormat(dateFormat).format(d);
        } catch (Exception e) {
            e.printStackTrace();
            dateStr = String.valueOf(date);
        }
        return dateStr;
    }

    /**
     * 2018-06-06
     */
    public static String formatDateOnly(String times) {
        String str = "";
        if (StringUtils.isEmpty(times)) {
            return str;
        }
        // A ten-character value is read as seconds and any other length as milliseconds.
        // Non-numeric text throws NumberFormatException to the caller, and formatDate catches it.
        long timeLong = 0l;
        if (times.length() == 10) {
            timeLong = Long.parseLong(times) * 1000l;
        } else {
            timeLong = Long.parseLong(times);
        }

        Date date = new Date(timeLong);
        // The pattern ends in a space, which formatDate trims off.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd ");
        str = sdf.format(date);
        return str;
    }

    /**
     * 格式化日期为：07月14日  星期五  14:25
     */
    public static String formatDateWeekdayTime(long date) {
        String dateStr = null;
        try {
            // A zero or negative timestamp skips formatting, and null is returned.
            if (date > 0) {
                Date d = new Date(date * 1000);
                String[] weekDays = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
                Calendar cal = Calendar.getInstance();
                cal.setTime(d);
                int weekInt = cal.get(Calendar.DAY_OF_WEEK) - 1;
                if (weekInt < 0) {
                    weekInt = 0;
                }
                SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日");
                SimpleDateFormat format = new SimpleDateFormat(timeFormat);
                String timeStr = format.format(d);
                dateStr = sdf.format(d);
                dateStr = dateStr + "  " + weekDays[weekInt] + "  " + timeStr;
            }
        } catch (Exception e) {
        }
        return dateStr;
    }

    /**
     * 格式化日期为：2017_08_02   星期五   下午
     */
    public static String formatDateWeekdayPeriod(String dateStr) {

        // The input is seconds. Non-numeric text throws NumberFormatException to the caller, since
        // nothing here catches it.
        Date date = new Date(Long.parseLong(dateStr) * 1000);
        String[] weekDays = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
        Calendar cal = Calendar.getInstance();// 获得一个日历
        cal.setTime(date);// 设置当前时间,月份是从0月开始计算
        int weekInt = cal.get(Calendar.DAY_OF_WEEK) - 1;
        if (weekInt < 0) {
            weekInt = 0;
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd ");
        // Local hours from 12 onward count as 下午. The pattern's trailing space plus the two added
        // spaces put three spaces before the weekday.
        String period = date.getHours() >= 12 ? "下午" : "上午";
        String format = sdf.format(date);
        String dateTimeStr = format + "  " + weekDays[weekInt] + "   " + period;
        return dateTimeStr;
    }

    /**
     * 时间戳转化 1分钟多； 分钟 秒 小时 分钟 秒
     */
    public static String formatDurationChinese(long second) {
        String finalTime = "";
        // The input is seconds. Zero or below gives "0分0秒", and under an hour gives minutes and
        // seconds, e.g. 125 gives "2分5秒".
        if (second <= 0) {
            finalTime = "0分0秒";
        } else { // 传给的是秒
            long minute = second / 60;
            if (minute < 60) {
                long seconds = second % 60;
                finalTime = longToString(minute) + "分" + longToString(seconds) + "秒";
            } else {
                long hour = minute / 60;
                // From 100 hours (360000 seconds) on, a fixed clock-style string is returned
                // instead of Chinese units.
                if (hour > 99) {
                    finalTime = "99:59:59";
                } else {
                    minute = minute % 60;
                    // Computes the seconds left after whole hours and minutes. For 3725: hour 1,
                    // minute 2, and 3725 - 3600 - 120 = 5, giving "1小时2分5秒".
                    second = second - hour * 3600 - minute * 60;
                    finalTime = longToString(hour) + "小时" + longToString(minute) + "分" + longToString(second) + "秒";
                }
            }
        }
        return finalTime;
    }

    /**
     * 根据 yyyy-MM-dd 格式的日期返回星期几
     */
    public static String weekdayName(String date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        int weekInt = 0;
        String[] weekDays = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
        Calendar cal = Calendar.getInstance();
        try {
            // parse reads from the start of the text and ignores what follows, so
            // formatRecentTime's "2018-6-6 13:05" yields 2018-06-06. On failure cal keeps the
            // current time, so today's weekday is returned.
            cal.setTime(format.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        weekInt = cal.get(Calendar.DAY_OF_WEEK) - 1;
        if (weekInt < 0) {
            weekInt = 0;
        }
        return weekDays[weekInt];
    }

    public static String longToString(long timeSecond) {
        return String.valueOf(timeSecond);
    }

    public static String formatMonthDayTime(String times) {
        String dateStr = "";
        if (StringUtils.isEmpty(times)) {
            return dateStr;
        }
        try {
            // The input is seconds here, and the pattern ends with a space.
            Date date = new Date(Long.parseLong(times) * 1000);
            SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日  HH:mm ");

            dateStr = sdf.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dateStr;
    }

    /**
     * 省略年显示：02-06  13：31：12
     */
    public static String formatDateOmitYear(String times) {
        String dateStr = "";
        if (StringUtils.isEmpty(times)) {
            return dateStr;
        }
        try {
            // The input is milliseconds here, unlike most of its seconds-based neighbours.
            Date date = new Date(Long.parseLong(times));
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            dateStr = sdf.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Splitting "2018-06-06 11:09:22" on "-" gives the year, the month and "06 11:09:22".
        // Within the current year the result becomes "06-06 11:09:22". A failed parse leaves "",
        // which fails the year test, so "" is returned.
        String[] dateParts = dateStr.split("-");
        Calendar cal = Calendar.getInstance();
        int currentYear = cal.get(Calendar.YEAR);
        if (dateParts[0].equals(currentYear + "")) {
            dateStr = dateParts[1] + "-" + dateParts[2];
        }
        return dateStr;
    }

    public static String formatDateTimeOrEmpty(String date) {
        String dateStr = "";
        try {
            long time = Long.parseLong(date);
            // The test time * 1000 <= 10000 holds for time up to 10. The input's value is never
            // formatted; it only selects between "" and the current time. Non-numeric text also
            // gives "".
            if (time * 1000 <= 10000) {//如果时间戳不超过10秒 返回空
                dateStr = "";
            } else {//如果时间戳是正常的时间戳 返回当前时间
                Date d = new Date();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                dateStr = sdf.format(d);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dateStr;
    }

    /**
     * 消息列表或者朋友圈时间显示（秒时间戳）
     * 1. 超过一天：M月d日 HH:mm
     * 2. 满24小时：昨天 HH:mm
     * 3. 其他：HH:mm
     */
    public static String formatRelativeTime(String times) {
        // The input is seconds, and non-numeric text throws NumberFormatException. Elapsed time is
        // grouped into rounded-up hours and days, not calendar days. For example, 30 hours ago
        // gives daysAgo 2 and the full "M月d日 HH:mm"; 23.5 hours ago gives daysAgo 1 and hoursAgo
        // 24, so "昨天 HH:mm"; 5 hours ago gives just "HH:mm".
        StringBuffer showValue = new StringBuffer();

        String dataFormat = "M月d日 HH:mm";
        SimpleDateFormat sdf = new SimpleDateFormat(dataFormat, Locale.getDefault());
        long timestamp = Long.parseLong(times) * 1000L;
        String timesStr = sdf.format(timestamp);
        String[] dateAndTime = timesStr.split(" ");

        long checkValue = System.currentTimeMillis() - timestamp; // 检测与当前时间的差值

        // The divisions by 60 and 24 are integer divisions, and only the last division by 1000.0f
        // is fractional. hoursAgo is therefore roughly milliseconds / 3600000 rounded up.
        long hoursAgo = (long) Math.ceil(((((checkValue / 60L) / 60L) / 1000.0f))); // 小时
        long daysAgo = (long) Math.ceil(((((checkValue / 24L) / 60L / 60L) / 1000.0f)));// 天

        if (daysAgo - 1 > 0) { // 几天前  ...大于一天

            showValue.append(timesStr);
        } else if (hoursAgo - 1 >= 0) { // 几个小时前
            if (hoursAgo >= 24) {
                showValue.append("昨天 " + dateAndTime[1]);
            } else {
                showValue.append(dateAndTime[1]);
            }
        } else {
            // This branch is reached only when hoursAgo is 0 or less, meaning the same instant or
            // a future time.
            showValue.append(dateAndTime[1]);
        }
        return showValue.toString();
    }

    /**
     * 毫秒时间戳显示为：几分钟前、几小时前、昨天、前天、几天前或具体日期
     */
    public static String formatTimeAgo(String timestamp) {
        String timeString = "";
        if (StringUtils.isEmpty(timestamp)) {
            return timeString;
        }
        // The input is milliseconds; non-numeric text returns "" through the catch below.
        Calendar currentCalendar = Calendar.getInstance();
        int currentYear = currentCalendar.get(Calendar.YEAR);

        StringBuffer showValue = new StringBuffer();

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年M月d日 HH:mm", Locale.getDefault());

        long times;
        String timesStr;
        try {
            times = Long.parseLong(timestamp);
            timesStr = sdf.format(times);
            String yearStr = timesStr.substring(0, 4);
            if (yearStr.equals(currentYear + "")) {
                // Within the current year, the four-digit year and 年 are cut off, so "2018年6月6日
                // 13:05" becomes "6月6日 13:05". The time after the space is still dateAndTime[1].
                timesStr = timesStr.substring(5);
            }
        } catch (Exception e) {
            return timeString;
        }

        String[] dateAndTime = timesStr.split(" ");

        long checkValue = System.currentTimeMillis() - times; // 检测与当前时间的差值

        long secondsAgo = (long) Math.ceil(((checkValue / 1000L)));// 秒
        // Each unit is the elapsed milliseconds divided down and rounded up. For example, 90
        // seconds gives minutesAgo ceil(1.5) = 2, shown as "2分钟前".
        long minutesAgo = (long) Math.ceil((((checkValue / 60L) / 1000.0f)));// 分钟
        long hoursAgo = (long) Math.ceil(((((checkValue / 60L) / 60L) / 1000.0f))); // 小时
        long daysAgo = (long) Math.ceil(((((checkValue / 24L) / 60L / 60L) / 1000.0f)));// 天


        // daysAgo 2 (one to two days elapsed) shows 昨天 with the time, 3 shows 前天, 4 to 8 show
        // daysAgo - 1 followed by 天前, and anything larger shows the date.
        if (daysAgo - 1 > 0) {  // 超过7天 显示具体日期
            if (daysAgo - 1 == 1) {
                showValue.append("昨天 " + dateAndTime[1]);
            } else if (daysAgo - 1 == 2) {
                showValue.append("前天 " + dateAndTime[1]);
            } else if (daysAgo - 1 > 2 && daysAgo - 1 <= 7) {
                showValue.append((daysAgo - 1) + "天前");
            } else {
                showValue.append(timesStr);
            }
        } else if (hoursAgo - 1 > 0) { // 几小时
            if (hoursAgo >= 24) {
                showValue.append("昨天 " + dateAndTime[1]);
            } else {
                showValue.append(hoursAgo + "小时前");
            }
        } else if (minutesAgo - 1 > 0) { // 几分钟
            // Rounding up turns 59.5 minutes into 60, which is shown as one hour.
            if (minutesAgo == 60) {
                showValue.append("1小时前");
            } else {
                showValue.append(minutesAgo + "分钟前");
            }
        } else if (secondsAgo - 1 > 0) { // 大于1秒
            showValue.append("1分钟前");
        } else {
            showValue.append("1分钟前");
        }

        return showValue.toString();
    }

    /**
     * 秒或毫秒时间戳显示为：上午/下午 时间、昨天 时间、星期几 时间或日期
     */
    public static String formatRecentTime(String timestamp) {
        String timeString = "";
        if (StringUtils.isEmpty(timestamp)) {
            return timeString;
        }
        Calendar currentCalendar = Calendar.getInstance();
        int currentYear = currentCalendar.get(Calendar.YEAR);

        StringBuffer showValue = new StringBuffer();

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d HH:mm", Locale.getDefault());

        long times;
        String timesStr;
        try {
            times = Long.parseLong(timestamp);
            // A ten-character value is seconds; any other length is taken as milliseconds.
            if (timestamp.length() == 10) {
                times = times * 1000L;
            }
            timesStr = sdf.format(times);
        } catch (Exception e) {
            return timeString;
        }

        String[] dateAndTime = timesStr.split(" ");
        String timeStr = dateAndTime[1];

        // daysAgo is elapsed days rounded up, so 1 covers anything up to 24 hours and 2 covers 24
        // to 48 hours.
        long daysAgo = (long) Math.ceil(((((System.currentTimeMillis() - times) / 24) / 60 / 60 / 1000.0f)));// 天

        // daysAgo-1 ==1 昨天，其他两天前
        boolean isYesterday = isYesterday(timestamp);
        // The calendar check runs first, so a time yesterday evening less than 24 hours ago still
        // reads as 昨天 rather than 上午/下午.
        if (isYesterday) { // 昨天
            showValue.append("昨天 " + timeStr);
        } else if (daysAgo - 1 > 0) { // 大于一天
            if (daysAgo - 1 == 1) {  // 昨天
                showValue.append("昨天 " + timeStr);
            } else {
                // daysAgo of 8 or more shows only the date; within the current year, substring(5)
                // drops "yyyy-", leaving e.g. "6-6". daysAgo 3 to 7 shows the weekday and the
                // time.
                if ((daysAgo - 7) > 0) { // >7天

                    if (!timesStr.substring(0, 4).equals(currentYear + "")) {
                        showValue.append(dateAndTime[0]);
                    } else {
                        showValue.append(dateAndTime[0].substring(5, dateAndTime[0].length()));
                    }

                } else { // <=7天
                    showValue.append(weekdayName(timesStr) + " " + timeStr);
                }
            }
        } else {
            // <一天
            Calendar calendar = Calendar.getInstance();
            // Today, and any future time, is shown as 上午 or 下午 from the local AM_PM field,
            // followed by the 24-hour time.
            calendar.setTimeInMillis(times);
            int amPm = calendar.get(Calendar.AM_PM);
            if (amPm == Calendar.AM) {
                showValue.append("上午 ");
            } else {
                showValue.append("下午 ");
            }
            String[] times2 = timesStr.split(" ");
            showValue.append(times2[1]);
        }
        return showValue.toString();
    }

    /**
     * 判断是否是昨天
     *
     * @return true 是昨天
     */
    public static boolean isYesterday(String timeStr) {
        if (StringUtils.isEmpty(timeStr)) {
            return false;
        }
        // Non-numeric text throws NumberFormatException from parseLong.
        long checkTime = 0l;
        if (timeStr.length() == 10) {//长度为10 的是秒
            checkTime = Long.parseLong(timeStr) * 1000l;
        } else {// 其他长度按毫秒处理
            checkTime = Long.parseLong(timeStr);
        }

        Calendar calendaryesterday = Calendar.getInstance();
        clearTimeFields(calendaryesterday, Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND, Calendar.MILLISECOND);
        // Both yesterday and the checked time are cut to local midnight, so any moment on the
        // previous calendar date matches. Calendar.add rolls over month and year boundaries.
        calendaryesterday.add(Calendar.DATE, -1);
        long yesterdayTime = calendaryesterday.getTimeInMillis();

        Calendar calendarCheck = Calendar.getInstance();
        calendarCheck.setTimeInMillis(checkTime);
        clearTimeFields(calendarCheck, Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND, Calendar.MILLISECOND);
        checkTime = calendarCheck.getTimeInMillis();

        return yesterdayTime == checkTime;
    }

    /**
     * 小时：分钟
     */
    public static String formatHourMinute(String timestamp) {
        // Turns a seconds string into local HH:mm; empty or non-numeric input gives "".
        String dateStr = "";
        if (StringUtils.isEmpty(timestamp)) {
            return dateStr;
        }
        try {
            Date date = new Date(Long.parseLong(timestamp) * 1000);
            SimpleDateFormat sdf = new SimpleDateFormat(timeFormat);
            dateStr = sdf.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dateStr;
    }


    /**
     * 格式化时间：2017/10/06
     */
    public static String formatSlashDate(String timestamp) {
        // The input is seconds; empty or non-numeric input gives "".
        String dateStr = "";
        if (StringUtils.isEmpty(timestamp)) {
            return dateStr;
        }
        try {
            Date date = new Date(Long.parseLong(timestamp) * 1000);

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");

            dateStr = sdf.format(date);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return dateStr;
    }

    /**
     * 格式化时间：2017/10/06
     */
    public static String formatSlashDateOnly(String timestamp) {
        // This gives the same output as formatSlashDate. Null or empty input here reaches
        // parseLong, and the caught NumberFormatException still leaves "".
        String dateStr = "";
        try {
            Date date = new Date(Long.parseLong(timestamp) * 1000);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
            dateStr = sdf.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dateStr;

    }


    /**
     * change time format to second
     */
    public static long parseDateTimeToSeconds(String dateString) {
        // Parses in the default time zone and returns whole seconds. Any parse failure returns 0,
        // which formatRelativeDate treats as no time at all.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long result = 0l;
        try {
            Date date = formatter.parse(dateString);
            result = date.getTime() / 1000;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Current time in milliseconds, as text.
     */
    public static String getTimeStamp() {
        return String.valueOf(System.currentTimeMillis());
    }

    public static String getTimestamp() {
        return getTimeStamp();
    }

    /**
     * A ten-digit timestamp is in seconds and is turned into milliseconds; others pass unchanged.
     */
    private static String toMillis(String timestamp) {
        return timestamp != null && timestamp.length() == 10 ? timestamp + "000" : timestamp;
    }

    /**
     * Seconds or milliseconds shown as 几分钟前、几小时前、昨天 or the date.
     */
    public static String formatTime(String timestamp) {
        return formatTimeAgo(toMillis(timestamp));
    }

    /**
     * This alias of formatTime(String) accepts seconds or milliseconds.
     */
    public static String formatAnswerTime(String timestamp) {
        return formatTime(timestamp);
    }

    public static String formatCreateTime(String timestamp) {
        return formatTime(timestamp);
    }

    /**
     * Milliseconds shown as mm:ss.
     */
    public static String formatTime(int duration) {
        // This int overload is chosen by argument type and gives mm:ss, unlike formatTime(String).
        return formatMinutesSeconds(duration);
    }

    public static String formatDuration(int duration) {
        return formatMinutesSeconds(duration);
    }

    public static String formatRemainTime(int duration) {
        return formatMinutesSeconds(duration);
    }

    /**
     * Seconds or milliseconds shown as 上午/下午 时间、昨天 时间、星期几 时间 or the date.
     */
    public static String formatChatTime(String timestamp) {
        return formatRecentTime(timestamp);
    }

    /**
     * Unlike formatTimestamp(long, String), this string overload forwards to formatRecentTime.
     */
    public static String formatTimestamp(String timestamp) {
        return formatRecentTime(timestamp);
    }

    /**
     * Seconds or milliseconds shown as yyyy-MM-dd; empty or non-numeric input gives "".
     */
    public static String formatDate(String timestamp) {
        try {
            // trim drops the trailing space from formatDateOnly's pattern.
            return formatDateOnly(timestamp).trim();
        } catch (NumberFormatException e) {
            return "";
        }
    }

    public static void bindTimestamp(String timestamp, TextView textView) {
        // bindDayAndMonth reads milliseconds, so a ten-digit seconds value is widened first.
        bindDayAndMonth(toMillis(timestamp), textView);
    }
}
