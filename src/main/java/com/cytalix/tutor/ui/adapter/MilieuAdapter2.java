/*
 * Binds a list of MilieuBean feed entries to a RecyclerView. Each entry's type string picks one of
 * four row layouts (outdoor, witter, video, article) or one of two spacer rows. Binding fills in
 * avatar, name, school and specialty line, comment and praise lists, and the counters, then wires
 * the taps. Most user actions go to the listeners set through the setters, while profile, detail
 * and web pages are opened directly with intents. Comment deletion and publish retry are handled
 * inside the adapter: each changes an entry in milieus and then calls notifyItemChanged so the row
 * rebinds from the changed data.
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
import android.util.SparseBooleanArray;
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

/**
 * Extends the raw RecyclerView.Adapter, so onBindViewHolder receives a plain ViewHolder. Each
 * branch there tests the holder with instanceof and casts it on every access.
 */
public class MilieuAdapter2 extends RecyclerView.Adapter {

    /**
     * Used to inflate rows and dialogs, resolve drawables, colours and strings, read UserSession,
     * and start every activity and the publish service opened from this adapter.
     */
    private Context context;
    /**
     * Kept by reference, not copied, so the caller's later changes appear on the next bind. The
     * comment-delete and publish-retry paths below also change entries of this same list. It must
     * not be null, because getItemCount reads its size directly.
     */
    private List<MilieuBean> milieus;

    /**
     * May stay null. Every call site checks for null and skips the callback, so a missing listener
     * makes the matching tap do nothing.
     */
    private MilieuListView itemListener;
    private AttentionListener attentionListener;
    private CommentEventListener commentListener;

    /**
     * One timestamp shared by the praise buttons of every row and every row type. A praise tap on
     * one row therefore also blocks praise taps on any other row for the next CLICK_INTERVAL_MS.
     */
    private long lastClickTime;
    private String myRole;
    /**
     * Read once in the constructor and compared with entry authors in the witter and video
     * branches. The outdoor and article branches and the comment listener call
     * UserSession.getUserId again at each bind or tap.
     */
    private String myUserId;

    /**
     * Each constant equals the number written in MilieuBean.getType, so type "2" maps to 2 and
     * "10" to 10. getItemViewType and onCreateViewHolder must stay in step with these values.
     */
    private final int TYPE_OUTDOOR_2 = 2;
    private final int TYPE_OUTDOOR_3 = 3;
    private final int TYPE_WITTER = 5;
    private final int TYPE_VIDEO = 6;
    private final int TYPE_OUTDOOR_7 = 7;
    private final int TYPE_ARTICLE_8 = 8;
    private final int TYPE_ARTICLE_9 = 9;
    private final int TYPE_ARTICLE_10 = 10;
    /**
     * Negative, so both stay apart from the positive feed type codes above. A "-101" entry is a
     * spacer row stored in milieus itself. TYPE_BLANK is also the result for any type string that
     * matches nothing.
     */
    private final int TYPE_BLANK = -100;
    private final int TYPE_TOP_MARGIN = -101;

    /**
     * When true, the school and specialty line is hidden in outdoor type-2 rows and witter rows.
     * The video and article branches never read this flag.
     */
    private boolean hideSchool;

    private final SparseBooleanArray expandedPositions;

    /**
     * Minimum gap in milliseconds between two accepted praise taps. The praise click handlers show
     * how a run of fast taps keeps extending the block.
     */
    private final long CLICK_INTERVAL_MS = 1000;

    private CommonDialog certifyDialog;
    private CommonDialog auditDialog;
    /**
     * Replaced on every showDeleteDialog call. The confirm handler in CommentItemClickListener
     * dismisses whichever dialog is stored here when it runs.
     */
    private Dialog deleteDialog;

    /**
     * Reads the user id and role once here. Later logins are not reflected in myUserId or
     * myRole.
     */
    public MilieuAdapter2(Context context, List<MilieuBean> milieus) {
        this.context = context;
        this.milieus = milieus;
        myUserId = UserSession.getUserId(context);
        myRole = UserSession.getRole(context);
        expandedPositions = new SparseBooleanArray();
        initDialogs();
    }

    private void initDialogs() {
        if (auditDialog == null) {
            auditDialog = new CommonDialog(context);
            auditDialog.setMessage("您的认证申请正在审核中，审核通过即可使用，请您耐心等候");
            auditDialog.setPositiveText("知道了");
            auditDialog.setPositiveListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    auditDialog.dismiss();
                }
            });
        }

        if (certifyDialog == null) {
            certifyDialog = new CommonDialog(context);
            certifyDialog.setMessage("留海是真实的海归圈子，您尚未认证或认证已过期");
            certifyDialog.setPositiveText("去认证");
            certifyDialog.setPositiveListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    context.startActivity(new Intent(context, IdentityAuditActivity.class));
                    certifyDialog.dismiss();
                }
            });
            certifyDialog.setNegativeText("取消");
        }
    }

    /**
     * Builds a new confirmation dialog on every call instead of reusing one, centred and sized to
     * 80% of the screen width. Cancel always dismisses it, and a touch outside cancels it too. The
     * delete button runs the given listener, which has to dismiss the dialog itself. With a null
     * listener the delete button does nothing.
     */
    private void showDeleteDialog(View.OnClickListener listener) {
        deleteDialog = new Dialog(context, R.style.common_dialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_delete, null);
        deleteDialog.setContentView(view);
        deleteDialog.setCanceledOnTouchOutside(true);

        Window window = deleteDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams params = window.getAttributes();
        // For example, a 1080 px wide screen gives 1080 * 0.8 = 864 px. The int cast truncates any
        // fraction, so 1079 px gives 863.
        params.width = (int) (DensityUtils.getScreenWidth(context) * 0.8);
        window.setAttributes(params);

        view.findViewById(R.id.cancel_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteDialog.dismiss();
            }
        });

        if (listener != null) {
            view.findViewById(R.id.delete_tv).setOnClickListener(listener);
        }

        // Shown only after both buttons are wired, so a fast tap cannot reach a button that has no
        // handler yet.
        deleteDialog.show();
    }

    /**
     * Receives favor, delete and more-comments taps by adapter position. The field is read at tap
     * time, so a listener set after binding still gets taps from rows already on screen.
     */
    public void setItemListener(MilieuListView itemListener) {
        this.itemListener = itemListener;
    }


    /**
     * Receives taps on the attention button of witter, video and article rows. Each tap first
     * passes the login check in onBindViewHolder.
     */
    public void setAttentionListener(AttentionListener attentionListener) {
        this.attentionListener = attentionListener;
    }

    /**
     * Receives taps on the comment counter of every content row and taps on other users' comments
     * inside a row's comment list.
     */
    public void setCommentListener(CommentEventListener listener) {
        this.commentListener = listener;
    }

    /**
     * Does not call notifyDataSetChanged. Rows already on screen keep their old visibility until
     * they are rebound.
     */
    public void setHideSchool(boolean hideSchool) {
        this.hideSchool = hideSchool;
    }

    @Override
    public int getItemCount() {
        // Spacer entries of type "-101" and unknown types count as items too, because each one
        // occupies a row.
        return milieus.size();
    }

    @Override
    public long getItemId(int position) {
        // The id equals the position, so an entry's id changes whenever entries above it are
        // inserted or removed.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // The type must not be null, since equals is called on it. A string such as "4" or ""
        // fails every test and yields TYPE_BLANK, which onCreateViewHolder renders with
        // item_blank.
        String type = milieus.get(position).getType();
        return type.equals("3") ? TYPE_OUTDOOR_3 :
                type.equals("2") ? TYPE_OUTDOOR_2 :
                type.equals("7") ? TYPE_OUTDOOR_7 :
                        type.equals("6") ? TYPE_VIDEO :
                                type.equals("5") ? TYPE_WITTER :
                                        type.equals("8") ? TYPE_ARTICLE_8 :
                                                type.equals("9") ? TYPE_ARTICLE_9 :
                                                        type.equals("10") ? TYPE_ARTICLE_10 :
                                                                type.equals("-101") ? TYPE_TOP_MARGIN :
                                                                        TYPE_BLANK;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // position is declared final so the anonymous click handlers below can capture it. They
        // keep the position from this bind, not the row's current position.
        final MilieuBean milieu = milieus.get(position);
        // Comma-separated image URLs. Java's split drops trailing empty strings, so "a.jpg,b.jpg"
        // gives 2 entries and "a.jpg," gives 1. An empty or null field leaves the array at length
        // 0. Only the witter and video branches use this count.
        String[] imgs = new String[]{};
        if (StringUtils.isNotEmpty(milieu.getImgUrlZip())) {
            imgs = milieu.getImgUrlZip().split(",");
        }
        // Covers types 2, 3 and 7, which all share item_outdoor. Only type 2 shows the school line
        // and the comment and praise lists.
        if (holder instanceof OutdoorHolder) {
            ((OutdoorHolder) holder).avatar.setImageAndVip(milieu.getPortrait(), "");
            ((OutdoorHolder) holder).nameView.setText(milieu.getUserName() + "");
            ((OutdoorHolder) holder).titleView.setText(milieu.getContent());
            ((OutdoorHolder) holder).titleView.setVisibility(StringUtils.isEmpty(milieu.getContent()) ? View.GONE : View.VISIBLE);
            ((OutdoorHolder) holder).contentView.setText(milieu.getDesc());
            ((OutdoorHolder) holder).contentView.setVisibility(TextUtils.isEmpty(milieu.getDesc()) ? View.GONE : View.VISIBLE);
            ((OutdoorHolder) holder).tipsView.setText(milieu.getSubType() + "    " + TimeUtils.formatTime(milieu.getTimestamp()));

            // Outdoor rows show the single getImgUrl picture, not the getImgUrlZip list used by
            // the other row types. Tapping it opens LiveDetailActivity.
            ImageLoader2.loadImage(context, milieu.getImgUrl(), ((OutdoorHolder) holder).outdoorImage);
            ((OutdoorHolder) holder).outdoorImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, LiveDetailActivity.class);
                    Bundle bundle = new Bundle();
                    // Only types 2, 3 and 7 reach this branch. So source is "2" for types 2 and 3,
                    // and "1" only for type 7. live_id comes from getExtId.
                    if (milieu.getType().equals("2") || milieu.getType().equals("3")) {
                        bundle.putString("source", "2");
                    } else {
                        bundle.putString("source", "1");
                    }
                    bundle.putString("live_id", milieu.getExtId());
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            });
            // The delete button appears only on the viewer's own entries. Its tap only passes the
            // bind-time position to itemListener.onDeleteClick.
            if (UserSession.getUserId(context).equals(milieu.getUserId())) {
                ((OutdoorHolder) holder).deleteButton.setVisibility(View.VISIBLE);
            } else {
                ((OutdoorHolder) holder).deleteButton.setVisibility(View.GONE);
            }
            ((OutdoorHolder) holder).deleteButton.setOnClickListener(new ItemActionClickListener(position));

            // Visibility rules for this block: the arrow and comment box hide only when there are
            // no comments and no favors. The divider between the two lists shows only when both
            // are non-empty. For example, 3 comments and 0 favors shows the box but hides the
            // divider. Types 3 and 7 skip this block.
            if (getItemViewType(position) == TYPE_OUTDOOR_2) {
                ((OutdoorHolder) holder).commentListView.setDatas(milieu.getCommentsList());
                ((OutdoorHolder) holder).praiseListView.setPraises(milieu.getFavorsList());
                ((OutdoorHolder) holder).commentArrow.setVisibility((milieu.getCommentsList().size() == 0 && milieu.getFavorsList().size() == 0) ? View.GONE : View.VISIBLE);
                ((OutdoorHolder) holder).commentLayout.setVisibility((milieu.getCommentsList().size() == 0 && milieu.getFavorsList().size() == 0) ? View.GONE : View.VISIBLE);
                ((OutdoorHolder) holder).commentLine.setVisibility((milieu.getCommentsList().size() == 0 || milieu.getFavorsList().size() == 0) ? View.GONE : View.VISIBLE);
                ((OutdoorHolder) holder).commentListView.setOnItemClickListener(new CommentItemClickListener(milieu, position));
                ((OutdoorHolder) holder).commentListView.setOnMoreCommentClickListener(new CommentView.OnMoreCommentClickListener() {
                    // The more-comments callback passes only the bind-time position. The listener
                    // has to look the entry up in its own list.
                    @Override
                    public void onMoreClick() {
                        // When redirectByLoginState returns true the tap stops here, and
                        // itemListener is not told about it.
                        if (UserSession.redirectByLoginState(context)) {
                            return;
                        }
                        if (null != itemListener) {
                            itemListener.onMoreCommentsClick(position);
                        }
                    }
                });
                ((OutdoorHolder) holder).messageView.setVisibility(View.VISIBLE);
                ((OutdoorHolder) holder).messageView.setText("");
                // Builds "school | specialty". The separator and specialty are added only when the
                // school part is already there. For example, school "A" and specialty "B" give "A
                // | B", while an empty school with specialty "B" gives "", and the next line then
                // hides the view.
                if (StringUtils.isNotEmpty(milieu.getSchool())) {
                    ((OutdoorHolder) holder).messageView.append(milieu.getSchool());
                }
                if (StringUtils.isNotEmpty(((OutdoorHolder) holder).messageView.getText().toString()) && StringUtils.isNotEmpty(milieu.getSpecialty())) {
                    ((OutdoorHolder) holder).messageView.append(" | " + milieu.getSpecialty());
                }
                ((OutdoorHolder) holder).messageView.setVisibility(StringUtils.isEmpty(((OutdoorHolder) holder).messageView.getText().toString()) ? View.GONE : View.VISIBLE);
                // Checked after the text is built, so hideSchool wins over any content. The text
                // is still set and only its visibility changes.
                if (hideSchool) {
                    ((OutdoorHolder) holder).messageView.setVisibility(View.GONE);
                }
            } else {
                ((OutdoorHolder) holder).messageView.setVisibility(View.GONE);
            }

            ((OutdoorHolder) holder).nameView.setOnClickListener(new UserPageClickListener(milieu));
            ((OutdoorHolder) holder).avatar.setOnClickListener(new UserPageClickListener(milieu));
            ((OutdoorHolder) holder).flagImage.setVisibility(StringUtils.isEmpty(milieu.getFlagCode()) ? View.INVISIBLE :View.VISIBLE);
            // The flag is loaded even when the flag code is empty. The view is then INVISIBLE
            // rather than GONE, so it keeps its space and the name beside it stays in place.
            ImageLoader2.loadImage(context, ParamsUtils.getCountryFlagResId(milieu.getFlagCode()), ((OutdoorHolder) holder).flagImage, 5);

            ((OutdoorHolder) holder).messageView.setOnClickListener(new UserPageClickListener(milieu));
            ((OutdoorHolder) holder).commentCount.setText(milieu.getCommentsList().size() == 0 ? "" : milieu.getCommentsList().size() + "");
            ((OutdoorHolder) holder).praiseCount.setText(milieu.getFavorsList().size() == 0 ? "" : milieu.getFavorsList().size() + "");
            ((OutdoorHolder) holder).commentCount.setOnClickListener(new View.OnClickListener() {
                // The counter shows "" instead of 0, so a row with no comments shows only the
                // icon. Tapping it sends an event with the row position and a new CommentBean, but
                // no comment position and no setClickCommentItem(true). That is how it differs
                // from a tap on an existing comment.
                @Override
                public void onClick(View view) {
                    CommentClickEvent event = new CommentClickEvent();
                    CommentBean commentBean = new CommentBean();
                    commentBean.setValue();
                    event.setCommentBean(commentBean);
                    event.setClickItemPosition(position);
                    if (commentListener != null) {
                        commentListener.onCommentEvent(event);
                    }
                }
            });
            ((OutdoorHolder) holder).praiseCount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Ignore repeated taps within the click interval
                    long currentTime = System.currentTimeMillis();
                    // Debounce with the shared lastClickTime. Take lastClickTime 10000 and a tap
                    // at 10400: the gap 400 is under 1000, so the tap is dropped and lastClickTime
                    // becomes 10400. A tap at 11200 (gap 800) is also dropped. A tap at 12300 (gap
                    // 1100) passes. Taps kept under a second apart are therefore all ignored.
                    if (currentTime - lastClickTime < CLICK_INTERVAL_MS) {
                        lastClickTime = currentTime;
                        return;
                    }
                    if (null != itemListener) {
                        itemListener.onFavorClick(position, milieu);
                    }
                    // Also updated after a tap that passes, so the next accepted tap must come at
                    // least a full interval after this one.
                    lastClickTime = currentTime;
                }
            });
            Drawable praiseIcon;
            // "0" selects the plain icon, and any other value, such as "1", selects the pressed
            // icon. getFavorState must not be null because equals is called on it.
            if (milieu.getFavorState().equals("0")) {
                praiseIcon = ContextCompat.getDrawable(context, R.mipmap.ic_home_like);
            } else {
                praiseIcon = ContextCompat.getDrawable(context, R.mipmap.ic_home_like_pre);
            }
            // setCompoundDrawables uses the drawable's own bounds, unlike
            // setCompoundDrawablesWithIntrinsicBounds. Without this call the bounds stay empty and
            // the icon does not show.
            praiseIcon.setBounds(0, 0, praiseIcon.getMinimumWidth(), praiseIcon.getMinimumHeight());
            ((OutdoorHolder) holder).praiseCount.setCompoundDrawables(praiseIcon, null, null, null);
        } else if (holder instanceof WitterHolder) {
            ((WitterHolder) holder).avatar.setImageAndVip(milieu.getPortrait(), "");
            ((WitterHolder) holder).nameView.setText(milieu.getNickName() + "");
            ((WitterHolder) holder).flagImage.setVisibility(StringUtils.isEmpty(milieu.getFlagCode()) ? View.INVISIBLE :View.VISIBLE);
            // Witter rows (type 5) take the name from getNickName, while outdoor rows use
            // getUserName. The flag handling matches the outdoor rows: an empty code makes the
            // view INVISIBLE, so it keeps its space.
            ImageLoader2.loadImage(context, ParamsUtils.getCountryFlagResId(milieu.getFlagCode()), ((WitterHolder) holder).flagImage, 5);

            ((WitterHolder) holder).messageView.setVisibility(View.VISIBLE);
            ((WitterHolder) holder).messageView.setText("");
            // Same "school | specialty" build as the outdoor rows. The line is set VISIBLE first
            // because a recycled holder may still have it hidden from an earlier entry.
            if (StringUtils.isNotEmpty(milieu.getSchool())) {
                ((WitterHolder) holder).messageView.append(milieu.getSchool());
            }
            if (StringUtils.isNotEmpty(((WitterHolder) holder).messageView.getText().toString()) && StringUtils.isNotEmpty(milieu.getSpecialty())) {
                ((WitterHolder) holder).messageView.append(" | " + milieu.getSpecialty());
            }
            // Hides the line only when both school and specialty are empty. A school with no
            // specialty shows just the school.
            if (TextUtils.isEmpty(milieu.getSchool()) && TextUtils.isEmpty(milieu.getSpecialty())) {
                ((WitterHolder) holder).messageView.setVisibility(View.GONE);
            }
            // Applied last, so hideSchool overrides the result of the checks above.
            if (hideSchool) {
                ((WitterHolder) holder).messageView.setVisibility(View.GONE);
            }
            ((WitterHolder) holder).contentView.setText(milieu.getContent());
            ((WitterHolder) holder).contentView.setVisibility(TextUtils.isEmpty(milieu.getContent()) ? View.GONE : View.VISIBLE);
            if (StringUtils.isEmpty(milieu.getContent())) {
                ((WitterHolder) holder).contentView.setVisibility(View.GONE);
            } else {
                ((WitterHolder) holder).contentView.setVisibility(View.VISIBLE);
            }
            ((WitterHolder) holder).tipsView.setText(TimeUtils.formatTime(milieu.getTimestamp()));
            ((WitterHolder) holder).attentionButton.setVisibility(View.GONE);
            ((WitterHolder) holder).attentionButton.setOnClickListener(new View.OnClickListener() {
                // The attention button is set GONE just above, yet its handler is still bound.
                // When tapped, the handler passes the login check, tells attentionListener, and
                // then marks the entry with setHasManualAttention(true), even when no listener is
                // set.
                @Override
                public void onClick(View view) {
                    if (UserSession.redirectByLoginState(context)) {
                        return;
                    }
                    if (null != attentionListener) {
                        attentionListener.onAttentionClick(position);
                    }
                    milieu.setHasManualAttention(true);
                }
            });
            ((WitterHolder) holder).commentListView.setDatas(milieu.getCommentsList());
            ((WitterHolder) holder).praiseListView.setPraises(milieu.getFavorsList());
            ((WitterHolder) holder).commentArrow.setVisibility((milieu.getCommentsList().size() == 0 && milieu.getFavorsList().size() == 0) ? View.GONE : View.VISIBLE);
            ((WitterHolder) holder).commentLayout.setVisibility((milieu.getCommentsList().size() == 0 && milieu.getFavorsList().size() == 0) ? View.GONE : View.VISIBLE);
            ((WitterHolder) holder).commentLine.setVisibility((milieu.getCommentsList().size() == 0 || milieu.getFavorsList().size() == 0) ? View.GONE : View.VISIBLE);
            ((WitterHolder) holder).commentListView.setOnItemClickListener(new CommentItemClickListener(milieu, position));
            ((WitterHolder) holder).commentListView.setOnMoreCommentClickListener(new CommentView.OnMoreCommentClickListener() {
                @Override
                public void onMoreClick() {
                    if (UserSession.redirectByLoginState(context)) {
                        return;
                    }
                    if (null != itemListener) {
                        itemListener.onMoreCommentsClick(position);
                    }
                }
            });
            // Uses the myUserId cached in the constructor. The outdoor and article branches read
            // the session again instead.
            if (myUserId.equals(milieu.getUserId())) {
                ((WitterHolder) holder).deleteButton.setVisibility(View.VISIBLE);
            } else {
                ((WitterHolder) holder).deleteButton.setVisibility(View.GONE);
            }

            // A non-empty dynamic UUID marks an entry published from this device, and its publish
            // state then overrides the owner-based delete visibility. State -1 shows retry, 1
            // hides both buttons, 2 shows delete. Any other state here, including 3, leaves both
            // buttons as set before.
            if (StringUtils.isNotEmpty(milieu.getDynamicUUID())) {
                if (milieu.getPublishState() == -1) {
                    ((WitterHolder) holder).deleteButton.setVisibility(View.GONE);
                    ((WitterHolder) holder).resendButton.setVisibility(View.VISIBLE);
                    ((WitterHolder) holder).resendButton.setOnClickListener(new PublishRetryListener(position));
                } else if (milieu.getPublishState() == 1) {
                    ((WitterHolder) holder).deleteButton.setVisibility(View.GONE);
                    ((WitterHolder) holder).resendButton.setVisibility(View.GONE);
                } else if (milieu.getPublishState() == 2) {
                    ((WitterHolder) holder).deleteButton.setVisibility(View.VISIBLE);
                    ((WitterHolder) holder).resendButton.setVisibility(View.GONE);
                }
            }
            ((WitterHolder) holder).deleteButton.setOnClickListener(new ItemActionClickListener(position));
            ((WitterHolder) holder).commentListView.setOnItemClickListener(new CommentItemClickListener(milieu, position));
            // The sub-type text is shown in the address view and hidden when empty.
            if (StringUtils.isEmpty(milieu.getSubType())) {
                ((WitterHolder) holder).addressView.setVisibility(View.GONE);
            } else {
                ((WitterHolder) holder).addressView.setVisibility(View.VISIBLE);
                ((WitterHolder) holder).addressView.setText(milieu.getSubType());
            }
            // Picks the picture layout from the URL count. 0 hides the whole picture area. 1 shows
            // a single sized image. 2 or more hide the single image and give the grid the full
            // split list, for example "a,b,c" gives three grid cells.
            if (imgs.length == 0) {
                ((WitterHolder) holder).picLayout.setVisibility(View.GONE);
            } else if (imgs.length == 1) {
                ((WitterHolder) holder).picLayout.setVisibility(View.VISIBLE);
                ((WitterHolder) holder).firstImage.setVisibility(View.VISIBLE);
                ((WitterHolder) holder).imageGrid.setVisibility(View.GONE);
                ((WitterHolder) holder).firstImage.setImageResource(R.drawable.loading);
                // getSize is expected as "width*height", for example "1080*720". An exception from
                // splitting, such as a null size, is caught and leaves an empty array, which leads
                // to the fallback size below.
                String[] sizes = new String[]{};
                try {
                    sizes = StringUtils.split(milieu.getSize(), "\\*", 2);
                } catch (Exception e) {
                    sizes = new String[]{};
                }
                ViewGroup.LayoutParams params = ((WitterHolder) holder).firstImage.getLayoutParams();
                if (sizes.length == 2) {
                    double width = Double.parseDouble(sizes[0]);
                    double height = Double.parseDouble(sizes[1]);
                    // A landscape image is fixed to 226 dp wide with a height that wraps. Portrait
                    // and square images are fixed to 226 dp tall with a width that wraps. For
                    // example, "1080*720" gives the 226 dp wide case, and "720*720" falls to the
                    // else branch because 720 > 720 is false.
                    if (width > height) {
                        params.width = DensityUtils.dp2px(context, 226.0F);
                        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    } else {
                        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                        params.height = DensityUtils.dp2px(context, 226.0F);
                    }
                } else {
                    // With no usable size the image box is a 226 dp square.
                    params.width = DensityUtils.dp2px(context, 226.0F);
                    params.height = DensityUtils.dp2px(context, 226.0F);
                }
                ((WitterHolder) holder).firstImage.setLayoutParams(params);
                // Loads the whole getImgUrlZip field as the one URL. A tap opens the picture
                // browser on that single URL at index 0, using the tapped view as the transition
                // pivot.
                ImageLoader2.loadImage(context, milieu.getImgUrlZip(), ((WitterHolder) holder).firstImage);
                ((WitterHolder) holder).firstImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ActivityTransition.startActivityWithPivot(context,
                                WitterPictureBrowseActivity.newIntentWithUrls(context, new String[]{milieu.getImgUrlZip()}, 0), view);
                    }
                });
            } else {
                ((WitterHolder) holder).picLayout.setVisibility(View.VISIBLE);
                ((WitterHolder) holder).firstImage.setVisibility(View.GONE);
                ((WitterHolder) holder).imageGrid.setVisibility(View.VISIBLE);
                ((WitterHolder) holder).imageGrid.setImagesData(Arrays.asList(milieu.getImgUrlZip().split(",")));
            }
            ((WitterHolder) holder).commentCount.setText(milieu.getCommentsList().size() == 0 ? "" : milieu.getCommentsList().size() + "");
            ((WitterHolder) holder).praiseCount.setText(milieu.getFavorsList().size() == 0 ? "" : milieu.getFavorsList().size() + "");
            ((WitterHolder) holder).commentCount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CommentClickEvent event = new CommentClickEvent();
                    CommentBean commentBean = new CommentBean();
                    commentBean.setValue();
                    event.setCommentBean(commentBean);
                    event.setClickItemPosition(position);
                    if (commentListener != null) {
                        commentListener.onCommentEvent(event);
                    }
                }
            });
            ((WitterHolder) holder).praiseCount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Same shared debounce as the outdoor rows. Fast taps on any row keep pushing
                    // lastClickTime forward, and only a tap a full second after the previous tap
                    // counts.
                    long currentTime = System.currentTimeMillis();
                    if (currentTime - lastClickTime < CLICK_INTERVAL_MS) {
                        lastClickTime = currentTime;
                        return;
                    }
                    if (null != itemListener) {
                        itemListener.onFavorClick(position, milieu);
                    }
                    lastClickTime = currentTime;
                }
            });
            Drawable praiseIcon;
            // Same icon choice as the outdoor rows: only the exact string "0" shows the plain
            // icon.
            if (milieu.getFavorState().equals("0")) {
                praiseIcon = ContextCompat.getDrawable(context, R.mipmap.ic_home_like);
            } else {
                praiseIcon = ContextCompat.getDrawable(context, R.mipmap.ic_home_like_pre);
            }
            // Bounds are needed here for the same reason as in the outdoor branch, because
            // setCompoundDrawables draws nothing for a drawable with empty bounds.
            praiseIcon.setBounds(0, 0, praiseIcon.getMinimumWidth(), praiseIcon.getMinimumHeight());
            ((WitterHolder) holder).praiseCount.setCompoundDrawables(praiseIcon, null, null, null);
        }
        else if (holder instanceof VideoHolder) {
            ((VideoHolder) holder).labelView.setVisibility(View.GONE);
            ((VideoHolder) holder).avatar.setImageAndVip(milieu.getPortrait(), "");
            ((VideoHolder) holder).stateView.setState(milieu.getPreStatus());
            ((VideoHolder) holder).nameView.setText(milieu.getNickName() + "");
            ((VideoHolder) holder).flagImage.setVisibility(StringUtils.isEmpty(milieu.getFlagCode()) ? View.INVISIBLE :View.VISIBLE);
            // Video rows (type 6) always hide the label view. They show the author's state label
            // from getPreStatus and take the name from getNickName.
            ImageLoader2.loadImage(context, ParamsUtils.getCountryFlagResId(milieu.getFlagCode()), ((VideoHolder) holder).flagImage, 5);

            ((VideoHolder) holder).messageView.setVisibility(View.VISIBLE);
            ((VideoHolder) holder).messageView.setText("");
            if (StringUtils.isNotEmpty(milieu.getSchool())) {
                ((VideoHolder) holder).messageView.append(milieu.getSchool());
            }
            if (StringUtils.isNotEmpty(((VideoHolder) holder).messageView.getText().toString()) && StringUtils.isNotEmpty(milieu.getSpecialty())) {
                ((VideoHolder) holder).messageView.append(" | " + milieu.getSpecialty());
            }
            // Hides the line when both fields are empty. The role check further down runs after
            // this and can make the line visible again.
            if (TextUtils.isEmpty(milieu.getSchool()) && TextUtils.isEmpty(milieu.getSpecialty())) {
                ((VideoHolder) holder).messageView.setVisibility(View.GONE);
            }
            ((VideoHolder) holder).contentView.setText(milieu.getContent());
            ((VideoHolder) holder).contentView.setVisibility(TextUtils.isEmpty(milieu.getContent()) ? View.GONE : View.VISIBLE);
            ((VideoHolder) holder).tipsView.setText(TimeUtils.formatTime(milieu.getTimestamp()));

            // followState "0" shows the attention button with the follow text. Any other value
            // restyles it as already followed and then hides it, so the button appears only for
            // authors the viewer does not follow.
            if (milieu.getFollowState().equals("0")) {
                ((VideoHolder) holder).attentionButton.setText(context.getString(R.string.attention));
                ((VideoHolder) holder).attentionButton.setTextColor(ContextCompat.getColor(context, R.color.assist_66));
                ((VideoHolder) holder).attentionButton.setBackgroundResource(R.drawable.bg_common_unattention);
                ((VideoHolder) holder).attentionButton.setVisibility(View.VISIBLE);
            } else {
                ((VideoHolder) holder).attentionButton.setText("已关注");
                ((VideoHolder) holder).attentionButton.setBackgroundResource(R.drawable.bg_common_attentioned);
                ((VideoHolder) holder).attentionButton.setTextColor(ContextCompat.getColor(context, R.color.assist_66));
                ((VideoHolder) holder).attentionButton.setVisibility(View.GONE);
            }

            ((VideoHolder) holder).avatar.setOnClickListener(new UserPageClickListener(milieu));
            ((VideoHolder) holder).nameView.setOnClickListener(new UserPageClickListener(milieu));
            ((VideoHolder) holder).messageView.setOnClickListener(new UserPageClickListener(milieu));
            // Runs after the school and specialty checks, so it has the final say. Role "3" always
            // hides the line, and any other role forces it VISIBLE even when the text built above
            // is empty. getRole must not be null.
            if (milieu.getRole().equals("3")) {
                ((VideoHolder) holder).messageView.setVisibility(View.GONE);
            } else {
                ((VideoHolder) holder).messageView.setVisibility(View.VISIBLE);
            }
            ((VideoHolder) holder).attentionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Same login check as the other rows. Unlike witter rows, video rows do not
                    // mark the entry with setHasManualAttention.
                    if (UserSession.redirectByLoginState(context)) {
                        return;
                    }
                    if (null != attentionListener) {
                        attentionListener.onAttentionClick(position);
                    }
                }
            });
            ((VideoHolder) holder).commentListView.setDatas(milieu.getCommentsList());
            ((VideoHolder) holder).praiseListView.setPraises(milieu.getFavorsList());
            ((VideoHolder) holder).commentArrow.setVisibility((milieu.getCommentsList().size() == 0 && milieu.getFavorsList().size() == 0) ? View.GONE : View.VISIBLE);
            ((VideoHolder) holder).commentLayout.setVisibility((milieu.getCommentsList().size() == 0 && milieu.getFavorsList().size() == 0) ? View.GONE : View.VISIBLE);
            ((VideoHolder) holder).commentLine.setVisibility((milieu.getCommentsList().size() == 0 || milieu.getFavorsList().size() == 0) ? View.GONE : View.VISIBLE);
            ((VideoHolder) holder).commentListView.setOnItemClickListener(new CommentItemClickListener(milieu, position));
            ((VideoHolder) holder).commentListView.setOnMoreCommentClickListener(new CommentView.OnMoreCommentClickListener() {
                @Override
                public void onMoreClick() {
                    if (UserSession.redirectByLoginState(context)) {
                        return;
                    }
                    if (null != itemListener) {
                        itemListener.onMoreCommentsClick(position);
                    }
                }
            });
            // Owner check with the cached myUserId. The publish-state block below can override it
            // for entries published from this device.
            if (myUserId.equals(milieu.getUserId())) {
                ((VideoHolder) holder).deleteButton.setVisibility(View.VISIBLE);
            } else {
                ((VideoHolder) holder).deleteButton.setVisibility(View.GONE);
            }
            // Same mapping as witter rows, with one more case: state 3, which PublishRetryListener
            // sets while a retry is in progress, hides both delete and retry.
            if (StringUtils.isNotEmpty(milieu.getDynamicUUID())) {
                if (milieu.getPublishState() == -1) {
                    ((VideoHolder) holder).deleteButton.setVisibility(View.GONE);
                    ((VideoHolder) holder).resendButton.setVisibility(View.VISIBLE);
                    ((VideoHolder) holder).resendButton.setOnClickListener(new PublishRetryListener(position));
                } else if (milieu.getPublishState() == 1) {
                    ((VideoHolder) holder).deleteButton.setVisibility(View.GONE);
                    ((VideoHolder) holder).resendButton.setVisibility(View.GONE);
                } else if (milieu.getPublishState() == 2) {
                    ((VideoHolder) holder).deleteButton.setVisibility(View.VISIBLE);
                    ((VideoHolder) holder).resendButton.setVisibility(View.GONE);
                } else if (milieu.getPublishState() == 3) {
                    ((VideoHolder) holder).deleteButton.setVisibility(View.GONE);
                    ((VideoHolder) holder).resendButton.setVisibility(View.GONE);
                }
            }
            ((VideoHolder) holder).deleteButton.setOnClickListener(new ItemActionClickListener(position));
            ((VideoHolder) holder).commentListView.setOnItemClickListener(new CommentItemClickListener(milieu, position));

            // The sub-type text is shown in the address view and hidden when empty, as in witter
            // rows.
            if (StringUtils.isEmpty(milieu.getSubType())) {
                ((VideoHolder) holder).addressView.setVisibility(View.GONE);
            } else {
                ((VideoHolder) holder).addressView.setVisibility(View.VISIBLE);
                ((VideoHolder) holder).addressView.setText(milieu.getSubType());
            }
            ((VideoHolder) holder).picLayout.setVisibility(View.VISIBLE);
            // Only an entry with exactly one URL is sized and loaded here. With 0 or several URLs,
            // firstImage is left as the holder last had it.
            if (imgs.length == 1) {
                ((VideoHolder) holder).firstImage.setVisibility(View.VISIBLE);
                ((VideoHolder) holder).firstImage.setImageResource(R.drawable.loading);
                // Plain String.split without a limit. "1920*1080" gives two parts and is used.
                // "a*b*c" gives three parts and gets the fallback size. A null size throws
                // NullPointerException, which is caught and also leads to the fallback.
                String[] sizes = new String[]{};
                try {
                    sizes = milieu.getSize().split("\\*");
                } catch (Exception e) {
                    sizes = new String[]{};
                }
                ViewGroup.LayoutParams params = ((VideoHolder) holder).firstImage.getLayoutParams();
                if (sizes.length == 2) {
                    double width = Double.parseDouble(sizes[0]);
                    double height = Double.parseDouble(sizes[1]);
                    // Landscape covers become 226 x 128 dp and portrait or square covers become
                    // 157 x 226 dp. For example, "720*1280" gives 157 x 226 dp.
                    if (width > height) {
                        params.width = DensityUtils.dp2px(context, 226.0F);
                        params.height = DensityUtils.dp2px(context, 128.0F);
                    } else {
                        params.width = DensityUtils.dp2px(context, 157.0F);
                        params.height = DensityUtils.dp2px(context, 226.0F);
                    }
                } else {
                    // With no usable size the cover uses the landscape box of 226 x 128 dp.
                    params.width = DensityUtils.dp2px(context, 226.0F);
                    params.height = DensityUtils.dp2px(context, 128.0F);
                }
                ((VideoHolder) holder).firstImage.setLayoutParams(params);
                // Loads the first comma-separated URL as the cover. Since exactly one URL exists
                // here, that is the whole list.
                ImageLoader2.loadImage(context, milieu.getImgUrlZip().split(",")[0], ((VideoHolder) holder).firstImage);

                ((VideoHolder) holder).playIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping the play icon only shows the voice_hint toast. No playback is
                        // started from this adapter.
                        ToastUtils.show(context, context.getString(R.string.voice_hint));
                    }
                });
            }
            ((VideoHolder) holder).commentCount.setText(milieu.getCommentsList().size() == 0 ? "" : milieu.getCommentsList().size() + "");
            ((VideoHolder) holder).praiseCount.setText(milieu.getFavorsList().size() == 0 ? "" : milieu.getFavorsList().size() + "");
            ((VideoHolder) holder).commentCount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CommentClickEvent event = new CommentClickEvent();
                    CommentBean commentBean = new CommentBean();
                    commentBean.setValue();
                    event.setCommentBean(commentBean);
                    event.setClickItemPosition(position);
                    if (commentListener != null) {
                        commentListener.onCommentEvent(event);
                    }
                }
            });
            ((VideoHolder) holder).praiseCount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Shared one-second debounce. Each dropped tap still moves lastClickTime
                    // forward, so the block lasts until the taps pause for a full second.
                    long currentTime = System.currentTimeMillis();
                    if (currentTime - lastClickTime < CLICK_INTERVAL_MS) {
                        lastClickTime = currentTime;
                        return;
                    }
                    if (null != itemListener) {
                        itemListener.onFavorClick(position, milieu);
                    }
                    lastClickTime = currentTime;
                }
            });
            Drawable praiseIcon;
            // Same favor icon rule as the other rows: "0" selects the plain icon and anything else
            // selects the pressed one.
            if (milieu.getFavorState().equals("0")) {
                praiseIcon = ContextCompat.getDrawable(context, R.mipmap.ic_home_like);
            } else {
                praiseIcon = ContextCompat.getDrawable(context, R.mipmap.ic_home_like_pre);
            }
            praiseIcon.setBounds(0, 0, praiseIcon.getMinimumWidth(), praiseIcon.getMinimumHeight());
            ((VideoHolder) holder).praiseCount.setCompoundDrawables(praiseIcon, null, null, null);
        }
        else if (holder instanceof ArticleHolder) {
            ((ArticleHolder) holder).labelView.setVisibility(View.GONE);
            ((ArticleHolder) holder).avatar.setImageAndVip(milieu.getPortrait(), "");
            ((ArticleHolder) holder).stateView.setState(milieu.getPreStatus());
            ((ArticleHolder) holder).nameView.setText(milieu.getNickName());
            ((ArticleHolder) holder).flagImage.setVisibility(StringUtils.isEmpty(milieu.getFlagCode()) ? View.INVISIBLE :View.VISIBLE);
            // Article rows cover types 8, 9 and 10. The name is set without adding "" first, so a
            // null nick name reaches setText as null instead of the text "null" shown by the other
            // row types.
            ImageLoader2.loadImage(context, ParamsUtils.getCountryFlagResId(milieu.getFlagCode()), ((ArticleHolder) holder).flagImage, 5);

            ((ArticleHolder) holder).messageView.setText("");
            if (StringUtils.isNotEmpty(milieu.getSchool())) {
                ((ArticleHolder) holder).messageView.append(milieu.getSchool());
            }
            // Same "school | specialty" build. Here the empty-text check decides visibility, but
            // the role check below overrides it.
            if (StringUtils.isNotEmpty(((ArticleHolder) holder).messageView.getText().toString()) && StringUtils.isNotEmpty(milieu.getSpecialty())) {
                ((ArticleHolder) holder).messageView.append(" | " + milieu.getSpecialty());
            }
            ((ArticleHolder) holder).messageView.setVisibility(StringUtils.isEmpty(((ArticleHolder) holder).messageView.getText().toString()) ? View.GONE : View.VISIBLE);
            ((ArticleHolder) holder).tipsView.setText(TimeUtils.formatTime(milieu.getTimestamp()));
            // Same follow rule as video rows. Only followState "0" leaves the button visible, and
            // the followed style here uses the assist_99 colour.
            if (milieu.getFollowState().equals("0")) {
                ((ArticleHolder) holder).attentionButton.setText(context.getString(R.string.attention));
                ((ArticleHolder) holder).attentionButton.setTextColor(ContextCompat.getColor(context, R.color.assist_66));
                ((ArticleHolder) holder).attentionButton.setBackgroundResource(R.drawable.bg_common_unattention);
                ((ArticleHolder) holder).attentionButton.setVisibility(View.VISIBLE);
            } else {
                ((ArticleHolder) holder).attentionButton.setText("已关注");
                ((ArticleHolder) holder).attentionButton.setBackgroundResource(R.drawable.bg_common_attentioned);
                ((ArticleHolder) holder).attentionButton.setTextColor(ContextCompat.getColor(context, R.color.assist_99));
                ((ArticleHolder) holder).attentionButton.setVisibility(View.GONE);
            }

            ((ArticleHolder) holder).avatar.setOnClickListener(new UserPageClickListener(milieu));
            ((ArticleHolder) holder).nameView.setOnClickListener(new UserPageClickListener(milieu));
            ((ArticleHolder) holder).messageView.setOnClickListener(new UserPageClickListener(milieu));
            // Applied after the empty-text check. Role "3" hides the line, and any other role
            // makes it VISIBLE even when it has no text. hideSchool is not consulted for article
            // rows.
            if (milieu.getRole().equals("3")) {
                ((ArticleHolder) holder).messageView.setVisibility(View.GONE);
            } else {
                ((ArticleHolder) holder).messageView.setVisibility(View.VISIBLE);
            }

            ((ArticleHolder) holder).attentionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // When the login check passes, only the position is forwarded. No entry state
                    // changes here.
                    if (UserSession.redirectByLoginState(context)) {
                        return;
                    }
                    if (null != attentionListener) {
                        attentionListener.onAttentionClick(position);
                    }
                }
            });
            ((ArticleHolder) holder).commentListView.setDatas(milieu.getCommentsList());
            ((ArticleHolder) holder).praiseListView.setPraises(milieu.getFavorsList());
            ((ArticleHolder) holder).commentArrow.setVisibility((milieu.getCommentsList().size() == 0 && milieu.getFavorsList().size() == 0) ? View.GONE : View.VISIBLE);
            ((ArticleHolder) holder).commentLayout.setVisibility((milieu.getCommentsList().size() == 0 && milieu.getFavorsList().size() == 0) ? View.GONE : View.VISIBLE);
            ((ArticleHolder) holder).commentLine.setVisibility((milieu.getCommentsList().size() == 0 || milieu.getFavorsList().size() == 0) ? View.GONE : View.VISIBLE);
            ((ArticleHolder) holder).commentListView.setOnItemClickListener(new CommentItemClickListener(milieu, position));
            ((ArticleHolder) holder).commentListView.setOnMoreCommentClickListener(new CommentView.OnMoreCommentClickListener() {
                @Override
                public void onMoreClick() {
                    if (UserSession.redirectByLoginState(context)) {
                        return;
                    }
                    if (null != itemListener) {
                        itemListener.onMoreCommentsClick(position);
                    }
                }
            });
            // Reads the session user id at bind time, as the outdoor rows do, rather than the
            // cached myUserId.
            if (UserSession.getUserId(context).equals(milieu.getUserId())) {
                ((ArticleHolder) holder).deleteButton.setVisibility(View.VISIBLE);
            } else {
                ((ArticleHolder) holder).deleteButton.setVisibility(View.GONE);
            }

            ((ArticleHolder) holder).contentView.setText(milieu.getContent());
            ((ArticleHolder) holder).contentView.setVisibility(StringUtils.isEmpty(milieu.getContent()) ? View.GONE : View.VISIBLE);
            ((ArticleHolder) holder).titleView.setText(milieu.getDesc());
            // The article thumbnail is the whole getImgUrlZip field. The same value is passed as
            // SHARE_IMG when the article is opened.
            ImageLoader2.loadImage(context, milieu.getImgUrlZip(), ((ArticleHolder) holder).articleImage);
            // Same publish-state mapping as video rows. State 3 hides both buttons while a retry
            // started by PublishRetryListener is under way.
            if (StringUtils.isNotEmpty(milieu.getDynamicUUID())) {
                if (milieu.getPublishState() == -1) {
                    ((ArticleHolder) holder).deleteButton.setVisibility(View.GONE);
                    ((ArticleHolder) holder).resendButton.setVisibility(View.VISIBLE);
                    ((ArticleHolder) holder).resendButton.setOnClickListener(new PublishRetryListener(position));
                } else if (milieu.getPublishState() == 1) {
                    ((ArticleHolder) holder).deleteButton.setVisibility(View.GONE);
                    ((ArticleHolder) holder).resendButton.setVisibility(View.GONE);
                } else if (milieu.getPublishState() == 2) {
                    ((ArticleHolder) holder).deleteButton.setVisibility(View.VISIBLE);
                    ((ArticleHolder) holder).resendButton.setVisibility(View.GONE);
                } else if (milieu.getPublishState() == 3) {
                    ((ArticleHolder) holder).deleteButton.setVisibility(View.GONE);
                    ((ArticleHolder) holder).resendButton.setVisibility(View.GONE);
                }
            }
            ((ArticleHolder) holder).deleteButton.setOnClickListener(new ItemActionClickListener(position));
            ((ArticleHolder) holder).commentListView.setOnItemClickListener(new CommentItemClickListener(milieu, position));
            ((ArticleHolder) holder).imageLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Types 8 and 10 open the sharing web view with URL, title, id, type and
                    // image. Type 9 opens the news web view with URL and getExtId. For any other
                    // type the tap does nothing.
                    if (milieu.getType().equals("8") || milieu.getType().equals("10")) {
                        Intent intent = new Intent(context, CommonWebViewWithShareActivity.class);
                        intent.putExtra("EXTRA_URL", milieu.getUrl());
                        intent.putExtra("SHARE_TITLE", milieu.getDesc());
                        // Only type 10 adds the entry content as SHARE_CONTENT. Type 8 shares the
                        // title and image alone.
                        if (milieu.getType().equals("10")) {
                            intent.putExtra("SHARE_CONTENT", milieu.getContent());
                        }
                        intent.putExtra("COMMON_ID", milieu.getXid());
                        intent.putExtra("COMMON_TYPE", milieu.getType());
                        intent.putExtra("SHARE_IMG", milieu.getImgUrlZip());
                        context.startActivity(intent);
                    } else if(milieu.getType().equals("9")) {
                        Intent intent = new Intent(context, NewsWebViewActivity.class);
                        intent.putExtra("URL", milieu.getUrl());
                        intent.putExtra("NEWS_ID", milieu.getExtId());
                        context.startActivity(intent);
                    }
                }
            });
            ((ArticleHolder) holder).commentCount.setText(milieu.getCommentsList().size() == 0 ? "" : milieu.getCommentsList().size() + "");
            ((ArticleHolder) holder).praiseCount.setText(milieu.getFavorsList().size() == 0 ? "" : milieu.getFavorsList().size() + "");
            ((ArticleHolder) holder).commentCount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Counter tap event for article rows. It is built the same way as in the other
                    // rows and carries no comment position.
                    CommentClickEvent event = new CommentClickEvent();
                    CommentBean commentBean = new CommentBean();
                    commentBean.setValue();
                    event.setCommentBean(commentBean);
                    event.setClickItemPosition(position);
                    if (commentListener != null) {
                        commentListener.onCommentEvent(event);
                    }
                }
            });
            ((ArticleHolder) holder).praiseCount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Shared debounce across all rows. The timestamp moves on every tap, whether
                    // the tap is accepted or dropped.
                    long currentTime = System.currentTimeMillis();
                    if (currentTime - lastClickTime < CLICK_INTERVAL_MS) {
                        lastClickTime = currentTime;
                        return;
                    }
                    if (null != itemListener) {
                        itemListener.onFavorClick(position, milieu);
                    }
                    lastClickTime = currentTime;
                }
            });
            Drawable praiseIcon;
            if (milieu.getFavorState().equals("0")) {
                praiseIcon = ContextCompat.getDrawable(context, R.mipmap.ic_home_like);
            } else {
                praiseIcon = ContextCompat.getDrawable(context, R.mipmap.ic_home_like_pre);
            }
            // The bounds come from the drawable's minimum size, so the icon draws at its natural
            // size beside the count text.
            praiseIcon.setBounds(0, 0, praiseIcon.getMinimumWidth(), praiseIcon.getMinimumHeight());
            ((ArticleHolder) holder).praiseCount.setCompoundDrawables(praiseIcon, null, null, null);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The switch covers all ten values getItemViewType can return, so viewHolder is never left
        // null for a type produced by this adapter.
        RecyclerView.ViewHolder viewHolder = null;
        View view;
        switch (viewType) {
            // Types 2, 3 and 7 share one layout and holder. The differences between them are
            // handled in onBindViewHolder.
            case TYPE_OUTDOOR_2:
            case TYPE_OUTDOOR_3:
            case TYPE_OUTDOOR_7:
                view = LayoutInflater.from(context).inflate(R.layout.item_outdoor,
                        parent, false);
                viewHolder = new OutdoorHolder(view);
                break;
            case TYPE_WITTER:
                view = LayoutInflater.from(context).inflate(R.layout.item_witter,
                        parent, false);
                viewHolder = new WitterHolder(view);
                break;
            case TYPE_VIDEO:
                view = LayoutInflater.from(context).inflate(R.layout.item_milieu_video,
                        parent, false);
                viewHolder = new VideoHolder(view);
                break;
            // Types 8, 9 and 10 share item_article. The tap on the article image chooses the
            // target page by type.
            case TYPE_ARTICLE_8:
            case TYPE_ARTICLE_10:
            case TYPE_ARTICLE_9:
                view = LayoutInflater.from(context).inflate(R.layout.item_article,
                        parent, false);
                viewHolder = new ArticleHolder(view);
                break;
            case TYPE_BLANK:
                view = LayoutInflater.from(context).inflate(R.layout.item_blank,
                        parent, false);
                // onBindViewHolder has no branch for BlankViewHolder, so the blank row is shown
                // exactly as inflated.
                viewHolder = new BlankViewHolder(view);
                break;
            case TYPE_TOP_MARGIN:
                view = LayoutInflater.from(context).inflate(R.layout.item_top_margin,
                        parent, false);
                viewHolder = new TopMarginHolder(view);
                break;
        }
        return viewHolder;
    }

    /**
     * Holder for "-101" spacer entries. onBindViewHolder has no branch for it, so item_top_margin
     * is shown as inflated.
     */
    class TopMarginHolder extends RecyclerView.ViewHolder {

        public TopMarginHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Some field names differ from their view ids: contentView is R.id.title_tv and titleView is
     * R.id.article_title_tv. Each cast must match the view type declared in item_article, or
     * construction fails with ClassCastException.
     */
    class ArticleHolder extends RecyclerView.ViewHolder {

        private ImageView commentArrow;

        private LinearLayout commentLayout;

        private View commentLine;

        private TextView commentCount;
        private TextView praiseCount;
        private LinearLayout imageLayout;
        private TextView resendButton;
        private TextView deleteButton;
        private EmojiconTextView titleView;
        private ImageView articleImage;
        private UserLabelView labelView;
        private UserStateLabelView stateView;
        private TextView attentionButton;
        private CommonUserImageView avatar;
        private TextView nameView;
        private TextView messageView;
        private AnimExpandableTextView contentView;
        private TextView tipsView;
        private CircleUserImageListView praiseListView;
        private CommentView commentListView;
        private ImageView flagImage;

        public ArticleHolder(View itemView) {
            super(itemView);
            commentArrow = (ImageView) itemView.findViewById(R.id.comment_arrow);
            commentLayout = (LinearLayout) itemView.findViewById(R.id.comment_layout);
            commentLine = itemView.findViewById(R.id.comment_line);
            commentCount = (TextView) itemView.findViewById(R.id.comment_tv);
            praiseCount = (TextView) itemView.findViewById(R.id.praise_tv);
            imageLayout = (LinearLayout) itemView.findViewById(R.id.img_layout);
            resendButton = (TextView) itemView.findViewById(R.id.re_send_tv);
            deleteButton = (TextView) itemView.findViewById(R.id.ic_delete);
            titleView = (EmojiconTextView) itemView.findViewById(R.id.article_title_tv);
            articleImage = (ImageView) itemView.findViewById(R.id.article_img);
            labelView = (UserLabelView) itemView.findViewById(R.id.label_views);
            stateView = (UserStateLabelView) itemView.findViewById(R.id.state_tv);
            attentionButton = (TextView) itemView.findViewById(R.id.attention_tv);
            avatar = (CommonUserImageView) itemView.findViewById(R.id.img);
            nameView = (TextView) itemView.findViewById(R.id.name_tv);
            messageView = (TextView) itemView.findViewById(R.id.msg_tv);
            contentView = (AnimExpandableTextView) itemView.findViewById(R.id.title_tv);
            tipsView = (TextView) itemView.findViewById(R.id.tips_tv);
            praiseListView = (CircleUserImageListView) itemView.findViewById(R.id.praise_list_view);
            commentListView = (CommentView) itemView.findViewById(R.id.comment_list);
            flagImage = (ImageView) itemView.findViewById(R.id.flag_img);
        }
    }

    /**
     * Keeps the entry from bind time and opens UserCenterPagerActivity with its user id as
     * other_user_id and its getXid as x_id. It is bound to avatar, name and school line in every
     * content row type.
     */
    private class UserPageClickListener implements View.OnClickListener {

        private MilieuBean bean;

        public UserPageClickListener(MilieuBean bean) {
            this.bean = bean;
        }

        @Override
        public void onClick(View view) {
            Intent intent = new Intent(context, UserCenterPagerActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("other_user_id", bean.getUserId());
            bundle.putString("x_id", bean.getXid());
            intent.putExtras(bundle);
            context.startActivity(intent);
        }
    }

    /**
     * picLayout is a FrameLayout here, while WitterHolder casts pic_layout to LinearLayout, so
     * each holder must be paired with its own row layout.
     */
    class VideoHolder extends RecyclerView.ViewHolder {

        private ImageView commentArrow;

        private LinearLayout commentLayout;

        private View commentLine;

        private TextView commentCount;
        private TextView praiseCount;
        private UserLabelView labelView;
        private UserStateLabelView stateView;
        private CommonUserImageView avatar;
        private TextView nameView;
        private AnimExpandableTextView contentView;
        private TextView attentionButton;
        private TextView messageView;
        private TextView tipsView;
        private CircleUserImageListView praiseListView;
        private CommentView commentListView;
        private TextView deleteButton;
        private TextView resendButton;
        private TextView addressView;

        private ImageView playIcon;
        private FrameLayout picLayout;
        private ImageView firstImage;

        private ImageView flagImage;

        public VideoHolder(View itemView) {
            super(itemView);
            commentArrow = (ImageView) itemView.findViewById(R.id.comment_arrow);
            commentLayout = (LinearLayout) itemView.findViewById(R.id.comment_layout);
            commentLine = itemView.findViewById(R.id.comment_line);
            commentCount = (TextView) itemView.findViewById(R.id.comment_tv);
            praiseCount = (TextView) itemView.findViewById(R.id.praise_tv);
            labelView = (UserLabelView) itemView.findViewById(R.id.label_views);
            stateView = (UserStateLabelView) itemView.findViewById(R.id.state_tv);
            avatar = (CommonUserImageView) itemView.findViewById(R.id.img);
            nameView = (TextView) itemView.findViewById(R.id.name_tv);
            contentView = (AnimExpandableTextView) itemView.findViewById(R.id.content_tv);
            attentionButton = (TextView) itemView.findViewById(R.id.attention_tv);
            messageView = (TextView) itemView.findViewById(R.id.msg_tv);
            tipsView = (TextView) itemView.findViewById(R.id.tips_tv);
            praiseListView = (CircleUserImageListView) itemView.findViewById(R.id.praise_list_view);
            commentListView = (CommentView) itemView.findViewById(R.id.comment_list);
            deleteButton = (TextView) itemView.findViewById(R.id.ic_delete);
            resendButton = (TextView) itemView.findViewById(R.id.re_send_tv);
            addressView = (TextView) itemView.findViewById(R.id.address_tv);

            playIcon = (ImageView) itemView.findViewById(R.id.play_video_iv);
            picLayout = (FrameLayout) itemView.findViewById(R.id.pic_layout);
            firstImage = (ImageView) itemView.findViewById(R.id.img_0);
            flagImage = (ImageView) itemView.findViewById(R.id.flag_img);
        }
    }

    /**
     * Has no attention, retry or address views. onBindViewHolder never touches those for outdoor
     * rows.
     */
    class OutdoorHolder extends RecyclerView.ViewHolder {

        private ImageView commentArrow;

        private LinearLayout commentLayout;

        private View commentLine;

        private TextView commentCount;
        private TextView praiseCount;
        private TextView deleteButton;

        private CommonUserImageView avatar;
        private TextView nameView;
        private TextView messageView;
        private AnimExpandableTextView titleView;
        private AnimExpandableTextView contentView;
        private RoundedImageView outdoorImage;
        private TextView tipsView;

        private CircleUserImageListView praiseListView;
        private CommentView commentListView;

        private ImageView flagImage;

        public OutdoorHolder(View itemView) {
            super(itemView);
            commentArrow = (ImageView) itemView.findViewById(R.id.comment_arrow);
            commentLayout = (LinearLayout) itemView.findViewById(R.id.comment_layout);
            commentLine = itemView.findViewById(R.id.comment_line);
            commentCount = (TextView) itemView.findViewById(R.id.comment_tv);
            praiseCount = (TextView) itemView.findViewById(R.id.praise_tv);
            deleteButton = (TextView) itemView.findViewById(R.id.ic_delete);

            avatar = (CommonUserImageView) itemView.findViewById(R.id.img);
            nameView = (TextView) itemView.findViewById(R.id.name_tv);
            messageView = (TextView) itemView.findViewById(R.id.msg_tv);
            titleView = (AnimExpandableTextView) itemView.findViewById(R.id.title_tv);
            contentView = (AnimExpandableTextView) itemView.findViewById(R.id.content_tv);
            outdoorImage = (RoundedImageView) itemView.findViewById(R.id.outdoor_img);
            tipsView = (TextView) itemView.findViewById(R.id.tips_tv);
            praiseListView = (CircleUserImageListView) itemView.findViewById(R.id.praise_list_view);
            commentListView = (CommentView) itemView.findViewById(R.id.comment_list);
            flagImage = (ImageView) itemView.findViewById(R.id.flag_img);
        }
    }

    /**
     * picLayout holds both the single image img_0 and the grid img_rv. onBindViewHolder makes at
     * most one of the two visible for a given entry.
     */
    class WitterHolder extends RecyclerView.ViewHolder {

        private ImageView commentArrow;

        private LinearLayout commentLayout;

        private View commentLine;

        private TextView commentCount;
        private TextView praiseCount;
        private CommonUserImageView avatar;
        private TextView nameView;
        private AnimExpandableTextView contentView;
        private TextView attentionButton;
        private TextView messageView;
        private TextView tipsView;
        private CircleUserImageListView praiseListView;
        private CommentView commentListView;
        private TextView deleteButton;
        private TextView resendButton;
        private TextView addressView;

        private LinearLayout picLayout;

        private ImageView firstImage;

        private NineGridlayout imageGrid;
        private ImageView flagImage;

        public WitterHolder(View itemView) {
            super(itemView);
            commentArrow = (ImageView) itemView.findViewById(R.id.comment_arrow);
            commentLayout = (LinearLayout) itemView.findViewById(R.id.comment_layout);
            commentLine = itemView.findViewById(R.id.comment_line);
            commentCount = (TextView) itemView.findViewById(R.id.comment_tv);
            praiseCount = (TextView) itemView.findViewById(R.id.praise_tv);
            avatar = (CommonUserImageView) itemView.findViewById(R.id.img);
            nameView = (TextView) itemView.findViewById(R.id.name_tv);
            contentView = (AnimExpandableTextView) itemView.findViewById(R.id.content_tv);
            attentionButton = (TextView) itemView.findViewById(R.id.attention_tv);
            messageView = (TextView) itemView.findViewById(R.id.msg_tv);
            tipsView = (TextView) itemView.findViewById(R.id.tips_tv);
            praiseListView = (CircleUserImageListView) itemView.findViewById(R.id.praise_list_view);
            commentListView = (CommentView) itemView.findViewById(R.id.comment_list);
            deleteButton = (TextView) itemView.findViewById(R.id.ic_delete);
            resendButton = (TextView) itemView.findViewById(R.id.re_send_tv);
            addressView = (TextView) itemView.findViewById(R.id.address_tv);

            picLayout = (LinearLayout) itemView.findViewById(R.id.pic_layout);
            firstImage = (ImageView) itemView.findViewById(R.id.img_0);
            imageGrid = (NineGridlayout) itemView.findViewById(R.id.img_rv);
            flagImage = (ImageView) itemView.findViewById(R.id.flag_img);
        }
    }

    /**
     * Only the bind-time position is passed. The implementer must look up the entry in its own
     * copy of the list.
     */
    public interface AttentionListener {
        void onAttentionClick(int position);
    }

    /**
     * Receives two kinds of taps: counter taps, where no comment is picked, and taps on another
     * user's comment, where setClickCommentItem(true) is set along with the comment and its index.
     */
    public interface CommentEventListener {
        void onCommentEvent(CommentClickEvent event);
    }

    /**
     * Forwards the delete-button tap to itemListener.onDeleteClick. Nothing is deleted here.
     */
    private class ItemActionClickListener implements View.OnClickListener {

        /**
         * The position from the bind that created this listener. A rebind replaces the listener
         * with a new one holding the new position.
         */
        private int position;

        public ItemActionClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            if (null != itemListener) {
                itemListener.onDeleteClick(position);
            }
        }
    }

    /**
     * Handles a tap on one comment inside a row. The viewer's own comment leads to a delete
     * confirmation and a server request. Any other comment is passed to commentListener as a
     * reply-style event.
     */
    private class CommentItemClickListener implements CommentView.OnItemClickListener {

        private MilieuBean milieu;

        private int position;

        public CommentItemClickListener(MilieuBean milieu, int position) {
            this.milieu = milieu;
            this.position = position;
        }

        @Override
        public void onItemClick(final int commentPosition) {
            // commentPosition indexes the entry's comment list and must be within range, otherwise
            // get throws.
            final CommentBean comment = milieu.getCommentsList().get(commentPosition);
            // Compares the comment author with the session user at tap time. getUserId on the
            // comment must not be null, because equals is called on it.
            if (comment.getUserId().equals(UserSession.getUserId(context))) {
                // Own comment: confirm and delete it on the server
                showDeleteDialog(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CommonMap commonMap = new CommonMap(context);
                        commonMap.put("commentId", comment.getCommentId());
                        // Sends the comment id, the fixed type "5" and the id of the entry's
                        // author, not the commenter's id.
                        commonMap.put("type", "5");
                        commonMap.put("userId", milieu.getUserId());
                        HttpUtils.postRequest(context, ApiUrls.DELETE_COMMENT, commonMap,
                                new StringCallback() {
                                    @Override
                                    public void onResponse(boolean isFromCache, String jsonString, Request request, @Nullable Response response) {
                                        // Success requires a non-empty body whose parsed event is
                                        // "0000". Any other outcome leaves the comment in place
                                        // and shows nothing.
                                        if (!StringUtils.isEmpty(jsonString)) {
                                            CommonConfirmBean commonConfirmBean = JSONHelper.getObject(jsonString, CommonConfirmBean.class);
                                            if (commonConfirmBean != null && commonConfirmBean.getEvent().equals("0000")) {
                                                // Removes by the index captured at tap time, then
                                                // rebinds the row at the position held by this
                                                // listener, so the comment list and counter are
                                                // redrawn from the shortened list.
                                                milieu.getCommentsList().remove(commentPosition);
                                                notifyItemChanged(CommentItemClickListener.this.position);
                                            }
                                        }
                                    }
                                });
                        // Dismisses as soon as the request is sent, without waiting for the
                        // response. The list changes later, only if the server confirms.
                        deleteDialog.dismiss();
                    }
                });
            } else {
                // Other users' comments produce an event with both the row and comment positions
                // and the comment itself, flagged with setClickCommentItem(true).
                CommentClickEvent event = new CommentClickEvent();
                event.setClickItemPosition(position);
                event.setClickCommentPosition(commentPosition);
                event.setCommentBean(comment);
                event.setClickCommentItem(true);
                if (commentListener != null) {
                    commentListener.onCommentEvent(event);
                }
            }
        }
    }

    /**
     * Re-sends an entry whose local publish failed. It rebuilds a DynamicPublishBean from the list
     * entry, marks the entry as in progress, and hands the bean to DynamicPublishService and
     * EventBus.
     */
    private class PublishRetryListener implements View.OnClickListener {

        private int position;

        public PublishRetryListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // The tapped retry button is hidden at once. notifyItemChanged below then rebinds the
            // row from the new state.
            v.setVisibility(View.GONE);
            // Reads the entry again from milieus by the bind-time position instead of using a
            // reference captured at bind.
            MilieuBean bean = milieus.get(position);
            DynamicPublishBean publishBean = new DynamicPublishBean();
            publishBean.setDynamicUUID(bean.getDynamicUUID());
            publishBean.setContent(bean.getContent());
            // Empty or null coordinates are sent as "", never as null.
            publishBean.setLongitude(TextUtils.isEmpty(bean.getLongitude()) ? "" : bean.getLongitude());
            publishBean.setLatitude(TextUtils.isEmpty(bean.getLatitude()) ? "" : bean.getLatitude());
            // Adding "" turns a null location into the text "null" instead of passing null.
            publishBean.setLcoationDtl(bean.getLcoationDtl() + "");
            publishBean.setLocation(bean.getLocation() + "");
            publishBean.setSize(bean.getSize());
            publishBean.setRunning(false);
            publishBean.setSuccess(false);
            // The bean starts as not running and not yet successful, with send count 0 and state
            // 3, the same in-progress state written to the list entry below.
            publishBean.setPublishState(3);
            publishBean.setDynamicsId(bean.getXid());
            publishBean.setType(bean.getType());
            publishBean.setSendCount(0);
            publishBean.setSize(bean.getSize() + "");
            // Type 6 carries cover and video paths. The second setLocalCoverPath call replaces the
            // first, so the cover path ends up as getImgUrl.
            if (bean.getType().equals("6")) {
                publishBean.setLocalCoverPath(bean.getImgUrlZip());
                publishBean.setLocalCoverPath(bean.getImgUrl());
                publishBean.setLocalVideoPath(bean.getVideoUrl());
            } else if (bean.getType().equals("5")) {
                if (StringUtils.isNotEmpty(bean.getImgUrl())) {
                    ArrayList<ImageItem> imageItems = new ArrayList<>();
                    // Each comma-separated path becomes one ImageItem. For example, "p1,p2" gives
                    // two items with those paths. An empty getImgUrl leaves the selected image
                    // list unset.
                    String[] imagePaths = bean.getImgUrl().split(",");
                    for (int i = 0; i < imagePaths.length; i++) {
                        ImageItem item = new ImageItem();
                        item.path = imagePaths[i];
                        imageItems.add(item);
                    }
                    publishBean.setSelectedImageList(imageItems);
                }
            } else if (bean.getType().equals("8")) {
                // Article retries (types 8, 9, 10) carry the article text, thumbnail, title and
                // URL. They differ only in extId: none for 8, getXid for 9, and the author's user
                // id for 10.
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
                publishBean.setExtId(bean.getUserId());
            }

            // State 3 makes video and article rows hide both delete and retry on the rebind
            // triggered next.
            milieus.get(position).setPublishState(3);
            notifyItemChanged(position);
            Intent intent = new Intent(context, DynamicPublishService.class);
            Bundle bundle = new Bundle();
            // putSerializable requires DynamicPublishBean to be Serializable, so any field added
            // to it must be Serializable too.
            bundle.putSerializable("publish_bean", publishBean);
            intent.putExtras(bundle);
            context.startService(intent);
            // The same bean instance is posted on the default EventBus after the service is
            // started, so subscribers receive the object the retry was built from.
            EventBus.getDefault().post(publishBean);
        }
    }
}
