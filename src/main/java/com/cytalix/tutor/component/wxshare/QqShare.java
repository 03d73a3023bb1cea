/*
 * Shares links to QQ chats or QQ Zone through the Tencent SDK behind the ShareTarget interface,
 * and the other share types do nothing here. One lazily created instance holds the SDK handle and
 * an optional ShareCallback. init must run before shareToQq, because tencent is null until then.
 * Results reach the callback through QqUiListener, and the activity must forward its
 * onActivityResult to this class's onActivityResult so the SDK can deliver them.
 */
package com.cytalix.tutor.component.wxshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

/**
 * @describe 描述: QQ分享
 */
public class QqShare implements ShareTarget {
    /**
     * volatile together with the double-checked lock in getInstance makes other threads see a
     * fully built instance.
     */
    private static volatile QqShare instance = null;
    private static String appId = "xxx";
    private Tencent tencent ;
    private ShareCallback callback;

    /**
     * Maps SDK outcomes to the shared callback. It reads the callback field when a result is
     * delivered, so a callback set by a later init receives the result, and a null callback drops
     * it.
     */
    private class QqUiListener implements IUiListener {

        @Override
        public void onCancel() {
            if (callback != null) {
                callback.onCancel();
            }
        }

        @Override
        public void onComplete(Object o) {
            if (callback != null) {
                callback.onSuccess();
            }
        }

        @Override
        public void onError(UiError uiError) {
            if (callback != null) {
                // Code and message are joined with a tab, e.g. code 7 and message "bad" give
                // "7\tbad".
                String message = uiError.errorCode + "\t"+ uiError.errorMessage;
                callback.onFailure(new Exception(message));
            }
        }
    }
    /**
     * Throws if an instance already exists, so only the first getInstance call can construct one.
     */
    private QqShare() {
        if (instance != null) {
            throw new IllegalStateException("Already initialized.");
        }
    }

    public static QqShare getInstance() {
        if (instance == null) {
            synchronized (QqShare.class) {
                if (instance == null) {
                    instance = new QqShare();
                }
            }
        }
        return instance;
    }


    /**
     * 初始化 QqShare
     * 建议使用初始化接口,调用 #onActivityResult()处理 分享内容
     * @param context 活动上下文
     */
    public QqShare init(Context context) {
        // Only the application context goes to the SDK, so the activity is not held, and this
        // overload leaves any earlier callback in place.
        tencent = Tencent.createInstance(appId, context.getApplicationContext());
        return this;
    }

    /**
     * 初始化 QqShare
     * 建议使用初始化接口,调用 #onActivityResult()处理 分享内容
     *
     * @param context  活动上下文
     * @param callback 分享回调函数
     */
    public QqShare init(Context context, ShareCallback callback) {
        this.callback = callback;
        tencent = Tencent.createInstance(appId, context.getApplicationContext());

        return this;
    }

    public ShareTarget onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each call builds a new listener, and that listener reads whatever callback is current.
        Tencent.onActivityResultData(requestCode, resultCode, data, new QqUiListener());
        return this;
    }

    @Override
    public void shareImage(Bitmap bitmap, int scene) {
    }

    @Override
    public void shareToQq(Activity topActivity, String targetUrl, String title, String summary, String imgUrl, int scene) {
        final Bundle params = new Bundle();
        params.putString("targetUrl", targetUrl);
        params.putString("title", title);
        params.putString("imageUrl", imgUrl);
        params.putString("summary", summary);
        params.putString("appName", "示例应用");
        // 3: 分享到QQ，4: 分享到QQ空间
        if (scene == 3) {
            tencent.shareToQQ(topActivity, params, new QqUiListener());
        } else if (scene == 4) {
            tencent.shareToQzone(topActivity, params, new QqUiListener());
        }

    }


    @Override
    public void shareText(String text, int scene, Bitmap thumb) {

    }

    @Override
    public void shareMusic(String musicUrl, String title, String description, Bitmap thumb, int scene) {

    }

    @Override
    public void shareVideo(String videoUrl, String title, String description, Bitmap thumb, int scene) {

    }

    @Override
    public void shareWebpage(String webpageUrl, String title, String description, Bitmap thumb, int scene) {

    }
}
