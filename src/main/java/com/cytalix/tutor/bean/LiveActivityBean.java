/*
 * Carries the abstract, content, cover image address, title, identifier, original address and
 * source of one activity as strings. All of them start null and are stored exactly as passed, with
 * nothing computed or checked. toString joins every field into one line for logging or debugging.
 */
package com.cytalix.tutor.bean;

public class LiveActivityBean {

    private String activityAbstract;
    private String activityContent;
    private String activityCoverUrl;
    private String activityTitle;
    private String id;
    /**
     * Kept as a plain string; no format check happens here or in the setter.
     */
    private String originalUrl;
    private String source;

    public String getActivityAbstract() {
        return activityAbstract;
    }

    public String getActivityContent() {
        return activityContent;
    }

    public String getActivityCoverUrl() {
        return activityCoverUrl;
    }

    public String getActivityTitle() {
        return activityTitle;
    }

    public String getId() {
        return id;
    }

    public String getOriginalUrl() {
        return originalUrl;
    }

    public String getSource() {
        return source;
    }

    public void setActivityAbstract(String activityAbstract) {
        this.activityAbstract = activityAbstract;
    }

    public void setActivityContent(String activityContent) {
        this.activityContent = activityContent;
    }

    public void setActivityCoverUrl(String activityCoverUrl) {
        this.activityCoverUrl = activityCoverUrl;
    }

    public void setActivityTitle(String activityTitle) {
        this.activityTitle = activityTitle;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setOriginalUrl(String originalUrl) {
        this.originalUrl = originalUrl;
    }

    public void setSource(String source) {
        this.source = source;
    }

    @Override
    public String toString() {
        // Each value is wrapped in single quotes. A null field therefore prints as the word null
        // inside quotes and looks like a real string value, so read the output with that in mind.
        return "LiveDetailAmbBean{" +
                "activityAbstract='" + activityAbstract + '\'' +
                ", activityContent='" + activityContent + '\'' +
                ", activityCoverUrl='" + activityCoverUrl + '\'' +
                ", activityTitle='" + activityTitle + '\'' +
                ", id='" + id + '\'' +
                ", originalUrl='" + originalUrl + '\'' +
                ", source='" + source + '\'' +
                '}';
    }
}
