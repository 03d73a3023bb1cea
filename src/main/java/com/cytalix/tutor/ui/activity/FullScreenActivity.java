/*
 * Plays one video full screen with the Aliyun VOD player, taking the address and share data from
 * the intent extras. onCreate finishes at once when the address is empty. Otherwise
 * setupPlayerView stacks a surface, a top bar, a play-button overlay and a footer logo in the
 * container. The player is created only when the surface is first created, prepared asynchronously
 * and started in onPrepared. Its listeners and the tap handlers show or hide the overlays from the
 * player state and the playCompleted flag. The player sits in a static field shared across
 * instances: losing the surface pauses it, a new surface reattaches it, and onDestroy releases it.
 */
package com.cytalix.tutor.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.aliyun.vodplayer.media.AliyunLocalSource;
import com.aliyun.vodplayer.media.AliyunVodPlayer;
import com.aliyun.vodplayer.media.IAliyunVodPlayer;
import com.cytalix.tutor.R;
import com.cytalix.tutor.tinker.util.AppContext;
import com.cytalix.tutor.utils.DensityUtils;
import com.cytalix.tutor.utils.UserSession;
import com.brabevel.common.utils.ToastUtils;

public class FullScreenActivity extends AppCompatActivity implements View.OnClickListener {

    private SurfaceView surfaceView;
    /**
     * Source handed to the player in surfaceCreated. It comes from the "url" extra, and onCreate
     * finishes the activity when it is empty.
     */
    public String videoUrl;
    private FrameLayout playerContainer;
    public int logCounter;
    private View rootView;
    /**
     * Same key that onCreate reads the video address from.
     */
    public static final String EXTRA_URL = "url";
    /**
     * Static, so one player is shared by all instances of this activity. surfaceCreated releases
     * any player it did not pause itself before building a new one, and onDestroy sets this back
     * to null.
     */
    private static AliyunVodPlayer player = null;
    private static final String TAG = "FullScreenActivity";
    private ImageView playButton;
    /**
     * Set on completion and cleared on the first frame; the container tap handler uses it to
     * decide on a replay.
     */
    private boolean playCompleted;
    /**
     * Marks that this activity's surface was destroyed while a player existed. Together with
     * resumeOnSurface (whether it was playing then), it lets surfaceCreated reattach the player
     * instead of rebuilding it.
     */
    private boolean surfaceLost;
    private boolean resumeOnSurface;
    private RelativeLayout backBar;
    private ImageView backButton;
    private ImageView shareButton;
    private ImageView footerImage;
    /**
     * Share data from the extras. Sharing needs the thumbnail and ext id, and then also width and
     * height.
     */
    private String thumbnailUrl;
    private String extId;
    private String videoWidth;
    private String videoHeight;

    /**
     * Builds the player area: a full-size surface, then the top bar, the play-button layer and the
     * footer, each added after it so they sit above the surface. Playback starts only once the
     * surface callback fires. Always returns true.
     */
    private boolean setupPlayerView() {
        // 创建播放器view
        playerContainer.setBackgroundColor(Color.rgb(0, 0, 0));
        surfaceView = new SurfaceView(this);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        surfaceView.setLayoutParams(layoutParams);
        // Earlier children are removed so that a repeated call does not stack surfaces.
        playerContainer.removeAllViews();
        playerContainer.addView(surfaceView);

        // Inflated without a parent, so the root's layout attributes are dropped. v gets explicit
        // top parameters below, while v2 is added with the container's defaults.
        View v = LayoutInflater.from(this).inflate(R.layout.full_screen_bar_activity, null);
        backBar = (RelativeLayout) v.findViewById(R.id.rv_back);
        backButton = (ImageView) v.findViewById(R.id.iv_back);
        shareButton = (ImageView) v.findViewById(R.id.iv_transmit);
        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        backBar.setVisibility(View.GONE);
        if (TextUtils.isEmpty(thumbnailUrl) || TextUtils.isEmpty(extId)) {//封面为空，不能分享
            shareButton.setVisibility(View.GONE);
        }

        View v2 = LayoutInflater.from(this).inflate(R.layout.full_screen_player, null);
        playButton = (ImageView) v2.findViewById(R.id.iv_player);
        playButton.setVisibility(View.GONE);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts on the current state: Started pauses and shows the button, Paused resumes,
                // and Completed replays. Other states do nothing.
                IAliyunVodPlayer.PlayerState playerState = player.getPlayerState();
                if (playerState == IAliyunVodPlayer.PlayerState.Started) {
                    player.pause();
                    playButton.setVisibility(View.VISIBLE);
                } else if (playerState == IAliyunVodPlayer.PlayerState.Paused) {//暂停中点击，继续播放
                    player.resume();
                    backBar.setVisibility(View.GONE);
                    playButton.setVisibility(View.GONE);
                } else if (playerState == IAliyunVodPlayer.PlayerState.Completed) {//播放完成后重新开始
                    player.replay();
                    backBar.setVisibility(View.GONE);
                    playButton.setVisibility(View.GONE);
                }
            }
        });

        footerImage = new ImageView(this);
        footerImage.setImageResource(R.mipmap.ic_liuhai_footer);
        // A logo 30 dp wide, pinned 10 dp from the bottom-left corner and hidden until the first
        // frame renders.
        FrameLayout.LayoutParams footerParams = new FrameLayout.LayoutParams(DensityUtils.dp2px(30), ViewGroup.LayoutParams.WRAP_CONTENT);
        footerParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
        footerParams.bottomMargin = DensityUtils.dp2px(10f);
        footerParams.leftMargin = DensityUtils.dp2px(10f);
        footerImage.setLayoutParams(footerParams);
        footerImage.setVisibility(View.GONE);


        FrameLayout.LayoutParams layoutParams_back = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams_back.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        layoutParams_back.topMargin = DensityUtils.dp2px(15);
        v.setLayoutParams(layoutParams_back);

        playerContainer.addView(v);
        playerContainer.addView(v2);
        playerContainer.addView(footerImage);

        // Keeps the surface below the window, so the overlays added above it stay visible.
        surfaceView.setZOrderOnTop(false);
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {


            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                Log.d(TAG, "surfaceCreated" + FullScreenActivity.this);
                holder.setType(SurfaceHolder.SURFACE_TYPE_GPU);
                holder.setKeepScreenOn(true);
                // A player paused when this activity's surface went away is reattached and continues.
                if (surfaceLost && player != null) {
                    surfaceLost = false;
                    player.setDisplay(holder);
                    if (resumeOnSurface) {
                        player.resume();
                    }
                    return;
                }
                // Otherwise a fresh player is built. Any shared player left from before is stopped
                // and released first. The new one is then attached to this holder and prepared
                // from videoUrl, and onPrepared starts it.
                if (player != null) {
                    player.stop();
                    player.release();
                }
                player = null;
                initPlayer();
                AliyunLocalSource.AliyunLocalSourceBuilder alsb = new AliyunLocalSource.AliyunLocalSourceBuilder();
                alsb.setSource(videoUrl);
                player.setDisplay(holder);
                player.prepareAsync(alsb.build());
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                Log.d(TAG, "surfaceChanged" + FullScreenActivity.this);

                player.surfaceChanged();
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                Log.d(TAG, "surfaceDestroyed" + FullScreenActivity.this);
                // Only pauses and records the state; the player is kept. For example, a video that
                // was playing is paused here and resumed when a new surface is created.
                if (player != null) {
                    surfaceLost = true;
                    resumeOnSurface = player.getPlayerState() == IAliyunVodPlayer.PlayerState.Started;
                    if (resumeOnSurface) {
                        player.pause();
                    }
                }
            }
        });
        return true;
    }


    private void clearSurface() {
        // Removes the surface together with every overlay view.
        playerContainer.removeAllViews();

        surfaceView = null;
    }

    private void initPlayer() {

        // The listeners below read the static field when they run, so they act on whatever player
        // it holds at that moment.
        player = new AliyunVodPlayer(this);

        player.setOnPreparedListener(new IAliyunVodPlayer.OnPreparedListener() {
            @Override
            public void onPrepared() {
                //手动点击播放
                playerContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IAliyunVodPlayer.PlayerState playerState = player.getPlayerState();
                        // A tap while paused only shows or hides the back bar, and resuming is
                        // left to the play button. Otherwise a finished video replays and a
                        // playing one pauses.
                        if (playerState == IAliyunVodPlayer.PlayerState.Paused) {
                            if (backBar.getVisibility() == View.GONE) {
                                backBar.setVisibility(View.VISIBLE);
                            } else {
                                backBar.setVisibility(View.GONE);
                            }
                        } else {
                            //播放完成后重新开始
                            if (playCompleted) {
                                player.replay();
                            } else if (playerState == IAliyunVodPlayer.PlayerState.Started) {//播放中点击，暂停
                                player.pause();
                                playButton.setVisibility(View.VISIBLE);
                            } else if (playerState == IAliyunVodPlayer.PlayerState.Paused) {
                                player.resume();
                                playButton.setVisibility(View.GONE);
                            }
                        }
                    }
                });

                player.start();

            }
        });
        //监听首帧开始
        player.setOnFirstFrameStartListener(new IAliyunVodPlayer.OnFirstFrameStartListener() {
            @Override
            public void onFirstFrameStart() {
                Log.e(TAG, "开始播放");
                // Clears the completed flag and hides the controls once frames are being drawn;
                // the footer logo appears from here on.
                playCompleted = false;
                playButton.setVisibility(View.GONE);
                backBar.setVisibility(View.GONE);
                footerImage.setVisibility(View.VISIBLE);
            }
        });
        player.setOnErrorListener(new IAliyunVodPlayer.OnErrorListener() {
            @Override
            public void onError(int i, int i1, String s) {
                Log.e(TAG, "onError " + i + " , " + i1 + " , " + s);
                // Falls back to a generic "playback failed" text when the player gives no message.
                // The back bar is shown so the screen can still be left.
                ToastUtils.showShortToast(FullScreenActivity.this, TextUtils.isEmpty(s) ? "播放失败" : s);
                backBar.setVisibility(View.VISIBLE);
            }
        });
        //设置完成监听
        player.setOnCompletionListener(new IAliyunVodPlayer.OnCompletionListener() {
            @Override
            public void onCompletion() {
                Log.d(TAG, "播放结束--- ");
                // Shows both controls, so either the play button or a container tap can replay the
                // video.
                playCompleted = true;
                backBar.setVisibility(View.VISIBLE);
                playButton.setVisibility(View.VISIBLE);

            }
        });

        player.setOnBufferingUpdateListener(new IAliyunVodPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(int percent) {
                Log.d(TAG, "缓冲进度更新--- " + percent);

            }
        });

        //切换清晰度监听
        player.setOnChangeQualityListener(new IAliyunVodPlayer.OnChangeQualityListener() {
            @Override
            public void onChangeQualitySuccess(String finalQuality) {
                Log.d(TAG, "切换清晰度成功");
                player.changeQuality("FD");
            }

            @Override
            public void onChangeQualityFail(int code, String msg) {
                Log.d(TAG, "切换清晰度失败。。。" + code + " ,  " + msg);
            }
        });

        // 开启原生日志
        player.enableNativeLog();


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_transmit:
                // Sharing requires a login; without one, only the login redirect runs.
                if (!UserSession.isLoggedIn(AppContext.context)) {
                    UserSession.redirectByLoginState(AppContext.context);
                } else {
                    if (!TextUtils.isEmpty(thumbnailUrl) && !TextUtils.isEmpty(extId)) {
                        // The thumbnail and ext id are checked before width and height, and each
                        // gap has its own toast. On success the extras go to PublishMeActivity
                        // with type "6", and this screen finishes, which lets onDestroy release
                        // the player.
                        if (!TextUtils.isEmpty(videoWidth) && !TextUtils.isEmpty(videoHeight)) {
                            Bundle b = new Bundle();
                            b.putString("extId", extId);
                            b.putString("thumbnail", thumbnailUrl);
                            b.putString("width", videoWidth);
                            b.putString("height", videoHeight);
                            b.putString("url", videoUrl);
                            b.putString("type", "6");
                            Intent intent = new Intent(AppContext.context, PublishMeActivity.class);
                            intent.putExtras(b);
                            startActivity(intent);
                            finish();
                        } else {
                            ToastUtils.showShortToast(this, "该视频暂不支持分享");
                        }
                    } else {
                        ToastUtils.showShortToast(this, "数据异常， 不能分享");
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.full_screen_activity);
        // All extras are optional. Missing strings default to "", except url, which stays null and
        // is caught by the empty check below.
        Bundle b = getIntent().getExtras();
        if (null != b) {
            extId = b.getString("ext_id", "");
            thumbnailUrl = b.getString("thumbnail_url", "");
            videoWidth = b.getString("width", "");
            videoHeight = b.getString("height", "");
            videoUrl = b.getString("url");
        }

        // Without an address the activity finishes before any view or player is built, so
        // playerContainer stays null.
        if (TextUtils.isEmpty(videoUrl)) {
            ToastUtils.showShortToast(this, "播放地址为空");
            finish();
        } else {
            playerContainer = (FrameLayout) findViewById(R.id.liveplaying_surfaceview);
            Log.d(TAG, "onCreateView==" + logCounter);
            if (setupPlayerView()) {
                Log.d(TAG, "onActivityCreated==" + logCounter);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Stopping, releasing and nulling the static field means the next instance starts with a
        // fresh player. The surface and overlays are removed only when a player existed.
        if (player != null) {
            Log.d(TAG, "释放数据==" + logCounter);
            player.stop();
            player.release();
            player = null;
            clearSurface();
        }
        rootView = null;
        super.onDestroy();
        Log.d(TAG, "onDestroyView==" + logCounter);
    }
}
