package com.cytalix.tutor.bean;

import java.util.Map;

/**
 * Message from a web page to the app (fastjson): {"actionid","backbutton","openurl","url","title","auth","pageparam":{…},
 * "targetb","paramType","popself","limited"}.
 */
public class H5Bean {
    private String actionid;
    private String backbutton;
    private String openurl;
    private String url;
    private String title;
    private String auth;
    private Map<String, String> pageparam;
    private String targetb;
    private String paramType;
    private String popself;
    private String limited;

    public String getActionid() {
        return actionid;
    }

    public void setActionid(String actionid) {
        this.actionid = actionid;
    }

    public String getBackbutton() {
        return backbutton;
    }

    public void setBackbutton(String backbutton) {
        this.backbutton = backbutton;
    }

    public String getOpenurl() {
        return openurl;
    }

    public void setOpenurl(String openurl) {
        this.openurl = openurl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAuth() {
        return auth;
    }

    public void setAuth(String auth) {
        this.auth = auth;
    }

    public Map<String, String> getPageparam() {
        return pageparam;
    }

    public void setPageparam(Map<String, String> pageparam) {
        this.pageparam = pageparam;
    }

    public String getTargetb() {
        return targetb;
    }

    public void setTargetb(String targetb) {
        this.targetb = targetb;
    }

    public String getParamType() {
        return paramType;
    }

    public void setParamType(String paramType) {
        this.paramType = paramType;
    }

    public String getPopself() {
        return popself;
    }

    public void setPopself(String popself) {
        this.popself = popself;
    }

    public String getLimited() {
        return limited;
    }

    public void setLimited(String limited) {
        this.limited = limited;
    }
}
