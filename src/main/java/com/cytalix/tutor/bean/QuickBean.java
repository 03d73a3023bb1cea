package com.cytalix.tutor.bean;

import java.util.List;

/**
 * Holds a list of quick entries as bean, then QuickData, then a List of QuickItem, plus a time
 * String on the outer bean next to data. Each item has an icon, a link URL, a name, a topic and an
 * int type. There is no logic, so unset Strings and the list read null and type reads 0.
 */
public class QuickBean extends BaseBean {
    private QuickData data;
    /**
     * Set independently of data; setting data does not touch it, and it stays a String with no
     * parsing here.
     */
    private String time;

    public QuickData getData() {
        return data;
    }

    public String getTime() {
        return time;
    }

    public void setData(QuickData data) {
        this.data = data;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public static class QuickData {
        private List<QuickItem> list;

        public List<QuickItem> getList() {
            return list;
        }

        public void setList(List<QuickItem> list) {
            this.list = list;
        }

        public static class QuickItem {
            private String icon;
            private String linkUrl;
            private String name;
            private String topic;
            /**
             * An int, unlike the String type field in QuestionItem, so compare it numerically; any
             * value is accepted.
             */
            private int type;

            public String getIcon() {
                return icon;
            }

            public String getLinkUrl() {
                return linkUrl;
            }

            public String getName() {
                return name;
            }

            public String getTopic() {
                return topic;
            }

            public int getType() {
                return type;
            }

            public void setIcon(String icon) {
                this.icon = icon;
            }

            public void setLinkUrl(String linkUrl) {
                this.linkUrl = linkUrl;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setTopic(String topic) {
                this.topic = topic;
            }

            public void setType(int type) {
                this.type = type;
            }
        }
    }
}
