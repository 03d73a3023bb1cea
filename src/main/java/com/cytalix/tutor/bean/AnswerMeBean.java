/*
 * Serializable record of an answer entry, with string fields for a question, its owner, a user,
 * the answer's URL, duration and state, plus lists of comments and favors. Most values are Strings
 * kept exactly as set, so numeric-looking ones such as price, duration and remainTime must be
 * parsed by the caller. A few int, long and boolean fields (buffer, clickPosition, count,
 * playState, progress, isLoading) start at 0 or false and can be changed in place through their
 * setters. Because the class is Serializable, writing an instance also writes both lists, which
 * succeeds only if each list object and its CommentBean and PraiseBean elements are serializable.
 */
package com.cytalix.tutor.bean;

import java.io.Serializable;
import java.util.List;

public class AnswerMeBean implements Serializable{

     private String answerDuration;
     private String answerId;
     private String answerState;
     private String answerUrl;
     /**
      * This and the other int fields (clickPosition, playState, progress) default to 0, so a value
      * of 0 cannot be told apart from one that was never set.
      */
     private int buffer;
     private int clickPosition;
    /**
     * Null until set; getCommentsList returns this same list object, so changes made through the
     * returned list show up in this bean.
     */
    private List<CommentBean> commentsList;
    /**
     * A long rather than an int, defaulting to 0 until setCount is called.
     */
    private  long count;
    /**
     * createTime and createTimeStr are independent strings: setting one never updates the other,
     * so a caller that changes one must set both.
     */
    private  String createTime;
    private String  createTimeStr;
    private String duration;
    /**
     * A String here, while AnswerEvaluateBean stores favorState as an int, so moving a value
     * between the two needs a conversion such as Integer.parseInt.
     */
    private String favorState;
    private List<PraiseBean> favorsList;
    private String flagCode;
    /**
     * The accessors expose this field as the property loading, through isLoading() and
     * setLoading(boolean).
     */
    private boolean isLoading;
    private String nickName;
    private String ownerCity;
    private  int playState;
    private String portrait;
    /**
     * A String, not a number: compared as text, "10" sorts before "9", so parse it before any
     * comparison or sum.
     */
    private String price;
    private int progress;
    private String question;
    private String questionId;
    private String questionOwnerId;
    private String questionOwnerName;
    private String remainTime;
    private String school;
    private  String specialty;
    private String userId;
    private String userName;

    public String getAnswerDuration() {
        return answerDuration;
    }

    public String getAnswerId() {
        return answerId;
    }

    public String getAnswerState() {
        return answerState;
    }

    public String getAnswerUrl() {
        return answerUrl;
    }

    public int getBuffer() {
        return buffer;
    }

    public int getClickPosition() {
        return clickPosition;
    }

    public List<CommentBean> getCommentsList() {
        return commentsList;
    }

    public long getCount() {
        return count;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getCreateTimeStr() {
        return createTimeStr;
    }

    public String getDuration() {
        return duration;
    }

    public String getFavorState() {
        return favorState;
    }

    public List<PraiseBean> getFavorsList() {
        return favorsList;
    }

    public String getFlagCode() {
        return flagCode;
    }

    public String getNickName() {
        return nickName;
    }

    public String getOwnerCity() {
        return ownerCity;
    }

    public int getPlayState() {
        return playState;
    }

    public String getPortrait() {
        return portrait;
    }

    public String getPrice() {
        return price;
    }

    public int getProgress() {
        return progress;
    }

    public String getQuestion() {
        return question;
    }

    public String getQuestionId() {
        return questionId;
    }

    public String getQuestionOwnerId() {
        return questionOwnerId;
    }

    public String getQuestionOwnerName() {
        return questionOwnerName;
    }

    public String getRemainTime() {
        return remainTime;
    }

    public String getSchool() {
        return school;
    }

    public String getSpecialty() {
        return specialty;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public boolean isLoading() {
        return isLoading;
    }

    public void setAnswerDuration(String answerDuration) {
        this.answerDuration = answerDuration;
    }

    public void setAnswerId(String answerId) {
        this.answerId = answerId;
    }

    public void setAnswerState(String answerState) {
        this.answerState = answerState;
    }

    public void setAnswerUrl(String answerUrl) {
        this.answerUrl = answerUrl;
    }

    public void setBuffer(int buffer) {
        this.buffer = buffer;
    }

    public void setClickPosition(int clickPosition) {
        this.clickPosition = clickPosition;
    }

    public void setCommentsList(List<CommentBean> commentsList) {
        this.commentsList = commentsList;
    }

    public void setCount(long count) {
        this.count = count;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setCreateTimeStr(String createTimeStr) {
        this.createTimeStr = createTimeStr;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setFavorState(String favorState) {
        this.favorState = favorState;
    }

    public void setFavorsList(List<PraiseBean> favorsList) {
        this.favorsList = favorsList;
    }

    public void setFlagCode(String flagCode) {
        this.flagCode = flagCode;
    }

    public void setLoading(boolean loading) {
        isLoading = loading;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setOwnerCity(String ownerCity) {
        this.ownerCity = ownerCity;
    }

    public void setPlayState(int playState) {
        this.playState = playState;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public void setQuestionOwnerId(String questionOwnerId) {
        this.questionOwnerId = questionOwnerId;
    }

    public void setQuestionOwnerName(String questionOwnerName) {
        this.questionOwnerName = questionOwnerName;
    }

    public void setRemainTime(String remainTime) {
        this.remainTime = remainTime;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public void setSpecialty(String specialty) {
        this.specialty = specialty;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
