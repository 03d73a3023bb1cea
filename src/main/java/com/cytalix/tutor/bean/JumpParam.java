/*
 * Pairs a target String with a Map of String parameters; the map is stored and returned by
 * reference and is null until set.
 */
package com.cytalix.tutor.bean;

import java.util.Map;

public class JumpParam {
    private String target;
    private Map<String, String> param;

    public Map<String, String> getParam() {
        return param;
    }

    public String getTarget() {
        return target;
    }

    public void setParam(Map<String, String> param) {
        this.param = param;
    }

    public void setTarget(String target) {
        this.target = target;
    }
}
