/*
 * One region entry holding its id and display name as strings. It is not Serializable, so it
 * cannot be passed as a Serializable extra.
 */
package com.cytalix.tutor.bean;

/**
 * Hot country (fastjson item of {"list":[…]}): {"regionId","regionName"}.
 */
public class RegionBean {
    private String regionId;
    private String regionName;

    public String getRegionId() {
        return regionId;
    }

    public void setRegionId(String regionId) {
        this.regionId = regionId;
    }

    public String getRegionName() {
        return regionName;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }
}
