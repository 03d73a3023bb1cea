package com.cytalix.tutor.bean;

import java.io.Serializable;

/**
 * One comment (item of "commentsList"/"replyList"): {"commentId","userId","userName","nickName","content","targetId",
 * "targetName","targetNickName"}; endTips marks the client's "more" row.
 */
public class CommentBean implements Serializable {
    private String commentId;
    private String userId;
    private String userName;
    private String nickName;
    private String content;
    private String targetId;
    private String targetName;
    private String targetNickName;
    private boolean endTips;

    /**
     * Blanks the text fields of a new comment, so that a hint built from them reads "" rather than "null".
     */
    public void setValue() {
        commentId = userId = userName = nickName = content = targetId = targetName = targetNickName = "";
    }

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getTargetName() {
        return targetName;
    }

    public void setTargetName(String targetName) {
        this.targetName = targetName;
    }

    public String getTargetNickName() {
        return targetNickName;
    }

    public void setTargetNickName(String targetNickName) {
        this.targetNickName = targetNickName;
    }

    public boolean isEndTips() {
        return endTips;
    }

    public void setEndTips(boolean endTips) {
        this.endTips = endTips;
    }
}
