/*
 * Sends text, image, music, video and web page messages to WeChat chats or Moments through the
 * WeChat open SDK behind ShareTarget, while shareToQq does nothing here. One lazily created
 * instance holds the SDK api, the application context and an optional ShareCallback. init must
 * therefore run before any share, handleIntent or isTimelineSupported call. Each share builds a
 * WXMediaMessage with its media object and PNG thumbnail bytes, then sendMessage picks the scene
 * and sends the request. Results arrive later in the activity's new intent, which handleIntent
 * turns into callback calls, and release clears the instance and api.
 */
package com.cytalix.tutor.component.wxshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.cytalix.tutor.R;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * 微信分享
 */
public class WeChatShare implements ShareTarget {

    /**
     * When non-null, this replaces any bitmap passed to shareImage, is never recycled there, and
     * is recycled by release.
     */
    public static Bitmap thumbnail = null;
    /**
     * Edge in pixels of the square thumbnail that shareImage scales to, e.g. a 1080x720 image
     * becomes 150x150 and loses its aspect ratio.
     */
    private static final int thumbSize = 150;
    private static final int timelineSupportVersion = 0x21020001;
    /**
     * volatile together with the double-checked lock in getInstance makes other threads see a
     * fully built instance.
     */
    private static volatile WeChatShare instance = null;
    private static String appId = "YOUR_WECHAT_APP_ID";
    private ShareCallback callback;
    private IWXAPI api;
    private Context context;
    /**
     * Throws if an instance already exists, so only the first getInstance call constructs one.
     */
    private WeChatShare() {
        if (instance != null) {
            throw new IllegalStateException("Already initialized.");
        }
    }

    public static WeChatShare getInstance() {
        if (instance == null) {
            synchronized (WeChatShare.class) {
                if (instance == null) {
                    instance = new WeChatShare();
                }
            }
        }
        return instance;
    }

    /**
     * Appends the type to the current time in milliseconds, e.g. time 123 and "img" give "123img",
     * so two calls in the same millisecond with the same type give equal ids.
     */
    private String buildTransaction(String type) {
        return System.currentTimeMillis() + type;
    }

    /**
     * Needs init first because api is null before it; scene 2 maps to the timeline, and any other
     * value, including 3 or 4, maps to a chat session.
     */
    private void sendMessage(int scene, WXMediaMessage message, String transaction) {
        SendMessageToWX.Req request = new SendMessageToWX.Req();
        request.transaction = transaction;
        request.message = message;
        request.scene = (scene == 2) ?
                SendMessageToWX.Req.WXSceneTimeline :
                SendMessageToWX.Req.WXSceneSession;
        api.sendReq(request);
    }

    /**
     * 处理 onNewIntent()
     *
     * @param intent IWXAPIEventHandler
     */
    public ShareTarget handleIntent(Intent intent) {
        // Call from onNewIntent(). ERR_OK maps to onSuccess, user cancel to onCancel, any other
        // code to onFailure with errStr; a null callback drops the result.
        api.handleIntent(intent, new IWXAPIEventHandler() {
            @Override
            public void onReq(BaseReq req) {
                // ignore
            }

            @Override
            public void onResp(BaseResp resp) {
                switch (resp.errCode) {
                    case BaseResp.ErrCode.ERR_OK:
                        if (callback != null) {
                            callback.onSuccess();
                        }
                        break;
                    case BaseResp.ErrCode.ERR_USER_CANCEL:
                        if (callback != null) {
                            callback.onCancel();
                        }
                        break;
                    default:
                        if (callback != null) {
                            callback.onFailure(new Exception(resp.errStr));
                        }
                        break;
                }
            }
        });
        return this;
    }

    /**
     * 初始化 WeChatShare
     *
     * @param context 活动上下文
     */
    public WeChatShare init(Context context) {
        // The SDK gets the passed context, while only the application context is stored for
        // decoding the logo in the share methods; this overload keeps any earlier callback.
        api = WXAPIFactory.createWXAPI(context, appId, false);
        api.registerApp(appId);
        this.context = context.getApplicationContext();
        return this;
    }


    /**
     * 初始化 WeChatShare
     *
     * @param context  活动上下文
     * @param callback 分享回调函数
     */
    public WeChatShare init(Context context, ShareCallback callback) {
        // Same as the one-argument init but also replaces the callback, which is only invoked from
        // handleIntent.
        api = WXAPIFactory.createWXAPI(context, appId, false);
        api.registerApp(appId);
        this.callback = callback;
        this.context = context.getApplicationContext();
        return this;
    }


    /**
     * QQ 分享
     *
     * @param topActivity     父 上下文
     * @param targetUrl   链接
     * @param title       标题
     * @param description 描述
     * @param scene       分享场景
     * @param imgUrl      图片url
     */
    @Override
    public void shareToQq(Activity topActivity, String targetUrl, String title, String description, String imgUrl, int scene) {

    }

    /**
     * 分享图片
     *
     * @param bitmap 图片
     * @param scene  分享场景：2 为朋友圈，其他为聊天
     */
    @Override
    public void shareImage(Bitmap bitmap, int scene) {
        // A preset thumbnail wins, and the argument is then ignored entirely.
        if (thumbnail != null) {
            bitmap = thumbnail;
        }

        WXImageObject imageObject = new WXImageObject(bitmap);

        WXMediaMessage message = new WXMediaMessage();
        message.mediaObject = imageObject;

        // The scaled copy is made before the recycle below, since the source must still be valid
        // while scaling.
        Bitmap thumb = Bitmap.createScaledBitmap(bitmap, thumbSize, thumbSize, true);
        //noinspection ConstantConditions
        if (bitmap != thumbnail) {
            // The caller's bitmap is recycled here, so it must not be drawn or reused after this
            // call, while the preset thumbnail is left intact.
            bitmap.recycle();
        }
        try {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value has no effect, and the full encoded bytes
            // become thumbData.
            thumb.compress(Bitmap.CompressFormat.PNG, 100, output);
            message.thumbData = output.toByteArray();
            output.close();
        } catch (IOException error) {
            error.printStackTrace();
        }
        sendMessage(scene, message, buildTransaction("img"));
    }

    /**
     * 分享文本
     *
     * @param text        文本
     * @param scene       分享场景：2 为朋友圈，其他为聊天
     * @param thumb       缩略图
     */
    @Override
    public void shareText(String text, int scene, Bitmap thumb) {
        WXTextObject wxTextObject = new WXTextObject();
        wxTextObject.text = text;

        WXMediaMessage message = new WXMediaMessage();
        message.mediaObject = wxTextObject;
        // The text doubles as the description shown for the message.
        message.description = text;
        try {
            // Without a thumbnail, thumbData stays unset and the text is sent alone.
            if (thumb != null) {
                ByteArrayOutputStream output = new ByteArrayOutputStream();
                thumb.compress(Bitmap.CompressFormat.PNG, 100, output);
                message.thumbData = output.toByteArray();
                output.close();
            }
        } catch (IOException error) {
            error.printStackTrace();
        }

        sendMessage(scene, message, buildTransaction("text"));
    }

    /**
     * 分享音乐
     *
     * @param musicUrl     音乐链接
     * @param title       标题
     * @param description 描述
     * @param thumb       缩略图
     * @param scene       分享场景：2 为朋友圈，其他为聊天
     */
    @Override
    public void shareMusic(String musicUrl, String title, String description, Bitmap thumb, int scene) {
        if (thumb == null) {
            // Falls back to the app logo decoded from resources, which needs the context stored by
            // init.
            thumb = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_logo);
        }
        WXMusicObject music = new WXMusicObject();
        music.musicUrl = musicUrl;
        WXMediaMessage message = new WXMediaMessage();
        message.mediaObject = music;
        message.title = title;
        message.description = description;
        try {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            thumb.compress(Bitmap.CompressFormat.PNG, 100, output);
            message.thumbData = output.toByteArray();
            output.close();
        } catch (IOException error) {
            error.printStackTrace();
        }
        // Unlike shareImage and shareText, the transaction is the fixed string "music" rather than
        // a time-stamped id.
        sendMessage(scene, message, "music");
    }

    /**
     * 分享视频
     *
     * @param videoUrl    视频链接
     * @param title       标题
     * @param description 描述
     * @param thumb       缩略图
     * @param scene       分享场景：2 为朋友圈，其他为聊天
     */
    @Override
    public void shareVideo(String videoUrl, String title, String description, Bitmap thumb, int scene) {
        if (thumb == null) {
            // Same logo fallback as shareMusic, also relying on the stored context.
            thumb = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_logo);
        }
        WXVideoObject video = new WXVideoObject();
        video.videoUrl = videoUrl;
        WXMediaMessage message = new WXMediaMessage(video);
        message.title = title;
        message.description = description;

        try {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            thumb.compress(Bitmap.CompressFormat.PNG, 100, output);
            message.thumbData = output.toByteArray();
            output.close();
        } catch (IOException error) {
            error.printStackTrace();
        }
        // The transaction is the fixed string "video", not built by buildTransaction.
        sendMessage(scene, message, "video");
    }

    /**
     * 微信版本是否支持朋友圈分享
     *
     * @return 朋友圈分享是否支持
     */
    public boolean isTimelineSupported() {
        // Compares the API level that the installed app reports with timelineSupportVersion, and
        // it requires init because api is used.
        return api.getWXAppSupportAPI() >= timelineSupportVersion;
    }

    /**
     * 释放资源
     */
    public void release() {
        // After this call, the share methods and handleIntent need getInstance().init again, and
        // getInstance builds a new object because instance is cleared.
        this.api = null;
        if (callback != null) {
            callback = null;
        }

        instance = null;

        if (null != thumbnail) {
            // The static thumbnail is recycled here because shareImage never recycles it.
            thumbnail.recycle();
        }
    }


    /**
     * 分享网页
     *
     * @param webpageUrl  链接
     * @param title       标题
     * @param description 描述
     * @param thumb       缩略图
     * @param scene       分享场景：2 为朋友圈，其他为聊天
     */
    @Override
    public void shareWebpage(String webpageUrl, String title, String description, Bitmap thumb, int scene) {
        if (thumb == null) {
             // Same logo fallback as shareMusic, using the context from init.
             thumb = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_logo);
        }
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = webpageUrl;
        WXMediaMessage message = new WXMediaMessage(webpage);
        message.title = title;
        message.description = description;

        try {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            if (thumb != null) {
                thumb.compress(Bitmap.CompressFormat.PNG, 100, output);
            }
            // thumbData receives the PNG bytes of the thumbnail.
            message.thumbData = output.toByteArray();
            output.close();
        } catch (IOException error) {
            error.printStackTrace();
        }
        // The transaction is the fixed string "webPage", not a time-stamped id.
        sendMessage(scene, message, "webPage");
    }
}
