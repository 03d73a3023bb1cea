/*
 * Wraps a list of AnswerMeBean items under data.list alongside the BaseBean fields; both data and
 * the list stay null until their setters run.
 */
package com.cytalix.tutor.bean;

import java.util.List;

public class UserCenterAnswerBean extends BaseBean {

    private AnswerListData data;

    public AnswerListData getData() {
        return data;
    }

    public void setData(AnswerListData data) {
        this.data = data;
    }

    public static class AnswerListData {
        private List<AnswerMeBean> list;

        public List<AnswerMeBean> getList() {
            return list;
        }

        public void setList(List<AnswerMeBean> list) {
            this.list = list;
        }
    }
}
