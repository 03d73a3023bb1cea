// Stand-in for com.aliyun.common.utils.SignatureUtils (Qupai common SDK): the MD5 (hex) of the app's
// first signing certificate, "" when it has none.
package com.aliyun.common.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;

public class SignatureUtils {
    public static String getSingInfo(Context context) {
        StringBuilder hex = new StringBuilder();
        try {
            Signature[] signatures = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            if (signatures != null && signatures.length > 0) {
                for (byte b : MessageDigest.getInstance("MD5").digest(signatures[0].toByteArray())) {
                    hex.append(String.format("%02x", b));
                }
            }
        } catch (Exception e) {
            hex.setLength(0);
        }
        return hex.toString();
    }
}
