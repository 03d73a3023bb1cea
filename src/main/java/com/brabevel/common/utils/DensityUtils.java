/*
 * Collects stateless helpers for unit conversion, screen and status bar sizes, the version name,
 * hiding the keyboard and keeping a view above it, a density override for the whole screen, and
 * APK downloads through DownloadManager. Several public names are aliases of the same helper.
 */
package com.brabevel.common.utils;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

/**
 * 尺寸、屏幕与系统相关工具
 */
public class DensityUtils {
    /**
     * Width in dp that every screen is adapted to by adaptDensity.
     */
    private static final float DESIGN_WIDTH_DP = 360f;

    /**
     * Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5 +
     * 0.5, which is 28.
     */
    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dip2px(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dpToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    /**
     * Uses the same rounding in reverse: 100 px at density 3 gives 33.33 + 0.5, which is 33.
     */
    public static int px2dp(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Uses scaledDensity so that the user's font scale applies.
     */
    public static int sp2px(Context context, float sp) {
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        // Looks up the system dimen by name and returns 0 when the platform doesn't define it.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Returns the empty string when the package can't be found.
            return "";
        }
    }

    public static void hideKeyboard(Context context, IBinder token) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Does nothing when the token is null or the service is missing.
        if (imm != null && token != null) {
            imm.hideSoftInputFromWindow(token, 0);
        }
    }

    public static void hideSoftInput(Context context, IBinder token) {
        hideKeyboard(context, token);
    }

    /**
     * While the keyboard covers the bottom of root, root scrolls so that target's bottom stays on
     * screen.
     */
    public static void keepViewVisible(final View root, final View target) {
        // The listener runs on every layout pass of root's view tree.
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                root.getWindowVisibleDisplayFrame(rect);
                // More than 100 px hidden below the visible frame counts as an open keyboard, the
                // same rule KeyboardHeightHelper uses.
                if (root.getRootView().getHeight() - rect.bottom > 100) {
                    int[] location = new int[2];
                    target.getLocationInWindow(location);
                    // Adds how far target's bottom lies past the visible bottom: a target at y
                    // 1500 with height 100 and a visible bottom of 1200 scrolls 400 px further.
                    root.scrollTo(0, root.getScrollY() + location[1] + target.getHeight() - rect.bottom);
                } else {
                    root.scrollTo(0, 0);
                }
            }
        });
    }

    /**
     * Scales the activity's density so that the screen is DESIGN_WIDTH_DP wide.
     */
    public static void adaptDensity(Activity activity) {
        // Changes the shared resource metrics in place, so every later read of them sees the new
        // values.
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // A screen 1080 px wide gives density 3, so 360 dp fill the width exactly.
        float density = metrics.widthPixels / DESIGN_WIDTH_DP;
        // Keeps scaledDensity in the same ratio to density, so the user's font scale survives the
        // change.
        metrics.scaledDensity = metrics.scaledDensity * density / metrics.density;
        metrics.density = density;
        // DENSITY_DEFAULT is 160, so a density of 3 gives 480 dpi.
        metrics.densityDpi = (int) (DisplayMetrics.DENSITY_DEFAULT * density);
    }

    /**
     * Enqueues the APK download; DownloadReceiver installs it when it completes.
     */
    public static long downloadApk(Context context, Uri uri, String versionName) {
        DownloadManager.Request request = new DownloadManager.Request(uri);
        // Putting the version in the file name gives each version its own file.
        String name = context.getPackageName() + "_" + versionName + ".apk";
        request.setTitle(name);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, name);
        request.setMimeType("application/vnd.android.package-archive");
        DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // Returns the id that DownloadManager assigns; the completion broadcast carries the same
        // id.
        return dm.enqueue(request);
    }
}
