/*
 * Shows one activity's detail page in a WebView and drives the native sign-up, payment, share,
 * group-chat and calendar actions around it. init reads an id and a source flag ("2" uses the
 * live-detail API and LiveDetailBean, any other value the activity-info API and LiveActivityBean),
 * then fires the data request and a share-link request. Every reply comes back through
 * readSuccess, which dispatches on the API URL and fills the shared fields (liveDetail, liveInfo,
 * chatGroup, shareUrl). While webView is still null, a share-info reply builds and loads the page;
 * once webView exists, a share-info reply opens the share sheet instead. The page calls native
 * code through JsBridge and receives messages through sendMessageToH5, while payment and sign-up
 * results arrive as EventBus events that repaint the sign-up button.
 */
package com.cytalix.tutor.ui.activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.cytalix.tutor.R;
import com.cytalix.tutor.bean.H5Bean;
import com.cytalix.tutor.bean.LiveBean;
import com.cytalix.tutor.bean.LiveDetailBean;
import com.cytalix.tutor.bean.LoginBean;
import com.cytalix.tutor.bean.ShareBean;
import com.cytalix.tutor.bean.SignUpBean;
import com.cytalix.tutor.bean.WBaseBean;
import com.cytalix.tutor.bean.WebViewBean;
import com.cytalix.tutor.bean.CalendarEvent;
import com.cytalix.tutor.bean.JumpParam;
import com.cytalix.tutor.bean.EventMessage;
import com.cytalix.tutor.bean.ChatGroup;
import com.cytalix.tutor.bean.LiveActivityBean;
import com.cytalix.tutor.component.wxshare.WeChatShare;
import com.cytalix.tutor.tinker.util.AppContext;
import com.cytalix.tutor.ui.base.LHBaseWebViewActivity;
import com.cytalix.tutor.utils.CommonMap;
import com.cytalix.tutor.utils.DateUtils;
import com.cytalix.tutor.utils.ApiUrls;
import com.cytalix.tutor.utils.UserSession;
import com.cytalix.tutor.utils.BitmapUtils;
import com.cytalix.tutor.utils.ImageSaveTask;
import com.cytalix.tutor.utils.CalendarHelper;
import com.cytalix.tutor.widget.CommonDialog;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tendcloud.tenddata.TCAgent;
import com.brabevel.common.basepage.BaseActivity;
import com.brabevel.common.utils.JSONHelper;
import com.brabevel.common.utils.DensityUtils;
import com.brabevel.common.utils.StringUtils;
import com.brabevel.common.utils.ToastUtils;
import com.brabevel.common.widget.HeadBar;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Registered with EventBus between onCreate and onDestroy. liveDetail and liveInfo are filled
 * asynchronously by readSuccess, so code that reads them relies on the matching reply for the
 * current source having arrived.
 */
public class LiveDetailActivity extends BaseActivity {

    private static final String TAG = LiveDetailActivity.class.getName();

    /**
     * Created by loadWebPage and set back to null by destroyWebView; readSuccess uses its null
     * state to tell a share reply that should load the page from one that should open the share
     * sheet.
     */
    private WebView webView;
    private LinearLayout webContainer;
    private IWXAPI wxApi;
    private LinearLayout signUpContainer;
    private Button enterChatButton;
    private String liveId;
    private String title;
    private ProgressBar progressBar;
    private TextView backText;
    private TextView commonButton;

    /**
     * URL of the last long-pressed image, written by the WebView long-click listener and read by
     * the save button in onClick; it stays empty until an image is pressed.
     */
    private String imageUrlToSave = "";
    private TextView stateButton;

    private SignUpBean signUpBean;

    /**
     * Limit handed to BitmapUtils.compress when preparing the share thumbnail.
     */
    private static final double SHARE_BITMAP_MAX_KB = 25;

    /**
     * After the first share reply this holds the loaded page URL with the token appended; each
     * later share reply overwrites it with the plain URL from the server, and shareToWeChat sends
     * whatever value it holds at click time.
     */
    private String shareUrl;
    private boolean shareRequested;
    private Dialog shareDialog;
    private View sharePopupView;
    private Bitmap shareBitmap;
    /**
     * init defaults this to "2" when extras exist but lack the key; it selects the bean, the API
     * and several labels throughout the class.
     */
    private String source;

    private LiveActivityBean liveInfo;
    private LiveDetailBean liveDetail;
    private LoginBean.DataBean.UserInfoBean userInfo;
    private ChatGroup chatGroup;
    /**
     * Built in findViews; onWxPayResponse shows it after a successful payment when
     * isEffectTimeOverADay returns true.
     */
    private CommonDialog calendarDialog;

    /**
     * type is 1 from the chat option and 2 from the timeline option of the share sheet, and is
     * passed unchanged to WeChatShare. Title, abstract and cover come from liveDetail when source
     * is "2" and from liveInfo otherwise, so the bean for the current source must be loaded;
     * readSuccess only shows the sheet when it is.
     */
    private void shareToWeChat(final int type){
        final String activityName = "2".equals(source) ? liveDetail.getTitle()
                : liveInfo.getActivityTitle();
        final String activityAbstract = "2".equals(source) ? liveDetail.getActivityDesc()
                : liveInfo.getActivityAbstract();

        String imgUrlTemp = "2".equals(source) ? liveDetail.getImgUrl()
                : liveInfo.getActivityCoverUrl();

        final String imgUrl;
        // With a cover URL, the share waits for Glide to deliver the bitmap asynchronously.
        // Without one, it shares at once with no thumbnail and uses the built-in description
        // whenever the abstract is empty.
        if (!TextUtils.isEmpty(imgUrlTemp)) {
            imgUrl = imgUrlTemp;

            Glide.with(getApplicationContext()).load(imgUrl).asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    if (resource != null) {
                        // A non-null image is compressed to the share limit; a null resource falls
                        // back to the app logo from resources, so the share still carries a
                        // thumbnail.
                        shareBitmap = BitmapUtils.compress(resource, SHARE_BITMAP_MAX_KB);
                    } else {
                        shareBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_logo);
                    }

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (TextUtils.isEmpty(imgUrl)) {
                                if (!TextUtils.isEmpty(activityAbstract)) {
                                    WeChatShare.getInstance().init(LiveDetailActivity.this).shareWebpage(
                                            shareUrl, activityName, activityAbstract, null, type
                                    );
                                } else {
                                    WeChatShare.getInstance().init(LiveDetailActivity.this).shareWebpage(
                                            shareUrl, activityName, "留海，海归的专属圈，在这里，你可以参加活动，交海归朋友，分享留学经验还能赚收益", null, type
                                    );
                                }

                            } else {
                                // Attaches the bitmap prepared above and swaps in the built-in
                                // description when the activity has no abstract.
                                if (!TextUtils.isEmpty(activityAbstract)) {
                                    WeChatShare.getInstance().init(LiveDetailActivity.this).shareWebpage(
                                            shareUrl, activityName, activityAbstract, shareBitmap, type
                                    );
                                } else {
                                    WeChatShare.getInstance().init(LiveDetailActivity.this).shareWebpage(
                                            shareUrl, activityName, "留海，海归的专属圈，在这里，你可以参加活动，交海归朋友，分享留学经验还能赚收益", shareBitmap, type
                                    );
                                }
                            }
                        }
                    });
                }

            });
        } else {
            WeChatShare.getInstance().init(this).shareWebpage(shareUrl, activityName, TextUtils.isEmpty(activityAbstract)
                    ? "留海，海归的专属圈，在这里，你可以参加活动，交海归朋友，分享留学经验还能赚收益" : activityAbstract, null, type);
        }

    }

    /**
     * When openurl is "1", the URL goes to the system VIEW intent. Otherwise OrganizationActivity
     * opens with the bean's title and URL; is_token is true only when auth is "1", and is_hide_bar
     * is true only when backbutton is "1".
     */
    private void openH5Page(H5Bean h) {
        if ("1".equals(h.getOpenurl())) {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri uri = Uri.parse(h.getUrl());
            intent.setData(uri);
            startActivity(intent);
        } else {
            Bundle mBundle = new Bundle();
            mBundle.putString("title", h.getTitle());
            if ("1".equals(h.getAuth())) {
                mBundle.putBoolean("is_token", true);
            } else {
                mBundle.putBoolean("is_token", false);
            }

            mBundle.putString("url", h.getUrl());
            mBundle.putString("back_text", "返回");
            if ("1".equals(h.getBackbutton())) {
                mBundle.putBoolean("is_hide_bar", true);
            } else {
                mBundle.putBoolean("is_hide_bar", false);
            }
            if ("1".equals(h.getOpenurl())) {
                mBundle.putString("is_open_raw_explore", h.getOpenurl());
            }

            Intent mIntent = new Intent(mContext, OrganizationActivity.class);

            mIntent.putExtras(mBundle);
            startActivity(mIntent);
        }
    }

    /**
     * Runs ImageSaveTask on a new thread so the download and write stay off the UI thread. Its
     * callbacks post their toasts back with runOnUiThread; onFileSaved is empty, so the user sees
     * only the success or failure toast.
     */
    private void saveImage(String imgUrl){
        ImageSaveTask saveTask = new ImageSaveTask(getApplicationContext(), imgUrl, new ImageSaveTask.ImageSaveCallback() {
            @Override
            public void onFileSaved(File file) {

            }

            @Override
            public void onSaveSucceeded(Bitmap bitmap) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.show(mContext, getString(R.string.save_succeed));
                    }
                });
            }

            @Override
            public void onSaveFailed() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.show(mContext, getString(R.string.save_fail));
                    }
                });
            }
        });

        new Thread(saveTask).start();
    }

    /**
     * Builds a CalendarEvent from liveDetail with the title and the description, using an empty
     * string when the description is absent. Start and end are parsed from the effect and expire
     * times in "yyyy-MM-dd HH:mm:ss" form. A parse failure is only logged, the times not yet set
     * are left unset by this method, and the event is still handed to CalendarHelper.
     */
    private void addToCalendar() {
        SimpleDateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        CalendarEvent calendarEvent = new CalendarEvent();
        calendarEvent.setTitle(liveDetail.getTitle());
        if (TextUtils.isEmpty(liveDetail.getActivityDesc())) {
            calendarEvent.setDescription("");
        } else {
            calendarEvent.setDescription(liveDetail.getActivityDesc());
        }

        try {
            Date dateStart = isoFormat.parse(liveDetail.getEffectTime());
            calendarEvent.setDtstart(dateStart.getTime());
            Date dateEnd = isoFormat.parse(liveDetail.getExpireTime());
            calendarEvent.setDtEnd(dateEnd.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Passes 24 × 60 = 1440 to setMinutes.
        calendarEvent.setMinutes(24 * 60);

        CalendarHelper.addEvent(mContext, calendarEvent);
    }

    /**
     * Acts only when the bean carries pageparam, and targetb names the class to start. paramType
     * "1" copies each entry straight into the intent extras; "2" gathers the entries in a Bundle
     * that is attached after the loop; any other value passes no parameters.
     */
    private void openTargetPage(H5Bean h) {
        if (h.getPageparam() != null) {
            Intent it = new Intent();
            it.setClassName(mContext, h.getTargetb());
            Bundle bundle = new Bundle();
            for (Map.Entry<String, String> entry : h.getPageparam().entrySet()) {
                if ("1".equals(h.getParamType())) {
                    it.putExtra(entry.getKey(), entry.getValue());
                } else if ("2".equals(h.getParamType())) {
                    bundle.putString(entry.getKey(), entry.getValue());
                }
            }
            if ("2".equals(h.getParamType())) {
                it.putExtras(bundle);
            }

            try {
                // Targets whose name contains "com.cytalix" are started directly. Any other target
                // falls back to the "url" entry of pageparam: an address containing wechat.com
                // opens WeChat, and any other address loads in LHBaseWebViewActivity with its bar
                // hidden. A missing map or an empty url returns without doing anything.
                if (h.getTargetb().contains("com.cytalix")) {
                    startActivity(it);
                } else {
                    Map<String, String> map = h.getPageparam();
                    if (map == null || map.size() == 0) {
                        return;
                    }
                    String url = map.get("url");
                    if (StringUtils.isEmpty(url)) {
                        return;
                    }

                    if (url.contains("wechat.com")) {
                        openWeChat();
                    } else {
                        WebViewBean b = new WebViewBean();
                        Bundle mBundle = new Bundle();
                        b.setHideBar(true);
                        b.setUrl(url);
                        mBundle.putSerializable("BASE_WEB_VIEW_BEAN", b);
                        Intent mIntent = new Intent(mContext, LHBaseWebViewActivity.class);
                        mIntent.putExtras(mBundle);
                        startActivity(mIntent);
                    }
                }
            } catch (Exception e) {
                // A failed start, for example a class name with no matching activity, ends here
                // with a not-found toast instead of crashing.
                Log.e(" unfind page: ", e.getMessage().toString());
                ToastUtils.show(mContext, "找不到这个页面");
            }
        }
    }

    /**
     * The reply is handled under LIVE_DETAIL in readSuccess, which stores liveDetail and then
     * calls refreshActionButton.
     */
    private void requestLiveDetail(String liveId) {
        CommonMap map = new CommonMap(mContext);
        map.put("activityId", liveId);
        sendHttpPostRequest(ApiUrls.LIVE_DETAIL, map);
    }

    /**
     * Also sends source; the reply is stored as liveInfo, which shareToWeChat uses for every
     * source other than "2".
     */
    private void requestActivityInfo(String activityId) {
        CommonMap map = new CommonMap(mContext);
        map.put("activityId", activityId);
        map.put("source", source);
        sendHttpPostRequest(ApiUrls.ACTIVITY_INFO, map);
    }

    /**
     * Returns true when the effect time is 24 hours or more away from now in either direction,
     * because the difference is taken with abs. The division truncates to whole hours, so a gap of
     * 23 h 59 min gives 23 and returns false. A parse failure also returns false.
     */
    private boolean isEffectTimeOverADay() {
        SimpleDateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date date = isoFormat.parse(liveDetail.getEffectTime());
            long h = Math.abs((new Date().getTime() - date.getTime()) / (60 * 60 * 1000));
            if (h >= 24) {
                return true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * init calls this only for source "2" with a logged-in user; the reply fills chatGroup, which
     * the enter-chat button and the JOIN_GROUP reply both depend on.
     */
    private void requestChatGroup() {
        CommonMap map = new CommonMap(mContext);
        map.put("activityId", liveId);
        sendHttpPostRequest(ApiUrls.ACTIVITY_GROUP, map);
    }

    /**
     * The reply is handled under SIGN_UP_PAY in readSuccess, which turns its prepay fields into a
     * WeChat PayReq.
     */
    private void requestWxPay(String activityUserId) {
        CommonMap map = new CommonMap(mContext);
        map.put("activityUserId", activityUserId);
        sendHttpPostRequest(ApiUrls.SIGN_UP_PAY, map);
    }

    /**
     * Requests share type "19" for source "1" and "1" for source "2"; any other source sends no
     * type. init calls this while webView is still null, so readSuccess uses the returned URL as
     * the page to load rather than opening the share sheet.
     */
    private void preloadShareLink(){
        CommonMap map = new CommonMap(mContext);
        if ("1".equals(source)) {
            map.put("type", "19");
        } else if("2".equals(source)){
            map.put("type", "1");
        }
        map.put("xid", liveId);
        sendHttpPostRequest(ApiUrls.SHARE_INFO, map);
    }

    /**
     * An empty URL closes the activity. Otherwise the host of this first URL is recorded in
     * pageHost for isTrustedPage, and the WebView is built on the application context and added to
     * webContainer. JavaScript is enabled so the page can reach JsBridge, registered as "android".
     */
    private void loadWebPage(String pageUrl) {
        if (TextUtils.isEmpty(pageUrl)) {
            finish();
            return;
        }
        pageHost = Uri.parse(pageUrl).getHost();
        webView = new WebView(getApplicationContext());
        webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        webContainer.addView(webView);
        WebSettings wbst = webView.getSettings();
        wbst.setDefaultTextEncodingName("utf-8");
        wbst.setJavaScriptEnabled(true);
        wbst.setLoadsImagesAutomatically(true);
        wbst.setBuiltInZoomControls(false);
        webView.getSettings().setDomStorageEnabled(true);
        webView.requestFocusFromTouch();
        webView.addJavascriptInterface(new JsBridge(), "android");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation is kept inside this WebView, so the current page can end up on
                // a host other than pageHost; the bridge checks this again before acting.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                // Cancelling the handler stops the load on any certificate error rather than
                // proceeding.
                sslErrorHandler.cancel();
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);
                // The bar is hidden once loading reaches 100 and shown with the current value for
                // anything less.
                if (progress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(progress);
                }
            }

        });

        webView.loadUrl(pageUrl);

        // Long-pressing an image, plain or wrapped in a link, stores its URL and opens the save
        // popup. Returning false leaves the event to the WebView's own handling.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                WebView.HitTestResult result = ((WebView)view).getHitTestResult();
                if (result.getType() == WebView.HitTestResult.IMAGE_TYPE
                        || result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE ) {
                    imageUrlToSave = result.getExtra();
                    showSavePopup();
                }
                return false;
            }
        });
    }

    /**
     * Uses the same SHARE_INFO endpoint as preloadShareLink but with types "12" or "6"; because
     * webView exists by then, readSuccess opens shareDialog with the returned URL.
     */
    private void requestShareLink(){
        CommonMap map = new CommonMap(mContext);
        if ("1".equals(source)) {
            map.put("type", "12");
        } else if("2".equals(source)){
            map.put("type", "6");
        }
        map.put("xid", liveId);
        sendHttpPostRequest(ApiUrls.SHARE_INFO, map);
    }

    /**
     * Repaints the button from a status code sent over EventBus. "0" enables it with an icon,
     * white text and padding; "1" and "2" disable it with grey text, and "2" shows the price only
     * for source "2". "3" disables it and reveals enter-chat for source "2". Any other code leaves
     * the button unchanged.
     */
    private void updateSignUpButton(String status){
        if ("0".equals(status)) {
            stateButton.setText("立即报名");
            signUpContainer.setEnabled(true);
            Drawable drawable = getResources().getDrawable(R.drawable.img_live_comment_left);
            stateButton.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            signUpContainer.setPadding(40, 0, 20, 0);
            signUpContainer.setVisibility(View.VISIBLE);
            stateButton.setTextColor(Color.parseColor("#FFFFFF"));
        } else if ("1".equals(status)) {
            stateButton.setText("待审核");
            signUpContainer.setEnabled(false);
            stateButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            signUpContainer.setVisibility(View.VISIBLE);
            stateButton.setTextColor(Color.parseColor("#999999"));
        } else if ("2".equals(status)) {
            if ("2".equals(source)) {
                stateButton.setText("付" + liveDetail.getPrice() + "元报名");
            } else {
                stateButton.setText("待付款");
            }
            stateButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            signUpContainer.setVisibility(View.VISIBLE);
            signUpContainer.setEnabled(false);
            stateButton.setTextColor(Color.parseColor("#999999"));
        } else if ("3".equals(status)) {
            stateButton.setText("已报名");
            signUpContainer.setEnabled(false);
            stateButton.setTextColor(Color.parseColor("#999999"));
            stateButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            signUpContainer.setVisibility(View.VISIBLE);
            if ("2".equals(source)) {
                enterChatButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Host of the URL first passed to loadWebPage; isTrustedPage compares the WebView's current
     * host against it.
     */
    private String pageHost;

    /**
     * Returns false if any of the three values is null. Otherwise it compares hosts only, so a
     * page on the same host with a different path passes, while a navigation to another host
     * fails.
     */
    private boolean isTrustedPage() {
        if (webView == null || webView.getUrl() == null || pageHost == null) {
            return false;
        }
        return pageHost.equals(Uri.parse(webView.getUrl()).getHost());
    }

    final class JsBridge {
        @JavascriptInterface
        public void callNativeFHH(final String params) {
            // params is JSON text mapped onto H5Bean; action ids other than w0005 and w0006 are
            // ignored.
            final H5Bean h = JSON.parseObject(params, H5Bean.class);
            if ("w0005".equals(h.getActionid())) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isTrustedPage()) {
                            openH5Page(h);
                        }
                    }
                });
            } else if ("w0006".equals(h.getActionid())) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isTrustedPage()) {
                            openTargetPage(h);
                        }
                    }
                });
            }
        }

    }

    /**
     * Starts WeChat's launcher activity in a new task by explicit component; when it is not
     * installed, ActivityNotFoundException turns into an install-prompt toast.
     */
    private void openWeChat() {
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cmp);
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils.show(mContext, "检查到您手机没有安装微信，请安装后使用该功能");
        }
    }

    /**
     * Rebuilt on every image long-press; the save and cancel buttons both dismiss it from onClick.
     */
    private PopupWindow savePopup;

    /**
     * Both buttons route to onClick, where button1 saves imageUrlToSave and button2 only
     * dismisses. The width is two thirds of the display width, for example 1080 px becomes 720 px,
     * and the height wraps its content.
     */
    private void showSavePopup() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View popupView = inflater.inflate(R.layout.layout_pop_save_image, null);
        // 设置按钮的点击事件
        popupView.findViewById(R.id.button1).setOnClickListener(this);
        popupView.findViewById(R.id.button2).setOnClickListener(this);

        //Get the window size
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int WIDTH = size.x * 2 / 3;
        int HEIGHT = size.y;

        savePopup = new PopupWindow(popupView, WIDTH, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        // Setting a background drawable, together with setOutsideTouchable, lets touches outside
        // dismiss the popup on older Android releases.
        savePopup.setBackgroundDrawable(new BitmapDrawable());

        savePopup.setOutsideTouchable(true);

        View rootview = getWindow().getDecorView();

        savePopup.showAtLocation(rootview, Gravity.CENTER, 0, 0);
    }

    /**
     * Clears the children and destroys the WebView, then nulls the field so a second call does
     * nothing.
     */
    public void destroyWebView(){
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
    }

    /**
     * Called after the LIVE_DETAIL reply. When the activity status is "0" or "2", the bar is
     * hidden. For any other status, source "1" hides it, and source "2" either shows a disabled
     * ended label for type "4" or "5" or chooses a label from the start time and the user's
     * sign-up status.
     */
    private void refreshActionButton() {
        if (!("0".equals(liveDetail.getActivityStatus()) || "2".equals(liveDetail.getActivityStatus()))) {
            if ("1".equals(source)) {
                signUpContainer.setVisibility(View.GONE);
            } else if ("2".equals(source)) {
                if ("4".equals(liveDetail.getType()) || "5".equals(liveDetail.getType())) {
                    stateButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    signUpContainer.setEnabled(false);
                    stateButton.setText(getString(R.string.live_end));
                    signUpContainer.setVisibility(View.VISIBLE);
                } else {
                    signUpContainer.setVisibility(View.VISIBLE);

                    Date now = new Date(System.currentTimeMillis());
                    Date effectDate = DateUtils.parseDate(liveDetail.getEffectTime());

                    // Once the start time has passed (difference ≤ 0) and an onLook URL exists,
                    // the bar becomes an enabled watch-online button, which onClick opens.
                    // Otherwise the user's sign-up status picks the label: "0" sign up, "1"
                    // pending review, "2" pay the price, "3" signed up.
                    if (effectDate.getTime() - now.getTime() <= 0
                            && !TextUtils.isEmpty(liveDetail.getOnLook())) {

                        stateButton.setText("在线围观");
                        signUpContainer.setEnabled(true);
                        stateButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                        signUpContainer.setVisibility(View.VISIBLE);
                        stateButton.setTextColor(Color.parseColor("#FFFFFF"));
                        if ("3".equals(liveDetail.getUserSignupStatus())) {
                            enterChatButton.setVisibility(View.VISIBLE);
                        }
                    } else if ("0".equals(liveDetail.getUserSignupStatus())) {
                        stateButton.setText("立即报名");
                        signUpContainer.setEnabled(true);
                        stateButton.setTextColor(Color.parseColor("#FFFFFF"));
                        Drawable drawable = getResources().getDrawable(R.drawable.img_live_comment_left);
                        stateButton.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                        signUpContainer.setVisibility(View.VISIBLE);
                    } else if ("1".equals(liveDetail.getUserSignupStatus())) {
                        stateButton.setText("待审核");
                        stateButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                        signUpContainer.setEnabled(false);
                        stateButton.setTextColor(Color.parseColor("#999999"));
                        signUpContainer.setVisibility(View.VISIBLE);
                    } else if ("2".equals(liveDetail.getUserSignupStatus())) {
                        stateButton.setText("待付款");
                        stateButton.setText("付" + liveDetail.getPrice() + "元报名");
                        stateButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                        signUpContainer.setEnabled(true);
                        signUpContainer.setVisibility(View.VISIBLE);
                        stateButton.setTextColor(Color.parseColor("#FFFFFF"));
                    } else if ("3".equals(liveDetail.getUserSignupStatus())) {
                        stateButton.setText("已报名");
                        stateButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                        signUpContainer.setEnabled(false);
                        signUpContainer.setVisibility(View.VISIBLE);
                        stateButton.setTextColor(Color.parseColor("#999999"));
                        if ("2".equals(source)) {
                            enterChatButton.setVisibility(View.VISIBLE);
                        }
                    }
                }
                // A non-empty user id equal to orgUserId also reveals enter-chat, whatever the
                // sign-up state.
                if (!UserSession.getUserId(AppContext.context).equals("")&&
                        (liveDetail.getOrgUserId() != null && liveDetail.getOrgUserId().equals
                                (UserSession.getUserId(AppContext.context)))) {
                    enterChatButton.setVisibility(View.VISIBLE);
                }
            }
        } else {
            signUpContainer.setVisibility(View.GONE);
        }
    }

    /**
     * The JSON of jump is encoded a second time as a JSON string literal, so its quotes are
     * escaped and the page function receives the whole message as one string argument; with a
     * target of "addcomment", the call's argument is that object's JSON text in quotes. Does
     * nothing while webView or jump is null.
     */
    public void sendMessageToH5(JumpParam jump) {
        if (this.webView != null && jump != null) {

            String message = JSON.toJSONString(jump);

            this.webView.loadUrl("javascript:JSBridge.onNativeMessage(" + JSON.toJSONString(message) + ")");

        }
    }

    /**
     * The string form of an EVENT_SIGN_UP payload is the status code for updateSignUpButton; other
     * event codes are ignored. MAIN mode is needed because the handler touches views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSignUpEvent(EventMessage eventMessage) {
        if(EventMessage.EVENT_SIGN_UP == eventMessage.getCode()) {
            updateSignUpButton(eventMessage.getData().toString());
        }
    }

    /**
     * Handles only payment responses. ERR_OK marks the user as signed up, may offer the calendar
     * dialog and posts EVENT_REFRESH_SIGN_UP for other listeners. A user cancel and every other
     * code just show a toast.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWxPayResponse(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                stateButton.setText("已报名");
                signUpContainer.setEnabled(false);
                stateButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                signUpContainer.setVisibility(View.VISIBLE);
                stateButton.setTextColor(Color.parseColor("#999999"));
                ToastUtils.show(mContext, "支付成功");
                // isEffectTimeOverADay reads liveDetail; payment is reached only through the
                // sign-up click, which returns early while liveDetail is null.
                if (isEffectTimeOverADay()) {
                    calendarDialog.show();
                }

                EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_REFRESH_SIGN_UP, ""));
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                ToastUtils.show(mContext, "支付取消");
            } else {
                ToastUtils.show(mContext, "支付失败");
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_detail_v2);
        // The guard avoids registering twice, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters before teardown so no event can repaint views during destruction; the
        // WebView is released after super.onDestroy.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        destroyWebView();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with onPageStart in onResume so the analytics agent records the time spent on
        // this page.
        TCAgent.onPageEnd(this, "活动详情");
    }

    @Override
    protected void onResume() {
        super.onResume();
        TCAgent.onPageStart(this, "活动详情");
    }

    @Override
    protected void readError(String json, String api) {
        super.readError(json, api);
    }

    @Override
    protected void readSuccess(String json, String api) {
        // Checks run in order: empty body, unparsable envelope, then any event code other than
        // "0000" (which shows the server message). Only after all three pass is the data object
        // parsed into the type for the given API.
        super.readSuccess(json, api);
        if (StringUtils.isEmpty(json)) {
            ToastUtils.show(mContext, "数据拉取失败，请重试");
            return;
        }

        WBaseBean baseBean = JSONHelper.getObject(json, WBaseBean.class);
        if (baseBean == null) {
            ToastUtils.show(mContext, "数据拉取失败，请重试");
            return;
        }

        if (!"0000".equals(baseBean.getEvent())) {
            ToastUtils.show(mContext, baseBean.getMessage());
            return;
        }

        if (ApiUrls.LIVE_DETAIL.equals(api)){
            // activity detail
            if (baseBean == null) {
                ToastUtils.show(mContext, "数据拉取失败，请重试");
            } else {
                // Re-serialises the generic data object and parses it again to turn it into the
                // typed bean.
                liveDetail = JSON.parseObject(JSON.toJSONString(baseBean.getData()), LiveDetailBean.class);
                if(liveDetail == null){
                    ToastUtils.show(mContext, "数据拉取失败，请重试");
                } else {
                    refreshActionButton();
                }
            }
        }else if (ApiUrls.ACTIVITY_INFO.equals(api)){
            // activity info
            if(baseBean == null){
                ToastUtils.show(mContext, "数据拉取失败，请重试");
            } else {
                liveInfo = JSON.parseObject(JSON.toJSONString(baseBean.getData()), LiveActivityBean.class);
                if(liveInfo == null){
                    ToastUtils.show(mContext, "数据拉取失败，请重试");
                }
            }
        } else if(ApiUrls.SHARE_INFO.equals(api)){
            // The same reply type serves two purposes, chosen by whether webView exists yet.
            ShareBean shareBean = JSON.parseObject(JSON.toJSONString(baseBean.getData()), ShareBean.class);
            if (webView == null){
                // First reply: the session token is appended as a query parameter and the result
                // is loaded as the page.
                shareUrl = shareBean.getUrl() + "&token=" + UserSession.getToken(mContext);
                loadWebPage(shareUrl);
            } else {
                shareUrl = shareBean.getUrl();
                if (TextUtils.isEmpty(shareUrl)) {
                    ToastUtils.show(mContext, "分享链接为空");
                } else {
                    // A later reply stores the plain URL and opens the sheet only if it is not
                    // already showing and the bean for the current source has loaded, because
                    // shareToWeChat reads that bean.
                    if (!shareDialog.isShowing()) {

                        if ("1".equals(source)) {
                            if (liveInfo != null) {
                                shareDialog.show();
                            }
                        } else if ("2".equals(source)) {
                            if (liveDetail != null) {
                                shareDialog.show();
                            }
                        }

                    }
                }
            }

        } else if (ApiUrls.SIGN_UP_PAY.equals(api)) {
            // wx pay
            signUpBean = JSON.parseObject(JSON.toJSONString(baseBean.getData()), SignUpBean.class);
            if (StringUtils.isEmpty(json)) {
                ToastUtils.show(mContext, "参加失败");
                return;
            }
            if (signUpBean == null) {
                ToastUtils.show(mContext, "参加失败");
                return;
            }
            // Builds the payment request from the server's prepay fields, with packageValue fixed
            // to "Sign=WXPay" as the WeChat SDK requires; the outcome comes back through
            // onWxPayResponse.
            PayReq payReq = new PayReq();
            payReq.appId = "YOUR_WECHAT_APP_ID";
            payReq.partnerId = signUpBean.getPartnerid();
            payReq.prepayId = signUpBean.getPrepayid();
            payReq.nonceStr = signUpBean.getNoncestr();
            payReq.timeStamp = signUpBean.getTimestamp();
            payReq.packageValue = "Sign=WXPay";
            payReq.sign = signUpBean.getSign();

            wxApi.sendReq(payReq);
        } else if(ApiUrls.ACTIVITY_GROUP.equals(api)) {
            // chat group
            chatGroup = JSON.parseObject(JSON.toJSONString(baseBean.getData()), ChatGroup.class);
        } else if(ApiUrls.JOIN_GROUP.equals(api)) {
            // join chat
            if (chatGroup == null) {
                ToastUtils.show(mContext, "群组不存在");
                return;
            }

            if (TextUtils.isEmpty(chatGroup.getHxGroupId())) {
                ToastUtils.show(mContext, "群组不存在");
                return;
            }

            // Opens a group conversation: the group id travels under the "userId" key with the
            // Group conversation type and an empty title.
            Intent intent = new Intent(mContext, ChatActivity.class);
            intent.putExtra("userId", chatGroup.getHxGroupId());
            intent.putExtra("type", TIMConversationType.Group);
            intent.putExtra("title", "");
            startActivity(intent);
        }
    }

    /**
     * Binds the views and routes their clicks, including the header's right button used for
     * sharing, to onClick.
     */
    @Override
    protected void findViews() {
        webContainer = (LinearLayout) findViewById(R.id.ll_web_container);
        signUpContainer = (LinearLayout) findViewById(R.id.sb_next);
        enterChatButton = (Button) findViewById(R.id.sb_enter_chat);
        commonButton = (TextView) findViewById(R.id.live_common_btn);
        stateButton = (TextView) findViewById(R.id.state_btn);
        progressBar = (ProgressBar) findViewById(R.id.pb);
        findViewById(R.id.sb_next).setOnClickListener(this);
        enterChatButton.setOnClickListener(this);
        commonButton.setOnClickListener(this);

        HeadBar headBar = getHeaderBar();
        headBar.setTitle("活动");
        headBar.setRightImage(this, ContextCompat.getDrawable(this, R.mipmap.ic_hd_fx));
        headBar.getRightTextBtn().setText("");
        headBar.getRightTextBtn().setOnClickListener(this);

        // asks whether to add the activity start time to the system calendar
        calendarDialog = new CommonDialog(mContext);
        calendarDialog.setMessage("是否添加活动开始时间至系统日历？");
        calendarDialog.setNegativeText("取消");
        calendarDialog.setPositiveText("允许");
        // The positive button dismisses the dialog first and then writes the event through
        // addToCalendar.
        calendarDialog.setPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                calendarDialog.dismiss();
                addToCalendar();
            }
        });
    }

    @Override
    protected void init() {
        super.init();
        // Creates the WeChat API handle that readSuccess later uses to send the payment request.
        wxApi = WXAPIFactory.createWXAPI(mContext, "YOUR_WECHAT_APP_ID");
        setTitle("活动详情");

        // Without extras, liveId and source both stay null, and the non-"2" branch below runs.
        Bundle b = getIntent().getExtras();
        if (b != null){
            liveId = b.getString("live_id");
            title = b.getString("title", "");
            source = b.getString("source", "2");
        }

        backText = (TextView) findViewById(R.id.tv_back);
        backText.setOnClickListener(this);

        try {
            LoginBean loginBean = UserSession.getLoginBean(mContext);
            // Any exception while reading the session is only logged and leaves userInfo unset;
            // the sign-up click reloads it before use.
            userInfo = loginBean.getData().getUserInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }

        sharePopupView = LayoutInflater.from(this).inflate(R.layout.pop_window_share, null);
        shareDialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        shareDialog.setCanceledOnTouchOutside(true);
        shareDialog.setContentView(sharePopupView);
        // The share sheet is a dialog anchored to the bottom with a slide animation and stretched
        // to the full screen width.
        Window dialogWindow = shareDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.BottomDialogAnimation);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = DensityUtils.getScreenWidth(AppContext.context);
        dialogWindow.setAttributes(lp);
        sharePopupView.findViewById(R.id.tv_wx).setOnClickListener(this);
        sharePopupView.findViewById(R.id.tv_timeline).setOnClickListener(this);
        sharePopupView.findViewById(R.id.tv_cancel).setOnClickListener(this);
        // Hides one of the share sheet's options, leaving chat, timeline and cancel.
        sharePopupView.findViewById(R.id.tv_seax).setVisibility(View.GONE);

        // The chat group is fetched only for source "2" with a logged-in user, so in every other
        // case chatGroup stays null and enter-chat shows the group-missing toast.
        if ("2".equals(source)) {
            requestLiveDetail(liveId);
            if (UserSession.isLoggedIn(mContext)) {
                requestChatGroup();
            }
        } else {
            requestActivityInfo(liveId);
        }

        // Runs after the data request; its reply creates and loads the WebView.
        preloadShareLink();
    }

    /**
     * Single click handler for the save popup, the share sheet, the header and the bottom bar.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button1:
                saveImage(imageUrlToSave);
                if (savePopup != null) {
                    savePopup.dismiss();
                }
                break;
            case R.id.button2:
                if (savePopup != null) {
                    savePopup.dismiss();
                }
                break;
            case R.id.tv_wx:
                shareToWeChat(1);
                shareDialog.dismiss();
                break;
            case R.id.tv_timeline:
                shareToWeChat(2);
                shareDialog.dismiss();
                break;
            case R.id.tv_cancel:
                shareDialog.dismiss();
                break;
            case R.id.tv_back:
                finish();
                break;
            case R.id.right_btn:
                // The reply to this request, not the click, opens the share sheet.
                shareRequested = true;
                requestShareLink();
                TCAgent.onEvent(this, "click_APP_Cytalix_home", "分享活动");
                break;
            case R.id.sb_next:
                // Proceeds only when redirectByLoginState returns false, and returns early until
                // liveDetail has loaded.
                if (!UserSession.redirectByLoginState(mContext)){
                    if (liveDetail == null) {
                        return;
                    }

                    userInfo = UserSession.getLoginBean(mContext).getData().getUserInfo();
                    // Role "3" is refused; the toast depends on whether watching online is
                    // currently available, matching the label refreshActionButton chose.
                    if ("3".equals(userInfo.getRole())) {
                        Date now = new Date(System.currentTimeMillis());
                        Date effectDate = DateUtils.parseDate(liveDetail.getEffectTime());
                        if (effectDate.getTime() - now.getTime() <= 0
                                && !TextUtils.isEmpty(liveDetail.getOnLook())) {

                            ToastUtils.show(mContext, "抱歉，暂无权限查看");
                        } else {
                            ToastUtils.show(mContext, "抱歉，暂无权限报名");
                        }
                        return;
                    }

                    Date now = new Date(System.currentTimeMillis());
                    Date effectDate = DateUtils.parseDate(liveDetail.getEffectTime());
                    // Uses the same start-time and onLook test as refreshActionButton, so the
                    // action matches the label on the button.
                    if (effectDate.getTime() - now.getTime() <= 0
                            && !TextUtils.isEmpty(liveDetail.getOnLook())) {
                        Bundle bundle = new Bundle();
                        bundle.putString("url", liveDetail.getOnLook());
                        bundle.putString("title", "在线围观");
                        Intent intent = new Intent(mContext, ProblemDetailWebViewActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else if ("0".equals(liveDetail.getUserSignupStatus())) {
                        Intent intent = new Intent(mContext, SelectTicketTypeActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("activity_id", liveId);
                        LiveBean liveBean = new LiveBean();
                        liveBean.setAddress(liveDetail.getAddress());
                        liveBean.setTitle(liveDetail.getTitle());
                        liveBean.setActivityDesc(liveDetail.getActivityDesc());
                        liveBean.setEffectTime(liveDetail.getEffectTime());
                        liveBean.setExpireTime(liveDetail.getExpireTime());
                        bundle.putSerializable("live_bean", liveBean);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else if ("1".equals(liveDetail.getUserSignupStatus())) {

                    } else if ("2".equals(liveDetail.getUserSignupStatus())) {
                        requestWxPay(liveDetail.getActivityUserId());
                    } else if ("3".equals(liveDetail.getUserSignupStatus())) {

                    }
                }
                break;
            case R.id.sb_enter_chat:
                // Checks chatGroup locally and then asks the server to join; the JOIN_GROUP reply
                // repeats the checks before opening ChatActivity.
                if (!UserSession.redirectByLoginState(mContext)){
                    if (chatGroup == null) {
                        ToastUtils.show(mContext, "群组不存在");
                        return;
                    }

                    if (TextUtils.isEmpty(chatGroup.getHxGroupId())) {
                        ToastUtils.show(mContext, "群组不存在");
                        return;
                    }

                    CommonMap map = new CommonMap(mContext);
                    map.put("activityId", liveId);
                    sendHttpPostRequest(ApiUrls.JOIN_GROUP, map);
                }
                break;
            case R.id.live_common_btn:
                // After the login check, asks the page to open its comment input by sending an
                // "addcomment" target through sendMessageToH5.
                if (!UserSession.redirectByLoginState(AppContext.context)) {
                    JumpParam jump = new JumpParam();
                    jump.setTarget("addcomment");
                    sendMessageToH5(jump);
                }
                break;
        }
    }

}
