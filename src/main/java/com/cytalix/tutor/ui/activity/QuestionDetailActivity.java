/*
 * Shows one question with its audio answer, praise list and comment thread, and lets the viewer
 * play the answer, praise or unpraise it, and add or delete comments. The screen opens with either
 * a question id extra or a serialized list bean; init resolves the ids and posts the detail
 * request, and readSuccess routes every response by its API url. The loaded questionDetail is the
 * shared state: praise, comment and delete responses edit its lists in place, and refreshStats
 * redraws the counts and lists from them. Playback uses one MediaPlayer whose playState drives the
 * play button, while a background task sends positions to a main-thread handler. On back, the
 * edited lists are copied into the launching bean and returned as the activity result.
 */
package com.cytalix.tutor.ui.activity;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.cytalix.tutor.bean.CommonConfirmBean;
import com.cytalix.tutor.bean.MilieuBean;
import com.cytalix.tutor.bean.PraiseBean;
import com.cytalix.tutor.bean.QuestionDetailBean;
import com.cytalix.tutor.bean.SendCommentBean;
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
import com.cytalix.tutor.widget.FrequencyView;
import com.brabevel.common.basepage.BaseActivity;
import com.brabevel.common.utils.DensityUtils;
import com.brabevel.common.utils.ImageLoader2;
import com.brabevel.common.utils.JSONHelper;
import com.brabevel.common.utils.StringUtils;
import com.brabevel.common.utils.TimeUtils;
import com.brabevel.common.utils.ToastUtils;

import io.github.rockerhieu.emojicon.EmojiconEditText;

import java.io.IOException;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.Iterator;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Clicks on the send, praise and comment-count views arrive in onClick, which passes each click to
 * BaseActivity first.
 */
public class QuestionDetailActivity extends BaseActivity implements View.OnClickListener {

    private ImageView flagView;
    private CommonUserImageView avatarView;
    private TextView nameView, msgView, contentView, tipsView, clockView, errorView;
    private LinearLayout audioLayout;
    private ImageView playImage;
    private ProgressBar loadingBar;
    private SeekBar seekBar;
    private FrequencyView frequencyView;

    /**
     * Created in init and released and set to null in onDestroy; the play listener, the buffering
     * listener, the progress handler and the background task all read this field.
     */
    MediaPlayer player;
    // 0 idle, 1 playing, 2 paused, 3 completed
    private int playState, screenWidth;

    private LinearLayout commentInputLayout;
    private CircleUserImageListView praiseListView;
    private TextView commentCountView, praiseCountView;
    private CommentView commentView;
    private EmojiconEditText commentEdit;
    private TextView sendCommentView;
    /**
     * Null until a detail response with event "0000" arrives; the praise and comment taps return
     * early while it is null.
     */
    QuestionDetailBean.QuestionDetailData questionDetail;
    /**
     * Draft built when the comment input opens, holding the author and an optional reply target;
     * its content is set at send time and it is appended to the list only after the server accepts
     * it.
     */
    private CommentBean pendingComment;
    private Context context;
    MilieuBean milieuBean;
    AnswerMeBean answerMeBean;
    /**
     * questionId selects the detail to load, dynamicsId is sent with praise and comment requests,
     * and userId is sent with the detail request; init fills them from the bean or the extras, and
     * bindQuestion replaces dynamicsId with the answer id.
     */
    private String questionId, dynamicsId, userId;
    private CommonDialog reviewDialog, certifyDialog, errorDialog;
    private ImageView commentArrow;
    private LinearLayout commentLayout;
    private View commentLine;

    /**
     * Time of the last accepted or rejected praise tap, in milliseconds, used with clickInterval
     * to drop repeated taps.
     */
    private long lastClickTime;
    private final long clickInterval = 1000;

    /**
     * Carries only QUESTION_ID, so with no bean to update, onBackPressed returns no result.
     */
    public static Intent newQuestionIntent(Context context, String questionId) {
        Intent intent = new Intent(context, QuestionDetailActivity.class);
        intent.putExtra("QUESTION_ID", questionId);
        return intent;
    }

    /**
     * The bean goes in as a Serializable extra; init stores CLICK_POSITION on it so the result
     * from onBackPressed carries the list position back to the caller.
     */
    public static Intent newAnswerIntent(Context context, AnswerMeBean answerMeBean, int clickPosition) {
        Intent intent = new Intent(context, QuestionDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("ANSWER_BEAN", answerMeBean);
        intent.putExtra("CLICK_POSITION", clickPosition);
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * Same shape as newAnswerIntent; for this bean init also takes dynamicsId from its xid.
     */
    public static Intent newMilieuIntent(Context context, MilieuBean milieuBean, int clickPosition) {
        Intent intent = new Intent(context, QuestionDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("MILIEU_BEAN", milieuBean);
        intent.putExtra("CLICK_POSITION", clickPosition);
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * The error text works as a retry button: its listener in findViews hides it and posts the
     * detail request again.
     */
    private void showLoadError() {
        errorView.setVisibility(View.VISIBLE);
        errorView.setText("加载失败，点击重试");
    }

    /**
     * Kept in a field so the delete callback in bindComments can dismiss it after posting the
     * request.
     */
    private Dialog deleteDialog;

    /**
     * Each call builds a new dialog and replaces the field; cancel only dismisses, and delete runs
     * the caller's listener.
     */
    private void showDeleteDialog(View.OnClickListener onClickListener) {
        deleteDialog = new Dialog(context, R.style.common_dialog);
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_delete, null);
        deleteDialog.setContentView(contentView);
        deleteDialog.setCanceledOnTouchOutside(true);
        Window window = deleteDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // The width is 80% of the screen width, e.g. 1080 px gives (int) 864.0 = 864 px.
        layoutParams.width = (int) (DensityUtils.getScreenWidth(context) * 0.8);
        window.setAttributes(layoutParams);
        contentView.findViewById(R.id.cancel_tv).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialog.dismiss();
            }
        });
        // With a null listener the delete button gets no handler here.
        if (null != onClickListener)
            contentView.findViewById(R.id.delete_tv).setOnClickListener(onClickListener);
        deleteDialog.show();
    }

    /**
     * Fills the header, the audio row and the lists from one detail response; a question state of
     * "3" stops early with a blocking dialog.
     */
    @SuppressLint("SetTextI18n")
    private void bindQuestion(QuestionDetailBean.QuestionDetailData result) {

        // Appending "" turns the state getters into strings, so every state check below compares
        // text such as "1".
        String questionState = result.getQuestionState() + "";
        String appointedState = result.getAppointedState() + "";
        // From here on, praise and comment requests use the answer id from the server instead of
        // the launch value.
        this.dynamicsId = result.getAnswerId();

        // State "3" shows a dialog that only closes through its button, which also finishes the
        // screen; nothing else is bound.
        if (questionState.equals("3")) {
            errorDialog = new CommonDialog(this);
            errorDialog.setDialogTitle("该问题与答案不存在或包含不适宜对外公开的内容");
            errorDialog.setPositiveText("关闭");
            errorDialog.setBlockBackKey(true);
            errorDialog.setPositiveListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    errorDialog.dismiss();
                    errorDialog.cancel();
                    finish();
                }
            });
            errorDialog.show();
            return;
        }

        avatarView.setImageAndVip(result.getPortrait(), null);
        nameView.setText(result.getNickName());
        ImageLoader2.loadImage(context, ParamsUtils.getCountryFlagResId(result.getFlagCode()), flagView);

        // The line reads "school | specialty", e.g. "A" and "B" give "A | B"; the specialty is
        // added only when the view already has text, so with no school it is left out.
        if (StringUtils.isNotEmpty(result.getSchool()))
            msgView.append(result.getSchool());
        if (StringUtils.isNotEmpty(msgView.getText().toString()) && StringUtils.isNotEmpty(result.getSpecialty()))
            msgView.append(" | " + result.getSpecialty());
        msgView.setVisibility(StringUtils.isEmpty(msgView.getText().toString()) ? View.GONE : View.VISIBLE);

        // Only the "@name" part is colored; the question text appended after it keeps the default
        // color.
        SpannableString spannableString = new SpannableString("@" + result.getQuestionOwnerName());
        //设置不同颜色
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.common_text_blue));
        spannableString.setSpan(foregroundColorSpan, 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        contentView.setText(spannableString);
        contentView.append("  提问：" + result.getQuestion());
        tipsView.setText(TimeUtils.formatTime(result.getCreateTime() + ""));
        // A zero count adds nothing; e.g. 850 gives "播放850" and 1250 gives 1.25 formatted as
        // "1.2k".
        if (result.getCount() != 0) {
            tipsView.append("  播放");
            if (result.getCount() >= 1000) {
                float a = result.getCount() / 1000f;
                DecimalFormat df = new DecimalFormat("#.0");
                // HALF_EVEN rounds a tie to the even digit, so 1.25 becomes "1.2" and 1.35 becomes
                // "1.4" wherever the float value is an exact tie.
                df.setRoundingMode(RoundingMode.HALF_EVEN);
                tipsView.append(df.format(a) + "k");
            } else {
                tipsView.append(result.getCount() + "");
            }
        }
        // The audio row appears only for question state "1" with a non-empty answer id; in every
        // other case the play listener is never attached.
        if (StringUtils.isEmpty(result.getAnswerId()) || !questionState.equals("1")) {
            audioLayout.setVisibility(View.GONE);
        } else {
            playImage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Idle (0) and paused (2) widen the seek bar from 0 to 100 dp over 300 ms;
                    // playing (1) and completed (3) shrink it back to 0.
                    if (playState != 1 && playState != 3) {
                        final ValueAnimator animator = ValueAnimator.ofInt(0, DensityUtils.dpToPx(context, 100));
                        animator.setDuration(300);
                        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) seekBar.getLayoutParams();
                                layoutParams.width = (int) animation.getAnimatedValue();
                                seekBar.setLayoutParams(layoutParams);
                            }
                        });
                        animator.start();
                    } else {
                        final ValueAnimator animator = ValueAnimator.ofInt(DensityUtils.dpToPx(context, 100), 0);
                        animator.setDuration(300);
                        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) seekBar.getLayoutParams();
                                layoutParams.width = (int) animation.getAnimatedValue();
                                seekBar.setLayoutParams(layoutParams);
                            }
                        });
                        animator.start();
                    }
                    // The screen is kept on from any play tap until onCompletion clears the flag.
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

                    // First tap: load the answer URL and prepare it in the background, showing the
                    // spinner in place of the button until onPrepared runs.
                    if (playState == 0) {
                        CommonMap commonMap = new CommonMap(context);
                        commonMap.put("answerId", result.getAnswerId());
                        try {
                            player.setDataSource(result.getAnswerUrl());
                            player.prepareAsync();

                            // Buffering updates fill the seek bar's secondary progress through
                            // BufferingListener.
                            player.setOnBufferingUpdateListener(new BufferingListener());
                            loadingBar.setVisibility(View.VISIBLE);
                            playImage.setVisibility(View.GONE);

                        } catch (IllegalArgumentException e) {
                            // If setDataSource or prepareAsync throws, the spinner lines are
                            // skipped and playState stays 0, so the next tap tries to load again.
                            e.printStackTrace();
                        } catch (SecurityException e) {
                            e.printStackTrace();
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // Once prepared, the player's real duration replaces the server value as
                        // the seek bar maximum and clock, and position polling starts for that
                        // length.
                        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                player.start();
                                frequencyView.start(0);
                                int duration = player.getDuration();
                                clockView.setText(TimeUtils.formatDuration(duration));
                                playState = 1;
                                seekBar.setMax(duration);

                                startProgressUpdate(duration);
                                loadingBar.setVisibility(View.GONE);
                                playImage.setVisibility(View.VISIBLE);
                                playImage.setImageResource(R.drawable.bg_pause);
                            }
                        });
                        // On completion the state becomes 3 and the bar and clock reset to the
                        // start and full length; the next tap resumes through the last branch.
                        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                playState = 3;
                                player.pause();
                                frequencyView.stopAnimation();
                                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                                seekBar.setProgress(0);
                                clockView.setText(TimeUtils.formatDuration(player.getDuration()));
                                playImage.setImageResource(R.drawable.bg_play);
                            }
                        });
                    } else if (playState == 1) {
                        // Playing to paused: the frequency animation stops with the audio.
                        player.pause();
                        playImage.setImageResource(R.drawable.bg_play);
                        frequencyView.stopAnimation();
                        playState = 2;
                    } else {
                        // Paused (2) and completed (3) both resume here with start(), without
                        // preparing again.
                        player.start();
                        frequencyView.start(0);
                        playState = 1;
                        playImage.setImageResource(R.drawable.bg_pause);
                    }
                }
            });

            // Before any playback, the seek bar maximum and clock come from the server duration,
            // which must be an integer string for parseInt.
            if (!TextUtils.isEmpty(result.getAnswerDuration())) {
                int duration = Integer.parseInt(result.getAnswerDuration());
                seekBar.setMax(duration);
                clockView.setText(TimeUtils.formatDuration(duration));
            }
        }


        // With appointedState "0" and question state "0" or "2" the asker's name is replaced by a
        // fixed display name; both appointed states hide the audio row for those question states.
        if (appointedState.equals("0")) {
            if (questionState.equals("0")) {
                nameView.setText("示例EXAMPLEAPP");
                audioLayout.setVisibility(View.GONE);
            } else if (questionState.equals("2")) {
                nameView.setText("示例EXAMPLEAPP");
                audioLayout.setVisibility(View.GONE);
            }
        } else if (appointedState.equals("1")) {
            if (questionState.equals("0")) {
                audioLayout.setVisibility(View.GONE);
            } else if (questionState.equals("2")) {
                audioLayout.setVisibility(View.GONE);
            }
        }
        // Lists and the item click handler are bound last, after the header.
        bindComments();
    }

    /**
     * A non-empty nickname sets a "回复name：" hint for a reply; an empty one keeps the current hint.
     */
    private void showCommentInput(String nickName) {
        commentInputLayout.setVisibility(View.VISIBLE);
        if (StringUtils.isNotEmpty(nickName)) {
            commentEdit.setHint("回复" + nickName + "：");
        }
        showKeyboard(commentEdit);
        commentEdit.requestFocus();
    }

    /**
     * Draws the lists and attaches the item click handler; tapping your own comment offers
     * deletion, and tapping anyone else's opens a reply.
     */
    private void bindComments() {
        if (null != questionDetail) {
            try {
                refreshStats();
                commentView.setOnItemClickListener(new CommentView.OnItemClickListener() {
                    @Override
                    public void onItemClick(final int position) {
                        // The position indexes the shared comment list, the same list that
                        // refreshStats hands to commentView.
                        final CommentBean comment = questionDetail.getCommentsList().get(position);
                        // Ownership is decided by comparing the comment's user id with the session
                        // user id.
                        if (comment.getUserId().equals(UserSession.getUserId(QuestionDetailActivity.this))) {
                            showDeleteDialog(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    CommonMap commonMap = new CommonMap(QuestionDetailActivity.this);
                                    commonMap.put("commentId", comment.getCommentId());
                                    commonMap.put("type", "1");
                                    // Sends the detail's userId, the same value the praise and
                                    // comment requests send.
                                    commonMap.put("userId", questionDetail.getUserId());
                                    HttpUtils.postRequest(QuestionDetailActivity.this, ApiUrls.DELETE_COMMENT, commonMap, new StringCallback() {
                                        @Override
                                        public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                                            if (!StringUtils.isEmpty(s)) {
                                                CommonConfirmBean commonConfirmBean = JSONHelper.getObject(s, CommonConfirmBean.class);
                                                // "0000" is the success event code checked by every
                                                // response in this class. The list entry is removed
                                                // only after the server confirms the deletion, and the
                                                // counts follow.
                                                if (null != commonConfirmBean && commonConfirmBean.getEvent().equals("0000")) {
                                                    questionDetail.getCommentsList().remove(position);
                                                    refreshStats();
                                                }
                                            }
                                        }
                                    });
                                    // The dialog closes right after the request is posted, without
                                    // waiting for the response.
                                    deleteDialog.dismiss();
                                }
                            });
                        } else {
                            // Reply draft: the target is the tapped comment's author, whose
                            // nickname also becomes the input hint.
                            pendingComment = new CommentBean();
                            pendingComment.setUserId(UserSession.getUserId(context));
                            pendingComment.setNickName(UserSession.getNickName(context));
                            pendingComment.setUserName(UserSession.getUserName(context));
                            pendingComment.setTargetId(questionDetail.getCommentsList().get(position).getUserId());
                            pendingComment.setTargetNickName(questionDetail.getCommentsList().get(position).getNickName());
                            // This content is replaced at send time by the text in the edit box.
                            pendingComment.setContent(commentEdit.getText().toString());
                            showCommentInput(questionDetail.getCommentsList().get(position).getNickName());
                        }
                    }
                });
            } catch (Exception e) {
                // Any exception raised while binding lists or the handler ends in this not-found
                // toast.
                ToastUtils.showToast(context, "找不到该问题");
            }
        }
    }

    /**
     * Used after a comment is accepted; it clears both text and hint so the next draft starts
     * empty.
     */
    private void hideCommentInput() {
        commentInputLayout.setVisibility(View.GONE);
        hideKeyboard(commentEdit.getWindowToken());
        commentEdit.setText("");
        commentEdit.setHint("");
    }

    /**
     * Each dialog is built once, and the null checks keep repeat calls from building it again.
     */
    private void initDialogs() {
        if (null == reviewDialog) {
            reviewDialog = new CommonDialog(this);
            reviewDialog.setDialogTitle("您的认证申请正在审核中，审核通过即可使用，请您耐心等候");
            reviewDialog.setPositiveText("知道了");
            reviewDialog.setPositiveListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    reviewDialog.dismiss();
                }
            });
        }

        if (null == certifyDialog) {
            certifyDialog = new CommonDialog(this);
            certifyDialog.setDialogTitle("示例是真实的海归圈子，您尚未认证或认证已过期");
            certifyDialog.setPositiveText("去认证");
            certifyDialog.setPositiveListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens identity verification and closes the prompt.
                    startActivity(new Intent(QuestionDetailActivity.this, IdentityAuditActivity.class));
                    certifyDialog.dismiss();
                }
            });
            certifyDialog.setNegativeText("取消");
        }
    }

    /**
     * Redraws everything that depends on the two lists and the favor state, so each change to
     * questionDetail must be followed by this call.
     */
    private void refreshStats() {

        praiseListView.setPraises(questionDetail.getFavorsList());
        commentView.setShowAll(true);
        commentView.setDatas(questionDetail.getCommentsList());

        // The arrow and block hide only when both lists are empty; the divider shows only when
        // both have items, e.g. 2 comments and 0 praises show the block but not the divider.
        commentArrow.setVisibility(questionDetail.getCommentsList().size() == 0 && questionDetail.getFavorsList().size() == 0 ? View.GONE : View.VISIBLE);
        commentLayout.setVisibility(questionDetail.getCommentsList().size() == 0 && questionDetail.getFavorsList().size() == 0 ? View.GONE : View.VISIBLE);
        commentLine.setVisibility(questionDetail.getCommentsList().size() == 0 || questionDetail.getFavorsList().size() == 0 ? View.GONE : View.VISIBLE);

        // 更新点赞显示
        Drawable drawable;
        // A favor state of "0" means not praised and shows the plain icon; any other value shows
        // the highlighted one.
        if (questionDetail.getFavorState().equals("0")) {
            drawable = ContextCompat.getDrawable(context, R.mipmap.ic_home_like);
        } else {
            drawable = ContextCompat.getDrawable(context, R.mipmap.ic_home_like_pre);
        }
        // setCompoundDrawables draws nothing unless the drawable has bounds, hence the explicit
        // size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        praiseCountView.setCompoundDrawables(drawable, null, null, null);
        // A zero count shows blank text rather than "0".
        praiseCountView.setText(questionDetail.getFavorsList().size() == 0 ? "" : "" + questionDetail.getFavorsList().size());
        commentCountView.setText(questionDetail.getCommentsList().size() == 0 ? "" : "" + questionDetail.getCommentsList().size());
    }

    /**
     * context is set first because the dialogs and listeners set up below use it.
     */
    @Override
    protected void findViews() {
        super.findViews();
        context = this;
        flagView = (ImageView) findViewById(R.id.flag_img);
        avatarView = (CommonUserImageView) findViewById(R.id.img);
        nameView = (TextView) findViewById(R.id.name_tv);
        msgView = (TextView) findViewById(R.id.msg_tv);
        contentView = (TextView) findViewById(R.id.content_tv);
        tipsView = (TextView) findViewById(R.id.tips_tv);
        audioLayout = (LinearLayout) findViewById(R.id.mp3_view);
        playImage = (ImageView) findViewById(R.id.play_img);
        loadingBar = (ProgressBar) findViewById(R.id.play_loading);
        seekBar = (SeekBar) findViewById(R.id.seek_bar);
        frequencyView = (FrequencyView) findViewById(R.id.fre_view);
        clockView = (TextView) findViewById(R.id.clock_tv);
        errorView = (TextView) findViewById(R.id.error_tv);

        commentInputLayout = (LinearLayout) findViewById(R.id.editTextBodyLl);
        praiseListView = (CircleUserImageListView) findViewById(R.id.praise_list_view);
        commentCountView = (TextView) findViewById(R.id.comment_tv);
        praiseCountView = (TextView) findViewById(R.id.praise_tv);

        // The count views and send button route to this class's onClick; retry and keyboard use
        // their own listeners.
        commentCountView.setOnClickListener(this);
        praiseCountView.setOnClickListener(this);

        commentView = (CommentView) findViewById(R.id.comment_list);
        commentEdit = (EmojiconEditText) findViewById(R.id.comment_et);
        sendCommentView = (TextView) findViewById(R.id.send_comment_tv);

        commentArrow = (ImageView) findViewById(R.id.comment_arrow);
        commentLayout = (LinearLayout) findViewById(R.id.comment_layout);
        commentLine = findViewById(R.id.comment_line);

        sendCommentView.setOnClickListener(this);

        // Retry reads the QUESTION_ID extra, not the resolved questionId field; without that extra
        // the tap only hides the message.
        errorView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                errorView.setVisibility(View.GONE);
                String questionId = getIntent().getStringExtra("QUESTION_ID");
                if (StringUtils.isNotEmpty(questionId)) {
                    CommonMap commonMap = new CommonMap(QuestionDetailActivity.this);
                    commonMap.put("questionId", questionId);
                    commonMap.put("userId", userId);
                    commonMap.put("type", "0");
                    sendHttpPostRequest(ApiUrls.QUESTION_DETAIL, commonMap);
                }
            }
        });

        // Hiding the keyboard closes the input and drops the draft text and hint, as
        // hideCommentInput does.
        KeyboardVisibilityHelper.attach(this, new KeyboardVisibilityHelper.KeyboardListener() {
            @Override
            public void onKeyboardShown() {

            }

            @Override
            public void onKeyboardHidden() {
                if (commentInputLayout != null) {
                    commentInputLayout.setVisibility(View.GONE);
                    commentEdit.setText("");
                    commentEdit.setHint("");
                }
            }
        });

        // Dialogs are prepared once views exist, since their constructors take this activity.
        initDialogs();

    }

    /**
     * Returns false for this screen; the base page reads this hook.
     */
    @Override
    protected boolean isShowLoadingDialog() {
        return false;
    }

    /**
     * Returns false for this screen; the base page reads this hook.
     */
    @Override
    protected boolean isAutoHideKeyboard() {
        return false;
    }

    /**
     * Resolves ids from the launch data, requests the detail, and creates the idle media player.
     */
    @Override
    protected void init() {
        super.init();

        screenWidth = DensityUtils.getScreenWidth(this);

        milieuBean = (MilieuBean) getIntent().getSerializableExtra("MILIEU_BEAN");
        answerMeBean = (AnswerMeBean) getIntent().getSerializableExtra("ANSWER_BEAN");

        if (null != milieuBean) {
            // CLICK_POSITION defaults to -1 when absent and is written into the bean returned by
            // onBackPressed.
            milieuBean.setClickPosition(getIntent().getIntExtra("CLICK_POSITION", -1));
            userId = milieuBean.getUserId();
        }
        if (null != answerMeBean) {
            answerMeBean.setClickPosition(getIntent().getIntExtra("CLICK_POSITION", -1));
            userId = answerMeBean.getUserId();
        }

        setTitle("问答详情");
        setBackBtnListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // When both beans are present, the answer bean's question id wins because it is assigned
        // second.
        if (null != milieuBean) {
            questionId = milieuBean.getQuestionId();
            dynamicsId = milieuBean.getXid();
        }
        if (null != answerMeBean) {
            questionId = answerMeBean.getQuestionId();
        }
        // Extras fill only the ids the beans left empty: QUESTION_ID, USER_ID and X_ID.
        if (StringUtils.isEmpty(questionId)) {
            questionId = getIntent().getStringExtra("QUESTION_ID");
        }
        if (StringUtils.isEmpty(userId)) {
            userId = getIntent().getStringExtra("USER_ID");
        }
        if (StringUtils.isEmpty(dynamicsId)) {
            dynamicsId = getIntent().getStringExtra("X_ID");
        }

        setLoadingText("正在加载...");
        // Without a question id no request is sent and the retry message is shown at once.
        if (StringUtils.isNotEmpty(questionId)) {
            CommonMap commonMap = new CommonMap(this);
            commonMap.put("questionId", questionId);
            commonMap.put("userId", userId);
            commonMap.put("type", "0");
            sendHttpPostRequest(ApiUrls.QUESTION_DETAIL, commonMap);
        } else {
            showLoadError();
        }

        // playState 0 tells the play handler that the data source has not yet been set.
        player = new MediaPlayer();
        player.reset();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        playState = 0;

    }

    /**
     * Writes the current comments, praises and favor state back into whichever bean launched the
     * screen and returns RESULT_OK, so the list can update that item; exceptions skip the result
     * and the screen still finishes.
     */
    @Override
    public void onBackPressed() {
        try {
            if (null != milieuBean && null != questionDetail) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                milieuBean.setCommentsList(questionDetail.getCommentsList());
                milieuBean.setFavorsList(questionDetail.getFavorsList());
                milieuBean.setFavorState(questionDetail.getFavorState());
                bundle.putSerializable("MILIEU_BEAN", milieuBean);
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
            }
            // For the answer bean the copy does not check questionDetail; an exception from that
            // lands in the catch below.
            if (null != answerMeBean) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                answerMeBean.setCommentsList(questionDetail.getCommentsList());
                answerMeBean.setFavorsList(questionDetail.getFavorsList());
                answerMeBean.setFavorState(questionDetail.getFavorState());
                bundle.putSerializable("ANSWER_BEAN", answerMeBean);
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
            }
        } catch (Exception e) {
        }
        // finish runs whether or not a result was set.
        finish();
    }

    /**
     * Send validates and posts the draft, praise toggles the favor state, and the comment count
     * opens a top-level comment.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.send_comment_tv:
                // Empty text does nothing and leaves the button label unchanged.
                if (StringUtils.isEmpty(commentEdit.getText().toString())) {

                } else if (commentEdit.getText().toString().length() > 300) {
                    // Text over 300 characters is refused with a toast and never sent.
                    ToastUtils.showToast(context, "评论过长，300字以内");
                    break;
                } else {
                    CommonMap commonMap = new CommonMap(context);
                    commonMap.put("content", commentEdit.getText().toString());
                    // dynamicsId is omitted when empty, as in the praise requests.
                    if (StringUtils.isNotEmpty(dynamicsId))
                        commonMap.put("dynamicsId", dynamicsId);
                    // targetId is sent only when it differs from the current user id, so replies
                    // to yourself carry no target.
                    if (!pendingComment.getTargetId().equals(UserSession.getUserId(context)))
                        commonMap.put("targetId", pendingComment.getTargetId());
                    commonMap.put("type", "1");
                    commonMap.put("userId", questionDetail.getUserId());

                    // The draft gets the sent text now, so the comment added on success matches
                    // what the server received.
                    pendingComment.setContent(commentEdit.getText().toString());

                    sendHttpPostRequest(ApiUrls.SEND_COMMENT, commonMap);

                    // The label returns to "发送" in readSuccess or readError for the send request.
                    sendCommentView.setText("发送中");
                }
                break;
            case R.id.praise_tv:
                // There is nothing to praise until the detail has loaded.
                if (null == questionDetail) {
                    break;
                }
                // Taps under 1000 ms apart are dropped and still move lastClickTime, e.g. taps at
                // 0, 600 and 1200 ms send only the first, since each is within 1000 ms of the one
                // before.
                long time = System.currentTimeMillis();
                if (time - lastClickTime < clickInterval) {
                    lastClickTime = time;
                    break;
                } else {
                    lastClickTime = time;
                }

                // The current favor state picks the request: "0" posts PRAISE, anything else posts
                // CANCEL_PRAISE; the state changes only when the response succeeds.
                if (questionDetail.getFavorState().equals("0")) {
                    CommonMap commonMap = new CommonMap(context);
                    if (StringUtils.isNotEmpty(dynamicsId))
                        commonMap.put("dynamicsId", dynamicsId);
                    commonMap.put("type", "1");
                    commonMap.put("userId", questionDetail.getUserId());
                    sendHttpPostRequest(ApiUrls.PRAISE, commonMap);
                } else {
                    CommonMap commonMap = new CommonMap(context);
                    if (StringUtils.isNotEmpty(dynamicsId))
                        commonMap.put("dynamicsId", dynamicsId);
                    commonMap.put("userId", questionDetail.getUserId());
                    commonMap.put("type", "1");
                    sendHttpPostRequest(ApiUrls.CANCEL_PRAISE, commonMap);
                }
                lastClickTime = time;
                break;
            case R.id.comment_tv:
                // Nor anything to comment on, as sending reads the detail's user.
                if (null == questionDetail) {
                    break;
                }
                // Top-level draft: empty target id and nickname, with no reply hint.
                pendingComment = new CommentBean();
                pendingComment.setUserId(UserSession.getUserId(context));
                pendingComment.setNickName(UserSession.getNickName(context));
                pendingComment.setTargetId("");
                pendingComment.setTargetNickName("");
                pendingComment.setContent(commentEdit.getText().toString());

                showCommentInput("");
                break;
        }
    }

    /**
     * Only sets the layout; BaseActivity's findViews and init hooks do the rest.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_detail);
    }

    /**
     * Releases the player and nulls the field, then cancels polling, which the task's isCancelled
     * check relies on.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        player.pause();
        player.stop();
        player.release();
        player = null;

        // cancel(true) also interrupts the sleeping task thread.
        if (progressTask != null) {
            progressTask.cancel(true);
            progressTask = null;
        }
    }

    /**
     * A failed request resets the send label; for every url the base handling runs first.
     */
    @Override
    protected void readError(String content, String apiUrl) {
        super.readError(content, apiUrl);
        if (null != sendCommentView) {
            sendCommentView.setText("发送");
        }
    }

    /**
     * Every response for this screen passes through here and is matched by its API url; each
     * branch treats event "0000" as success.
     */
    @Override
    protected void readSuccess(String content, String apiUrl) {
        super.readSuccess(content, apiUrl);
        if (ApiUrls.QUESTION_DETAIL.equals(apiUrl)) {
            if (StringUtils.isEmpty(content)) {
                showLoadError();
                return;
            }
            QuestionDetailBean questionDetailBean = JSONHelper.getObject(content, QuestionDetailBean.class);
            if (null == questionDetailBean) {
                showLoadError();
                return;
            }
            // Empty content, unparsable JSON or a non-"0000" event all show the same retry
            // message.
            if (!questionDetailBean.getEvent().equals("0000")) {
                showLoadError();
                return;
            }
            // The detail becomes the shared state before binding, since bindComments and
            // refreshStats read the field.
            questionDetail = questionDetailBean.getData();
            bindQuestion(questionDetail);
        } else if (ApiUrls.PRAISE.equals(apiUrl)) {
            // A parsed failure shows the server's message; an unparsable response does nothing.
            CommonConfirmBean commonConfirmBean = JSONHelper.getObject(content, CommonConfirmBean.class);
            if (commonConfirmBean != null) {
                if (commonConfirmBean.getEvent().equals("0000")) {
                    questionDetail.setFavorState("1");
                    PraiseBean praiseBean = new PraiseBean();
                    praiseBean.setUserId(UserSession.getUserId(context));
                    praiseBean.setUserName(UserSession.getUserName(context));
                    praiseBean.setNickName(UserSession.getNickName(context));
                    praiseBean.setUrl(UserSession.getUserInfo(context).getPortrait());

                    // Any existing entry for the current user is removed first, so after the
                    // insert below the user appears once, at the front.
                    Iterator<PraiseBean> it = questionDetail.getFavorsList().iterator();
                    while (it.hasNext()) {
                        PraiseBean pb = it.next();
                        if (pb.getUserId().equals(UserSession.getUserId(context))) {
                            it.remove();
                        }
                    }

                    // The new praise goes to index 0, e.g. list [B, C] becomes [me, B, C].
                    questionDetail.getFavorsList().add(0, praiseBean);
                    praiseListView.setPraises(questionDetail.getFavorsList());
                    refreshStats();
                } else {
                    ToastUtils.showToast(context, commonConfirmBean.getMessage());
                }
            }
        } else if (ApiUrls.CANCEL_PRAISE.equals(apiUrl)) {
            CommonConfirmBean commonConfirmBean = JSONHelper.getObject(content, CommonConfirmBean.class);
            if (commonConfirmBean != null) {
                if (commonConfirmBean.getEvent().equals("0000")) {
                    // Removes every entry for the current user, then marks the detail as not
                    // praised.
                    Iterator<PraiseBean> itt = questionDetail.getFavorsList().iterator();
                    while (itt.hasNext()) {
                        PraiseBean pb = itt.next();
                        if (pb.getUserId().equals(UserSession.getUserId(context))) {
                            itt.remove();
                        }
                    }
                    questionDetail.setFavorState("0");
                    refreshStats();
                } else {
                    ToastUtils.showToast(context, commonConfirmBean.getMessage());
                }
            }
        } else if (ApiUrls.SEND_COMMENT.equals(apiUrl)) {
            // The label resets for every send response, success or not.
            if (null != sendCommentView) {
                sendCommentView.setText("发送");
            }
            if (StringUtils.isEmpty(content)) {
                ToastUtils.showToast(context, "评论失败");
            } else {
                SendCommentBean commonJson = JSONHelper.getObject(content, SendCommentBean.class);
                if (null == commonJson) {
                    ToastUtils.showToast(context, "评论失败");
                } else if (!commonJson.getEvent().equals("0000")) {
                    ToastUtils.showToast(context, commonJson.getMessage().toString());
                } else {
                    // The new comment's id comes from the response data's dynamicsId, which lets a
                    // later tap on it delete it.
                    pendingComment.setCommentId(commonJson.getData().getDynamicsId() + "");
                    questionDetail.getCommentsList().add(pendingComment);
                    commentView.setDatas(questionDetail.getCommentsList());
                    refreshStats();
                    hideCommentInput();
                }
            }
        }
    }

    /**
     * Sets the seek bar's buffered mark as the share of the current position given by the
     * buffering percent.
     */
    public class BufferingListener implements MediaPlayer.OnBufferingUpdateListener {

        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            // Integer math on milliseconds, e.g. position 20000 at 50% gives 20000 * 50 / 100 =
            // 10000.
            seekBar.setSecondaryProgress(player.getCurrentPosition() * percent / 100);
        }
    }

    /**
     * At most one task polls: startProgressUpdate cancels the old one, and onDestroy cancels the
     * last.
     */
    private AsyncTask<Integer, Void, Void> progressTask;

    /**
     * Created with the no-argument Handler constructor during construction, so messages run on the
     * main thread and can touch views.
     */
    private Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The clock counts down, e.g. duration 60000 and position 15000 show the format of
            // 45000.
            clockView.setText(TimeUtils.formatDuration(player.getDuration() - (int) msg.obj));
            seekBar.setProgress((int) msg.obj);
        }
    };

    /**
     * Cancels any earlier task, then starts a new one that posts the position every second until
     * it reaches the given duration.
     */
    public void startProgressUpdate(int duration) {
        if (progressTask != null) {
            progressTask.cancel(true);
        }
        progressTask = new AsyncTask<Integer, Void, Void>() {

            @Override
            protected Void doInBackground(Integer... params) {
                // params[0] is the duration passed to execute(); polling stops once the reported
                // position is no longer below it.
                // 取消后结束循环，否则被中断的等待会被吞掉而一直轮询
                while (!isCancelled() && player.getCurrentPosition() < params[0]) {
                    try {
                        progressHandler.obtainMessage(0,
                                player.getCurrentPosition()).sendToTarget();
                        Thread.sleep(1000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                return null;
            }
        };
        // The duration becomes params[0] in doInBackground.
        progressTask.execute(duration);
    }
}
