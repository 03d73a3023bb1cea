/*
 * Groups four String values, uploadAddress, requestId, uploadAuth and videoId, with plain getters
 * and setters, each null until set.
 */
package com.cytalix.tutor.bean;

public class VideoUploadInfo {
    private String uploadAddress;
    private String requestId;
    private String uploadAuth;
    /**
     * videoId is stored separately from requestId and is not derived from it.
     */
    private String videoId;

    public String getRequestId() {
        return requestId;
    }

    public String getUploadAddress() {
        return uploadAddress;
    }

    public String getUploadAuth() {
        return uploadAuth;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setUploadAddress(String uploadAddress) {
        this.uploadAddress = uploadAddress;
    }

    public void setUploadAuth(String uploadAuth) {
        this.uploadAuth = uploadAuth;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }
}
