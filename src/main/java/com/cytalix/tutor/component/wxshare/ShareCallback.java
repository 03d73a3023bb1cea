package com.cytalix.tutor.component.wxshare;

/**
 * @依赖 无
 */
public interface ShareCallback {
    /**
     * 分享成功的回调方法
     */
    public void onSuccess();

    /**
     * 分享失败的回调方法
     *
     * @param exception 异常
     */
    public void onFailure(Exception exception);

    /**
     * 分享取消的回调方法
     */
    public void onCancel();
}
