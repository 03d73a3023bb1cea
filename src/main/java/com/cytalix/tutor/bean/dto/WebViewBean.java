/*
 * Carries the display and request options for one web page screen as a single Serializable object,
 * written and read only through its setters and getters. isAttachToken is the only field given a
 * starting value, which is true; the other flags start false and the strings and maps start null.
 */
package com.cytalix.tutor.bean.dto;

import java.io.Serializable;
import java.util.Map;

/**
 * WebView 可配置的信息
 */
public class WebViewBean implements Serializable {
    /**
     * 是否隐藏TitleBar
     */
    private boolean isHideBar;

    /**
     * 返回TitleBar文案
     */
    private String backText;

    /**
     * 标题TitleBar文案
     */
    private String title;

    /**
     * 访问链接
     */
    private String url;

    /**
     * 用户代理
     */
    private Map<String, String> userAgent;

    /**
     * 请求是否带token
     */
    private boolean isAttachToken = true;

    /**
     * Holds extra string parameters, stored by reference and null until set. Under Java
     * serialization this map and userAgent must hold a Serializable Map implementation, or writing
     * the bean fails.
     */
    private Map<String, String> extParam;

    /**
     * 是否显示安全返回按钮
     */
    private boolean isShowSafeBack;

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

    /**
     * A new bean starts with token attachment on, so turning it off needs an explicit
     * setAttachToken(false).
     */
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
