/*
 * Wraps a response whose data holds one int favorState, which reads 0 when never set; AnswerMeBean
 * keeps its favorState as a String instead.
 */
package com.cytalix.tutor.bean;

public class AnswerEvaluateBean extends BaseBean {

    private FavorStateBean data;

    public FavorStateBean getData() {
        return data;
    }

    public void setData(FavorStateBean data) {
        this.data = data;
    }


    public static class FavorStateBean {

        private int favorState;

        public int getFavorState() {
            return favorState;
        }

        public void setFavorState(int favorState) {
            this.favorState = favorState;
        }
    }
}
