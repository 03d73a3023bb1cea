/*
 * Hosts a web page in a WebView built at runtime, and lets that page drive the native screen
 * through a JavaScript bridge. onCreate reads the title, URL, back text and two flags from the
 * launch extras. init then sets up the header and passes the URL to loadWebPage, which configures
 * the WebView, its clients and the bridge. Page messages arrive in JsBridge as JSON, are parsed
 * into H5Bean and dispatched by action id. File inputs in the page open an image chooser, and
 * onActivityResult routes its result back to the waiting WebView callback.
 */
package com.cytalix.tutor.ui.activity;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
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
import com.cytalix.tutor.utils.UserSession;
import com.brabevel.common.basepage.BaseActivity;

import java.util.Map;

public class OrganizationActivity extends BaseActivity {

	/**
	 * Registered as "android" in loadWebPage and reached through callNativeFHH. Calls come in on a
	 * WebView thread rather than the main thread, so actions that touch views are posted with
	 * runOnUiThread. An action id that matches no branch is ignored.
	 */
	final class JsBridge {
		@JavascriptInterface
		public void callNativeFHH(String paramString) {
			final H5Bean bean = JSON.parseObject(paramString, H5Bean.class);
			if ("w0001".equals(bean.getActionid())) {
				finish();
			} else if ("w0002".equals(bean.getActionid())) {
				startActivity(new Intent(OrganizationActivity.this, IdentityAuditActivity.class));
				finish();
			} else if ("w0003".equals(bean.getActionid())) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						setBackButtonVisibility(bean);
					}
				});

			} else if ("w0004".equals(bean.getActionid())) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						backTextView.setVisibility(View.GONE);
					}
				});

			} else if ("w0005".equals(bean.getActionid())) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						openUrl(bean);
					}
				});

			} else if ("w0006".equals(bean.getActionid())) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// w0006 starts a native screen only while the page now shown has the same
						// host as this screen's launch URL; otherwise the message is dropped.
						if (webView != null && isTrustedPage(webView.getUrl())) {
							openNativePage(bean);
						}
					}
				});

			}
		}
	}

	/**
	 * Sends page file-input requests to openImageChooser and stores the callback for
	 * onActivityResult to answer. onShowFileChooser fills the array callback, and the
	 * openFileChooser methods fill the single-Uri one.
	 */
	public class MyWebClient extends WebChromeClient {

		@Override
		public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
			OrganizationActivity.this.filePathCallbacks = filePathCallback;
			OrganizationActivity.this.openImageChooser();
			// Returning true takes the request over, so filePathCallbacks must later be answered,
			// with null if nothing is picked.
			return true;
		}

		public void openFileChooser(ValueCallback<Uri> uploadMsg) {
			OrganizationActivity.this.filePathCallback = uploadMsg;
			OrganizationActivity.this.openImageChooser();
		}

		public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
			OrganizationActivity.this.filePathCallback = uploadMsg;
			OrganizationActivity.this.openImageChooser();
		}

		public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType,
		String capture) {
			OrganizationActivity.this.filePathCallback = uploadMsg;
			OrganizationActivity.this.openImageChooser();
		}
	}

	// 以下内容：在webview中写表单中上传图片功能的支持
	private final static int FILE_CHOOSER_REQUEST_CODE = 0x1111;
	//上传文件属性
	private ValueCallback<Uri> filePathCallback;
	//上传文件的数组，用于5.0以上handler webview响应click 事件后的操作
	private ValueCallback<Uri[]> filePathCallbacks;
	private String backText;
	private RelativeLayout webContainer;
	private WebView webView;
	private String title;
	/**
	 * Launch URL from the extras. init may append the token to it. Its host is the reference for
	 * link routing, the w0006 check and token forwarding in openUrl.
	 */
	private String url;
	/**
	 * When "is_token" is true, init appends "&token=" plus the session token, so the URL is
	 * expected to already carry a query string.
	 */
	private boolean needToken;
	private boolean hideTitleBar;
	private TextView backTextView;
	private int pageState;
	private LoginBean.DataBean.UserInfoBean userInfo;
	private ProgressBar progressBar;

	/**
	 * Depends on the fields onCreate reads from the extras and on views in the layout it sets.
	 * With no extras at all, url stays null and loadWebPage closes the screen. hideTitleBar swaps
	 * the header bar for the tv_back view.
	 */
	@Override
	protected void init() {
		super.init();

		backTextView = (TextView) findViewById(R.id.tv_back);
		backTextView.setOnClickListener(this);
		if (hideTitleBar) {
			getHeaderBar().setVisibility(View.GONE);
			backTextView.setVisibility(View.VISIBLE);
		} else {
			getHeaderBar().setVisibility(View.VISIBLE);
			backTextView.setVisibility(View.GONE);
		}

		setTitle(title);
		setBackBtnText(backText);

		webContainer = (RelativeLayout) findViewById(R.id.ll_web_container);

		userInfo = UserSession.getUserInfo(this);

		if (needToken) {
			url += "&token=" + UserSession.getToken(this);
		}

		loadWebPage(url);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void handleFileChooserResult(int requestCode, int resultCode, Intent data) {
		if(requestCode != FILE_CHOOSER_REQUEST_CODE || filePathCallbacks == null) {
			return;
		}
		Uri[] results = null;
		// Check that the response is a good one
		if (resultCode == RESULT_OK) {

			if (data != null) {
				String dataString = data.getDataString();
				ClipData clipData = data.getClipData();

				if (clipData != null) {

					// Checking if the selection is multiple
					// Prepare the results array
					results = new Uri[clipData.getItemCount()];

					for (int i = 0; i < clipData.getItemCount(); i++) {
						ClipData.Item item = clipData.getItemAt(i);
						results[i] = item.getUri();
					}
				}
				// Checked after the clip data, so when both are set the single data string
				// replaces the multi-item array.
				if (dataString != null) {// Checking if the selection is a single item
					// Prepare the results array
					results = new Uri[] {
					Uri.parse(dataString)
					};
				}
			}
		}

		// Send the filePathCallbacks to the WebView
		filePathCallbacks.onReceiveValue(results);
		filePathCallbacks = null;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode != FILE_CHOOSER_REQUEST_CODE || (filePathCallback == null && filePathCallbacks == null)) {
			return;
		}
		Uri result = (data == null || resultCode != RESULT_OK) ? null : data.getData();
		if (filePathCallbacks != null) {
			handleFileChooserResult(requestCode, resultCode, data);
		} else if (filePathCallback != null) {
			filePathCallback.onReceiveValue(result);
			filePathCallback = null;
		}
	}

	/**
	 * An empty or null URL closes the screen instead of loading. Otherwise a WebView is built on
	 * the application context to fill webContainer, and releaseWebView destroys it in onDestroy.
	 */
	private void loadWebPage(String url) {
		if (TextUtils.isEmpty(url)) {
			finish();
		} else {
			webView = new WebView(getApplicationContext());
			webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			webContainer.addView(webView);
			progressBar = (ProgressBar) findViewById(R.id.pb);

			WebSettings webSettings = webView.getSettings();
			webSettings.setDefaultTextEncodingName("utf-8");

			// Clears history, and cache including disk files, before the first load, so the page
			// starts without earlier state.
			webView.clearHistory();
			webView.clearCache(true);

			webView.requestFocusFromTouch();
			webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

			webSettings.setJavaScriptEnabled(true);
			webSettings.setLoadsImagesAutomatically(true);
			webSettings.setDisplayZoomControls(false);
			webSettings.setDatabaseEnabled(true);

			this.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
			webSettings.setGeolocationEnabled(true);

			webView.addJavascriptInterface(new JsBridge(), "android");
			webView.getSettings().setDomStorageEnabled(true);
			webView.setWebChromeClient(new MyWebClient() {

				@Override
				public void onProgressChanged(WebView view, int newProgress) {
					super.onProgressChanged(view, newProgress);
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
					// Any certificate error cancels the load, so a page with an invalid
					// certificate is not shown.
					handler.cancel();
				}

				@Override
				public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
					// Compares against the launch URL's host, not the current page's. A link to
					// another host goes to an external app through ACTION_VIEW and never loads
					// here; if no app handles it, the tap is swallowed. The same host, or a launch
					// URL without a host, gets default handling.
					String pageHost = Uri.parse(OrganizationActivity.this.url).getHost();
					if (pageHost != null && !pageHost.equalsIgnoreCase(request.getUrl().getHost())) {
						try {
							startActivity(new Intent(Intent.ACTION_VIEW, request.getUrl()));
						} catch (ActivityNotFoundException e) {
							// 没有可处理该链接的应用
						}
						return true;
					}
					return super.shouldOverrideUrlLoading(view, request);
				}
			});

			webView.loadUrl(url.toString());
		}
	}

	private void openImageChooser() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("image/*");
		startActivityForResult(Intent.createChooser(intent, "Image Chooser"), FILE_CHOOSER_REQUEST_CODE);
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.tv_back:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			title = bundle.getString("title", "无标题");
			url = bundle.getString("url", "https://www.baidu.com");
			backText = bundle.getString("back_text", "返回");
			needToken = bundle.getBoolean("is_token", false);
			hideTitleBar = bundle.getBoolean("is_hide_bar", false);
		}
		setContentView(R.layout.activity_organization_pager);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		releaseWebView();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * True only when the page URL and the launch URL both have a host and the two hosts match,
	 * ignoring case. A null page URL gives false.
	 */
	private boolean isTrustedPage(String pageUrl) {
		String host = Uri.parse(url).getHost();
		return pageUrl != null && host != null && host.equalsIgnoreCase(Uri.parse(pageUrl).getHost());
	}

	/**
	 * Starts the class named by targetb and passes the pageparam entries as string extras.
	 * paramType "1" puts them straight on the intent. "2" gathers them into one Bundle that is
	 * added after the loop. Any other value starts the screen with no parameters. A null pageparam
	 * starts nothing.
	 */
	private void openNativePage(H5Bean bean) {

		if (bean.getPageparam() != null) {
			Intent intent = new Intent();

			intent.setClassName(mContext, bean.getTargetb());
			Bundle paramBundle = new Bundle();
			for (Map.Entry<String, String> entry : bean.getPageparam().entrySet()) {
				if ("1".equals(bean.getParamType())) {
					intent.putExtra(entry.getKey(), entry.getValue());
				} else if ("2".equals(bean.getParamType())) {// bundle参数
					paramBundle.putString(entry.getKey(), entry.getValue());
				}
			}
			if ("2".equals(bean.getParamType())) {
				intent.putExtras(paramBundle);
			}
			startActivity(intent);
		}
	}

	/**
	 * "0" shows the header bar and hides tv_back, and "1" does the reverse. Any other value leaves
	 * both as they are.
	 */
	private void setBackButtonVisibility(H5Bean bean) {
		if ("0".equals(bean.getBackbutton())) {
			backTextView.setVisibility(View.GONE);
			getHeaderBar().setVisibility(View.VISIBLE);
		} else if ("1".equals(bean.getBackbutton())) {
			backTextView.setVisibility(View.VISIBLE);
			getHeaderBar().setVisibility(View.GONE);
		}
	}

	/**
	 * openurl "1" hands the URL to an external app. Any other value opens a new instance of this
	 * activity using the same extras keys that onCreate reads. The token is forwarded only when
	 * auth is "1" and the target host matches this screen's launch host. The title bar is hidden
	 * when the title is empty.
	 */
	private void openUrl(H5Bean bean) {
		if ("1".equals(bean.getOpenurl())) {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			Uri content_url = Uri.parse(bean.getUrl());
			intent.setData(content_url);
			startActivity(intent);
		} else {// 在新的WebView页面中打开
			Bundle webBundle = new Bundle();

			webBundle.putString("title", bean.getTitle());
			String authHost = bean.getUrl() == null ? null : Uri.parse(bean.getUrl()).getHost();
			if ("1".equals(bean.getAuth()) && authHost != null && authHost.equalsIgnoreCase(Uri.parse(url).getHost())) {// 需要token
				webBundle.putBoolean("is_token", true);
			} else {
				webBundle.putBoolean("is_token", false);
			}
			webBundle.putString("url", bean.getUrl());
			webBundle.putString("back_text", "返回");
			if (TextUtils.isEmpty(bean.getTitle())) {
				webBundle.putBoolean("is_hide_bar", true);
			} else {
				webBundle.putBoolean("is_hide_bar", false);
			}

			Intent webIntent = new Intent(mContext, OrganizationActivity.class);
			webIntent.putExtras(webBundle);
			startActivity(webIntent);
		}
	}

	
	/**
	 * Nulls the field after destroying the WebView, so a second call does nothing and the w0006
	 * check finds no page.
	 */
	public void releaseWebView() {
		if (webView != null) {
			webView.removeAllViews();
			// 销毁WebView
			webView.destroy();
			webView = null;
		}
	}
}
