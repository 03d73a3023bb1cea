/*
 * Holds a list of answer messages and one user-info object. The setters store the references they
 * are given, and the getters return them unchanged.
 */
package com.cytalix.tutor.bean;

import java.util.List;

public class AnswerDataBean {
    private List<AnswerMeBean> answList; //回答消息
    private UserInfoBean userInfo;

    public List<AnswerMeBean> getAnswList() {
        return answList;
    }

    public UserInfoBean getUserInfo() {
        return userInfo;
    }

    public void setAnswList(List<AnswerMeBean> answList) {
        this.answList = answList;
    }

    public void setUserInfo(UserInfoBean userInfo) {
        this.userInfo = userInfo;
    }
}
