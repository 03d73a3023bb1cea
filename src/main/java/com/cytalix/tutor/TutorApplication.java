package com.cytalix.tutor;

import com.tencent.tinker.loader.app.TinkerApplication;
import com.tencent.tinker.loader.shareutil.ShareConstants;

/**
 * The Application the manifest names. Tinker's loader creates CytaLixApplication, the app's real start code,
 * as this Application's delegate and hands it every lifecycle call.
 */
public class TutorApplication extends TinkerApplication
{
    public TutorApplication()
    {
        super(ShareConstants.TINKER_ENABLE_ALL, "com.cytalix.tutor.CytaLixApplication",
                "com.tencent.tinker.loader.TinkerLoader", false);
    }
}
