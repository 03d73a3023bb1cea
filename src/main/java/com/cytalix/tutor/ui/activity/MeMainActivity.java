/*
 * Shows a user's profile page, for the signed-in user or, when an other_user_id extra is passed,
 * for another user, together with a list of answer rows whose audio plays through a bound MP3
 * player service. findViews wires the views and adapter, fills the list and sends the profile
 * request. readSuccess parses the reply and showUserInfo renders it and refills the list. onResume
 * starts and binds the player service, and onPause stops playback and unbinds. Row taps go through
 * onItemPlayClick, which tracks the active row in playingPosition and currentAnswer, and the
 * service callbacks and BufferingListener write progress, duration and buffer into currentAnswer
 * and refresh the adapter.
 */
package com.cytalix.tutor.ui.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.cytalix.tutor.R;
import com.cytalix.tutor.bean.AnswerMeBean;
import com.cytalix.tutor.bean.ProfileBean;
import com.cytalix.tutor.bean.UserInfoBean;
import com.cytalix.tutor.bean.WBaseBean;
import com.cytalix.tutor.callback.MessageView;
import com.cytalix.tutor.player.MP3PlayerBinder;
import com.cytalix.tutor.service.MP3PlayerService;
import com.cytalix.tutor.ui.adapter.AnswerAdapter;
import com.cytalix.tutor.utils.ApiUrls;
import com.cytalix.tutor.utils.CommonMap;
import com.cytalix.tutor.utils.UserSession;
import com.tendcloud.tenddata.TCAgent;
import com.brabevel.common.basepage.BaseActivity;
import com.brabevel.common.utils.ImageLoader2;
import com.brabevel.common.utils.JSONHelper;
import com.brabevel.common.utils.StringUtils;
import com.brabevel.common.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class MeMainActivity extends BaseActivity implements AnswerAdapter.PlayClickListener {
    /**
     * Index in answers of the row last handed to the player, or -1 before any row has started.
     * onItemPlayClick compares it with the tapped position to choose between toggling and
     * switching, and isPlayingVisible checks it against the visible range.
     */
    int playingPosition = -1;
    private NestedScrollView scrollContainer;
    private ImageView avatarOne, avatarTwo, avatarThree;
    private ImageView blueAvatarImage, avatarImage;
    private TextView nameText, universityText, professionText, followText, introText;
    /**
     * Null or empty means the page requests the signed-in user's profile; init fills it from the
     * other_user_id extra.
     */
    private String otherUserId;
    private ProfileBean userProfile;
    private ListView listView;
    private AnswerAdapter answerAdapter;
    private List<AnswerMeBean> answers;

    /**
     * A new instance is set on the service each time a row starts playing. It converts the
     * buffering percentage into a buffer position on the same scale as the row's duration.
     */
    public class BufferingListener implements MediaPlayer.OnBufferingUpdateListener {

        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            // A zero percent leaves the row untouched, and the first positive update clears its
            // loading flag.
            if (percent > 0) {
                if (currentAnswer != null)
                    currentAnswer.setLoading(false);
                if (!TextUtils.isEmpty(currentAnswer.getDuration())) {
                    // With duration "120" and percent 50 the buffer is 120 * 50 / 100 = 60.
                    // Integer division truncates, so 33 percent gives 3960 / 100 = 39.
                    currentAnswer.setBuffer(Integer.parseInt(currentAnswer.getDuration()) * percent / 100);
                }
                answerAdapter.notifyDataSetChanged();
            }

        }
    }

    /**
     * The reply arrives in readSuccess or readError. The user id is taken from otherUserId as it
     * stands when this runs and falls back to the signed-in user's id when it is empty.
     */
    private void requestUserInfo() {
        CommonMap params = new CommonMap(mContext);
        params.put("token", UserSession.getToken(mContext));
        if (TextUtils.isEmpty(otherUserId)) {
            params.put("userId", UserSession.getUserId(mContext));
        } else {
            params.put("userId", otherUserId);
        }
        sendHttpPostRequest(ApiUrls.USER_INFO, params);
    }

    /**
     * Renders the userProfile that readSuccess has just parsed into the header views, then
     * replaces the list rows and refreshes the adapter.
     */
    private void showUserInfo() {
        UserInfoBean userInfo = userProfile.getUserInfo();
        ImageLoader2.loadImage(this, userInfo.getPortrait(), avatarImage);
        Glide.with(this).load(userInfo.getPortrait())
                .asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
            }
        });
        nameText.setText(userInfo.getUserName());
        universityText.setText(userInfo.getSchoolTime());
        professionText.setText(userInfo.getSpecialty());
        introText.setText(userInfo.getIntroduction());
        // imgUrls is split on commas and only its first three entries are shown, each rounded with
        // radius 20. Image views past the list's length keep what they showed before: for "a,b",
        // avatarOne gets a, avatarTwo gets b, and avatarThree is left alone.
        String avatars = userInfo.getImgUrls();
        if (!TextUtils.isEmpty(avatars)) {
            String[] avatarArr = avatars.split(",");
            if (avatarArr != null && avatarArr.length > 0) {
                for (int i = 0; i < avatarArr.length; i++) {
                    switch (i) {
                        case 0:
                            ImageLoader2.loadRoundImage(this, avatarArr[0], avatarOne, 20);
                            break;
                        case 1:
                            ImageLoader2.loadRoundImage(this, avatarArr[1], avatarTwo, 20);
                            break;
                        case 2:
                            ImageLoader2.loadRoundImage(this, avatarArr[2], avatarThree, 20);
                            break;
                    }
                }
            }
        }

        // The answers list is cleared here before these rows are added, so each successful load
        // shows them once.
        answers.clear();
        // Unlike the rows added in findViews, these rows also carry a user name.
        AnswerMeBean answerMeBean = new AnswerMeBean();
        answerMeBean.setAnswerUrl("http://sc1.111ttt.com/2016/1/12/10/205102107353.mp3");
        answerMeBean.setPortrait("http://7xi8d6.com1.z0.glb.clouddn.com/2017-04-24-18094714_158946097967074_5909424912493182976_n.jpg");
        answerMeBean.setSchool("北京大学");
        answerMeBean.setUserName("旺旺");
        answerMeBean.setSpecialty("软件工程");
        answerMeBean.setQuestion("@望穿秋水 散文是一种抒发作者真情实感、写作方式灵活的记叙类文学体裁。而“散文”一词大概出现在北宋太平兴国(976年12月-984年11月)时期。例如：习文昭《一幅珍贵的画像》。《辞海》认为：中国六朝以来");
        answerMeBean.setPrice("10");
        answerMeBean.setAnswerDuration("120");
        answerMeBean.setAnswerId("1");
        answerMeBean.setAnswerState("0");
        answerMeBean.setCreateTimeStr("1分钟前");
        answers.add(answerMeBean);

        AnswerMeBean answerMeBean2 = new AnswerMeBean();
        answerMeBean2.setAnswerUrl("http://sc1.111ttt.com/2016/1/12/10/205102159306.mp3");
        answerMeBean2.setPortrait("http://7xi8d6.com1.z0.glb.clouddn.com/2017-04-20-17932350_1238028809599424_2089669844847820800_n.jpg");
        answerMeBean2.setSchool("北京大学");
        answerMeBean2.setUserName("柳枝");
        answerMeBean2.setSpecialty("软件工程");
        answerMeBean2.setQuestion("@大漠 散文是一种抒发作者真情实感、写作方式灵活的记叙类文学体裁。而“散文”一词大概出现在北宋太平兴国(976年12月-984年11月)时期。例如：习文昭《一幅珍贵的画像》。《辞海》认为：中国六朝以来");
        answerMeBean2.setPrice("10");
        answerMeBean2.setAnswerDuration("120");
        answerMeBean2.setAnswerId("1");
        answerMeBean2.setAnswerState("0");
        answerMeBean2.setCreateTimeStr("10分钟前");
        answers.add(answerMeBean2);
        answerAdapter.notifyDataSetChanged();
    }

    private RelativeLayout playWindow;
    private MP3PlayerBinder playerBinder;
    private TextView playTimeText;
    private MP3PlayerService playerService;

    /**
     * Starting the service through the application context keeps it running apart from this page's
     * binding. A fresh ServiceConnection is then built, and connectPlayer binds it right after.
     */
    private void createPlayerConnection() {
        //开启服务
        getApplicationContext().startService(new Intent(mContext, MP3PlayerService.class));

        playerConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // The service is obtained only through attachController, which is passed the
                // MessageView below; that view's methods update currentAnswer and the list.
                playerBinder = (MP3PlayerBinder) service;
                playerService = playerBinder.attachController(new MessageView() {
                    @Override
                    public void showEmpty() {
                        // The service starts playback by itself once the source is prepared.
                    }

                    // Stores the total time as the row's duration string. BufferingListener and
                    // the end check in showMessageWithCode parse it back to an int.
                    @Override
                    public void showCount(int totalTime) {
                        currentAnswer.setDuration("" + totalTime);
                        answerAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void showMessage(String progressTime) {
                        currentAnswer.setRemainTime(progressTime);
                        answerAdapter.notifyDataSetChanged();
                    }

                    // When progress equals the duration exactly, the row returns to state 0, so
                    // its next tap starts playback afresh. For example, with duration "120",
                    // progress 120 resets the row and 119 does not.
                    @Override
                    public void showMessageWithCode(String time, int progress) {
                        currentAnswer.setRemainTime(time);
                        currentAnswer.setProgress(progress);
                        if (!TextUtils.isEmpty(currentAnswer.getDuration())
                                && progress == Integer.parseInt(currentAnswer.getDuration())) {
                            currentAnswer.setPlayState(0);
                        }
                        answerAdapter.notifyDataSetChanged();
                        // The floating play window is shown only while the playing row is scrolled
                        // out of the list's visible range.
                        playWindow.setVisibility(isPlayingVisible() ? View.GONE : View.VISIBLE);
                        playTimeText.setText(time);
                    }
                });
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
    }

    /**
     * The row that the service callbacks and BufferingListener write into. When switching rows it
     * changes only inside the delayed runnable, so during the 500 ms wait it still points at the
     * previous row.
     */
    private AnswerMeBean currentAnswer;
    /**
     * Created with the activity on its thread, so the delayed play runnables run on the UI thread;
     * onPause removes every pending one.
     */
    private final Handler playHandler = new Handler();

    /**
     * Row play states are handled as follows: 0 starts playback after a delay, 1 pauses and
     * becomes 2, 3 resumes and becomes 1, and any other value such as 2 becomes 1 after
     * pauseOrResume. For example, the first tap on row 0 finds playingPosition -1 and takes the
     * switch branch, which plays the row 500 ms later with state 1. A second tap pauses it to 2,
     * and a third resumes it to 1.
     */
    @Override
    public void onItemPlayClick(final int position) {
        final AnswerMeBean answerMeBean = answers.get(position);
        // On the very first tap currentAnswer is still null, so it is pointed at the tapped row,
        // giving the switch branch's reset a row to write into.
        if (currentAnswer == null)
            currentAnswer = answerMeBean;
        if (playingPosition == position) {//点的就是当前列表项
            currentAnswer = answerMeBean;
            if (currentAnswer.getPlayState() == 0) {//当前按钮为播放状态
                playHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        playingPosition = position;
                        playerService.play(answers.get(position).getAnswerUrl());
                        playerService.setOnBufferingUpdateListener(new BufferingListener());
                        currentAnswer.setPlayState(1);
                        currentAnswer.setLoading(true);
                        answerAdapter.notifyDataSetChanged();
                    }
                }, 500);
            } else if (currentAnswer.getPlayState() == 1) {//当前正在播放
                playerService.pauseOrResume();
                currentAnswer.setPlayState(2);
                answerAdapter.notifyDataSetChanged();
            } else if (currentAnswer.getPlayState() == 3) {
                playerService.pauseOrResume();
                currentAnswer.setPlayState(1);
                answerAdapter.notifyDataSetChanged();
            } else {
                currentAnswer.setPlayState(1);
                playerService.pauseOrResume();
                answerAdapter.notifyDataSetChanged();
            }
        } else {//点的不是当前列表项
            // The old row is stopped and keeps the service's reported duration when that is
            // non-zero. Its state, buffer, progress and loading flag are then cleared so it
            // redraws as idle.
            if (playerService != null) {
                playerService.stop();
                if (playerService.getDuration() != 0)
                    currentAnswer.setDuration("" + playerService.getDuration());
            }
            currentAnswer.setPlayState(0);
            currentAnswer.setBuffer(0);
            currentAnswer.setProgress(0);
            currentAnswer.setLoading(false);
            answerAdapter.notifyDataSetChanged();
            // The new row is played 500 ms later, and playingPosition and currentAnswer change
            // only when this runnable runs.
            playHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    playingPosition = position;
                    currentAnswer = answerMeBean;
                    playerService.play(answers.get(position).getAnswerUrl());
                    playerService.setOnBufferingUpdateListener(new BufferingListener());
                    currentAnswer.setPlayState(1);
                    currentAnswer.setLoading(true);
                    answerAdapter.notifyDataSetChanged();
                }
            }, 500);
        }
    }

    @Override
    protected void readSuccess(String result, String requestId) {
        super.readSuccess(result, requestId);
        if (StringUtils.isEmpty(result)) {
            ToastUtils.show(mContext, "个人主页信息拉取失败，请重试");
        } else {
            WBaseBean baseBean = JSONHelper.getObject(result, WBaseBean.class);
            if (baseBean == null) {
                ToastUtils.show(mContext, "个人主页信息拉取失败，请重试");
            } else if (!"0000".equals(baseBean.getEvent())) {
                ToastUtils.show(mContext, baseBean.getMessage());
            } else {
                // The data is serialized back to JSON and parsed again, so whatever type WBaseBean
                // holds it as becomes a typed ProfileBean.
                userProfile = JSON.parseObject(JSON.toJSONString(baseBean.getData()), ProfileBean.class);
                showUserInfo();
            }
        }
    }

    protected boolean isLoginRequired() {
        return false;
    }

    @Override
    protected void findViews() {
        // Clicks on the back and edit views are routed to onClick.
        findViewById(R.id.tv_back).setOnClickListener(this);
        avatarImage = (ImageView) findViewById(R.id.iv_avatar);
        blueAvatarImage = (ImageView) findViewById(R.id.iv_blue_avatar);
        scrollContainer = (NestedScrollView) findViewById(R.id.nsv_container);
        listView = (ListView) findViewById(R.id.rl_live);
        avatarOne = (ImageView) findViewById(R.id.iv_avatar_1);
        avatarTwo = (ImageView) findViewById(R.id.iv_avatar_2);
        avatarThree = (ImageView) findViewById(R.id.iv_avatar_3);
        findViewById(R.id.iv_edit_btn).setOnClickListener(this);
        nameText = (TextView) findViewById(R.id.tv_name);
        universityText = (TextView) findViewById(R.id.tv_university);
        professionText = (TextView) findViewById(R.id.tv_profession);
        introText = (TextView) findViewById(R.id.tv_intro_text);
        followText = (TextView) findViewById(R.id.tv_follow);

        playWindow = (RelativeLayout) findViewById(R.id.play_window);
        playTimeText = (TextView) findViewById(R.id.play_time_tv);
        listView.setFocusable(false);
        answers = new ArrayList<>();
        answerAdapter = new AnswerAdapter(this, answers, this);
        listView.setAdapter(answerAdapter);

        AnswerMeBean answerMeBean = new AnswerMeBean();
        answerMeBean.setAnswerUrl("http://sc1.111ttt.com/2016/1/12/10/205102107353.mp3");
        answerMeBean.setPortrait("http://7xi8d6.com1.z0.glb.clouddn.com/2017-04-24-18094714_158946097967074_5909424912493182976_n.jpg");
        answerMeBean.setSchool("北京大学");
        answerMeBean.setSpecialty("软件工程");
        answerMeBean.setQuestion("@望穿秋水 散文是一种抒发作者真情实感、写作方式灵活的记叙类文学体裁。而“散文”一词大概出现在北宋太平兴国(976年12月-984年11月)时期。例如：习文昭《一幅珍贵的画像》。《辞海》认为：中国六朝以来");
        answerMeBean.setPrice("10");
        answerMeBean.setAnswerDuration("120");
        answerMeBean.setAnswerId("1");
        answerMeBean.setAnswerState("0");
        answerMeBean.setCreateTimeStr("1分钟前");
        answers.add(answerMeBean);

        AnswerMeBean answerMeBean2 = new AnswerMeBean();
        answerMeBean2.setAnswerUrl("http://sc1.111ttt.com/2016/1/12/10/205102159306.mp3");
        answerMeBean2.setPortrait("http://7xi8d6.com1.z0.glb.clouddn.com/2017-04-20-17932350_1238028809599424_2089669844847820800_n.jpg");
        answerMeBean2.setSchool("北京大学");
        answerMeBean2.setSpecialty("软件工程");
        answerMeBean2.setQuestion("@大漠 散文是一种抒发作者真情实感、写作方式灵活的记叙类文学体裁。而“散文”一词大概出现在北宋太平兴国(976年12月-984年11月)时期。例如：习文昭《一幅珍贵的画像》。《辞海》认为：中国六朝以来");
        answerMeBean2.setPrice("10");
        answerMeBean2.setAnswerDuration("120");
        answerMeBean2.setAnswerId("1");
        answerMeBean2.setAnswerState("0");
        answerMeBean2.setCreateTimeStr("10分钟前");
        answers.add(answerMeBean2);
        answerAdapter.notifyDataSetChanged();
        requestUserInfo();
    }

    @Override
    protected void readError(String result, String requestId) {
        super.readError(result, requestId);
    }


    @Override
    protected void init() {
        super.init();
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            otherUserId = extras.getString("other_user_id", "");
        }
        if (!TextUtils.isEmpty(otherUserId)) {
            followText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Rebuilt on every connectPlayer call and unbound in onPause; it is null until the first
     * onResume.
     */
    ServiceConnection playerConnection;

    /**
     * Called from onResume. BIND_AUTO_CREATE creates the service if it is not already running.
     */
    public void connectPlayer() {
        createPlayerConnection();
        Intent intent = new Intent(mContext, MP3PlayerService.class);
        mContext.bindService(intent, playerConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * For example, with rows 0 to 4 visible and playingPosition 2 this returns true and the play
     * window is hidden. A playingPosition of -1, or 7, returns false and the window is shown.
     */
    public boolean isPlayingVisible() {
        int firstPosition = listView.getFirstVisiblePosition();
        int lastPosition = listView.getLastVisiblePosition();
        return playingPosition <= lastPosition && playingPosition >= firstPosition;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request code 16 (the editor) re-fetches the profile. The result is rendered through
            // readSuccess.
            case 16:
                requestUserInfo();
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Opens IntroduceMeActivity for a result with request code 16, which onActivityResult
            // answers by fetching the profile again. An analytics event is logged first.
            case R.id.iv_edit_btn:
                TCAgent.onEvent(mContext, "我的", "点击「编辑自我介绍」");
                Intent intent = new Intent(this, IntroduceMeActivity.class);
                startActivityForResult(intent, 16);
                break;
            case R.id.tv_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_me_main);
    }

    @Override
    public void onPause() {
        super.onPause();
        playHandler.removeCallbacksAndMessages(null);
        if (currentAnswer != null) {
            currentAnswer.setPlayState(0);
            currentAnswer.setBuffer(0);
            currentAnswer.setProgress(0);
        }
        answerAdapter.notifyDataSetChanged();
        // the service may not be connected yet
        if (playerService != null)
            playerService.stop();
        if (playerConnection != null)
            mContext.unbindService(playerConnection);
    }

    @Override
    protected void onResume() {
        super.onResume();
        connectPlayer();
    }
}
