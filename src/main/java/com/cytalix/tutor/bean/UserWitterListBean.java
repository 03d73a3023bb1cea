/*
 * Wraps a list of MilieuBean items under data.list next to the BaseBean fields; data and the list
 * stay null until set, and getList returns the stored list itself.
 */
package com.cytalix.tutor.bean;

import java.util.List;

/**
 * 描述:个人微圈
 */

public class UserWitterListBean extends BaseBean {

    private WitterListData data;

    public WitterListData getData() {
        return data;
    }

    public void setData(WitterListData data) {
        this.data = data;
    }

    public static class WitterListData {
        private List<MilieuBean> list;
        public List<MilieuBean> getList() {
            return list;
        }

        public void setList(List<MilieuBean> list) {
            this.list = list;
        }
    }
}
