/*
 * Models news in three levels: NewsBean holds one NewsData, whose list holds NewsGroup entries,
 * and each group holds its own list of NewsItem along with a date and topic of its own. A reader
 * goes through getData(), getList(), then getNewsList() on each group; any of these can return
 * null, since no level creates its child.
 */
package com.cytalix.tutor.bean;

import java.util.List;

public class NewsBean extends BaseBean {

    private NewsData data;

    public NewsData getData() {
        return data;
    }

    public void setData(NewsData data) {
        this.data = data;
    }

    public static class NewsData {
        private List<NewsGroup> list;

        public List<NewsGroup> getList() {
            return list;
        }

        public void setList(List<NewsGroup> list) {
            this.list = list;
        }

        public static class NewsGroup {
            /**
             * The group's date and each item's date are separate strings; nothing copies one to
             * the other or checks that they match.
             */
            private String date;
            private List<NewsItem> newsList;
            private String topic;

            public String getDate() {
                return date;
            }

            /**
             * Returns the group's own list reference, or null if setNewsList was never called.
             */
            public List<NewsItem> getNewsList() {
                return newsList;
            }

            public String getTopic() {
                return topic;
            }

            public void setDate(String date) {
                this.date = date;
            }

            public void setNewsList(List<NewsItem> newsList) {
                this.newsList = newsList;
            }

            public void setTopic(String topic) {
                this.topic = topic;
            }

            public static class NewsItem {
                private String coverUrl;
                private String date;
                /**
                 * id is a String, so equality checks need equals() rather than ==.
                 */
                private String id;
                private String newsAbstract;
                /**
                 * releaseTime and releaseTimeDesc are both stored as given; no method derives the
                 * description from the time, so changing one leaves the other as it was.
                 */
                private String releaseTime;
                private String releaseTimeDesc;
                private String title;

                public String getCoverUrl() {
                    return coverUrl;
                }

                public String getDate() {
                    return date;
                }

                public String getId() {
                    return id;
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

                public void setCoverUrl(String coverUrl) {
                    this.coverUrl = coverUrl;
                }

                public void setDate(String date) {
                    this.date = date;
                }

                public void setId(String id) {
                    this.id = id;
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
}
