/*
 * Shows a paged list of answered questions whose audio answers play through a bound
 * MP3PlayerService, plus a share sheet with its own preview player. onResume starts and binds the
 * service. Its callbacks update currentItem, the row at playingPosition, and a floating play
 * window that appears when that row is scrolled out of view; onPause resets the row, stops
 * playback and unbinds. Row taps drive a play-state machine in onPlayClick. Share taps request a
 * share URL whose reply opens a bottom dialog, which stops the list player and plays the answer
 * with a separate MediaPlayer. readSuccess routes each reply by its request flag to either the
 * list or the share flow.
 */
package com.cytalix.tutor.ui.fragment;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cytalix.tutor.CytaLixApplication;
import com.cytalix.tutor.R;
import com.cytalix.tutor.bean.QuestionBean;
import com.cytalix.tutor.bean.ShareBean;
import com.cytalix.tutor.callback.MessageView;
import com.cytalix.tutor.component.wxshare.WeChatShare;
import com.cytalix.tutor.player.MP3PlayerBinder;
import com.cytalix.tutor.service.MP3PlayerService;
import com.cytalix.tutor.ui.activity.UserQuestionListActivity;
import com.cytalix.tutor.ui.adapter.TreatedQuestionAdapter;
import com.cytalix.tutor.utils.ApiUrls;
import com.cytalix.tutor.utils.CommonMap;
import com.cytalix.tutor.utils.UserSession;
import com.cytalix.tutor.widget.FrequencyView;
import com.brabevel.common.basepage.SmartRefreshRecyclerFragment;
import com.brabevel.common.utils.BitmapUtils;
import com.brabevel.common.utils.DensityUtils;
import com.brabevel.common.utils.ImageLoader2;
import com.brabevel.common.utils.JSONHelper;
import com.brabevel.common.utils.StringUtils;
import com.brabevel.common.utils.TimeUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class QuestionListFragment extends SmartRefreshRecyclerFragment implements View.OnClickListener, TreatedQuestionAdapter.PlayClickListener, TreatedQuestionAdapter.ShareClickListener {

    private List<QuestionBean.QuestionListData.QuestionItem> questions;
    private TreatedQuestionAdapter adapter;
    private TextView errorText;
    private TextView noInterestedText;

    /**
     * Set in onServiceConnected after the bind in onResume; the delayed runnables in onPlayClick
     * and the share dialog call it directly, so they rely on the binding having completed.
     */
    private MP3PlayerService playerService;
    private MP3PlayerBinder playerBinder;
    ServiceConnection serviceConnection;
    /**
     * Adapter position of the row the service player works on; -1 until a row is first played.
     */
    int playingPosition = -1;
    private RelativeLayout playWindow;
    private ImageView closeImage;
    private TextView playTimeText;
    /**
     * Set when the user closes the floating window, so playback callbacks stop showing it again;
     * onPause clears it.
     */
    private boolean dismissed;
    private FrequencyView frequencyView;
    /**
     * Row whose share was tapped; readSuccess reads it again to add the question id to the share
     * URL.
     */
    private int selectedPosition = -1;
    /**
     * Row shown in the share dialog, kept apart from currentItem so the playing row can still be
     * marked stopped.
     */
    private QuestionBean.QuestionListData.QuestionItem currentQuestion;
    private AsyncTask<Integer, Void, Void> progressTask;
    /**
     * Runs on the thread that creates the fragment and receives the preview position in ms from
     * startProgressUpdates. For duration 60000 and position 15000 it shows formatRemainTime(45000)
     * and moves the bar to 15000, which fits because onPrepared set the bar's max to the duration.
     */
    private Handler progressHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            remainTimeText.setText(TimeUtils.formatRemainTime(mediaPlayer.getDuration() - (int) msg.obj));
            progressBar.setProgress((int) msg.obj);
        }
    };
    MediaPlayer mediaPlayer;
    private Dialog shareDialog;
    /**
     * Reassigned to the views of each new share dialog, so progressHandler always updates the
     * latest one.
     */
    private SeekBar progressBar;
    TextView remainTimeText;
    /**
     * State of the dialog preview: 0 not started, 1 playing, 2 paused, 3 completed.
     */
    private int playState;
    /**
     * Row the service player is working on; the service callbacks and BufferingListener write its
     * state, progress and buffer, and it is never set back to null once assigned.
     */
    QuestionBean.QuestionListData.QuestionItem currentItem;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_question_list;
    }

    @Override
    public void onPlayClick(int position) {
        // Row play states are 0 stopped, 1 playing, 2 paused, and 3 ended or closed from the
        // floating window. A tap on the playing row moves between them; a tap on another row stops
        // the service and starts the new URL.
        final QuestionBean.QuestionListData.QuestionItem item = questions.get(position);
        if (playWindow.isShown()) {
            playWindow.setVisibility(View.GONE);
        }
        // First tap only: gives currentItem a row, so the reset in the other-row branch has an
        // item to work on.
        if (currentItem == null) {
            currentItem = item;
        }

        ((UserQuestionListActivity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Same row: state 0 starts the URL again, 1 pauses, and 2 or 3 resume through
        // pauseOrResume; state 3 is set by showEmpty and by the floating window's close button.
        if (playingPosition == position) {
            currentItem = item;
            if (currentItem.getPlayState() == 0) {
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        playingPosition = position;
                        playerService.play(questions.get(position).getAnswerUrl());
                        playerService.setOnBufferingUpdateListener(new BufferingListener());
                        currentItem.setPlayState(1);
                        currentItem.setLoading(true);
                        adapter.notifyItemChanged(position);
                    }
                }, 500);
            } else if (currentItem.getPlayState() == 1) {  //播放状态为播放
                playerService.pauseOrResume();
                currentItem.setPlayState(2);
                adapter.notifyItemChanged(position);
            } else if (currentItem.getPlayState() == 3) {
                playerService.pauseOrResume();
                currentItem.setPlayState(1);
                adapter.notifyItemChanged(position);
            } else {
                currentItem.setPlayState(1);
                playerService.pauseOrResume();
                adapter.notifyItemChanged(position);
            }
        } else {
            if (playerService != null) {
                playerService.stop();
                // Copies the stopped track's length onto the old row as a string, matching what
                // showCount stores, so that row keeps a duration after the reset below.
                if (playerService.getDuration() != 0) {
                    currentItem.setDuration(playerService.getDuration() + "");
                }
            }
            currentItem.setPlayState(0);
            currentItem.setProgress(0);
            currentItem.setBuffer(0);
            currentItem.setLoading(false);
            adapter.notifyItemChanged(playingPosition);

            // The new URL starts 500 ms later, and playingPosition and currentItem move to the new
            // row only inside this runnable, so callbacks arriving in between still update the old
            // row.
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    playingPosition = position;
                    currentItem = item;
                    playerService.play(questions.get(position).getAnswerUrl());
                    playerService.setOnBufferingUpdateListener(new BufferingListener());
                    currentItem.setPlayState(1);
                    currentItem.setLoading(true);
                    adapter.notifyItemChanged(position);
                }
            }, 500);
        }
    }

    /**
     * True when playingPosition lies within the visible range. With rows 3 to 7 on screen and row
     * 9 playing it returns false, and showMessageWithCode then shows the floating window. The list
     * must use a LinearLayoutManager.
     */
    public boolean isPlayingItemVisible(RecyclerView view) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) view.getLayoutManager();
        int firstPosition = layoutManager.findFirstVisibleItemPosition();
        int lastPosition = layoutManager.findLastVisibleItemPosition();
        return playingPosition <= lastPosition && playingPosition >= firstPosition;
    }

    @Override
    protected synchronized void onRefreshStart() {
        super.onRefreshStart();

        // Undoes the hiding done by the empty and error paths of readSuccess before reloading.
        refreshLayout.setVisibility(View.VISIBLE);
        noInterestedText.setVisibility(View.GONE);

        CommonMap map = new CommonMap(context);
        map.put("state", "1");
        // The page sent is the base class's loadedPage, which readSuccess and readError also test
        // to tell page 1 from later pages.
        map.put("page", loadedPage + "");
        sendHttpPostRequest(ApiUrls.QUESTION_LIST, map);
    }

    @Override
    public void onShareClick(final int position) {
        selectedPosition = position;
        currentQuestion = questions.get(selectedPosition);
        // currentItem stays the playing row, which the share dialog marks stopped.
        if (currentItem == null) {
            currentItem = currentQuestion;
        }
        // The answer id goes out as xid with type "5"; the reply returns to readSuccess under the
        // SHARE_URL flag, which opens the dialog.
        CommonMap map = new CommonMap(context);
        map.put("type", "5");
        map.put("xid", questions.get(position).getAnswerId());
        sendHttpPostRequest(ApiUrls.SHARE_URL, map);
    }

    /**
     * Needs selectedPosition and currentQuestion from onShareClick and a bound playerService,
     * which it stops once the dialog is shown.
     */
    private void showShareDialog(final String url) {
        shareDialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        View shareView = LayoutInflater.from(context).inflate(R.layout.dialog_share, null);

        ImageView avatarImage = (ImageView) shareView.findViewById(R.id.img);
        TextView nameText = (TextView) shareView.findViewById(R.id.name_tv);
        TextView questionText = (TextView) shareView.findViewById(R.id.content_tv);
        ImageView closeImage = (ImageView) shareView.findViewById(R.id.close_img);
        final ImageView playBtn = (ImageView) shareView.findViewById(R.id.play_img);
        progressBar = (SeekBar) shareView.findViewById(R.id.seek_bar);

        remainTimeText = (TextView) shareView.findViewById(R.id.clock_tv);
        // Shows the row's stored duration until the preview is prepared; if the duration is
        // missing or not a number, the text stays as the layout set it.
        try {
            remainTimeText.setText(TimeUtils.formatDuration(Integer.parseInt(questions.get(selectedPosition).getDuration())));
        } catch (Exception e) {

        }

        shareDialog.setContentView(shareView);
        shareDialog.setCanceledOnTouchOutside(false);

        //分享朋友圈
        shareView.findViewById(R.id.share_pyq_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap decodes the logo again and shrinks a copy to use as the share
                // thumbnail.
                Bitmap logo = Bitmap.createBitmap(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_logo));
                Bitmap thumb = BitmapUtils.compressBitmap(logo, 32, 0);
                WeChatShare.getInstance()
                        .init(context)
                        .shareWebpage(url, "我回答了 " + currentQuestion.getName() + " 的问题: " + currentQuestion.getQuestion(), "留海-留学问题问海归，回答问题还有收益！", thumb, 2);
            }
        });

        //分享给好友
        shareView.findViewById(R.id.share_hy_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bitmap logo = Bitmap.createBitmap(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_logo));
                Bitmap thumb = BitmapUtils.compressBitmap(logo, 32, 0);
                WeChatShare.getInstance()
                        .init(context)
                        .shareWebpage(url, "我回答了 " + currentQuestion.getName() + " 的问题: " + currentQuestion.getQuestion(), "留海-留学问题问海归，回答问题还有收益！", thumb, 1);
            }
        });

        Window window = shareDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.BottomDialogAnimation);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = DensityUtils.getScreenWidth(context);
        window.setAttributes(lp);

        ImageLoader2.loadAvatar(context, currentQuestion.getAvator(), avatarImage);
        nameText.setText(currentQuestion.getName());
        questionText.setText(currentQuestion.getQuestion());

        // One MediaPlayer serves every dialog; the dismiss listener resets it to the idle state,
        // so setDataSource is allowed on the next dialog's first play tap.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        playState = 0;
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

        playBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ((UserQuestionListActivity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

                if (playState == 0) {   //未开始   -》播放中
                    try {
                        mediaPlayer.setDataSource(currentQuestion.getAnswerUrl());
                        mediaPlayer.prepareAsync();
                        playBtn.setImageResource(R.drawable.bg_pause);
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (SecurityException e) {
                        e.printStackTrace();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    // The listeners are attached after prepareAsync returns, but their callbacks
                    // come later through the looper, so they are in place in time.
                    mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            mediaPlayer.start();

                            final int duration = mediaPlayer.getDuration();
                            remainTimeText.setText(TimeUtils.formatDuration(duration));
                            playState = 1;

                            // The bar's max is the duration in ms, so the raw positions that
                            // startProgressUpdates posts can serve as progress.
                            progressBar.setMax(duration);
                            startProgressUpdates(duration);
                        }
                    });

                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            // State 3 is not 0 or 1, so the next tap takes the final branch below,
                            // which calls start() again.
                            playState = 3;
                            mediaPlayer.pause();
                            ((UserQuestionListActivity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

                            progressBar.setProgress(0);
                            remainTimeText.setText(TimeUtils.formatDuration(mediaPlayer.getDuration()));
                            playBtn.setImageResource(R.drawable.bg_play);
                        }
                    });

                } else if (playState == 1) {    //播放中 -》暂停
                    mediaPlayer.pause();
                    playBtn.setImageResource(R.drawable.bg_play);
                    playState = 2;
                } else {    //暂停 -》播放中
                    mediaPlayer.start();
                    playState = 1;
                    playBtn.setImageResource(R.drawable.bg_pause);
                }
            }
        });

        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareDialog.dismiss();
            }
        });

        // Every way of closing the dialog ends here; resetting the player and playState makes the
        // next dialog begin at state 0.
        shareDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                ((UserQuestionListActivity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                if (mediaPlayer != null) {
                    mediaPlayer.pause();
                    mediaPlayer.reset();
                }
                playState = 0;
            }
        });

        shareDialog.show();
        // Stops the list player and marks the playing row stopped.
        playerService.pauseOrResume();
        playerService.stop();
        currentItem.setPlayState(0);
        adapter.notifyItemChanged(playingPosition);
    }

    public void startProgressUpdates(final int duration) {
        // Only one polling task runs at a time: the previous one is cancelled with interruption
        // before a new one is made.
        if (progressTask != null) {
            progressTask.cancel(true);
        }

        progressTask = null;
        progressTask = new AsyncTask<Integer, Void, Void>() {
            @Override
            protected Void doInBackground(Integer... params) {
                // 取消后结束循环，否则被中断的等待会被吞掉而一直轮询
                while (!isCancelled() && mediaPlayer.getCurrentPosition() < duration) {
                    try {
                        // Posts the position once a second to progressHandler, because the seek
                        // bar and text may only be changed on the thread that owns them.
                        progressHandler.obtainMessage(0, mediaPlayer.getCurrentPosition()).sendToTarget();
                        Thread.sleep(1000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return null;
            }
        };
        progressTask.execute(duration);

    }

    @Override
    protected synchronized void onLoadMoreStart() {
        super.onLoadMoreStart();
        CommonMap map = new CommonMap(context);
        map.put("state", "1");
        map.put("page", loadedPage + "");
        sendHttpPostRequest(ApiUrls.QUESTION_LIST, map);
    }

    public void startPlayerService() {
        // Called from every onResume; a new ServiceConnection is made each time, and onPause
        // unbinds it.
        initServiceConnection();
        Intent intent = new Intent(context, MP3PlayerService.class);
        context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    private void initServiceConnection() {
        Intent playerIntent = new Intent(context, MP3PlayerService.class);
        // Starting the service as well as binding it keeps the service alive after the unbind in
        // onPause, until stopService or stopSelf is called.
        CytaLixApplication.getApplicationContext().startService(playerIntent);

        //播放服务开启绑定
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                playerBinder = (MP3PlayerBinder) service;
                // Every controller callback writes to currentItem and redraws the row at
                // playingPosition, so the callbacks follow whichever row onPlayClick last started.
                playerService = playerBinder.attachController(new MessageView() {
                    @Override
                    public void showEmpty() {
                        ((UserQuestionListActivity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                        // Marks the row as ended (3), so the next tap on it takes the resume
                        // branch of onPlayClick.
                        currentItem.setPlayState(3);
                        currentItem.setProgress(0);
                        playWindow.setVisibility(View.GONE);
                        adapter.notifyItemChanged(playingPosition);
                    }

                    @Override
                    public void showCount(int duration) {   //总时长
                        // duration is the total duration, stored as a string. BufferingListener
                        // parses it.
                        currentItem.setDuration(duration + "");
                        adapter.notifyItemChanged(playingPosition);
                    }

                    @Override
                    public void showMessage(String remaining) {   //剩余时长
                        currentItem.setRemainTime(remaining);
                        adapter.notifyItemChanged(playingPosition);
                    }

                    @Override
                    public void showMessageWithCode(String remaining, int positionMs) {  //播放
                        currentItem.setRemainTime(remaining);
                        currentItem.setProgress(positionMs);
                        // Unless the user closed it, the floating window shows only while the
                        // playing row is off screen, and this check runs on every position update.
                        if (!dismissed) {
                            playWindow.setVisibility(isPlayingItemVisible(recyclerView) ? View.GONE : View.VISIBLE);
                        }
                        playTimeText.setText(remaining);
                        adapter.notifyItemChanged(playingPosition);
                    }

                });

            }

            @Override
            public void onServiceDisconnected(ComponentName name) {

            }
        };
    }

    public void reload() {
        // Lets the host reload the list through the base class's autoRefresh.
        autoRefresh();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        // Retry from the error text: hides both messages at once, then shows the list again and
        // refreshes after 1000 ms.
        errorText.setVisibility(View.GONE);
        noInterestedText.setVisibility(View.GONE);

        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                autoRefresh();
                errorText.setVisibility(View.GONE);
                refreshLayout.setVisibility(View.VISIBLE);
            }
        }, 1000);

    }

    @Override
    public void onPause() {
        super.onPause();

        // Resets the row so that, once onResume binds again, the next tap starts the answer from
        // state 0.
        if (currentItem != null) {
            currentItem.setPlayState(0);
            currentItem.setBuffer(0);
            currentItem.setProgress(0);
        }
        // Clearing dismissed lets the floating window appear again in the next session.
        dismissed = false;
        playWindow.setVisibility(View.GONE);
        adapter.notifyItemChanged(playingPosition);
        if (playerService != null) {
            playerService.stop();
        }
        try {
            if (serviceConnection != null) {
                context.unbindService(serviceConnection);
            }
        } catch (Exception e) {
            // ignored when the service is not bound
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        startPlayerService();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        playWindow = (RelativeLayout) view.findViewById(R.id.play_window);
        frequencyView = (FrequencyView) view.findViewById(R.id.fre_view);
        frequencyView.start(100);
        closeImage = (ImageView) view.findViewById(R.id.ic_close);
        playTimeText = (TextView) view.findViewById(R.id.play_time_tv);
        errorText = (TextView) view.findViewById(R.id.error_tv);
        errorText.setOnClickListener(this);
        noInterestedText = (TextView) view.findViewById(R.id.no_interested_tv);
        // Shared by reference with the adapter; readSuccess fills it in place.
        questions = new ArrayList<>();
        adapter = new TreatedQuestionAdapter(context, questions);
        adapter.setPlayListener(this);
        adapter.setShareListener(this);
        setAdapter(adapter);

        errorText.setOnClickListener(this);

        // Closing the floating window pauses the service and marks the row 3, so a later tap on
        // the row resumes through onPlayClick; dismissed keeps the window from coming back.
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playWindow.setVisibility(View.GONE);
                dismissed = true;
                playerService.pauseOrResume();
                currentItem.setPlayState(3);
                currentItem.setProgress(0);
                adapter.notifyItemChanged(playingPosition);
                ((UserQuestionListActivity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        });
        // Starts the first page load through the base class.
        autoRefresh();
    }

    @Override
    protected void readError(String msg, String flag) {
        super.readError(msg, flag);

        // Only a failed first page replaces the screen with the retry text.
        if (loadedPage == 1) {
            errorText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void readSuccess(String result, String flag) {
        super.readSuccess(result, flag);
        // The flag is matched against the endpoint constants the requests were sent to, which
        // separates list pages from share replies.
        if (flag.equals(ApiUrls.QUESTION_LIST)) {
            // Empty, unparsable or non-"0000" replies hide the list behind the retry text on page
            // 1 and are dropped on later pages.
            if (StringUtils.isEmpty(result)) {
                if (loadedPage == 1) {
                    errorText.setVisibility(View.VISIBLE);
                    refreshLayout.setVisibility(View.GONE);
                }
                return;
            }

            QuestionBean bean = JSONHelper.getObject(result, QuestionBean.class);
            if (bean == null) {
                if (loadedPage == 1) {
                    errorText.setVisibility(View.VISIBLE);
                    refreshLayout.setVisibility(View.GONE);
                }
                return;
            }
            if (!bean.getEvent().equals("0000")) {
                if (loadedPage == 1) {
                    errorText.setVisibility(View.VISIBLE);
                    refreshLayout.setVisibility(View.GONE);
                }
                return;
            }
            // Page 1 replaces the rows in place; later pages append.
            if (loadedPage == 1) {
                questions.clear();
            }

            for (QuestionBean.QuestionListData.QuestionItem item : bean.getData().getList()) {
                // Every row received here is given type "1" before it is added.
                item.setType("1");
                questions.add(item);
            }

            // The empty state is checked after merging and is reversed by onRefreshStart.
            if (questions.size() == 0) {
                noInterestedText.setVisibility(View.VISIBLE);
                refreshLayout.setVisibility(View.GONE);
            }

            adapter.notifyDataSetChanged();
        } else if (ApiUrls.SHARE_URL.equals(flag)) {
            if (StringUtils.isEmpty(result)) {
                return;
            }

            ShareBean bean = JSONHelper.getObject(result, ShareBean.class);
            if (bean != null && bean.getEvent().equals("0000")) {
                // Appends the logged-in user's union id and the tapped row's question id to the
                // returned URL before opening the dialog.
                showShareDialog(bean.getData().getUrl() + "&uid=" + UserSession.getLoginBean(context).getData().getUserInfo().getUnionId() + "&questionid=" + questions.get(selectedPosition).getQuestionId());
            }
        }
    }

    /**
     * Installed on the service player for each play. It converts the buffered percent into ms of
     * the row's duration: with duration "120000" and 25 percent, the buffer is 30000. The first
     * positive update also ends the loading state that was set when play began.
     */
    public class BufferingListener implements MediaPlayer.OnBufferingUpdateListener {
        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            if (percent > 0) {
                if (currentItem != null) {
                    currentItem.setLoading(false);
                }
                // The duration arrives from showCount as a string, so the buffer is not set until
                // that value has arrived.
                if (!TextUtils.isEmpty(currentItem.getDuration())) {
                    currentItem.setBuffer(Integer.parseInt(currentItem.getDuration()) * percent / 100);
                }
                adapter.notifyItemChanged(playingPosition);
            }
        }
    }

}
