/*
 * Treats null, an empty List, or a String that is blank after trim() as empty.
 */
package com.cytalix.tutor.utils;

import java.util.List;

/**
 * 简单的判空小工具
 */
public class EmptyCheckUtils {
    /**
     * 判空, 支持List及字符串
     */
    public static boolean isEmpty(Object object) {
        if (object == null) return true;
        boolean result = false;
        if (object instanceof List) {
            List list = (List) object;
            result = list.size() == 0;
        } else if (object instanceof String) {
            String s = (String) object;
            result = s.trim().equals("");
        }
        return result;
    }

    public static boolean isNotEmpty(Object object) {
        return !isEmpty(object);
    }
}
