/*
 * Holds a news list in two levels: the BaseBean subclass holds TimesData, whose newsList holds
 * TimesNewsItem rows. Unlike RecommendNewsBean there is no topic and no time field, but each row
 * carries the same twelve fields as RecommendNewsItem. Everything is plain storage: references
 * start null, ints start 0, and lists are stored and returned without copying.
 */
package com.cytalix.tutor.bean;

import java.util.List;

public class TimesBean extends BaseBean {
    private TimesData data;

    public TimesData getData() {
        return data;
    }

    public void setData(TimesData data) {
        this.data = data;
    }

    public static class TimesData {
        /**
         * Null until set, so a reader must tell a missing list apart from an empty one before
         * reading its size.
         */
        private List<TimesNewsItem> newsList;

        public List<TimesNewsItem> getNewsList() {
            return newsList;
        }

        public void setNewsList(List<TimesNewsItem> newsList) {
            this.newsList = newsList;
        }

        /**
         * Shares no supertype with RecommendNewsItem, so one adapter cannot accept both row types
         * without a conversion step that copies each field.
         */
        public static class TimesNewsItem {
            /**
             * commentsCount and favorsCount are only set as whole values, with no increment
             * method. A local change means reading, adding and setting back: 4 comments plus one
             * becomes setCommentsCount(5).
             */
            private int commentsCount;
            private int coverType;
            private String coverUrl;
            private String date;
            private int favorsCount;
            private String id;
            private int isTop;
            /**
             * A String, so comparing it with any other id string must use equals rather than ==.
             */
            private String labelId;
            private String newsAbstract;
            /**
             * releaseTime, releaseTimeDesc and date are three independent strings. Nothing derives
             * one from another, so updating one leaves the others unchanged.
             */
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
