/*
 * Holds the reply to sending a comment: the BaseBean subclass carries one SendCommentData with two
 * string ids, commentId and dynamicsId. The data object and both ids stay null unless set, so
 * readers must check getData() first.
 */
package com.cytalix.tutor.bean;

public class SendCommentBean extends BaseBean {
    private SendCommentData data;

    public SendCommentData getData() {
        return data;
    }

    public void setData(SendCommentData data) {
        this.data = data;
    }

    public static class SendCommentData {
        private String commentId;
        private String dynamicsId;

        public String getCommentId() {
            return commentId;
        }

        public String getDynamicsId() {
            return dynamicsId;
        }

        public void setCommentId(String commentId) {
            this.commentId = commentId;
        }

        public void setDynamicsId(String dynamicsId) {
            this.dynamicsId = dynamicsId;
        }
    }
}
