/*
 * Binds a list of feed posts to a RecyclerView and picks a row layout from each post's type
 * string: one of four content layouts, or a blank row. getItemViewType turns the type string into
 * a view-type constant, onCreateViewHolder inflates the matching layout into a holder, and
 * onBindViewHolder fills that holder's views and sets click listeners. Follow, favor, comment,
 * more-comments and delete taps go out to listeners the host sets. Profile, picture and article
 * taps start activities directly, taps on the user's own comments send an HTTP delete request, and
 * resend taps start DynamicPublishService. All rows share the praise debounce time and the delete
 * dialog, which are held in adapter fields.
 */
package com.cytalix.tutor.ui.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzy.okhttputils.callback.StringCallback;
import com.makeramen.roundedimageview.RoundedImageView;
import com.cytalix.tutor.R;
import com.cytalix.tutor.bean.CommentBean;
import com.cytalix.tutor.bean.CommentClickEvent;
import com.cytalix.tutor.bean.CommonConfirmBean;
import com.cytalix.tutor.bean.DynamicPublishBean;
import com.cytalix.tutor.bean.MilieuBean;
import com.cytalix.tutor.component.imagepicker.bean.ImageItem;
import com.cytalix.tutor.listener.MilieuListView;
import com.cytalix.tutor.service.DynamicPublishService;
import com.cytalix.tutor.ui.activity.CommonWebViewWithShareActivity;
import com.cytalix.tutor.ui.activity.IdentityAuditActivity;
import com.cytalix.tutor.ui.activity.LiveDetailActivity;
import com.cytalix.tutor.ui.activity.NewsWebViewActivity;
import com.cytalix.tutor.ui.activity.UserCenterPagerActivity;
import com.cytalix.tutor.ui.activity.WitterPictureBrowseActivity;
import com.cytalix.tutor.utils.ApiUrls;
import com.cytalix.tutor.utils.CommonMap;
import com.cytalix.tutor.utils.HttpUtils;
import com.cytalix.tutor.utils.ParamsUtils;
import com.cytalix.tutor.utils.UserSession;
import com.cytalix.tutor.widget.CircleUserImageListView;
import com.cytalix.tutor.widget.CommentView;
import com.cytalix.tutor.widget.CommonDialog;
import com.cytalix.tutor.widget.CommonUserImageView;
import com.cytalix.tutor.widget.UserLabelView;
import com.cytalix.tutor.widget.UserStateLabelView;
import com.cytalix.tutor.widget.ninegridlayout.NineGridlayout;
import com.brabevel.common.utils.DensityUtils;
import com.brabevel.common.utils.ImageLoader2;
import com.brabevel.common.utils.JSONHelper;
import com.brabevel.common.utils.StringUtils;
import com.brabevel.common.utils.TimeUtils;
import com.brabevel.common.utils.ToastUtils;
import com.brabevel.common.widget.AnimExpandableTextView;
import com.brabevel.common.widget.BlankViewHolder;
import com.brabevel.common.widget.anim.ActivityTransition;

import io.github.rockerhieu.emojicon.EmojiconTextView;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

public class MilieuAdapter3 extends RecyclerView.Adapter {
    /**
     * Row view-type constants. Each one equals the number written in the post type string it
     * matches, except TYPE_BLANK, which covers every type string not listed in getItemViewType.
     */
    private final int TYPE_OUTDOOR_TEXT = 2;
    private final int TYPE_OUTDOOR_PIC = 3;
    private final int TYPE_WITTER = 5;
    private final int TYPE_MILIEU_VIDEO = 6;
    private final int TYPE_OUTDOOR_PIC_TEXT = 7;
    private final int TYPE_ARTICLE_PLAIN = 8;
    private final int TYPE_ARTICLE_NEWS = 9;
    private final int TYPE_ARTICLE_WEB = 10;
    /**
     * Chosen for any unrecognised type, for example "4". onCreateViewHolder then inflates
     * item_blank into a BlankViewHolder, and onBindViewHolder has no branch for that holder, so
     * the row stays empty.
     */
    private final int TYPE_BLANK = -100;
    private Context context;
    /**
     * Kept by reference and not copied, so the host and the adapter share one list.
     * PublishClickListener and the comment-delete callback change entries in this list in place.
     * Any structural change the host makes must be followed by a notify call so that rows rebind.
     */
    private List<MilieuBean> milieuList;
    /**
     * Both are built once, in initDialogs. authPendingDialog has a single button that only
     * dismisses it. certifyDialog has a positive button that opens IdentityAuditActivity and then
     * dismisses, plus a negative button.
     */
    private CommonDialog authPendingDialog, certifyDialog; // 认证审核中
    /**
     * showDeleteDialog replaces this with a new Dialog on every call. The confirm handler in
     * CommentItemClickListener dismisses the dialog through this field, so it must point at the
     * dialog shown most recently.
     */
    private Dialog deleteDialog; // 删除对话框

    private CommentEventListener commentListener; // 评论列表点击事件回调

    /**
     * Read from UserSession once, in the constructor. The witter and video branches compare post
     * owners against this cached id, while the outdoor and article branches read the session id
     * again on every bind. A login change after construction therefore only affects the outdoor
     * and article rows.
     */
    private String currentUserId;

    /**
     * Receives more-comments, favor and delete taps, identified by adapter position. Every call
     * site checks for null first, so if this is left unset those taps are silently dropped.
     */
    private MilieuListView itemListener;

    private AttentionListener attentionListener;

    /**
     * Can be set or replaced at any time, because each click handler reads the field when it
     * fires, not when the row is bound.
     */
    public void setItemListener(MilieuListView itemListener) {
        this.itemListener = itemListener;
    }


    /**
     * Read when a follow button is tapped, so a later replacement takes effect for rows that are
     * already bound.
     */
    public void setAttentionListener(AttentionListener attentionListener) {
        this.attentionListener = attentionListener;
    }

    /**
     * Receives both comment-count taps and taps on other users' comments. If it is null, both
     * kinds of tap do nothing.
     */
    public void setCommentListener(CommentEventListener commentListener) {
        this.commentListener = commentListener;
    }

    /**
     * One timestamp for the whole adapter, so the debounce window covers every row and every row
     * type, not just one post. It starts at 0, so the first praise tap after construction always
     * passes the check.
     */
    private long lastClickTime;// 列表点赞快速点击问题
    /**
     * The minimum gap, in milliseconds, between two praise taps that are passed on. It is compared
     * against the difference between System.currentTimeMillis values.
     */
    private final long PRAISE_CLICK_INTERVAL = 1000L;

    /**
     * The caller's list becomes the adapter's data directly. The current user id is cached and
     * both fixed dialogs are built before any row is bound, so initDialogs has run before any
     * handler could need them.
     */
    public MilieuAdapter3(Context context, List<MilieuBean> list) {
        this.context = context;
        this.milieuList = list;
        this.currentUserId = UserSession.getUserId(context);
        initDialogs();
    }

    /**
     * The null checks make a second call do nothing, so each of the two dialogs is created once
     * per adapter and then reused.
     */
    private void initDialogs() {
        if (authPendingDialog == null) {
            authPendingDialog = new CommonDialog(context);
            authPendingDialog.setDialogTitle("您的认证申请正在审核中，审核通过即可使用，请您耐心等候");
            authPendingDialog.setPositiveText("知道了");
            authPendingDialog.setPositiveListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    authPendingDialog.dismiss();
                }
            });
        }

        if (certifyDialog == null) {
            certifyDialog = new CommonDialog(context);
            certifyDialog.setDialogTitle("星桥是真实的海归圈子，您尚未认证或认证已过期");
            certifyDialog.setPositiveText("去认证");
            certifyDialog.setPositiveListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Like every startActivity call in this adapter, this adds no
                    // FLAG_ACTIVITY_NEW_TASK, so the context given to the constructor is expected
                    // to be an Activity.
                    context.startActivity(new Intent(context, IdentityAuditActivity.class));
                    certifyDialog.dismiss();
                }
            });
            certifyDialog.setNegativeText("取消");
        }
    }

    /**
     * Builds a new dialog from dialog_delete on each call and shows it immediately. Only the
     * cancel button and touches outside the dialog close it here. The caller's listener handles
     * the delete button and must dismiss the dialog itself through the deleteDialog field.
     */
    private void showDeleteDialog(View.OnClickListener confirmListener) {
        deleteDialog = new Dialog(context, R.style.common_dialog);
        // Inflated with a null parent, because the view is attached through setContentView rather
        // than to any container.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_delete, null);
        deleteDialog.setContentView(view);
        deleteDialog.setCanceledOnTouchOutside(true);
        Window windw = deleteDialog.getWindow();
        windw.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams params = windw.getAttributes();
        // The width is 80% of the screen width, truncated to an int. For example, a 1080 px screen
        // gives 864 px. The window's height is left at its default.
        params.width = (int) (DensityUtils.getScreenWidth(context) * 0.8);
        windw.setAttributes(params);
        view.findViewById(R.id.cancel_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialog.dismiss();
            }
        });
        // If the listener is null, this method sets no handler on the delete button.
        if (confirmListener != null) view.findViewById(R.id.delete_tv).setOnClickListener(confirmListener);
        deleteDialog.show();
    }

    @Override
    public int getItemCount() {
        // Blank rows count too, because an unknown type still takes a position and is shown as an
        // empty row.
        return milieuList.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes whenever rows shift and says nothing about
        // which post the row holds.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // getType must not return null, because equals is called on it directly. Example: "9"
        // returns TYPE_ARTICLE_NEWS, which onCreateViewHolder maps to item_article and
        // ArticleViewHolder. "7" returns TYPE_OUTDOOR_PIC_TEXT, which shares item_outdoor with
        // types 2 and 3.
        String type = milieuList.get(position).getType();
        if (type.equals("3")) {
            return TYPE_OUTDOOR_PIC;
        } else if (type.equals("2")) {
            return TYPE_OUTDOOR_TEXT;
        } else if (type.equals("6")) {
            return TYPE_MILIEU_VIDEO;
        } else if (type.equals("5")) {
            return TYPE_WITTER;
        } else if (type.equals("8")) {
            return TYPE_ARTICLE_PLAIN;
        } else if (type.equals("9")) {
            return TYPE_ARTICLE_NEWS;
        } else if (type.equals("10")) {
            return TYPE_ARTICLE_WEB;
        } else if (type.equals("7")) {
            return TYPE_OUTDOOR_PIC_TEXT;
        }
        // Any other string, including an empty one, ends up here.
        return TYPE_BLANK;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The position is the one at bind time, and every listener created below captures it. If
        // rows are inserted or removed without a rebind, a tap reports the old index to the host
        // and to PublishClickListener.
        final MilieuBean bean = milieuList.get(position);
        // Splits imgUrlZip on commas; the result stays empty when imgUrlZip is empty. For example,
        // "a.jpg,b.jpg" gives two entries, which sends a witter row to the nine-grid branch. Only
        // the witter and video branches use this array.
        String[] imageUrls = new String[0];
        if (StringUtils.isNotEmpty(bean.getImgUrlZip())) {
            imageUrls = bean.getImgUrlZip().split(",");
        }
        // Outdoor rows serve types 2, 3 and 7. The description goes to titleText when present and
        // desc to contentText. The tips line joins subType and the formatted time with four
        // spaces. Only type 2 also binds comments, praises and the school line.
        if (holder instanceof OutdoorViewHolder) {
            ((OutdoorViewHolder) holder).avatarImage.setImageAndVip(bean.getPortrait(), "");
            ((OutdoorViewHolder) holder).nameText.setText(bean.getNickName() + "");
            ((OutdoorViewHolder) holder).titleText.setText(bean.getContent());
            ((OutdoorViewHolder) holder).titleText.setVisibility(StringUtils.isEmpty(bean.getContent()) ? View.GONE : View.VISIBLE);
            ((OutdoorViewHolder) holder).stateLabel.setOtherState(bean.getIndustryTag());
            ((OutdoorViewHolder) holder).contentText.setText(bean.getDesc());
            ((OutdoorViewHolder) holder).contentText.setVisibility(TextUtils.isEmpty(bean.getDesc()) ? View.GONE : View.VISIBLE);
            ((OutdoorViewHolder) holder).tipsText.setText(bean.getSubType() + "    " + TimeUtils.formatTime(bean.getTimestamp()));
            // Outdoor rows load the single imgUrl field, not the comma list in imgUrlZip.
            ImageLoader2.loadImage(context, bean.getImgUrl(), ((OutdoorViewHolder) holder).pictureImage);
            ((OutdoorViewHolder) holder).pictureImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // source is "2" for types 2 and 3 and "1" otherwise, which in this holder can
                    // only mean type 7. The post's extId is sent as live_id.
                    Intent intent = new Intent(context, LiveDetailActivity.class);
                    Bundle bundle = new Bundle();
                    if (bean.getType().equals("2") || bean.getType().equals("3")) {
                        bundle.putString("source", "2");
                    } else {
                        bundle.putString("source", "1");
                    }
                    bundle.putString("live_id", bean.getExtId());
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            });

            // The delete icon is shown only on posts owned by the current user. The listener is
            // attached either way, but a tap can only happen while the icon is visible.
            if (UserSession.getUserId(context).equals(bean.getUserId())) {
                ((OutdoorViewHolder) holder).deleteIcon.setVisibility(View.VISIBLE);
            } else {
                ((OutdoorViewHolder) holder).deleteIcon.setVisibility(View.GONE);
            }
            ((OutdoorViewHolder) holder).deleteIcon.setOnClickListener(new ItemActionClickListener(position));
            // The view type is worked out again from the post. Types 3 and 7 skip the comment and
            // praise lists, and their msgText is hidden. For type 2, the comment arrow and block
            // are hidden only when both comments and favors are empty, and the divider is shown
            // only when both are non-empty. So 2 comments and 0 favors keep the block but drop the
            // divider.
            if (getItemViewType(position) == TYPE_OUTDOOR_TEXT) {
                ((OutdoorViewHolder) holder).commentList.setDatas(bean.getCommentsList());
                ((OutdoorViewHolder) holder).praiseListView.setPraises(bean.getFavorsList());
                ((OutdoorViewHolder) holder).commentArrow.setVisibility((bean.getCommentsList().size() == 0 && bean.getFavorsList().size() == 0) ? View.GONE : View.VISIBLE);
                ((OutdoorViewHolder) holder).commentLayout.setVisibility((bean.getCommentsList().size() == 0 && bean.getFavorsList().size() == 0) ? View.GONE : View.VISIBLE);
                ((OutdoorViewHolder) holder).commentLine.setVisibility((bean.getCommentsList().size() == 0 || bean.getFavorsList().size() == 0) ? View.GONE : View.VISIBLE);
                ((OutdoorViewHolder) holder).commentList.setOnItemClickListener(new CommentItemClickListener(bean, position));
                ((OutdoorViewHolder) holder).commentList.setOnMoreCommentClickListener(new CommentView.OnMoreCommentClickListener() {
                    @Override
                    public void onMoreClick() {
                        // If redirectByLoginState returns true, the tap stops here and the item
                        // listener is not called. The same check comes before every more-comments
                        // and follow callback in this adapter.
                        if (UserSession.redirectByLoginState(context)) return;
                        if (itemListener != null) itemListener.onMoreCommentsClick(position);
                    }
                });

                ((OutdoorViewHolder) holder).msgText.setVisibility(View.VISIBLE);
                ((OutdoorViewHolder) holder).msgText.setText("");
                // Builds "school | specialty". The specialty is added only when school text is
                // already present, so school "A" with specialty "B" gives "A | B". An empty school
                // gives empty text, and the view is then hidden whatever the specialty is.
                if (StringUtils.isNotEmpty(bean.getSchool())) {
                    ((OutdoorViewHolder) holder).msgText.append(bean.getSchool());
                }
                if (StringUtils.isNotEmpty(((OutdoorViewHolder) holder).msgText.getText().toString()) && StringUtils.isNotEmpty(bean.getSpecialty())) {
                    ((OutdoorViewHolder) holder).msgText.append(" | " + bean.getSpecialty());
                }
                ((OutdoorViewHolder) holder).msgText.setVisibility(StringUtils.isEmpty(((OutdoorViewHolder) holder).msgText.getText().toString()) ? View.GONE : View.VISIBLE);
            } else {
                ((OutdoorViewHolder) holder).msgText.setVisibility(View.GONE);
            }

            ((OutdoorViewHolder) holder).nameText.setOnClickListener(new UserCenterClickListener(bean));
            ((OutdoorViewHolder) holder).avatarImage.setOnClickListener(new UserCenterClickListener(bean));
            ((OutdoorViewHolder) holder).flagImage.setVisibility(StringUtils.isEmpty(bean.getFlagCode()) ? View.INVISIBLE : View.VISIBLE);
            // The flag is loaded even when flagCode is empty. In that case the view is INVISIBLE
            // rather than GONE, so it keeps its space and the name line does not shift.
            ImageLoader2.loadImage(context, ParamsUtils.getCountryFlagResId(bean.getFlagCode()), ((OutdoorViewHolder) holder).flagImage);

            ((OutdoorViewHolder) holder).msgText.setOnClickListener(new UserCenterClickListener(bean));
            ((OutdoorViewHolder) holder).commentCountText.setText(bean.getCommentsList().size() == 0 ? "" : (bean.getCommentsList().size() + ""));
            ((OutdoorViewHolder) holder).praiseCountText.setText(bean.getFavorsList().size() == 0 ? "" : (bean.getFavorsList().size() + ""));

            ((OutdoorViewHolder) holder).commentCountText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The count button opens comment entry for the whole post. The event carries
                    // only the row position and a new CommentBean; it has no comment index and
                    // leaves clickCommentItem unset. That is how the host can tell it apart from a
                    // tap on an existing comment in CommentItemClickListener.
                    CommentClickEvent commentClickEvent = new CommentClickEvent();
                    CommentBean comment = new CommentBean();
                    comment.setValue();
                    commentClickEvent.setCommentBean(comment);
                    commentClickEvent.setClickItemPosition(position);
                    if (commentListener != null) commentListener.onCommentAction(commentClickEvent);
                }
            });
            ((OutdoorViewHolder) holder).praiseCountText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Worked trace of the shared debounce. Taps at 0, 600, 1300 and 2400 ms give:
                    // 0 passes; 600 is dropped and becomes the new last time; 1300 is dropped
                    // because 1300 - 600 = 700; 2400 passes because 2400 - 1300 = 1100. So steady
                    // tapping faster than the window keeps every tap after the first from passing.
                    long currentTime = System.currentTimeMillis();
                    // The window is PRAISE_CLICK_INTERVAL, 1000 ms.
                    if (currentTime - lastClickTime < PRAISE_CLICK_INTERVAL) {
                        lastClickTime = currentTime;
                        return;
                    }
                    // The adapter changes neither the count nor the icon itself. Both reflect
                    // favorsList and favorState the next time the row is bound.
                    if (itemListener != null) itemListener.onFavorClick(position, bean);
                    lastClickTime = currentTime;
                }
            });


            // favorState "0" selects the plain icon, and every other value selects the pressed
            // icon. favorState must not be null.
            Drawable praiseIcon = null;
            if (bean.getFavorState().equals("0")) {
                praiseIcon = ContextCompat.getDrawable(context, R.mipmap.ic_home_like);
            } else {
                praiseIcon = ContextCompat.getDrawable(context, R.mipmap.ic_home_like_pre);
            }
            // setCompoundDrawables draws using the drawable's own bounds, so they are set to its
            // minimum size first. Without this step the bounds would be empty and the icon would
            // not appear.
            praiseIcon.setBounds(0, 0, praiseIcon.getMinimumWidth(), praiseIcon.getMinimumHeight());
            ((OutdoorViewHolder) holder).praiseCountText.setCompoundDrawables(praiseIcon, null, null, null);
        } else if (holder instanceof WitterViewHolder) {
            ((WitterViewHolder) holder).stateLabel.setOtherState(bean.getIndustryTag());
            ((WitterViewHolder) holder).topImage.setVisibility(View.GONE);
            ((WitterViewHolder) holder).topImage.setFocusableInTouchMode(true);
            ((WitterViewHolder) holder).topImage.setFocusable(true);
            ((WitterViewHolder) holder).topImage.setVisibility(View.GONE);
            ((WitterViewHolder) holder).avatarImage.setImageAndVip(bean.getPortrait(), "");
            ((WitterViewHolder) holder).nameText.setText(bean.getNickName() + "");
            ((WitterViewHolder) holder).flagImage.setVisibility(StringUtils.isEmpty(bean.getFlagCode()) ? View.INVISIBLE : View.VISIBLE);
            // Same flag rule as outdoor rows: the flag is kept INVISIBLE, not GONE, when there is
            // no code.
            ImageLoader2.loadImage(context, ParamsUtils.getCountryFlagResId(bean.getFlagCode()), ((WitterViewHolder) holder).flagImage);

            ((WitterViewHolder) holder).msgText.setVisibility(View.VISIBLE);
            ((WitterViewHolder) holder).msgText.setText("");
            // Witter rows build the text the same way as outdoor rows. Here the view is hidden
            // only when school and specialty are both empty, so a specialty without a school
            // leaves it visible.
            if (StringUtils.isNotEmpty(bean.getSchool())) {
                ((WitterViewHolder) holder).msgText.append(bean.getSchool());
            }
            if (StringUtils.isNotEmpty(((WitterViewHolder) holder).msgText.getText().toString()) && StringUtils.isNotEmpty(bean.getSpecialty())) {
                ((WitterViewHolder) holder).msgText.append(" | " + bean.getSpecialty());
            }
            if (TextUtils.isEmpty(bean.getSchool()) && TextUtils.isEmpty(bean.getSpecialty()))
                ((WitterViewHolder) holder).msgText.setVisibility(View.GONE);
            ((WitterViewHolder) holder).contentText.setText(bean.getContent());
            ((WitterViewHolder) holder).contentText.setVisibility(TextUtils.isEmpty(bean.getContent()) ? View.GONE : View.VISIBLE);
            ((WitterViewHolder) holder).tipsText.setText(TimeUtils.formatTime(bean.getTimestamp()));

            ((WitterViewHolder) holder).attentionText.setVisibility(View.GONE);
            ((WitterViewHolder) holder).attentionText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // attentionText is set GONE just above, but its handler is still attached.
                    // When it fires and the login check passes, the post is marked
                    // hasManualAttention even when no attentionListener is set.
                    if (UserSession.redirectByLoginState(context)) return;
                    if (attentionListener != null) {
                        attentionListener.onAttentionClick(position);
                    }
                    bean.setHasManualAttention(true);
                }
            });

            ((WitterViewHolder) holder).commentList.setDatas(bean.getCommentsList());
            ((WitterViewHolder) holder).praiseListView.setPraises(bean.getFavorsList());
            ((WitterViewHolder) holder).commentArrow.setVisibility((bean.getCommentsList().size() == 0 && bean.getFavorsList().size() == 0) ? View.GONE : View.VISIBLE);
            ((WitterViewHolder) holder).commentLayout.setVisibility((bean.getCommentsList().size() == 0 && bean.getFavorsList().size() == 0) ? View.GONE : View.VISIBLE);
            ((WitterViewHolder) holder).commentLine.setVisibility((bean.getCommentsList().size() == 0 || bean.getFavorsList().size() == 0) ? View.GONE : View.VISIBLE);
            ((WitterViewHolder) holder).commentList.setOnItemClickListener(new CommentItemClickListener(bean, position));
            ((WitterViewHolder) holder).commentList.setOnMoreCommentClickListener(new CommentView.OnMoreCommentClickListener() {
                @Override
                public void onMoreClick() {
                    if (UserSession.redirectByLoginState(context)) return;
                    if (itemListener != null) itemListener.onMoreCommentsClick(position);
                }
            });

            // Compares against the id cached in the constructor, not the id in the live session.
            if (currentUserId.equals(bean.getUserId())) {
                ((WitterViewHolder) holder).deleteIcon.setVisibility(View.VISIBLE);
            } else {
                ((WitterViewHolder) holder).deleteIcon.setVisibility(View.GONE);
            }

            // Posts with a local publish id show icons by publish state on top of the ownership
            // result. State -1 shows resend and hides delete, 1 hides both, and 2 shows delete.
            // Any other value, including 3, keeps the visibility from the ownership check.
            if (StringUtils.isNotEmpty(bean.getDynamicUUID())) {
                if (bean.getPublishState() == -1) { // -1 1 2
                    ((WitterViewHolder) holder).deleteIcon.setVisibility(View.GONE);
                    ((WitterViewHolder) holder).resendText.setVisibility(View.VISIBLE);
                    ((WitterViewHolder) holder).resendText.setOnClickListener(new PublishClickListener(position));
                } else if (bean.getPublishState() == 1) {
                    ((WitterViewHolder) holder).deleteIcon.setVisibility(View.GONE);
                    ((WitterViewHolder) holder).resendText.setVisibility(View.GONE);
                } else if (bean.getPublishState() == 2) {
                    ((WitterViewHolder) holder).deleteIcon.setVisibility(View.VISIBLE);
                    ((WitterViewHolder) holder).resendText.setVisibility(View.GONE);
                }
            }
            ((WitterViewHolder) holder).deleteIcon.setOnClickListener(new ItemActionClickListener(position));
            ((WitterViewHolder) holder).commentList.setOnItemClickListener(new CommentItemClickListener(bean, position));
            // A non-empty subType is shown as the address line. Outdoor rows instead put subType
            // in front of the time.
            if (StringUtils.isEmpty(bean.getSubType())) {
                ((WitterViewHolder) holder).addressText.setVisibility(View.GONE);
            } else {
                ((WitterViewHolder) holder).addressText.setVisibility(View.VISIBLE);
                ((WitterViewHolder) holder).addressText.setText(bean.getSubType());
            }
            // The picture area depends on the image count. 0 hides it. 1 shows a sized single
            // image. 2 or more show the nine-grid, which gets the list by splitting imgUrlZip a
            // second time.
            if (imageUrls.length == 0) { // 没有图片
                ((WitterViewHolder) holder).picLayout.setVisibility(View.GONE);
            } else if (imageUrls.length == 1) { // 单图
                ((WitterViewHolder) holder).picLayout.setVisibility(View.VISIBLE);
                ((WitterViewHolder) holder).image0.setVisibility(View.VISIBLE);
                ((WitterViewHolder) holder).imageGrid.setVisibility(View.GONE);
                ((WitterViewHolder) holder).image0.setImageResource(R.drawable.loading);
                // The size is expected as "width*height". Any exception thrown by the split leaves
                // an empty array, and an empty array falls through to the square 226 dp fallback
                // below.
                String[] sizes;
                try {
                    sizes = StringUtils.split(bean.getSize(), "\\*", 2);
                } catch (Exception e) {
                    sizes = new String[]{};
                }
                ViewGroup.LayoutParams lp = ((WitterViewHolder) holder).image0.getLayoutParams();
                // Landscape images get a fixed width with wrapped height, and portrait images the
                // reverse, so the long side is 226 dp. "1080*720" gives 226 dp wide with wrapped
                // height. "720*1080" gives wrapped width at 226 dp high. Equal sides count as
                // portrait.
                if (sizes.length == 2) {
                    double width = Double.parseDouble(sizes[0]);
                    double height = Double.parseDouble(sizes[1]);
                    if (width > height) {
                        lp.width = DensityUtils.dp2px(context, 226);
                        lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                    } else {
                        lp.width = LinearLayout.LayoutParams.WRAP_CONTENT;
                        lp.height = DensityUtils.dp2px(context, 226);
                    }
                } else {
                    // No usable size means a 226 x 226 dp box.
                    lp.width = DensityUtils.dp2px(context, 226);
                    lp.height = DensityUtils.dp2px(context, 226);
                }
                ((WitterViewHolder) holder).image0.setLayoutParams(lp);

                // With exactly one entry, imgUrlZip has no comma, so the whole string is that
                // single URL.
                ImageLoader2.loadImage(context, bean.getImgUrlZip(), ((WitterViewHolder) holder).image0);

                ((WitterViewHolder) holder).image0.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the picture browser on a one-element array at index 0, animating
                        // from the tapped view.
                        ActivityTransition.startActivityWithPivot(context, WitterPictureBrowseActivity.newIntentWithUrls(context, new String[]{bean.getImgUrlZip()}, 0), v);
                    }
                });
            } else { // 多图
                ((WitterViewHolder) holder).picLayout.setVisibility(View.VISIBLE);
                ((WitterViewHolder) holder).image0.setVisibility(View.GONE);
                ((WitterViewHolder) holder).imageGrid.setVisibility(View.VISIBLE);
                ((WitterViewHolder) holder).imageGrid.setImagesData(Arrays.asList(bean.getImgUrlZip().split(",")));
            }
            ((WitterViewHolder) holder).commentCountText.setText(bean.getCommentsList().size() == 0 ? "" : (bean.getCommentsList().size() + ""));
            ((WitterViewHolder) holder).praiseCountText.setText(bean.getFavorsList().size() == 0 ? "" : (bean.getFavorsList().size() + ""));

            ((WitterViewHolder) holder).commentCountText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommentClickEvent commentClickEvent = new CommentClickEvent();
                    CommentBean comment = new CommentBean();
                    comment.setValue();
                    commentClickEvent.setCommentBean(comment);
                    commentClickEvent.setClickItemPosition(position);
                    if (commentListener != null) commentListener.onCommentAction(commentClickEvent);
                }
            });
            ((WitterViewHolder) holder).praiseCountText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the same adapter-wide lastClickTime as the outdoor handler, so a tap
                    // here within the window after a praise tap on any other row is dropped.
                    long currentTime = System.currentTimeMillis();
                    if (currentTime - lastClickTime < PRAISE_CLICK_INTERVAL) {
                        lastClickTime = currentTime;
                        return;
                    }
                    if (itemListener != null) itemListener.onFavorClick(position, bean);
                    lastClickTime = currentTime;
                }
            });


            Drawable praiseIcon = null;
            // Same favorState rule and bounds step as outdoor rows.
            if (bean.getFavorState().equals("0")) {
                praiseIcon = ContextCompat.getDrawable(context, R.mipmap.ic_home_like);
            } else {
                praiseIcon = ContextCompat.getDrawable(context, R.mipmap.ic_home_like_pre);
            }
            praiseIcon.setBounds(0, 0, praiseIcon.getMinimumWidth(), praiseIcon.getMinimumHeight());
            ((WitterViewHolder) holder).praiseCountText.setCompoundDrawables(praiseIcon, null, null, null);
        } else if (holder instanceof VideoViewHolder) {
            ((VideoViewHolder) holder).labelView.setVisibility(View.GONE);
            ((VideoViewHolder) holder).stateLabel.setOtherState(bean.getIndustryTag());
            ((VideoViewHolder) holder).avatarImage.setImageAndVip(bean.getPortrait(), "");
            ((VideoViewHolder) holder).nameText.setText(bean.getNickName() + "");
            ((VideoViewHolder) holder).flagImage.setVisibility(StringUtils.isEmpty(bean.getFlagCode()) ? View.INVISIBLE : View.VISIBLE);
            ImageLoader2.loadImage(context, ParamsUtils.getCountryFlagResId(bean.getFlagCode()), ((VideoViewHolder) holder).flagImage);

            ((VideoViewHolder) holder).msgText.setVisibility(View.VISIBLE);
            ((VideoViewHolder) holder).msgText.setText("");
            // Same "school | specialty" build as witter rows. The role check further down has the
            // final say on visibility.
            if (StringUtils.isNotEmpty(bean.getSchool())) {
                ((VideoViewHolder) holder).msgText.append(bean.getSchool());
            }
            if (StringUtils.isNotEmpty(((VideoViewHolder) holder).msgText.getText().toString()) && StringUtils.isNotEmpty(bean.getSpecialty())) {
                ((VideoViewHolder) holder).msgText.append(" | " + bean.getSpecialty());
            }
            if (TextUtils.isEmpty(bean.getSchool()) && TextUtils.isEmpty(bean.getSpecialty()))
                ((VideoViewHolder) holder).msgText.setVisibility(View.GONE);
            ((VideoViewHolder) holder).contentText.setText(bean.getContent());
            ((VideoViewHolder) holder).contentText.setVisibility(TextUtils.isEmpty(bean.getContent()) ? View.GONE : View.VISIBLE);
            ((VideoViewHolder) holder).tipsText.setText(TimeUtils.formatTime(bean.getTimestamp()));

            // followState "0" shows the follow button in the unfollowed style. Any other value
            // switches it to the followed text and style but then hides it, so only unfollowed
            // authors show the button. followState must not be null.
            if (bean.getFollowState().equals("0")) {
                ((VideoViewHolder) holder).attentionText.setText(context.getString(R.string.attention));
                ((VideoViewHolder) holder).attentionText.setTextColor(ContextCompat.getColor(context, R.color.assist_66));
                ((VideoViewHolder) holder).attentionText.setBackgroundResource(R.drawable.bg_common_unattention);
                ((VideoViewHolder) holder).attentionText.setVisibility(View.VISIBLE);
            } else {
                ((VideoViewHolder) holder).attentionText.setText(context.getString(R.string.attentionEd));
                ((VideoViewHolder) holder).attentionText.setBackgroundResource(R.drawable.bg_common_attentioned);
                ((VideoViewHolder) holder).attentionText.setTextColor(ContextCompat.getColor(context, R.color.assist_66));
                ((VideoViewHolder) holder).attentionText.setVisibility(View.GONE);
            }

            ((VideoViewHolder) holder).avatarImage.setOnClickListener(new UserCenterClickListener(bean));
            ((VideoViewHolder) holder).nameText.setOnClickListener(new UserCenterClickListener(bean));
            ((VideoViewHolder) holder).msgText.setOnClickListener(new UserCenterClickListener(bean));

            // Role "3" hides the school line. This runs after the emptiness check above and
            // overrides it, so any other role shows msgText even when its text is empty. getRole
            // must not return null.
            if (bean.getRole().equals("3")) {
                ((VideoViewHolder) holder).msgText.setVisibility(View.GONE);
            } else {
                ((VideoViewHolder) holder).msgText.setVisibility(View.VISIBLE);
            }
            ((VideoViewHolder) holder).attentionText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unlike witter rows, the post is not marked hasManualAttention here; the host
                    // alone reacts to the tap.
                    if (UserSession.redirectByLoginState(context)) return;
                    if (attentionListener != null) {
                        attentionListener.onAttentionClick(position);
                    }
                }
            });

            ((VideoViewHolder) holder).commentList.setDatas(bean.getCommentsList());
            ((VideoViewHolder) holder).praiseListView.setPraises(bean.getFavorsList());
            ((VideoViewHolder) holder).commentArrow.setVisibility((bean.getCommentsList().size() == 0 && bean.getFavorsList().size() == 0) ? View.GONE : View.VISIBLE);
            ((VideoViewHolder) holder).commentLayout.setVisibility((bean.getCommentsList().size() == 0 && bean.getFavorsList().size() == 0) ? View.GONE : View.VISIBLE);
            ((VideoViewHolder) holder).commentLine.setVisibility((bean.getCommentsList().size() == 0 || bean.getFavorsList().size() == 0) ? View.GONE : View.VISIBLE);
            ((VideoViewHolder) holder).commentList.setOnItemClickListener(new CommentItemClickListener(bean, position));
            ((VideoViewHolder) holder).commentList.setOnMoreCommentClickListener(new CommentView.OnMoreCommentClickListener() {
                @Override
                public void onMoreClick() {
                    if (UserSession.redirectByLoginState(context)) return;
                    if (itemListener != null) itemListener.onMoreCommentsClick(position);
                }
            });

            // Uses the id cached in the constructor, as in witter rows.
            if (currentUserId.equals(bean.getUserId())) {
                ((VideoViewHolder) holder).deleteIcon.setVisibility(View.VISIBLE);
            } else {
                ((VideoViewHolder) holder).deleteIcon.setVisibility(View.GONE);
            }
            // Same publish-state handling as witter rows, plus state 3, which hides both icons.
            // PublishClickListener sets state 3 just before it triggers a rebind, so a video row
            // shows neither icon after a resend tap.
            if (StringUtils.isNotEmpty(bean.getDynamicUUID())) {
                if (bean.getPublishState() == -1) {
                    ((VideoViewHolder) holder).deleteIcon.setVisibility(View.GONE);
                    ((VideoViewHolder) holder).resendText.setVisibility(View.VISIBLE);
                    ((VideoViewHolder) holder).resendText.setOnClickListener(new PublishClickListener(position));
                } else if (bean.getPublishState() == 1) {
                    ((VideoViewHolder) holder).deleteIcon.setVisibility(View.GONE);
                    ((VideoViewHolder) holder).resendText.setVisibility(View.GONE);
                } else if (bean.getPublishState() == 2) {
                    ((VideoViewHolder) holder).deleteIcon.setVisibility(View.VISIBLE);
                    ((VideoViewHolder) holder).resendText.setVisibility(View.GONE);
                } else if (bean.getPublishState() == 3) {
                    ((VideoViewHolder) holder).deleteIcon.setVisibility(View.GONE);
                    ((VideoViewHolder) holder).resendText.setVisibility(View.GONE);
                }
            }
            ((VideoViewHolder) holder).deleteIcon.setOnClickListener(new ItemActionClickListener(position));

            // A non-empty subType is shown as the address line, as in witter rows.
            if (StringUtils.isEmpty(bean.getSubType())) {
                ((VideoViewHolder) holder).addressText.setVisibility(View.GONE);
            } else {
                ((VideoViewHolder) holder).addressText.setVisibility(View.VISIBLE);
                ((VideoViewHolder) holder).addressText.setText(bean.getSubType());
            }
            ((VideoViewHolder) holder).picLayout.setVisibility(View.VISIBLE);
            // The cover is bound only when imgUrlZip holds exactly one entry. picLayout is made
            // visible for every video row before this check.
            if (imageUrls.length == 1) { // 单图
                ((VideoViewHolder) holder).image0.setVisibility(View.VISIBLE);
                ((VideoViewHolder) holder).image0.setImageResource(R.drawable.loading);

                // Also expects "width*height". A null size makes split throw, and the catch turns
                // that into the empty-array fallback.
                String[] sizes;
                try {
                    sizes = bean.getSize().split("\\*");
                } catch (Exception e) {
                    sizes = new String[]{};
                }
                ViewGroup.LayoutParams lp = ((VideoViewHolder) holder).image0.getLayoutParams();
                // Video covers use fixed boxes: landscape 226 x 128 dp, portrait or square 157 x
                // 226 dp, unknown size 226 x 128 dp. "1920*1080" gets 226 x 128 and "1080*1920"
                // gets 157 x 226. A value with a second asterisk, such as "1*2*3", splits into
                // three parts and takes the fallback.
                if (sizes.length == 2) {
                    double width = Double.parseDouble(sizes[0]);
                    double height = Double.parseDouble(sizes[1]);
                    if (width > height) {
                        lp.width = DensityUtils.dp2px(context, 226);
                        lp.height = DensityUtils.dp2px(context, 128);
                    } else {
                        lp.width = DensityUtils.dp2px(context, 157);
                        lp.height = DensityUtils.dp2px(context, 226);
                    }
                } else {
                    lp.width = DensityUtils.dp2px(context, 226);
                    lp.height = DensityUtils.dp2px(context, 128);
                }

                ((VideoViewHolder) holder).image0.setLayoutParams(lp);
                // Takes the first comma entry, which in this single-entry branch is the whole
                // string.
                ImageLoader2.loadImage(context, bean.getImgUrlZip().split(",")[0], ((VideoViewHolder) holder).image0);
                ((VideoViewHolder) holder).playIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The play icon only shows a toast with the voice_hint text. Playback is
                        // not started from this adapter.
                        ToastUtils.showToast(context, context.getString(R.string.voice_hint));
                    }
                });
            }
            ((VideoViewHolder) holder).commentCountText.setText(bean.getCommentsList().size() == 0 ? "" : (bean.getCommentsList().size() + ""));
            ((VideoViewHolder) holder).praiseCountText.setText(bean.getFavorsList().size() == 0 ? "" : (bean.getFavorsList().size() + ""));

            ((VideoViewHolder) holder).commentCountText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommentClickEvent commentClickEvent = new CommentClickEvent();
                    CommentBean comment = new CommentBean();
                    comment.setValue();
                    commentClickEvent.setCommentBean(comment);
                    commentClickEvent.setClickItemPosition(position);
                    if (commentListener != null) commentListener.onCommentAction(commentClickEvent);
                }
            });
            ((VideoViewHolder) holder).praiseCountText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    long currentTime = System.currentTimeMillis();
                    if (currentTime - lastClickTime < PRAISE_CLICK_INTERVAL) {
                        lastClickTime = currentTime;
                        return;
                    }
                    if (itemListener != null) itemListener.onFavorClick(position, bean);
                    lastClickTime = currentTime;
                }
            });

            Drawable praiseIcon = null;
            if (bean.getFavorState().equals("0")) {
                praiseIcon = ContextCompat.getDrawable(context, R.mipmap.ic_home_like);
            } else {
                praiseIcon = ContextCompat.getDrawable(context, R.mipmap.ic_home_like_pre);
            }
            praiseIcon.setBounds(0, 0, praiseIcon.getMinimumWidth(), praiseIcon.getMinimumHeight());
            ((VideoViewHolder) holder).praiseCountText.setCompoundDrawables(praiseIcon, null, null, null);

        } else if (holder instanceof ArticleViewHolder) {
            ((ArticleViewHolder) holder).labelView.setVisibility(View.GONE);
            ((ArticleViewHolder) holder).avatarImage.setImageAndVip(bean.getPortrait(), "");
            ((ArticleViewHolder) holder).nameText.setText(bean.getNickName());
            ((ArticleViewHolder) holder).flagImage.setVisibility(StringUtils.isEmpty(bean.getFlagCode()) ? View.INVISIBLE : View.VISIBLE);
            ImageLoader2.loadImage(context, ParamsUtils.getCountryFlagResId(bean.getFlagCode()), ((ArticleViewHolder) holder).flagImage);
            ((ArticleViewHolder) holder).msgText.setText("");
            if (StringUtils.isNotEmpty(bean.getSchool())) {
                ((ArticleViewHolder) holder).msgText.append(bean.getSchool());
            }
            if (StringUtils.isNotEmpty(((ArticleViewHolder) holder).msgText.getText().toString()) && StringUtils.isNotEmpty(bean.getSpecialty())) {
                ((ArticleViewHolder) holder).msgText.append(" | " + bean.getSpecialty());
            }
            ((ArticleViewHolder) holder).msgText.setVisibility(StringUtils.isEmpty(((ArticleViewHolder) holder).msgText.getText().toString()) ? View.GONE : View.VISIBLE);
            ((ArticleViewHolder) holder).tipsText.setText(TimeUtils.formatTime(bean.getTimestamp()));

            // Same follow-button rule as video rows: only followState "0" leaves the button
            // visible.
            if (bean.getFollowState().equals("0")) {
                ((ArticleViewHolder) holder).attentionText.setText(context.getString(R.string.attention));
                ((ArticleViewHolder) holder).attentionText.setTextColor(ContextCompat.getColor(context, R.color.assist_66));
                ((ArticleViewHolder) holder).attentionText.setBackgroundResource(R.drawable.bg_common_unattention);
                ((ArticleViewHolder) holder).attentionText.setVisibility(View.VISIBLE);
            } else {
                ((ArticleViewHolder) holder).attentionText.setText(context.getString(R.string.attentionEd));
                ((ArticleViewHolder) holder).attentionText.setBackgroundResource(R.drawable.bg_common_attentioned);
                ((ArticleViewHolder) holder).attentionText.setTextColor(ContextCompat.getColor(context, R.color.assist_66));
                ((ArticleViewHolder) holder).attentionText.setVisibility(View.GONE);
            }

            ((ArticleViewHolder) holder).avatarImage.setOnClickListener(new UserCenterClickListener(bean));
            ((ArticleViewHolder) holder).nameText.setOnClickListener(new UserCenterClickListener(bean));
            ((ArticleViewHolder) holder).msgText.setOnClickListener(new UserCenterClickListener(bean));

            // As in video rows, role "3" hides msgText, and any other role forces it visible after
            // the emptiness check.
            if (bean.getRole().equals("3")) {
                ((ArticleViewHolder) holder).msgText.setVisibility(View.GONE);
            } else {
                ((ArticleViewHolder) holder).msgText.setVisibility(View.VISIBLE);
            }
            ((ArticleViewHolder) holder).attentionText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (UserSession.redirectByLoginState(context)) return;
                    if (attentionListener != null) {
                        attentionListener.onAttentionClick(position);
                    }
                }
            });
            ((ArticleViewHolder) holder).commentList.setDatas(bean.getCommentsList());
            ((ArticleViewHolder) holder).praiseListView.setPraises(bean.getFavorsList());
            ((ArticleViewHolder) holder).commentArrow.setVisibility((bean.getCommentsList().size() == 0 && bean.getFavorsList().size() == 0) ? View.GONE : View.VISIBLE);
            ((ArticleViewHolder) holder).commentLayout.setVisibility((bean.getCommentsList().size() == 0 && bean.getFavorsList().size() == 0) ? View.GONE : View.VISIBLE);
            ((ArticleViewHolder) holder).commentLine.setVisibility((bean.getCommentsList().size() == 0 || bean.getFavorsList().size() == 0) ? View.GONE : View.VISIBLE);
            ((ArticleViewHolder) holder).commentList.setOnItemClickListener(new CommentItemClickListener(bean, position));
            ((ArticleViewHolder) holder).commentList.setOnMoreCommentClickListener(new CommentView.OnMoreCommentClickListener() {
                @Override
                public void onMoreClick() {
                    if (UserSession.redirectByLoginState(context)) return;
                    if (itemListener != null) itemListener.onMoreCommentsClick(position);
                }
            });

            // Reads the session id at bind time, like outdoor rows, not the cached currentUserId.
            if (UserSession.getUserId(context).equals(bean.getUserId())) {
                ((ArticleViewHolder) holder).deleteIcon.setVisibility(View.VISIBLE);
            } else {
                ((ArticleViewHolder) holder).deleteIcon.setVisibility(View.GONE);
            }

            ((ArticleViewHolder) holder).summaryText.setText(bean.getContent());
            ((ArticleViewHolder) holder).summaryText.setVisibility(StringUtils.isEmpty(bean.getContent()) ? View.GONE : View.VISIBLE);
            ((ArticleViewHolder) holder).titleText.setText(bean.getDesc());
            // The thumbnail is the whole imgUrlZip string, not a split entry. Content goes to
            // summaryText and desc to titleText just above.
            ImageLoader2.loadImage(context, bean.getImgUrlZip(), ((ArticleViewHolder) holder).articleImage);

            // Same four-state icon handling as video rows, applied only when the post has a local
            // publish id.
            if (StringUtils.isNotEmpty(bean.getDynamicUUID())) {
                if (bean.getPublishState() == -1) {
                    ((ArticleViewHolder) holder).deleteIcon.setVisibility(View.GONE);
                    ((ArticleViewHolder) holder).resendText.setVisibility(View.VISIBLE);
                    ((ArticleViewHolder) holder).resendText.setOnClickListener(new PublishClickListener(position));
                } else if (bean.getPublishState() == 1) {
                    ((ArticleViewHolder) holder).deleteIcon.setVisibility(View.GONE);
                    ((ArticleViewHolder) holder).resendText.setVisibility(View.GONE);
                } else if (bean.getPublishState() == 2) {
                    ((ArticleViewHolder) holder).deleteIcon.setVisibility(View.VISIBLE);
                    ((ArticleViewHolder) holder).resendText.setVisibility(View.GONE);
                } else if (bean.getPublishState() == 3) {
                    ((ArticleViewHolder) holder).deleteIcon.setVisibility(View.GONE);
                    ((ArticleViewHolder) holder).resendText.setVisibility(View.GONE);
                }
            }
            ((ArticleViewHolder) holder).deleteIcon.setOnClickListener(new ItemActionClickListener(position));
            ((ArticleViewHolder) holder).commentList.setOnItemClickListener(new CommentItemClickListener(bean, position));

            ((ArticleViewHolder) holder).stateLabel.setOtherState(bean.getIndustryTag());
            ((ArticleViewHolder) holder).commentCountText.setText(bean.getCommentsList().size() == 0 ? "" : (bean.getCommentsList().size() + ""));
            ((ArticleViewHolder) holder).praiseCountText.setText(bean.getFavorsList().size() == 0 ? "" : (bean.getFavorsList().size() + ""));

            ((ArticleViewHolder) holder).commentCountText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommentClickEvent commentClickEvent = new CommentClickEvent();
                    CommentBean comment = new CommentBean();
                    comment.setValue();
                    commentClickEvent.setCommentBean(comment);
                    commentClickEvent.setClickItemPosition(position);
                    if (commentListener != null) commentListener.onCommentAction(commentClickEvent);
                }
            });
            ((ArticleViewHolder) holder).praiseCountText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    long currentTime = System.currentTimeMillis();
                    if (currentTime - lastClickTime < PRAISE_CLICK_INTERVAL) {
                        lastClickTime = currentTime;
                        return;
                    }
                    if (itemListener != null) itemListener.onFavorClick(position, bean);
                    lastClickTime = currentTime;
                }
            });


            Drawable praiseIcon = null;
            if (bean.getFavorState().equals("0")) {
                praiseIcon = ContextCompat.getDrawable(context, R.mipmap.ic_home_like);
            } else {
                praiseIcon = ContextCompat.getDrawable(context, R.mipmap.ic_home_like_pre);
            }
            praiseIcon.setBounds(0, 0, praiseIcon.getMinimumWidth(), praiseIcon.getMinimumHeight());
            ((ArticleViewHolder) holder).praiseCountText.setCompoundDrawables(praiseIcon, null, null, null);
            ((ArticleViewHolder) holder).imgLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Types 8 and 10 open the shared web view with share data, and type 10 also
                    // passes its content as SHARE_CONTENT. Type 9 opens the news view with extId
                    // as NEWS_ID. Only types 8, 9 and 10 produce this holder, so there is no other
                    // case.
                    if (bean.getType().equals("8") || bean.getType().equals("10")) {
                        Intent intent = new Intent(context, CommonWebViewWithShareActivity.class);
                        // The same bean fields feed the web page and its share data: url, desc as
                        // the title, xid as COMMON_ID, the raw type string and the imgUrlZip
                        // thumbnail.
                        intent.putExtra("EXTRA_URL", bean.getUrl());
                        intent.putExtra("SHARE_TITLE", bean.getDesc());
                        if (bean.getType().equals("10"))
                            intent.putExtra("SHARE_CONTENT", bean.getContent());
                        intent.putExtra("COMMON_ID", bean.getXid());
                        intent.putExtra("COMMON_TYPE", bean.getType());
                        intent.putExtra("SHARE_IMG", bean.getImgUrlZip());
                        context.startActivity(intent);
                    } else if (bean.getType().equals("9")) {
                        // The news view gets only the page URL and extId.
                        Intent intent = new Intent(context, NewsWebViewActivity.class);
                        intent.putExtra("URL", bean.getUrl());
                        intent.putExtra("NEWS_ID", bean.getExtId());
                        context.startActivity(intent);
                    }
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every value getItemViewType can return has a case here, so a holder is always created
        // for those values. The three outdoor types share item_outdoor, and the three article
        // types share item_article.
        RecyclerView.ViewHolder holder = null;
        View view;
        switch (viewType) {
            case TYPE_OUTDOOR_TEXT:
            case TYPE_OUTDOOR_PIC:
            case TYPE_OUTDOOR_PIC_TEXT:
                // Inflated with attachToRoot false, so the layout params come from the
                // RecyclerView while the RecyclerView attaches the view itself.
                view = LayoutInflater.from(context).inflate(R.layout.item_outdoor, parent, false);
                holder = new OutdoorViewHolder(view);
                break;
            case TYPE_WITTER:
                view = LayoutInflater.from(context).inflate(R.layout.item_witter, parent, false);
                holder = new WitterViewHolder(view);
                break;
            case TYPE_MILIEU_VIDEO:
                view = LayoutInflater.from(context).inflate(R.layout.item_milieu_video, parent, false);
                holder = new VideoViewHolder(view);
                break;
            case TYPE_ARTICLE_PLAIN:
            case TYPE_ARTICLE_NEWS:
            case TYPE_ARTICLE_WEB:
                view = LayoutInflater.from(context).inflate(R.layout.item_article, parent, false);
                holder = new ArticleViewHolder(view);
                break;
            // Blank rows are inflated and then left as they are, because onBindViewHolder has no
            // branch for BlankViewHolder.
            case TYPE_BLANK:
                view = LayoutInflater.from(context).inflate(R.layout.item_blank, parent, false);
                holder = new BlankViewHolder(view);
                break;
        }
        return holder;
    }

    /**
     * Holds the views of item_witter, looked up once per holder. The casts must match that
     * layout's view classes. picLayout is a LinearLayout here, while VideoViewHolder casts the
     * same id to a FrameLayout from its own layout.
     */
    class WitterViewHolder extends RecyclerView.ViewHolder {
        private ImageView commentArrow, flagImage;
        private LinearLayout commentLayout, picLayout;
        private View commentLine;
        private CircleUserImageListView praiseListView;
        private TextView commentCountText, praiseCountText;
        private UserStateLabelView stateLabel;
        private ImageView topImage;
        private CommonUserImageView avatarImage;
        private TextView nameText;
        private AnimExpandableTextView contentText;
        private TextView attentionText;
        private TextView msgText;
        private TextView tipsText;
        private CommentView commentList;
        private TextView deleteIcon;

        private TextView resendText;
        private TextView addressText;

        /**
         * image0 serves a single picture, imageGrid two or more. onBindViewHolder shows one and
         * hides the other whenever there is at least one picture.
         */
        private ImageView image0;
        private NineGridlayout imageGrid;


        public WitterViewHolder(View itemView) {
            super(itemView);
            commentArrow = (ImageView) itemView.findViewById(R.id.comment_arrow);
            commentLayout = (LinearLayout) itemView.findViewById(R.id.comment_layout);
            commentLine = itemView.findViewById(R.id.comment_line);
            praiseListView = (CircleUserImageListView) itemView.findViewById(R.id.praise_list_view);
            commentCountText = (TextView) itemView.findViewById(R.id.comment_tv);
            praiseCountText = (TextView) itemView.findViewById(R.id.praise_tv);
            stateLabel = (UserStateLabelView) itemView.findViewById(R.id.abb_tv);
            topImage = (ImageView) itemView.findViewById(R.id.top_img);
            avatarImage = (CommonUserImageView) itemView.findViewById(R.id.img);
            nameText = (TextView) itemView.findViewById(R.id.name_tv);
            contentText = (AnimExpandableTextView) itemView.findViewById(R.id.content_tv);
            attentionText = (TextView) itemView.findViewById(R.id.attention_tv);
            msgText = (TextView) itemView.findViewById(R.id.msg_tv);
            tipsText = (TextView) itemView.findViewById(R.id.tips_tv);
            commentList = (CommentView) itemView.findViewById(R.id.comment_list);
            deleteIcon = (TextView) itemView.findViewById(R.id.ic_delete);
            resendText = (TextView) itemView.findViewById(R.id.re_send_tv);
            addressText = (TextView) itemView.findViewById(R.id.address_tv);
            picLayout = (LinearLayout) itemView.findViewById(R.id.pic_layout);
            image0 = (ImageView) itemView.findViewById(R.id.img_0);
            imageGrid = (NineGridlayout) itemView.findViewById(R.id.img_rv);
            flagImage = (ImageView) itemView.findViewById(R.id.flag_img);

        }
    }

    /**
     * Holds the views of item_milieu_video. image0 and playIcon make up the cover, and there is no
     * grid because at most one cover is bound.
     */
    class VideoViewHolder extends RecyclerView.ViewHolder {
        private ImageView commentArrow, playIcon;
        private FrameLayout picLayout;
        private LinearLayout commentLayout;
        private View commentLine;
        private CircleUserImageListView praiseListView;
        private TextView commentCountText, praiseCountText;
        private ImageView flagImage;

        private UserStateLabelView stateLabel;
        private UserLabelView labelView;
        private CommonUserImageView avatarImage;
        private TextView nameText;
        private AnimExpandableTextView contentText;
        private TextView attentionText;
        private TextView msgText;
        private TextView tipsText;
        private CommentView commentList;
        private TextView deleteIcon;

        private TextView resendText;
        private TextView addressText;

        /**
         * Sized and loaded only when the post has exactly one image entry.
         */
        private ImageView image0;


        public VideoViewHolder(View itemView) {
            super(itemView);
            commentArrow = (ImageView) itemView.findViewById(R.id.comment_arrow);
            commentLayout = (LinearLayout) itemView.findViewById(R.id.comment_layout);
            commentLine = itemView.findViewById(R.id.comment_line);
            praiseListView = (CircleUserImageListView) itemView.findViewById(R.id.praise_list_view);
            commentCountText = (TextView) itemView.findViewById(R.id.comment_tv);
            praiseCountText = (TextView) itemView.findViewById(R.id.praise_tv);

            stateLabel = (UserStateLabelView) itemView.findViewById(R.id.abb_tv);
            // Set GONE on every bind and not filled by this adapter.
            labelView = (UserLabelView) itemView.findViewById(R.id.label_views);
            avatarImage = (CommonUserImageView) itemView.findViewById(R.id.img);
            nameText = (TextView) itemView.findViewById(R.id.name_tv);
            contentText = (AnimExpandableTextView) itemView.findViewById(R.id.content_tv);
            attentionText = (TextView) itemView.findViewById(R.id.attention_tv);
            msgText = (TextView) itemView.findViewById(R.id.msg_tv);
            tipsText = (TextView) itemView.findViewById(R.id.tips_tv);
            commentList = (CommentView) itemView.findViewById(R.id.comment_list);
            deleteIcon = (TextView) itemView.findViewById(R.id.ic_delete);
            resendText = (TextView) itemView.findViewById(R.id.re_send_tv);
            addressText = (TextView) itemView.findViewById(R.id.address_tv);
            playIcon = (ImageView) itemView.findViewById(R.id.play_video_iv);
            picLayout = (FrameLayout) itemView.findViewById(R.id.pic_layout);
            image0 = (ImageView) itemView.findViewById(R.id.img_0);
            flagImage = (ImageView) itemView.findViewById(R.id.flag_img);
        }
    }

    /**
     * Holds item_article views. summaryText is looked up by title_tv and gets the post content,
     * while titleText is article_title_tv and gets desc. Renaming either id in the layout breaks
     * this mapping.
     */
    class ArticleViewHolder extends RecyclerView.ViewHolder {
        private ImageView commentArrow, articleImage, flagImage;
        private LinearLayout commentLayout, imgLayout;
        private View commentLine;
        private CircleUserImageListView praiseListView;
        private TextView commentCountText, praiseCountText;
        private UserStateLabelView stateLabel;
        private EmojiconTextView titleText;
        private UserLabelView labelView;
        private CommonUserImageView avatarImage;
        private TextView nameText;
        private TextView attentionText;
        private TextView msgText;
        private TextView tipsText;
        private CommentView commentList;
        private TextView deleteIcon;
        /**
         * An AnimExpandableTextView like the other rows' content views; it is hidden when the
         * content is empty.
         */
        private AnimExpandableTextView summaryText;

        private TextView resendText;


        public ArticleViewHolder(View itemView) {
            super(itemView);
            commentArrow = (ImageView) itemView.findViewById(R.id.comment_arrow);
            commentLayout = (LinearLayout) itemView.findViewById(R.id.comment_layout);
            commentLine = itemView.findViewById(R.id.comment_line);
            praiseListView = (CircleUserImageListView) itemView.findViewById(R.id.praise_list_view);
            commentCountText = (TextView) itemView.findViewById(R.id.comment_tv);
            praiseCountText = (TextView) itemView.findViewById(R.id.praise_tv);
            stateLabel = (UserStateLabelView) itemView.findViewById(R.id.abb_tv);
            // The whole thumbnail area is the tap target that opens the article page.
            imgLayout = (LinearLayout) itemView.findViewById(R.id.img_layout);
            resendText = (TextView) itemView.findViewById(R.id.re_send_tv);
            deleteIcon = (TextView) itemView.findViewById(R.id.ic_delete);
            // An EmojiconTextView, which shows desc as the article title.
            titleText = (EmojiconTextView) itemView.findViewById(R.id.article_title_tv);
            articleImage = (ImageView) itemView.findViewById(R.id.article_img);
            labelView = (UserLabelView) itemView.findViewById(R.id.label_views);
            summaryText = (AnimExpandableTextView) itemView.findViewById(R.id.title_tv);

            attentionText = (TextView) itemView.findViewById(R.id.attention_tv);
            avatarImage = (CommonUserImageView) itemView.findViewById(R.id.img);
            nameText = (TextView) itemView.findViewById(R.id.name_tv);
            msgText = (TextView) itemView.findViewById(R.id.msg_tv);
            tipsText = (TextView) itemView.findViewById(R.id.tips_tv);
            commentList = (CommentView) itemView.findViewById(R.id.comment_list);
            flagImage = (ImageView) itemView.findViewById(R.id.flag_img);
        }
    }

    /**
     * Holds item_outdoor views. It has no resend, follow or address views, since outdoor rows skip
     * publish state and following.
     */
    class OutdoorViewHolder extends RecyclerView.ViewHolder {
        private ImageView commentArrow, flagImage;
        private LinearLayout commentLayout;
        private View commentLine;
        private CircleUserImageListView praiseListView;
        private TextView commentCountText, praiseCountText;
        private UserStateLabelView stateLabel;
        private TextView deleteIcon;
        private CommonUserImageView avatarImage;
        private TextView nameText;
        private TextView msgText;
        private AnimExpandableTextView titleText;
        private AnimExpandableTextView contentText;
        /**
         * The single outdoor picture; a tap on it opens LiveDetailActivity.
         */
        private RoundedImageView pictureImage;
        private TextView tipsText;
        private CommentView commentList;

        public OutdoorViewHolder(View itemView) {
            super(itemView);
            commentArrow = (ImageView) itemView.findViewById(R.id.comment_arrow);
            commentLayout = (LinearLayout) itemView.findViewById(R.id.comment_layout);
            commentLine = itemView.findViewById(R.id.comment_line);
            praiseListView = (CircleUserImageListView) itemView.findViewById(R.id.praise_list_view);
            commentCountText = (TextView) itemView.findViewById(R.id.comment_tv);
            praiseCountText = (TextView) itemView.findViewById(R.id.praise_tv);
            stateLabel = (UserStateLabelView) itemView.findViewById(R.id.abb_tv);
            deleteIcon = (TextView) itemView.findViewById(R.id.ic_delete);
            avatarImage = (CommonUserImageView) itemView.findViewById(R.id.img);
            nameText = (TextView) itemView.findViewById(R.id.name_tv);
            msgText = (TextView) itemView.findViewById(R.id.msg_tv);
            titleText = (AnimExpandableTextView) itemView.findViewById(R.id.title_tv);
            contentText = (AnimExpandableTextView) itemView.findViewById(R.id.content_tv);
            pictureImage = (RoundedImageView) itemView.findViewById(R.id.outdoor_img);
            tipsText = (TextView) itemView.findViewById(R.id.tips_tv);
            commentList = (CommentView) itemView.findViewById(R.id.comment_list);
            flagImage = (ImageView) itemView.findViewById(R.id.flag_img);
        }
    }

    /**
     * Handles taps on one comment in a row's CommentView. The post and row position are fixed at
     * bind time, and the comment index arrives with each tap.
     */
    private class CommentItemClickListener implements CommentView.OnItemClickListener {
        private MilieuBean milieuBean;
        private int position;

        public CommentItemClickListener(MilieuBean milieuBean, int itemPosition) {
            this.milieuBean = milieuBean;
            this.position = itemPosition;
        }

        /**
         * Branches on who wrote the comment: the user's own comments offer deletion, and other
         * users' comments go to commentListener as a reply target.
         */
        @Override
        public void onItemClick(final int commentPosition) {
            // commentPosition indexes the post's current comment list. The comment's userId must
            // not be null, because equals is called on it.
            final CommentBean comment = milieuBean.getCommentsList().get(commentPosition);
            if (comment.getUserId().equals(UserSession.getUserId(context))) {
                showDeleteDialog(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The request sends the tapped comment's commentId, a fixed type "5", and
                        // userId set to the post author's id, not the commenter's.
                        CommonMap map = new CommonMap(context);
                        map.put("commentId", comment.getCommentId());
                        map.put("type", "5");
                        map.put("userId", milieuBean.getUserId());
                        // postRequest receives the CommonMap built above and returns the result
                        // through this callback, which needs milieuBean and the captured indexes
                        // to remove the comment.
                        HttpUtils.postRequest(context, ApiUrls.DELETE_COMMENT, map, new StringCallback() {
                            public void handleResponse(boolean isFromCache, String body, Request request, @Nullable Response response) {
                                // Only a non-empty body whose parsed event is "0000" counts as
                                // success. The comment is then removed at the index captured at
                                // tap time and the row is rebound. Any other body leaves the list
                                // unchanged, with no message to the user.
                                if (!StringUtils.isEmpty(body)) {
                                    CommonConfirmBean info = JSONHelper.getObject(body, CommonConfirmBean.class);
                                    if (info != null && info.getEvent().equals("0000")) {
                                        milieuBean.getCommentsList().remove(commentPosition);
                                        MilieuAdapter3.this.notifyItemChanged(position);
                                    }
                                }
                            }

                            @Override
                            public void onResponse(boolean isFromCache, String body, Request request, @Nullable Response response) {
                                // Passes through the cached flag and the body.
                                handleResponse(isFromCache, body, request, response);
                            }
                        });
                        // The dialog closes right after the request is sent, before any response
                        // arrives. The removal happens later, in the callback.
                        deleteDialog.dismiss();
                    }
                });
            } else {
                // This event carries the row and comment positions, the comment itself, and
                // clickCommentItem set to true, which sets it apart from the count-button event.
                CommentClickEvent commentClickEvent = new CommentClickEvent();
                commentClickEvent.setClickItemPosition(position);
                commentClickEvent.setClickCommentPosition(commentPosition);
                commentClickEvent.setCommentBean(comment);
                commentClickEvent.setClickCommentItem(true);
                if (commentListener != null) commentListener.onCommentAction(commentClickEvent);
            }
        }
    }

    /**
     * Forwards delete-icon taps with the position captured at bind time. The host decides what
     * deletion means and updates the list.
     */
    private class ItemActionClickListener implements View.OnClickListener {
        private int position;

        public ItemActionClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (itemListener != null) itemListener.onDeleteClick(position);
        }
    }

    /**
     * Handles a resend tap. It rebuilds a DynamicPublishBean from the failed post, marks the list
     * entry as state 3 and rebinds the row. It then hands the bean to DynamicPublishService and
     * also posts the same bean object on the default EventBus.
     */
    private class PublishClickListener implements View.OnClickListener {
        private int position;

        public PublishClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Hides the tapped resend button straight away, before the rebind, so it cannot take a
            // second tap in between.
            v.setVisibility(View.GONE);
            MilieuBean bean = milieuList.get(position);
            DynamicPublishBean publishBean = new DynamicPublishBean();
            publishBean.setDynamicUUID(bean.getDynamicUUID());
            publishBean.setContent(bean.getContent());
            // Empty or null coordinates become "". lcoationDtl and location are joined with "", so
            // a null value turns into the text "null".
            publishBean.setLongitude(TextUtils.isEmpty(bean.getLongitude()) ? "" : bean.getLongitude());
            publishBean.setLatitude(TextUtils.isEmpty(bean.getLatitude()) ? "" : bean.getLatitude());
            publishBean.setLcoationDtl(bean.getLcoationDtl() + "");
            publishBean.setLocation(bean.getLocation() + "");
            publishBean.setSize(bean.getSize());
            // Starting values for a new attempt: not running, not successful, publish state 3,
            // sendCount 0. dynamicsId carries the post's xid.
            publishBean.setRunning(false);
            publishBean.setSuccess(false);
            publishBean.setPublishState(3);
            publishBean.setDynamicsId(bean.getXid());
            publishBean.setType(bean.getType());
            publishBean.setSendCount(0);
            // Sets the size again in string form; a null size becomes the text "null".
            publishBean.setSize(bean.getSize() + "");
            // The payload depends on the type. Video ("6") sets the cover and video paths. Witter
            // ("5") turns each comma entry of imgUrl into an ImageItem. Articles 8, 9 and 10 copy
            // the article content, thumbnail, title and URL. Other types send only the common
            // fields.
            if (bean.getType().equals("6")) {
                publishBean.setLocalCoverPath(bean.getImgUrlZip());
                publishBean.setLocalCoverPath(bean.getImgUrl());
                publishBean.setLocalVideoPath(bean.getVideoUrl());
            } else if (bean.getType().equals("5")) {
                if (StringUtils.isNotEmpty(bean.getImgUrl())) {
                    ArrayList<ImageItem> listImage = new ArrayList<>();
                    // For example, imgUrl "p1.jpg,p2.jpg" becomes two ImageItems with those paths,
                    // in order. An empty imgUrl skips this, and no image list is set.
                    String[] imagePaths = bean.getImgUrl().split(",");
                    for (int i = 0; i < imagePaths.length; i++) {
                        ImageItem imageItem = new ImageItem();
                        imageItem.path = imagePaths[i];
                        listImage.add(imageItem);
                    }
                    publishBean.setSelectedImageList(listImage);
                }
            } else if (bean.getType().equals("8")) {
                // For type 8, the bean's desc field carries articleContent, while title comes from
                // the post's desc.
                publishBean.setDesc(bean.getArticleContent());
                publishBean.setArticleThumbnail(bean.getImgUrlZip());
                publishBean.setUrl(bean.getUrl());
                publishBean.setTitle(bean.getDesc());
            } else if (bean.getType().equals("9")) {
                publishBean.setDesc(bean.getArticleContent());
                publishBean.setArticleThumbnail(bean.getImgUrlZip());
                publishBean.setTitle(bean.getDesc());
                publishBean.setExtId(bean.getXid());
                publishBean.setUrl(bean.getUrl());
            } else if (bean.getType().equals("10")) {
                publishBean.setDesc(bean.getArticleContent());
                publishBean.setArticleThumbnail(bean.getImgUrlZip());
                publishBean.setTitle(bean.getDesc());
                publishBean.setUrl(bean.getUrl());
                // Type 10 takes extId from the author's userId, whereas type 9 above takes it from
                // xid.
                publishBean.setExtId(bean.getUserId());
            }
            // State 3 is written before the rebind, so the video and article branches hide both
            // delete and resend. Witter rows have no case for 3 and show the icons from the
            // ownership check.
            milieuList.get(position).setPublishState(3);
            MilieuAdapter3.this.notifyItemChanged(position);
            // The service gets the bean under the key publish_bean.
            Intent serviceIntent = new Intent(context, DynamicPublishService.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("publish_bean", publishBean);
            serviceIntent.putExtras(bundle);
            context.startService(serviceIntent);
            // EventBus subscribers receive the same bean instance that this method built.
            EventBus.getDefault().post(publishBean);
        }
    }

    /**
     * Opens the author's profile. One instance is created per bound view, each holding the bean
     * from bind time.
     */
    private class UserCenterClickListener implements View.OnClickListener {
        private MilieuBean milieuBean;

        public UserCenterClickListener(MilieuBean milieuBean) {
            this.milieuBean = milieuBean;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(context, UserCenterPagerActivity.class);
            Bundle bundle = new Bundle();
            // The profile gets the author's id as other_user_id and the post's xid as x_id.
            bundle.putString("other_user_id", milieuBean.getUserId());
            bundle.putString("x_id", milieuBean.getXid());
            intent.putExtras(bundle);
            context.startActivity(intent);
        }
    }

    /**
     * Implemented by the host. It gets the adapter position of the post whose follow button was
     * tapped, and only after the login check passes.
     */
    public interface AttentionListener {
        void onAttentionClick(int position);
    }

    /**
     * Gets both kinds of comment event: a count-button tap with only the row position and a new
     * CommentBean, or a tap on another user's comment with row, comment index, that comment and
     * clickCommentItem set to true.
     */
    public interface CommentEventListener {
        void onCommentAction(CommentClickEvent commentClickEvent);
    }

}
