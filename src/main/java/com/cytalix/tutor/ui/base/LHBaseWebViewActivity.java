/*
 * Shows a web page chosen by a WebViewBean passed in the intent, and lets that page drive native
 * screens through a JavaScript bridge. init reads the bean and builds the load URL, adding a token
 * and extra query parameters when asked. It then calls initWebView, which creates the view and
 * wires the progress bar, the bridge, the user-agent suffix and long-press image saving. Page
 * messages arrive off the UI thread and are posted to it. They are ignored unless the current
 * page's host matches the loaded URL's host. Opening a chat takes a server round trip:
 * handleOpenPage stores groupId and chatTitle and posts a join request, and readSuccess uses those
 * fields to start ChatActivity.
 */
package com.cytalix.tutor.ui.base;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cytalix.tutor.R;
import com.cytalix.tutor.bean.EventMessage;
import com.cytalix.tutor.bean.H5Bean;
import com.cytalix.tutor.bean.JoinChatBean;
import com.cytalix.tutor.bean.JumpParam;
import com.cytalix.tutor.bean.LoginBean;
import com.cytalix.tutor.bean.WBaseBean;
import com.cytalix.tutor.bean.WebViewBean;
import com.cytalix.tutor.component.webview.LHAdvancedWebView;
import com.cytalix.tutor.ui.activity.ChatActivity;
import com.cytalix.tutor.ui.activity.IdentificationTipActivity;
import com.cytalix.tutor.ui.activity.IdentityAuditActivity;
import com.cytalix.tutor.ui.activity.OrganizationActivity;
import com.cytalix.tutor.utils.ApiUrls;
import com.cytalix.tutor.utils.CommonMap;
import com.cytalix.tutor.utils.ImageSaveTask;
import com.cytalix.tutor.utils.UserSession;
import com.brabevel.common.basepage.BaseActivity;
import com.brabevel.common.utils.JSONHelper;
import com.brabevel.common.utils.ToastUtils;

import java.io.File;
import java.util.Iterator;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LHBaseWebViewActivity extends BaseActivity implements LHAdvancedWebView.WebViewListener{
    /**
     * Read from the BASE_WEB_VIEW_BEAN extra in init; the activity finishes at once when it is
     * absent, and onDestroy clears it.
     */
    public WebViewBean webViewBean;
    private LHAdvancedWebView webView;
    private ProgressBar progressBar;
    private static final String TAG = LHBaseWebViewActivity.class.getSimpleName();
    /**
     * The address actually loaded, after the token and extParam values are appended; isTrustedPage
     * also compares page hosts against this value's host.
     */
    private String url;

    /**
     * Filled by handleOpenPage before the join request is sent, then read by readSuccess when the
     * reply arrives; each new w0006 action overwrites them.
     */
    private String groupId, chatTitle;

    public LoginBean.DataBean.UserInfoBean userInfo;
    private RelativeLayout containerLayout;
    private TextView safeBackView;
    private PopupWindow savePopup;
    /**
     * Set from HitTestResult.getExtra on a long press over an image, and passed to saveImage when
     * button1 of the popup is tapped.
     */
    private String imageUrl = "";

    /**
     * A subclass may return another layout, but it must still contain pb, tv_safe_back and
     * ll_web_container, because init and initWebView look these up.
     */
    @LayoutRes
    protected int getLayoutId(){
        return R.layout.activity_lh_base_webview;
    }

    /**
     * Bridge exposed to the page as "android"; dispatches page actions by their action id.
     */
    protected final class JsBridge{
        @JavascriptInterface
        public void callNativeFHH(final String json){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Drops the message once the view is destroyed, or when the page now shown is
                    // on a different host from url.
                    if (webView == null || !isTrustedPage(webView.getUrl())) {
                        return;
                    }
                    H5Bean h5Bean = JSON.parseObject(json,H5Bean.class);
                    // w0001 closes the page, and w0002 opens identity audit and then closes. w0003
                    // to w0008 and w6005 go to the helpers below, except w0004, which only hides
                    // the floating back view.
                    if ("w0001".equals(h5Bean.getActionid())){
                        finish();
                    }else if ("w0002".equals(h5Bean.getActionid())){
                        startActivity(new Intent(mContext,IdentityAuditActivity.class));
                        finish();
                    }else if ("w0003".equals(h5Bean.getActionid())){
                        handleBackButton(h5Bean);
                    }else if ("w0004".equals(h5Bean.getActionid())){
                        safeBackView.setVisibility(View.GONE);
                    }else if ("w0005".equals(h5Bean.getActionid())){
                        handleOpenUrl(h5Bean);
                    }else if ("w0006".equals(h5Bean.getActionid())){
                        handleOpenPage(h5Bean);
                    }else if ("w0007".equals(h5Bean.getActionid())){
                        handleOrgCheck(h5Bean);
                    }else if ("w0008".equals(h5Bean.getActionid())){
                        handleBindOrg(h5Bean);
                    }else if ("w6005".equals(h5Bean.getActionid())){
                        handleLogout(h5Bean);
                    }
                }
            });

        }
    }

    /**
     * Hosts are compared case-insensitively, so "Host" and "host" match. It returns false when
     * pageUrl is null or either URL has no host, for example a relative path.
     */
    private boolean isTrustedPage(String pageUrl) {
        String host = Uri.parse(url).getHost();
        return pageUrl != null && host != null && host.equalsIgnoreCase(Uri.parse(pageUrl).getHost());
    }

    private void handleBackButton(H5Bean bean){
        // "0" restores the normal header and hides the floating back view, and "1" does the
        // reverse. Any other value changes neither.
        if ("0".equals(bean.getBackbutton())){
            safeBackView.setVisibility(View.GONE);
            getHeaderBar().setVisibility(View.VISIBLE);
        }else if ("1".equals(bean.getBackbutton())){
            safeBackView.setVisibility(View.VISIBLE);
            getHeaderBar().setVisibility(View.GONE);

        }
    }

    private void showSavePopup(){
        LayoutInflater inflater = LayoutInflater.from(this);
        View root = inflater.inflate(R.layout.layout_pop_save_image,null);
        root.findViewById(R.id.button1).setOnClickListener(this);
        root.findViewById(R.id.button2).setOnClickListener(this);

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        // The popup is two thirds of the screen width, so 1080 px gives 720. It is focusable, and
        // both of its buttons send clicks to this activity's onClick.
        savePopup = new PopupWindow(root,width*2/3,ViewGroup.LayoutParams.WRAP_CONTENT,true);
        // A background drawable is set so that touches outside the popup dismiss it on older
        // Android versions.
        savePopup.setBackgroundDrawable(new BitmapDrawable());
        savePopup.setOutsideTouchable(true);
        View parent = getWindow().getDecorView();
        savePopup.showAtLocation(parent, Gravity.CENTER,0,0);
    }

    private void handleOpenUrl(H5Bean bean){
        // openurl "1" hands the URL to whatever app handles ACTION_VIEW. Any other value opens it
        // inside OrganizationActivity using the bundle built below.
        if ("1".equals(bean.getOpenurl())){//系统浏览器打开
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(bean.getUrl());
            intent.setData(content_url);
            startActivity(intent);
        }else {//webview中打开
            Bundle bundle = new Bundle();
            bundle.putString("title",bean.getTitle());
            // The target page asks for a token only when auth is "1" and the URL's host matches
            // this page's host; otherwise is_token is false.
            if ("1".equals(bean.getAuth()) && isTrustedPage(bean.getUrl())){
                bundle.putBoolean("is_token",true);
            }else {
                bundle.putBoolean("is_token",false);
            }
            bundle.putString("url", bean.getUrl());
            bundle.putString("back_text", "返回");
            // Without a title, the target page hides its header bar.
            if (TextUtils.isEmpty(bean.getTitle())){
                bundle.putBoolean("is_hide_bar", true);
            }else {
                bundle.putBoolean("is_hide_bar", false);
            }

            Intent intent = new Intent(mContext, OrganizationActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);

        }
    }


    private void handleOpenPage(H5Bean bean){
        // Nothing happens when pageparam is null. targetb holds a full class name, and its last
        // dotted segment decides the route. For example "a.b.ChatActivity" gives "ChatActivity",
        // which takes the join-request path.
        if (bean.getPageparam() != null){
            Iterator<Map.Entry<String,String>> it = bean.getPageparam().entrySet().iterator();

            String target = bean.getTargetb();
            // Concatenating "" turns a null targetb into the string "null", so split never sees
            // null.
            target += "";
            String[] targetSplit = target.split("\\.");

            groupId = bean.getPageparam().get("groupId");
            chatTitle = bean.getPageparam().get("title_chat");

            if (!targetSplit[targetSplit.length - 1].equals("ChatActivity")) {
                Intent intent = new Intent();
                intent.setClassName(mContext, bean.getTargetb());
                Bundle bundle = new Bundle();
                while (it.hasNext()){
                    Map.Entry<String,String> entry = it.next();
                    // paramType decides where the parameters go. "1" puts each one straight onto
                    // the intent, and "2" collects them in a bundle. "3" reads only the
                    // WebViewBean entry, parses it and stores it under BASE_WEB_VIEW_BEAN, the key
                    // init reads. If that entry parses to null, the method returns without
                    // starting anything.
                    if ("1".equals(bean.getParamType())){
                        intent.putExtra(entry.getKey(),entry.getValue());
                    }else if ("2".equals(bean.getParamType())){
                        bundle.putString(entry.getKey(),entry.getValue());
                    }else if ("3".equals(bean.getParamType())){
                        if ("WebViewBean".equals(entry.getKey())){
                            WebViewBean webViewBean = JSON.parseObject(entry.getValue(),WebViewBean.class);
                            if (webViewBean != null) {
                                bundle.putSerializable("BASE_WEB_VIEW_BEAN", webViewBean);
                            }else {
                                return;
                            }
                        }

                    }
                }
                if ("2".equals(bean.getParamType())){
                    intent.putExtras(bundle);
                }else if ("3".equals(bean.getParamType())){
                    intent.putExtras(bundle);
                }
                // type is read back from the extras just added. A missing value becomes "null", so
                // only an explicit "0" copies groupId and title_chat into userId and title.
                String type = intent.getStringExtra("type");
                type += "";

                if (type.equals("0")){
                    intent.putExtra("userId",bean.getPageparam().get("groupId"));
                    intent.putExtra("title",bean.getPageparam().get("title_chat"));
                }
                startActivity(intent);

                // popself "0" closes this page 600 ms after the new activity is started, posted
                // through the web view, rather than at once.
                if ("0".equals(bean.getPopself())){
                    webView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    },600);

                }

            }else {
                // Chat pages are opened only after the server has joined the user to the group
                CommonMap commonMap = new CommonMap(this);
                // The group id is sent as hxGroupId. The reply is handled in readSuccess, which
                // then opens the chat.
                commonMap.put("hxGroupId",groupId);
                sendHttpPostRequest(ApiUrls.JOIN_CHAT_GROUP,commonMap);
            }

        }
    }

    private void handleOrgCheck(H5Bean bean){
        // User info comes from the stored login bean, and the page closes when it is null. Status
        // checks run only when limited is "1". Status "2" posts an org-refresh event, "1" opens
        // the identification tip, and "0" or "3" opens identity audit with is_tip_org. In every
        // case that gets past the null check, the page then finishes.
        LoginBean.DataBean.UserInfoBean userInfoBean = UserSession.getLoginBean(mContext).getData().getUserInfo();
        if (userInfoBean == null){
            finish();
        }else {
            if (!TextUtils.isEmpty(bean.getLimited())){
                if ("1".equals(bean.getLimited())){
                    if ("2".equals(userInfoBean.getReturneesStatus())){
                        EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_ORG_REFRESH,"刷新组织按钮"));
                    }else if ("1".equals(userInfoBean.getReturneesStatus())){
                        startActivity(new Intent(mContext,IdentificationTipActivity.class));
                    }else if ("0".equals(userInfoBean.getReturneesStatus()) || "3".equals(userInfoBean.getReturneesStatus())){
                        Intent intent = new Intent(mContext, IdentityAuditActivity.class);
                        intent.putExtra("is_tip_org",true);
                        startActivity(intent);

                    }
                }
            }
            finish();
        }
    }


    private void initWebView(String url) {
        // An empty URL closes the page without creating a view.
        if (TextUtils.isEmpty(url)) {
            finish();
        }else {
            // The view uses the application context and is added to the container in code rather
            // than inflated; onDestroy destroys it.
            webView = new LHAdvancedWebView(getApplicationContext());
            webView.setListener(this,this);
            webView.setUploadableFileTypes("image/*");
            webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            containerLayout.addView(webView);
            progressBar = (ProgressBar) findViewById(R.id.pb);
            webView.setWebChromeClient(new WebChromeClient() {

                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    super.onProgressChanged(view, newProgress);
                    // The bar is hidden only at 100 and is shown with the current value for every
                    // other step.
                    if (newProgress == 100) {
                        progressBar.setVisibility(View.GONE);
                    } else {
                        progressBar.setVisibility(View.VISIBLE);
                        progressBar.setProgress(newProgress);
                    }
                }
            });
            // Registered before loadUrl, so the first page loaded already has window.android.
            webView.addJavascriptInterface(new JsBridge(), "android");
            // webViewBean is non-null here because init returns early without it. Each entry adds
            // "; key=value", or "; key" when the value is empty. For example {app: tutor, debug:
            // ""} appends "; app=tutor; debug" to the default agent.
            Map<String, String> userAgentExt = webViewBean.getUserAgent();
            if (userAgentExt != null) {
                StringBuffer userAgentExtension = new StringBuffer();
                for (Map.Entry<String, String> entry : userAgentExt.entrySet()) {
                    userAgentExtension.append("; ");
                    if (!TextUtils.isEmpty(entry.getValue())) {
                        userAgentExtension.append(entry.getKey() + "=" + entry.getValue());
                    } else {
                        userAgentExtension.append(entry.getKey());
                    }
                }
                String oldUserAgent = webView.getSettings().getUserAgentString();
                webView.getSettings().setUserAgentString(oldUserAgent+userAgentExtension.toString());
            }
            webView.loadUrl(url);
            webView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    WebView.HitTestResult hitTestResult = webView.getHitTestResult();
                    // Only images and image links open the save popup. Returning false lets
                    // WebView's own long-press handling still run.
                    if(hitTestResult.getType()==WebView.HitTestResult.IMAGE_TYPE || hitTestResult.getType()== WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE){
                        imageUrl =hitTestResult.getExtra();
                        showSavePopup();

                    }
                    return false;
                }
            });
        }
    }



    private void handleBindOrg(H5Bean bean){
        // For any status other than "2", it first opens the tip screen ("1") or identity audit
        // ("0"/"3"). It then posts EVENT_BIND_ORG and finishes whatever the status, as long as
        // user info exists.
        LoginBean.DataBean.UserInfoBean userInfoBean = UserSession.getLoginBean(mContext).getData().getUserInfo();
        if (userInfoBean == null){
            finish();
        }else {
            if (!"2".equals(userInfoBean.getReturneesStatus())){
                if ("1".equals(userInfoBean.getReturneesStatus())){
                    startActivity(new Intent(mContext,IdentificationTipActivity.class));
                }else if ("0".equals(userInfoBean.getReturneesStatus()) || "3".equals(userInfoBean.getReturneesStatus())){
                    Intent intent = new Intent(mContext, IdentityAuditActivity.class);
                    intent.putExtra("is_tip_org",true);
                    startActivity(intent);

                }
            }
            EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_BIND_ORG,"绑定会籍成功"));
            finish();
        }
    }

    private void handleLogout(H5Bean bean){
        // The bean is unused; where to go next is decided by UserSession from the login state.
        UserSession.redirectByLoginState(mContext);
    }

    public void sendMessageToJs(final JumpParam jumpParam){
        // Does nothing before the view exists, after onDestroy, or for a null parameter. The JSON
        // is built on the caller's thread, and loadUrl is posted to the view's thread.
        if (webView == null || jumpParam == null){
            return;
        }else {
            final String json = JSON.toJSONString(jumpParam);
            webView.post(new Runnable() {
                @Override
                public void run() {
                    // The JSON goes in as a quoted script string, so quotes and line breaks in it
                    // reach the page unchanged.
                    webView.loadUrl("javascript:JSBridge.onNativeMessage("+JSON.toJSONString(json)+")");
                }
            });

        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());

        // Paired with the unregister in onDestroy; the subscription lets other screens close this
        // page with CLOSE_LH_WEB_VIEW.
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseEvent(EventMessage message){
        // Runs on the main thread because of ThreadMode.MAIN; finish is wrapped so that a failure
        // only prints a stack trace.
        if (EventMessage.CLOSE_LH_WEB_VIEW == message.getCode()){
            try {
                finish();
            }catch (Exception e){
                e.printStackTrace();
            }
        }

    }

    @Override
    protected void init() {
        super.init();

        // The steps run in a fixed order. The URL is fully built, and safeBackView and
        // containerLayout are found, before initWebView, which adds the view to the container and
        // loads url.
        Bundle bd = getIntent().getExtras();
        if (null != bd) {
            webViewBean = (WebViewBean) bd.getSerializable("BASE_WEB_VIEW_BEAN");
        }
        if (webViewBean == null) {
            Log.e(TAG, "配置实体类webViewBean为空");
            finish();
            return;
        }
        if (webViewBean.isHideBar()){
            getHeaderBar().setVisibility(View.GONE);
        }else {
            getHeaderBar().setVisibility(View.VISIBLE);
        }

        userInfo=UserSession.getUserInfo(this);

        if (webViewBean.isAttachToken()){
            if (!TextUtils.isEmpty(webViewBean.getUrl())){
                // The token joins with "&" when the URL already has a query and "?" otherwise. For
                // example "page?a=1" becomes "page?a=1&token=T".
                if (webViewBean.getUrl().contains("?")){
                    url = webViewBean.getUrl() + "&token=" + UserSession.getToken(this);
                }else {
                    url = webViewBean.getUrl() + "?token=" + UserSession.getToken(this);
                }
            }
        }else {
            url = webViewBean.getUrl();
        }
        Map<String,String> extParam = webViewBean.getExtParam();
        if (extParam != null){
            String params = "";
            // Each extra parameter is appended as "&key=value" without URL encoding. For example
            // {k: v} turns "page?a=1" into "page?a=1&k=v".
            for (Map.Entry<String,String> entry : extParam.entrySet()){
                params = params + "&"+entry.getKey()+"="+entry.getValue();
            }
            url += params;
        }
        // The initial visibility follows the bean; the page can change it later through w0003 and
        // w0004.
        safeBackView = (TextView)findViewById(R.id.tv_safe_back);
        safeBackView.setOnClickListener(this);
        if (webViewBean.isShowSafeBack()){
            safeBackView.setVisibility(View.VISIBLE);
        }else {
            safeBackView.setVisibility(View.GONE);
        }
        containerLayout = (RelativeLayout) findViewById(R.id.ll_web_container);

        if (!TextUtils.isEmpty(webViewBean.getTitle())) {
            setTitle(webViewBean.getTitle());
        }
        if (!TextUtils.isEmpty(webViewBean.getBackText())) {
            setBackBtnText(webViewBean.getBackText());
        }
        initWebView(url);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to the web view only once it exists.
        if(webView != null) {
            webView.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // tv_safe_back closes the page. button1 saves the last long-pressed image and then
        // dismisses the popup, and button2 only dismisses it.
        switch (view.getId()){
            case R.id.tv_safe_back:
                finish();
                break;
            case R.id.button1:
                saveImage(imageUrl);
                if (savePopup != null) {
                    savePopup.dismiss();
                }
                break;
            case R.id.button2:
                if (savePopup != null) {
                    savePopup.dismiss();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // The view is detached from its children and destroyed. webViewBean is cleared only when a
        // view was created.
        if (webView != null){
            webView.removeAllViews();
            webView.destroy();
            webView = null;
            webViewBean = null;
        }
    }

    @Override
    protected void readSuccess(String content, String url) {
        super.readSuccess(content, url);
        // Only join-chat replies are handled, and only event "0000" counts as success. data is
        // re-serialised and parsed as JoinChatBean. Status 0 adds first_enter, and the chat always
        // opens as conversation type 0 with the saved groupId and chatTitle.
        if (ApiUrls.JOIN_CHAT_GROUP.equals(url)){
            WBaseBean base = JSONHelper.getObject(content, WBaseBean.class);
            if (base != null && "0000".equals(base.getEvent())){
                JoinChatBean bean = JSON.parseObject(JSON.toJSONString(base.getData()), JoinChatBean.class);
                if (bean != null){
                    Intent intent = new Intent(LHBaseWebViewActivity.this, ChatActivity.class);
                    intent.putExtra("userId", groupId);
                    intent.putExtra("conversationType", 0);
                    intent.putExtra("title", chatTitle);

                    if( bean.getStatus()==0){
                        intent.putExtra("first_enter",true);
                    }

                    startActivity(intent);
                }

            }
        }
    }

    public void setUploadTypes(String fileTypes){
        // Has no effect before initWebView has created the view.
        if (webView != null){
            webView.setUploadableFileTypes(fileTypes);
        }
    }
    private void saveImage(final String imgUrl){

        // The task runs on a new thread, so both result callbacks post their toast to the UI
        // thread; onFileSaved does nothing.
        ImageSaveTask task = new ImageSaveTask(getApplicationContext(), imgUrl, new ImageSaveTask.ImageSaveCallback() {
            @Override
            public void onSaveSucceeded(Bitmap bitmap) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showToast(mContext,getString(R.string.save_succeed));
                    }
                });
            }

            @Override
            public void onSaveFailed() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showToast(mContext,getString(R.string.save_fail));
                    }
                });
            }

            @Override
            public void onFileSaved(File file) {

            }
        });
        new Thread(task).start();
    }

    /**
     * These WebViewListener callbacks are empty, so downloads, page errors and external page
     * requests get no handling in this class.
     */
    @Override
    public void onDownloadRequested(String url, String userAgent, String contentDisposition, long contentLength, String mimeType, String fileName) {

    }

    @Override
    public void onPageError(int errorCode, String description, String failingUrl) {

    }

    @Override
    public void onPageFinished(String url) {

    }

    @Override
    public void onPageStarted(String url, Bitmap favicon) {

    }

    @Override
    public void onExternalPageRequest(String url) {

    }
}
