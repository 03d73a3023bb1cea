/*
 * Pairs an image URL string with a checked flag that starts false, is read through isCheck and is
 * changed through setCheck.
 */
package com.cytalix.tutor.bean;

public class CheckableImage {
    private String imageUrl;
    private boolean isCheck;

    public String getImageUrl() {
        return imageUrl;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
