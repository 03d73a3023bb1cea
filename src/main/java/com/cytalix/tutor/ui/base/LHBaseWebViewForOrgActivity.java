/*
 * Shows a web page in a WebView built at runtime. The page address comes from a serialized
 * WebViewBean in the launching intent, with an optional token query parameter and extra parameters
 * appended. Page scripts call back through a bridge object registered as "android"; each message
 * is parsed as JSON into an H5Bean and dispatched by its action id to close the screen, switch
 * back buttons, open pages or activities, route by the user's verification status, or redirect by
 * login state. Image-chooser requests from the page open a system picker, and the result goes back
 * through whichever ValueCallback the WebView supplied. Native code pushes JSON into the page with
 * sendMessageToJs, and an EventBus close event finishes the screen.
 */
package com.cytalix.tutor.ui.base;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cytalix.tutor.R;
import com.cytalix.tutor.bean.H5Bean;
import com.cytalix.tutor.bean.LoginBean;
import com.cytalix.tutor.bean.WebViewBean;
import com.cytalix.tutor.bean.JumpParam;
import com.cytalix.tutor.bean.EventMessage;
import com.cytalix.tutor.ui.activity.IdentificationTipActivity;
import com.cytalix.tutor.ui.activity.IdentityAuditActivity;
import com.cytalix.tutor.ui.activity.OrganizationActivity;
import com.cytalix.tutor.utils.UserSession;
import com.brabevel.common.basepage.BaseActivity;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LHBaseWebViewForOrgActivity extends BaseActivity {

    private static final String TAG = LHBaseWebViewActivity.class.getSimpleName();
    private WebView webView;
    private WebViewBean webViewBean;
    private LoginBean.DataBean.UserInfoBean userInfo;
    /**
     * Final address built in init; isTrustedPage also uses it as the reference host for bridge
     * calls.
     */
    private String url;
    private TextView safeBackView;

    /**
     * Holds the single-Uri callback from the openFileChooser overloads until the picker result
     * arrives; cleared after delivery.
     */
    private ValueCallback<Uri> uploadMessage;
    /**
     * Holds the Uri-array callback from onShowFileChooser; cleared in handleFileChooserResult once
     * answered.
     */
    private ValueCallback<Uri[]> uploadMessageAboveL;
    /**
     * Request code that ties a picker result in onActivityResult back to a pending page request.
     */
    private final static int REQUEST_CODE_FILE_CHOOSER = 0x1111;
    private RelativeLayout webContainer;
    private ProgressBar progressBar;

    /**
     * Chrome client that captures the page's file-chooser callbacks into the activity fields and
     * opens the image picker; every overload stores its callback and calls openImageChooser.
     */
    public class LHBaseWebViewClient extends WebChromeClient {

        @Override
        public void onReceivedTitle(WebView view, String titles) {
            // The page's own title is used only when the bean supplied none, so a configured title
            // always wins.
            if (TextUtils.isEmpty(webViewBean.getTitle())) {
                setTitle(titles);
            }
        }

        //旧版WebView的文件选择回调
        public void openFileChooser(ValueCallback<Uri> valueCallback) {
            uploadMessage = valueCallback;
            openImageChooser();
        }

        public void openFileChooser(ValueCallback valueCallback, String acceptType) {
            uploadMessage = valueCallback;
            openImageChooser();
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                         WebChromeClient.FileChooserParams fileChooserParams) {
            // Returning true tells the WebView the app will answer through filePathCallback, which
            // stays pending until onActivityResult.
            uploadMessageAboveL = filePathCallback;
            openImageChooser();
            return true;
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            uploadMessage = uploadMsg;
            openImageChooser();
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void handleFileChooserResult(int requestCode, int resultCode, Intent intent) {
        // Acts only on the picker's request code and only while an array callback is pending.
        if (requestCode != REQUEST_CODE_FILE_CHOOSER || uploadMessageAboveL == null)
            return;
        // Stays null when the picker is cancelled or returns no intent; null is still delivered so
        // the pending request gets an answer.
        Uri[] results = null;
        // Check that the response is a good one
        if (resultCode == Activity.RESULT_OK) {
            if (intent != null) {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                // A multi-selection arrives as ClipData, giving one Uri per item.
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                // When a data string exists it replaces any ClipData results, so three clip items
                // plus a data string end up as a one-element array.
                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }
        }
        uploadMessageAboveL.onReceiveValue(results);
        // Cleared so a later result with no new request is rejected by the null check above.
        uploadMessageAboveL = null;
    }

    private void applyBackButton(H5Bean interactionBean) {
        // "0" hides the floating back view and shows the header bar, "1" does the reverse; any
        // other value leaves both as they are.
        if ("0".equals(interactionBean.getBackbutton())) {
            //关闭安全返回按钮
            safeBackView.setVisibility(View.GONE);
            getHeaderBar().setVisibility(View.VISIBLE);
        } else if ("1".equals(interactionBean.getBackbutton())) {
            //打开安全返回按钮
            safeBackView.setVisibility(View.VISIBLE);
            getHeaderBar().setVisibility(View.GONE);
        }
    }

    private void initWebView(String url) {
        if (!TextUtils.isEmpty(url)) {
            // Created with the application context and added to webContainer, so init must find
            // webContainer before calling this method.
            webView = new WebView(getApplicationContext());  // 初始化 WebView
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
            webView.setLayoutParams(layoutParams);
            webContainer.addView(webView);
            // Assigned here because the progress callback below dereferences it.
            progressBar = findViewById(R.id.pb);
            WebSettings settings = webView.getSettings();
            settings.setDefaultTextEncodingName("utf-8");
            webView.clearHistory();
            webView.clearCache(true);
            webView.requestFocusFromTouch();
            settings.setJavaScriptCanOpenWindowsAutomatically(true);
            settings.setJavaScriptEnabled(true);
            settings.setLoadsImagesAutomatically(true);
            // Page scripts reach JsBridge as the global "android"; every call is filtered by
            // isTrustedPage before acting.
            webView.addJavascriptInterface(new JsBridge(), "android");// 与js交互
            webView.getSettings().setDomStorageEnabled(true);
            webView.setWebChromeClient(new LHBaseWebViewClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    super.onProgressChanged(view, newProgress);
                    // The bar is hidden at 100 percent and otherwise shown with the current value.
                    if (newProgress == 100) {
                        progressBar.setVisibility(View.GONE);
                    } else {
                        progressBar.setVisibility(View.VISIBLE);
                        progressBar.setProgress(newProgress);
                    }
                }
            });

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
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    // Any certificate error cancels the load instead of proceeding.
                    handler.cancel();
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    return super.shouldOverrideUrlLoading(view, request);
                }
            });

            // Each entry is appended to the default user agent as "; key=value", or "; key" when
            // the value is empty; for example {app=tutor, beta=""} adds "; app=tutor; beta" in map
            // iteration order.
            Map<String, String> userAgents = webViewBean.getUserAgent();
            if (userAgents != null) {
                StringBuffer buffer = new StringBuffer();
                for (Map.Entry<String, String> entity : userAgents.entrySet()) {
                    buffer.append("; ");
                    if (!TextUtils.isEmpty(entity.getValue())) {
                        buffer.append(entity.getKey() + "=" + entity.getValue());
                    } else {
                        buffer.append(entity.getKey());
                    }
                }
                String userAgentString = webView.getSettings().getUserAgentString();
                userAgentString += buffer.toString();
                webView.getSettings().setUserAgentString(userAgentString);
            }

            webView.loadUrl(url.toString());
        } else {
            finish();
        }
    }

    private boolean isTrustedPage(String pageUrl) {
        // Compares the host of the given page with the host of the url built in init, ignoring
        // letter case; a null page url or a missing host on either side gives false, and a
        // different subdomain does not match.
        String host = Uri.parse(url).getHost();
        return pageUrl != null && host != null && host.equalsIgnoreCase(Uri.parse(pageUrl).getHost());
    }

    private void openImageChooser() {
        // Limits the picker to openable image content; the result returns through onActivityResult
        // under REQUEST_CODE_FILE_CHOOSER.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        startActivityForResult(Intent.createChooser(intent, "Image Chooser"), REQUEST_CODE_FILE_CHOOSER);
    }

    protected final class JsBridge {
        @JavascriptInterface
        public void callNativeFHH(final String message) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Drops the message once the WebView is destroyed or when the current page's
                    // host differs from the loaded url's host.
                    if (webView == null || !isTrustedPage(webView.getUrl())) {
                        return;
                    }
                    // Action ids that match no branch below have no effect.
                    H5Bean h5Bean = JSON.parseObject(message, H5Bean.class);
                    if ("w0001".equals(h5Bean.getActionid())) {//关闭当前窗口
                        finish();
                    } else if ("w0002".equals(h5Bean.getActionid())) {//跳转认证页面
                        startActivity(new Intent(mContext, IdentityAuditActivity.class));
                        finish();
                    } else if ("w0003".equals(h5Bean.getActionid())) {//设置返回按钮
                        applyBackButton(h5Bean);
                    } else if ("w0004".equals(h5Bean.getActionid())) {//关闭安全返回按钮
                        safeBackView.setVisibility(View.GONE);
                    } else if ("w0005".equals(h5Bean.getActionid())) {//打开H5或者App中指定页面
                        openPage(h5Bean);
                    } else if ("w0006".equals(h5Bean.getActionid())) {//打开App某个指定界面
                        startTargetActivity(h5Bean);
                    } else if ("w0007".equals(h5Bean.getActionid())) {
                        handleLimitedAccess(h5Bean);
                    } else if ("w0008".equals(h5Bean.getActionid())) {
                        handleBindOrg(h5Bean);
                    } else if ("w6005".equals(h5Bean.getActionid())) {
                        handleLogout(h5Bean);
                    }
                }
            });
        }
    }

    /**
     * 打开指定页面
     */
    private void openPage(H5Bean interactionBean) {
        // openurl "1" hands the URL to whatever app handles ACTION_VIEW; any other value opens it
        // inside OrganizationActivity.
        if ("1".equals(interactionBean.getOpenurl())) {//跳转到第三方应用
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(interactionBean.getUrl());
            intent.setData(content_url);
            startActivity(intent);
        } else {//跳转到H5页面
            Bundle bundle = new Bundle();
            bundle.putString("title", interactionBean.getTitle());
            // auth "1" asks the target screen to attach the token, and an empty title makes it
            // hide its bar.
            if ("1".equals(interactionBean.getAuth())) {
                bundle.putBoolean("is_token", true);
            } else {
                bundle.putBoolean("is_token", false);
            }
            bundle.putString("url", interactionBean.getUrl());
            bundle.putString("back_text", "返回");
            if (TextUtils.isEmpty(interactionBean.getTitle())) {
                bundle.putBoolean("is_hide_bar", true);
            } else {
                bundle.putBoolean("is_hide_bar", false);
            }

            Intent intent = new Intent(mContext, OrganizationActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    /**
     * 打开指定的目标页面
     */
    private void startTargetActivity(H5Bean interactionBean) {
        // Nothing happens without pageparam; targetb names the activity class to start.
        if (interactionBean.getPageparam() != null) {
            Intent intent = new Intent();
            intent.setClassName(mContext, interactionBean.getTargetb());
            Bundle bundle = new Bundle();
            for (Map.Entry<String, String> entity : interactionBean.getPageparam().entrySet()) {
                // paramType "1" puts each pair as a direct extra, "2" collects them into a Bundle
                // added after the loop; any other value starts the activity with no parameters.
                if ("1".equals(interactionBean.getParamType())) {
                    intent.putExtra(entity.getKey(), entity.getValue());
                } else if ("2".equals(interactionBean.getParamType())) {
                    bundle.putString(entity.getKey(), entity.getValue());
                }
            }
            if ("2".equals(interactionBean.getParamType())) {
                intent.putExtras(bundle);
            }
            startActivity(intent);
            // popself "0" also closes this screen after launching the target.
            if ("0".equals(interactionBean.getPopself())) {//是否关闭自身页面
                finish();
            }
        }
    }

    /**
     * 跳转到认证页面
     */
    private void handleLimitedAccess(H5Bean interactionBean) {
        LoginBean.DataBean.UserInfoBean userInfoBean = UserSession.getLoginBean(mContext).getData().getUserInfo();
        if (userInfoBean == null) {
            finish();
            return;
        }

        // Any limited value other than exactly "1" just closes the screen.
        if (TextUtils.isEmpty(interactionBean.getLimited()) || !"1".equals(interactionBean.getLimited())) {
            finish();
            return;
        }

        // Status "2" posts an org-refresh event, "1" opens the identification tip, "0" or "3"
        // opens the audit screen flagged with is_tip_org; other statuses open nothing, and the
        // screen finishes in every case.
        if ("2".equals(userInfoBean.getReturneesStatus())) {
            EventMessage message = new EventMessage(EventMessage.EVENT_ORG_REFRESH, "刷新组织按钮");
            EventBus.getDefault().post(message);
        } else if ("1".equals(userInfoBean.getReturneesStatus())) {
            startActivity(new Intent(mContext, IdentificationTipActivity.class));
        } else if ("0".equals(userInfoBean.getReturneesStatus()) || "3".equals(userInfoBean.getReturneesStatus())) {
            Intent intent = new Intent(mContext, IdentityAuditActivity.class);
            intent.putExtra("is_tip_org", true);
            startActivity(intent);
        }

        finish();
    }

    /**
     * 处理跳转绑定会籍页面
     */
    private void handleBindOrg(H5Bean interactionBean) {
        LoginBean.DataBean.UserInfoBean userInfoBean = UserSession.getLoginBean(mContext).getData().getUserInfo();
        if (userInfoBean == null) {
            finish();
            return;
        }

        // Unverified users get the same status routing as handleLimitedAccess, but the bind event
        // below is posted regardless of status.
        if (!"2".equals(userInfoBean.getReturneesStatus())) {//未认证成功，跳转到相应页面
            if ("1".equals(userInfoBean.getReturneesStatus())) {
                startActivity(new Intent(mContext, IdentificationTipActivity.class));
            } else if ("0".equals(userInfoBean.getReturneesStatus()) || "3".equals(userInfoBean.getReturneesStatus())) {
                Intent intent = new Intent(mContext, IdentityAuditActivity.class);
                intent.putExtra("is_tip_org", true);
                startActivity(intent);
            }
        }

        EventMessage message = new EventMessage(EventMessage.EVENT_BIND_ORG, "绑定会籍成功");
        EventBus.getDefault().post(message);

        finish();
    }

    private void handleLogout(H5Bean interactionBean) {
        UserSession.redirectByLoginState(mContext);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the floating back view is handled here; other ids are left to super.onClick.
        switch (v.getId()) {
            case R.id.tv_safe_back://安全关闭
                finish();
                break;
            default:
        }
    }

    @LayoutRes
    protected int getContentLayout() {
        return R.layout.activity_lh_base_webview;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentLayout());
        // Needed for onCloseEvent to receive events; paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void init() {
        super.init();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // The whole configuration arrives under "BASE_WEB_VIEW_BEAN"; without extras or that
            // entry the screen logs and finishes before any view setup.
            webViewBean = (WebViewBean) bundle.getSerializable("BASE_WEB_VIEW_BEAN");
        }

        if (webViewBean == null) {
            Log.e(TAG, "配置实体类webViewBean为空");
            finish();
            return;
        }

        if (webViewBean.isHideBar()) {
            getHeaderBar().setVisibility(View.GONE);
        } else {
            getHeaderBar().setVisibility(View.VISIBLE);
        }

        //处理token
        userInfo = UserSession.getUserInfo(this);
        // The token joins with "&" when the address already has a query and with "?" otherwise.
        if (webViewBean.isAttachToken()) {
            if (webViewBean.getUrl().contains("?")) {
                url = webViewBean.getUrl() + "&token=" + UserSession.getToken(this);
            } else {
                url = webViewBean.getUrl() + "?token=" + UserSession.getToken(this);
            }
        } else {
            url = webViewBean.getUrl();
        }

        //处理拓展参数
        Map<String, String> extParam = webViewBean.getExtParam();
        // Each pair is appended as "&key=value"; if the address has no "?" the leading "&" becomes
        // "?", so a base path with {a=1, b=2} becomes path?a=1&b=2, and after a token it becomes
        // ?token=T&a=1&b=2. Values are appended as given.
        if (extParam != null) {
            String params = "";
            for (Map.Entry<String, String> entity : extParam.entrySet()) {
                params += ("&" + entity.getKey() + "=" + entity.getValue());
            }
            url += (url.contains("?") || params.isEmpty()) ? params : "?" + params.substring(1);
        }

        safeBackView = findViewById(R.id.tv_safe_back);
        safeBackView.setOnClickListener(this);
        if (webViewBean.isShowSafeBack()) {
            safeBackView.setVisibility(View.VISIBLE);
        } else {
            safeBackView.setVisibility(View.GONE);
        }
        // Must be found before initWebView, which adds the WebView into this container.
        webContainer = findViewById(R.id.ll_web_container);
        if (!TextUtils.isEmpty(webViewBean.getTitle())) {
            setTitle(webViewBean.getTitle());
        }
        if (!TextUtils.isEmpty(webViewBean.getBackText())) {
            setBackBtnText(webViewBean.getBackText());
        }

        initWebView(url);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Returns unless this is the picker's request code and at least one callback is pending.
        if (requestCode != REQUEST_CODE_FILE_CHOOSER || (uploadMessage == null && uploadMessageAboveL == null))
            return;
        Uri result = null;
        if (intent != null && resultCode == Activity.RESULT_OK)
            result = intent.getData();

        // The array callback takes precedence and reads the intent itself; the single result
        // computed above is used only for the older callback.
        if (uploadMessageAboveL != null) {//处理5.0及以上系统
            handleFileChooserResult(requestCode, resultCode, intent);
        } else if (uploadMessage != null) {
            uploadMessage.onReceiveValue(result);
            uploadMessage = null;
        }
    }

    /**
     * 发送消息给Js
     */
    public void sendMessageToJs(JumpParam jumpParam) {
        if (webView != null && jumpParam != null) {
            // The jumpParam JSON is serialized a second time as a JSON string literal, so the page
            // receives the whole text as one quoted argument to JSBridge.onNativeMessage; post
            // runs the load on the UI thread.
            final String message = JSON.toJSONString(jumpParam);
            webView.post(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl("javascript:JSBridge.onNativeMessage(" + JSON.toJSONString(message) + ")");
                }
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseEvent(EventMessage message) {
        // Every EventMessage reaches this subscriber, including ones this activity posts itself;
        // only the close code finishes the screen.
        if (EventMessage.CLOSE_LH_WEB_VIEW == message.getCode()) {
            try {
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Destroying the WebView and nulling the field makes any bridge runnable still queued see
        // null and return early.
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
            webView = null;
            webViewBean = null;
        }
    }
}
