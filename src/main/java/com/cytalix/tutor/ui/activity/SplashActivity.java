/*
 * Runs a one-second splash screen, then opens either the ad screen or the main screen. init starts
 * the IM SDK and push, posts the ad-picture request, and reads the cached ad JSON to decide
 * whether a downloaded ad image is already on disk. readSuccess downloads any new ad image and
 * re-caches the JSON, which can set adReady before the countdown ends. A Timer ticks every 200 ms
 * on its own thread and posts to CountdownHandler on the thread that built it; the handler picks
 * the next screen when the time runs out. The static adFileName and pendingAdFileName keep their
 * values for as long as the process lives.
 */
package com.cytalix.tutor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.FrameLayout;

import cn.jpush.android.api.JPushInterface;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.cytalix.tutor.MainActivity;
import com.cytalix.tutor.R;
import com.cytalix.tutor.bean.PictureBean;
import com.cytalix.tutor.tencent_im.im_util.ImHelper;
import com.cytalix.tutor.utils.CommonMap;
import com.cytalix.tutor.utils.ApiUrls;
import com.cytalix.tutor.utils.UserSession;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.tencent.imsdk.TIMLogLevel;
import com.brabevel.common.basepage.BaseActivity;
import com.brabevel.common.utils.JSONHelper;
import com.brabevel.common.utils.AppConfig;
import com.brabevel.common.utils.BitmapSaver;
import com.brabevel.common.utils.PreferenceUtils;
import com.brabevel.common.utils.StringUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends BaseActivity {
    public static final String adCacheKey = "AD_CACHE";
    private String adUrl = "";
    private File adFile;
    private String adCacheJson;
    /**
     * Remaining splash time; each 200 ms tick subtracts 200, so 1000 reaches 0 on the fifth tick,
     * about one second after start.
     */
    private long countdownMillis = 1 * 1000;

    private Context context;
    private FrameLayout rootView;
    private Timer timer = new Timer();
    private CountdownHandler handler;
    public static String adFileName;
    public static String pendingAdFileName;
    /**
     * True only when an ad image file is known to exist in the app files directory; read by the
     * handler when the countdown ends.
     */
    private boolean adReady;

    @Override
    protected void findViews() {
        super.findViews();
        rootView = (FrameLayout) findViewById(R.id.root_view);
    }

    @Override
    protected void init() {
        super.init();
        context = this;
        SharedPreferences sp = getSharedPreferences("data", MODE_PRIVATE);
        // Log level is read from the "data" preferences, falling back to the DEBUG ordinal when
        // "loglvl" was never stored.
        int logLevel = sp.getInt("loglvl", TIMLogLevel.DEBUG.ordinal());
        // IM SDK init
        ImHelper.start(getApplicationContext(), logLevel);

        // The handler must exist before the timer is scheduled, because every tick posts through
        // it.
        handler = new CountdownHandler(this);
        timer.schedule(countdownTask, 200, 200);
        CommonMap params = new CommonMap(this);
        params.put("types", "3,4");
        sendHttpPostRequest(ApiUrls.AD_PICTURES, params);

        JPushInterface.init(getApplicationContext());
        // Push is resumed only when it is stopped and a user token exists.
        if (JPushInterface.isPushStopped(getApplicationContext())
                && StringUtils.isNotEmpty(UserSession.getToken(context))) {
            JPushInterface.resumePush(getApplicationContext());
        }
        adCacheJson = PreferenceUtils.getString(context, adCacheKey);
        if (StringUtils.isEmpty(adCacheJson)) {
            this.adReady = false;
        } else {
            // For each type-4 item the URL overwrites adUrl, but adFileName changes only for a
            // non-empty URL. The last such item therefore wins, and its last path segment names
            // the file: "img/ads/a.jpg" gives "a.jpg".
            PictureBean bean = JSONHelper.getObject(adCacheJson, PictureBean.class);
            List<PictureBean.PictureData.PictureItem> list = bean.getData().getList();
            for (PictureBean.PictureData.PictureItem item : list) {
                if (item.getType() == 4) {
                    adUrl = "" + item.getUrl();
                    if (StringUtils.isNotEmpty(adUrl)) {
                        String[] items = adUrl.split("/");
                        adFileName = items[items.length - 1];
                    }
                }
            }
            // adFileName is static, so a name set earlier in the same process is still checked
            // here even if the cached list gave none.
            if (StringUtils.isEmpty(adFileName)) {
                this.adReady = false;
            } else {
                adFile = new File(context.getFilesDir().getAbsolutePath(), adFileName);
                // The ad counts as ready only if its image was saved by an earlier download.
                this.adReady = adFile.exists();
            }
        }
    }

    @Override
    protected boolean isShowHeaderBar() {
        return false;
    }

    @Override
    public void onCreate(Bundle bundle) {
        AppConfig.getInstance().setState(1);
        super.onCreate(bundle);
        setContentView(R.layout.activity_splash);
        //初始化微博SDK
        WbSdk.install(this, new AuthInfo(this,
                "YOUR_WEIBO_APP_KEY",
                "http://www.sina.com",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write"));
    }

    @Override
    protected void readError(String url, String error) {
        super.readError(url, error);
    }

    @Override
    protected void readSuccess(final String newJson, final String event) {
        super.readSuccess(newJson, event);
        if (!StringUtils.isEmpty(newJson)) {
            final PictureBean bean = JSONHelper.getObject(newJson, PictureBean.class);
            // Only an event of "0000" is processed; any other response leaves the cache and
            // adReady untouched.
            if (bean != null && bean.getEvent().equals("0000")) {
                boolean hasAd = false;
                for (final PictureBean.PictureData.PictureItem item : bean.getData().getList()) {
                    if (item.getType() == 4) {
                        hasAd = true;
                        // Skips downloading when the URL, the file on disk and the whole cached
                        // JSON all match, so an unchanged ad is not fetched again.
                        if (adUrl.equals(item.getUrl()) && adFile.exists() && adCacheJson.equals(newJson)) {
                            continue;
                        }
                        Glide.with(getApplicationContext())
                                .load(item.getUrl())
                                .asBitmap()
                                .into(new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> transition) {
                                        try {
                                            String[] items = item.getUrl().split("/");
                                            // An existing adFileName is kept and the new name goes
                                            // to pendingAdFileName, so the name in use is not
                                            // swapped while this screen is open.
                                            if (StringUtils.isEmpty(adFileName)) {
                                                adFileName = items[items.length - 1];
                                            } else {
                                                pendingAdFileName = items[items.length - 1];
                                            }
                                            // The image is saved under its URL's last segment.
                                            // Only after that succeeds are the new JSON cached and
                                            // adReady set. Any exception skips both, leaving the
                                            // old cache in place.
                                            BitmapSaver.saveBitmap(bitmap, context.getFilesDir().getAbsolutePath(), items[items.length - 1]);
                                            PreferenceUtils.putString(context, adCacheKey, newJson);
                                            adReady = true;
                                        } catch (Exception e) {
                                        }
                                    }
                                });
                    }
                }
                // With no type-4 item the JSON is still cached, and the ad is turned off for this
                // launch and for later ones.
                if (!hasAd) {
                    PreferenceUtils.putString(context, adCacheKey, newJson);
                    adReady = false;
                }
            }
        }
    }


    /**
     * Receives timer ticks on the thread that created it in init; only the tick that finds
     * countdownMillis at or below 0 acts.
     */
    private class CountdownHandler extends Handler {
        private final WeakReference<SplashActivity> activityRef;

        public CountdownHandler(SplashActivity activity) {
            activityRef = new WeakReference<SplashActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (activityRef.get() != null) {
                if (countdownMillis <= 0) {
                    // Both are cancelled so no more ticks are posted after the activity finishes,
                    // and ticks already queued are dropped so they start no second screen.
                    timer.cancel();
                    countdownTask.cancel();
                    removeMessages(1);
                    // A download that finishes before the countdown ends sets adReady, so a new ad
                    // can appear on the same launch.
                    if (adReady) {
                        // 有广告先显示广告
                        startActivity(new Intent(context, ADActivity.class));
                    } else {
                        startActivity(new Intent(SplashActivity.this, MainActivity.class));
                    }
                    finish();
                    overridePendingTransition(0, R.anim.fade_out);
                }
            } else {
                startActivity(new Intent(SplashActivity.this, MainActivity.class));
                finish();
                overridePendingTransition(0, R.anim.fade_out);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // A user who leaves before the countdown ends is not sent on to the next screen.
        timer.cancel();
        handler.removeMessages(1);
        super.onDestroy();
    }

    /**
     * Runs on the Timer's background thread. It changes only the counter and sends message 1,
     * leaving all screen changes to the handler.
     */
    TimerTask countdownTask = new TimerTask() {
        @Override
        public void run() {
            countdownMillis -= 200;
            Message message = new Message();
            message.what = 1;
            SplashActivity.this.handler.sendMessage(message);
        }
    };


}
