/*
 * Wraps a single int under a data object; getData() returns null until set, and match reads 0 when
 * never assigned.
 */
package com.cytalix.tutor.bean;

public class MatchBean extends BaseBean {

    private MatchData data;

    public MatchData getData() {
        return data;
    }

    public void setData(MatchData data) {
        this.data = data;
    }

    public static class MatchData {

        private int match;

        public int getMatch() {
            return match;
        }

        public void setMatch(int match) {
            this.match = match;
        }
    }
}
