/*
 * Base activity that places a subclass's layout under a shared header bar, manages a loading
 * dialog and sends HTTP calls whose results come back through overridable hooks.
 * setContentView(int) builds the header-plus-content layout, creates the HeadBar and
 * LoadingDialogHelper, records the screen size and then runs init(); the header helpers and dialog
 * handling depend on that having run. The GET, POST, multi-file and single-file request methods
 * check connectivity first and report being offline as readError with "-1". Otherwise they pass
 * response bodies to readSuccess, failures to readError and completion to readAfter. It also hides
 * the soft keyboard when a touch lands outside the focused EditText, locks portrait orientation
 * and forwards permission results to the permission library.
 */
package com.brabevel.common.basepage;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.FileCallback;
import com.lzy.okhttputils.callback.StringCallback;
import com.lzy.okhttputils.model.HttpParams;
import com.lzy.okhttputils.request.PostRequest;
import com.brabevel.common.R;
import com.brabevel.common.utils.DensityUtils;
import com.brabevel.common.utils.JSONHelper;
import com.brabevel.common.utils.NetworkUtils;
import com.brabevel.common.utils.PreferenceUtils;
import com.brabevel.common.utils.StringUtils;
import com.brabevel.common.utils.ToastUtils;
import com.brabevel.common.utils.TokenExpiredBean;
import com.brabevel.common.widget.HeadBar;
import com.brabevel.common.widget.LoadingDialogHelper;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import lib.permission.core.PermissionUtils;

public class BaseActivity extends FragmentActivity implements PermissionUtils.PermissionCallbacks, View.OnClickListener{
    /**
     * Status bar color resource, defaulting to the theme color; a subclass can change it through
     * the setter or by overriding getStatusBarColorId.
     */
    protected int statusBarColorId = R.color.theme_color;
    private int test;
    protected HeadBar titleBar;
    /**
     * Pixel sizes of the default display, filled in by setContentView(int); they stay 0 until
     * then.
     */
    protected int screenWidth;
    protected int screenHight;
    /**
     * Created in setContentView(int), so it is null before that; every use in this class checks
     * for null first.
     */
    protected LoadingDialogHelper loadingDialog;
    /**
     * Assigned to this activity only in setContentView(int); the token-expiry handling in
     * sendHttpPostRequest uses it for preferences, intents and toasts.
     */
    public Context mContext;
    protected int getStatusBarColorId() {
        return statusBarColorId;
    }



    public void setStatusBarColorId(int statusBarColorId) {
        this.statusBarColorId = statusBarColorId;
    }

    /**
     * Builds a query suffix from the map, starting with "&" when the URL already has a query
     * (isGetMethod true) and "?" otherwise, with each value URL-encoded as UTF-8. Example: {k: "a
     * b"} with false builds "?k=a+b&", and the final cut gives "?k=a+b". Pairs follow the map's
     * own iteration order.
     */
    public static String encodeParameters(Map<String, String> param, boolean isGetMethod) {
        StringBuilder sb = new StringBuilder();
        sb.append(isGetMethod ? "&" : "?");
        Set<Map.Entry<String, String>> entrySet = param.entrySet();
        for (Map.Entry<String, String> entry : entrySet) {
            sb.append(entry.getKey()).append('=');

            try {
                sb.append(URLEncoder.encode(entry.getValue().toString(), "utf-8"));
            } catch (Exception e) {
                // If encoding throws, including when the value is null, the value is appended
                // unencoded through String.valueOf, so a null value is written as "null".
                sb.append(String.valueOf(entry.getValue()));
            }

            sb.append('&');
        }

        // Drops the last character, which is the "&" after the last pair; for an empty map it
        // drops the lone "?" or "&" and returns "".
        return sb.substring(0, sb.length() - 1).toString();
    }


    protected void showToast(String msg) {
        ToastUtils.showToast(this, msg);
    }

    protected void showToast(String msg, int yOffSet) {
        ToastUtils.showToast(this, msg, Toast.LENGTH_SHORT, yOffSet);
    }

    protected void showToast(int msgId) {
        ToastUtils.showToast(this, msgId);
    }

    private final int FILE_POST_TYPE = 0;
    /**
     * 上传文件
     *
     * @param url  上传地址
     * @param file 要上传的文件
     */
    public void postFile(String url, File file) {
        // Sends the file as one multipart form part named "file", using the file's own name as the
        // filename. It runs on a new OkHttpClient rather than OkHttpUtils and is tagged with the
        // activity instead of the URL, so deleteRequest(url) does not cancel it.
        if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            MediaType MEDIA_TYPE_fileName = MediaType.parse("application/octet-stream");
            RequestBody fileBody = RequestBody.create(MEDIA_TYPE_fileName, file);

            RequestBody requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("file", file.getName(), fileBody)
                    .build();
            OkHttpClient client = new OkHttpClient();
            Request.Builder requestBuilder = new Request.Builder()
                    .tag(this)
                    .url(url)
                    .post(requestBody);

            // enqueue runs these callbacks on an OkHttp worker thread, not the main thread, so
            // readSuccess and readError are called off the UI thread here.
            client.newCall(requestBuilder.build()).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    readError("上传失败", url);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    // Any response, whatever its HTTP status, dismisses the dialog and has its
                    // body passed to readSuccess; only a failure to read the body goes to
                    // readError.
                    if (loadingDialog != null) {
                        loadingDialog.dismissLoading();
                    }
                    try {
                        String res = response.body().string();
                        readSuccess(res, url);
                    } catch (IOException e) {
                        readError("上传失败", url);
                    }
                }
            });
        } else {
            // Offline: param is null, so the three-argument readError forwards to the two-argument
            // one with res "-1".
            readError("-1", url, null);
            netError();
            // A subclass returning true from setUnCheckNetWork suppresses this toast; netError
            // still runs.
            if (!setUnCheckNetWork()) {
                ToastUtils.showToast(getBaseContext(), "当前网络已断开，请先检查您的网络设置");
            }
            if (loadingDialog != null) {
                loadingDialog.stopAndDismiss();
            }
        }
    }

    /**
     * Event code constant for subclasses; nothing in this class compares against it.
     */
    protected final String EVENT_SUCCESS = "0000";
    /**
     * The three-argument hooks forward to the two-argument ones, so a subclass can override either
     * form; overriding the three-argument form also gives it the request parameters.
     */
    protected void readSuccess(String res, String uri, Map<String, String> param) {
        readSuccess(res, uri);
    }
    protected void readSuccess(String res, String uri) {

    }

    /**
     * Called from each OkHttpUtils request's onAfter, after the success or error callback;
     * postFile and the offline paths never call it.
     */
    protected void readAfter() {

    }
    protected void readError(String res, String uri) {

    }


    protected void readError(String res, String uri, Map<String, String> param) {
        readError(res, uri);
    }


    /**
     * POST with form parameters through OkHttpUtils, tagged with the URL so that
     * deleteRequest(url) cancels it.
     */
    public void sendHttpPostRequest(final String url, Map<String, String> map) {
        if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            if (map == null) {
                map = new HashMap<>();
            }
            HttpParams mHttpParams = new HttpParams();
            for (Map.Entry<String, String> entry : map.entrySet()) {
                // Null values are sent as "", so no null reaches HttpParams.
                mHttpParams.put(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }

            // The dialog appears only when a subclass returns true from isShowLoadingDialog; the
            // default is false.
            if (isShowLoadingDialog() && null != loadingDialog) {
                loadingDialog.showLoadingIfActive();
            }
            // Captures the map, which may be the replacement created above, so the error callback
            // can pass it to readError; the success path calls the two-argument readSuccess
            // without it.
            final Map param = map;
            OkHttpUtils.post(url).tag(url).params(mHttpParams).execute(new StringCallback() {
                @Override
                public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                    // A subclass returning true from isHandHideDialog keeps the dialog up after a
                    // response and must dismiss it itself.
                    if (loadingDialog != null && !isHandHideDialog()) {
                        loadingDialog.stopAndDismiss();
                    }
                    // The body is first parsed as TokenExpiredBean; a null result skips the token
                    // check and goes straight to readSuccess.
                    TokenExpiredBean tokenExpiredBean = JSONHelper.getObject(s, TokenExpiredBean.class);
                    if (null == tokenExpiredBean) {
                    } else if (tokenExpiredBean.getEvent().equals("6005") || tokenExpiredBean.getEvent().equals("6006")) {
                        Intent intent = new Intent();
                        String info = PreferenceUtils.getString(mContext, "USER_WX_INFORMATION");
                        // No stored info: open the login screen and return, so readSuccess is not
                        // called for this response.
                        if (StringUtils.isEmpty(info)) {
                            intent.setClassName(mContext, "com.cytalix.tutor.ui.activity.LoginActivity");
                            intent.putExtra("NEED_RELOGIN", true);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            EventBus.getDefault().post(tokenExpiredBean);
                            ToastUtils.showToast(mContext, tokenExpiredBean.getMessage());
                            //发送事件，关闭所有界面，回到登录界面。
                            if (mContext != null) {
                                finish();
                                startActivity(intent);
                            }
                            return;
                        } else {
                            // Stored info present: open the bind screen with OFFLINE set. No
                            // return follows, so execution continues to readSuccess below after
                            // finish() has been called.
                            intent.setClassName(mContext, "com.cytalix.tutor.ui.activity.BindIDActivity");
                            intent.putExtra("NEED_RELOGIN", true);
                            intent.putExtra("OFFLINE", true);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            EventBus.getDefault().post(tokenExpiredBean);
                            ToastUtils.showToast(mContext, tokenExpiredBean.getMessage());
                            //发送事件，关闭所有界面，回到登录界面。
                            if (mContext != null) {
                                finish();
                                startActivity(intent);
                            }
                        }

                    }
                    readSuccess(s, url);
                }

                @Override
                public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                    super.onError(isFromCache, call, response, e);
                    if (loadingDialog != null) {
                        loadingDialog.stopAndDismiss();
                    }
                    // The parameter map is passed on, with the HTTP status code when there is a response
                    // and "" without one.
                    if (response != null) {
                        readError(String.valueOf(response.code()), url, param);
                    } else {
                        readError("", url, param);
                    }
                }

                @Override
                public void onAfter(boolean isFromCache, @Nullable String result, Call call, @Nullable Response response, @Nullable Exception e) {
                    super.onAfter(isFromCache, result, call, response, e);
                    readAfter();
                }
            });
        } else {
            readError("-1", url, map);
            netError();
            if (!setUnCheckNetWork()) {
                ToastUtils.showToast(getApplicationContext(), "当前网络已断开，请先检查您的网络设置");
            }
            if (loadingDialog != null) {
                loadingDialog.stopAndDismiss();
            }
        }
    }

    /**
     * Default false: the POST response path dismisses the dialog itself.
     */
    protected boolean isHandHideDialog() {
        return false;
    }

    /**
     * Default false: GET and POST requests show no loading dialog unless a subclass overrides
     * this.
     */
    protected boolean isShowLoadingDialog() {
        return false;
    }

    /**
     * Hook run on every offline path, after readError.
     */
    protected void netError() {

    }

    /**
     * Returning true silences the offline toast in all request methods.
     */
    public boolean setUnCheckNetWork() {
        return false;
    }

    /**
     * 移除请求（使用okhttpUitls）
     *
     * @param url
     */
    protected void deleteRequest(String url) {
        // The requests above are tagged with the URL they were sent for; a cancelled one calls
        // back nothing.
        OkHttpUtils.getInstance().cancelTag(url);
    }

    protected void hideKeyboard(IBinder token) {
        // Hides the soft keyboard for the window that owns the token; a null token does nothing.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, 0);
        }
    }

    public boolean isShouldHideInput(View v, MotionEvent event) {
        // True only when v is an EditText and the touch falls outside its bounds, compared in
        // window coordinates. Example: an EditText at (20, 100) sized 200x50 spans x 20..220 and y
        // 100..150; a touch at (20, 120) counts as outside because the comparisons are strict. A
        // null view or a view of another type gives false.
        boolean result = false;
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (!(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom)) {
                // 点击位置不在当前View(EditText)内，表示需要隐藏键盘
                result = true;
            }
        }

        return result;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean result = false;
        // With isAutoHideKeyboard true, an ACTION_DOWN outside the focused EditText hides the
        // keyboard, and the event is still dispatched normally.
        if (isAutoHideKeyboard()) {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                View v = getCurrentFocus();
                if (isShouldHideInput(v, ev)) {

                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                }
                result = super.dispatchTouchEvent(ev);
            } else {
                // For actions other than ACTION_DOWN, this is the window dispatch followed by
                // onTouchEvent, the same steps Activity.dispatchTouchEvent takes for those events.
                result = getWindow().superDispatchTouchEvent(ev) || onTouchEvent(ev);
            }
            return result;
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }

    /**
     * Default true; return false to send every touch straight to the Activity default.
     */
    protected boolean isAutoHideKeyboard() {
        return true;
    }


    protected void findViews() {
    }





    /**
     * Read once, in setContentView(int): false keeps the header out of the layout, although
     * titleBar is still created.
     */
    protected boolean isShowHeaderBar() {
        return true;
    }

    protected void isShowTitleBar(boolean isShow) {
        // Changes visibility only; it has no visible effect when isShowHeaderBar returned false,
        // because the bar was never added to the layout.
        titleBar.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }


    /**
     * 初始化界面
     */
    protected void init() {
        // Runs at the end of setContentView(int), after the layout is attached, so findViews can
        // look views up.
        findViews();

    }

    public void hideBackBtn() {
        // Like the other header helpers below, this dereferences titleBar, which exists only after
        // setContentView(int) has run.
        titleBar.setBackBtnVisibility(false);
    }


    public int getScreenHight() {
        return screenHight;
    }

    public void setScreenHight(int screenHight) {
        this.screenHight = screenHight;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }


    @Override
    public void setContentView(int layoutResID) {
        // Set first, so that mContext is available to everything below and to later request
        // callbacks.
        mContext = this;
        LayoutInflater inflater = (LayoutInflater)
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Density is adapted before inflation, so the inflated views use the adapted metrics.
        DensityUtils.adaptDensity(this);
        // Inflated with a null parent, so layout params on the XML root are not applied; the view
        // gets linearParams below instead.
        View view = inflater.inflate(layoutResID, null);

        // Header params give full width and the bar's own height; WindowManager.LayoutParams
        // serves here as a plain ViewGroup.LayoutParams.
        WindowManager.LayoutParams pram = new WindowManager.LayoutParams();

        pram.width = LinearLayout.LayoutParams.MATCH_PARENT;

        pram.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        LinearLayout layout = new LinearLayout(this);

        layout.setOrientation(LinearLayout.VERTICAL);
        // The bar and the dialog are created even when the header is hidden, so the header helpers
        // and dialog calls have objects to work on; calling this method again replaces both.
        titleBar = new HeadBar(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            titleBar.setTransitionName("head_bar");
        }
        loadingDialog = new LoadingDialogHelper(this);
        if (isShowHeaderBar()) {
            layout.addView(titleBar, pram);
        }
        // Height 0 with weight 1 makes the content fill all the height left below the header.
        LinearLayout.LayoutParams linearParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
        linearParams.weight = 1;
        layout.addView(view, linearParams);
        titleBar.setClickable(true);
        layout.setClickable(true);
        layout.setClickable(true);

        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        display.getMetrics(dm);
        // Pixel sizes are read from the display metrics, not from the adapted resources.
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        setScreenHight(screenHeight);
        setScreenWidth(screenWidth);
        // Calls the View overload, not this method, so there is no recursion; init runs only after
        // the layout is in place.
        setContentView(layout);
        init();
    }


    @Override
    @Subscribe
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks every subclass to portrait unless it requests another orientation later.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }


    protected boolean isShowFullScreen() {
        return false;
    }

    protected void setBarClickListener(View.OnClickListener onClickListener) {
        this.titleBar.setBarClickListener(onClickListener);
    }

    public void setBackBtnListener(View.OnClickListener OnClickListener) {

        if (OnClickListener != null) {
            this.titleBar.setBackBtnListener(OnClickListener);
        }

    }

    public void setBackBtnText(String str) {
        this.titleBar.setBackBtnText(str);
    }

    protected HeadBar getHeaderBar() {
        return titleBar;
    }

    @Override
    protected void onPause() {
        super.onPause();

    }
    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any loading dialog so it does not outlive the activity; EventBus unregisters
        // only when this instance is registered.
        if (loadingDialog != null) {
            loadingDialog.cancelLoading();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

    }


    protected void setTitleImg(@DrawableRes int ImgId) {
        titleBar.setTitleImg(ImgId);
    }

    protected void setTitle(String title) {
        getHeaderBar().setTitle(title);
    }

    protected void setRightBtnDouble(int id, View.OnClickListener clickListener, int id1, View.OnClickListener clickListener1) {
        titleBar.setRightDoubleButton(id, clickListener, id1, clickListener1);
    }

    protected void setRightBtn(int id, View.OnClickListener clickListener) {
        titleBar.setRightButton(id, clickListener);
    }

    protected void setRightBtnBg(int id) {
        titleBar.setRightBtnBg(id);
    }

    protected void setRightLasterBtn(int id, View.OnClickListener clickListener) {
        titleBar.setRightLastButton(id, clickListener);
    }

    public void setRightTV(Context context, Drawable drawable, String text, View.OnClickListener clickListener) {
        titleBar.setRightTextWithIcon(context, drawable, text, clickListener);
    }

    public void setRightTV(Context context, String text, int id, View.OnClickListener clickListener) {
        titleBar.setRightTextWithIconRes(context, id, text, clickListener);
    }

    public void setRightTV(String text, View.OnClickListener clickListener) {
        titleBar.setRightTextAction(text, clickListener);
    }

    public void setRightTVBg(Context context, Drawable drawable) {
        titleBar.setRightTextBackground(context, drawable);
    }

    public void setRightText(String str) {
        titleBar.setRightText(str);
    }

    protected void setRightBtnGone() {
        titleBar.setRightBtnVisibility(View.GONE);
    }

    protected void hideHeadViewBottomLine() {
        titleBar.setBottomLineShow(false);
    }

    /**
     * 设置loading dialog文字
     *
     * @param msg
     */
    protected void setLoadingText(String msg) {
        // Does nothing until setContentView(int) has created the dialog.
        if (loadingDialog != null) {
            loadingDialog.showMessage(msg);
        }
    }

    /**
     * 设置标题颜色
     *
     */
    public void setTitleBarColor(int color) {
        titleBar.setBackgroundColor(color);
    }

    public void setTitleTVColor(int color) {
        titleBar.setTitleColor(color);
    }


    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // On denial, shows the library's rationale dialog with the ask-again message, settings and
        // cancel button labels, and the denied permissions.
        PermissionUtils.showRationaleDialog(this,
                getResources().getString(R.string.pe_rationale_ask_again),
                R.string.pe_setting,
                R.string.pe_cancel,
                null,
                perms);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the results to PermissionUtils with this activity as the callback target, which
        // leads back to onPermissionsGranted or onPermissionsDenied.
        PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * 向服务端发送HttpGet请求
     *
     * @param url：请求地址
     * @param map：参数集合（map）
     */
    public void sendHttpGetRequest(String url, Map<String, String> map) {
        if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            String requestUrl = url;
            if (map != null && !map.isEmpty()) {
                // Example: "/a?x=1" with {k: "v"} contains "?", so the suffix starts with "&" and
                // gives "/a?x=1&k=v"; "/a" becomes "/a?k=v". A null or empty map leaves the URL
                // unchanged.
                boolean isGetMethod = url.indexOf("?") != -1;
                String param = encodeParameters(map, isGetMethod);
                requestUrl = url + param;
            }
            // The tag and the URI passed to the hooks are the URL without parameters, so
            // deleteRequest and readSuccess both see the base URL.
            final String uri = url;
            if (requestUrl != null) {
                // The dialog is shown here before the request starts.
                if (isShowLoadingDialog() && null != loadingDialog) {
                    loadingDialog.showLoadingIfActive();
                }
                OkHttpUtils.get(requestUrl).tag(uri).execute(new StringCallback() {
                    @Override
                    public void onResponse(boolean isFromCache, String result, Request request, @Nullable Response response) {
                        // Unlike the POST path, dismissal here ignores isHandHideDialog;
                        // readSuccess also gets the parameter map.
                        if (loadingDialog != null) {
                            loadingDialog.stopAndDismiss();
                        }
                        readSuccess(result, uri, map);
                    }

                    @Override
                    public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                        super.onError(isFromCache, call, response, e);
                        if (loadingDialog != null) {
                            loadingDialog.stopAndDismiss();
                        }
                        if (response != null) {
                            readError(String.valueOf(response.code()), uri, map);
                        } else {
                            readError("", uri, map);
                        }
                    }

                    @Override
                    public void onAfter(boolean isFromCache, @Nullable String result, Call call, @Nullable Response response, @Nullable Exception e) {
                        super.onAfter(isFromCache, result, call, response, e);
                        readAfter();
                    }
                });
            }
        } else {
            readError("-1", url, map);
            netError();
            if (!setUnCheckNetWork()) {
                ToastUtils.showToast(getBaseContext(), "当前网络已断开，请先检查您的网络设置");
            }
            if (loadingDialog != null) {
                loadingDialog.stopAndDismiss();
            }
        }
    }


    /**
     * 多图批量处理（上传指定集合内所有文件）
     *
     * @param uri：请求URL
     * @param fList：要处理的文件集合
     */
    public void postFiles(final String uri, List<File> fList, final Map<String, String> param) {
        // Every file is added under the same key "files", giving one multipart part per file;
        // fList must be non-null. No loading dialog is shown, but the offline path still stops
        // one. The request is tagged with uri, so deleteRequest cancels it.
        if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            PostRequest request = OkHttpUtils.post(uri).tag(uri);

            for (int i = 0; i < fList.size(); i++) {
                request.params("files", fList.get(i));//多文件处理
            }

            request.execute(new StringCallback() {
                @Override
                public void onResponse(boolean isFromCache, String result, Request request, @Nullable Response response) {
                    readSuccess(result, uri, param);
                }

                @Override
                public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                    super.onError(isFromCache, call, response, e);
                    if (response != null) {
                        readError(String.valueOf(response.code()), uri, param);
                    } else {
                        readError("", uri, param);
                    }
                }

                @Override
                public void onAfter(boolean isFromCache, @Nullable String result, Call call, @Nullable Response response, @Nullable Exception e) {
                    super.onAfter(isFromCache, result, call, response, e);
                    readAfter();
                }

                @Override
                public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                    super.upProgress(currentSize, totalSize, progress, networkSpeed);
                }
            });
        } else {
            readError("-1", uri, param);
            netError();
            if (!setUnCheckNetWork()) {
                ToastUtils.showToast(getBaseContext(), "当前网络已断开，请先检查您的网络设置");
            }
            if (loadingDialog != null) {
                loadingDialog.stopAndDismiss();
            }
        }
    }

    /**
     * 多图批量处理（上传指定集合内所有文件）
     *
     * @param uri：请求URL
     * @param fList：要处理的文件集合
     */
    public void postFiles(final String uri, File[] fList, final Map<String, String> param) {
        // Same flow as the List overload, taking an array; fList must be non-null.
        if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            PostRequest request = OkHttpUtils.post(uri).tag(uri);

            for (int i = 0; i < fList.length; i++) {
                request.params("files", fList[i]);//多文件处理
            }

            request.execute(new StringCallback() {
                @Override
                public void onResponse(boolean isFromCache, String result, Request request, @Nullable Response response) {
                    readSuccess(result, uri, param);
                }

                @Override
                public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                    super.onError(isFromCache, call, response, e);
                    if (response != null) {
                        readError(String.valueOf(response.code()), uri, param);
                    } else {
                        readError("", uri, param);
                    }
                }

                @Override
                public void onAfter(boolean isFromCache, @Nullable String result, Call call, @Nullable Response response, @Nullable Exception e) {
                    super.onAfter(isFromCache, result, call, response, e);
                    readAfter();
                }

                @Override
                public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                    super.upProgress(currentSize, totalSize, progress, networkSpeed);
                }
            });
        } else {
            readError("-1", uri, param);
            netError();
            if (!setUnCheckNetWork()) {
                ToastUtils.showToast(getBaseContext(), "当前网络已断开，请先检查您的网络设置");
            }
            if (loadingDialog != null) {
                loadingDialog.stopAndDismiss();
            }
        }
    }

    /**
     * 文件下载
     *
     * @param url：下载路径
     * @param fileNaem：文件名称
     * @param destFileDir：本地存储路径
     */
    public void downloadFile(final String url, String fileNaem, String destFileDir) {
        // FileCallback saves the body into destFileDir under fileNaem. On success only readAfter
        // runs, through onAfter, because onResponse is empty. The request has no tag, so
        // deleteRequest cannot cancel it. The offline path uses the two-argument readError and
        // leaves the loading dialog alone.
        if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            OkHttpUtils.get(url).execute(new FileCallback(destFileDir, fileNaem) {
                @Override
                public void onResponse(boolean isFromCache, File file, Request request, @Nullable Response response) {

                }

                @Override
                public void onAfter(boolean isFromCache, @Nullable File file, Call call, @Nullable Response response, @Nullable Exception e) {
                    super.onAfter(isFromCache, file, call, response, e);
                    readAfter();
                }

                @Override
                public void downloadProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                    super.downloadProgress(currentSize, totalSize, progress, networkSpeed);
                }
            });
        } else {
            readError("-1", url);
            netError();
            if (!setUnCheckNetWork()) {
                ToastUtils.showToast(getBaseContext(), "当前网络已断开，请先检查您的网络设置");
            }
        }
    }

    /**
     * 延迟200毫秒后弹出键盘
     *
     * @param edt
     */
    protected void showKeyboard(final View edt) {
        // The 200 ms delay is posted on the view itself, so it runs on the UI thread; a null view
        // does nothing.
        if (edt != null) {
            edt.postDelayed(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(edt, 0);
                }
            }, 200);
        }
    }

    protected boolean isShowKeyboard(Context act, View edt) {
        // Detects an open keyboard by hiding it: hideSoftInputFromWindow returns true only when it
        // hid something, and in that case the keyboard is shown again, so it briefly closes and
        // reopens.
        boolean isOpen = false;
        InputMethodManager imm = (InputMethodManager) act
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.hideSoftInputFromWindow(edt.getWindowToken(), 0)) {
            imm.showSoftInput(edt, 0);
            isOpen = true;
        }
        return isOpen;
    }

    protected boolean hasMessageBox() {
        return false;
    }

    /**
     * Keeps the bottom of scroll above the soft keyboard by scrolling main. The listener is never
     * removed and runs on every layout pass of main's tree.
     */
    protected void addLayoutListener(final View main, final View scroll) {

        main.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                main.getWindowVisibleDisplayFrame(rect);
                // Height of the root view below the visible frame; more than 100 pixels (not dp)
                // is taken as the keyboard being up.
                int mainInvisibleHeight = main.getRootView().getHeight() - rect.bottom;
                if (mainInvisibleHeight > 100) {
                    int[] location = new int[2];
                    scroll.getLocationInWindow(location);
                    // Example: a root 1920 high with a visible bottom of 1200 gives 720, so the
                    // keyboard counts as up; scroll at window y 1100 with height 200 ends at 1300,
                    // so main scrolls by 100 to line that end up with 1200. If scroll already ends
                    // above the visible bottom, the value is negative.
                    int srollHeight = (location[1] + scroll.getHeight()) - rect.bottom;
                    main.scrollTo(0, srollHeight);
                } else {
                    // Keyboard down: scroll main back to its origin.
                    main.scrollTo(0, 0);
                }
            }
        });
    }

}
