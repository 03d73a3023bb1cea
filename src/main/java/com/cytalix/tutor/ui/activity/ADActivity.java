/*
 * Shows a full-screen advert with a skip countdown, then opens MainActivity. init reads the cached
 * advert JSON from preferences to find the link of the type 4 item, and loads the advert image
 * from the app files directory. It then starts a Timer whose task lowers countdown once a second
 * and posts a message to CountdownHandler. The handler updates the label on the main thread and
 * leaves once the count reaches 1. The skip path, the detail path, back and the handler's leaving
 * path each cancel the timer and task and set timer to null before going on.
 */
package com.cytalix.tutor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytalix.tutor.MainActivity;
import com.cytalix.tutor.R;
import com.cytalix.tutor.bean.PictureBean;
import com.cytalix.tutor.bean.WebViewBean;
import com.cytalix.tutor.ui.base.LHBaseWebViewActivity;
import com.tendcloud.tenddata.TCAgent;
import com.brabevel.common.basepage.BaseActivity;
import com.brabevel.common.utils.JSONHelper;
import com.brabevel.common.utils.ImageLoader2;
import com.brabevel.common.utils.PreferenceUtils;
import com.brabevel.common.utils.StringUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class ADActivity extends BaseActivity implements View.OnClickListener {

    private FrameLayout rootView;
    private ImageView adImage;
    private TextView timeText, detailText;
    /**
     * Seconds shown on the label. The timer task lowers it and the handler reads it, so the first
     * label shows 3 and the first tick shows 2.
     */
    private int countdown = 3;
    private Timer timer = new Timer();
    private String cacheJson, linkUrl;
    private CountdownHandler countdownHandler;
    /**
     * Runs on the Timer's background thread, so it only changes the count and hands the UI work to
     * countdownHandler through a message with what = 1.
     */
    TimerTask countdownTask = new TimerTask() {
        @Override
        public void run() {
            countdown--;
            Message msg = new Message();
            msg.what = 1;
            countdownHandler.sendMessage(msg);
        }
    };

    @Override
    protected void findViews() {
        super.findViews();
        rootView = (FrameLayout) findViewById(R.id.root_view);
        adImage = (ImageView) findViewById(R.id.img);
        timeText = (TextView) findViewById(R.id.time_tv);
        detailText = (TextView) findViewById(R.id.detail_tv);
    }

    @Override
    protected boolean isShowFullScreen() {
        return true;
    }

    @Override
    protected void init() {
        super.init();
        cacheJson = PreferenceUtils.getString(ADActivity.this, "AD_CACHE");
        PictureBean bean = JSONHelper.getObject(cacheJson, PictureBean.class);
        List<PictureBean.PictureData.PictureItem> list = bean.getData().getList();
        for (PictureBean.PictureData.PictureItem item : list) {
            // If several items have type 4, the last one's link wins. With none, linkUrl stays
            // null, which hides the detail text and makes image taps do nothing.
            if (item.getType() == 4) {
                linkUrl = item.getLinkUrl();
            }
        }
        // A pending advert file named by SplashActivity is preferred when its name is set and the
        // file exists in the app files directory. Otherwise the current adFileName is loaded, with
        // bg_login as both placeholder and error image.
        if (StringUtils.isNotEmpty(SplashActivity.pendingAdFileName)) {
            File pendingFile = new File(getFilesDir().getAbsolutePath(), SplashActivity.pendingAdFileName);
            if (pendingFile.isFile() && pendingFile.exists()) {
                ImageLoader2.loadImage((Context) ADActivity.this, (Object) (getFilesDir().getAbsolutePath() + "/" + SplashActivity.pendingAdFileName),
                        adImage, R.mipmap.bg_login, R.mipmap.bg_login, 500);
            } else {
                ImageLoader2.loadImage((Context) ADActivity.this, (Object) (getFilesDir().getAbsolutePath() + "/" + SplashActivity.adFileName),
                        adImage, R.mipmap.bg_login, R.mipmap.bg_login, 500);
            }
        } else {
            ImageLoader2.loadImage((Context) ADActivity.this, (Object) (getFilesDir().getAbsolutePath() + "/" + SplashActivity.adFileName),
                    adImage, R.mipmap.bg_login, R.mipmap.bg_login, 500);
        }

        detailText.setOnClickListener(this);
        adImage.setOnClickListener(this);
        timeText.setOnClickListener(this);
        // The handler must exist before the timer is scheduled, because the task dereferences it
        // on its first tick.
        countdownHandler = new CountdownHandler(this);
        timeText.setText(countdown + " s   跳过");
        // The first tick comes after 1 s, then one every 1 s. The label shows 3, then 2 after one
        // second, then at 1 the handler moves on, so the advert stays about two seconds unless
        // skipped.
        timer.schedule(countdownTask, 1000, 1000);
        if (StringUtils.isEmpty(linkUrl)) {
            detailText.setVisibility(View.GONE);
        }
    }

    @Override
    protected boolean isShowHeaderBar() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad);
    }

    /**
     * Besides the base back handling, the timer is stopped here so that no later tick opens
     * MainActivity after the user has backed out.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (timer != null) {
            timer.cancel();
        }
        if (countdownTask != null) {
            countdownTask.cancel();
        }
        timer = null;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.img:
                if (StringUtils.isEmpty(linkUrl)) {
                    return;
                }
                // An image tap behaves like a detail tap, but only when a link exists.
                onClick(detailText);
                break;

            case R.id.time_tv:
                if (timer != null) {
                    timer.cancel();
                }
                if (countdownTask != null) {
                    countdownTask.cancel();
                }
                timer = null;
                TCAgent.onEvent(ADActivity.this, "click_APP_Cytalix_ad");
                startActivity(new Intent(ADActivity.this, MainActivity.class));
                finish();
                break;

            case R.id.detail_tv:
                if (timer != null) {
                    timer.cancel();
                }
                if (countdownTask != null) {
                    countdownTask.cancel();
                }
                timer = null;
                Intent intent = new Intent(this, LHBaseWebViewActivity.class);
                WebViewBean webBean = new WebViewBean();
                webBean.setUrl(linkUrl);
                webBean.setHideBar(true);
                Map<String, String> map = new HashMap<>();
                map.put("openinapp", "1");
                webBean.setUserAgent(map);
                Bundle bundle = new Bundle();
                bundle.putSerializable("BASE_WEB_VIEW_BEAN", webBean);
                intent.putExtras(bundle);
                // MainActivity is started before the web page, so it sits beneath the page and is
                // what the user reaches when the page is closed.
                startActivity(new Intent(ADActivity.this, MainActivity.class));
                startActivity(intent);
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * Non-static inner class, so it reads countdown, timer and the views of the outer activity
     * directly. If the weak reference has been cleared, it cancels the timer and opens
     * MainActivity at once. Otherwise it refreshes the label, and does so only when countdown is 1
     * or lower.
     */
    private class CountdownHandler extends Handler {
        private final WeakReference<ADActivity> activityRef;

        public CountdownHandler(ADActivity activity) {
            this.activityRef = new WeakReference<ADActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (activityRef.get() != null) {
                timeText.setText(countdown + " s   跳过");
                // True on the tick where countdown drops from 2 to 1, so the label shows 1 just
                // before the activity finishes.
                if (countdown <= 1) {
                    if (timer != null) {
                        timer.cancel();
                    }
                    if (countdownTask != null) {
                        countdownTask.cancel();
                    }
                    timer = null;
                    startActivity(new Intent(ADActivity.this, MainActivity.class));
                    finish();
                }
            } else {
                if (timer != null) {
                    timer.cancel();
                }
                if (countdownTask != null) {
                    countdownTask.cancel();
                }
                timer = null;
                startActivity(new Intent(ADActivity.this, MainActivity.class));
                finish();
            }
        }
    }

}
