/*
 * Wraps the unread-letter reply. total is an int, so a missing key reads 0, and getData() is null
 * when data is absent.
 */
package com.cytalix.tutor.bean;

/**
 * {"event","message","data":{"total":0}}
 */
public class UnreadLetterCount extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int total;

        public int getTotal() {
            return total;
        }
    }
}
