package com.cytalix.tutor.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

/**
 * Downloads an image and saves it as a JPEG in the "cytalix" folder of external storage, where
 * the gallery finds it. Run it on a worker thread; the callback is called on that thread.
 */
public class ImageSaveTask implements Runnable {
    private final Context context;
    private final String url;
    private final ImageSaveCallback callback;

    public ImageSaveTask(Context context, String url, ImageSaveCallback callback) {
        this.context = context;
        this.url = url;
        this.callback = callback;
    }

    @Override
    public void run() {
        Bitmap bitmap = BitmapFactory.decodeFile(BitmapUtils2.getCachedImagePath(url));
        File file = new File(new File(Environment.getExternalStorageDirectory(), "cytalix"),
                System.currentTimeMillis() + ".jpg");
        if (bitmap == null || !BitmapUtils2.saveBitmap(bitmap, file, Bitmap.CompressFormat.JPEG)) {
            callback.onSaveFailed();
            return;
        }
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        callback.onFileSaved(file);
        callback.onSaveSucceeded(bitmap);
    }

    public interface ImageSaveCallback {
        void onSaveSucceeded(Bitmap bitmap);

        void onSaveFailed();

        void onFileSaved(File file);
    }
}
