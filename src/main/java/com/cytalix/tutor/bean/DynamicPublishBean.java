package com.cytalix.tutor.bean;

import com.cytalix.tutor.component.imagepicker.bean.ImageItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

/**
 * A post being published (client job handed to the publish service); the server's answer data {"dynamicsId","url"}
 * is read into it. publishState: 0 publishing, 1 failed, 2 done, 3 queued for retry, -1 error.
 */
public class DynamicPublishBean implements Serializable {
    private String dynamicUUID;
    private String dynamicsId;
    private String content;
    private String type;
    private String size;
    private String longitude;
    private String latitude;
    private String lcoationDtl;
    private String location;
    private String title;
    private String desc;
    private String url;
    private String articleThumbnail;
    private String extId;
    private String localCoverPath;
    private String localVideoPath;
    private String coverUrl;
    private String playUrl;
    private String videoId;
    private String fileName;
    private int publishState;
    private ArrayList<ImageItem> selectedImageList;
    private boolean running;
    private boolean success;
    private int sendCount;
    private Date publishTime;

    public String getDynamicUUID() {
        return dynamicUUID;
    }

    public void setDynamicUUID(String dynamicUUID) {
        this.dynamicUUID = dynamicUUID;
    }

    public String getDynamicsId() {
        return dynamicsId;
    }

    public void setDynamicsId(String dynamicsId) {
        this.dynamicsId = dynamicsId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLcoationDtl() {
        return lcoationDtl;
    }

    public void setLcoationDtl(String lcoationDtl) {
        this.lcoationDtl = lcoationDtl;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getArticleThumbnail() {
        return articleThumbnail;
    }

    public void setArticleThumbnail(String articleThumbnail) {
        this.articleThumbnail = articleThumbnail;
    }

    public String getExtId() {
        return extId;
    }

    public void setExtId(String extId) {
        this.extId = extId;
    }

    public String getLocalCoverPath() {
        return localCoverPath;
    }

    public void setLocalCoverPath(String localCoverPath) {
        this.localCoverPath = localCoverPath;
    }

    public String getLocalVideoPath() {
        return localVideoPath;
    }

    public void setLocalVideoPath(String localVideoPath) {
        this.localVideoPath = localVideoPath;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public int getPublishState() {
        return publishState;
    }

    public void setPublishState(int publishState) {
        this.publishState = publishState;
    }

    public ArrayList<ImageItem> getSelectedImageList() {
        return selectedImageList;
    }

    public void setSelectedImageList(ArrayList<ImageItem> selectedImageList) {
        this.selectedImageList = selectedImageList;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setSendCount(int sendCount) {
        this.sendCount = sendCount;
    }

    public void setPublishTime(Date publishTime) {
        this.publishTime = publishTime;
    }
}
