/*
 * Reply to an image upload; its data object maps onto ImageUploadResult and is only readable
 * through the getter.
 */
package com.cytalix.tutor.bean;

/**
 * {"event","message","data":{"url":"…"}}
 */
public class UploadBean extends BaseBean {
    private ImageUploadResult data;

    public ImageUploadResult getData() {
        return data;
    }
}
