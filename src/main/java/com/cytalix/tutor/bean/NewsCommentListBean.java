/*
 * Wraps a comment list: NewsCommentListBean holds one NewsCommentListData, whose commentsList
 * holds NewsCommentItem entries. Each item keeps the comment text, author fields, counts, a long
 * time and a replyList of CommentBean, the same element type as MilieuBean's commentsList. Nothing
 * is computed; every value comes back exactly as set, and each level is null until its setter
 * runs.
 */
package com.cytalix.tutor.bean;

import java.util.List;

public class NewsCommentListBean extends BaseBean {

    private NewsCommentListData data;

    public NewsCommentListData getData() {
        return data;
    }

    public void setData(NewsCommentListData data) {
        this.data = data;
    }

    public static class NewsCommentListData {
        private List<NewsCommentItem> commentsList;

        public List<NewsCommentItem> getCommentsList() {
            return commentsList;
        }

        public void setCommentsList(List<NewsCommentItem> commentsList) {
            this.commentsList = commentsList;
        }

        public static class NewsCommentItem {
            /**
             * commentsCount is stored apart from replyList, and nothing keeps it equal to
             * replyList.size(), so a count of 5 can sit beside a list of 2 or a null list.
             */
            private int commentsCount;
            private String content;
            /**
             * favors and favorsCount are two independent ints, both 0 until set; no method here
             * links them.
             */
            private int favors;
            private int favorsCount;
            private String id;
            private String newsTimesId;
            private String nickName;
            /**
             * own is an int, not a boolean, so callers test it against a number; it reads 0 when
             * never set.
             */
            private int own;
            private String portrait;
            /**
             * Held by reference and null until setReplyList runs, so a reader must check for null
             * as well as for an empty list.
             */
            private List<CommentBean> replyList;
            private String temporary;
            /**
             * time is a long, like MilieuMessageItem's createTime, so items can be ordered by
             * plain numeric comparison.
             */
            private long time;
            private String userId;
            private String userName;

            public int getCommentsCount() {
                return commentsCount;
            }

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

            /**
             * Returns the same list object that was set, so appending a reply through it changes
             * this item.
             */
            public List<CommentBean> getReplyList() {
                return replyList;
            }

            public String getTemporary() {
                return temporary;
            }

            public long getTime() {
                return time;
            }

            public String getUserId() {
                return userId;
            }

            public String getUserName() {
                return userName;
            }

            public void setCommentsCount(int commentsCount) {
                this.commentsCount = commentsCount;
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

            public void setReplyList(List<CommentBean> replyList) {
                this.replyList = replyList;
            }

            public void setTemporary(String temporary) {
                this.temporary = temporary;
            }

            public void setTime(long time) {
                this.time = time;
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
