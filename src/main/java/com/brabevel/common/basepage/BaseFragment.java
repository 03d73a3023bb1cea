/*
 * Gives fragments one way to send POST, GET and multipart requests through OkHttpUtils, and routes
 * every answer through one shared callback into the overridable readSuccess, readError and
 * readAfter hooks. Each send first checks the network and, when offline, reports error "-1" and
 * sends nothing. POST can show a loading dialog that is built lazily, and every answer or error
 * dismisses it. POST answers are also checked for the token-expired event before readSuccess sees
 * them. The context comes from onAttach, so requests need the fragment attached.
 */
package com.brabevel.common.basepage;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.brabevel.common.utils.JSONHelper;
import com.brabevel.common.utils.NetworkUtils;
import com.brabevel.common.utils.PreferenceUtils;
import com.brabevel.common.utils.StringUtils;
import com.brabevel.common.utils.ToastUtils;
import com.brabevel.common.utils.TokenExpiredBean;
import com.brabevel.common.widget.LoadingDialogHelper;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.lzy.okhttputils.model.HttpParams;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The fragment twin of BaseActivity: the same HTTP calls and hooks, the same loading dialog and
 * the same redirect when the server says the token expired (event 6005 or 6006).
 */
public class BaseFragment extends Fragment {
    /**
     * Set in onAttach and used by the dialog, the network check, the toasts and the token-expired
     * redirect.
     */
    protected Context context;
    private LoadingDialogHelper dialogHelper;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * Builds the helper on first use, so a fragment that never shows loading never creates one; it
     * needs context already set.
     */
    private LoadingDialogHelper dialog() {
        if (dialogHelper == null) {
            dialogHelper = new LoadingDialogHelper(context);
        }
        return dialogHelper;
    }

    /**
     * Shows the loading dialog with this text; the end of the next request takes it away.
     */
    protected void setLoadingText(String msg) {
        dialog().showMessage(msg);
    }

    protected void showLoading(String msg) {
        setLoadingText(msg);
    }

    /**
     * Subclasses return true to show the loading dialog on sendHttpPostRequest; GET requests and
     * file uploads never show it.
     */
    protected boolean isShowLoadingDialog() {
        return false;
    }

    /**
     * By default this forwards to the two-argument form, so a subclass may override either one.
     */
    protected void readSuccess(String res, String uri, Map<String, String> param) {
        readSuccess(res, uri);
    }

    protected void readSuccess(String res, String uri) {
    }

    protected void readError(String res, String uri) {
    }

    /**
     * Forwards to the two-argument form in the same way as readSuccess.
     */
    protected void readError(String res, String uri, Map<String, String> param) {
        readError(res, uri);
    }

    /**
     * Called from onAfter, after the success or error hook of every request that was actually
     * sent.
     */
    protected void readAfter() {
    }

    /**
     * The null check covers requests sent before any dialog existed.
     */
    private void dismissLoading() {
        if (dialogHelper != null) {
            dialogHelper.dismissLoading();
        }
    }

    /**
     * Redirects to the login screen (or the binding screen when WeChat data is stored) when the
     * answer says the token expired. Returns true when the answer must not reach readSuccess.
     */
    private boolean handleTokenExpired(String s) {
        // An unparsable answer gives a null bean, and it falls through to readSuccess just like
        // any event other than 6005 or 6006.
        TokenExpiredBean bean = JSONHelper.getObject(s, TokenExpiredBean.class);
        if (bean == null || !("6005".equals(bean.getEvent()) || "6006".equals(bean.getEvent())) || context == null) {
            return false;
        }
        // Empty stored WeChat data sends the user to the login activity; otherwise the binding
        // activity opens with OFFLINE set as well.
        boolean toLogin = StringUtils.isEmpty(PreferenceUtils.getString(context, "USER_WX_INFORMATION"));
        Intent intent = new Intent();
        intent.setClassName(context, toLogin ? "com.cytalix.tutor.ui.activity.LoginActivity" : "com.cytalix.tutor.ui.activity.BindIDActivity");
        intent.putExtra("NEED_RELOGIN", true);
        if (!toLogin) {
            intent.putExtra("OFFLINE", true);
        }
        // NEW_TASK together with CLEAR_TASK starts the target as the root of a fresh task and
        // drops the existing back stack.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Posts the bean on the default EventBus so that subscribers elsewhere learn of the
        // expiry.
        EventBus.getDefault().post(bean);
        ToastUtils.showToast(context, bean.getMessage());
        if (getActivity() != null) {
            getActivity().finish();
        }
        context.startActivity(intent);
        // Only the login path returns true; on the binding path the answer still reaches
        // readSuccess.
        return toLogin;
    }

    /**
     * Returns true after reporting error "-1" and showing a toast, so callers skip the request;
     * the map goes to readError as given, which may be null for GET.
     */
    private boolean offline(String url, Map<String, String> map) {
        if (NetworkUtils.isNetworkAvailable(context)) {
            return false;
        }
        readError("-1", url, map);
        ToastUtils.showToast(context, "当前网络已断开，请先检查您的网络设置");
        dismissLoading();
        return true;
    }

    /**
     * Only POST passes checkToken as true; GET and file answers go straight to readSuccess.
     */
    private StringCallback callback(final String url, final Map<String, String> map, final boolean checkToken) {
        return new StringCallback() {
            @Override
            public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                // Dismissing before the hooks means a hook that shows a new loading dialog keeps
                // it open.
                dismissLoading();
                if (checkToken && handleTokenExpired(s)) {
                    return;
                }
                readSuccess(s, url, map);
            }

            @Override
            public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                super.onError(isFromCache, call, response, e);
                dismissLoading();
                // With an HTTP response the error text is its status code, such as "500"; without
                // one it is the empty string.
                if (response != null) {
                    readError(String.valueOf(response.code()), url, map);
                } else {
                    readError("", url, map);
                }
            }

            @Override
            public void onAfter(boolean isFromCache, @Nullable String s, Call call, @Nullable Response response, @Nullable Exception e) {
                super.onAfter(isFromCache, s, call, response, e);
                readAfter();
            }
        };
    }

    /**
     * Null values become "", so a map {"a": null} sends field a with an empty value.
     */
    private static HttpParams params(Map<String, String> map) {
        HttpParams params = new HttpParams();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            params.put(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
        return params;
    }

    public void sendHttpPostRequest(String url, Map<String, String> map) {
        // A null map becomes an empty one, so params and the hooks always receive a map.
        final Map<String, String> param = map == null ? new HashMap<String, String>() : map;
        if (offline(url, param)) {
            return;
        }
        if (isShowLoadingDialog()) {
            dialog().showLoadingIfActive();
        }
        OkHttpUtils.post(url).params(params(param)).execute(callback(url, param, true));
    }

    /**
     * Callbacks get the bare url, without the query made from the map.
     */
    public void sendHttpGetRequest(String url, Map<String, String> map) {
        // Unlike POST, a null map reaches offline and the hooks as null.
        if (offline(url, map)) {
            return;
        }
        // The query is appended only for a non-empty map; the second argument is true when url
        // already contains a '?'.
        String requestUrl = map == null || map.isEmpty() ? url : url + BaseActivity.encodeParameters(map, url.contains("?"));
        OkHttpUtils.get(requestUrl).execute(callback(url, map, false));
    }

    /**
     * Uploads the file as the multipart field "file" together with the map's fields.
     */
    public void postFile(String url, File file, Map<String, String> map) {
        final Map<String, String> param = map == null ? new HashMap<String, String>() : map;
        if (offline(url, param)) {
            return;
        }
        // The file is sent as a multipart part next to the map's fields; these answers skip the
        // token check and show no loading dialog.
        OkHttpUtils.post(url).params(params(param)).params("file", file).execute(callback(url, param, false));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels a dialog left open by a request still running when the fragment is destroyed.
        if (dialogHelper != null) {
            dialogHelper.cancelLoading();
        }
    }
}
