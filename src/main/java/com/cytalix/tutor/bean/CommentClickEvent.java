/*
 * Bundles two positions, an int type, a boolean flag and a CommentBean into one object, filled
 * through setters after the implicit no-argument constructor.
 */
package com.cytalix.tutor.bean;

public class CommentClickEvent {
    private boolean clickCommentItem;
    /**
     * Both positions are ints that default to 0, so an unset position reads the same as the first
     * index; set every position the receiver relies on.
     */
    private int clickCommentPosition;
    private int clickItemPosition;
    private int type;
    private CommentBean commentBean;

    public int getClickCommentPosition() {
        return clickCommentPosition;
    }

    public int getClickItemPosition() {
        return clickItemPosition;
    }

    public CommentBean getCommentBean() {
        return commentBean;
    }

    public int getType() {
        return type;
    }

    public boolean isClickCommentItem() {
        return clickCommentItem;
    }

    public void setClickCommentItem(boolean clickCommentItem) {
        this.clickCommentItem = clickCommentItem;
    }

    public void setClickCommentPosition(int clickCommentPosition) {
        this.clickCommentPosition = clickCommentPosition;
    }

    public void setClickItemPosition(int clickItemPosition) {
        this.clickItemPosition = clickItemPosition;
    }

    public void setCommentBean(CommentBean commentBean) {
        this.commentBean = commentBean;
    }

    public void setType(int type) {
        this.type = type;
    }
}
