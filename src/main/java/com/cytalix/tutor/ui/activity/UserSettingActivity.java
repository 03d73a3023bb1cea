/*
 * A settings screen that sends rows to other activities, clears image caches, logs out and opens a
 * feedback web page. The feedback URL comes from a GET_SHARE_URL request with type "25", sent from
 * init and sent again when needed. readSuccess stores that URL with the session token added. The
 * openWebOnLoad flag lets a feedback tap that arrives before the URL is known open the page once
 * the response comes. Logout removes local state and then restarts MainActivity in a fresh task.
 */
package com.cytalix.tutor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import cn.jpush.android.api.JPushInterface;

import com.bumptech.glide.Glide;
import com.cytalix.tutor.MainActivity;
import com.cytalix.tutor.R;
import com.cytalix.tutor.bean.ShareBean;
import com.cytalix.tutor.bean.WebViewBean;
import com.cytalix.tutor.ui.base.LHBaseWebViewActivity;
import com.cytalix.tutor.utils.ApiUrls;
import com.cytalix.tutor.utils.CommonMap;
import com.cytalix.tutor.utils.UserSession;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;
import com.brabevel.common.basepage.BaseActivity;
import com.brabevel.common.utils.BitmapSaver;
import com.brabevel.common.utils.DensityUtils;
import com.brabevel.common.utils.JSONHelper;
import com.brabevel.common.utils.StringUtils;
import com.brabevel.common.utils.ToastUtils;

public class UserSettingActivity extends BaseActivity implements View.OnClickListener {

    private Context context;

    /**
     * Null until a successful share URL response arrives; once set, it already ends with the token
     * parameter.
     */
    private String webUrl;
    /**
     * True while a feedback tap waits for the URL; it is cleared once the page opens.
     */
    private boolean openWebOnLoad ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_b);
    }

    @Override
    protected void init() {
        super.init();
        context = this;

        setTitle("系统设置");
        findViewById(R.id.clear_cache_layout).setOnClickListener(this);
        // The privacy row is shown only when getRole returns "1".
        findViewById(R.id.privacy_layout).setVisibility(UserSession.getRole(context).equals("1") ? View.VISIBLE : View.GONE);
        findViewById(R.id.privacy_layout).setOnClickListener(this);

        findViewById(R.id.login_out_tv).setOnClickListener(this);
        findViewById(R.id.about_cytalix_layout).setOnClickListener(this);
        findViewById(R.id.feed_back_layout).setOnClickListener(this);
        findViewById(R.id.chage_password_layout).setOnClickListener(this);
        findViewById(R.id.change_phone_layout).setOnClickListener(this);

        // Fetched up front so that a later feedback tap can usually open the page at once.
        CommonMap map = new CommonMap(context);
        map.put("type", "25");
        sendHttpPostRequest(ApiUrls.GET_SHARE_URL, map);

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            // The memory cache is cleared here on the main thread. The disk cache is cleared on a
            // new thread, because Glide requires disk cache clearing off the main thread. The
            // toast therefore appears before the disk clear finishes.
            case R.id.clear_cache_layout:
                Glide.get(UserSettingActivity.this).clearMemory();
                ToastUtils.show(context, "清理完成");
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Glide.get(context).clearDiskCache();
                    }
                }).start();
                break;
            case R.id.login_out_tv:
                CommonMap map = new CommonMap(context);
                // The logout request is posted before local state is removed. Its response is not
                // waited for, because the activity finishes further down this case.
                sendHttpPostRequest(ApiUrls.LOGOUT, map);
                Glide.get(UserSettingActivity.this).clearMemory();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Glide.get(context).clearDiskCache();
                    }
                }).start();
                // Deletes the internal cache dir and the files dir. The external cache dir is
                // deleted only when external storage reports MEDIA_MOUNTED.
                BitmapSaver.deleteDir(context.getCacheDir());
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    BitmapSaver.deleteDir(context.getExternalCacheDir());
                }
                BitmapSaver.deleteDir(context.getFilesDir());
                UserSession.logout(context);
                JPushInterface.stopPush(getApplicationContext());
                //腾讯退出login
                TIMManager.getInstance().logout(new TIMCallBack() {
                    @Override
                    public void onError(int i, String s) {
                    }

                    @Override
                    public void onSuccess() {
                    }
                });
                Intent intent = new Intent(context, MainActivity.class);
                // NEW_TASK together with CLEAR_TASK empties the back stack, so the user cannot
                // return to any earlier screen after logout.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                this.finish();
                break;
            case R.id.about_cytalix_layout:
                startActivity(new Intent(this, AboutCytaLixActivity.class));
                break;
            case R.id.feed_back_layout:

                // Set before the check. If webUrl is still empty, the request below is sent, and
                // readSuccess opens the page when the URL arrives. For example, a tap before the
                // first response sets the flag to true and sends the request; readSuccess then
                // opens the page and sets the flag back to false.
                openWebOnLoad = true;
                if (StringUtils.isNotEmpty(webUrl)) {
                    WebViewBean baseWebViewBean = new WebViewBean();
                    Bundle bundle = new Bundle();
                    baseWebViewBean.setHideBar(true);
                    // On this direct path the app version name is added after the token as
                    // "&version=". The deferred path in readSuccess opens webUrl without it.
                    baseWebViewBean.setUrl(webUrl + "&version=" + DensityUtils.getVersionName(context));
                    bundle.putSerializable("BASE_WEB_VIEW_BEAN", baseWebViewBean);
                    Intent intent1 = new Intent(this, LHBaseWebViewActivity.class);
                    intent1.putExtras(bundle);
                    startActivity(intent1);
                    openWebOnLoad = false;
                }else{
                    // Fetches the URL again because no usable one has arrived yet.
                    CommonMap map1 = new CommonMap(context);
                    map1.put("type", "25");
                    sendHttpPostRequest(ApiUrls.GET_SHARE_URL, map1);
                }

                break;
            case R.id.privacy_layout:
            startActivity(new Intent(context,PrivacySettingActivity.class));
            break;
            case R.id.chage_password_layout:
                startActivity(new Intent(context,ChangePasswordActivity.class));
                break;
            case R.id.change_phone_layout:
                startActivity(new Intent(context,ChangePhoneActivity.class));
                break;
        }
    }

    /**
     * An error leaves openWebOnLoad as it is, so a later successful response can still open a
     * pending page.
     */
    @Override
    protected void readError(String url, String message) {
        super.readError(url, message);

    }

    @Override
    protected void readSuccess(String response, String url) {
        super.readSuccess(response, url);
        // Every response is parsed as a ShareBean, whatever its url. Only a non-null bean with
        // event "0000" updates webUrl.
        ShareBean object = JSONHelper.getObject(response, ShareBean.class);
        if (object != null && object.getEvent().equals("0000")) {
            webUrl = object.getData().getUrl();
            if (StringUtils.isNotEmpty(webUrl)) {
                    // The token is appended with "&", so the server URL is expected to already
                    // contain a query string.
                    webUrl = webUrl + "&token=" + UserSession.getToken(context);
            }

            // Opens the page only when a feedback tap is waiting; otherwise the URL is just stored
            // for the next tap.
            if (openWebOnLoad && StringUtils.isNotEmpty(webUrl)) {
                WebViewBean baseWebViewBean = new WebViewBean();
                Bundle bundle = new Bundle();
                baseWebViewBean.setHideBar(true);
                baseWebViewBean.setUrl(webUrl);
                bundle.putSerializable("BASE_WEB_VIEW_BEAN", baseWebViewBean);
                Intent intent1 = new Intent(this, LHBaseWebViewActivity.class);
                intent1.putExtras(bundle);
                startActivity(intent1);
                openWebOnLoad = false;
            }
        }
    }
}
