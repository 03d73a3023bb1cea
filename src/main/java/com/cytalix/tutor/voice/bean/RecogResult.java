/*
 * Reads the error field of a recognition result JSON. A missing field counts as 0, meaning
 * success, while null or unparsable text gives -1, meaning failure.
 */
package com.cytalix.tutor.voice.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 语音识别asr.finish事件的结果，error不为0即识别失败
 */
public class RecogResult {
    private int error;

    public static RecogResult parseJson(String json) {
        RecogResult result = new RecogResult();
        try {
            // optInt returns 0 when the key is absent.
            result.error = new JSONObject(json).optInt("error");
        } catch (JSONException | NullPointerException e) {
            result.error = -1;
        }
        return result;
    }

    public boolean hasError() {
        return error != 0;
    }
}
