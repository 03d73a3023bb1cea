/*
 * Hosts a WebView page with a header share button that can post to WeChat or hand the page to the
 * in-app publish screen. onCreate reads the URL, share fields and flags from the Intent, applies
 * two fixed presets chosen by COMMON_TYPE, starts the thumbnail download and then loads the page.
 * The share button either opens the share sheet at once or first asks the server for a share link,
 * and readSuccess opens the sheet when a link comes back. Page script talks back through the
 * JsBridge object registered as "android", whose actions can close this screen or launch other
 * activities, while the WebView and chrome clients drive the progress bar and network-image
 * blocking.
 */
package com.cytalix.tutor.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.cytalix.tutor.R;
import com.cytalix.tutor.bean.H5Bean;
import com.cytalix.tutor.bean.ShareBean;
import com.cytalix.tutor.component.wxshare.WeChatShare;
import com.cytalix.tutor.tinker.util.AppContext;
import com.cytalix.tutor.utils.ApiUrls;
import com.cytalix.tutor.utils.BitmapUtils;
import com.cytalix.tutor.utils.CommonMap;
import com.cytalix.tutor.utils.UserSession;
import com.brabevel.common.basepage.BaseActivity;
import com.brabevel.common.utils.DensityUtils;
import com.brabevel.common.utils.JSONHelper;
import com.brabevel.common.utils.ToastUtils;
import com.brabevel.common.widget.webview.CommonWebChromeClient;
import com.brabevel.common.widget.webview.CommonWebView;

import java.util.Map;

/**
 * Subclasses can swap the layout, the WebView lookup, both clients and download handling through
 * the protected factory methods, each of which onCreate calls once.
 */
public class CommonWebViewWithShareActivity extends BaseActivity {

    /**
     * webviewLoadURL
     */
    public static final String EXTRA_URL_KEY = "EXTRA_URL";
    /**
     * Intent extra keys read in onCreate; SHARE_URL can later be replaced by the link fetched from
     * the server on a share click, and COMMON_TYPE values "8" and "10" select fixed presets.
     */
    public static final String SHARE_URL_KEY = "SHARE_URL";
    public static final String SHARE_TITLE_KEY = "SHARE_TITLE";
    public static final String SHARE_CONTENT_KEY = "SHARE_CONTENT";
    public static final String SHARE_IMG_KEY = "SHARE_IMG";
    public static final String NOT_GET_SHARE_KEY = "NOT_GET_SHARE";
    public static final String COMMON_ID_KEY = "COMMON_ID";
    public static final String COMMON_TYPE_KEY = "COMMON_TYPE";

    public static final String HIDE_SHARE_KEY = "HIDE_SHARE";
    /**
     * URL地址
     */
    protected String url;
    protected CommonWebView webView;
    protected ProgressBar progressBar;
    /**
     * Kept as a field so ShareWebViewClient can switch network-image blocking on each page start
     * and finish.
     */
    protected WebSettings webSettings;

    private WebViewClient webViewClient;
    private WebChromeClient webChromeClient;
    private DownloadListener downloadListener;
    private String title;

    private boolean updateTitle;
    private String shareUrl;
    private String shareTitle;
    private String shareContent;
    /**
     * Thumbnail passed to WeChat; filled asynchronously by the Glide load in onCreate, so it stays
     * null until that load finishes, and for good when no SHARE_IMG extra was given.
     */
    private Bitmap shareThumb;
    private String shareImg;
    /**
     * When true the share button skips the GET_SHARE_URL request and opens the sheet with shareUrl
     * as it already is.
     */
    private boolean notGetShare;
    /**
     * When true the header share button is removed instead of wired.
     */
    private boolean hideShare;
    private String commonId;
    /**
     * The empty start value is replaced in onCreate before anything reads it.
     */
    private String commonType="";

    /**
     * A new Dialog is built on every showShareDialog call; the button handlers dismiss whichever
     * instance is current.
     */
    Dialog shareDialog;

    protected int getLayoutId() {
        return R.layout.base_webview;
    }

    @Override
    protected boolean isAutoHideKeyboard() {
        return false;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_back:

                break;
        }
    }

    protected CommonWebView findWebView() {
        return (CommonWebView) findViewById(R.id.webview);
    }

    //页面加载url变化时被回调
    protected void onUrlLoading(String url) {
    }

    /**
     * Takes the "url" extra only when a "select_num" extra is also present; onCreate calls this
     * first and afterwards assigns url from EXTRA_URL.
     */
    protected void initUrlFromIntent() {
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("select_num")) {
            url = intent.getStringExtra("url");
        }
    }

    /**
     * Called once from onCreate; the default client blocks images while loading, cancels loads
     * with certificate errors and keeps every followed link inside this WebView.
     */
    protected WebViewClient createWebViewClient() {
        return new ShareWebViewClient();
    }

    //Js桥梁
    protected final class JsBridge {

        /**
         * Exposed to page script as android.callNativeFHH; WebView calls JavascriptInterface
         * methods on a background thread, so the work is moved to the UI thread before touching
         * the activity.
         */
        @JavascriptInterface
        public void callNativeFHH(final String json_str) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Ignores the call unless the page now shown has the same host as the launch
                    // URL, compared without case, so a page on another host gets no action.
                    if (webView == null || !isTrustedPage(webView.getUrl())) {
                        return;
                    }
                    // Action codes: "w0001" closes this screen, "w0002" opens
                    // IdentityAuditActivity and closes this one, "w0006" launches the activity the
                    // page names; any other code does nothing.
                    H5Bean h5Bean = JSON.parseObject(json_str, H5Bean.class);
                    if ("w0001".equals(h5Bean.getActionid())) {
                        finish();
                    } else if ("w0002".equals(h5Bean.getActionid())) {
                        startActivity(new Intent(mContext, IdentityAuditActivity.class));
                        finish();
                    } else if ("w0006".equals(h5Bean.getActionid())) {
                        openH5Page(h5Bean);
                    }
                }
            });
        }
    }


    private boolean isTrustedPage(String pageUrl) {
        String host = Uri.parse(url).getHost();
        return pageUrl != null && host != null && host.equalsIgnoreCase(Uri.parse(pageUrl).getHost());
    }

    // 原生页面跳转
    private void openH5Page(H5Bean h5Bean) {
        // Does nothing without pageparam. The class name comes from targetb; paramType "1" puts
        // each parameter on the Intent as its own extra, "2" gathers them into one Bundle attached
        // once after the loop, and any other type starts the activity with no parameters. Popself
        // "0" also finishes this screen.
        if (h5Bean.getPageparam() != null) {
            Intent intent = new Intent();
            intent.setClassName(mContext, h5Bean.getTargetb());

            Bundle bundle = new Bundle();
            for (Map.Entry<String, String> entry : h5Bean.getPageparam().entrySet()) {
                if ("1".equals(h5Bean.getParamType())) {
                    intent.putExtra(entry.getKey(), entry.getValue());
                } else if ("2".equals(h5Bean.getParamType())) {
                    bundle.putString(entry.getKey(), entry.getValue());
                }
            }
            if ("2".equals(h5Bean.getParamType())) {
                intent.putExtras(bundle);
            }
            startActivity(intent);
            if ("0".equals(h5Bean.getPopself())) {
                finish();
            }
        }
    }


    /**
     * Called once from onCreate; the returned client moves the progress bar and may copy page
     * titles into the header.
     */
    protected CommonWebChromeClient createChromeClient() {
        return new BaseWebChromeClient();
    }

    /**
     * The default handler passes every download URL to the system as an ACTION_VIEW Intent rather
     * than downloading inside the app.
     */
    protected DownloadListener createDownloadListener() {
        return new DownloadHandler();
    }

    /**
     * Order matters here: the layout must be set before findWebView and the progress bar lookup,
     * all settings, clients and the bridge go in before loadUrl, and the Intent fields and presets
     * are read before the share button is wired and the title set.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initUrlFromIntent();
        webView = findWebView();
        webSettings = webView.getSettings();
        webView.addJavascriptInterface(new JsBridge(), "android");

        webSettings.setJavaScriptEnabled(true);//设置使用够执行JS脚本
        // Network images start blocked; ShareWebViewClient lifts the block when each page finishes
        // and restores it when the next one starts.
        webSettings.setBlockNetworkImage(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setUseWideViewPort(true);
        if (Build.VERSION.SDK_INT >= 21) {
            // The mixed-content setting exists only from API 21; compatibility mode lets an HTTPS
            // page load some HTTP resources.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webViewClient = createWebViewClient();
        webChromeClient = createChromeClient();
        downloadListener = createDownloadListener();

        webView.setWebViewClient(webViewClient);//设置WebViewClient
        webView.setWebChromeClient(webChromeClient);//设置WebChromeClient
        webView.setDownloadListener(downloadListener); //下载

        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setAllowFileAccess(true);
        progressBar = (ProgressBar) findViewById(R.id.pb);
        progressBar.setMax(100);

        // Appending "" turns a missing extra into the text "null", so the equals checks below
        // never meet a null reference.
        commonType = getIntent().getStringExtra(COMMON_TYPE_KEY) + "";
        url = getIntent().getStringExtra(EXTRA_URL_KEY);
        shareUrl = getIntent().getStringExtra(SHARE_URL_KEY);
        notGetShare = getIntent().getBooleanExtra(NOT_GET_SHARE_KEY, false);
        commonId = getIntent().getStringExtra(COMMON_ID_KEY);
        shareTitle = getIntent().getStringExtra(SHARE_TITLE_KEY);
        // The appended space likewise turns a missing extra into "null " rather than null.
        shareContent = getIntent().getStringExtra(SHARE_CONTENT_KEY) + " ";
        hideShare = getIntent().getBooleanExtra(HIDE_SHARE_KEY, false);
        shareImg = getIntent().getStringExtra(SHARE_IMG_KEY);
        // Type "8" shares the page URL itself, with a fixed header title and share text and no
        // server lookup; type "10" sets its own header title and drops the share button. Other
        // types keep the Intent values.
        if (commonType.equals("8")) {
            title = "文章详情";
            shareContent = "分享一篇好文章";
            shareUrl = url;
            notGetShare = true;
        } else if (commonType.equals("10")) {
            title = "会员";
            notGetShare = true;
            hideShare = true;
        }
        // Read here but used only later inside the share-click listener, which is why it is final.
        final String beanId = getIntent().getStringExtra("bean_id");
        if (!TextUtils.isEmpty(shareImg)) {
            // Asynchronous: a share made before the image arrives sends whatever shareThumb holds
            // at that moment.
            Glide.with(getApplicationContext())
                    .load(shareImg)
                    .asBitmap()
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> transition) {
                            // A null result falls back to the app logo so the share still carries
                            // a thumbnail.
                            if (resource != null) {
                                shareThumb = BitmapUtils.compress(resource, 25.0);
                            } else {
                                shareThumb = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_logo);
                            }
                        }
                    });
        }

        if (!hideShare) {
            setRightBtn(R.mipmap.ic_hd_fx, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without notGetShare a click asks the server for a link, with type from the
                    // "share_type" extra and xid from "bean_id", and the sheet opens later in
                    // readSuccess; every click sends a new request.
                    if (!notGetShare) {
                        CommonMap map = new CommonMap(mContext);
                        final String type = getIntent().getStringExtra("share_type");
                        map.put("type", type);
                        map.put("xid", beanId);
                        sendHttpPostRequest(ApiUrls.GET_SHARE_URL, map);
                    } else {
                        showShareDialog();
                    }
                }
            });
        } else {
            setRightBtnGone();
        }
        // Loads only now, after settings, clients and the bridge are all in place.
        webView.loadUrl(url);
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }

    }

    /**
     * Builds a bottom sheet stretched to full screen width; two buttons call WeChatShare with last
     * argument 2 or 1, one opens PublishMeActivity, and one just closes the sheet.
     */
    private void showShareDialog() {
        shareDialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        View rootView = LayoutInflater.from(CommonWebViewWithShareActivity.this).inflate(
                R.layout.pop_window_share, null);
        shareDialog.setCanceledOnTouchOutside(true);
        shareDialog.setContentView(rootView);
        Window window = shareDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.BottomDialogAnimation);

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = DensityUtils.getScreenWidth(AppContext.context);
        window.setAttributes(lp);

        rootView.findViewById(R.id.tv_timeline).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Appending "" sends the text "null" instead of a null reference when no title or
                // content was given.
                WeChatShare.getInstance().init(CommonWebViewWithShareActivity.this).shareWebpage(shareUrl, shareTitle + "", shareContent + "",
                        shareThumb, 2);
                shareDialog.dismiss();
            }
        });
        rootView.findViewById(R.id.tv_wx).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WeChatShare.getInstance().init(CommonWebViewWithShareActivity.this).shareWebpage(shareUrl, shareTitle + "", shareContent + "",
                        shareThumb, 1);
                shareDialog.dismiss();
            }
        });

        rootView.findViewById(R.id.tv_seax).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When redirectByLoginState returns true nothing else happens here and the sheet
                // stays open.
                boolean redirectedToLogin = UserSession.redirectByLoginState(AppContext.context);
                if (!redirectedToLogin) {
                    Bundle bd = new Bundle();
                    bd.putString("title", shareTitle);
                    bd.putString("thumbnail", shareImg);
                    bd.putString("type", commonType);
                    // Hands the share fields, with open_type fixed at 8, to PublishMeActivity as a
                    // single Bundle.
                    bd.putInt("open_type", 8);
                    bd.putString("url", shareUrl);
                    bd.putString("extId", commonId);
                    Intent it = new Intent(AppContext.context, PublishMeActivity.class);
                    it.putExtras(bd);
                    startActivity(it);
                    shareDialog.dismiss();

                }
            }
        });
        rootView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                shareDialog.dismiss();
            }
        });
        shareDialog.show();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void readError(String result, String action) {
        super.readError(result, action);
        // Only a SEND_URL failure shows a toast; a failed GET_SHARE_URL request simply leaves the
        // sheet closed.
        if (ApiUrls.SEND_URL.equals(action)) {
            ToastUtils.showToast(mContext, "发送失败");
        }

    }

    @Override
    protected void readSuccess(String result, String action) {
        super.readSuccess(result, action);
        if (ApiUrls.GET_SHARE_URL.equals(action)) {
            ShareBean shareBean = JSONHelper.getObject(result, ShareBean.class);
            // A missing bean or data yields null, and an empty link opens no sheet; a fetched link
            // replaces any SHARE_URL from the Intent for later shares too.
            shareUrl = (shareBean == null || shareBean.getData() == null) ? null : shareBean.getData().getUrl();
            if (!TextUtils.isEmpty(shareUrl)) {
                showShareDialog();
            }
        }
    }

    protected class DownloadHandler implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent,
                                    String contentDisposition, String mimetype,
                                    long contentLength) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }

    protected class ShareWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progressBar.setVisibility(View.GONE);
            // Images blocked since onPageStarted are loaded once the page has finished.
            webSettings.setBlockNetworkImage(false);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Re-blocks images at every page start, including pages reached through links.
            webSettings.setBlockNetworkImage(true);
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Invalid certificates are rejected
            handler.cancel();
            // Clears the progress bar for the cancelled load.
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Runs the subclass hook, then loads the link in this same WebView; returning true
            // tells WebView the app has handled it, so no outside browser opens.
            onUrlLoading(url);
            view.loadUrl(url);
            progressBar.setVisibility(View.VISIBLE);
            return true;
        }
    }

    protected class BaseWebChromeClient extends CommonWebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            progressBar.setProgress(newProgress);
            // At 100 the bar hides; any lower value shows it again if an earlier finished load had
            // hidden it.
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            } else {
                if (progressBar.getVisibility() == View.GONE) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                progressBar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Page titles replace the header only while updateTitle is true; otherwise the header
            // keeps the title set in onCreate.
            if (updateTitle) {
                setTitle(title);
            }
        }
    }



}
