/*
 * Each test pins one static helper with a normal case and its empty, null or malformed case; no
 * server or screen is started.
 */
package com.cytalix.tutor.utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDateTime;
import java.time.ZoneId;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The app's text and time rules that the news voice, the share link, the contacts' letters and the tickets rest on. */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest
{
    @Test
    public void speechTextIsTheNewsBodyWithoutMarkup()
    {
        assertEquals("伦敦 租房 指南 & 更多",
                SpeechTextFormatter.format("<p>伦敦&nbsp;<b>租房</b></p><script>var a = 1;</script><img src=\"x.png\">指南\n&amp;\u3000更多"));
        // null gives an empty string rather than throwing.
        assertEquals("", SpeechTextFormatter.format(null));
    }

    @Test
    public void urlParamsAreDecodedInOrder()
    {
        // Keys keep query order (a, b, c), %20 decodes to a space, a key with no "=" maps to "",
        // and the "#top" fragment stays out of the last value.
        assertEquals("{a=1, b=x y, c=}", UrlParamUtils.parseQueryParams("http://h/p?a=1&b=x%20y&c#top").toString());
        // A URL with no query gives an empty map.
        assertEquals("{}", UrlParamUtils.parseQueryParams("http://h/p").toString());
    }

    @Test
    public void chineseNamesAreWholeIdeographs()
    {
        assertTrue(ChineseUtils.isChinese("张三"));
        assertFalse(ChineseUtils.isChinese("张3"));
        assertFalse(ChineseUtils.isChinese("Tom"));
        assertFalse(ChineseUtils.isChinese(""));
        assertFalse(ChineseUtils.isChinese(null));
    }

    /** Ticket times are Beijing time; one that can't be read counts as long past. */
    @Test
    public void ticketTimesAreReadAsBeijingTime()
    {
        // The expected instant is built with java.time in Asia/Shanghai, so the check holds
        // whatever the JVM's default zone is.
        long start = LocalDateTime.of(2030, 6, 1, 14, 0).atZone(ZoneId.of("Asia/Shanghai")).toInstant().toEpochMilli();
        assertEquals(start, DateUtils.parseDate("2030-06-01 14:00:00").getTime());
        // A trailing ".0" fraction parses to the same instant.
        assertEquals(start, DateUtils.parseDate("2030-06-01 14:00:00.0").getTime());
        assertEquals(0, DateUtils.parseDate(null).getTime());
        // Month 13 is not rolled over into the next year; it fails like null and gives time 0, the
        // epoch.
        assertEquals(0, DateUtils.parseDate("2030-13-01 14:00:00").getTime());
    }
}
