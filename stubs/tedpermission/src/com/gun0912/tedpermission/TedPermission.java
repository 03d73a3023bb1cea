// Stand-in for TedPermission 1.x (com.gun0912.tedpermission.TedPermission): answers at once when every permission is
// held, else asks the platform through TedPermissionActivity, which answers the listener.
package com.gun0912.tedpermission;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

public class TedPermission {
    private final Context context;
    private PermissionListener listener;
    private String[] permissions = new String[0];

    public TedPermission(Context context) {
        this.context = context;
    }

    public TedPermission setPermissionListener(PermissionListener listener) {
        this.listener = listener;
        return this;
    }

    public TedPermission setPermissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    /**
     * With no permissions set, allGranted stays true and the listener hears granted at once,
     * whereas TedPermission throws when check runs without permissions.
     */
    public void check() {
        boolean allGranted = true;
        for (String permission : permissions) {
            allGranted &= ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
        }
        if (allGranted) {
            listener.onPermissionGranted();
            return;
        }
        TedPermissionActivity.listener = listener;
        context.startActivity(new Intent(context, TedPermissionActivity.class)
                .putExtra(TedPermissionActivity.EXTRA_PERMISSIONS, permissions)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
