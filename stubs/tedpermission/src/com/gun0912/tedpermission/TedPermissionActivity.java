// Stand-in for TedPermission 1.x (com.gun0912.tedpermission.TedPermissionActivity): a transparent activity that asks
// the platform for the permissions and tells the waiting listener which ones are still denied.
package com.gun0912.tedpermission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;

public class TedPermissionActivity extends Activity {
    static final String EXTRA_PERMISSIONS = "permissions";
    static PermissionListener listener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            // Asks the platform at once. TedPermission first shows its rationale dialog when a
            // rationale message is set.
            ActivityCompat.requestPermissions(this, getIntent().getStringArrayExtra(EXTRA_PERMISSIONS), 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        ArrayList<String> denied = new ArrayList<>();
        for (String permission : getIntent().getStringArrayExtra(EXTRA_PERMISSIONS)) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        PermissionListener answer = listener;
        listener = null;
        finish();
        overridePendingTransition(0, 0);
        if (answer == null) return;
        // No denied-message dialog or settings shortcut is offered before the listener hears the
        // result, unlike TedPermission.
        if (denied.isEmpty()) {
            answer.onPermissionGranted();
        } else {
            answer.onPermissionDenied(denied);
        }
    }
}
