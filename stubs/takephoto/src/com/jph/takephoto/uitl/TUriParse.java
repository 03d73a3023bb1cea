// Stand-in for TakePhoto 4.0.3: uitl.TUriParse, file Uris for a photo to be taken or cropped.
package com.jph.takephoto.uitl;

import android.content.Context;
import android.net.Uri;

import java.io.File;

public class TUriParse {
    public static Uri getTempUri(Context context) {
        File base = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        File dir = new File(base, "takephoto");
        dir.mkdirs();
        return Uri.fromFile(new File(dir, System.currentTimeMillis() + ".jpg"));
    }
}
