package com.cytalix.tutor.bean;

import java.io.Serializable;

/**
 * Describes one picture entry, combining where the picture is (path, name, url) with its selection
 * and placeholder flags and an int modifyState. It implements Serializable. Because each field is
 * a String, int or boolean, default Java serialization covers the whole object.
 */
public class PictureSelectBean implements Serializable {

    private String path;
    private String name;
    private int index;

    private String url;
    /**
     * selectIndex is separate from index and from isSelected, and each setter changes only its own
     * field. Clearing isSelected leaves selectIndex at its last value unless a caller resets it.
     */
    private int selectIndex;
    private boolean isSelected;
    private boolean previewSelected;

    /**
     * The boolean accessors follow bean naming: isPlaceHolder() and setPlaceHolder() reach the
     * isPlaceHolder field, and isSelected() and setSelected() reach isSelected.
     */
    private boolean isPlaceHolder;
    private int modifyState;

    public int getIndex() {
        return index;
    }

    public int getModifyState() {
        return modifyState;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public int getSelectIndex() {
        return selectIndex;
    }

    public String getUrl() {
        return url;
    }

    public boolean isPlaceHolder() {
        return isPlaceHolder;
    }

    public boolean isPreviewSelected() {
        return previewSelected;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setModifyState(int modifyState) {
        this.modifyState = modifyState;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setPlaceHolder(boolean placeHolder) {
        isPlaceHolder = placeHolder;
    }

    public void setPreviewSelected(boolean previewSelected) {
        this.previewSelected = previewSelected;
    }

    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Lists all nine fields in declaration order; a newly added field will not appear in the
     * output unless it is added here too.
     */
    @Override
    public String toString() {
        return "PictureSelectBean{" +
                "path='" + path + '\'' +
                ", name='" + name + '\'' +
                ", index=" + index +
                ", url='" + url + '\'' +
                ", selectIndex=" + selectIndex +
                ", isSelected=" + isSelected +
                ", previewSelected=" + previewSelected +
                ", isPlaceHolder=" + isPlaceHolder +
                ", modifyState=" + modifyState +
                '}';
    }
}
