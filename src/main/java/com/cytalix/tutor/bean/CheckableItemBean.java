/*
 * Pairs a title string with a checked flag. The flag starts false until setCheck is called, and
 * each setter simply overwrites the stored value.
 */
package com.cytalix.tutor.bean;

public class CheckableItemBean {

    /**
     * 标题
     */
    private String itemTitle;

    /**
     * 是否被选中
     */
    private boolean isCheck;

    public String getItemTitle() {
        return itemTitle;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public void setItemTitle(String itemTitle) {
        this.itemTitle = itemTitle;
    }
}
