package com.cytalix.tutor.bean;

import java.util.List;

/**
 * Upload answer data: {"url":"…"} for one file, {"urls":["…"]} for several.
 */
public class ImageUploadResult {
    private String url;
    private List<String> urls;

    public String getUrl() {
        return url;
    }

    public List<String> getUrls() {
        return urls;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUrls(List<String> urls) {
        this.urls = urls;
    }
}
