/*
 * Plain holder with a getter and setter for each of the result_type and best_result fields of a
 * partial recognition result. The field names match the JSON keys.
 */
package com.cytalix.tutor.voice.bean;

/**
 * 语音识别asr.partial事件的结果
 */
public class SpeakToTextResultsBean {
    private String result_type;
    private String best_result;

    public String getResult_type() {
        return result_type;
    }

    public void setResult_type(String result_type) {
        this.result_type = result_type;
    }

    public String getBest_result() {
        return best_result;
    }

    public void setBest_result(String best_result) {
        this.best_result = best_result;
    }
}
