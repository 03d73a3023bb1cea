/*
 * Wraps a list of picture selections. The constructor and setter store the given ArrayList
 * reference itself, so later changes to that list show through getList.
 */
package com.cytalix.tutor.bean;

import java.util.ArrayList;

public class PictureListBean {
    private ArrayList<PictureSelectBean> list;

    public PictureListBean(ArrayList<PictureSelectBean> list) {
        this.list = list;
    }

    public ArrayList<PictureSelectBean> getList() {

        return list;
    }

    public void setList(ArrayList<PictureSelectBean> list) {
        this.list = list;
    }
}
