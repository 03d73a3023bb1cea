/*
 * Holds a reply listing for a news comment as a three-level object tree: the outer bean wraps one
 * NewsCommentReplyData, which carries a count and a list of NewsCommentReplyItem records. Each
 * level only stores and returns values through getters and setters, with no logic. Reading a reply
 * means walking getData(), then getReplyList(), then each item. Unset references stay null, so
 * each step needs a null check, and unset numbers read 0.
 */
package com.cytalix.tutor.bean;

import java.util.List;

public class NewsCommentReplyBean extends BaseBean {

    /**
     * Null until setData is called; getData hands back this same instance, so changes made through
     * it show up in this bean.
     */
    private NewsCommentReplyData data;

    public NewsCommentReplyData getData() {
        return data;
    }

    public void setData(NewsCommentReplyData data) {
        this.data = data;
    }

    public static class NewsCommentReplyData {
        /**
         * Stored independently of replyList; nothing in this class keeps it equal to
         * replyList.size(), so a caller that adds or removes replies must update it too if both
         * are shown.
         */
        private int repayCount;
        private List<NewsCommentReplyItem> replyList;

        public int getRepayCount() {
            return repayCount;
        }

        /**
         * Returns the stored list itself, not a copy, and may be null; an empty reply set can
         * arrive either as null or as an empty list, so check for both.
         */
        public List<NewsCommentReplyItem> getReplyList() {
            return replyList;
        }

        public void setRepayCount(int repayCount) {
            this.repayCount = repayCount;
        }

        public void setReplyList(List<NewsCommentReplyItem> replyList) {
            this.replyList = replyList;
        }

        /**
         * One reply record; it holds identifiers and display values only, and refers to related
         * records through String id fields rather than object links.
         */
        public static class NewsCommentReplyItem {
            private String content;
            /**
             * favors and favorsCount are separate ints with no code linking them; setting one
             * leaves the other untouched.
             */
            private int favors;
            private int favorsCount;
            private String id;
            private String newsTimesId;
            private String nickName;
            /**
             * Kept as an int rather than a boolean, so callers compare it against specific
             * numbers; any int value is accepted.
             */
            private int own;
            private String portrait;
            private String targetCommentsId;
            private String targetId;
            private String targetName;
            private String targetNickName;
            private String temporary;
            /**
             * A long, so it holds values past the int range; no unit or conversion is applied
             * here, and the number is stored exactly as given.
             */
            private long time;
            private String topId;
            private String userId;
            private String userName;

            public String getContent() {
                return content;
            }

            public int getFavors() {
                return favors;
            }

            public int getFavorsCount() {
                return favorsCount;
            }

            public String getId() {
                return id;
            }

            public String getNewsTimesId() {
                return newsTimesId;
            }

            public String getNickName() {
                return nickName;
            }

            public int getOwn() {
                return own;
            }

            public String getPortrait() {
                return portrait;
            }

            public String getTargetCommentsId() {
                return targetCommentsId;
            }

            public String getTargetId() {
                return targetId;
            }

            public String getTargetName() {
                return targetName;
            }

            public String getTargetNickName() {
                return targetNickName;
            }

            public String getTemporary() {
                return temporary;
            }

            public long getTime() {
                return time;
            }

            public String getTopId() {
                return topId;
            }

            public String getUserId() {
                return userId;
            }

            public String getUserName() {
                return userName;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public void setFavors(int favors) {
                this.favors = favors;
            }

            public void setFavorsCount(int favorsCount) {
                this.favorsCount = favorsCount;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setNewsTimesId(String newsTimesId) {
                this.newsTimesId = newsTimesId;
            }

            public void setNickName(String nickName) {
                this.nickName = nickName;
            }

            public void setOwn(int own) {
                this.own = own;
            }

            public void setPortrait(String portrait) {
                this.portrait = portrait;
            }

            public void setTargetCommentsId(String targetCommentsId) {
                this.targetCommentsId = targetCommentsId;
            }

            public void setTargetId(String targetId) {
                this.targetId = targetId;
            }

            public void setTargetName(String targetName) {
                this.targetName = targetName;
            }

            public void setTargetNickName(String targetNickName) {
                this.targetNickName = targetNickName;
            }

            public void setTemporary(String temporary) {
                this.temporary = temporary;
            }

            public void setTime(long time) {
                this.time = time;
            }

            public void setTopId(String topId) {
                this.topId = topId;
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
