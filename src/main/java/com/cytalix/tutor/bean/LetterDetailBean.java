/*
 * Carries a list of message items under a data wrapper: LetterDetailBean, a BaseBean subclass,
 * holds one LetterDetailData, whose list holds LetterDetailItem entries. Each item is a set of
 * string fields plus one boolean, with plain getters and setters and no checks, so a caller walks
 * getData() then getList() and must allow for null at each level.
 */
package com.cytalix.tutor.bean;

import java.util.List;

public class LetterDetailBean extends BaseBean {

    private LetterDetailData data;

    public LetterDetailData getData() {
        return data;
    }

    public void setData(LetterDetailData data) {
        this.data = data;
    }

    public static class LetterDetailData {

        /**
         * Stored and returned by reference; an unset list is null, not empty, and changing the
         * returned list changes this bean.
         */
        private List<LetterDetailItem> list;

        public List<LetterDetailItem> getList() {
            return list;
        }

        public void setList(List<LetterDetailItem> list) {
            this.list = list;
        }

        public static class LetterDetailItem {

            private String fans;

            private String id;
            private String msg;

            private String portrait;
            private String targetId;
            private String temporary;
            /**
             * Held as a string with no format check, so sorting or formatting messages by time
             * requires the caller to parse it first.
             */
            private String timestamps;
            private String userId;

            private String userName;
            /**
             * The only boolean field; it starts false, and its getter uses the is- prefix, so
             * isShowTimes and setShowTimes form the JavaBean accessor pair for it.
             */
            private boolean showTimes;

            public String getFans() {
                return fans;
            }

            public String getId() {
                return id;
            }

            public String getMsg() {
                return msg;
            }

            public String getPortrait() {
                return portrait;
            }

            public String getTargetId() {
                return targetId;
            }

            public String getTemporary() {
                return temporary;
            }

            public String getTimestamps() {
                return timestamps;
            }

            public String getUserId() {
                return userId;
            }

            public String getUserName() {
                return userName;
            }

            public boolean isShowTimes() {
                return showTimes;
            }

            public void setFans(String fans) {
                this.fans = fans;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setMsg(String msg) {
                this.msg = msg;
            }

            public void setPortrait(String portrait) {
                this.portrait = portrait;
            }

            public void setShowTimes(boolean showTimes) {
                this.showTimes = showTimes;
            }

            public void setTargetId(String targetId) {
                this.targetId = targetId;
            }

            public void setTemporary(String temporary) {
                this.temporary = temporary;
            }

            public void setTimestamps(String timestamps) {
                this.timestamps = timestamps;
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
