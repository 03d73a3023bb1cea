/*
 * One privilege entry: a name, an image and a link url, all strings with plain getters and
 * setters. Unlike several beans here it is not Serializable, so it cannot be passed as a
 * Serializable extra.
 */
package com.cytalix.tutor.bean;

/**
 * Privilege (fastjson item of {"list":[…]}): {"name","img","url"}.
 */
public class PrivilegeBean {
    private String name;
    private String img;
    private String url;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
