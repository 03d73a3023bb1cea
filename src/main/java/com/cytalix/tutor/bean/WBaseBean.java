package com.cytalix.tutor.bean;

/**
 * Envelope with an untyped data: {"event","message","data": any JSON}; callers re-parse data.
 */
public class WBaseBean extends BaseBean {
    private Object data;

    public Object getData() {
        return data;
    }
}
