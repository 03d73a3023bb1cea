package com.cytalix.tutor.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.czt.mp3recorder.MP3Recorder;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.lzy.okhttputils.model.HttpParams;
import com.cytalix.tutor.R;
import com.cytalix.tutor.bean.CommonConfirmBean;
import com.cytalix.tutor.bean.QuestionBean;
import com.cytalix.tutor.bean.ShareBean;
import com.cytalix.tutor.bean.UploadBean;
import com.cytalix.tutor.component.wxshare.WeChatShare;
import com.cytalix.tutor.ui.adapter.UntreatedQuestionAdapter;
import com.cytalix.tutor.ui.activity.IdentityAuditActivity;
import com.cytalix.tutor.ui.activity.UserQuestionListActivity;
import com.cytalix.tutor.utils.ApiUrls;
import com.cytalix.tutor.utils.CommonMap;
import com.cytalix.tutor.utils.UserSession;
import com.cytalix.tutor.widget.CircleProgress;
import com.cytalix.tutor.widget.CommonDialog;
import com.cytalix.tutor.widget.FrequencyView;
import com.brabevel.common.basepage.SmartRefreshRecyclerFragment;
import com.brabevel.common.utils.BitmapUtils;
import com.brabevel.common.utils.DensityUtils;
import com.brabevel.common.utils.ImageLoader2;
import com.brabevel.common.utils.JSONHelper;
import com.brabevel.common.utils.StringUtils;
import com.brabevel.common.utils.TimeUtils;
import com.brabevel.common.utils.ToastUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Description: 提问信箱页面
 */
public class QuestionAnswerFragment extends SmartRefreshRecyclerFragment implements View.OnClickListener, UntreatedQuestionAdapter
        .OnItemActionListener {


    /**
     * State value sent as the list filter for paged requests, and also stored as the item type of
     * the rows those requests return.
     */
    private final int fixedState = 2;
    private UntreatedQuestionAdapter questionAdapter;
    private List<QuestionBean.QuestionListData.QuestionItem> questionList;
    private int recordDuration;
    /**
     * 0 idle, 1 recording, 2 recorded and ready to replay, 3 replaying; onClick and the timer both
     * branch on it.
     */
    private int recordState;
    /**
     * Share dialog playback: 0 nothing loaded, 1 playing, 2 paused, 3 finished.
     */
    private int playState;
    private Dialog recordDialog;
    private Dialog shareDialog;
    private Dialog refuseDialog;
    private Dialog inviteDialog;

    private TextView timeText;
    private TextView repeatText;
    private TextView sendText;
    private TextView tipsText;
    private ImageView recordAvatar;
    private ImageView recordImage;
    private ImageView closeImg;
    private MediaPlayer replayPlayer;

    private QuestionBean.QuestionListData.QuestionItem currentQuestion;
    private CircleProgress recordProgress;
    private View targetView;
    private View endPointView;
    private CommonDialog authPendingDialog, notAuthDialog;
    private String userType;

    MediaPlayer player;
    TextView clockText;
    private FrequencyView frequencyView;
    private SeekBar seekBar;

    /**
     * 计时器
     */
    private AsyncTask<Integer,Void,Void> playTimer;
    private AsyncTask<Integer,Void,Void> seekTask;

    private Handler recordTimeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (recordState == 1) {
                recordDuration = (int) msg.obj;

                // Progress is a percentage of the 120000 ms cap, so 30000 ms recorded gives 25.
                recordProgress.setValue(recordDuration / 120000.0f * 100);

                // At 10000 ms or less the marker stays hidden, matching the 10-second minimum that
                // the stop button enforces.
                if (recordDuration <= 10000) {
                    targetView.setVisibility(View.GONE);
                } else {
                    targetView.setVisibility(View.VISIBLE);
                }
                // The timer steps by 500 from 0 and stops at 120000, so this exact match is
                // reached on the 240th tick and ends the recording automatically.
                if (recordDuration == 120000) {
                    tipsText.setText("点击下方按钮试听录音");
                    repeatText.setVisibility(View.VISIBLE);
                    sendText.setVisibility(View.VISIBLE);
                    recordImage.setImageResource(R.mipmap.ic_record_play);
                    recordState = 2;
                    if (recorder != null) {
                        recorder.stop();
                    }
                    if (playTimer != null) {
                        playTimer.cancel(true);
                    }
                    recordProgress.setValue(100);
                    endPointView.setBackgroundResource(R.drawable.ic_record_red_point);
                }
            }
            // This runs in every record state, so during playback (state 3) the text shows the
            // countdown posted by the timer.
            timeText.setText(TimeUtils.formatTime((int) (msg.obj)));
        }
    };

    private Handler playProgressHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (player == null) return;
            // Shows remaining time as duration minus the posted position, and moves the bar to
            // that position.
            clockText.setText(TimeUtils.formatTime(player.getDuration()-((int)msg.obj)));
            seekBar.setProgress(((int)msg.obj));
        }
    };

    /**
     * 底部弹出回答对话框
     */
    private void showRecordDialog(QuestionBean.QuestionListData.QuestionItem question) {
        // Every call inflates a new dialog and rebinds the shared view fields, so the handlers
        // always act on the latest dialog.
        recordDialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_record, null);

        recordProgress = (CircleProgress) view.findViewById(R.id.record_progress);
        recordAvatar = (ImageView) view.findViewById(R.id.img);
        TextView nameTv = (TextView) view.findViewById(R.id.name_tv);
        TextView contentTv = (TextView) view.findViewById(R.id.content_tv);
        contentTv.setMovementMethod(ScrollingMovementMethod.getInstance());
        recordImage = (ImageView) view.findViewById(R.id.record_img);
        timeText = (TextView) view.findViewById(R.id.time_tv);
        tipsText = (TextView) view.findViewById(R.id.tips_tv);
        closeImg = (ImageView) view.findViewById(R.id.close_img);
        repeatText = (TextView) view.findViewById(R.id.repeat_tv);
        sendText = (TextView) view.findViewById(R.id.send_tv);
        targetView = view.findViewById(R.id.record_target_view);
        endPointView = view.findViewById(R.id.record_end_point);
        // Taps outside are ignored so a recording in progress cannot be dropped by accident.
        recordDialog.setCanceledOnTouchOutside(false);
        recordDialog.setContentView(view);

        Window dialogWindow = recordDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.BottomDialogAnimation);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = DensityUtils.getScreenWidth(context);
        dialogWindow.setAttributes(lp);

        recordImage.setOnClickListener(this);
        sendText.setOnClickListener(this);
        repeatText.setOnClickListener(this);
        closeImg.setOnClickListener(this);

        ImageLoader2.loadAvatar(context, question.getAvator(), recordAvatar);
        nameTv.setText(question.getName());
        contentTv.setText(question.getQuestion());
        recordDialog.show();
        // Resets the dialog for the next use but keeps recordDuration, which the share dialog
        // shown after a successful answer reads.
        recordDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

                ((UserQuestionListActivity) context).getWindow().clearFlags(WindowManager.LayoutParams
                        .FLAG_KEEP_SCREEN_ON);
                recordState = 0;
                recordProgress.setValue(0);
                tipsText.setText("录音最短10秒，最长2分钟\n点击按钮开始录音");
                repeatText.setVisibility(View.GONE);
                sendText.setVisibility(View.GONE);
                targetView.setVisibility(View.GONE);
                endPointView.setVisibility(View.GONE);
                recordImage.setImageResource(R.mipmap.ic_record);
                if (recorder != null) {
                    recorder.stop();
                }
                if (playTimer != null) {
                    playTimer.cancel(true);
                }
                timeText.setText("0.00");
                // The replay player is reset, not released, because it is created once in
                // onViewCreated and reused.
                if (replayPlayer != null) {
                    replayPlayer.pause();
                    replayPlayer.reset();
                }
            }
        });
    }

    MP3Recorder recorder;
    File recordFile;
    private String tempFilePath;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.send_tv:
                // Uploads the single temp file; the upload result in readSuccess then submits the
                // answer.
                showLoading("正在上传录音...");
                postFile(ApiUrls.UPLOAD_FILE, new File(tempFilePath), new CommonMap(context));
                break;
            case R.id.close_img:
                // Dismissing also triggers the dismiss listener; this branch additionally clears
                // recordDuration so no old length is submitted.
                recordDialog.dismiss();
                tipsText.setText("录音最短10秒，最长2分钟\n点击按钮开始录音");
                repeatText.setVisibility(View.GONE);
                sendText.setVisibility(View.GONE);
                recordImage.setImageResource(R.mipmap.ic_record);
                if (replayPlayer != null) {
                    replayPlayer.stop();
                    replayPlayer.reset();
                }
                if (recorder != null) {
                    recorder.stop();
                }
                recordState = 0;
                recordDuration = 0;
                break;
            // Records again over the same file, which startRecording deletes first.
            case R.id.repeat_tv:
                if (replayPlayer != null) {
                    replayPlayer.stop();
                    replayPlayer.reset();
                }
                tipsText.setText("正在录音，请说话...");
                repeatText.setVisibility(View.GONE);
                sendText.setVisibility(View.GONE);
                targetView.setVisibility(View.GONE);
                endPointView.setBackgroundResource(R.drawable.ic_record_blue_point);
                recordImage.setImageResource(R.mipmap.ic_record_pause);
                recordState = 1;
                startRecording();
                break;
            case R.id.record_img:
                // Taps on the round button move through the states as 0 to 1, 1 to 2, 2 to 3 and 3
                // back to 2.
                switch (recordState) {
                    case 0:
                        tipsText.setText("正在录音，请说话...");
                        repeatText.setVisibility(View.GONE);
                        sendText.setVisibility(View.GONE);
                        endPointView.setBackgroundResource(R.drawable.ic_record_blue_point);
                        endPointView.setVisibility(View.VISIBLE);
                        recordImage.setImageResource(R.mipmap.ic_record_pause);
                        recordState = 1;
                        // startRecording is called after recordState becomes 1 so the timer takes
                        // the recording branch.
                        startRecording();
                        //防止息屏
                        ((UserQuestionListActivity) context).getWindow().addFlags(WindowManager.LayoutParams
                                .FLAG_KEEP_SCREEN_ON);
                        break;
                    case 1:
                        // Stopping is refused until more than 10000 ms is recorded; with 500 ms
                        // ticks the first accepted value is 10500.
                        if (recordDuration > 10000) {
                            tipsText.setText("点击下方按钮试听录音");
                            repeatText.setVisibility(View.VISIBLE);
                            sendText.setVisibility(View.VISIBLE);
                            recordImage.setImageResource(R.mipmap.ic_record_play);
                            recordState = 2;
                            if (recorder != null) {
                                recorder.stop();
                            }
                            if (playTimer != null) {
                                playTimer.cancel(true);
                            }
                        }
                        break;
                    case 2:
                        tipsText.setText("正在试听...");
                        repeatText.setVisibility(View.VISIBLE);
                        sendText.setVisibility(View.VISIBLE);
                        recordImage.setImageResource(R.mipmap.ic_record_pause);
                        playRecording();
                        break;
                    case 3:
                        tipsText.setText("点击下方按钮试听录音");
                        repeatText.setVisibility(View.VISIBLE);
                        sendText.setVisibility(View.VISIBLE);
                        recordImage.setImageResource(R.mipmap.ic_record_play);
                        // Reset stops the replay so the next tap prepares the file again from the
                        // start.
                        replayPlayer.reset();
                        if (playTimer != null) {
                            playTimer.cancel(true);
                        }
                        recordState = 2;
                        break;

                }
                break;
        }
    }

    private void showInviteDialog(final String inviteUrl) {
        inviteDialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_invite, null);

        final ImageView imageView = (ImageView) view.findViewById(R.id.img);
        TextView nameTv = (TextView) view.findViewById(R.id.name_tv);
        TextView contentTv = (TextView) view.findViewById(R.id.content_tv);
        contentTv.setMovementMethod(ScrollingMovementMethod.getInstance());
        ImageView closeImg = (ImageView) view.findViewById(R.id.close_img);
        inviteDialog.setContentView(view);
        inviteDialog.setCanceledOnTouchOutside(false);
        // The invite URL is built by appending the union id directly, so the server URL must end
        // with the parameter that takes it.
        final String finalUrl = inviteUrl + UserSession.getUserInfo(context).getUnionId() + "&question=" +
                currentQuestion.getQuestionId();
        view.findViewById(R.id.share_pyq_tv).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                imageView.setDrawingCacheEnabled(true);
                // The cached drawing is copied before caching is turned off, so the shared image
                // is independent of that cache.
                Bitmap bitmap = Bitmap.createBitmap(imageView.getDrawingCache());
                bitmap = BitmapUtils.compressBitmap(bitmap, 32, 0);
                // The share_pyq_tv button passes 2 and the share_hy_tv button passes 1; the two
                // handlers differ only in this value.
                WeChatShare.getInstance().init(context).shareWebpage(finalUrl, "hi，我觉得你很适合回答这个问题：" +
                                currentQuestion.getQuestion(), currentQuestion.getQuestion(),
                        bitmap, 2);
                imageView.setDrawingCacheEnabled(false);
            }
        });
        view.findViewById(R.id.share_hy_tv).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                imageView.setDrawingCacheEnabled(true);
                Bitmap bitmap = Bitmap.createBitmap(imageView.getDrawingCache());
                bitmap = BitmapUtils.compressBitmap(bitmap, 32, 0);
                WeChatShare.getInstance().init(context).shareWebpage(finalUrl, "hi，我觉得你很适合回答这个问题：" +
                                currentQuestion.getQuestion(), currentQuestion.getQuestion(),
                        bitmap, 1);
                imageView.setDrawingCacheEnabled(false);
            }
        });


        Window dialogWindow = inviteDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.BottomDialogAnimation);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = DensityUtils.getScreenWidth(context);
        dialogWindow.setAttributes(lp);

        ImageLoader2.loadAvatar(context, currentQuestion.getAvator(), imageView);
        nameTv.setText(currentQuestion.getName());
        contentTv.setText(currentQuestion.getQuestion());
        closeImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                inviteDialog.dismiss();
            }
        });
        inviteDialog.show();
    }

    /**
     * 底部弹出分享对话框
     */
    private void showShareDialog(final String shareUrl) {
        // Shows the answer that was just submitted and plays it back from the temp file, which is
        // still on disk at this point.
        shareDialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_share, null);

        final ImageView imageView = (ImageView) view.findViewById(R.id.img);
        TextView nameTv = (TextView) view.findViewById(R.id.name_tv);
        TextView contentTv = (TextView) view.findViewById(R.id.content_tv);
        contentTv.setMovementMethod(ScrollingMovementMethod.getInstance());
        ImageView closeImg = (ImageView) view.findViewById(R.id.close_img);
        ImageView replayImg = (ImageView) view.findViewById(R.id.play_img);


        /*
        录音播放
         */
        seekBar= (SeekBar) view.findViewById(R.id.seek_bar);
        clockText= (TextView) view.findViewById(R.id.clock_tv);
        frequencyView= (FrequencyView) view.findViewById(R.id.fre_view);

        shareDialog.setContentView(view);
        shareDialog.setCanceledOnTouchOutside(false);
        view.findViewById(R.id.share_pyq_tv).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                imageView.setDrawingCacheEnabled(true);
                Bitmap bitmap = Bitmap.createBitmap(imageView.getDrawingCache());
                bitmap = BitmapUtils.compressBitmap(bitmap, 32, 0);
                WeChatShare.getInstance().init(context).shareWebpage(shareUrl, "我回答了" + currentQuestion
                        .getName() + "的问题" + currentQuestion.getQuestion(), "留海-留学问题问海归，回答" +
                        "问题还有收益！", bitmap, 2);
                imageView.setDrawingCacheEnabled(false);
            }
        });
        view.findViewById(R.id.share_hy_tv).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                imageView.setDrawingCacheEnabled(true);
                Bitmap bitmap = Bitmap.createBitmap(imageView.getDrawingCache());
                bitmap = BitmapUtils.compressBitmap(bitmap, 32, 0);
                WeChatShare.getInstance().init(context).shareWebpage(shareUrl, "我回答了" + currentQuestion
                        .getName() + "的问题" + currentQuestion.getQuestion(), "留海-留学问题问海归，回答" +
                        "问题还有收益！", bitmap, 1);
                imageView.setDrawingCacheEnabled(false);
            }
        });


        Window dialogWindow = shareDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.BottomDialogAnimation);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = DensityUtils.getScreenWidth(context);
        dialogWindow.setAttributes(lp);

        ImageLoader2.loadAvatar(context, currentQuestion.getAvator(), imageView);
        nameTv.setText(currentQuestion.getName());
        contentTv.setText(currentQuestion.getQuestion());
        // One player is kept across share dialogs; reset returns it to the idle state so a new
        // data source can be set.
        if (player == null) {
            player = new MediaPlayer();
        }
        player.reset();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);//设置外接扬声器
        // Starting at 0 makes the first tap load the file rather than resume.
        playState = 0;
        clockText.setText(TimeUtils.formatTime(recordDuration));
        replayImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((UserQuestionListActivity) context).getWindow().addFlags(WindowManager.LayoutParams
                        .FLAG_KEEP_SCREEN_ON);
                // Keeps the screen on while the answer plays; it is cleared on completion or when
                // the dialog closes.
                if (playState == 0) {
                    try {
                        player.setDataSource(tempFilePath);
                        // Preparation is asynchronous, so playback starts in onPrepared, not here.
                        player.prepareAsync();
                        replayImg.setImageResource(R.drawable.bg_pause);
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (SecurityException e) {
                        e.printStackTrace();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // The listeners are registered right after prepareAsync; its callbacks arrive
                    // later on the main thread, so they are in place in time.
                    player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            player.start();
                            frequencyView.start(0);
                            int duration = player.getDuration();
                            clockText.setText(TimeUtils.formatTime(duration));
                            playState = 1;
                            // The bar's range is the clip length in ms, matching the positions
                            // that trackPlaybackUntil posts.
                            seekBar.setMax(duration);
                            trackPlaybackUntil(duration);
                        }
                    });

                    // State 3 sends the next tap to the resume branch, where start() on a
                    // completed player plays again from the beginning.
                    player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            playState = 3;
                            player.pause();
                            frequencyView.stopAnimation();
                            ((UserQuestionListActivity) context).getWindow().clearFlags(WindowManager.LayoutParams
                                    .FLAG_KEEP_SCREEN_ON);
                            seekBar.setProgress(0);
                            clockText.setText(TimeUtils.formatTime(player.getDuration()));
                            replayImg.setImageResource(R.drawable.bg_play);
                        }
                    });
                } else if (playState == 1) {
                    player.pause();
                    replayImg.setImageResource(R.drawable.bg_play);
                    frequencyView.stopAnimation();
                    playState = 2;
                } else {
                    // Covers both paused (2) and finished (3).
                    player.start();
                    if (playState == 3) {
                        trackPlaybackUntil(player.getDuration());
                    }
                    frequencyView.start(0);
                    playState = 1;
                    replayImg.setImageResource(R.drawable.bg_pause);
                }
            }
        });
        shareDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The temp recording is removed only when the share dialog closes, after the
                // answer has been uploaded.
                File file = new File(tempFilePath);
                if (file.exists()) {
                    file.delete();
                }
                if (player != null) {
                    player.pause();
                    player.reset();
                }
                if (replayPlayer != null) {
                    replayPlayer.pause();
                    replayPlayer.reset();
                }
                if (playTimer!=null){
                    playTimer.cancel(true);
                }
                if (seekTask!=null){
                    seekTask.cancel(true);
                }
                // Clears all recording and playback state so the next answer starts from idle.
                recordDuration = 0;
                playState = 0;
                recordState = 0;
                ((UserQuestionListActivity) context).getWindow().clearFlags(WindowManager.LayoutParams
                        .FLAG_KEEP_SCREEN_ON);
            }
        });
        closeImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                shareDialog.dismiss();
            }
        });
        shareDialog.show();

    }


    /**
     * 拒绝回答问题对话框
     */
    private void showRefuseDialog(final QuestionBean.QuestionListData.QuestionItem question) {
        // Dialog for declining a question; the reason text is sent together with the question id.
        refuseDialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        View view = LayoutInflater.from(context).inflate(R.layout
                .dialog_refuse, null);

        RelativeLayout layout = (RelativeLayout) view
                .findViewById(R.id.share_main_layout);
        //头像
        ImageView img = (ImageView) view.findViewById(R.id.img);
        //内容
        EditText reasonInput = (EditText) view.findViewById(R.id.edit_et);
        TextView nameTv = (TextView) view.findViewById(R.id.name_tv);
        TextView contentTv = (TextView) view.findViewById(R.id.content_tv);
        contentTv.setMovementMethod(ScrollingMovementMethod.getInstance());
        TextView send = (TextView) view.findViewById(R.id.btn);

        refuseDialog.setContentView(view);
        refuseDialog.setCanceledOnTouchOutside(false);

        // 获取Dialog窗口的布局样式
        Window dialogWindow = refuseDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM); // 设置Dialog从窗体底部弹出

        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = DensityUtils.getScreenWidth(context);   //设置宽度
        dialogWindow.setWindowAnimations(R.style.BottomDialogAnimation);
        dialogWindow.setAttributes(lp);

        ImageLoader2.loadAvatar(context, question.getAvator(), img);
        nameTv.setText(question.getName());
        contentTv.setText(question.getQuestion());
        view.findViewById(R.id.close_img).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                refuseDialog.dismiss();
            }
        });
        send.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                CommonMap map = new CommonMap(context);
                map.put("questionId", question.getQuestionId());
                map.put("reason", reasonInput.getText().toString());
                sendHttpPostRequest(ApiUrls.REFUSE_QUESTION, map);
                // The loading dialog is shown after the request is queued; the result is handled
                // in readSuccess under REFUSE_QUESTION.
                loadingDialog.showMessage("正在提交...");
            }
        });
        refuseDialog.show();
        DensityUtils.keepViewVisible(layout, send);
    }

    /**
     * Starts a fresh recording into the temp file and restarts the elapsed-time timer.
     */
    private void startRecording() {
        recordDuration = 0;
        recordFile = new File(tempFilePath);
        // Removes the previous take so the new recording does not reuse an old file.
        if (recordFile.exists()) {
            recordFile.delete();
        }
        recorder = new MP3Recorder(recordFile);

        // If start throws, no timer starts and the dialog returns to state 0 so the user can try
        // again.
        try {
            recorder.start();
            //开始计时
            startPlayTimer();
        } catch (Exception e) {
            e.printStackTrace();
            recordState = 0;
            tipsText.setText("录音最短10秒，最长2分钟\n点击按钮开始录音");
            recordImage.setImageResource(R.mipmap.ic_record);
            ToastUtils.showToast(context, "录音失败");
        }
    }

    /**
     * Creates the replay player once; the dialogs only reset it, and onDestroy releases it.
     */
    private void initPlayer() {
        replayPlayer = new MediaPlayer();
        replayPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);//设置外接扬声器
        // On completion the dialog returns to state 2 so the next tap replays, and the countdown
        // timer is stopped.
        replayPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {

                tipsText.setText("点击下方按钮试听录音");
                repeatText.setVisibility(View.VISIBLE);
                sendText.setVisibility(View.VISIBLE);
                recordImage.setImageResource(R.mipmap.ic_record_play);
                ((UserQuestionListActivity) context).getWindow().clearFlags(WindowManager.LayoutParams
                        .FLAG_KEEP_SCREEN_ON);
                replayPlayer.reset();

                if (playTimer != null) {
                    playTimer.cancel(true);
                }
                recordState = 2;
            }
        });
        replayPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // State 3 must be set before startPlayTimer so the timer counts down, and
                // recordDuration becomes the player's length for that countdown.
                recordState = 3;
                recordDuration = replayPlayer.getDuration();
                replayPlayer.start();
                startPlayTimer();
            }
        });
    }

    private void playRecording() {
        ((UserQuestionListActivity) context).getWindow().addFlags(WindowManager.LayoutParams
                .FLAG_KEEP_SCREEN_ON);
        try {
            // Reset is needed before setDataSource, since the player may still hold the previous
            // take.
            replayPlayer.reset();
            replayPlayer.setDataSource(tempFilePath);
            replayPlayer.prepareAsync();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 主动刷新
     */
    private void loadFirstPage() {
        // Refresh makes two requests: state 0 here, then the fixedState list, which is sent from
        // both callbacks so it runs whether or not this one succeeds.
        CommonMap map = new CommonMap(context);
        map.put("state", "0");
        HttpParams params = new HttpParams();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            params.put(entry.getKey(), entry.getValue());
        }
        OkHttpUtils.post(ApiUrls.QUESTION_LIST).params(params).execute(new StringCallback() {
            @Override
            public void onResponse(boolean isFromCache, String body, Request request, @Nullable Response response) {
                // The chained request is sent before this response is parsed; its result is
                // handled in readSuccess and appended after these rows.
                CommonMap inner = new CommonMap(context);
                inner.put("state", fixedState + "");
                inner.put("page", loadedPage + "");
                sendHttpPostRequest(ApiUrls.QUESTION_LIST, inner);
                if (!StringUtils.isEmpty(body)) {
                    QuestionBean bean = JSONHelper.getObject(body, QuestionBean.class);
                    if (bean != null) {
                        if (bean.getEvent().equals("0000")) {
                            // Only a successful state-0 response clears the list; on error the old
                            // rows stay and the chained result is appended to them.
                            questionList.clear();
                            // An empty result still adds one row of type -1 so the adapter has
                            // something to show in this section.
                            if (bean.getData().getList().size() == 0) {
                                QuestionBean.QuestionListData.QuestionItem item = new QuestionBean.QuestionListData
                                        .QuestionItem();
                                item.setType(-1 + "");
                                questionList.add(item);
                            } else {
                                for (QuestionBean.QuestionListData.QuestionItem item : bean.getData().getList()) {
                                    // Rows from this list are marked with type 0; the chained list
                                    // uses fixedState.
                                    item.setType(0 + "");
                                    questionList.add(item);
                                }
                                questionAdapter.notifyDataSetChanged();
                            }
                        }
                    }


                }
            }


            @Override
            public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                super.onError(isFromCache, call, response, e);
                CommonMap inner = new CommonMap(context);
                inner.put("state", fixedState + "");
                inner.put("page", loadedPage + "");
                sendHttpPostRequest(ApiUrls.QUESTION_LIST, inner);
            }

        });

    }


    /**
     * Both dialogs are built once and reused; this must run before onItemAction can show them.
     */
    private void initAuthDialogs() {
        if (authPendingDialog == null) {
            authPendingDialog = new CommonDialog(context);
            authPendingDialog.setDialogTitle("回答问题需先成为平台认证海归，您的认证资料正在审核中，请耐心等待");
            authPendingDialog.setPositiveText("知道了");
            authPendingDialog.setPositiveListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    authPendingDialog.dismiss();
                }
            });

        }
        if (notAuthDialog == null) {
            notAuthDialog = new CommonDialog(context);
            notAuthDialog.setDialogTitle("回答问题需先成为平台认证海归，您尚未认证，请前往认证");
            notAuthDialog.setPositiveText("去认证");
            notAuthDialog.setPositiveListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(context, IdentityAuditActivity.class));
                    notAuthDialog.dismiss();
                }
            });
            notAuthDialog.setNegativeText("取消");
        }
    }



    /**
     * currentQuestion is set first because the dialogs and the later readSuccess branches all act
     * on it.
     */
    @Override
    public void onItemAction(QuestionBean.QuestionListData.QuestionItem item, int position, int
            action) {
        currentQuestion = item;
        // Action 0 answers, 1 declines, and any other value requests a share link for an invite.
        if (action == 0) {

            // userType "1" means verification is under review, and "0" or "3" mean not verified;
            // only other values may record an answer.
            if (userType.equals("1")) {
                authPendingDialog.show();//已认证，正在审核
            } else if (userType.equals("0") || userType.equals("3")) {//未认证
                notAuthDialog.show();
            } else {
                showRecordDialogIfValid(item);
            }
        } else if (action == 1) {

            showRefuseDialog(item);
        } else {
            // The share link request returns in readSuccess under SHARE_URL, where it opens the
            // invite dialog.
            CommonMap map = new CommonMap(context);
            map.put("type", "3");
            map.put("xid", item.getQuestionId());
            sendHttpPostRequest(ApiUrls.SHARE_URL, map);
        }
    }

    /**
     * A null item opens nothing.
     */
    private void showRecordDialogIfValid(QuestionBean.QuestionListData.QuestionItem item) {
        if (item != null) {
            showRecordDialog(item);
        }
    }

    /**
     * 刷新数据
     */
    @Override
    protected synchronized void onRefreshStart() {
        // Pull-to-refresh always reloads both lists from the start through loadFirstPage.
        super.onRefreshStart();
        loadFirstPage();
    }


    @Override
    protected boolean isDividerEnabled() {
        return false;
    }

    /**
     * 获取更多数据
     */
    @Override
    protected synchronized void onLoadMoreStart() {
        // Further pages are requested only for the fixedState list, using the base class's
        // loadedPage.
        super.onLoadMoreStart();
        CommonMap map = new CommonMap(context);
        map.put("state", fixedState + "");
        map.put("page", loadedPage + "");
        sendHttpPostRequest(ApiUrls.QUESTION_LIST, map);
    }

    public void startPlayTimer() {
        if (playTimer!= null) {
            playTimer.cancel(true);
        }
        // Only one timer runs at a time; the previous one is cancelled before a new one replaces
        // it.
        playTimer=null;
        playTimer=new AsyncTask<Integer, Void, Void>() {

            private int elapsed=0;
            private int remaining=0;
            {
                // Copies recordDuration when the task is built; during playback this is the
                // player's length set in onPrepared.
                remaining=recordDuration;
            }

            @Override
            protected Void doInBackground(Integer... params) {
                try {
                    // The branch is chosen once, when the task starts, so callers must set
                    // recordState before calling startPlayTimer.
                    if (recordState == 1) {
                        // Both loops also stop once onDestroy has set replayPlayer to null.
                        while (replayPlayer!=null&&elapsed < params[0]) {
                            elapsed += 500;
                            recordTimeHandler.obtainMessage(0, elapsed).sendToTarget();
                            Thread.sleep(500);
                        }
                    } else if (recordState == 3) {
                        // Counts down from the length captured when the task was built, one second
                        // per tick, so 45000 posts 44000, 43000 and so on.
                        while (replayPlayer!=null&&remaining != 0) {
                            remaining -= 1000;
                            recordTimeHandler.obtainMessage(0, remaining).sendToTarget();
                            Thread.sleep(1000);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        };
        // The argument is the 120000 ms recording cap that the recording loop runs up to.
        playTimer.execute(120000);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept because the dialogs, requests and window flag changes all use this context; it is
        // cast to UserQuestionListActivity, so the fragment must be hosted there.
        this.context = context;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Concatenating with an empty string makes userType a String, so the equals checks in
        // onItemAction do not fail on null.
        userType = UserSession.getReturneesStatus(context) + "";
        // One fixed file on external storage is shared by recording, replay, upload and the share
        // dialog.
        tempFilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/temp" +
                ".mp3";
        questionList = new ArrayList<>();
        questionAdapter = new UntreatedQuestionAdapter(context, questionList);
        setAdapter(questionAdapter);
        questionAdapter.setOnItemActionListener(this);
        // initPlayer must run before any timer, since both timer loops stop when replayPlayer is
        // null.
        initPlayer();
        initAuthDialogs();
        // The list and adapter are set up before the first refresh, whose responses add rows to
        // them.
        autoRefresh();
    }

    @Override
    protected void readError(String result, String url) {
        super.readError(result, url);
    }

    @Override
    protected void readSuccess(String result, String url) {
        super.readSuccess(result, url);
        if (url.equals(ApiUrls.QUESTION_LIST)) {
            if (!StringUtils.isEmpty(result)) {
                QuestionBean bean = JSONHelper.getObject(result, QuestionBean.class);
                if (bean != null) {
                    if (bean.getEvent().equals("0000")) {
                        // On the first page, a row of type -2 is added before a non-empty
                        // fixedState list.
                        if (loadedPage == 1 && bean.getData().getList().size() != 0) {
                            QuestionBean.QuestionListData.QuestionItem item = new QuestionBean
                                    .QuestionListData
                                    .QuestionItem();
                            item.setType(-2 + "");
                            questionList.add(item);
                        }
                        // Rows are appended and never cleared here, so clearing for a refresh
                        // depends on loadFirstPage.
                        for (QuestionBean.QuestionListData.QuestionItem item : bean.getData().getList()) {
                            item.setType(fixedState + "");
                            questionList.add(item);
                        }
                        questionAdapter.notifyDataSetChanged();
                    }
                }
            }
        } else if (ApiUrls.REFUSE_QUESTION.equals(url)) {
            if (StringUtils.isEmpty(result)) {
                ToastUtils.showToast(context, "提交失败");
            } else {
                CommonConfirmBean bean = JSONHelper.getObject(result, CommonConfirmBean.class);
                if (bean == null) {
                    ToastUtils.showToast(context, "提交失败");
                } else {
                    if (!bean.getEvent().equals("0000")) {
                        ToastUtils.showToast(context, "提交失败," + bean.getMessage().toString());
                    } else {
                        ToastUtils.showToast(context, "提交成功");
                        refuseDialog.dismiss();
                        // Removes the declined question by object identity, using the item stored
                        // in onItemAction.
                        questionList.remove(currentQuestion);
                        questionAdapter.notifyDataSetChanged();
                    }
                }
            }
        } else if (url.equals(ApiUrls.UPLOAD_FILE)) {
            if (StringUtils.isEmpty(result)) {
                ToastUtils.showToast(context, "上传录音失败");
            } else {
                final UploadBean bean = JSONHelper.getObject(result, UploadBean.class);
                if (bean == null) {
                    ToastUtils.showToast(context, "上传录音失败");
                } else {
                    if (!bean.getEvent().equals("0000")) {
                        ToastUtils.showToast(context, "上传录音失败," + bean.getMessage());
                    } else {
                        // The second step after the upload: submit the returned file URL as the
                        // answer.
                        CommonMap map = new CommonMap(context);
                        // Duration is sent in ms; after a replay it holds the player's measured
                        // length instead of the timer count.
                        map.put("duration", recordDuration + "");
                        // If no question is selected, questionId is left out of the request.
                        if (currentQuestion != null) {
                            map.put("questionId", currentQuestion.getQuestionId() + "");
                        }
                        map.put("url", bean.getData().getUrl() + "");
                        map.put("type", "0");
                        sendHttpPostRequest(ApiUrls.ANSWER_QUESTION, map);
                    }
                }
            }
        } else if (ApiUrls.ANSWER_QUESTION.equals(url)) {
            if (StringUtils.isEmpty(result)) {
                ToastUtils.showToast(context, "提交问题失败");
            } else {
                final UploadBean bean = JSONHelper.getObject(result, UploadBean.class);
                if (bean == null) {
                    ToastUtils.showToast(context, "提交问题失败");
                } else {
                    if (!bean.getEvent().equals("0000")) {
                        ToastUtils.showToast(context, bean.getMessage());
                    } else {

                        //先延时再showshare
                        recordImage.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showToast(context, "提交成功");
                                ((UserQuestionListActivity) getActivity()).onQuestionAnswered();
                                // Closing the record dialog resets its controls, but
                                // recordDuration is kept for the share dialog opened below.
                                recordDialog.dismiss();
                                // The answer points at the local temp file, which the share dialog
                                // plays and deletes when it closes.
                                currentQuestion.setAnswerUrl(tempFilePath);
                                questionList.remove(currentQuestion);
                                questionAdapter.notifyDataSetChanged();
                                showShareDialog(bean.getData().getUrl());
                                ((UserQuestionListActivity) context).refreshData();
                            }
                        }, 1000);

                    }
                }
            }
        } else if (url.equals(ApiUrls.SHARE_URL)) {
            if (!StringUtils.isEmpty(result)) {
                ShareBean bean = JSONHelper.getObject(result, ShareBean.class);
                if (bean != null) {
                    if (bean.getEvent().equals("0000")) {
                        // An empty share URL shows no dialog.
                        if (StringUtils.isNotEmpty(bean.getData().getUrl())) {
                            showInviteDialog(bean.getData().getUrl());
                        }
                    }
                }
            }
        }
    }

    /**
     * 跟随播放进度
     */
    public void trackPlaybackUntil(int deadline){
        // Only one progress task runs at a time; the cancel sets the flag that the loop checks.
        if (seekTask!=null){
            seekTask.cancel(true);
        }
        seekTask=null;
        seekTask=new AsyncTask<Integer,Void,Void>(){

            @Override
            protected Void doInBackground(Integer... params) {
                // 取消后结束循环，否则被中断的等待会被吞掉而一直轮询
                try {
                    while(!isCancelled() && player.getCurrentPosition()<params[0]){
                        try {
                            // Posts the position once a second; the handler turns it into remaining
                            // time, so a 45000 ms clip at 12000 ms shows 33000 ms.
                            playProgressHandler.obtainMessage(0, player.getCurrentPosition())
                                    .sendToTarget();
                            Thread.sleep(1000);
                        } catch (Exception e) {
                                e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        };
        seekTask.execute(deadline);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both players are released and set to null; the null replayPlayer also ends any timer
        // loop still running.
        if (replayPlayer != null) {
            replayPlayer.stop();
            replayPlayer.reset();
            replayPlayer.release();
            replayPlayer = null;
        }
        if (player != null) {
            player.stop();
            player.reset();
            player.release();
            player = null;
        }

        // Cancelling the tasks sets their cancelled flag and interrupts their sleep.
        if (playTimer!=null){
            playTimer.cancel(true);
            playTimer=null;
        }
        if (seekTask!=null){
            seekTask.cancel(true);
            seekTask=null;
        }
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


}
