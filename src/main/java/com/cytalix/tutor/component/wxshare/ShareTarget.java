package com.cytalix.tutor.component.wxshare;

import android.app.Activity;
import android.graphics.Bitmap;

/**
 * @描述 分享接口
 */
public interface ShareTarget {

    /**
     * 分享文本
     *
     * @param text        文本
     * @param scene       分享场景：2 为朋友圈，其他为聊天
     * @param thumb       缩略图
     */
    void shareText(String text, int scene, Bitmap thumb);
    /**
     * QQ 分享
     *
     * @param topActivity     父 上下文
     * @param targetUrl   链接
     * @param title       标题
     * @param description 描述
     * @param scene       分享场景：3 为QQ，4 为QQ空间
     * @param imgUrl      图片url
     */
    void shareToQq(Activity topActivity, String targetUrl, String title, String description, String imgUrl, int scene);

    /**
     * 分享图片
     * @param img 图片
     * @param scene 分享场景：2 为朋友圈，其他为聊天
     */
    void shareImage(Bitmap img, int scene);

    /**
     * 分享音乐
     *
     * @param musicUrl     音乐链接
     * @param title       标题
     * @param description 描述
     * @param thumb       缩略图
     * @param scene       分享场景：2 为朋友圈，其他为聊天
     */
    void shareMusic(String musicUrl, String title, String description, Bitmap thumb, int scene);

    /**
     * 分享视频
     *
     * @param videoUrl    视频链接
     * @param title       标题
     * @param description 描述
     * @param thumb       缩略图
     * @param scene       分享场景：2 为朋友圈，其他为聊天
     */
    void shareVideo(String videoUrl, String title, String description, Bitmap thumb, int scene);


    /**
     * 分享网页
     *
     * @param webPageUrl 链接
     * @param title      标题
     * @param description 描述
     * @param thumb      缩略图
     * @param scene      分享场景：2 为朋友圈，其他为聊天
     */
    void shareWebpage(String webPageUrl, String title, String description, Bitmap thumb, int scene);
}
