/*
 * Models a response that adds a time string and a nested data object to what BaseBean holds. The
 * data object's list holds InviteItemBean entries, and both getData and getList return null until
 * set.
 */
package com.cytalix.tutor.bean.dto;

import com.cytalix.tutor.bean.BaseBean;
import com.cytalix.tutor.bean.InviteItemBean;

import java.util.List;

/**
 * 老师收到的邀请
 */

public class InviteListBean extends BaseBean {

    private InviteDataBean data;
    private String time;

    public InviteDataBean getData() {
        return data;
    }

    public String getTime() {
        return time;
    }

    public void setData(InviteDataBean data) {
        this.data = data;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * The class is static nested, so it can be created without an outer InviteListBean instance.
     */
    public static class InviteDataBean {
        private List<InviteItemBean> list;

        public List<InviteItemBean> getList() {
            return list;
        }

        public void setList(List<InviteItemBean> list) {
            this.list = list;
        }
    }
}
