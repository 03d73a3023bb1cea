/*
 * Carries a summary of one news entry: the outer bean wraps a single NewsCommentsData holding
 * counts, a title, an abstract and a cover thumbnail URL. It only stores and returns values
 * through getters and setters, with no logic. Unset Strings stay null and unset counts stay 0.
 */
package com.cytalix.tutor.bean;

public class NewsCommentsBean extends BaseBean {

    /**
     * Null until setData is called; callers must check it before reading any summary field.
     */
    private NewsCommentsData data;

    public NewsCommentsData getData() {
        return data;
    }

    public void setData(NewsCommentsData data) {
        this.data = data;
    }

    public static class NewsCommentsData {
        /**
         * Stored as given; nothing here recomputes it from a list of comments, so it changes only
         * through setCommentsCount.
         */
        private int commentsCount;
        private String coverThumbnailUrl;
        /**
         * favors and favorsCount are independent ints; updating one does not update the other.
         */
        private int favors;
        private int favorsCount;
        private String newsAbstract;
        private String newsTimesId;
        private String title;

        public int getCommentsCount() {
            return commentsCount;
        }

        public String getCoverThumbnailUrl() {
            return coverThumbnailUrl;
        }

        public int getFavors() {
            return favors;
        }

        public int getFavorsCount() {
            return favorsCount;
        }

        public String getNewsAbstract() {
            return newsAbstract;
        }

        public String getNewsTimesId() {
            return newsTimesId;
        }

        public String getTitle() {
            return title;
        }

        public void setCommentsCount(int commentsCount) {
            this.commentsCount = commentsCount;
        }

        public void setCoverThumbnailUrl(String coverThumbnailUrl) {
            this.coverThumbnailUrl = coverThumbnailUrl;
        }

        public void setFavors(int favors) {
            this.favors = favors;
        }

        public void setFavorsCount(int favorsCount) {
            this.favorsCount = favorsCount;
        }

        public void setNewsAbstract(String newsAbstract) {
            this.newsAbstract = newsAbstract;
        }

        public void setNewsTimesId(String newsTimesId) {
            this.newsTimesId = newsTimesId;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
