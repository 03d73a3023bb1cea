/*
 * Binds a list of instant-messaging messages to RecyclerView rows of three kinds: the signed-in
 * user's own messages, other people's messages, and group tip notices. getItemViewType picks the
 * kind from the sender flag and the first message element, and onCreateViewHolder inflates the
 * matching layout. onBindViewHolder then fills the row according to the message class: text with
 * clickable mentions and links, images loaded through Glide from a local path or a downloaded
 * thumbnail, and voice clips whose bubble width scales with duration. User actions leave the
 * adapter through startActivity calls and three optional listeners set by the host: resend, image
 * loaded and avatar long press. The message list belongs to the caller, so each row shows whatever
 * that list holds at bind time.
 */
package com.cytalix.tutor.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cytalix.tutor.R;
import com.cytalix.tutor.bean.AtUserBean;
import com.cytalix.tutor.bean.LoginBean;
import com.cytalix.tutor.bean.WebViewBean;
import com.cytalix.tutor.tencent_im.im_util.FileUtil;
import com.cytalix.tutor.tencent_im.model.BaseMessage;
import com.cytalix.tutor.tencent_im.model.ImageMessage;
import com.cytalix.tutor.tencent_im.model.TextMessage;
import com.cytalix.tutor.tencent_im.model.VoiceMessage;
import com.cytalix.tutor.ui.activity.UserCenterPagerActivity;
import com.cytalix.tutor.ui.activity.WitterPictureBrowseActivity;
import com.cytalix.tutor.ui.base.LHBaseWebViewActivity;
import com.cytalix.tutor.utils.MentionLinkifier;
import com.cytalix.tutor.utils.UserSession;
import com.cytalix.tutor.widget.CommonUserImageView;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMImage;
import com.tencent.imsdk.TIMImageElem;
import com.tencent.imsdk.TIMImageType;
import com.tencent.imsdk.TIMSoundElem;
import com.tencent.imsdk.ext.message.TIMMessageExt;
import com.brabevel.common.utils.DensityUtils;
import com.brabevel.common.utils.ImageLoader2;
import com.brabevel.common.utils.TimeUtils;
import com.brabevel.common.widget.anim.ActivityTransition;

import io.github.rockerhieu.emojicon.EmojiconTextView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Rows are positional: item ids, resend callbacks and the last-row check all use adapter positions
 * rather than message identities.
 */
public class ChatAdapter extends RecyclerView.Adapter {

    /**
     * This is the caller's list, held by reference and not copied. Messages added or removed there
     * reach the RecyclerView only after the usual notify calls.
     */
    List<BaseMessage> messages;
    /**
     * Used to inflate rows, convert dp to pixels, fetch drawables and drive Glide. It also starts
     * every activity opened from a row.
     */
    public Context context;

    /**
     * These are the values returned by getItemViewType. onCreateViewHolder treats any value other
     * than TYPE_ME and TYPE_OTHER as a tips row, so TYPE_TIPS is handled by its final else branch.
     */
    private final int TYPE_OTHER = 0;
    private final int TYPE_ME = 1;
    private final int TYPE_TIPS = -1;


    /**
     * Read once in the constructor, so own messages keep showing the portrait the session held
     * when the adapter was built.
     */
    private LoginBean.DataBean.UserInfoBean currentUser;
    /**
     * Notified when an image finishes loading in the row that is last in the list at that moment.
     */
    OnImageLoadedListener imageLoadedListener;
    /**
     * Receives the bind-time position of an own message when its error icon is tapped.
     */
    private OnResendListener resendListener;
    /**
     * Receives the sender id and nickname when another user's avatar is long-pressed.
     */
    private OnAvatarLongClickListener avatarLongClickListener;

    /**
     * Keeps the given list without copying it and takes a snapshot of the current user from the
     * session for own-message avatars.
     */
    public ChatAdapter(Context context, List<BaseMessage> messages) {
        this.context = context;
        this.messages = messages;
        currentUser = UserSession.getUserInfo(context);
    }

    public void setOnImageLoadedListener(OnImageLoadedListener listener) {
        this.imageLoadedListener = listener;
    }

    /**
     * Replaces any earlier resend listener. While none is set, tapping the error icon does
     * nothing.
     */
    public void setOnResendListener(OnResendListener listener) {
        this.resendListener = listener;
    }

    /**
     * While no listener is set, a long press on another user's avatar is still consumed and has no
     * other effect.
     */
    public void setOnAvatarLongClickListener(OnAvatarLongClickListener listener) {
        this.avatarLongClickListener = listener;
    }

    /**
     * One row per message, tips included.
     */
    @Override
    public int getItemCount() {
        return messages.size();
    }

    /**
     * Returns the position itself, so an id follows the slot and not the message placed in it.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Own messages always get TYPE_ME, whatever they contain. For other messages only element 0 is
     * checked, and a GroupTips element there makes a tips row. Example: an incoming message whose
     * first element is text gets TYPE_OTHER.
     */
    @Override
    public int getItemViewType(int position) {
        return messages.get(position).isSelf() ? TYPE_ME :
                (messages.get(position).getMessage().getElement(0).getType() == TIMElemType.GroupTips ? TYPE_TIPS : TYPE_OTHER);
    }

    /**
     * Dispatches first on the holder class created in onCreateViewHolder, then on the message
     * class. Each content branch sets the visibility of every content view, so a recycled row does
     * not keep the previous message's layout. Listeners created here capture the position and
     * message of this bind.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final BaseMessage message = messages.get(position);
        if (holder instanceof MeViewHolder) {
            final MeViewHolder meHolder = (MeViewHolder) holder;

            // Own rows use the session user's portrait, not one carried by the message; null is
            // passed as the second argument.
            meHolder.avatar.setImageAndVip(currentUser.getPortrait(), null);
            // Tapping your own avatar opens the user center for the signed-in user id, read from
            // the session at click time.
            meHolder.avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, UserCenterPagerActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("other_user_id", UserSession.getUserId(context));
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            });
            //消息时间显示
            meHolder.dateText.setText(TimeUtils.formatChatTime(message.getTimestamp() + ""));
            //消息日期是否显示
            meHolder.dateText.setVisibility(message.isShowTime() ? View.VISIBLE : View.GONE);
            //获取消息发送状态（发送中，已发送，发送失败）
            int status = message.getStatus();
            // Default for message classes that none of the branches below handle. The text, image
            // and voice branches each set it again.
            meHolder.timeText.setVisibility(message instanceof VoiceMessage ? View.VISIBLE : View.GONE);
            // Status 0 shows the spinner, 1 hides both indicators and -1 shows the error icon. Any
            // other value leaves both views as this recycled holder last had them.
            if (status == 0) {
                meHolder.sendingProgress.setVisibility(View.VISIBLE);
                meHolder.sendError.setVisibility(View.GONE);
            } else if (status == 1) {
                meHolder.sendingProgress.setVisibility(View.GONE);
                meHolder.sendError.setVisibility(View.GONE);
            } else if (status == -1) {
                meHolder.sendingProgress.setVisibility(View.GONE);
                meHolder.sendError.setVisibility(View.VISIBLE);

            }
            // The position is fixed when the row is bound, so the host receives the index the
            // message had at that bind.
            meHolder.sendError.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (resendListener != null) {
                        resendListener.onResend(position);
                    }
                }
            });
            //文本
            if (message instanceof TextMessage) {
                // Only the text view is shown, and the duration label is hidden even if a voice
                // row used this holder before.
                meHolder.msgImg.setVisibility(View.GONE);
                meHolder.msgText.setVisibility(View.VISIBLE);
                meHolder.voiceLayout.setVisibility(View.GONE);
                meHolder.timeText.setVisibility(View.GONE);

                // Content is resolved with the context and wrapped in a SpannableString so that
                // MentionLinkifier can add clickable spans coloured text_common_blue.
                final SpannableString ss = new SpannableString(((TextMessage) message).getContent(context));
                final List<AtUserBean> atUsers = ((TextMessage) message).getAtUsers();
                MentionLinkifier.setLinkedText(ss, meHolder.msgText, atUsers, R.color.text_common_blue, new MentionLinkifier.OnLinkClickListener() {
                    @Override
                    public void onLinkClick(String url) {
                        // 只检查第一个@用户；没有@用户时按网页链接打开
                        Iterator<AtUserBean> iterator = atUsers.iterator();
                        if (iterator.hasNext()) {
                            AtUserBean atUser = iterator.next();
                            // Opens a profile only when the clicked text contains "@" plus the
                            // first mentioned user's nickname and that user's id is not "-1";
                            // otherwise the click does nothing. Example: if the first mention is
                            // Amy, clicking "@Amy" opens Amy's profile, while clicking a web
                            // address in the same message does nothing because the mention list is
                            // not empty.
                            if (url.contains("@" + atUser.getNickName()) && !("" + atUser.getUserId()).equals("-1")) {
                                Intent intent = new Intent(context, UserCenterPagerActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("other_user_id", atUser.getUserId());
                                intent.putExtras(bundle);
                                context.startActivity(intent);
                            }
                        } else {

                            // Reached only when the message has no mentions. The link opens in the
                            // in-app web view with its title bar hidden and an openinapp=1 entry
                            // passed as user-agent data, bundled under BASE_WEB_VIEW_BEAN.
                            Intent intent = new Intent(context, LHBaseWebViewActivity.class);
                            WebViewBean webViewBean = new WebViewBean();
                            webViewBean.setUrl(url);
                            webViewBean.setHideBar(true);
                            Map<String, String> map = new HashMap<>();
                            map.put("openinapp", "1");
                            webViewBean.setUserAgent(map);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("BASE_WEB_VIEW_BEAN", webViewBean);
                            intent.putExtras(bundle);
                            context.startActivity(intent);
                        }
                    }
                });

            } else if (message instanceof ImageMessage) {
                // The image view is shown and the text, voice and duration views are hidden before
                // any loading starts.
                meHolder.msgImg.setVisibility(View.VISIBLE);
                meHolder.msgText.setVisibility(View.GONE);
                meHolder.voiceLayout.setVisibility(View.GONE);
                meHolder.timeText.setVisibility(View.GONE);

                // The image is read from element 0 as an image element, and the status then
                // chooses where the picture comes from.
                final TIMImageElem image = (TIMImageElem) message.getMessage().getElement(0);

                // Status 0 loads from the local path stored in the element. Status 1 uses the
                // Thumb variant kept on the server. Other values set no image here.
                switch (message.getStatus()) {
                    case 0: {
                        //加载消息中图像
                        meHolder.msgImg.setAdjustViewBounds(true);
                        LinearLayout.LayoutParams lpp;
                        // When getImageOrientation returns 0, the width is fixed at 130dp and the
                        // height follows the aspect ratio; any other result fixes the height at
                        // 140dp and lets the width follow. The adjustViewBounds call above is what
                        // lets the wrap dimension keep the ratio.
                        if (((ImageMessage) message).getImageOrientation(image.getPath()) == 0) {
                            lpp = new LinearLayout.LayoutParams(DensityUtils.dip2px(context, 130f), LinearLayout.LayoutParams.WRAP_CONTENT);
                        } else {
                            lpp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DensityUtils.dip2px(context, 140f));
                        }
                        meHolder.msgImg.setLayoutParams(lpp);
                        // The mask drawable crops the bitmap to the outgoing bubble shape.
                        // thumbnail(0.5f) shows a half-size version first, and dontAnimate stops
                        // the placeholder from cross-fading into the result.
                        com.bumptech.glide.Glide.with(context).load(image.getPath())
                                .bitmapTransform(new jp.wasabeef.glide.transformations.MaskTransformation(context, R.drawable.bg_chat_pop_me))
                                .placeholder(ImageLoader2.DEFAULT_IMAGE)
                                .thumbnail(0.5f)
                                .error(ImageLoader2.ERROR_IMAGE)
                                .dontAnimate().into(new com.bumptech.glide.request.target.GlideDrawableImageViewTarget(meHolder.msgImg) {
                            @Override
                            public void onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource,
                                    com.bumptech.glide.request.animation.GlideAnimation<? super com.bumptech.glide.load.resource.drawable.GlideDrawable> transition) {
                                super.onResourceReady(resource, transition);
                                // The position is compared with the list size when the load
                                // completes. If a message was appended in the meantime, this row
                                // no longer counts as last.
                                if (position == messages.size() - 1) {
                                    imageLoadedListener.onImageLoaded();
                                }
                            }
                        });
                        break;
                    }
                    case 1:
                        // Only the Thumb variant is loaded into the row; the other variants in the
                        // list are skipped for display.
                        for (final TIMImage imageVariant : image.getImageList()) {
                            if (imageVariant.getType() == TIMImageType.Thumb) {
                                // The uuid names the cache file, so FileUtil can check for and
                                // build the same local path both before and after a download.
                                final String uuid = imageVariant.getUuid();
                                //如果图像文件已存在
                                if (FileUtil.isCacheFileExist(uuid)) {
                                    //加载消息中图像
                                    meHolder.msgImg.setAdjustViewBounds(true);
                                    LinearLayout.LayoutParams lp;
                                    // Orientation is read from the cached thumbnail file and uses
                                    // the same 130dp-width or 140dp-height rule as the local case.
                                    if (((ImageMessage) message).getImageOrientation(FileUtil.getCacheFilePath(uuid)) == 0) {
                                        lp = new LinearLayout.LayoutParams(DensityUtils.dip2px(context, 130f), LinearLayout.LayoutParams.WRAP_CONTENT);
                                    } else {
                                        lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DensityUtils.dip2px(context, 140f));
                                    }
                                    meHolder.msgImg.setLayoutParams(lp);
                                    // Loads the cached thumbnail with the outgoing mask and the
                                    // same placeholder, thumbnail and error options as the local
                                    // case.
                                    com.bumptech.glide.Glide.with(context).load(FileUtil.getCacheFilePath(uuid))
                                            .bitmapTransform(new jp.wasabeef.glide.transformations.MaskTransformation(context, R.drawable.bg_chat_pop_me))
                                            .placeholder(ImageLoader2.DEFAULT_IMAGE)
                                            .thumbnail(0.5f)
                                            .error(ImageLoader2.ERROR_IMAGE)
                                            .dontAnimate().into(new com.bumptech.glide.request.target.GlideDrawableImageViewTarget(meHolder.msgImg) {
                                        @Override
                                        public void onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource,
                                                com.bumptech.glide.request.animation.GlideAnimation<? super com.bumptech.glide.load.resource.drawable.GlideDrawable> transition) {
                                            super.onResourceReady(resource, transition);
                                            if (position == messages.size() - 1) {
                                                imageLoadedListener.onImageLoaded();
                                            }
                                        }
                                    });
                                } else {
                                    //先下载图像再加载
                                    imageVariant.getImage(FileUtil.getCacheFilePath(uuid), new TIMCallBack() {
                                        @Override
                                        public void onError(int code, String desc) {

                                        }

                                        @Override
                                        public void onSuccess() {
                                            //加载消息中图像
                                            meHolder.msgImg.setAdjustViewBounds(true);
                                            // Runs once the SDK has written the thumbnail to the
                                            // cache path, then repeats the cached-file load above.
                                            LinearLayout.LayoutParams lp;
                                            if (((ImageMessage) message).getImageOrientation(FileUtil.getCacheFilePath(uuid)) == 0) {
                                                lp = new LinearLayout.LayoutParams(DensityUtils.dip2px(context, 130f), LinearLayout.LayoutParams.WRAP_CONTENT);
                                            } else {
                                                lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DensityUtils.dip2px(context, 140f));
                                            }
                                            meHolder.msgImg.setLayoutParams(lp);
                                            com.bumptech.glide.Glide.with(context).load(FileUtil.getCacheFilePath(uuid))
                                                    .bitmapTransform(new jp.wasabeef.glide.transformations.MaskTransformation(context, R.drawable.bg_chat_pop_me))
                                                    .placeholder(ImageLoader2.DEFAULT_IMAGE)
                                                    .thumbnail(0.5f)
                                                    .error(ImageLoader2.ERROR_IMAGE)
                                                    .dontAnimate()
                                                    .into(new com.bumptech.glide.request.target.GlideDrawableImageViewTarget(meHolder.msgImg) {
                                                        @Override
                                                        public void onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource,
                                                                com.bumptech.glide.request.animation.GlideAnimation<? super com.bumptech.glide.load.resource.drawable.GlideDrawable> transition) {
                                                            super.onResourceReady(resource, transition);
                                                            if (position == messages.size() - 1) {
                                                                imageLoadedListener.onImageLoaded();
                                                            }
                                                        }
                                                    });
                                        }
                                    });
                                }
                            }
                            // Tapping opens the picture browser on this variant's cached file,
                            // downloading it into the cache first if it is missing. The browser
                            // starts at index 0 of a one-element array, with a pivot transition
                            // from the tapped view.
                            meHolder.msgImg.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(final View view) {
                                    final String uuid = imageVariant.getUuid();
                                    if (FileUtil.isCacheFileExist(imageVariant.getUuid())) {
                                        ActivityTransition.startActivityWithPivot(context, WitterPictureBrowseActivity.newIntentWithUrls(context, new String[]{FileUtil.getCacheFilePath(uuid)}, 0), view);
                                    } else {
                                        // The browser opens only after a successful download; on
                                        // error the tap has no effect.
                                        imageVariant.getImage(FileUtil.getCacheFilePath(imageVariant.getUuid()), new TIMCallBack() {
                                            @Override
                                            public void onError(int code, String desc) {

                                            }

                                            @Override
                                            public void onSuccess() {
                                                ActivityTransition.startActivityWithPivot(context, WitterPictureBrowseActivity.newIntentWithUrls(context, new String[]{FileUtil.getCacheFilePath(uuid)}, 0), view);
                                            }
                                        });
                                    }
                                }
                            });
                        }
                        break;
                    default:
                        break;
                }
            } else if (message instanceof VoiceMessage) {
                // Shows only the voice bubble and its duration label.
                meHolder.msgImg.setVisibility(View.GONE);
                meHolder.msgText.setVisibility(View.GONE);
                meHolder.voiceLayout.setVisibility(View.VISIBLE);
                meHolder.timeText.setVisibility(View.VISIBLE);

                // The bubble width grows linearly from 56dp at duration 0 to 176dp at duration 60,
                // using integer division. Example at density 1: a duration of 15 gives
                // 120*15/60+56 = 86 px, and a duration of 7 gives 840/60 = 14, so 70 px.
                int maxWidth = DensityUtils.dip2px(context, 176);
                int minWidth = DensityUtils.dip2px(context, 56);
                long duration = ((TIMSoundElem)message.getMessage().getElement(0)).getDuration();
                // The duration value is shown followed by a ’ mark.
                meHolder.timeText.setText(duration + "’");

                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((maxWidth - minWidth) * (int) duration / 60 + minWidth, DensityUtils.dip2px(context, 37));
                meHolder.voiceLayout.setLayoutParams(lp);
                // For own messages the bubble contents are aligned to its right edge.
                meHolder.voiceLayout.setGravity(Gravity.RIGHT);

                // The icon's background must be an AnimationDrawable or this cast throws. It is
                // handed to playAudio together with the tap.
                final AnimationDrawable voiceAnim = (AnimationDrawable) meHolder.voiceImg.getBackground();
                meHolder.voiceLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((VoiceMessage) message).playAudio(voiceAnim);
                    }
                });
            }

        } else if (holder instanceof OtherViewHolder) {
            // Incoming messages have no send status, so only date, avatar and content are bound.
            final OtherViewHolder otherHolder = (OtherViewHolder) holder;
            otherHolder.dateText.setText(TimeUtils.formatChatTime(message.getTimestamp() + ""));
            // Other rows take the portrait carried by the message itself, with null as the second
            // argument.
            otherHolder.avatar.setImageAndVip(message.getPortrait(), null);
            otherHolder.dateText.setVisibility(message.isShowTime() ? View.VISIBLE : View.GONE);
            // Returns true so the long press is consumed and no click follows, even when no
            // listener is set.
            otherHolder.avatar.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (avatarLongClickListener != null)
                        avatarLongClickListener.onAvatarLongClick(message.getSender(), message.getNickName());
                    return true;
                }
            });
            // Opens the sender's user center page.
            otherHolder.avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, UserCenterPagerActivity.class);
                    Bundle bundle = new Bundle();
                    // The sender's IM identifier is the app user id, as in the long press.
                    bundle.putString("other_user_id", message.getSender());
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            });
            //文本
            if (message instanceof TextMessage) {
                otherHolder.msgImg.setVisibility(View.GONE);
                otherHolder.msgText.setVisibility(View.VISIBLE);
                otherHolder.voiceLayout.setVisibility(View.GONE);
                otherHolder.timeText.setVisibility(View.GONE);
                // Same mention and link handling as for own text messages, coloured the same way.
                final SpannableString ss = new SpannableString(((TextMessage) message).getContent(context));
                final List<AtUserBean> atUsers = ((TextMessage) message).getAtUsers();
                MentionLinkifier.setLinkedText(ss, otherHolder.msgText, atUsers, R.color.text_common_blue, new MentionLinkifier.OnLinkClickListener() {
                    @Override
                    public void onLinkClick(String url) {
                        // 只检查第一个@用户；没有@用户时按网页链接打开
                        Iterator<AtUserBean> iterator = atUsers.iterator();
                        if (iterator.hasNext()) {
                            AtUserBean atUser = iterator.next();
                            if (url.contains("@" + atUser.getNickName()) && !("" + atUser.getUserId()).equals("-1")) {
                                Intent intent = new Intent(context, UserCenterPagerActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("other_user_id", atUser.getUserId());
                                intent.putExtras(bundle);
                                context.startActivity(intent);
                            }
                        } else {
                            Intent intent = new Intent(context, LHBaseWebViewActivity.class);
                            WebViewBean webViewBean = new WebViewBean();
                            webViewBean.setUrl(url);
                            webViewBean.setHideBar(true);
                            Map<String, String> map = new HashMap<>();
                            map.put("openinapp", "1");
                            webViewBean.setUserAgent(map);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("BASE_WEB_VIEW_BEAN", webViewBean);
                            intent.putExtras(bundle);
                            context.startActivity(intent);
                        }
                    }
                });
            }
            //图片
            else if (message instanceof ImageMessage) {
                // Incoming images use the mask for the other-side bubble and, unlike own images,
                // set no placeholder, thumbnail or error drawable.
                final TIMImageElem image = (TIMImageElem) message.getMessage().getElement(0);
                otherHolder.msgImg.setVisibility(View.VISIBLE);
                otherHolder.msgText.setVisibility(View.GONE);
                otherHolder.voiceLayout.setVisibility(View.GONE);
                otherHolder.timeText.setVisibility(View.GONE);
                switch (message.getStatus()) {
                    case 0: {
                        //加载消息中图像
                        otherHolder.msgImg.setAdjustViewBounds(true);

                        LinearLayout.LayoutParams lpp;
                        if (((ImageMessage) message).getImageOrientation(image.getPath()) == 0) {
                            lpp = new LinearLayout.LayoutParams(DensityUtils.dip2px(context, 130f), LinearLayout.LayoutParams.WRAP_CONTENT);
                        } else {
                            lpp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DensityUtils.dip2px(context, 140f));
                        }
                        otherHolder.msgImg.setLayoutParams(lpp);
                        // For status 0, the element's path is passed through
                        // FileUtil.getCacheFilePath before loading.
                        com.bumptech.glide.Glide.with(context).load(FileUtil.getCacheFilePath(image.getPath()))
                                .bitmapTransform(new jp.wasabeef.glide.transformations.MaskTransformation(context, R.drawable.bg_chat_pop_other))
                                .dontAnimate().into(new com.bumptech.glide.request.target.GlideDrawableImageViewTarget(otherHolder.msgImg) {
                            @Override
                            public void onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource,
                                    com.bumptech.glide.request.animation.GlideAnimation<? super com.bumptech.glide.load.resource.drawable.GlideDrawable> transition) {
                                super.onResourceReady(resource, transition);
                                if (position == messages.size() - 1) {
                                    // Same last-row check as for own images, using the list size
                                    // at load time.
                                    imageLoadedListener.onImageLoaded();
                                }
                            }
                        });
                        break;
                    }
                    case 1:
                        // Same cache-or-download flow for the Thumb variant as for own images,
                        // with the incoming mask.
                        for (final TIMImage imageVariant : image.getImageList()) {
                            if (imageVariant.getType() == TIMImageType.Thumb) {
                                final String uuid = imageVariant.getUuid();
                                //如果图像文件已存在
                                if (FileUtil.isCacheFileExist(uuid)) {
                                    //加载消息中图像
                                    otherHolder.msgImg.setAdjustViewBounds(true);

                                    LinearLayout.LayoutParams lp;
                                    if (((ImageMessage) message).getImageOrientation(FileUtil.getCacheFilePath(uuid)) == 0) {
                                        lp = new LinearLayout.LayoutParams(DensityUtils.dip2px(context, 130f), LinearLayout.LayoutParams.WRAP_CONTENT);
                                    } else {
                                        lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DensityUtils.dip2px(context, 140f));
                                    }
                                    otherHolder.msgImg.setLayoutParams(lp);
                                    com.bumptech.glide.Glide.with(context).load(FileUtil.getCacheFilePath(uuid))
                                            .bitmapTransform(new jp.wasabeef.glide.transformations.MaskTransformation(context, R.drawable.bg_chat_pop_other))
                                            .dontAnimate()
                                            .into(new com.bumptech.glide.request.target.GlideDrawableImageViewTarget(otherHolder.msgImg) {
                                        @Override
                                        public void onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource,
                                                com.bumptech.glide.request.animation.GlideAnimation<? super com.bumptech.glide.load.resource.drawable.GlideDrawable> transition) {
                                            super.onResourceReady(resource, transition);
                                            if (position == messages.size() - 1) {
                                                imageLoadedListener.onImageLoaded();
                                            }
                                        }
                                    });
                                } else {
                                    //先下载图像再加载
                                    imageVariant.getImage(FileUtil.getCacheFilePath(uuid), new TIMCallBack() {
                                        @Override
                                        public void onError(int code, String desc) {

                                        }

                                        @Override
                                        public void onSuccess() {
                                            //加载消息中图像
                                            otherHolder.msgImg.setAdjustViewBounds(true);
                                            LinearLayout.LayoutParams lp;
                                            if (((ImageMessage) message).getImageOrientation(FileUtil.getCacheFilePath(uuid)) == 0) {
                                                lp = new LinearLayout.LayoutParams(DensityUtils.dip2px(context, 130f), LinearLayout.LayoutParams.WRAP_CONTENT);
                                            } else {
                                                lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DensityUtils.dip2px(context, 140f));
                                            }
                                            otherHolder.msgImg.setLayoutParams(lp);
                                            com.bumptech.glide.Glide.with(context).load(FileUtil.getCacheFilePath(uuid))
                                                    .bitmapTransform(new jp.wasabeef.glide.transformations.MaskTransformation(context, R.drawable.bg_chat_pop_other))
                                                    .dontAnimate()
                                                    .into(new com.bumptech.glide.request.target.GlideDrawableImageViewTarget(otherHolder.msgImg) {
                                                        @Override
                                                        public void onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource,
                                                                com.bumptech.glide.request.animation.GlideAnimation<? super com.bumptech.glide.load.resource.drawable.GlideDrawable> transition) {
                                                            super.onResourceReady(resource, transition);
                                                            if (position == messages.size() - 1) {
                                                                imageLoadedListener.onImageLoaded();
                                                            }
                                                        }
                                                    });
                                        }
                                    });
                                }
                            }
                            // Same tap behaviour as for own images: the browser opens on the
                            // cached file, downloading it first if needed.
                            otherHolder.msgImg.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(final View view) {
                                    final String uuid = imageVariant.getUuid();
                                    if (FileUtil.isCacheFileExist(imageVariant.getUuid())) {
                                        ActivityTransition.startActivityWithPivot(context, WitterPictureBrowseActivity.newIntentWithUrls(context, new String[]{FileUtil.getCacheFilePath(uuid)}, 0), view);
                                    } else {
                                        imageVariant.getImage(FileUtil.getCacheFilePath(imageVariant.getUuid()), new TIMCallBack() {
                                            @Override
                                            public void onError(int code, String desc) {

                                            }

                                            @Override
                                            public void onSuccess() {
                                                ActivityTransition.startActivityWithPivot(context, WitterPictureBrowseActivity.newIntentWithUrls(context, new String[]{FileUtil.getCacheFilePath(uuid)}, 0), view);
                                            }
                                        });
                                    }
                                }
                            });
                        }
                        break;
                    default:
                        break;
                }
            }
            //语音
            else if (message instanceof VoiceMessage) {
                int maxWidth = DensityUtils.dip2px(context, 176);
                int minWidth = DensityUtils.dip2px(context, 56);
                // Uses the same duration label as own voice messages.
                long duration = ((TIMSoundElem)message.getMessage().getElement(0)).getDuration();
                otherHolder.timeText.setText(duration + "’");

                // The SDK's custom integer on the message drives the badge. A value of 0 shows
                // bg_unplay_voice to the right of the duration and anything else clears it; the
                // click handler below writes 1.
                TIMMessageExt ext = new TIMMessageExt(message.getMessage());
                if (ext.getCustomInt() == 0) {
                    Drawable img = ContextCompat.getDrawable(context, R.drawable.bg_unplay_voice);
                    // setCompoundDrawables draws nothing without bounds, so the bounds are set to
                    // the drawable's minimum size first.
                    img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
                    otherHolder.timeText.setCompoundDrawables(null, null, img ,null);
                    // The padding is 10 raw pixels, not dp.
                    otherHolder.timeText.setCompoundDrawablePadding(10);
                } else {
                    otherHolder.timeText.setCompoundDrawables(null, null, null ,null);
                }


                otherHolder.msgImg.setVisibility(View.GONE);
                otherHolder.msgText.setVisibility(View.GONE);
                otherHolder.voiceLayout.setVisibility(View.VISIBLE);
                otherHolder.timeText.setVisibility(View.VISIBLE);

                // Same width rule as own voice bubbles, written with duration first; the integer
                // product is the same.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) duration * (maxWidth - minWidth) / 60 + minWidth, DensityUtils.dip2px(context, 37));
                otherHolder.voiceLayout.setLayoutParams(lp);

                // The background is cast as in own rows and handed to playAudio.
                final AnimationDrawable voiceAnim = (AnimationDrawable) otherHolder.voiceImg.getBackground();
                otherHolder.voiceLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Writes 1 into the message's custom int, which the bind above reads, and
                        // removes the badge at once instead of waiting for a rebind.
                        TIMMessageExt ext = new TIMMessageExt(message.getMessage());
                        ext.setCustomInt(1);
                        otherHolder.timeText.setCompoundDrawables(null, null, null ,null);
                        ((VoiceMessage) message).playAudio(voiceAnim);
                    }
                });
            }
        } else if (holder instanceof GroupTipsViewHolder) {
            // Tips rows show the formatted timestamp directly followed by the message summary,
            // without the show-time check used by other rows.
            GroupTipsViewHolder groupTipsViewHolder = (GroupTipsViewHolder) holder;
            StringBuilder builder = new StringBuilder();
            builder.append(TimeUtils.formatChatTime(message.getTimestamp() + " "));
            builder.append(message.getSummary());
            groupTipsViewHolder.groupTipsText.setText(builder.toString());
        }
    }

    /**
     * Picks the layout by view type. The else branch covers TYPE_TIPS and any other value.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //我发出的消息样式
        if (viewType == TYPE_ME) {
            return new MeViewHolder(LayoutInflater.from(context).inflate(R.layout.item_message_text_me, parent, false));
        } else if (viewType == TYPE_OTHER) {
            return new OtherViewHolder(LayoutInflater.from(context).inflate(R.layout.item_message_text_other, parent, false));
        } else {
            return new GroupTipsViewHolder(LayoutInflater.from(context).inflate(R.layout.item_im_group_tips, parent, false));
        }
    }

    /**
     * Implemented by the host to resend the own message at the given position after a failed send.
     */
    public interface OnResendListener {
        void onResend(int position);
    }

    /**
     * Called after an image finishes loading in the row that is last in the list.
     */
    public interface OnImageLoadedListener {
        void onImageLoaded();
    }

    /**
     * Receives the sender id and nickname of the long-pressed avatar.
     */
    public interface OnAvatarLongClickListener {
        void onAvatarLongClick(String userId, String nickname);
    }

    /**
     * Holds the views of an own-message row. Text, image and voice views share one layout and are
     * switched by visibility.
     */
    class MeViewHolder extends RecyclerView.ViewHolder {
        //语音消息布局
        private LinearLayout voiceLayout;
        //语音消息 语音图标
        private ImageView voiceImg;
        //图片消息
        ImageView msgImg;
        //文本消息内容
        private EmojiconTextView msgText;
        //语音时长
        private TextView timeText;
        //消息发送时间
        private TextView dateText;
        //消息头像
        private CommonUserImageView avatar;
        //消息发送状态
        private ProgressBar sendingProgress;
        /**
         * Error indicator shown for status -1; tapping it calls the resend listener.
         */
        private ImageView sendError;

        /**
         * Looks up every view once so that binds avoid repeated findViewById calls. The ids are
         * resolved in item_message_text_me.
         */
        public MeViewHolder(View itemView) {
            super(itemView);
            voiceLayout = (LinearLayout) itemView.findViewById(R.id.voice_layout);
            voiceImg = (ImageView) itemView.findViewById(R.id.voice_img);
            msgImg = (ImageView) itemView.findViewById(R.id.msg_img);
            msgText = (EmojiconTextView) itemView.findViewById(R.id.msg_tv);
            timeText = (TextView) itemView.findViewById(R.id.time_tv);
            dateText = (TextView) itemView.findViewById(R.id.date_tv);
            avatar = (CommonUserImageView) itemView.findViewById(R.id.img);
            sendingProgress = (ProgressBar) itemView.findViewById(R.id.sending);
            sendError = (ImageView) itemView.findViewById(R.id.sendError);

        }
    }

    /**
     * Views of an incoming-message row: the same set as MeViewHolder minus the send-status views.
     */
    class OtherViewHolder extends RecyclerView.ViewHolder {
        //语音消息布局
        private LinearLayout voiceLayout;
        //语音消息 语音图标
        private ImageView voiceImg;
        //图片消息
        ImageView msgImg;
        //文本消息内容
        private EmojiconTextView msgText;
        //语音时长
        private TextView timeText;
        //消息发送时间
        private TextView dateText;
        //消息头像
        private CommonUserImageView avatar;

        /**
         * Uses the same ids as MeViewHolder, resolved in item_message_text_other.
         */
        public OtherViewHolder(View itemView) {
            super(itemView);
            voiceLayout = (LinearLayout) itemView.findViewById(R.id.voice_layout);
            voiceImg = (ImageView) itemView.findViewById(R.id.voice_img);
            msgImg = (ImageView) itemView.findViewById(R.id.msg_img);
            msgText = (EmojiconTextView) itemView.findViewById(R.id.msg_tv);
            timeText = (TextView) itemView.findViewById(R.id.time_tv);
            dateText = (TextView) itemView.findViewById(R.id.date_tv);
            avatar = (CommonUserImageView) itemView.findViewById(R.id.img);
        }
    }


    /**
     * Holds the single text view of a group tips row.
     */
    class GroupTipsViewHolder extends RecyclerView.ViewHolder {
        //消息内容
        private EmojiconTextView groupTipsText;


        /**
         * Resolves group_tips_tv from item_im_group_tips.
         */
        public GroupTipsViewHolder(View itemView) {
            super(itemView);
            groupTipsText = (EmojiconTextView) itemView.findViewById(R.id.group_tips_tv);
        }
    }


}
