/*
 * Collects the settings for opening a web page: a URL, a title, back-button text, three boolean
 * switches and two string maps. It is Serializable, so the whole set can travel as one object, and
 * every switch except isAttachToken starts false.
 */
package com.cytalix.tutor.bean;

import java.io.Serializable;
import java.util.Map;

/**
 * 描述:h5请求参数
 */

public class WebViewBean implements Serializable {

    private String url;
    private String title;
    private boolean isShowSafeBack;
    private boolean isHideBar;
    /**
     * Starts true, so this flag stays on unless setAttachToken(false) is called.
     */
    private boolean isAttachToken = true;
    private String backText;
    /**
     * Map itself is not Serializable, so serializing this bean only works if the maps assigned
     * here are serializable types such as HashMap; otherwise a NotSerializableException is thrown.
     */
    private Map<String, String> userAgent;
    private Map<String, String> extParam;

    public String getBackText() {
        return backText;
    }

    public Map<String, String> getExtParam() {
        return extParam;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public Map<String, String> getUserAgent() {
        return userAgent;
    }

    public boolean isAttachToken() {
        return isAttachToken;
    }

    public boolean isHideBar() {
        return isHideBar;
    }

    public boolean isShowSafeBack() {
        return isShowSafeBack;
    }

    public void setAttachToken(boolean attachToken) {
        isAttachToken = attachToken;
    }

    public void setBackText(String backText) {
        this.backText = backText;
    }

    public void setExtParam(Map<String, String> extParam) {
        this.extParam = extParam;
    }

    public void setHideBar(boolean hideBar) {
        isHideBar = hideBar;
    }

    public void setShowSafeBack(boolean showSafeBack) {
        isShowSafeBack = showSafeBack;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUserAgent(Map<String, String> userAgent) {
        this.userAgent = userAgent;
    }
}
