/*
 * Wraps one MilieuBean under data.feed, reached through getData().getFeed(). Both steps can be
 * null because nothing is set by default.
 */
package com.cytalix.tutor.bean;

public class TeamBean extends BaseBean {
    private TeamData data;

    public TeamData getData() {
        return data;
    }

    public void setData(TeamData data) {
        this.data = data;
    }

    public static class TeamData {
        private MilieuBean feed;

        public MilieuBean getFeed() {
            return feed;
        }

        public void setFeed(MilieuBean feed) {
            this.feed = feed;
        }

    }
}
