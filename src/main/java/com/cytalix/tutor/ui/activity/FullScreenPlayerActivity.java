/*
 * Plays one video full screen from the URL passed in the liveurl extra, using a player held in a
 * static field. onCreate builds a fresh SurfaceView. When its surface is created, any existing
 * player is stopped and released, and initPlayer builds a new one that is given the surface and
 * the source and prepared asynchronously. Playback starts from the prepared callback, and
 * onDestroy stops, releases and clears both the player and the surface.
 */
package com.cytalix.tutor.ui.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import com.aliyun.vodplayer.media.AliyunLocalSource;
import com.aliyun.vodplayer.media.AliyunVodPlayer;
import com.aliyun.vodplayer.media.IAliyunVodPlayer;
import com.cytalix.tutor.R;

public class FullScreenPlayerActivity extends AppCompatActivity {
    public int playPosition;
    private static final String TAG = "DemoSwitchFragment";
    private FrameLayout surfaceContainer;
    private SurfaceView surfaceView;
    /**
     * Static, so one player is shared by all instances of this activity; a new surface in any
     * instance stops and releases whatever player is stored here.
     */
    private static AliyunVodPlayer player = null;
    boolean playerReady;
    boolean isVisible;
    public String videoUrl;
    private View rootView;
    public static final String URL_EXTRA_KEY = "liveurl";
    private Context context;

    /**
     * Always returns true, which onCreate keeps in playerReady. The SurfaceView fills its black
     * container, centred, and replaces any views already in it.
     */
    private boolean setupSurface() {
        surfaceContainer.setBackgroundColor(Color.rgb(0, 0, 0));
        surfaceView = new SurfaceView(context);

        FrameLayout.LayoutParams surfaceLp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        surfaceLp.gravity = Gravity.CENTER;
        surfaceView.setLayoutParams(surfaceLp);
        surfaceContainer.removeAllViews();
        surfaceContainer.addView(surfaceView);

        surfaceView.setZOrderOnTop(false);
        SurfaceHolder holder = surfaceView.getHolder();

        holder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                holder.setType(SurfaceHolder.SURFACE_TYPE_GPU);
                holder.setKeepScreenOn(true);
                // Releasing first keeps a single player in the static field; the new one gets this
                // holder as its display and is prepared asynchronously from videoUrl.
                if (player != null) {
                    player.stop();
                    player.release();
                }
                player = null;
                //重新new player

                initPlayer();

                //设置播放源
                AliyunLocalSource.AliyunLocalSourceBuilder alsb = new AliyunLocalSource.AliyunLocalSourceBuilder();
                alsb.setSource(videoUrl);

                //设置surfaceView
                player.setDisplay(holder);
                //准备异步播放
                player.prepareAsync(alsb.build());
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                // Forwards surface size changes to the player built in surfaceCreated.
                player.surfaceChanged();
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
            }
        });

        return true;
    }

    private void clearSurface() {
        surfaceContainer.removeAllViews();
        surfaceView = null;
    }

    /**
     * 创建并初始化player及相关监听
     */
    private void initPlayer(){
        // Called only from surfaceCreated, after any previous player has been released; it
        // replaces the static player and wires up its listeners.
        player = new AliyunVodPlayer(context);

        //设置prepare监听
        player.setOnPreparedListener(new IAliyunVodPlayer.OnPreparedListener() {
            @Override
            public void onPrepared() {
                // Playback begins only here, once asynchronous preparation has finished.
                player.start();
            }
        });

        //设置播放出错监听
        player.setOnErrorListener(new IAliyunVodPlayer.OnErrorListener() {
            @Override
            public void onError(int i, int i1, String s) {
            }
        });

        //设置播放完成监听
        player.setOnCompletionListener(new IAliyunVodPlayer.OnCompletionListener() {
            @Override
            public void onCompletion() {
                Log.d(TAG, "播放结束--- ");
            }
        });


        //设置缓冲进度监听
        player.setOnBufferingUpdateListener(new IAliyunVodPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(int percent) {
                Log.d(TAG, "缓冲进度更新--- "+percent);
            }
        });


        //设置切换清晰度监听
        player.setOnChangeQualityListener(new IAliyunVodPlayer.OnChangeQualityListener() {
            @Override
            public void onChangeQualitySuccess(String finalQuality) {
                Log.d(TAG, "切换清晰度成功");
                // After each successful quality switch the player is asked for the "FD" quality.
                player.changeQuality("FD");
            }

            @Override
            public void onChangeQualityFail(int code, String msg) {
                Log.d(TAG, "切换清晰度失败。。。"+code+" ,  "+msg);
            }
        });

        //开启native日志
        player.enableNativeLog();
    }



    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen_player);
        context = this;
        surfaceContainer = (FrameLayout) findViewById(R.id.liveplaying_surfaceview);
        // The source is read from the URL_EXTRA_KEY extra. Its value is passed unchanged to the
        // local source builder.
        videoUrl = getIntent().getStringExtra(URL_EXTRA_KEY);
        playerReady = setupSurface();
    }

    /**
     * 生命周期control
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Teardown runs only when setupSurface reported ready and a player exists; the surface
        // views are removed after the player is released.
        if(playerReady){
            if(player != null){
                Log.d(TAG, "释放数据=="+playPosition);
                player.stop();
                player.release();
                player = null;
                clearSurface();
            }
        }
        isVisible = false;
        rootView = null;
        playerReady = false;
        Log.d(TAG, "onDestroyView=="+playPosition);
    }
}
