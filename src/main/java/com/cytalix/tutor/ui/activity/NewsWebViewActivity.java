/*
 * Shows one news article in a WebView, with a bottom bar for commenting and praising, and a header
 * button that opens a share sheet. onCreate configures the WebView, appends the session token to
 * the start URL and loads it. onResume posts a NEWS_DETAIL request, and readSuccess routes each
 * server reply by its request URL to fill counts, praise state, cover bitmaps and title. Praise,
 * comment and share-link requests also come back through readSuccess or readError. Praise and
 * comment successes push a "refreshcomment" message into the page. Page JavaScript calls back
 * through the "android" bridge, which acts only while the page stays on the start URL's host and
 * scheme.
 */
package com.cytalix.tutor.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.cytalix.tutor.R;
import com.cytalix.tutor.bean.CommonConfirmBean;
import com.cytalix.tutor.bean.H5Bean;
import com.cytalix.tutor.bean.JumpParam;
import com.cytalix.tutor.bean.NewsCommentsBean;
import com.cytalix.tutor.bean.ShareBean;
import com.cytalix.tutor.component.wxshare.WeChatShare;
import com.cytalix.tutor.tinker.util.AppContext;
import com.cytalix.tutor.utils.ApiUrls;
import com.cytalix.tutor.utils.AppContextHelper;
import com.cytalix.tutor.utils.BitmapUtils;
import com.cytalix.tutor.utils.CommonMap;
import com.cytalix.tutor.utils.ImageSaveTask;
import com.cytalix.tutor.utils.UserSession;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.tendcloud.tenddata.TCAgent;
import com.brabevel.common.basepage.BaseActionActivity;
import com.brabevel.common.utils.DensityUtils;
import com.brabevel.common.utils.JSONHelper;
import com.brabevel.common.utils.StringUtils;
import com.brabevel.common.utils.ToastUtils;
import com.brabevel.common.widget.HeadBar;
import com.brabevel.common.widget.webview.CommonWebChromeClient;
import com.brabevel.common.widget.webview.CommonWebView;

import io.github.rockerhieu.emojicon.EmojiconEditText;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

public class NewsWebViewActivity extends BaseActionActivity implements WbShareCallback {
    /**
     * Intent extra key for the page address that onCreate loads; onCreate appends the session
     * token unless the address already contains "token=".
     */
    public final static String URL_EXTRA = "URL";
    /**
     * Intent extra key for the news id sent with the detail, praise, comment and share requests.
     */
    public final static String NEWS_ID_EXTRA = "NEWS_ID";

    private final static String TAG = "NewsWebViewActivity";
    protected CommonWebView webView;

    protected WebSettings webSettings;
    protected ProgressBar progressBar;
    protected String url;

    private WebViewClient webViewClient;

    private WebChromeClient chromeClient;

    private DownloadListener downloadListener;

    /**
     * shareBitmap is the compressed cover passed to WeChat shares, and coverBitmap keeps the full
     * cover. Both stay null until Glide delivers the thumbnail, so a share made before that passes
     * null.
     */
    private Bitmap shareBitmap,coverBitmap;
    private String newsId;
    /**
     * Set when a comment request goes out and cleared by readSuccess or readError for
     * NEWS_COMMENT, so repeated Send presses post nothing until the reply arrives.
     */
    private boolean isCommenting;

    Dialog shareDialog;
    /**
     * Filled from the SHARE_URL reply, and the share dialog opens only when it is non-empty.
     */
    private String shareUrl;
    private String thumbnailUrl;
    private WbShareHandler shareHandler;

    private String newsTitle;
    private String newsAbstract;
    /**
     * Counts from NEWS_DETAIL, adjusted locally after praise and comment successes; commentCount 0
     * makes a tap on the comment label focus the editor instead of opening the list.
     */
    private int commentCount;
    private int praiseCount;

    private EmojiconEditText commentEdit;
    private TextView commentTextView;
    private TextView praiseTextView;
    private ImageView clearButton;
    /**
     * Mirrors the server's favors flag. It picks the operation value sent with NEWS_PRAISE and
     * which way the count moves on success.
     */
    private boolean isPraised;
    private HeadBar headBar;
    private PopupWindow savePopup;
    /**
     * Address of the last long-pressed image, read by the save button in the popup.
     */
    private String imageUrl = "";

    private boolean isOnStartSite() {
        if (webView == null || TextUtils.isEmpty(url)) {
            return false;
        }
        String current = webView.getUrl();
        if (TextUtils.isEmpty(current)) {
            return false;
        }
        Uri start = Uri.parse(url);
        Uri page = Uri.parse(current);
        // The null checks guard only the start URI; a page with no host gives false through
        // equalsIgnoreCase(null).
        return start.getHost() != null
                && start.getHost().equalsIgnoreCase(page.getHost())
                && start.getScheme() != null
                && start.getScheme().equalsIgnoreCase(page.getScheme());
    }

    /**
     * The bean is ignored; the call only hands the current context to
     * UserSession.redirectByLoginState.
     */
    private void handleLoginAction(H5Bean bean) {

        UserSession.redirectByLoginState(context);
    }

    /**
     * Starts the activity whose class name is in targetb. With paramType "1" each pageparam entry
     * becomes its own extra; with "2" the entries go into one Bundle added after the loop; any
     * other value launches with no parameters. Nothing happens when pageparam is null, and popself
     * "0" closes this page after the launch.
     */
    private void openPage(H5Bean bean) {
        if (bean.getPageparam() != null) {
            Intent intent = new Intent();
            intent.setClassName(context, bean.getTargetb());

            Bundle b = new Bundle();
            for (Map.Entry<String, String> p : bean.getPageparam().entrySet()) {
                if ("1".equals(bean.getParamType())) {
                    intent.putExtra(p.getKey(), p.getValue());
                } else if ("2".equals(bean.getParamType())) {
                    b.putString(p.getKey(), p.getValue());
                }
            }
            if ("2".equals(bean.getParamType())) {
                intent.putExtras(b);
            }
            this.startActivity(intent);
            if ("0".equals(bean.getPopself())) {
                finish();
            }
        }
    }
    /**
     * Runs ImageSaveTask on a new thread. Its callbacks arrive off the UI thread, so the toasts
     * are posted with runOnUiThread; onFileSaved does nothing here.
     */
    private void saveImage(String url){
        ImageSaveTask imageSaveTask = new ImageSaveTask(getApplicationContext(), url, new ImageSaveTask.ImageSaveCallback() {
            @Override
            public void onSaveSucceeded(Bitmap bitmap) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.show(context, getString(R.string.save_succeed));
                    }
                });

            }

            @Override
            public void onSaveFailed() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.show(context, getString(R.string.save_fail));
                    }
                });

            }

            @Override
            public void onFileSaved(File f) {

            }
        });
        Thread newThread=new Thread(imageSaveTask);
        newThread.start();
    }
    /**
     * Inflated on each long press at two thirds of the screen width and focusable. Both buttons
     * route to this activity's onClick, where button1 saves imageUrl and button2 only dismisses.
     * The background drawable together with setOutsideTouchable lets a tap outside close the
     * popup.
     */
    private void showSaveImagePopup(){
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.layout_pop_save_image, null);
        view.findViewById(R.id.button1).setOnClickListener(this);
        view.findViewById(R.id.button2).setOnClickListener(this);
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;
        savePopup = new PopupWindow(view, width * 2 / 3, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        savePopup.setBackgroundDrawable(new BitmapDrawable());
        savePopup.setOutsideTouchable(true);
        savePopup.showAtLocation(webView, Gravity.CENTER, 0, 0);

    }
    /**
     * Builds a new bottom sheet on each call, as wide as the screen, and every action button
     * dismisses it after acting. The two WeChat buttons share shareUrl with the title, abstract
     * and shareBitmap, and differ only in the last argument, 2 or 1.
     */
    private void showShareDialog() {
        shareDialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        LayoutInflater inflater = LayoutInflater.from(this);
        final View view_share_item = inflater.inflate(R.layout.pop_window_share, null);
        shareDialog.setCanceledOnTouchOutside(true); // 外部点击取消

        shareDialog.setContentView(view_share_item);
        Window window = shareDialog.getWindow();
        window.setGravity(Gravity.BOTTOM); // 此处可以设置dialog显示的位置
        window.setWindowAnimations(R.style.BottomDialogAnimation);
        android.view.WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = DensityUtils.getScreenWidth(AppContext.context);
        window.setAttributes(lp);
        view_share_item.findViewById(R.id.tv_timeline).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //分享链接到朋友圈
                WeChatShare.getInstance().init(NewsWebViewActivity.this).shareWebpage(shareUrl,"" + newsTitle,newsAbstract,shareBitmap, 2);
                shareDialog.dismiss();
            }
        });
        view_share_item.findViewById(R.id.tv_wx).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //分享链接到微信
                WeChatShare.getInstance().init(NewsWebViewActivity.this).shareWebpage(shareUrl,"" + newsTitle,newsAbstract,shareBitmap, 1);
                shareDialog.dismiss();
            }
        });
        view_share_item.findViewById(R.id.tv_seax).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                /**
                 * 分享链接到时光
                 */
                if (!UserSession.redirectByLoginState(AppContext.context)) {
                    Bundle b = new Bundle();
                    b.putString("title", newsTitle);
                    b.putString("thumbnail", thumbnailUrl);
                    // The fixed type "9" and extId tell PublishMeActivity what it is publishing;
                    // the link and thumbnail come from the last detail and share replies.
                    b.putString("type", "9");
                    b.putString("url", shareUrl);
                    b.putString("extId", newsId);
                    Intent intent = new Intent(AppContext.context, PublishMeActivity.class);
                    intent.putExtras(b);
                    startActivity(intent);
                    shareDialog.dismiss();
                }

            }
        });
        view_share_item.findViewById(R.id.tv_wb).setVisibility(View.VISIBLE);
        // The Weibo post carries the title and link on two lines, with the link also as actionUrl.
        // The outcome returns through onNewIntent and doResultIntent to the onWbShare callbacks
        // below.
        view_share_item.findViewById(R.id.tv_wb).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!UserSession.redirectByLoginState(AppContext.context)) {
                    if (!AppContextHelper.isWeiboInstalled(AppContext.context)) {
                        ToastUtils.show(AppContext.context, "请先安装微博客户端");
                    } else {
                        WeiboMultiMessage message = new WeiboMultiMessage();
                        TextObject textObject = new TextObject();
                        textObject.text = newsTitle + "\n" + shareUrl;
                        textObject.title = "";
                        textObject.actionUrl = shareUrl;
                        message.textObject = textObject;

                        ArrayList<Uri> uris = new ArrayList<>();
                        if (!TextUtils.isEmpty(thumbnailUrl)) {
                            uris.add(Uri.parse(thumbnailUrl));
                        }

                        shareHandler.shareMessage(message, false);

                        shareDialog.dismiss();
                    }
                }
            }
        });
        view_share_item.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareDialog.dismiss();
            }
        });
        shareDialog.show();
    }


    /**
     * Subclasses may swap the layout, but onCreate looks up root_view, head_bar, the comment
     * views, webview and pb in it, so any replacement must keep those ids.
     */
    protected int getLayoutId() {
        return R.layout.news_detail_webview;
    }

    /**
     * Encodes jumpParam as JSON, then encodes that text again so it becomes a quoted, escaped
     * JavaScript string literal. The page's JSBridge.onNativeMessage therefore receives the JSON
     * as one string argument. Nothing happens once webView is null after onDestroy, or when
     * jumpParam is null.
     */
    public void sendJsMessage(JumpParam jumpParam) {
        if (webView != null && jumpParam != null) {
            String jsonStr = JSON.toJSONString(jumpParam);
            webView.loadUrl("javascript:JSBridge.onNativeMessage(" + JSON.toJSONString(jsonStr) + ")");
        }
    }

    /**
     * Hook called by PageWebViewClient before each in-page navigation; empty here.
     */
    protected void onUrlLoading(String url) {
    }

    protected CommonWebView findWebView() {
        return (CommonWebView) findViewById(R.id.webview);
    }

    /**
     * Appends a bracketed tag ending in the app version name, for example "...Safari/537.36" +
     * "[brabevel/Android/" + version + "]".
     */
    protected String appendUserAgent(String ua) {
        ua += "[brabevel/Android/" + DensityUtils.getVersionName(this) + "]";
        return ua;
    }

    /**
     * Reads the "url" extra only when a "select_num" extra is present. onCreate calls this before
     * it reassigns url from URL_EXTRA.
     */
    protected void readIntentParams() {
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra("select_num")) {
                this.url = intent.getStringExtra("url");
            }
        }
    };

    /**
     * The three factories below are called once each in onCreate, so subclasses can replace the
     * page client, chrome client or download handling.
     */
    protected WebViewClient createWebViewClient() {
        return new PageWebViewClient();
    }

    protected CommonWebChromeClient createChromeClient() {
        return new BaseWebChromeClient();
    }

    protected DownloadListener createDownloadListener() {
        return new DownloadHandler();
    }

    @Override
    protected boolean isAutoHideKeyboard() {
        return false;
    }

    @Override
    protected boolean isShowHeaderBar() {
        return false;
    }

    /**
     * Praise sends operation "1" when already praised and "0" otherwise. isPraised and the count
     * change only after the server confirms in readSuccess, so a failed request leaves the UI as
     * it was.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.praise_tv:
                CommonMap map = new CommonMap(context);
                map.put("newsTimesId", newsId);
                map.put("operation", isPraised ? "1" : "0");
                sendHttpPostRequest(ApiUrls.NEWS_PRAISE, map);
                break;
            case R.id.comment_tv:
                // The early return skips the list: with no comments, a tap opens the keyboard on
                // the editor instead.
                if (commentCount == 0) {
                    commentEdit.requestFocus();
                    showKeyboard(commentEdit);
                    return;
                }
                Intent intent = new Intent(AppContext.context, NewsCommentListActivity.class);
                intent.putExtra("news_id", newsId);
                startActivity(intent);
                break;
            case R.id.clear_iv:
                commentEdit.setText("");
                commentEdit.setSelection(0);
                clearButton.setVisibility(View.GONE);
                break;
            // button1 and button2 belong to the save-image popup; savePopup is checked because it
            // exists only after a long press.
            case R.id.button1:
                saveImage(imageUrl);
                if (savePopup != null){
                    savePopup.dismiss();
                }
                break;
            case R.id.button2:

                if (savePopup != null){
                    savePopup.dismiss();
                }
                break;

            default:
                break;
        }
    }

    /**
     * The order matters: views and listeners are bound first, then the WebView is configured and
     * its clients attached, and the token-bearing url is set before loadUrl. onPause, onResume and
     * onDestroy all assume webView was assigned here.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // 延迟显示根布局
        findViewById(R.id.root_view).postDelayed(new Runnable() {
            @Override
            public void run() {
                findViewById(R.id.root_view).setVisibility(View.VISIBLE);
            }
        },800);
        // Registered before any share, because onNewIntent passes Weibo results to this handler.
        shareHandler = new WbShareHandler(this);
        shareHandler.registerApp();
        shareHandler.setProgressColor(0xff33b5e5);
        headBar = (HeadBar)findViewById(R.id.head_bar);

        clearButton = (ImageView)findViewById(R.id.clear_iv);
        commentEdit = (EmojiconEditText) findViewById(R.id.comment_et);
        commentTextView = (TextView)findViewById(R.id.comment_tv);
        praiseTextView = (TextView)findViewById(R.id.praise_tv);
        commentTextView.setOnClickListener(this);
        praiseTextView.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        commentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Keeps the clear button visible exactly while the editor holds text.
                boolean emptyCondition = commentEdit.getText().toString().length() == 0;
                clearButton.setVisibility(emptyCondition?View.GONE:View.VISIBLE);
            }
        });
        commentEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // On Send, empty text only shows a toast; otherwise the comment is posted once
                // while isCommenting is false and the keyboard is hidden. Returning false in every
                // case leaves the key to the default editor handling.
                if (i == EditorInfo.IME_ACTION_SEND) {//发送键
                    if (StringUtils.isEmpty(commentEdit.getText().toString())) {
                        ToastUtils.show(context, "请输入评论内容");
                        return false;
                    }
                    if (!isCommenting){
                        CommonMap commonMap = new CommonMap(context);
                        commonMap.put("content", commentEdit.getText().toString());
                        commonMap.put(
                                "newsTimesId", newsId);
                        sendHttpPostRequest(ApiUrls.NEWS_COMMENT, commonMap);
                        hideKeyboard(commentEdit.getWindowToken());
                        isCommenting = true;
                    }

                }
                return false;
            }
        });
        commentEdit.setOnClickListener(this);
        readIntentParams();

        webView = findWebView();
        webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Network images start blocked; PageWebViewClient blocks them again on each page start and
        // unblocks them on finish, so text renders before images.
        webSettings.setBlockNetworkImage(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Exposes JsBridge to page scripts as window.android; each call is filtered by
        // isOnStartSite before it acts.
        webView.addJavascriptInterface(new JsBridge(), "android");

        webSettings.setUseWideViewPort(true);

        // Android 5.0 以上允许加载混合内容
        if (Build.VERSION.SDK_INT >=21) {
            // On API 21 and above, compatibility mode lets an https page load some http content.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        webViewClient = createWebViewClient();
        chromeClient = createChromeClient();
        downloadListener = createDownloadListener();

        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(chromeClient);
        webView.setDownloadListener(downloadListener);

        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setAppCacheEnabled(true);
         webSettings.setAllowFileAccess(true);

        progressBar = (ProgressBar) findViewById(R.id.pb);
        progressBar.setMax(100);
        // URL_EXTRA is required, since the indexOf call below dereferences url.
        url = getIntent().getStringExtra(URL_EXTRA);

        // 将token 拼接到 url 中
        if (url.indexOf("token=") == -1){
           url = url+"&token="+ UserSession.getToken(context);
        }
        newsId = getIntent().getStringExtra(NEWS_ID_EXTRA);
        //分享
        headBar.setRightIcon(R.mipmap.ic_hd_fx, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(newsId)){
                    CommonMap commonMap = new CommonMap(context);
                    commonMap.put("type", "21");
                    commonMap.put("xid", newsId);
                    sendHttpPostRequest(ApiUrls.SHARE_URL,commonMap);
                }

            }
        });
        headBar.setTitle("TIMES");
        // Loads the start page with the extra headers from getOpenInAppParams.
        webView.loadUrl(url, AppContextHelper.getOpenInAppParams());
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Only image and image-link hits record the address and show the popup. Returning
                // false lets the WebView go on with its own long-press handling.
                WebView.HitTestResult result = webView.getHitTestResult();
                if (result.getType() == WebView.HitTestResult.IMAGE_TYPE || result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE){
                    imageUrl = result.getExtra();
                    showSaveImagePopup();
                }
                return false;
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Nulling webView after destroy makes sendJsMessage and isOnStartSite see null, so late
        // server replies or bridge calls touch nothing.
        webView.destroy();
        webView = null;
        super.onDestroy();
    }

    @Override
    protected void  onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // 从微博分享返回当前应用时，接收微博客户端返回的数据
        shareHandler.doResultIntent(intent, this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // TalkingData page timing, paired with the onPageStart call under the same label in
        // onResume.
        TCAgent.onPageEnd(this, "资讯详情");
        webView.onPause();
        // pauseTimers is process-wide for WebView, and onResume undoes it in the reverse order.
        webView.pauseTimers();
    }

    @Override
    protected void onResume() {
        super.onResume();
        TCAgent.onPageStart(this, "资讯详情");
        webView.resumeTimers();
        webView.onResume();
        // The detail is fetched again on every resume, so counts and praise state refresh after
        // returning from the comment list, login or publishing.
        CommonMap map = new CommonMap(context);
        map.put("newsTimesId", newsId);
        sendHttpPostRequest(ApiUrls.NEWS_DETAIL, map);
    }

    /**
     * 微博分享的回调方法
     */
    @Override
    public void onWbShareSuccess() {
        ToastUtils.show(getApplicationContext(), "微博分享成功 ");
    }

    @Override
    public void onWbShareCancel() {
    }

    @Override
    public void onWbShareFail() {
        ToastUtils.show(getApplicationContext(), "微博分享失败 ");
    }


    /**
     * Page scripts call callNativeFHH on a WebView background thread, so the work is posted to the
     * UI thread, where WebView methods such as getUrl must run. The JSON is parsed only after the
     * site check passes. Action w0001 closes the page, w0002 opens IdentityAuditActivity and
     * closes, w6005 goes to the login redirect and w0006 goes to openPage; other ids are ignored.
     */
    protected final class JsBridge {
        @JavascriptInterface
        public void callNativeFHH(final String json) {
            NewsWebViewActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!isOnStartSite()) {
                        return;
                    }
                    H5Bean bean = JSON.parseObject(json, H5Bean.class);
                    if ("w0001".equals(bean.getActionid())) {
                        finish();
                    } else if ("w0002".equals(bean.getActionid())) {
                        NewsWebViewActivity.this.startActivity(new Intent(context,
                                IdentityAuditActivity.class));
                        finish();
                    } else if ("w6005".equals(bean.getActionid())) {
                        NewsWebViewActivity.this.handleLoginAction(bean);
                    } else if ("w0006".equals(bean.getActionid())) {
                        NewsWebViewActivity.this.openPage(bean);
                    }

                }
            });
        }
    }

    /**
     * Each download is handed to whatever app handles ACTION_VIEW for its address; the user agent,
     * disposition, type and length are not used.
     */
    protected class DownloadHandler implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            Uri uri = Uri.parse(url);
            Intent downloadIntent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(downloadIntent);
        }
    }

    protected class BaseWebChromeClient extends CommonWebChromeClient {

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {

            return super.onJsAlert(view, url, message, result);
        }

        /**
         * At 100 the bar is hidden; below that it is shown again if hidden and set to the new
         * value.
         */
        @Override
        public void onProgressChanged(WebView view, int newProgress) {

            progressBar.setProgress(newProgress);
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            } else {
                if (progressBar.getVisibility() == View.GONE)
                    progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // The page title goes to the activity title, while the HeadBar keeps the fixed "TIMES"
            // set in onCreate.
            NewsWebViewActivity.this.setTitle(title);
        }
    }


    protected class PageWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progressBar.setVisibility(View.GONE);
            webSettings.setBlockNetworkImage(false);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            webSettings.setBlockNetworkImage(true);
            progressBar.setVisibility(View.VISIBLE);
        }

        /**
         * Returning true stops the WebView from loading on its own, so the explicit loadUrl is
         * what keeps every link inside this same WebView after the hook runs.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            onUrlLoading(url);
            view.loadUrl(url);
            progressBar.setVisibility(View.VISIBLE);
            return true;
        }

        /**
         * Any certificate error cancels the load with no prompt, and the progress bar is hidden
         * because onPageFinished may not run.
         */
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            handler.cancel();// 证书无效时停止加载
            progressBar.setVisibility(View.GONE);
        }

    }


    /**
     * A failed comment shows a toast and clears isCommenting so the user can send again; other
     * failures go only to the base class.
     */
    @Override
    protected void readError(String result, String url) {
        super.readError(result, url);
        if (ApiUrls.NEWS_COMMENT.equals(url)) {
            ToastUtils.show(context, "发送失败");
            isCommenting = false;

        }
    }

    /**
     * Routes each reply by the request URL constant it came from; the base class sees every reply
     * first.
     */
    @Override
    protected void readSuccess(String result, String url) {
        super.readSuccess(result, url);
        if (ApiUrls.SHARE_URL.equals(url)) {
            ShareBean shareBean = JSONHelper.getObject(result,ShareBean.class);
            // shareUrl is reset to null when the reply or its data is missing, which keeps the
            // dialog closed.
            shareUrl = (shareBean == null || shareBean.getData() == null) ? null : shareBean.getData().getUrl();
            if (!TextUtils.isEmpty(shareUrl)){
                showShareDialog();
            }
        }else if (ApiUrls.NEWS_DETAIL.equals(url)){
            if (!StringUtils.isEmpty(result)){
                NewsCommentsBean commentsBean = JSONHelper.getObject(result,NewsCommentsBean.class);
                // Fields are read only when event equals "0000"; otherwise the earlier values stay
                // on screen.
                if (commentsBean.getEvent().equals("0000")){
                    praiseCount = commentsBean.getData().getFavorsCount();
                    commentCount = commentsBean.getData().getCommentsCount();
                    // A zero count is shown as empty text rather than "0".
                    commentTextView.setText(commentCount == 0?"":commentCount+"");
                    praiseTextView.setText(praiseCount == 0?"":praiseCount+"");
                    if (commentsBean.getData().getFavors() == 1){
                        isPraised = true;
                        Drawable drawable = ContextCompat.getDrawable(AppContext.context, R.mipmap.ic_heart_hl_44);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        praiseTextView.setCompoundDrawables(drawable, null, null, null);

                    }else {
                        isPraised = false;
                        Drawable drawable = ContextCompat.getDrawable(AppContext.context, R.mipmap.ic_heart_normal_44);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        praiseTextView.setCompoundDrawables(drawable, null, null, null);

                    }
                    thumbnailUrl = commentsBean.getData().getCoverThumbnailUrl();
                    if (StringUtils.isNotEmpty(thumbnailUrl)) {
                        // Glide loads the cover asynchronously. A delivered bitmap is kept and
                        // compressed for sharing, and on a null bitmap the app logo is used as the
                        // share image instead.
                        Glide.with(getApplicationContext())
                                .load(thumbnailUrl)
                                .asBitmap()
                                .into(new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                                        if (bitmap != null) {
                                            coverBitmap = bitmap;
                                            shareBitmap = BitmapUtils.compress(bitmap, 25d);
                                        }else{
                                            shareBitmap = BitmapFactory.decodeResource(getResources(),
                                                    R.mipmap.ic_logo);
                                        }
                                    }
                                });
                    }
                    // + "" turns a null title or abstract into the text "null", so the share calls
                    // never get null.
                    newsTitle = commentsBean.getData().getTitle()+"";
                    newsAbstract = commentsBean.getData().getNewsAbstract()+"";

                }

            }
        } else if (ApiUrls.NEWS_PRAISE.equals(url)) {
            CommonConfirmBean commonConfirmBean = JSONHelper.getObject(result, CommonConfirmBean.class);
            // Any event other than "0000" shows the server's message and leaves the count and icon
            // unchanged.
            if (!commonConfirmBean.getEvent().equals("0000")) {
                ToastUtils.show(AppContext.context, commonConfirmBean.getMessage().toString());
            }else {
                // On success the page is told to refresh, then the local state flips with no
                // refetch. Example: praised with count 5 sends operation "1", and success gives
                // count 4 with the normal heart; unpraised at 0 gives 1 with the highlighted
                // heart.
                JumpParam jumpParam = new JumpParam();
                jumpParam.setTarget("refreshcomment");
                sendJsMessage(jumpParam);
                if (isPraised){
                    praiseCount--;
                    isPraised = false;
                    Drawable drawable = ContextCompat.getDrawable(AppContext.context, R.mipmap.ic_heart_normal_44);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    praiseTextView.setCompoundDrawables(drawable, null, null, null);

                }else {
                    praiseCount++;
                    isPraised = true;
                    Drawable drawable = ContextCompat.getDrawable(AppContext.context, R.mipmap.ic_heart_hl_44);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    praiseTextView.setCompoundDrawables(drawable, null, null, null);
                }
                praiseTextView.setText(praiseCount == 0?"":praiseCount+"");
            }
        } else if (ApiUrls.NEWS_COMMENT.equals(url)) {
            CommonConfirmBean commonConfirmBean = JSONHelper.getObject(result, CommonConfirmBean.class);
            // On success the count goes up by one and is shown directly, since it is at least 1
            // here. The editor is cleared and isCommenting reset, and any other event shows the
            // server message and also allows another send.
            if (commonConfirmBean.getEvent().equals("0000")){
                JumpParam jumpParam = new JumpParam();
                jumpParam.setTarget("refreshcomment");
                sendJsMessage(jumpParam);

                ToastUtils.show(context, "评论成功！");
                commentCount++;
                commentTextView.setText(commentCount+"");
                commentEdit.setText("");
                commentEdit.setSelection(0);
                isCommenting = false;
            }else {
                ToastUtils.show(context, commonConfirmBean.getMessage().toString());
                isCommenting = false;
            }

        }
    }
}
