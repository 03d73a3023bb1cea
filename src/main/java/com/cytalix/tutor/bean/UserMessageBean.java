/*
 * Parses a user message reply whose data holds a summary next to a list of individual messages.
 * The outer types expose getters only. Each list entry is Serializable and has setters for every
 * field except its id. So a screen can hand one entry to another screen in an Intent and change
 * fields such as status in memory.
 */
package com.cytalix.tutor.bean;

import java.io.Serializable;
import java.util.List;

/**
 * {"event","message","data":{"status":0,"day","content","list":[{"id","title","content","day","type","status":0,
 * "url","pushType","organztionId"}]}}; status 0 = unread; data's status/day/content sum up follow messages.
 */
public class UserMessageBean extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Because status is an int, a reply without it reads 0, which is the same value as unread,
         * so callers cannot tell the two apart.
         */
        private int status;
        private String day;
        private String content;
        /**
         * Null when the reply carries no list.
         */
        private List<ListBean> list;

        public int getStatus() {
            return status;
        }

        public String getDay() {
            return day;
        }

        public String getContent() {
            return content;
        }

        public List<ListBean> getList() {
            return list;
        }

        /**
         * Implements Serializable, unlike the types that enclose it, so a single entry can be
         * passed between screens without the summary.
         */
        public static class ListBean implements Serializable {
            private String id;
            private String title;
            private String content;
            private String day;
            /**
             * type and pushType are both plain strings that this class never interprets.
             */
            private String type;
            /**
             * Per-entry read flag as an int. setStatus only changes this object; nothing here
             * tells the server.
             */
            private int status;
            private String url;
            private String pushType;
            private String organztionId;

            /**
             * Has no setter, so once parsed the id stays as the server sent it.
             */
            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getDay() {
                return day;
            }

            public void setDay(String day) {
                this.day = day;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public String getPushType() {
                return pushType;
            }

            public void setPushType(String pushType) {
                this.pushType = pushType;
            }

            public String getOrganztionId() {
                return organztionId;
            }

            public void setOrganztionId(String organztionId) {
                this.organztionId = organztionId;
            }
        }
    }
}
