/*
 * Binds a list of answer records into rows built from item_question, each showing the author, the
 * quoted question, an audio player, comments and praises. onBindViewHolder fills every row from
 * its bean and attaches click handlers that capture the bean and the bind-time position. Play taps
 * animate the seek bar, notify OnPlayClickListener and may post a play count. Comment-delete and
 * praise taps post to the server, and on success change the bean's lists in place and call
 * notifyItemChanged(position) so the row is bound again. All rows share the praise-tap throttle
 * time and the delete dialog field.
 */
package com.cytalix.tutor.ui.adapter;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lzy.okhttputils.callback.StringCallback;
import com.cytalix.tutor.R;
import com.cytalix.tutor.bean.AnswerMeBean;
import com.cytalix.tutor.bean.CommentBean;
import com.cytalix.tutor.bean.CommentClickEvent;
import com.cytalix.tutor.bean.CommonConfirmBean;
import com.cytalix.tutor.bean.PraiseBean;
import com.cytalix.tutor.listener.MilieuListView;
import com.cytalix.tutor.ui.activity.IdentityAuditActivity;
import com.cytalix.tutor.utils.ApiUrls;
import com.cytalix.tutor.utils.CommonMap;
import com.cytalix.tutor.utils.HttpUtils;
import com.cytalix.tutor.utils.ParamsUtils;
import com.cytalix.tutor.utils.UserSession;
import com.cytalix.tutor.widget.CircleUserImageListView;
import com.cytalix.tutor.widget.CommentView;
import com.cytalix.tutor.widget.CommonUserImageView;
import com.cytalix.tutor.widget.FrequencyView;
import com.cytalix.tutor.widget.dialog.DialogCallback;
import com.cytalix.tutor.widget.dialog.DialogHolder;
import com.brabevel.common.utils.DensityUtils;
import com.brabevel.common.utils.ImageLoader2;
import com.brabevel.common.utils.JSONHelper;
import com.brabevel.common.utils.StringUtils;
import com.brabevel.common.utils.TimeUtils;

import io.github.rockerhieu.emojicon.EmojiconTextView;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.Iterator;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

/**
 * 对我回答的适配器
 *
 */
public class AnswerMeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used to inflate layouts, build dialogs, load images, start the audit activity, read the user
     * session and send HTTP requests.
     */
    private Context context;
    /**
     * Held by reference, not copied; getItemCount and onBindViewHolder read it directly, so the
     * caller must notify the adapter after changing the list.
     */
    private List<AnswerMeBean> answers;
    /**
     * Optional; the more-comments handler checks it for null and calls it only when
     * UserSession.redirectByLoginState returns false.
     */
    private MilieuListView moreCommentListener;

    /**
     * One value for the whole adapter, not per row, so a praise tap on one row within the interval
     * of a praise tap on any other row is ignored.
     */
    private long lastClickTime;
    /**
     * Minimum gap in milliseconds between accepted praise taps.
     */
    private final long clickIntervalMs = 1000L;

    /**
     * Replaced by every showDeleteDialog call; the delete handler in onBindViewHolder dismisses
     * whichever dialog this field holds when it runs.
     */
    private Dialog deleteDialog;
    private OnPlayClickListener playClickListener;
    private OnCommentActionListener commentActionListener;

    /**
     * Built once in the constructor by initAuditDialogs, like identityAuditDialog below.
     */
    private DialogHolder pendingAuditDialog;
    private DialogHolder identityAuditDialog;


    /**
     * The audit dialogs are built here, so the context must already be able to build dialogs when
     * the adapter is created.
     */
    public AnswerMeAdapter(Context context, List<AnswerMeBean> answers) {
        this.context = context;
        this.answers = answers;
        initAuditDialogs();
    }

    /**
     * The null checks keep a second call from rebuilding a dialog that already exists.
     */
    private void initAuditDialogs() {
        if (pendingAuditDialog == null) {
            // Both dialogs inflate dialog_live_detail; this one replaces the message and button
            // text, and its button only closes the dialog.
            pendingAuditDialog = new DialogHolder.DialogBuilder(context)
                    .setCallback(new DialogCallback() {
                        @Override
                        public int getLayoutId() {
                            return R.layout.dialog_live_detail;
                        }

                        @Override
                        public void bindView(final DialogHolder holder) {
                            ((TextView) holder.findView(R.id.tv_content)).setText("您的认证申请正在审核中，审核通过即可使用，请您耐心等候");
                            ((TextView) holder.findView(R.id.sb_submit)).setText("知道了");
                            holder.setOnViewClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Dismisses through the field, which refers to the same dialog
                                    // this callback belongs to.
                                    pendingAuditDialog.dismiss();
                                }
                            }, new int[]{R.id.sb_submit});
                        }

                        @Override
                        public void unbindView(DialogHolder holder) {
                        }
                    })
                    .build();
        }
        if (identityAuditDialog == null) {
            // Keeps the texts the layout inflates with; its confirm button closes the dialog and
            // then opens IdentityAuditActivity from the adapter's context.
            identityAuditDialog = new DialogHolder.DialogBuilder(context)
                    .setCallback(new DialogCallback() {
                        @Override
                        public int getLayoutId() {
                            return R.layout.dialog_live_detail;
                        }

                        @Override
                        public void bindView(final DialogHolder holder) {
                            holder.setOnViewClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    holder.dismiss();
                                    context.startActivity(new Intent(context, IdentityAuditActivity.class));
                                }
                            }, new int[]{R.id.sb_submit});
                        }

                        @Override
                        public void unbindView(DialogHolder holder) {
                        }
                    })
                    .build();
        }
    }

    /**
     * Passing null turns off the more-comments callback, because the handler checks for null
     * before calling it.
     */
    public void setMoreCommentListener(MilieuListView moreCommentListener) {
        this.moreCommentListener = moreCommentListener;
    }

    public void setCommentActionListener(OnCommentActionListener commentActionListener) {
        this.commentActionListener = commentActionListener;
    }

    public void setPlayClickListener(OnPlayClickListener playClickListener) {
        this.playClickListener = playClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // There is only one view type, so every holder is an AnswerViewHolder; the casts in
        // onBindViewHolder depend on this.
        return new AnswerViewHolder(LayoutInflater.from(context).inflate(R.layout.item_question, parent, false));
    }

    @Override
    public int getItemCount() {
        return answers.size();
    }

    /**
     * Every view is set again on each bind because holders are recycled. Click handlers are
     * replaced on each bind and keep this call's position and bean until the row is bound again.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        final AnswerMeBean answer = answers.get(position);

        // 头像
        ((AnswerViewHolder) holder).portraitView.setImageAndVip(answer.getPortrait(), "");
        // 昵称
        ((AnswerViewHolder) holder).nameView.setText(answer.getNickName());
        // 国旗
        ((AnswerViewHolder) holder).flagView.setVisibility(StringUtils.isEmpty(answer.getFlagCode()) ? View.GONE : View.VISIBLE);
        // The image is loaded even when the flag code is empty; in that case the line above has
        // already hidden the view.
        ImageLoader2.loadImage(context, ParamsUtils.getCountryFlagResId(answer.getFlagCode()), ((AnswerViewHolder) holder).flagView);
        ((AnswerViewHolder) holder).messageView.setVisibility(View.VISIBLE);
        ((AnswerViewHolder) holder).messageView.setText("");
        // 学校信息
        if (StringUtils.isNotEmpty(answer.getSchool())) {
            ((AnswerViewHolder) holder).messageView.append(answer.getSchool());
        }
        // 专业信息
        if (StringUtils.isNotEmpty(((AnswerViewHolder) holder).messageView.getText().toString()) && StringUtils.isNotEmpty(answer.getSpecialty())) {
            ((AnswerViewHolder) holder).messageView.append(" | " + answer.getSpecialty());
        }
        ((AnswerViewHolder) holder).messageView.setVisibility(StringUtils.isEmpty(((AnswerViewHolder) holder).messageView.getText().toString()) ? View.GONE : View.VISIBLE);

        // 昵称
        SpannableString spannableString = new SpannableString("@" + answer.getQuestionOwnerName());
        // The colour span covers only the "@" and the owner's name. The question text appended
        // next keeps the default colour, for example "@Ann  提问：why?".
        spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.common_text_blue)), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ((AnswerViewHolder) holder).contentView.setText(spannableString);
        // 话题
        ((AnswerViewHolder) holder).contentView.append("  提问：" + answer.getQuestion());

        // 时间
        ((AnswerViewHolder) holder).tipsView.setText(TimeUtils.formatCreateTime(answer.getCreateTime()));
        // 播放次数
        if (answer.getCount() != 0) {
            ((AnswerViewHolder) holder).tipsView.append("  播放");
            // Counts of 1000 or more are shown in thousands with exactly one decimal. For example,
            // 1234 becomes 1.234f and is shown as "1.2k", and 1000 is shown as "1.0k". Counts from
            // 1 to 999 are shown as they are, and a count of 0 adds nothing to the tips text.
            if (answer.getCount() >= 1000) {
                float countInThousands = answer.getCount() / 1000f;
                DecimalFormat decimalFormat = new DecimalFormat("#.0");
                decimalFormat.setRoundingMode(RoundingMode.HALF_EVEN);
                ((AnswerViewHolder) holder).tipsView.append(decimalFormat.format(countInThousands) + "k");
            } else {
                ((AnswerViewHolder) holder).tipsView.append(answer.getCount() + "");
            }
        }

        ((AnswerViewHolder) holder).progressSeekBar.setProgress(answer.getProgress()); // 进度
        ((AnswerViewHolder) holder).progressSeekBar.setSecondaryProgress(answer.getBuffer()); // 缓存
        ((AnswerViewHolder) holder).attentionView.setVisibility(View.GONE); // 关注按钮

        // 点击播放
        ((AnswerViewHolder) holder).playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Reads the play state at tap time. For states 1 and 3 the seek bar shrinks from
                // 100dp to 0 width over 300 ms; for any other state it grows from 0 to 100dp.
                if (answer.getPlayState() != 1 && answer.getPlayState() != 3) { // 开始动画
                    ValueAnimator va = ValueAnimator.ofInt(0, DensityUtils.dp2px(context, 100));
                    va.setDuration(300);
                    va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            // The cast needs the seek bar's parent to be a LinearLayout. Each
                            // animation frame writes the animated pixel width and reapplies the
                            // params so the bar is laid out again.
                            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ((AnswerViewHolder) holder).progressSeekBar.getLayoutParams();
                            layoutParams.width = (int) animation.getAnimatedValue();
                            ((AnswerViewHolder) holder).progressSeekBar.setLayoutParams(layoutParams);
                        }
                    });
                    va.start();
                } else { // 结束动画
                    // This mirrors the branch above with the start and end widths swapped.
                    ValueAnimator va = ValueAnimator.ofInt(DensityUtils.dp2px(context, 100), 0);
                    va.setDuration(300);
                    va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ((AnswerViewHolder) holder).progressSeekBar.getLayoutParams();
                            layoutParams.width = (int) animation.getAnimatedValue();
                            ((AnswerViewHolder) holder).progressSeekBar.setLayoutParams(layoutParams);
                        }
                    });
                    va.start();
                }

                // The listener runs before the play-state check below. If it changes the bean's
                // state synchronously, that check sees the new state.
                if (playClickListener != null) {
                    playClickListener.onPlayClick(position);
                }

                // 发送播放次数
                if (answer.getPlayState() == 0) { // 停止
                    // 更新播放次数
                    CommonMap map = new CommonMap(context);
                    map.put("answerId", answer.getAnswerId());
                    // The callback does not parse the reply. Any response raises the local count
                    // by one and rebinds the row, so the tips text shows the new count.
                    HttpUtils.postRequest(context, ApiUrls.ANSWER_PLAY_COUNT, map, new StringCallback() {
                        @Override
                        public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                            answer.setCount(answer.getCount() + 1);
                            notifyItemChanged(position);
                        }
                    });
                }
            }
        });

        // When answerDuration is set, it must be a base-10 integer string, because
        // Integer.parseInt throws on any other text. It becomes the seek bar's maximum, which is
        // in the same unit as progress and buffer.
        if (!TextUtils.isEmpty(answer.getAnswerDuration())) {
            int duration = Integer.parseInt(answer.getAnswerDuration()); // 总长度
            ((AnswerViewHolder) holder).progressSeekBar.setMax(duration);
        }

        // The loading spinner and the play button are shown one at a time, chosen by isLoading.
        if (answer.isLoading()) {
            ((AnswerViewHolder) holder).loadingView.setVisibility(View.VISIBLE);
            ((AnswerViewHolder) holder).playButton.setVisibility(View.GONE);
        } else {
            ((AnswerViewHolder) holder).loadingView.setVisibility(View.GONE);
            ((AnswerViewHolder) holder).playButton.setVisibility(View.VISIBLE);
        }

        // Holds the formatted length from getDuration, or the placeholder "-- : --" when that
        // field is empty.
        String timeText = StringUtils.isNotEmpty(answer.getDuration()) ? TimeUtils.formatDuration(Integer.parseInt(answer.getDuration())) : "-- : --";
        // Writes "0" back into the bean so the parse below never sees an empty string. It runs
        // after setMax, so an empty duration leaves the bar's maximum unchanged.
        if (StringUtils.isEmpty(answer.getAnswerDuration())) {
            answer.setAnswerDuration("0");
        }
        // A stopped item shows its total answer duration. Any other state shows the bean's
        // remaining-time text, or timeText when that text is empty.
        if (answer.getPlayState() == 0) { // 停止
            ((AnswerViewHolder) holder).clockView.setText(TimeUtils.formatDuration(Integer.parseInt(answer.getAnswerDuration())));
        } else {
            ((AnswerViewHolder) holder).clockView.setText(TextUtils.isEmpty(answer.getRemainTime()) ? timeText : answer.getRemainTime());
        }

        if (answer.isLoading()) {
            ((AnswerViewHolder) holder).loadingView.setVisibility(View.VISIBLE);
            ((AnswerViewHolder) holder).playButton.setVisibility(View.GONE);
        } else {
            ((AnswerViewHolder) holder).loadingView.setVisibility(View.GONE);
            ((AnswerViewHolder) holder).playButton.setVisibility(View.VISIBLE);
        }

        // Only state 1 shows the pause icon and starts the frequency animation with 600. Any other
        // state forces the play button visible and the spinner hidden, so the spinner appears only
        // when the state is 1 and isLoading is true.
        if (answer.getPlayState() == 1) { // 开始
            ((AnswerViewHolder) holder).playButton.setImageResource(R.drawable.bg_pause);
            ((AnswerViewHolder) holder).frequencyView.start(600);
        } else {
            ((AnswerViewHolder) holder).playButton.setImageResource(R.drawable.bg_play);
            ((AnswerViewHolder) holder).playButton.setVisibility(View.VISIBLE);
            ((AnswerViewHolder) holder).loadingView.setVisibility(View.GONE);
            ((AnswerViewHolder) holder).frequencyView.stopAnimation();
        }

        ((AnswerViewHolder) holder).commentListView.setDatas(answer.getCommentsList());
        ((AnswerViewHolder) holder).praiseListView.setPraises(answer.getFavorsList());

        ((AnswerViewHolder) holder).commentArrow.setVisibility((answer.getCommentsList().size() == 0)
                && (answer.getFavorsList().size() == 0) ? View.GONE : View.VISIBLE);
        ((AnswerViewHolder) holder).commentLayout.setVisibility((answer.getCommentsList().size() == 0)
                && (answer.getFavorsList().size() == 0) ? View.GONE : View.VISIBLE);
        ((AnswerViewHolder) holder).commentLine.setVisibility((answer.getCommentsList().size() == 0)
                || (answer.getFavorsList().size() == 0) ? View.GONE : View.VISIBLE);

        ((AnswerViewHolder) holder).commentListView.setOnMoreCommentClickListener(new CommentView.OnMoreCommentClickListener() {
            // Opens the full comment list for this row through moreCommentListener, unless
            // UserSession.redirectByLoginState returns true, in which case nothing else happens
            // here.
            @Override
            public void onMoreClick() {
                if (UserSession.redirectByLoginState(context)) {
                    return;
                }
                if (moreCommentListener != null) {
                    moreCommentListener.onMoreCommentsClick(position);
                }
            }
        });
        ((AnswerViewHolder) holder).commentListView.setOnItemClickListener(new CommentView.OnItemClickListener() {
            @Override
            public void onItemClick(final int commentPosition) {
                // commentPosition indexes the bean's own comment list, captured when the comment
                // was tapped.
                final CommentBean bean = answer.getCommentsList().get(commentPosition);
                // Comments written by the current user open the delete dialog; any other comment
                // is passed to the listener as a reply target. getUserId must not be null, because
                // equals is called on it.
                if (bean.getUserId().equals(UserSession.getUserId(context))) {
                    // The dialog's delete button sends DELETE_COMMENT with this comment's id.
                    showDeleteDialog(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CommonMap map = new CommonMap(context);
                            map.put("commentId", bean.getCommentId());
                            HttpUtils.postRequest(context, ApiUrls.DELETE_COMMENT, map, new StringCallback() {
                                @Override
                                public void onResponse(boolean isFromCache, String t, Request request, @Nullable Response response) {
                                    // The comment is removed only when the reply parses and its
                                    // event code is "0000"; an empty or failed reply leaves the
                                    // list unchanged.
                                    if (!StringUtils.isEmpty(t)) {
                                        CommonConfirmBean commonConfirmBean = JSONHelper.getObject(t, CommonConfirmBean.class);
                                        if (commonConfirmBean != null && commonConfirmBean.getEvent().equals("0000")) {
                                            // The removal uses the index captured at tap time.
                                            // notifyItemChanged then rebinds the row, which
                                            // refreshes the comment count and the visibility of
                                            // the comment area.
                                            answer.getCommentsList().remove(commentPosition);
                                            notifyItemChanged(position);
                                        }
                                    }
                                }
                            });

                            // The dialog closes as soon as the request is sent, without waiting
                            // for the reply.
                            deleteDialog.dismiss();
                        }
                    });
                } else {
                    // The event carries the row position, the comment index, the tapped comment
                    // and a flag marking it as a tap on an existing comment.
                    CommentClickEvent commentClickEvent = new CommentClickEvent();
                    commentClickEvent.setClickItemPosition(position);
                    commentClickEvent.setClickCommentPosition(commentPosition);
                    commentClickEvent.setCommentBean(bean);// 谁回复的
                    commentClickEvent.setClickCommentItem(true);
                    if (commentActionListener != null) {
                        commentActionListener.onCommentAction(commentClickEvent);
                    }
                }
            }
        });

        ((AnswerViewHolder) holder).commentCountView.setText(answer.getCommentsList().size() == 0 ? "" : "" + answer.getCommentsList().size());
        ((AnswerViewHolder) holder).praiseCountView.setText(answer.getFavorsList().size() == 0 ? "" : "" + answer.getFavorsList().size());

        ((AnswerViewHolder) holder).commentCountView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the comment count sends an event with a new CommentBean after setValue
                // and only the row position set; the comment index and item flag keep their
                // defaults.
                CommentClickEvent commentClickEvent = new CommentClickEvent();
                CommentBean commentBean = new CommentBean();
                commentBean.setValue();
                commentClickEvent.setCommentBean(commentBean);
                commentClickEvent.setClickItemPosition(position);
                if (commentActionListener != null) {
                    commentActionListener.onCommentAction(commentClickEvent);
                }
            }
        });

        ((AnswerViewHolder) holder).praiseCountView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The throttle also moves lastClickTime forward on ignored taps. With taps at 0,
                // 800 and 1600 ms, only the first is sent: the one at 800 resets the time to 800,
                // so 1600 is still within 1000 ms.
                long currTime = System.currentTimeMillis();

                if ((currTime - lastClickTime) < clickIntervalMs) {
                    lastClickTime = currTime;
                    return;
                }

                // These parameters are used only for ADD_PRAISE; the cancel branch builds its own
                // map with the same three values.
                CommonMap map = new CommonMap(context);
                map.put("dynamicsId", answer.getAnswerId());
                map.put("type", "1");
                map.put("userId", answer.getUserId());
                // A favor state of "1" cancels the praise, and any other value adds one;
                // getFavorState must not be null.
                if (answer.getFavorState().equals("1")) { // 取消
                    CommonMap cancelMap = new CommonMap(context);
                    cancelMap.put("dynamicsId", answer.getAnswerId());
                    cancelMap.put("type", "1");
                    cancelMap.put("userId", answer.getUserId());
                    HttpUtils.postRequest(context, ApiUrls.CANCEL_PRAISE, cancelMap, new StringCallback() {
                        @Override
                        public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                            if (!StringUtils.isEmpty(s)) {
                                CommonConfirmBean commonConfirmBean = JSONHelper.getObject(s, CommonConfirmBean.class);
                                if (commonConfirmBean != null && commonConfirmBean.getEvent().equals("0000")) {
                                    // On event "0000" the bean is marked unpraised, and every
                                    // praise entry whose user id matches the current user is
                                    // removed, not just the first one.
                                    answer.setFavorState("0");
                                    Iterator<PraiseBean> iterator = answer.getFavorsList().iterator();
                                    while (iterator.hasNext()) {
                                        PraiseBean praiseBean = iterator.next();
                                        if (praiseBean.getUserId().equals(UserSession.getUserId(context))) {
                                            iterator.remove();
                                        }
                                    }
                                    notifyItemChanged(position);
                                }
                            }
                        }
                    });
                } else { // 点赞
                    HttpUtils.postRequest(context, ApiUrls.ADD_PRAISE, map, new StringCallback() {
                        @Override
                        public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                            if (!StringUtils.isEmpty(s)) {
                                CommonConfirmBean commonConfirmBean = JSONHelper.getObject(s, CommonConfirmBean.class);
                                if (commonConfirmBean != null && commonConfirmBean.getEvent().equals("0000")) {
                                    // On event "0000" the bean is marked praised and a praise
                                    // entry is built from the session's id, names and portrait.
                                    answer.setFavorState("1");
                                    PraiseBean bean = new PraiseBean();
                                    bean.setUserId(UserSession.getUserId(context));
                                    bean.setUserName(UserSession.getUserName(context));
                                    bean.setNickName(UserSession.getNickName(context));
                                    bean.setUrl(UserSession.getUserInfo(context).getPortrait());
                                    // 去重
                                    Iterator<PraiseBean> iterator = answer.getFavorsList().iterator();
                                    while (iterator.hasNext()) {
                                        PraiseBean praiseBean = iterator.next();
                                        if (praiseBean.getUserId().equals(UserSession.getUserId(context))) {
                                            iterator.remove();
                                        }
                                    }
                                    answer.getFavorsList().add(0, bean);
                                    // 刷新
                                    notifyItemChanged(position);
                                }
                            }
                        }
                    });
                }
                // The throttle time is recorded when a request is sent, not when its reply
                // arrives.
                lastClickTime = currTime;
            }
        });

        // Only the value "0" gets the plain like icon; any other value gets the pressed icon.
        Drawable drawable = answer.getFavorState().equals("0") ?
                ContextCompat.getDrawable(context, R.mipmap.ic_home_like) :
                ContextCompat.getDrawable(context, R.mipmap.ic_home_like_pre);
        // setCompoundDrawables draws a drawable using the bounds it already has, so they are set
        // here to the drawable's minimum size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        ((AnswerViewHolder) holder).praiseCountView.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * Looks up each view once, when the holder is created. Every id must exist in item_question
     * with the type it is cast to, or the cast fails.
     */
    class AnswerViewHolder extends RecyclerView.ViewHolder {

        private ImageView commentArrow; // 评论向上指向按钮
        private LinearLayout commentLayout; // 评论容器
        private View commentLine; // 分割线
        private TextView commentCountView; // 评论数
        private TextView praiseCountView; // 点赞数
        private CircleUserImageListView praiseListView; // 点赞头像
        private CommonUserImageView portraitView; // 头像
        private TextView nameView; // 昵称
        private EmojiconTextView contentView; // 文本内容
        private TextView messageView; // 信息
        private TextView tipsView; // 时间
        private LinearLayout mp3Layout; // 音乐容器
        private ImageView playButton; // 播放按钮
        private SeekBar progressSeekBar; // seekbar
        private TextView clockView; // 时间
        private ProgressBar loadingView; // 加载
        private FrequencyView frequencyView; // 频率
        private CommentView commentListView; // 评论列表
        private ImageView flagView; // 国旗
        private TextView attentionView; // 关注

        public AnswerViewHolder(View itemView) {
            super(itemView);
            commentArrow = (ImageView) itemView.findViewById(R.id.comment_arrow);
            commentLayout = (LinearLayout) itemView.findViewById(R.id.comment_layout);
            commentLine = itemView.findViewById(R.id.comment_line);
            commentCountView = (TextView) itemView.findViewById(R.id.comment_tv);
            praiseCountView = (TextView) itemView.findViewById(R.id.praise_tv);
            praiseListView = (CircleUserImageListView) itemView.findViewById(R.id.praise_list_view);
            portraitView = (CommonUserImageView) itemView.findViewById(R.id.img);
            nameView = (TextView) itemView.findViewById(R.id.name_tv);
            contentView = (EmojiconTextView) itemView.findViewById(R.id.content_tv);
            messageView = (TextView) itemView.findViewById(R.id.msg_tv);
            tipsView = (TextView) itemView.findViewById(R.id.tips_tv);
            mp3Layout = (LinearLayout) itemView.findViewById(R.id.mp3_view);
            playButton = (ImageView) itemView.findViewById(R.id.play_img);
            progressSeekBar = (SeekBar) itemView.findViewById(R.id.seek_bar);
            clockView = (TextView) itemView.findViewById(R.id.clock_tv);
            loadingView = (ProgressBar) itemView.findViewById(R.id.play_loading);
            frequencyView = (FrequencyView) itemView.findViewById(R.id.fre_view);
            commentListView = (CommentView) itemView.findViewById(R.id.comment_list);
            flagView = (ImageView) itemView.findViewById(R.id.flag_img);
            attentionView = (TextView) itemView.findViewById(R.id.attention_tv);
        }

    }

    /**
     * Receives the adapter position captured when the row was bound.
     */
    public interface OnPlayClickListener {

        void onPlayClick(int position);

    }

    /**
     * Receives reply targets from comment taps and comment-count taps; events are dropped while no
     * listener is set.
     */
    public interface OnCommentActionListener {

        void onCommentAction(CommentClickEvent commentClickEvent);

    }

    /**
     * Builds a new dialog on every call and stores it in deleteDialog, so the caller's delete
     * handler can dismiss it. Cancel always closes it, and delete_tv gets a listener only when one
     * is passed. Touching outside the dialog also closes it.
     */
    private void showDeleteDialog(View.OnClickListener listener) {
        deleteDialog = new Dialog(context, R.style.common_dialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_delete, null);
        deleteDialog.setContentView(view);
        deleteDialog.setCanceledOnTouchOutside(true);
        Window window = deleteDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // The dialog is 80% of the screen width; for example, a 1080 px screen gives 864 px.
        layoutParams.width = (int) (0.8 * DensityUtils.getScreenWidth(context));
        window.setAttributes(layoutParams);
        View cancelTv = view.findViewById(R.id.cancel_tv);
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialog.dismiss();
            }
        });
        if (listener != null) {
            View deleteTv = view.findViewById(R.id.delete_tv);
            deleteTv.setOnClickListener(listener);
        }
        deleteDialog.show();
    }

}
