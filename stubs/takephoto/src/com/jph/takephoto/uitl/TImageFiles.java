// Stand-in for TakePhoto 4.0.3: uitl.TImageFiles, writes a bitmap to the file a Uri names, as JPEG.
package com.jph.takephoto.uitl;

import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class TImageFiles {
    public static void writeToFile(Bitmap bitmap, Uri imageUri) {
        File file = new File(imageUri.getPath());
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
