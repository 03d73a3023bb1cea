/*
 * Models a recommended-news response in three levels. The BaseBean subclass carries a time string
 * and one RecommendNewsData, which holds a topic and a list of RecommendNewsItem rows. A reader
 * reaches a row through getData().getNewsList().get(i). Nothing is initialised or checked, so the
 * data object and the list must each be null-checked before indexing. Setters store exactly the
 * reference given, and getters hand that same reference back.
 */
package com.cytalix.tutor.bean;

import java.util.List;

public class RecommendNewsBean extends BaseBean {
    private RecommendNewsData data;
    /**
     * Kept as unparsed text with no format check, so any conversion to a date or a number is left
     * to the reader.
     */
    private String time;

    public RecommendNewsData getData() {
        return data;
    }

    public String getTime() {
        return time;
    }

    public void setData(RecommendNewsData data) {
        this.data = data;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public static class RecommendNewsData {
        /**
         * Starts as null, not as an empty list. getNewsList returns this same list object, so
         * edits made through it change the bean's own contents.
         */
        private List<RecommendNewsItem> newsList;
        private String topic;

        public List<RecommendNewsItem> getNewsList() {
            return newsList;
        }

        public String getTopic() {
            return topic;
        }

        public void setNewsList(List<RecommendNewsItem> newsList) {
            this.newsList = newsList;
        }

        public void setTopic(String topic) {
            this.topic = topic;
        }

        /**
         * Its twelve fields match TimesNewsItem name for name, but the two classes share no
         * supertype, so moving data between them means copying each field by hand.
         */
        public static class RecommendNewsItem {
            /**
             * The int fields commentsCount, coverType, favorsCount and isTop read 0 when never
             * set, so a 0 here cannot be told apart from an absent value.
             */
            private int commentsCount;
            private int coverType;
            private String coverUrl;
            private String date;
            private int favorsCount;
            private String id;
            /**
             * Any int is accepted; the code gives no meaning to particular values and does not
             * limit it to a range.
             */
            private int isTop;
            private String labelId;
            private String newsAbstract;
            private String releaseTime;
            private String releaseTimeDesc;
            private String title;

            public int getCommentsCount() {
                return commentsCount;
            }

            public int getCoverType() {
                return coverType;
            }

            public String getCoverUrl() {
                return coverUrl;
            }

            public String getDate() {
                return date;
            }

            public int getFavorsCount() {
                return favorsCount;
            }

            public String getId() {
                return id;
            }

            public int getIsTop() {
                return isTop;
            }

            public String getLabelId() {
                return labelId;
            }

            public String getNewsAbstract() {
                return newsAbstract;
            }

            public String getReleaseTime() {
                return releaseTime;
            }

            public String getReleaseTimeDesc() {
                return releaseTimeDesc;
            }

            public String getTitle() {
                return title;
            }

            public void setCommentsCount(int commentsCount) {
                this.commentsCount = commentsCount;
            }

            public void setCoverType(int coverType) {
                this.coverType = coverType;
            }

            public void setCoverUrl(String coverUrl) {
                this.coverUrl = coverUrl;
            }

            public void setDate(String date) {
                this.date = date;
            }

            public void setFavorsCount(int favorsCount) {
                this.favorsCount = favorsCount;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setIsTop(int isTop) {
                this.isTop = isTop;
            }

            public void setLabelId(String labelId) {
                this.labelId = labelId;
            }

            public void setNewsAbstract(String newsAbstract) {
                this.newsAbstract = newsAbstract;
            }

            public void setReleaseTime(String releaseTime) {
                this.releaseTime = releaseTime;
            }

            public void setReleaseTimeDesc(String releaseTimeDesc) {
                this.releaseTimeDesc = releaseTimeDesc;
            }

            public void setTitle(String title) {
                this.title = title;
            }
        }
    }
}
