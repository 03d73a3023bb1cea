/*
 * Wraps a List of AtUserBean; the setter keeps the given reference, the getter returns it, and it
 * is null until set.
 */
package com.cytalix.tutor.bean;

import java.util.List;

public class ItemList {
    private List<AtUserBean> list;

    public List<AtUserBean> getList() {
        return list;
    }

    public void setList(List<AtUserBean> list) {
        this.list = list;
    }
}
