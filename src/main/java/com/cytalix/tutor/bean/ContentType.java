/*
 * Pairs an int type, defaulting to 0, with an addContent String that is null until set; the class
 * does not tie the two together.
 */
package com.cytalix.tutor.bean;

public class ContentType {
    private int type;
    private String addContent;

    public String getAddContent() {
        return addContent;
    }

    public int getType() {
        return type;
    }

    public void setAddContent(String addContent) {
        this.addContent = addContent;
    }

    public void setType(int type) {
        this.type = type;
    }
}
