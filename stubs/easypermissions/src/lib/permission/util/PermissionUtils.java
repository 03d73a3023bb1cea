// Stand-in for lib.permission (a renamed copy of EasyPermissions), util.PermissionUtils: asks the platform for
// permissions, first explaining why in a dialog when the platform says a rationale should be shown.
package lib.permission.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.support.v4.app.ActivityCompat;

import java.util.Arrays;

import lib.permission.core.PermissionUtils.PermissionCallbacks;

public class PermissionUtils {
    public static void requestPermissions(final Object host, String rationale, final int requestCode, final String... perms) {
        final Activity activity = (Activity) host;
        boolean showRationale = false;
        for (String perm : perms) {
            showRationale |= ActivityCompat.shouldShowRequestPermissionRationale(activity, perm);
        }
        if (!showRationale) {
            ActivityCompat.requestPermissions(activity, perms, requestCode);
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(rationale)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> ActivityCompat.requestPermissions(activity, perms, requestCode))
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> {
                    if (host instanceof PermissionCallbacks) {
                        ((PermissionCallbacks) host).onPermissionsDenied(requestCode, Arrays.asList(perms));
                    }
                })
                .show();
    }
}
