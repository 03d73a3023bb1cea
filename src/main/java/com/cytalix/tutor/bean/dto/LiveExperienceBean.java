/*
 * Holds two introduction texts, each paired with a server image address string, for the gra- and
 * uni-prefixed entries. It implements Serializable, and all four fields are Strings, which
 * serialize without extra work. Every field starts null and is stored exactly as passed to its
 * setter.
 */
package com.cytalix.tutor.bean.dto;

import java.io.Serializable;

public class LiveExperienceBean implements Serializable {
    private String graIntroduction;
    private String graServerImgUrl;
    private String uniIntroduction;
    private String uniServerImgUrl;

    public String getGraIntroduction() {
        return graIntroduction;
    }

    public String getGraServerImgUrl() {
        return graServerImgUrl;
    }

    public String getUniIntroduction() {
        return uniIntroduction;
    }

    public String getUniServerImgUrl() {
        return uniServerImgUrl;
    }

    public void setGraIntroduction(String graIntroduction) {
        this.graIntroduction = graIntroduction;
    }

    public void setGraServerImgUrl(String graServerImgUrl) {
        this.graServerImgUrl = graServerImgUrl;
    }

    public void setUniIntroduction(String uniIntroduction) {
        this.uniIntroduction = uniIntroduction;
    }

    public void setUniServerImgUrl(String uniServerImgUrl) {
        this.uniServerImgUrl = uniServerImgUrl;
    }
}
