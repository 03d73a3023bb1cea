/*
 * Sends a report about a failed license check to a remote endpoint as a JSON POST. A lazily
 * created singleton reads the package name, signing info and Android ID once, and exceptionReport
 * joins them with the caller's license and error text and a timestamp in seconds.
 */
package com.aliyun.common.license;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.aliyun.common.utils.ManifestUtils;
import com.aliyun.common.utils.SignatureUtils;
import com.aliyun.jasonparse.JSONSupportImpl;
import com.aliyun.qupaiokhttp.HttpRequest;
import com.aliyun.qupaiokhttp.RequestParams;

import java.util.HashMap;
import java.util.Map;

public class LicenseExceptionReport {

    public static final String REPORT_API = "/api/license";
    public static final String LICENSE_API = "https://report-api.example";

    /**
     * Created once by getInstance, so the first caller's context fixes every cached value.
     */
    private static LicenseExceptionReport instance;
    private JSONSupportImpl jsonSupport = new JSONSupportImpl();

    private String packageName;
    private String signature;
    private String versionName;
    private String uuid;
    private TelephonyManager telephonyManager;

    private LicenseExceptionReport(Context context) {
        packageName = context.getApplicationContext().getPackageName();
        signature = SignatureUtils.getSingInfo(context.getApplicationContext()).toString();
        versionName = ManifestUtils.getVersionName(context.getApplicationContext());
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        uuid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * The outer check skips the lock once the instance exists. The inner check stops two threads
     * that both passed the first check from building two instances.
     */
    public static LicenseExceptionReport getInstance(Context context) {
        if (instance == null) {
            synchronized (LicenseExceptionReport.class) {
                if (instance == null) {
                    instance = new LicenseExceptionReport(context);
                }
            }
        }
        return instance;
    }

    public void exceptionReport(String license, String errorMsg) {
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("type", 1);
        parameters.put("uuid", uuid);
        parameters.put("packageName", packageName);
        parameters.put("signature", signature);
        parameters.put("license", license);
        parameters.put("feature", errorMsg);
        // Dividing by 1000 turns milliseconds into whole Unix seconds, so 1700000000123 becomes
        // 1700000000.
        parameters.put("time", System.currentTimeMillis() / 1000);

        RequestParams params = new RequestParams();
        params.addHeader("Content-type", "application/json");
        // If serialization throws, the stack trace is printed and the request is still posted
        // without a body set.
        try {
            params.setRequestBodyString(jsonSupport.writeValue(parameters));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The host constant and the path are joined into the full report URL.
        HttpRequest.post(LICENSE_API + REPORT_API, params, new HttpCallBack() {
            @Override
            public void onResponse(int i, String s) {

            }

            @Override
            public void onFailure(Throwable throwable) {

            }
        });
    }
}
