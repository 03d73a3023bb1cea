/*
 * Models a page of private-letter conversations: data holds a list of LetterItem entries and an
 * int total, each entry carrying sender ids and names, a message, a count, a timestamp, a type and
 * a group flag. Values pass through plain getters and setters with no checks.
 */
package com.cytalix.tutor.bean;

import java.util.List;

/**
 * 描述:私信数据
 */

public class UserLetterListBean extends BaseBean {

    private LetterListData data;

    public LetterListData getData() {
        return data;
    }

    public void setData(LetterListData data) {
        this.data = data;
    }

    public static class LetterListData {

        /**
         * Null until set; getList returns the stored reference.
         */
        private List<LetterItem> list;
        /**
         * Kept apart from the list and not derived from it, so it need not match list.size(); a
         * list of 20 items can come with a total of 135 or 0.
         */
        private int total;

        public List<LetterItem> getList() {
            return list;
        }

        public int getTotal() {
            return total;
        }

        public void setList(List<LetterItem> list) {
            this.list = list;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public static class LetterItem {

            /**
             * Defaults to 0 when never set; no check keeps it non-negative.
             */
            private int count;
            private String fans;
            /**
             * The field is isGroup, but its accessors isGroup() and setGroup() match the bean
             * property name group, so tools binding by accessor and tools binding by field see
             * different names.
             */
            private boolean isGroup;
            private String msg;
            private String nickName;
            private String portrait;
            private String temporary;
            /**
             * A long, so values beyond the int range fit; the unit is not fixed by this type.
             */
            private long timestamps;
            /**
             * An int whose meaning per value is left to callers; when never set it reads 0.
             */
            private int type;
            private String userId;
            private String userName;

            public int getCount() {
                return count;
            }

            public String getFans() {
                return fans;
            }

            public String getMsg() {
                return msg;
            }

            public String getNickName() {
                return nickName;
            }

            public String getPortrait() {
                return portrait;
            }

            public String getTemporary() {
                return temporary;
            }

            public long getTimestamps() {
                return timestamps;
            }

            public int getType() {
                return type;
            }

            public String getUserId() {
                return userId;
            }

            public String getUserName() {
                return userName;
            }

            public boolean isGroup() {
                return isGroup;
            }

            public void setCount(int count) {
                this.count = count;
            }

            public void setFans(String fans) {
                this.fans = fans;
            }

            public void setGroup(boolean group) {
                isGroup = group;
            }

            public void setMsg(String msg) {
                this.msg = msg;
            }

            public void setNickName(String nickName) {
                this.nickName = nickName;
            }

            public void setPortrait(String portrait) {
                this.portrait = portrait;
            }

            public void setTemporary(String temporary) {
                this.temporary = temporary;
            }

            public void setTimestamps(long timestamps) {
                this.timestamps = timestamps;
            }

            public void setType(int type) {
                this.type = type;
            }

            public void setUserId(String userId) {
                this.userId = userId;
            }

            public void setUserName(String userName) {
                this.userName = userName;
            }
        }
    }
}
