package com.brabevel.common.utils;

import android.text.Html;
import android.text.Spanned;

import java.util.Arrays;

/**
 * 字符串工具类
 */
public class StringUtils {

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence str) {
        return !isEmpty(str);
    }

    /**
     * Splits by the regex into at most limit parts; a null or empty text gives an empty array.
     */
    public static String[] split(String str, String regex, int limit) {
        return isEmpty(str) ? new String[0] : str.split(regex, limit);
    }

    /**
     * Splits a comma separated list and keeps at most the first max entries.
     */
    public static String[] splitToArray(String str, int max) {
        String[] parts = split(str, ",", -1);
        return parts.length > max ? Arrays.copyOf(parts, max) : parts;
    }

    /**
     * Cuts the text to at most maxBytes bytes of the default charset without splitting a character.
     */
    public static String subStringByBytes(String str, int maxBytes) {
        if (str == null) {
            return null;
        }
        int end = str.length();
        while (end > 0 && str.substring(0, end).getBytes().length > maxBytes) {
            end--;
        }
        if (end > 0 && end < str.length() && Character.isHighSurrogate(str.charAt(end - 1))
                && Character.isLowSurrogate(str.charAt(end))) {
            end--;
        }
        return str.substring(0, end);
    }

    public static Spanned colorText(String text, String color) {
        return Html.fromHtml("<font color=\"" + color + "\">" + Html.escapeHtml(text == null ? "" : text) + "</font>");
    }
}
