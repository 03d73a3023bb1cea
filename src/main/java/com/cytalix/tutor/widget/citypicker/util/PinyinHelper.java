package com.cytalix.tutor.widget.citypicker.util;

import android.text.TextUtils;

import com.github.stuxuhai.jpinyin.ChineseHelper;
import com.github.stuxuhai.jpinyin.PinyinFormat;

/**
 * Index letters for pinyin-sorted lists.
 */
public class PinyinHelper {

    /**
     * The upper-case first letter of a pinyin key, for example "beijing" gives "B". A key that
     * starts with a Chinese character is read by that character's pinyin. An empty key, or one
     * that starts with anything other than a letter, gives "#".
     */
    public static String getFirstLetter(String pinyin) {
        if (TextUtils.isEmpty(pinyin)) {
            return "#";
        }
        char first = pinyin.charAt(0);
        if (ChineseHelper.isChinese(first)) {
            String[] readings = com.github.stuxuhai.jpinyin.PinyinHelper.convertToPinyinArray(first, PinyinFormat.WITHOUT_TONE);
            if (readings.length > 0 && readings[0].length() > 0) {
                first = readings[0].charAt(0);
            }
        }
        first = Character.toUpperCase(first);
        return first >= 'A' && first <= 'Z' ? String.valueOf(first) : "#";
    }
}
