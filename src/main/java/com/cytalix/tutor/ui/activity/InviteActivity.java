/*
 * Shows the signed-in user's avatar and name, and shares an invitation web page through
 * WeChatShare from two buttons. onCreate loads the cached user info, starts a Glide download of
 * the portrait into shareBitmap and requests the share URL, which readSuccess stores in shareUrl.
 * A click picks the generic or the numbered invitation text from the user's role and returnee
 * status. Both buttons share one canShare flag that blocks further shares for one second. Until
 * shareUrl arrives, a share attempt only toasts and requests it again.
 */
package com.cytalix.tutor.ui.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.cytalix.tutor.R;
import com.cytalix.tutor.bean.LoginBean;
import com.cytalix.tutor.bean.ShareBean;
import com.cytalix.tutor.bean.WBaseBean;
import com.cytalix.tutor.component.wxshare.WeChatShare;
import com.cytalix.tutor.utils.CommonMap;
import com.cytalix.tutor.utils.ApiUrls;
import com.cytalix.tutor.utils.UserSession;
import com.cytalix.tutor.utils.BitmapUtils;
import com.cytalix.tutor.utils.UrlParamUtils;
import com.brabevel.common.basepage.BaseActivity;
import com.brabevel.common.utils.JSONHelper;
import com.brabevel.common.utils.ImageLoader2;
import com.brabevel.common.utils.StringUtils;
import com.brabevel.common.utils.ToastUtils;

public class InviteActivity extends BaseActivity {

    private ImageView avatarView;
    private TextView nameView;
    private TextView wxTimelineView;
    private TextView wxView;
    /**
     * Image sent with the share; stays null until Glide delivers, and becomes the app logo if
     * Glide hands back a null bitmap.
     */
    private Bitmap shareBitmap;
    /**
     * Shared by both share buttons; cleared again one second after a share.
     */
    private boolean canShare = true;
    LoginBean.DataBean.UserInfoBean userInfo;
    /**
     * Page URL from SHARE_INFO; while empty, shares are refused and the info is requested again.
     */
    private String shareUrl;

    /**
     * Sends type "4"; the reply is handled in readSuccess under the SHARE_INFO mark.
     */
    private void requestShareInfo() {
        CommonMap map = new CommonMap(mContext);
        map.put("type", "4");
        sendHttpPostRequest(ApiUrls.SHARE_INFO, map);
    }

    /**
     * Numbered invitation quoting the user's seqNo. Users without a portrait share with no image,
     * and the others share with shareBitmap.
     */
    private void shareSeqInvite(int way) {
        if (TextUtils.isEmpty(shareUrl)) {
            ToastUtils.show(mContext, "数据拉取失败，请重试");
            requestShareInfo();
            return;
        }
        String content = "我是留海第" + userInfo.getSeqNo() + "名认证海归，邀您加入我的海归专属圈子";
        if (TextUtils.isEmpty(userInfo.getPortrait())) {
            WeChatShare.getInstance().init(InviteActivity.this).shareWebpage(shareUrl,
                    content,
                    "找组织、找校友、找活动、找经验、尽在留海海归专属圈", null, way);
        } else {
            WeChatShare.getInstance().init(InviteActivity.this).shareWebpage(shareUrl,
                    content,
                    "找组织、找校友、找活动、找经验、尽在留海海归专属圈", shareBitmap, way);
        }
    }

    /**
     * Same as shareSeqInvite, but with a generic title that leaves out the sequence number.
     */
    private void shareInvite(int way) {
        if (TextUtils.isEmpty(shareUrl)) {
            ToastUtils.show(mContext, "数据拉取失败，请重试");
            requestShareInfo();
            return;
        }
        String title = "邀您加入我的海归专属圈子";
        if (TextUtils.isEmpty(userInfo.getPortrait())) {
            WeChatShare.getInstance().init(InviteActivity.this).shareWebpage(shareUrl,
                    title,
                    "找组织、找校友、找活动、找经验、尽在留海海归专属圈", null, way);
        } else {
            WeChatShare.getInstance().init(InviteActivity.this).shareWebpage(shareUrl,
                    title,
                    "找组织、找校友、找活动、找经验、尽在留海海归专属圈", shareBitmap, way);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_wx_timeline:
                if (canShare) {
                    canShare = false;
                    wxTimelineView.setAlpha(0.4f);
                    // Role "3" always gets the generic invite; other roles get the numbered one
                    // only when returneesStatus is "2". The timeline button passes way 2.
                    if ("3".equals(userInfo.getRole())) {
                        shareInvite(2);
                    } else {
                        if ("2".equals(userInfo.getReturneesStatus())) {
                            shareSeqInvite(2);
                        } else {
                            shareInvite(2);
                        }
                    }

                    // After 1000 ms, clears the shared flag and restores this button's opacity.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    canShare = true;
                                    wxTimelineView.setAlpha(1.0f);
                                }
                            });
                        }
                    }, 1000);
                }
                break;
            case R.id.tv_wx:
                if (canShare) {
                    // Same flow as the timeline button, but passing way 1.
                    wxView.setAlpha(0.4f);
                    canShare = false;
                    if ("3".equals(userInfo.getRole())) {
                        shareInvite(1);
                    } else {
                        if ("2".equals(userInfo.getReturneesStatus())) {
                            shareSeqInvite(1);
                        } else {
                            shareInvite(1);
                        }
                    }
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    canShare = true;
                                    wxView.setAlpha(1.0f);
                                }
                            });
                        }
                    }, 1000);
                }

                break;
            case R.id.back_img:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected boolean isShowHeaderBar() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_invite1);

        // Cached login info supplies the name, portrait, role and sequence number for the whole
        // screen.
        userInfo = UserSession.getLoginBean(mContext).getData().getUserInfo();
        avatarView = (ImageView) findViewById(R.id.iv_avatar);
        findViewById(R.id.back_img).setOnClickListener(this);
        if (userInfo != null) {
            ImageLoader2.load((Context) this, (Object) userInfo.getPortrait(), avatarView, R.mipmap
                            .place_holder_image, R.mipmap.place_holder_image, 1,
                    Color.parseColor("#D9D9D9"));
        }

        nameView = (TextView) findViewById(R.id.tv_name);
        wxTimelineView = (TextView) findViewById(R.id.tv_wx_timeline);
        wxTimelineView.setOnClickListener(this);
        wxView = (TextView) findViewById(R.id.tv_wx);
        wxView.setOnClickListener(this);
        findViewById(R.id.tv_wx).setOnClickListener(this);

        try {
            LoginBean.DataBean.UserInfoBean userInfo = UserSession.getLoginBean(mContext)
                    .getData()
                    .getUserInfo();
            nameView.setText(userInfo.getNickName());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Rebuilds the label: "我是" followed by the nickname, coloured label_blue over its full
        // length.
        nameView.setText("我是");
        SpannableString spannableString = new SpannableString(userInfo.
                getNickName());
        spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this,
                R.color.label_blue)), 0,
                spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        nameView.append(spannableString);

        // The sequence number gets the same colour, but it is appended on a second line only for
        // role "1".
        SpannableString seqNo = new SpannableString(userInfo.getSeqNo());
        seqNo.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this,
                R.color.label_blue)), 0,
                seqNo.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        if (userInfo.getRole().equals("1")) {
            nameView.append("\n");
            nameView.append("第");
            nameView.append(seqNo);
            nameView.append("位认证海归");
        }

        // Downloads the portrait as a bitmap and compresses it through BitmapUtils for sharing; a
        // null resource falls back to the app logo.
        Glide.with(mContext).load(userInfo.getPortrait()).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                if (resource != null) {
                    shareBitmap = BitmapUtils.compress(resource, 25D);
                } else {
                    shareBitmap = BitmapFactory.decodeResource(InviteActivity.this.getResources(),
                            R.mipmap.ic_logo);
                }
            }
        });
        requestShareInfo();
    }

    @Override
    protected void readError(String result, String mark) {
        super.readError(result, mark);
    }

    @Override
    protected void readSuccess(String result, String mark) {
        super.readSuccess(result, mark);
        if (StringUtils.isEmpty(result)) {
            ToastUtils.show(mContext, "数据拉取失败，请重试");
        } else {
            WBaseBean bean = JSONHelper.getObject(result, WBaseBean.class);
            if (bean == null) {
                ToastUtils.show(mContext, "数据拉取失败，请重试");
            } else {
                // "0000" marks success; any other event shows the server's message.
                if ("0000".equals(bean.getEvent())) {
                    if (ApiUrls.SHARE_INFO.equals(mark)) {
                        ShareBean shareBean = JSON.parseObject(JSON.toJSONString(bean.getData()), ShareBean.class);
                        UrlParamUtils.parseQueryParams(shareBean.getUrl());
                        // Storing the URL lets the share buttons proceed.
                        shareUrl = shareBean.getUrl();
                    }
                } else {
                    ToastUtils.show(mContext, bean.getMessage());
                }
            }
        }
    }
}
