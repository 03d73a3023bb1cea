/*
 * Holds two int counters with getters and setters; both start at 0, so an unset count reads as
 * zero rather than as missing.
 */
package com.cytalix.tutor.bean;

public class ActivityStats {
    private int amount;
    private int activityCount;

    public int getActivityCount() {
        return activityCount;
    }

    public int getAmount() {
        return amount;
    }

    public void setActivityCount(int activityCount) {
        this.activityCount = activityCount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }
}
