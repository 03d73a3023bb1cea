/*
 * Keeps Tinker's setup in static fields across three steps. setApplicationLike stores the
 * application, setup builds the default reporters and patch listener from it, and install passes
 * them to TinkerInstaller. The calls must run in that order.
 */
package com.cytalix.tutor.tinker.util;

import com.cytalix.tutor.tinker.service.SampleResultService;
import com.tencent.tinker.lib.listener.DefaultPatchListener;
import com.tencent.tinker.lib.patch.UpgradePatch;
import com.tencent.tinker.lib.reporter.DefaultLoadReporter;
import com.tencent.tinker.lib.reporter.DefaultPatchReporter;
import com.tencent.tinker.lib.tinker.TinkerInstaller;
import com.tencent.tinker.lib.util.UpgradePatchRetry;
import com.tencent.tinker.loader.app.ApplicationLike;

/**
 * Installs Tinker once per process, with SampleResultService receiving the patch results.
 */
public class TinkerHelper
{
    private static ApplicationLike applicationLike;
    private static DefaultLoadReporter loadReporter;
    private static DefaultPatchReporter patchReporter;
    private static DefaultPatchListener patchListener;
    private static boolean installed;

    public static void setApplicationLike(ApplicationLike appLike)
    {
        applicationLike = appLike;
    }

    /** Makes the reporters and the listener that install hands to Tinker. */
    public static void setup()
    {
        loadReporter = new DefaultLoadReporter(applicationLike.getApplication());
        patchReporter = new DefaultPatchReporter(applicationLike.getApplication());
        patchListener = new DefaultPatchListener(applicationLike.getApplication());
    }

    public static void setRetryEnable(boolean enable)
    {
        // Reads applicationLike, so setApplicationLike must run first.
        UpgradePatchRetry.getInstance(applicationLike.getApplication()).setRetryEnable(enable);
    }

    public static void install(ApplicationLike appLike)
    {
        // Later calls return at once; the static flag lasts for the whole process.
        if (installed)
        {
            return;
        }
        // Uses the appLike argument rather than the stored one, and the reporters made by setup.
        TinkerInstaller.install(appLike, loadReporter, patchReporter, patchListener,
                SampleResultService.class, new UpgradePatch());
        installed = true;
    }
}
