package com.cytalix.tutor.bean;

/**
 * Ambassador activity (fastjson item of {"list":[…]}): {"name","img","status":"0|1|2|3","reason"}.
 */
public class ActivityBean {
    private String name;
    private String img;
    private String status;
    private String reason;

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

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
