/*
 * Wraps a WebView so that one WebViewListener hears page starts, ends, errors, downloads and links
 * to other schemes, and so that pages can upload files through the system content picker. The
 * constructor installs the internal clients once, and they read the listener, activity, file type
 * and chrome client only when an event fires, so the setters may be called later. An upload runs
 * in four steps: the page opens a chooser, FileChooserClient keeps its callback and starts the
 * picker, the host forwards the result to onActivityResult, and the page callback then receives
 * the chosen URIs once.
 */
package com.cytalix.tutor.component.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebView with JavaScript and DOM storage on that tells a WebViewListener about page starts, ends, errors,
 * downloads and links that are not http(s) (which it does not open), and lets pages upload files of the
 * setUploadableFileTypes type: the host activity's picker result must be handed to onActivityResult. A client
 * given to setWebChromeClient hears onProgressChanged; the file chooser stays this view's own.
 */
public class LHAdvancedWebView extends WebView {
    /**
     * Only a result carrying this request code reaches the pending page callback, so the host can
     * forward every result it gets.
     */
    private static final int REQUEST_CODE_FILE_PICKER = 51426;
    private Activity activity;
    private WebViewListener listener;
    /**
     * The MIME type of the picker intent. It is read each time a chooser opens, so a change
     * applies to the next upload.
     */
    private String uploadableFileTypes = "*/*";
    /**
     * Non-null from the moment a chooser opens until its result arrives. Each callback is answered
     * once, either with the result or with null when a newer chooser replaces it.
     */
    private ValueCallback<Uri[]> fileCallback;
    /**
     * The caller's client, which only receives onProgressChanged.
     */
    private WebChromeClient chromeClient;

    public interface WebViewListener {
        void onPageStarted(String url, Bitmap favicon);

        void onPageFinished(String url);

        void onPageError(int errorCode, String description, String failingUrl);

        void onDownloadRequested(String url, String userAgent, String contentDisposition, long contentLength,
                                 String mimeType, String fileName);

        void onExternalPageRequest(String url);
    }

    public LHAdvancedWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        // Calling super here installs the chooser client. This class's own override would only
        // store the client, not install it.
        super.setWebChromeClient(new FileChooserClient());
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Before setListener is called, these events are dropped.
                if (listener != null) {
                    listener.onPageStarted(url, favicon);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (listener != null) {
                    listener.onPageFinished(url);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                if (listener != null) {
                    listener.onPageError(errorCode, description, failingUrl);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // http and https links return false, so the WebView loads them itself. For any
                // other scheme, such as "tel:123", the link goes to the listener and the WebView
                // stays on its page.
                if (URLUtil.isNetworkUrl(url)) {
                    return false;
                }
                if (listener != null) {
                    listener.onExternalPageRequest(url);
                }
                return true;
            }
        });
        setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType,
                                        long contentLength) {
                if (listener != null) {
                    // The file name is guessed from the URL, Content-Disposition and MIME type.
                    // contentLength moves ahead of mimeType to match the listener's order.
                    listener.onDownloadRequested(url, userAgent, contentDisposition, contentLength, mimeType,
                            URLUtil.guessFileName(url, contentDisposition, mimeType));
                }
            }
        });
    }

    /**
     * The activity must be set before a page opens a file chooser. Without it, uploads are
     * declined.
     */
    public void setListener(Activity activity, WebViewListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void setUploadableFileTypes(String mimeType) {
        this.uploadableFileTypes = mimeType;
    }

    @Override
    public void setWebChromeClient(WebChromeClient client) {
        // The client is not passed to super, so FileChooserClient stays installed.
        this.chromeClient = client;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes, or a result with no chooser waiting, leave the callback untouched.
        if (requestCode == REQUEST_CODE_FILE_PICKER && fileCallback != null) {
            fileCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
            // The callback is cleared so that a repeated result cannot answer it twice.
            fileCallback = null;
        }
    }

    private class FileChooserClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (chromeClient != null) {
                chromeClient.onProgressChanged(view, newProgress);
            }
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> callback, FileChooserParams params) {
            // Returning false leaves the callback unused and tells the WebView that no chooser was
            // shown.
            if (activity == null) {
                return false;
            }
            if (fileCallback != null) {
                // A chooser that is still waiting is answered with null before it is replaced.
                fileCallback.onReceiveValue(null);
            }
            fileCallback = callback;
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType(uploadableFileTypes);
            // createChooser lets the user pick which app provides the file. A null title leaves
            // the system default.
            activity.startActivityForResult(Intent.createChooser(intent, null), REQUEST_CODE_FILE_PICKER);
            return true;
        }
    }
}
