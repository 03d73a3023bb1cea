/*
 * Wraps a reply whose data is a list of LiveBean entries. It has getters only, and getData() or
 * getList() return null when the answer lacks those keys.
 */
package com.cytalix.tutor.bean;

import java.util.List;

/**
 * {"event","message","data":{"list":[LiveBean…]}}
 */
public class LiveItemBean extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<LiveBean> list;

        public List<LiveBean> getList() {
            return list;
        }
    }
}
