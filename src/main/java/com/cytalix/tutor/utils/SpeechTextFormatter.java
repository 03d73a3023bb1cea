package com.cytalix.tutor.utils;

import android.text.Html;

/**
 * Turns a news body, which the server sends as HTML, into plain text for speech synthesis.
 */
public class SpeechTextFormatter {

    /**
     * Drops tags, scripts, styles and images, decodes entities and collapses every run of
     * whitespace (line breaks and no-break spaces too) into one space:
     * "&lt;p&gt;Hello&amp;nbsp;&lt;b&gt;world&lt;/b&gt;&lt;/p&gt;" gives "Hello world". Null gives "".
     */
    public static String format(String html) {
        if (html == null) {
            return "";
        }
        String text = Html.fromHtml(html.replaceAll("(?is)<(script|style)[^>]*>.*?</\\1>", " ")).toString();
        return text.replace('\uFFFC', ' ').replaceAll("[\\s\\u00A0\\u3000]+", " ").trim();
    }
}
