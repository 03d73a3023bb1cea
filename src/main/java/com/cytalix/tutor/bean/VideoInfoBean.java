/*
 * Pairs a cover URL with a play URL as plain strings; it extends no base class and does not
 * implement Serializable.
 */
package com.cytalix.tutor.bean;

public class VideoInfoBean {
    private String coverUrl;
    private String playUrl;
    public String getCoverUrl() {
        return coverUrl;
    }
    public String getPlayUrl() {
        return playUrl;
    }
    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }
    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }
}
