/*
 * Shows a web page whose title and URL come from the launching intent's "title" and "url" extras,
 * with JavaScript, DOM storage and zoom controls enabled. Links open inside the same view, and the
 * back key steps back through the page history before it closes the activity.
 */
package com.cytalix.tutor.ui.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.OnClick;

import com.cytalix.tutor.R;
import com.brabevel.common.basepage.BaseActivity;

public class ProblemDetailWebViewActivity extends BaseActivity {

    WebView webView;

    private String pageUrl;
    private String pageTitle;

    @Override
    protected void init() {
        super.init();

    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_webview);
        webView = (WebView) findViewById(R.id.wv_community_bsbx);
        findViewById(R.id.tv_tab_back).setOnClickListener(this);

        webView.getSettings().setDefaultTextEncodingName("utf-8");//设置加载进来的页面文本编码
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadsImagesAutomatically(true);

        webView.getSettings().setBuiltInZoomControls(true);

        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.requestFocusFromTouch();
        // This client replaces the one set just above; loading the URL manually and returning true
        // keeps every followed link in this WebView.
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

        });

        // Handles back while the WebView holds focus, acting only on the key-down event; returning
        // true consumes it so the activity does not also close.
        webView.setOnKeyListener(new View.OnKeyListener() {

            @Override

            public boolean onKey(View v, int keyCode, KeyEvent event) {

                if (event.getAction() == KeyEvent.ACTION_DOWN) {

                    if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {

                        webView.goBack();

                        return true;

                    }

                }

                return false;

            }

        });

        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            // Without extras nothing loads; a missing URL falls back to an empty string, which the
            // check below skips, and a missing title uses a fixed default.
            pageTitle = bundle.getString("title", "空标题");
            pageUrl = bundle.getString("url", "");
            setTitle(pageTitle);
            if (!TextUtils.isEmpty(pageUrl)) {
                webView.loadUrl(pageUrl.toString());
            }
        }
    }


    @Override
    @OnClick(R.id.tv_tab_back)
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_tab_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    //设置回退
    //覆盖Activity类的onKeyDown(int keyCoder,KeyEvent event)方法
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean process = false;
        // The same back handling for key events that reach the activity: go back in the page
        // history while there is one, otherwise defer to the default Activity handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {//表示按返回键 时的操作
            webView.goBack();   //后退

            process = true; //已处理
        } else {
            process = super.onKeyDown(keyCode, event);
        }
        return process;
    }
}
