/*
 * Holds the full detail of one question. The outer bean wraps a QuestionDetailData that mixes the
 * question text and its owner, answer data, state fields, counts, and two nested lists of
 * CommentBean and PraiseBean. Those two element types are not imported, so they resolve to classes
 * in this same package. Like the other holders here, it has only getters and setters and keeps no
 * fields consistent with each other. Unset lists and Strings stay null.
 */
package com.cytalix.tutor.bean;

import java.util.List;

public class QuestionDetailBean extends BaseBean {

    /**
     * Null until setData is called; check it before reading any detail field.
     */
    private QuestionDetailData data;

    public QuestionDetailData getData() {
        return data;
    }

    public void setData(QuestionDetailData data) {
        this.data = data;
    }

    public static class QuestionDetailData {
        private String answerDuration;
        private String answerId;
        /**
         * answerState is an int, while appointedState, favorState and questionState are Strings,
         * so each must be compared in its own type. The class accepts any value for all four.
         */
        private int answerState;
        private String answerUrl;
        private String appointedState;
        /**
         * Returned as the stored reference and may be null. Nothing ties its size to count or
         * listenCount, so the list's length and those counters can differ.
         */
        private List<CommentBean> commentsList;
        /**
         * count is a long and listenCount an int. They are set separately, and neither is derived
         * from the lists.
         */
        private long count;
        /**
         * createTime (long) and createTimeStr (String) are both stored as given. Nothing converts
         * one into the other, so updating one leaves the other unchanged.
         */
        private long createTime;
        private String createTimeStr;
        private String favorState;
        /**
         * Same rules as commentsList: null when unset, returned without copying, and independent
         * of favorState.
         */
        private List<PraiseBean> favorsList;
        private String flagCode;
        private int listenCount;
        private String nickName;
        private String ownerCity;
        private String portrait;
        /**
         * A String, so it is stored without parsing, and any numeric use must convert it first.
         */
        private String price;
        private String question;
        private String questionId;
        /**
         * Two id/name pairs are held side by side, questionOwnerId/questionOwnerName and
         * userId/userName. Nothing here requires them to differ or to match.
         */
        private String questionOwnerId;
        private String questionOwnerName;
        private String questionState;
        private String school;
        private String specialty;
        private String userId;
        private String userName;

        public String getAnswerDuration() {
            return answerDuration;
        }

        public String getAnswerId() {
            return answerId;
        }

        public int getAnswerState() {
            return answerState;
        }

        public String getAnswerUrl() {
            return answerUrl;
        }

        public String getAppointedState() {
            return appointedState;
        }

        public List<CommentBean> getCommentsList() {
            return commentsList;
        }

        public long getCount() {
            return count;
        }

        public long getCreateTime() {
            return createTime;
        }

        public String getCreateTimeStr() {
            return createTimeStr;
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

        public int getListenCount() {
            return listenCount;
        }

        public String getNickName() {
            return nickName;
        }

        public String getOwnerCity() {
            return ownerCity;
        }

        public String getPortrait() {
            return portrait;
        }

        public String getPrice() {
            return price;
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

        public String getQuestionState() {
            return questionState;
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

        public void setAnswerDuration(String answerDuration) {
            this.answerDuration = answerDuration;
        }

        public void setAnswerId(String answerId) {
            this.answerId = answerId;
        }

        public void setAnswerState(int answerState) {
            this.answerState = answerState;
        }

        public void setAnswerUrl(String answerUrl) {
            this.answerUrl = answerUrl;
        }

        public void setAppointedState(String appointedState) {
            this.appointedState = appointedState;
        }

        public void setCommentsList(List<CommentBean> commentsList) {
            this.commentsList = commentsList;
        }

        public void setCount(long count) {
            this.count = count;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public void setCreateTimeStr(String createTimeStr) {
            this.createTimeStr = createTimeStr;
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

        public void setListenCount(int listenCount) {
            this.listenCount = listenCount;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public void setOwnerCity(String ownerCity) {
            this.ownerCity = ownerCity;
        }

        public void setPortrait(String portrait) {
            this.portrait = portrait;
        }

        public void setPrice(String price) {
            this.price = price;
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

        public void setQuestionState(String questionState) {
            this.questionState = questionState;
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
}
