/*
 * Holds two int targets, tabTarget and innerTarget, both defaulting to 0, so an unset target reads
 * the same as a target of 0.
 */
package com.cytalix.tutor.bean;

public class JumpTarget {
    private int tabTarget;
    private int innerTarget;

    public int getInnerTarget() {
        return innerTarget;
    }

    public int getTabTarget() {
        return tabTarget;
    }

    public void setInnerTarget(int innerTarget) {
        this.innerTarget = innerTarget;
    }

    public void setTabTarget(int tabTarget) {
        this.tabTarget = tabTarget;
    }
}
