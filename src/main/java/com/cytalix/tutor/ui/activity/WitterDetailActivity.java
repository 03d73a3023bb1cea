/*
 * Shows one feed post, fetched from the server by id, and lets the viewer like it, comment on it
 * or reply to a comment, follow its author and delete it. init sends the DYNAMIC_DETAIL request.
 * readSuccess turns the answer into witterBean and calls bindWitter, which inflates one layout
 * stub chosen by the post type and then wires the views every type shares. Later clicks go through
 * onClick or inline listeners and send further requests. Their answers come back to readSuccess,
 * which edits witterBean's praise and comment lists in place and redraws through
 * refreshPraiseAndComments. On back, the updated lists, like state and delete flag are copied onto
 * the bean the caller passed and returned as the result.
 */
package com.cytalix.tutor.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.lzy.okhttputils.callback.StringCallback;
import com.makeramen.roundedimageview.RoundedImageView;
import com.cytalix.tutor.R;
import com.cytalix.tutor.bean.CommentBean;
import com.cytalix.tutor.bean.CommonConfirmBean;
import com.cytalix.tutor.bean.InviteItemBean;
import com.cytalix.tutor.bean.MilieuBean;
import com.cytalix.tutor.bean.PraiseBean;
import com.cytalix.tutor.bean.SendCommentBean;
import com.cytalix.tutor.bean.ShareBean;
import com.cytalix.tutor.bean.WebViewBean;
import com.cytalix.tutor.bean.WitterDetailBean;
import com.cytalix.tutor.utils.ApiUrls;
import com.cytalix.tutor.utils.CommonMap;
import com.cytalix.tutor.utils.HttpUtils;
import com.cytalix.tutor.utils.KeyboardVisibilityHelper;
import com.cytalix.tutor.utils.ParamsUtils;
import com.cytalix.tutor.utils.UserSession;
import com.cytalix.tutor.widget.CircleUserImageListView;
import com.cytalix.tutor.widget.CommentView;
import com.cytalix.tutor.widget.CommonDialog;
import com.cytalix.tutor.widget.CommonUserImageView;
import com.cytalix.tutor.widget.UserLabelView;
import com.cytalix.tutor.widget.UserStateLabelView;
import com.cytalix.tutor.widget.ninegridlayout.NineGridlayout;
import com.brabevel.common.basepage.BaseActivity;
import com.brabevel.common.utils.DensityUtils;
import com.brabevel.common.utils.ImageLoader2;
import com.brabevel.common.utils.JSONHelper;
import com.brabevel.common.utils.StringUtils;
import com.brabevel.common.utils.TimeUtils;
import com.brabevel.common.utils.ToastUtils;
import com.brabevel.common.widget.AnimExpandableTextView;
import com.brabevel.common.widget.anim.ActivityTransition;

import io.github.rockerhieu.emojicon.EmojiconEditText;
import io.github.rockerhieu.emojicon.EmojiconTextView;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Most view fields stay null until bindWitter has run, because they are looked up only after the
 * detail response arrives. Code that can run earlier, such as the keyboard listener in init, has
 * to null-check them.
 */
public class WitterDetailActivity extends BaseActivity {

    /**
     * auditDialog and authDialog are built once in initDialogs and kept for reuse.
     * followLimitDialog is created the first time the follow request answers with event "1020" and
     * is reused after that.
     */
    private CommonDialog auditDialog;
    private CommonDialog authDialog;
    private CommonDialog followLimitDialog;
    private Context context;
    /**
     * Replaced on every showDeleteDialog call. The delete listeners dismiss whichever instance is
     * current after they send their request.
     */
    private Dialog deleteDialog;
    /**
     * Post id, taken from the passed bean's xid or from the WITTER_ID extra. It is sent as
     * dynamicsId in the detail request and in the delete request when no bean was passed.
     */
    private String witterId;
    /**
     * Bean handed over through newIntent, or null when the page was opened through
     * newIntentByWitterId. onBackPressed fills it with the current lists and returns it as the
     * activity result.
     */
    MilieuBean milieuBean;

    private CircleUserImageListView praiseListView;

    /**
     * Set only when the outdoor stub is inflated. The owner-based delete visibility rule for bean
     * launches skips this mode and leaves the delete view as the layout sets it.
     */
    private boolean outdoorMode;
    private final long debounceMillis = 1 * 1000;
    private long lastClickMillis;

    private UserLabelView labelView;
    private CommonUserImageView portraitView;

    private ImageView playVideoView;
    private NineGridlayout imageGridLayout;
    private ImageView firstImageView;
    private ImageView flagImageView;

    private TextView nameTextView;
    private TextView infoTextView;
    private TextView commentCountView;
    private TextView praiseCountView;
    private TextView timeTextView;
    private TextView errorTextView;
    private TextView attentionView;
    private TextView deleteTextView;
    private EmojiconEditText commentEditText;
    private TextView sendCommentView;
    private LinearLayout commentLayout;
    private UserStateLabelView stateView;
    private TextView moreCommentView;

    private ImageView commentArrowView;

    private LinearLayout editBodyLayout;

    private LinearLayout imgLayout;

    private CommentView commentListView;
    private AnimExpandableTextView contentTextView;
    private AnimExpandableTextView titleTextView;
    private RoundedImageView outdoorImageView;

    /**
     * Start empty and are overwritten by the USER_ID and TYPE extras only when no bean was passed.
     * The id then decides whether the delete view shows.
     */
    private String userId = "";
    private String userType = "";

    /**
     * Draft comment prepared when the input opens. Its author is the session user, and its target
     * is the tapped comment's author or empty for a top-level comment. The send click reads its
     * targetId and content, and the SEND_COMMENT answer gives it an id and appends it to
     * witterBean's comment list.
     */
    private CommentBean pendingComment;
    private View commentLineView;

    /**
     * The post as returned by DYNAMIC_DETAIL. It is what the page draws from, and the like,
     * comment and delete answers change its lists and flags in place.
     */
    MilieuBean witterBean;
    /**
     * imgUrlZip split on commas, for example "a.jpg,b.jpg" gives two entries. A null field throws
     * inside the split and leaves an empty array, while an empty string gives one blank entry.
     */
    private String[] imageUrls;

    /**
     * Starts the page for a post the caller already holds. clickPosition travels beside the bean
     * and is written onto it in init, so it comes back inside the bean that onBackPressed returns.
     */
    public static Intent newIntent(Context c, MilieuBean bean, int clickPosition) {
        Intent intent = new Intent(c, WitterDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("MILIEU_BEAN", bean);
        intent.putExtra("CLICK_POSITION", clickPosition);
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * Starts the page from ids alone. userId and type go into the detail request, and userId also
     * decides whether the delete view shows.
     */
    public static Intent newIntentByWitterId(Context c, String witterId, String userId, String type) {
        Intent intent = new Intent(c, WitterDetailActivity.class);
        intent.putExtra("WITTER_ID", witterId);
        intent.putExtra("USER_ID", userId);
        intent.putExtra("TYPE", type);
        return intent;
    }

    /**
     * Reads whichever intent form was used and starts the detail request. Nothing is bound here;
     * binding waits for the response in readSuccess.
     */
    @Override
    protected void init() {
        super.init();
        context = this;
        milieuBean = (MilieuBean) getIntent().getSerializableExtra("MILIEU_BEAN");
        if (milieuBean != null) {
            // -1 is stored when the CLICK_POSITION extra is absent.
            milieuBean.setClickPosition(getIntent().getIntExtra("CLICK_POSITION", -1));
            witterId = milieuBean.getXid();
        } else {
            witterId = getIntent().getStringExtra("WITTER_ID");
            userId = getIntent().getStringExtra("USER_ID");
            userType = getIntent().getStringExtra("TYPE");
        }

        setTitle("动态详情");
        CommonMap map = new CommonMap(this);
        map.put("dynamicsId", witterId);
        // Any exception while adding userId and type is swallowed, so the detail request still
        // goes out with at least dynamicsId.
        try {
            if (milieuBean != null) {
                map.put("userId", "" + milieuBean.getUserId());
                map.put("type", milieuBean.getType());
            } else {
                map.put("userId", "" + userId);
                map.put("type", userType);
            }
        } catch (Exception e) {

        }
        setLoadingText("");
        sendHttpPostRequest(ApiUrls.DYNAMIC_DETAIL, map);

        // Whenever the soft keyboard closes, the input row is hidden and its text and reply hint
        // are cleared. Dismissing the keyboard by back or by tapping elsewhere therefore throws
        // away the draft.
        KeyboardVisibilityHelper.attach(this, new KeyboardVisibilityHelper.KeyboardListener() {
            @Override
            public void onKeyboardShown() {

            }

            @Override
            public void onKeyboardHidden() {
                // editBodyLayout is still null if the keyboard closes before the detail has loaded
                // and bindWitter has run.
                if (editBodyLayout != null) {
                    editBodyLayout.setVisibility(View.GONE);
                    commentEditText.setText("");
                    commentEditText.setHint("");
                }
            }
        });
    }

    @Override
    protected boolean isAutoHideKeyboard() {
        return false;
    }

    /**
     * Sets a result only for bean launches: it copies the comments, favors, like state and delete
     * flag from witterBean onto the caller's bean and returns it with RESULT_OK. If witterBean is
     * still null because the detail never loaded, the copy throws, and the catch finishes the page
     * without setting a result.
     */
    @Override
    public void onBackPressed() {
        try {
            if (milieuBean != null) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                milieuBean.setCommentsList(witterBean.getCommentsList());
                milieuBean.setFavorsList(witterBean.getFavorsList());
                milieuBean.setFavorState(witterBean.getFavorState());
                milieuBean.setDoDelete(witterBean.isDoDelete());
                bundle.putSerializable("MILIEU_BEAN", milieuBean);
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
            }
            finish();
        } catch (Exception e) {
            finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for request code 200 are handled. Their MilieuBean replaces witterBean's
        // like state and both lists, and the comment view, praise view and counts are redrawn from
        // it.
        if (resultCode == RESULT_OK && requestCode == 200) {
            MilieuBean resultBean = (MilieuBean) data.getSerializableExtra("MILIEU_BEAN");
            if (resultBean != null) {
                witterBean.setFavorState(resultBean.getFavorState());
                witterBean.setCommentsList(resultBean.getCommentsList());
                witterBean.setFavorsList(resultBean.getFavorsList());
                commentListView.setDatas(resultBean.getCommentsList());
                praiseListView.setPraises(resultBean.getFavorsList());
                refreshPraiseAndComments();
            }
        }
    }

    /**
     * 初始化数据后绑定数据
     */
    private void bindWitter() {
        // Runs after a valid detail response. It must run only once, because each branch of
        // bindContentByType inflates a ViewStub, and an inflated stub leaves the hierarchy, so a
        // second lookup of it returns null.
        try {
            imageUrls = witterBean.getImgUrlZip().split(",");
        } catch (Exception ex) {
            imageUrls = new String[0];
        }
        // The order matters: bindContentByType looks up the views that bindCommonInfo writes into,
        // such as nameTextView, labelView and timeTextView.
        bindContentByType();
        bindCommonInfo();
        // The toolbar back button is routed through onBackPressed, so it also returns the updated
        // bean to the caller.
        setBackBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * 删除dialog
     */
    private void showDeleteDialog(View.OnClickListener deleteClickListener) {

        // A new dialog is built on each call and stored in deleteDialog, so the confirm listeners
        // can dismiss it after they send their request.
        deleteDialog = new Dialog(context, R.style.common_dialog);
        View dialogRoot = LayoutInflater.from(context).inflate(R.layout.dialog_delete, null);
        deleteDialog.setContentView(dialogRoot);
        deleteDialog.setCanceledOnTouchOutside(true);

        Window window = deleteDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = window.getAttributes();
        // The dialog is 80% of the screen width, for example (int)(1080 * 0.8) = 864 px on a 1080
        // px wide screen.
        lp.width = (int) (DensityUtils.getScreenWidth(context) * 0.8);
        window.setAttributes(lp);

        dialogRoot.findViewById(R.id.cancel_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialog.dismiss();
            }
        });

        // With a null listener the delete button does nothing, and only cancel or a tap outside
        // closes the dialog.
        if (deleteClickListener != null) {
            dialogRoot.findViewById(R.id.delete_tv).setOnClickListener(deleteClickListener);
        }
        deleteDialog.show();
    }

    /**
     * Called after a comment is accepted. Unlike the keyboard listener, it closes the keyboard
     * itself and then clears the draft text and the hint.
     */
    private void hideReplyInput() {
        editBodyLayout.setVisibility(View.GONE);
        hideKeyboard(commentEditText.getWindowToken());
        commentEditText.setText("");
        commentEditText.setHint("");
    }

    /**
     * 显示评论输入框，nickName 不为空时提示回复对象
     */
    private void showReplyInput(String nickName) {
        editBodyLayout.setVisibility(View.VISIBLE);
        // The reply hint is set only for a non-empty name. A top-level comment keeps the hint as
        // the last hide left it, which is empty.
        if (StringUtils.isNotEmpty(nickName)) {
            commentEditText.setHint("回复" + nickName + "：");
        }
        showKeyboard(commentEditText);
        commentEditText.requestFocus();
    }

    /**
     * 根据Type初始化内容部分
     */
    private void bindContentByType() {

        // Picks the outdoor stub for type "3", or for type "2" with exactly one non-blank image.
        // For example, type "2" with "a.jpg" gives the outdoor layout, while type "2" with
        // "a.jpg,b.jpg" falls through to the final witter branch.
        if ((imageUrls.length == 1 && StringUtils.isNotEmpty(imageUrls[0]) && witterBean.getType().equals("2")) || witterBean.getType().equals("3")) {
            ViewStub vsContent = (ViewStub) findViewById(R.id.vs_outdoor);
            vsContent.inflate();

            outdoorImageView = (RoundedImageView) findViewById(R.id.outdoor_img);
            titleTextView = (AnimExpandableTextView) findViewById(R.id.title_tv);

            // imageUrls is empty only when imgUrlZip was null. Otherwise its first piece is loaded
            // even when that piece is blank.
            if (imageUrls.length > 0) {
                ImageLoader2.loadImage(context, imageUrls[0], outdoorImageView);
            }
            // The click reaches onClick under outdoor_img, which opens the live detail page for
            // the post's extId.
            outdoorImageView.setOnClickListener(this);
            outdoorMode = true;
        } else if (witterBean.getType().equals("6")) {
            ViewStub vsContent = (ViewStub) findViewById(R.id.vs_video);
            vsContent.inflate();

            firstImageView = (ImageView) findViewById(R.id.img_0);
            playVideoView = (ImageView) findViewById(R.id.play_video_iv);

            deleteTextView = (TextView) findViewById(R.id.ic_delete);
            deleteTextView.setOnClickListener(this);

            playVideoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastUtils.showToast(context, context.getString(R.string.voice_hint));
                }
            });

            // Thumbnails come from imgUrlZip first and from imgUrl only when imgUrlZip is empty.
            // If both are empty, null is passed to Glide as the source.
            String[] thumbs = new String[0];
            if (StringUtils.isNotEmpty(witterBean.getImgUrlZip())) {
                try {
                    thumbs = witterBean.getImgUrlZip().split(",");
                } catch (Exception ex) {
                    thumbs = new String[0];
                }
            } else if (StringUtils.isNotEmpty(witterBean.getImgUrl())) {
                try {
                    thumbs = witterBean.getImgUrl().split(",");
                } catch (Exception ex) {
                    thumbs = new String[0];
                }
            }
            // The first thumbnail is decoded only to read its size. The view is sized by
            // orientation and then loaded again through ImageLoader2 from the same field.
            Glide.with(context)
                    .load(thumbs.length > 0 ? thumbs[0] : null)
                    .asBitmap()
                    .placeholder(ContextCompat.getColor(context, R.color.bg_common))
                    .dontAnimate()
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            int width = resource.getWidth();
                            int height = resource.getHeight();
                            ViewGroup.LayoutParams layoutParams = firstImageView.getLayoutParams();
                            // A landscape or square frame gets 226×128 dp and a portrait frame
                            // gets 157×226 dp. For example, a 1280×720 image takes the first size
                            // and a 720×1280 image takes the second.
                            if (width >= height) {
                                layoutParams.width = DensityUtils.dp2px(context, 226);
                                layoutParams.height = DensityUtils.dp2px(context, 128);
                            } else {

                                layoutParams.width = DensityUtils.dp2px(context, 157);
                                layoutParams.height = DensityUtils.dp2px(context, 226);
                            }
                            firstImageView.setLayoutParams(layoutParams);

                            if (StringUtils.isNotEmpty(witterBean.getImgUrlZip())) {
                                ImageLoader2.loadImage(getApplicationContext(), witterBean.getImgUrlZip().split(",")[0], firstImageView);
                            } else {
                                ImageLoader2.loadImage(getApplicationContext(), witterBean.getImgUrl().split(",")[0], firstImageView);
                            }

                        }
                    });

        } else if (witterBean.getType().equals("8") || witterBean.getType().equals("9") || witterBean.getType().equals("10")) {
            // Types "8", "9" and "10" use the article stub. Its cover is imgUrlZip used whole,
            // without splitting.
            ViewStub vsContent = (ViewStub) findViewById(R.id.vs_article);
            vsContent.inflate();

            stateView = (UserStateLabelView) findViewById(R.id.state_tv);
            labelView = (UserLabelView) findViewById(R.id.label_views);
            flagImageView = (ImageView) findViewById(R.id.flag_img);
            firstImageView = (ImageView) findViewById(R.id.article_img);
            ImageLoader2.loadImage(context, witterBean.getImgUrlZip(), firstImageView);
            attentionView = (TextView) findViewById(R.id.attention_tv);
            attentionView.setOnClickListener(this);
            imgLayout = (LinearLayout) findViewById(R.id.img_layout);
            // Tapping the article opens a web page. Types "8" and "10" open the shareable web
            // view, and only "10" adds the content as share text. Type "9" opens the news view
            // with extId as NEWS_ID.
            imgLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (witterBean.getType().equals("8") || witterBean.getType().equals("10")) {
                        Intent intent = new Intent(context, CommonWebViewWithShareActivity.class);
                        intent.putExtra("EXTRA_URL", witterBean.getUrl());
                        intent.putExtra("SHARE_TITLE", witterBean.getDesc());
                        if (witterBean.getType().equals("10"))
                            intent.putExtra("SHARE_CONTENT", witterBean.getContent());
                        intent.putExtra("COMMON_ID", witterBean.getXid());
                        intent.putExtra("COMMON_TYPE", witterBean.getType());
                        intent.putExtra("SHARE_IMG", witterBean.getImgUrlZip());
                        context.startActivity(intent);
                    } else if (witterBean.getType().equals("9")) {
                        Intent newsIntent = new Intent(context, NewsWebViewActivity.class);
                        newsIntent.putExtra("URL", witterBean.getUrl());
                        newsIntent.putExtra("NEWS_ID", witterBean.getExtId());
                        context.startActivity(newsIntent);
                    }
                }
            });
            portraitView = (CommonUserImageView) findViewById(R.id.img);
            nameTextView = (TextView) findViewById(R.id.name_tv);
            infoTextView = (TextView) findViewById(R.id.msg_tv);

            deleteTextView = (TextView) findViewById(R.id.ic_delete);
            contentTextView = (AnimExpandableTextView) findViewById(R.id.content_tv);
            timeTextView = (TextView) findViewById(R.id.tips_tv);

            editBodyLayout = (LinearLayout) findViewById(R.id.editTextBodyLl);

            // The post's content is shown above the article card and hidden when empty. The card's
            // own title is desc.
            AnimExpandableTextView tvTitle = (AnimExpandableTextView) findViewById(R.id.title_tv);// title_tv
            tvTitle.setText(witterBean.getContent());
            tvTitle.setVisibility(StringUtils.isNotEmpty(witterBean.getContent()) ? View.VISIBLE : View.GONE);

            EmojiconTextView tvArticleTitle = (EmojiconTextView) findViewById(R.id.article_title_tv);
            tvArticleTitle.setText(witterBean.getDesc());

            sendCommentView = (TextView) findViewById(R.id.send_comment_tv);
            if (milieuBean != null && !outdoorMode) {
                if (milieuBean.getUserId().equals(UserSession.getUserId(context))) {
                    deleteTextView.setVisibility(View.VISIBLE);
                } else {
                    deleteTextView.setVisibility(View.GONE);
                }
            }

            moreCommentView = (TextView) findViewById(R.id.more_comment_tv);
            moreCommentView.setVisibility(View.GONE);

            // A follow state of "0" shows the follow button in its unfollowed style. Any other
            // value hides the button.
            if (witterBean.getFollowState().equals("0")) {
                attentionView.setText(getString(R.string.attention));
                attentionView.setTextColor(ContextCompat.getColor(context, R.color.white));
                attentionView.setBackgroundResource(R.drawable.bg_common_unattention);
            } else {
                attentionView.setVisibility(View.GONE);
            }

            stateView.setState(witterBean.getPreStatus());

            sendCommentView.setOnClickListener(this);
            deleteTextView = (TextView) findViewById(R.id.ic_delete);
            deleteTextView.setOnClickListener(this);

        } else if (witterBean.getType().equals("12")) {

            // 我要邀约
            ViewStub vsContent = (ViewStub) findViewById(R.id.vs_invitation);
            vsContent.inflate();

            TextView tvTitle = (TextView) findViewById(R.id.desc_tv);
            TextView tv1 = (TextView) findViewById(R.id.tv_1);
            TextView tv2 = (TextView) findViewById(R.id.tv_2);
            TextView tv3 = (TextView) findViewById(R.id.tv_3);

            // desc holds the invite fields separated by "|": topic, cost, start time and place.
            // Java's split drops trailing empty pieces, so "talk||" yields one piece and takes the
            // first branch.
            String[] tvs = witterBean.getDesc().split("\\|");
            final InviteItemBean inviteItemBean = new InviteItemBean();
            // Each branch fills only as many lines and InviteItemBean fields as there are pieces.
            // For example, "talk|free|Friday" has three pieces, so it fills topic, cost and start
            // time and hides the third line.
            if (tvs.length == 1) {
                // 话题
                tvTitle.setText(tvs[0]);
                tvTitle.setVisibility(StringUtils.isNotEmpty(tvs[0]) ? View.VISIBLE : View.GONE);
                tv1.setVisibility(View.GONE);
                tv2.setVisibility(View.GONE);
                tv3.setVisibility(View.GONE);
                inviteItemBean.setTopic(tvs[0]);

            } else if (tvs.length == 2) {
                // 话题
                tvTitle.setText(tvs[0]);
                tvTitle.setVisibility(StringUtils.isNotEmpty(tvs[0]) ? View.VISIBLE : View.GONE);
                // 费用
                tv1.setText(tvs[1]);
                tv1.setVisibility(StringUtils.isNotEmpty(tvs[1]) ? View.VISIBLE : View.GONE);
                tv2.setVisibility(View.GONE);
                tv3.setVisibility(View.GONE);

                inviteItemBean.setTopic(tvs[0]);
                inviteItemBean.setCost(tvs[1]);
            } else if (tvs.length == 3) {
                // 话题
                tvTitle.setText(tvs[0]);
                tvTitle.setVisibility(StringUtils.isNotEmpty(tvs[0]) ? View.VISIBLE : View.GONE);
                // 费用
                tv1.setText(tvs[1]);
                tv1.setVisibility(StringUtils.isNotEmpty(tvs[1]) ? View.VISIBLE : View.GONE);
                // 活动开始时间
                tv2.setText(tvs[2]);
                tv2.setVisibility(StringUtils.isNotEmpty(tvs[2]) ? View.VISIBLE : View.GONE);
                tv3.setVisibility(View.GONE);

                inviteItemBean.setTopic(tvs[0]);
                inviteItemBean.setCost(tvs[1]);
                inviteItemBean.setActivityStartTime(tvs[2]);
            } else {
                // 话题
                tvTitle.setText(tvs[0]);
                tvTitle.setVisibility(StringUtils.isNotEmpty(tvs[0]) ? View.VISIBLE : View.GONE);
                // 费用
                tv1.setText(tvs[1]);
                tv1.setVisibility("我买单".equals(tvs[1]) ? View.VISIBLE : View.GONE);
                // 活动开始时间
                tv2.setText(tvs[2]);
                tv2.setVisibility(StringUtils.isNotEmpty(tvs[2]) ? View.VISIBLE : View.GONE);
                tv3.setText(tvs[3]);
                tv3.setVisibility(StringUtils.isNotEmpty(tvs[3]) ? View.VISIBLE : View.GONE);

                inviteItemBean.setTopic(tvs[0]);
                inviteItemBean.setCost(tvs[1]);
                inviteItemBean.setActivityStartTime(tvs[2]);
                inviteItemBean.setActivityPlace(tvs[3]);
            }

            ImageView imgView = (ImageView) findViewById(R.id.pic_iv);// pic_iv
            // An invite without an image shows the bundled invite logo.
            if (StringUtils.isEmpty(witterBean.getImgUrlZip())) {
                imgView.setImageResource(R.mipmap.ic_invite_share_logo);
            } else {
                ImageLoader2.loadImage(context, witterBean.getImgUrlZip(), imgView);
            }

            // A tap asks SHARE_INFO (type "33") for the invite's page URL and opens it in
            // InviteDetailWebView. The InviteItemBean built from the parsed pieces goes along with
            // it.
            findViewById(R.id.detail_layout).setOnClickListener(new View.OnClickListener() {//detail_layout
                @Override
                public void onClick(View v) {
                    CommonMap map = new CommonMap(context);
                    map.put("type", "33");
                    map.put("inviteId", witterBean.getXid());
                    HttpUtils.postRequest(context, ApiUrls.SHARE_INFO, map, new StringCallback() {
                        @Override
                        public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                            if (StringUtils.isEmpty(s))
                                return;
                            if (StringUtils.isEmpty(s))
                                return;
                            ShareBean bean = JSONHelper.getObject(s, ShareBean.class);
                            if (bean == null)
                                return;
                            // Only event "0000" continues. Any other event, an empty body or an
                            // unparsable body ends silently without feedback.
                            if (!bean.getEvent().equals("0000")) {
                                return;
                            }
                            WebViewBean webViewBean = new WebViewBean();
                            Bundle bundle = new Bundle();
                            webViewBean.setHideBar(false);
                            webViewBean.setAttachToken(true);//是否添加token

                            webViewBean.setUrl(bean.getData().getUrl());

                            Map<String, String> extBean = new HashMap<String, String>();
                            extBean.put("inviteId", witterBean.getXid());
                            webViewBean.setExtParam(extBean);

                            bundle.putSerializable("BASE_WEB_VIEW_BEAN", webViewBean);

                            Intent intent = new Intent(context, InviteDetailWebView.class);

                            // The invite id is set only at click time, on the same bean instance
                            // the desc parsing filled above.
                            inviteItemBean.setInviteId(witterBean.getXid());
                            intent.putExtra("INVITE_BEAN", inviteItemBean);
                            intent.putExtras(bundle);
                            context.startActivity(intent);
                        }
                    });
                }
            });

            deleteTextView = (TextView) findViewById(R.id.ic_delete);
            // Invites use their own delete flow through DELETE_INVITE keyed by inviteId. The
            // common part below skips attaching the activity as listener for type "12", so this
            // listener is not replaced.
            deleteTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    final CommonDialog dialog = new CommonDialog(context);
                    dialog.setDialogTitle("确定删除？");
                    dialog.setNegativeText("取消");
                    dialog.setPositiveText("确定");
                    dialog.setPositiveListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            CommonMap map = new CommonMap(context);
                            map.put("inviteId", witterBean.getXid());
                            HttpUtils.postRequest(context, ApiUrls.DELETE_INVITE, map, new StringCallback() {
                                @Override
                                public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                                    if (StringUtils.isEmpty(s))
                                        return;
                                    CommonConfirmBean bean = JSONHelper.getObject(s, CommonConfirmBean.class);
                                    if (bean == null)
                                        return;
                                    if (!bean.getEvent().equals("0000"))
                                        return;
                                    // doDelete is marked before onBackPressed, so the bean
                                    // returned to the caller carries the deletion.
                                    witterBean.setDoDelete(true);
                                    onBackPressed();
                                }
                            });
                        }
                    });
                    dialog.show();
                }
            });

        } else {
            // Every other type uses the witter stub with either one sized image or a grid.
            ViewStub vsContent = (ViewStub) findViewById(R.id.vs_witter);
            vsContent.inflate();

            imageGridLayout = (NineGridlayout) findViewById(R.id.img_rv);// img_rv
            firstImageView = (ImageView) findViewById(R.id.img_0);
            firstImageView.setOnClickListener(this);
            deleteTextView = (TextView) findViewById(R.id.ic_delete);
            deleteTextView.setOnClickListener(this);

            String[] imgsPath = new String[0];
            if (StringUtils.isNotEmpty(witterBean.getImgUrlZip())) {
                try {
                    imgsPath = witterBean.getImgUrlZip().split(",");
                } catch (Exception ex) {
                    imgsPath = new String[0];
                }
            }

            // With no images, both views are hidden. With one image, only the single view is
            // shown, sized by orientation. With two or more, the grid gets the full list.
            if (imgsPath.length == 0) {
                imageGridLayout.setVisibility(View.GONE);
                firstImageView.setVisibility(View.GONE);
            } else {
                imageGridLayout.setVisibility(View.VISIBLE);
                if (imgsPath.length == 1) {
                    imageGridLayout.setVisibility(View.GONE);
                    firstImageView.setVisibility(View.VISIBLE);
                    Glide.with(context)
                            .load(imgsPath[0])
                            .asBitmap()
                            .placeholder(ContextCompat.getColor(context, R.color.bg_common))
                            .dontAnimate()
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                    int width = resource.getWidth();
                                    int height = resource.getHeight();
                                    ViewGroup.LayoutParams layoutParams = firstImageView.getLayoutParams();
                                    // A landscape image, for example 800×600, fixes the width at
                                    // 226 dp and lets the height wrap. A portrait image fixes the
                                    // height at 226 dp and lets the width wrap.
                                    if (width >= height) {
                                        layoutParams.width = DensityUtils.dp2px(context, 226);
                                        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                                    } else {

                                        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                                        layoutParams.height = DensityUtils.dp2px(context, 226);
                                    }
                                    firstImageView.setLayoutParams(layoutParams);

                                    ImageLoader2.loadImage(getApplicationContext(), witterBean.getImgUrlZip().split(",")[0], firstImageView);
                                }
                            });
                } else {
                    imageGridLayout.setVisibility(View.VISIBLE);
                    firstImageView.setVisibility(View.GONE);
                    imageGridLayout.setImagesData(Arrays.asList(witterBean.getImgUrlZip().split(",")));
                }
            }

        }

        // Views shared by all stubs are looked up after the branch, so every type reaches
        // bindCommonInfo with these fields set.
        stateView = (UserStateLabelView) findViewById(R.id.state_tv);
        labelView = (UserLabelView) findViewById(R.id.label_views);
        flagImageView = (ImageView) findViewById(R.id.flag_img);

        commentCountView = (TextView) findViewById(R.id.comment_tv);
        praiseCountView = (TextView) findViewById(R.id.praise_tv);
        praiseListView = (CircleUserImageListView) findViewById(R.id.praise_list_view);
        commentEditText = (EmojiconEditText) findViewById(R.id.comment_et);

        commentCountView.setOnClickListener(this);
        praiseCountView.setOnClickListener(this);

        attentionView = (TextView) findViewById(R.id.attention_tv);
        attentionView.setOnClickListener(this);
        portraitView = (CommonUserImageView) findViewById(R.id.img);
        nameTextView = (TextView) findViewById(R.id.name_tv);
        infoTextView = (TextView) findViewById(R.id.msg_tv);

        contentTextView = (AnimExpandableTextView) findViewById(R.id.content_tv);
        timeTextView = (TextView) findViewById(R.id.tips_tv);

        editBodyLayout = (LinearLayout) findViewById(R.id.editTextBodyLl);

        commentListView = (CommentView) findViewById(R.id.comment_list);
        commentArrowView = (ImageView) findViewById(R.id.comment_arrow);
        commentLayout = (LinearLayout) findViewById(R.id.comment_layout);
        commentLineView = findViewById(R.id.comment_line);

        commentEditText = (EmojiconEditText) findViewById(R.id.comment_et);
        sendCommentView = (TextView) findViewById(R.id.send_comment_tv);
        deleteTextView = (TextView) findViewById(R.id.ic_delete);
        // setOnClickListener replaces any earlier listener. Skipping type "12" here keeps the
        // invite delete listener set above.
        if (!witterBean.getType().equals("12")) {
            deleteTextView.setOnClickListener(this);
        }

        // For bean launches outside outdoor mode, delete shows only when the bean's author is the
        // session user.
        if (milieuBean != null && !outdoorMode) {
            if (milieuBean.getUserId().equals(UserSession.getUserId(context))) {
                deleteTextView.setVisibility(View.VISIBLE);
            } else {
                deleteTextView.setVisibility(View.GONE);
            }
        }

        // For id launches, the USER_ID extra is compared with the session user instead.
        if (milieuBean == null) {
            if (userId.equals(UserSession.getUserId(context))) {
                deleteTextView.setVisibility(View.VISIBLE);
            } else {
                deleteTextView.setVisibility(View.GONE);
            }
        }

        moreCommentView = (TextView) findViewById(R.id.more_comment_tv);
        moreCommentView.setVisibility(View.GONE);

        if (witterBean.getFollowState().equals("0")) {
            attentionView.setText(getString(R.string.attention));
            attentionView.setTextColor(ContextCompat.getColor(context, R.color.white));
            attentionView.setBackgroundResource(R.drawable.bg_common_unattention);
        } else {
            attentionView.setVisibility(View.GONE);
        }

        stateView.setState(witterBean.getPreStatus());

        sendCommentView.setOnClickListener(this);
    }

    /**
     * 公用部分的绑定方法
     */

    private void bindCommonInfo() {

        // Fills the author header, text body, time, counts and comment list for every post type.
        // It relies on bindContentByType having looked up these views.
        nameTextView.setText(witterBean.getNickName());

        labelView.setOrgLabels("" + witterBean.getMemberUrls(), witterBean.getMemberNames(), witterBean.getUserId());

        portraitView.setImageAndVip(witterBean.getPortrait(), "" + witterBean.getTemporary());

        infoTextView.setVisibility(View.VISIBLE);

        // The flag view shows only when a flag code exists. The image for the code is resolved
        // through ParamsUtils.
        flagImageView.setVisibility(StringUtils.isEmpty(witterBean.getFlagCode()) ? View.GONE : View.VISIBLE);
        ImageLoader2.loadImage(context, ParamsUtils.getCountryFlagResId(witterBean.getFlagCode()), flagImageView);

        infoTextView.setText("");

        // The info line is built as school, then " | " and specialty. For example, "X" and "Y"
        // give "X | Y", and a missing school gives " | Y". The line is hidden when the result is
        // empty.
        if (StringUtils.isNotEmpty(witterBean.getSchool())) {
            infoTextView.append(witterBean.getSchool());
        }
        if (StringUtils.isNotEmpty(witterBean.getSpecialty())) {
            infoTextView.append(" | " + witterBean.getSpecialty());
        }
        infoTextView.setVisibility(StringUtils.isEmpty(infoTextView.getText().toString()) ? View.GONE : View.VISIBLE);

        // Role "3" hides the info line whatever it contains.
        if (StringUtils.isNotEmpty(witterBean.getRole()) && witterBean.getRole().equals("3")) {
            infoTextView.setVisibility(View.GONE);
        }

        if (contentTextView != null) {
            // Type "5" shows its content in the body and hides the body when the content is empty.
            // Other types show desc in the body and, when a title view exists, content in the
            // title.
            if (!witterBean.getType().equals("5")) {

                contentTextView.setText("" + witterBean.getDesc());

                if (titleTextView != null)
                    titleTextView.setText("" + witterBean.getContent());
            } else {
                contentTextView.setText(witterBean.getContent());
                if (TextUtils.isEmpty(witterBean.getContent())) {
                    contentTextView.setVisibility(View.GONE);
                }
            }

            if (titleTextView != null)
                titleTextView.setVisibility(StringUtils.isEmpty(titleTextView.getText().toString()) ? View.GONE : View.VISIBLE);

            contentTextView.setVisibility(StringUtils.isEmpty(contentTextView.getText().toString()) ? View.GONE : View.VISIBLE);
        }

        // The timestamp is concatenated into a string before TimeUtils formats it.
        timeTextView.setText(TimeUtils.formatTime("" + witterBean.getTimestamp()));

        /**
         * 喜欢、评论显示部分
         */
        refreshPraiseAndComments();

        // Tapping a comment either offers to delete it, when the session user wrote it, or opens a
        // reply to its author.
        commentListView.setOnItemClickListener(new CommentView.OnItemClickListener() {
            @Override
            public void onItemClick(final int position) {

                final CommentBean comment = witterBean.getCommentsList().get(position);
                if (comment.getUserId().equals(UserSession.getUserId(context))) {

                    showDeleteDialog(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CommonMap param = new CommonMap(context);
                            param.put("commentId", comment.getCommentId());
                            param.put("type", "5");
                            param.put("userId", witterBean.getUserId());//作者ID
                            // The delete request sends the post author's id and type "5". On event
                            // "0000" the comment is removed by the position captured at the tap,
                            // and the list and counts are redrawn.
                            HttpUtils.postRequest(context, ApiUrls.DELETE_COMMENT, param, new StringCallback() {
                                @Override
                                public void onResponse(boolean b, String s, Request request, @Nullable Response response) {
                                    if (!StringUtils.isEmpty(s)) {
                                        CommonConfirmBean bean = JSONHelper.getObject(s, CommonConfirmBean.class);
                                        if (bean == null)
                                            return;
                                        if (bean.getEvent().equals("0000")) {
                                            witterBean.getCommentsList().remove(position);
                                            commentListView.setDatas(witterBean.getCommentsList());
                                            refreshPraiseAndComments();
                                        }
                                    }
                                }
                            });
                            deleteDialog.dismiss();
                        }
                    });
                } else {
                    // Starts a reply draft: the session user is the author, and the tapped
                    // comment's author is the target whose nick name goes into the input hint.
                    pendingComment = new CommentBean();
                    pendingComment.setUserId(UserSession.getUserId(context));
                    pendingComment.setUserName(UserSession.getUserName(context));
                    pendingComment.setNickName(UserSession.getNickName(context));
                    pendingComment.setTargetId(witterBean.getCommentsList().get(position).getUserId());
                    pendingComment.setTargetName(witterBean.getCommentsList().get(position).getUserName());
                    pendingComment.setTargetNickName(witterBean.getCommentsList().get(position).getNickName());
                    pendingComment.setContent(commentEditText.getText().toString());
                    showReplyInput(witterBean.getCommentsList().get(position).getNickName());
                }
            }
        });
    }

    /**
     * Called from onCreate. The null checks make repeated calls reuse the dialogs already built.
     */
    private void initDialogs() {
        if (auditDialog == null) {
            auditDialog = new CommonDialog(WitterDetailActivity.this);
            auditDialog.setDialogTitle("您的认证申请正在审核中，审核通过即可使用，请您耐心等候");
            auditDialog.setPositiveText("知道了");
            auditDialog.setPositiveListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    auditDialog.dismiss();
                }
            });
        }
        if (authDialog == null) {
            authDialog = new CommonDialog(WitterDetailActivity.this);
            authDialog.setDialogTitle("留海是真实的海归圈子，您尚未认证或认证已过期");
            authDialog.setPositiveText("去认证");
            authDialog.setPositiveListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the identity audit page and then dismisses the dialog.
                    startActivity(new Intent(WitterDetailActivity.this, IdentityAuditActivity.class));
                    authDialog.dismiss();
                }
            });
            authDialog.setNegativeText("取消");
        }
    }

    /**
     * 处理网络返回
     *
     * @param result
     * @param apiPath
     */
    @Override
    protected void readSuccess(String result, String apiPath) {
        super.readSuccess(result, apiPath);
        // Dispatches on the request path. Each branch handles the answer to one request this page
        // sends.
        if (ApiUrls.DYNAMIC_DETAIL.equals(apiPath)) {

            // An empty body, an unparsable body, an event other than "0000" or a blank xid all
            // show errorTextView and leave the page unbound.
            if (StringUtils.isEmpty(result)) {
                errorTextView.setVisibility(View.VISIBLE);
                return;
            }

            WitterDetailBean witterDetail = JSONHelper.getObject(result, WitterDetailBean.class);
            if (witterDetail == null || StringUtils.isEmpty(result)) {
                errorTextView.setVisibility(View.VISIBLE);
                return;
            }

            if (!witterDetail.getEvent().equals("0000")) {
                errorTextView.setVisibility(View.VISIBLE);
                return;
            }

            witterBean = witterDetail.getData();
            if (StringUtils.isEmpty(witterBean.getXid())) {
                errorTextView.setVisibility(View.VISIBLE);
            } else {
                bindWitter();
            }

        } else if (ApiUrls.ADD_FAVOR.equals(apiPath)) {
            // A like first removes any entry of the session user from favors and then inserts a
            // new one at index 0. For example, [A, me] becomes [me, A], so the user is never
            // listed twice.
            CommonConfirmBean model = JSONHelper.getObject(result, CommonConfirmBean.class);
            if (model != null) {
                if (model.getEvent().equals("0000")) {
                    witterBean.setFavorState("1");
                    PraiseBean bean = new PraiseBean();
                    bean.setUserId(UserSession.getUserId(context));
                    bean.setUserName(UserSession.getUserName(context));
                    bean.setNickName(UserSession.getNickName(context));
                    bean.setUrl(UserSession.getUserInfo(context).getPortrait());

                    Iterator<PraiseBean> iterator = witterBean.getFavorsList().iterator();
                    while (iterator.hasNext()) {
                        if (iterator.next().getUserId().equals(UserSession.getUserId(context))) {
                            iterator.remove();
                        }
                    }
                    witterBean.getFavorsList().add(0, bean);
                    Drawable drawable = ContextCompat.getDrawable(context, R.mipmap.ic_home_like_pre);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    praiseCountView.setCompoundDrawables(drawable, null, null, null);
                    // A count of zero shows empty text rather than "0".
                    praiseCountView.setText(witterBean.getFavorsList().size() == 0 ? "" : witterBean.getFavorsList().size() + "");

                    refreshPraiseAndComments();
                } else {
                    ToastUtils.showToast(context, model.getMessage());
                }
            }

        } else if (ApiUrls.CANCEL_FAVOR.equals(apiPath)) {
            CommonConfirmBean model = JSONHelper.getObject(result, CommonConfirmBean.class);
            if (model != null) {
                if (model.getEvent().equals("0000")) {
                    witterBean.setFavorState("0");

                    // Unliking removes every entry whose userId matches the session user.
                    Iterator<PraiseBean> iterator = witterBean.getFavorsList().iterator();
                    while (iterator.hasNext()) {
                        if (iterator.next().getUserId().equals(UserSession.getUserId(context))) {
                            iterator.remove();
                        }
                    }

                    witterBean.setFavorState("0");
                    refreshPraiseAndComments();
                } else {
                    ToastUtils.showToast(context, model.getMessage());
                }
            }

        } else if (ApiUrls.SEND_COMMENT.equals(apiPath)) {// comment
            // An empty or unparsable answer shows a generic failure toast. A non-"0000" event
            // shows the server's message instead.
            if (StringUtils.isEmpty(result)) {
                ToastUtils.showToast(context, "评论失败");
                return;
            }

            SendCommentBean model = JSONHelper.getObject(result, SendCommentBean.class);
            if (model == null) {
                ToastUtils.showToast(context, "评论失败");
                return;
            }

            if (!model.getEvent().equals("0000")) {
                ToastUtils.showToast(context, model.getMessage().toString());
                return;
            }
            // Restores the send label that the send click changed.
            if (sendCommentView != null) {
                sendCommentView.setText("发送");
            }

            // The new comment's id comes from the answer's data, and the draft is appended to the
            // end of the list.
            pendingComment.setCommentId(model.getData().getDynamicsId() + "");
            witterBean.getCommentsList().add(pendingComment);
            commentListView.setShowAll(true);
            commentListView.setDatas(witterBean.getCommentsList());
            commentCountView.setText(witterBean.getCommentsList().size() == 0 ? "" : witterBean.getCommentsList().size() + "");

            refreshPraiseAndComments();
            hideReplyInput();
        } else if (ApiUrls.FOLLOW_USER.equals(apiPath)) { // 关注用户
            if (!StringUtils.isEmpty(result)) {
                CommonConfirmBean model = JSONHelper.getObject(result, CommonConfirmBean.class);
                if (model == null)
                    return;
                // On "0000" the button switches to the followed style and stops taking clicks. On
                // "1020" the follow-limit dialog is shown, created on first use. Any other event
                // toasts the server message.
                if (model.getEvent().equals("0000")) {
                    attentionView.setText(getString(R.string.attentionEd));
                    attentionView.setClickable(false);
                    attentionView.setBackgroundResource(R.drawable.bg_common_attentioned);
                    attentionView.setTextColor(ContextCompat.getColor(context, R.color.assist_99));

                } else if (model.getEvent().equals("1020")) {
                    if (followLimitDialog == null) {
                        followLimitDialog = new CommonDialog(this);
                        SpannableString spanStr = new SpannableString("已关注20个好友\n发布动态 \\ 成功报名活动\n则可关注更多好友\n");
                        spanStr.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.tag_color)), 8, 22, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        followLimitDialog.setSpannableTitle(spanStr);
                        followLimitDialog.setSingleButton(true);
                        followLimitDialog.setPositiveText("好的");
                    }
                    followLimitDialog.show();
                } else {
                    ToastUtils.showToast(context, "" + model.getMessage());
                }
            }
        } else if (ApiUrls.DELETE_DYNAMICS.equals(apiPath)) {

            // Every failure path shows the same delete-failed toast. Only "0000" marks the post
            // deleted and leaves through onBackPressed, which hands the flag back to the caller.
            if (StringUtils.isEmpty(result)) {
                ToastUtils.showToast(context, "删除失败");
                return;
            }

            CommonConfirmBean model = JSONHelper.getObject(result, CommonConfirmBean.class);
            if (model == null) {
                ToastUtils.showToast(context, "删除失败");
                return;
            }

            if (!model.getEvent().equals("0000")) {
                ToastUtils.showToast(context, "删除失败");
                return;
            }

            this.witterBean.setDoDelete(true);
            onBackPressed();
        }
    }

    @Override
    protected void readError(String result, String apiPath) {
        // Resets the send label for every failing request, because the path is not checked.
        super.readError(result, apiPath);
        if (sendCommentView != null) {
            sendCommentView.setText("发送");
        }
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first. The switch then covers only this page's view
        // ids.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.img_0:
                // Opens the picture browser at index 0, animated from firstImageView.
                ActivityTransition.startActivityWithPivot(context, WitterPictureBrowseActivity.newIntent(context, witterBean, 0), firstImageView);

                break;

            case R.id.send_comment_tv:
                // Empty text is ignored. Text longer than 300 characters is rejected, so 301
                // characters shows the toast and 300 are sent.
                if (!StringUtils.isEmpty(commentEditText.getText().toString())) {
                    if (commentEditText.getText().toString().length() > 300) {
                        ToastUtils.showToast(context, "评论过长，300字以内");
                        return;
                    }
                    CommonMap param = new CommonMap(context);
                    param.put("content", commentEditText.getText().toString());
                    param.put("dynamicsId", witterBean.getXid());
                    // targetId is empty for a top-level comment and holds the tapped comment's
                    // author for a reply. It is read from pendingComment, which the comment_tv
                    // click or a comment tap sets.
                    param.put("targetId", pendingComment.getTargetId());//回复对象的ID
                    param.put("type", witterBean.getType());//动态类型
                    param.put("userId", witterBean.getUserId());//动态作者ID

                    pendingComment.setContent(commentEditText.getText().toString());
                    sendHttpPostRequest(ApiUrls.SEND_COMMENT, param);
                    // The label stays "发送中" until readSuccess for ApiUrls.SEND_COMMENT or readError sets it
                    // back to "发送".
                    sendCommentView.setText("发送中");
                }
                break;

            case R.id.attention_tv:

                CommonMap mapF = new CommonMap(context);
                mapF.put("userId", witterBean.getUserId());
                sendHttpPostRequest(ApiUrls.FOLLOW_USER, mapF);
                break;
            case R.id.ic_delete:

                // Deletion is confirmed first. The request uses the passed bean's xid when there
                // is one and witterId otherwise, and the answer is handled under DELETE_DYNAMICS
                // in readSuccess.
                showDeleteDialog(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CommonMap param = new CommonMap(context);
                        if (milieuBean != null) {
                            param.put("dynamicsId", milieuBean.getXid());
                        } else {
                            param.put("dynamicsId", witterId);
                        }
                        sendHttpPostRequest(ApiUrls.DELETE_DYNAMICS, param);
                        deleteDialog.dismiss();
                    }
                });
                break;
            case R.id.praise_tv://点赞、取消点赞
                // Only "0" counts as not praised. Any other state sends the ApiUrls.CANCEL_FAVOR request
                // instead of ApiUrls.ADD_FAVOR.
                if (witterBean.getFavorState().equals("0")) {
                    CommonMap param = new CommonMap(context);
                    param.put("dynamicsId", witterBean.getXid());
                    param.put("type", witterBean.getType());
                    param.put("userId", witterBean.getUserId());
                    sendHttpPostRequest(ApiUrls.ADD_FAVOR, param);
                } else {
                    CommonMap param = new CommonMap(context);
                    param.put("dynamicsId", witterBean.getXid());
                    param.put("userId", witterBean.getUserId());
                    param.put("type", witterBean.getType());
                    sendHttpPostRequest(ApiUrls.CANCEL_FAVOR, param);
                }
                break;

            case R.id.comment_tv:
                // A top-level comment draft uses empty target fields, and the input opens without
                // a reply hint.
                pendingComment = new CommentBean();
                pendingComment.setUserId(UserSession.getUserId(context));
                pendingComment.setUserName(UserSession.getUserName(context));
                pendingComment.setNickName(UserSession.getNickName(context));
                pendingComment.setTargetId("");// 回复对象ID
                pendingComment.setTargetName("");// 回复对象USER_NAME
                pendingComment.setTargetNickName("");// 回复对象NICK_NAME
                pendingComment.setContent(commentEditText.getText().toString());
                showReplyInput("");
                break;

            case R.id.outdoor_img:
                // Opens the live detail page, passing extId under "live_id".
                Intent intent = new Intent(context, LiveDetailActivity.class);
                Bundle b = new Bundle();
                b.putString("live_id", witterBean.getExtId());
                intent.putExtras(b);
                startActivity(intent);
                break;
        }

    }

    /**
     * 刷新点赞
     */
    private void refreshPraiseAndComments() {
        // Redraws praise avatars, comment list, like icon and both counts from witterBean. Every
        // path that changes its lists calls this afterwards.
        praiseListView.setPraises(witterBean.getFavorsList());

        if (witterBean.getCommentsList().size() > 0) {
            commentListView.setVisibility(View.VISIBLE);
            commentListView.setShowAll(true);
            commentListView.setDatas(witterBean.getCommentsList());
        } else {
            commentListView.setVisibility(View.GONE);
        }

        Drawable drawable;
        // A like state of "0" gives the plain icon, and any other value gives the pressed icon,
        // matching the rule the praise click uses.
        if (witterBean.getFavorState().equals("0")) {
            drawable = ContextCompat.getDrawable(context, R.mipmap.ic_home_like);
        } else {
            drawable = ContextCompat.getDrawable(context, R.mipmap.ic_home_like_pre);
        }
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        praiseCountView.setCompoundDrawables(drawable, null, null, null);
        praiseCountView.setText(witterBean.getFavorsList().size() == 0 ? "" : witterBean.getFavorsList().size() + "");
        commentCountView.setText(witterBean.getCommentsList().size() == 0 ? "" : witterBean.getCommentsList().size() + "");

        // The arrow and the comment block hide only when both lists are empty, while the divider
        // hides when either list is empty. For example, two likes and no comments keep the block
        // visible but hide the divider.
        commentArrowView.setVisibility(witterBean.getCommentsList().size() == 0 && witterBean.getFavorsList().size() == 0 ? View.GONE : View.VISIBLE);
        commentLayout.setVisibility(witterBean.getCommentsList().size() == 0 && witterBean.getFavorsList().size() == 0 ? View.GONE : View.VISIBLE);
        commentLineView.setVisibility(witterBean.getCommentsList().size() == 0 || witterBean.getFavorsList().size() == 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * Sets the layout and finds errorTextView, which readSuccess shows when the detail fails to
     * load, then builds the reusable dialogs.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_witter_detail);
        errorTextView = (TextView) findViewById(R.id.error_tv);
        initDialogs();
    }

}
