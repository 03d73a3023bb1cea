/*
 * Holds an unread-count response: the inherited BaseBean fields plus a data object carrying an int
 * amount and a portrait string, read and written only through plain getters and setters.
 */
package com.cytalix.tutor.bean;

/**
 * 描述:微圈未读消息
 */

public class UnReadWitterCountBean extends BaseBean {

    private UnReadCountData data;

    public UnReadCountData getData() {
        return data;
    }

    public void setData(UnReadCountData data) {
        this.data = data;
    }

    public static class UnReadCountData {

        /**
         * Defaults to 0 when never set.
         */
        private int amount;
        private String portrait;

        public int getAmount() {
            return amount;
        }

        public String getPortrait() {
            return portrait;
        }

        public void setAmount(int amount) {
            this.amount = amount;
        }

        public void setPortrait(String portrait) {
            this.portrait = portrait;
        }
    }
}
