package com.cytalix.tutor.utils;

public class ChineseUtils {

    /**
     * True when the text is not empty and every character is a Chinese (CJK) ideograph, so
     * "张三" and "张" pass while "张3", "Tom" and "" do not.
     */
    public static boolean isChinese(String text) {
        return text != null && text.matches("[\\u3400-\\u4dbf\\u4e00-\\u9fff\\uf900-\\ufaff]+");
    }
}
