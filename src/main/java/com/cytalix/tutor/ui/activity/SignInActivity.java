/*
 * Scans a QR code to check the user in to an activity, posting the activity id and a position to
 * the SIGN_IN endpoint. onCreate sets the layout and starts LocationHelper, whose callback stores
 * the latest coordinates; init registers this screen as the scanner delegate and asks for camera
 * permission, while onStart and onStop start and stop the camera. The first scan takes the text
 * after the last '=' as the activity id and sends it, and readSuccess shows a toast and closes the
 * screen for every reply. The flashlight icon toggles the torch and swaps its image.
 */
package com.cytalix.tutor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.cytalix.tutor.R;
import com.cytalix.tutor.bean.BaseBean;
import com.cytalix.tutor.bean.LocationInfoBean;
import com.cytalix.tutor.component.location.LocationHelper;
import com.cytalix.tutor.utils.CommonMap;
import com.cytalix.tutor.utils.ApiUrls;
import com.cytalix.tutor.utils.UserSession;
import com.brabevel.common.basepage.BaseActivity;
import com.brabevel.common.utils.JSONHelper;
import com.brabevel.common.utils.StringUtils;
import com.brabevel.common.utils.ToastUtils;

import java.util.ArrayList;

public class SignInActivity extends BaseActivity implements
        QRCodeView.Delegate,
        PermissionListener,
        LocationHelper.LocationCallback {

    private static final String TAG = SignInActivity.class.getSimpleName();
    private static final String[] CAMERA_PERMISSIONS = {"android.permission.CAMERA"};

    /**
     * Set on the first scan result and never reset, so later results are ignored for the life of
     * this screen.
     */
    private ZXingView zxingView;
    private ImageView flashlightView;
    private boolean flashOn = false;
    private boolean scanned = false;

    private LocationHelper locationHelper;
    /**
     * Written only by onLocationFound; 0 is the unset value that signIn checks for each axis
     * separately, so with latitude 31.2 and longitude 0 it would send 31.2 with the profile's
     * longitude.
     */
    private double latitude;
    private double longitude;

    @Override
    protected void init() {
        super.init();
        setTitle("\u626b\u4e00\u626b\u7b7e\u5230");
        // Relies on findViews having already set zxingView.
        zxingView.setDelegate(this);
        // Only denial has an effect here, since onPermissionGranted is empty and the camera is
        // started in onStart either way.
        new TedPermission(this)
                .setPermissionListener(this)
                .setPermissions(CAMERA_PERMISSIONS)
                .check();
    }

    @Override
    protected void findViews() {
        zxingView = (ZXingView) findViewById(R.id.zxingview);
        flashlightView = (ImageView) findViewById(R.id.iv_flashlight);
        flashlightView.setOnClickListener(this);
    }

    @Override
    public void onPermissionGranted() {
    }

    @Override
    public void onPermissionDenied(ArrayList<String> deniedPermissions) {
        for (String permission : deniedPermissions) {
            // Any denied permission whose name contains CAMERA triggers the warning, built from
            // the head and foot string resources around the feature name.
            if (permission.indexOf("CAMERA") != -1) {
                ToastUtils.show(this,
                        getString(R.string.permission_denied_warn_head)
                                + " '\u6444\u50cf\u5934\u529f\u80fd' "
                                + getString(R.string.permission_denied_warn_foot));
            }
        }
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        if (!scanned) {
            scanned = true;
            Log.i(TAG, "result:" + result);
            vibrate();
            // Only codes whose text contains common.cytalix.com are accepted. Anything else shows
            // a toast and closes the screen.
            if (result == null || !result.contains("common.cytalix.com")) {
                ToastUtils.show(mContext, "\u4e0d\u652f\u6301\u8be5\u7c7b\u578b\u7684\u4e8c\u7ef4\u7801");
                finish();
                return;
            }
            // Keeps everything after the last '=', e.g. "a=b&id=42" gives "42"; with no '='
            // lastIndexOf returns -1, so the whole text is used.
            String activityId = result.substring(
                    result.lastIndexOf("=") + 1, result.length());
            // 签到
            signIn(activityId);
            // The scan line restarts after the request is sent, but scanned stays true so further
            // codes are still ignored.
            zxingView.startSpot();
        }
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        Log.e(TAG, "\u6253\u5f00\u76f8\u673a\u51fa\u9519");
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The camera runs only between onStart and onStop, so leaving the screen releases it and
        // coming back restarts scanning.
        zxingView.startCamera();
        zxingView.showScanRect();
        zxingView.startSpot();
    }

    /**
     * 签到，优先使用定位结果，未定位时使用用户资料中的经纬度
     */
    private void signIn(String activityId) {
        setLoadingText("\u6b63\u5728\u7b7e\u5230...");
        CommonMap params = new CommonMap(mContext);
        params.put("activityId", activityId);
        if (latitude == 0) {
            params.put("latitude", UserSession.getUserInfo(mContext).getLat() + "");
        } else {
            params.put("latitude", String.valueOf(latitude));
        }
        if (longitude == 0) {
            params.put("longitude", UserSession.getUserInfo(mContext).getLng() + "");
        } else {
            params.put("longitude", String.valueOf(longitude));
        }
        sendHttpPostRequest(ApiUrls.SIGN_IN, params);
    }

    @Override
    protected void onStop() {
        zxingView.stopCamera();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        zxingView.onDestroy();
        // Pairs with the start call in onCreate, which created locationHelper.
        locationHelper.release();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void vibrate() {
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // A 200 ms vibration gives feedback that a code was read.
        vibrator.vibrate(200);
    }

    // ── 定位 ──────────────────────────────────────────────────────────────────

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);

        locationHelper = new LocationHelper(this);
        // Location starts as the screen opens so that a fix may already be stored when signIn
        // builds its parameters.
        locationHelper.start();
    }

    @Override
    public void onLocationFound(LocationInfoBean location) {
        latitude = location.getLatitude();
        longitude = location.getLongitude();
    }

    @Override
    public void onLocationFailed() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_flashlight:
                // flashOn mirrors the torch state and chooses the icon; scanning is restarted
                // after each toggle.
                if (!flashOn) {
                    zxingView.openFlashlight();
                    flashOn = true;
                    flashlightView.setImageResource(R.mipmap.ic_flashlight);
                } else {
                    zxingView.closeFlashlight();
                    flashOn = false;
                    flashlightView.setImageResource(R.mipmap.ic_flashlight_close);
                }
                zxingView.startSpot();
                break;
            default:
                break;
        }
    }

    @Override
    protected void readError(String response, String api) {
        super.readError(response, api);
    }

    @Override
    protected void readSuccess(String response, String api) {
        super.readSuccess(response, api);
        // Every reply closes the screen: an empty or unparseable reply shows a generic failure
        // toast, and any parsed reply shows the server message, whether or not its event is
        // "0000".
        if (StringUtils.isEmpty(response)) {
            ToastUtils.show(mContext, "\u7b7e\u5230\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5");
            finish();
            return;
        }
        BaseBean bean = JSONHelper.getObject(response, BaseBean.class);
        if (null == bean) {
            ToastUtils.show(mContext, "\u7b7e\u5230\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5");
            finish();
            return;
        }
        if (!"0000".equals(bean.getEvent())) {
            ToastUtils.show(mContext, bean.getMessage());
            finish();
            return;
        }
        ToastUtils.show(mContext, bean.getMessage());
        finish();
    }
}
