// Stand-in for AdvancedLuban (me.shaohui.advancedluban.Luban): compresses a list of image files on a worker thread
// into the app's cache: scaled with BitmapFactory sampling and Bitmap scaling to fit the maximum width and height,
// then written as JPEG with the quality lowered until each file fits the maximum size. The limits apply with the
// custom gear (4); other gears fit the image in 1280 x 1280 with no size limit.
package me.shaohui.advancedluban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class Luban {
    private static final int CUSTOM_GEAR = 4;
    private final Context context;
    private final List<File> files;
    private int gear;
    private int maxSize;   // KB, 0 = none
    private int maxWidth;  // px, 0 = none
    private int maxHeight; // px, 0 = none

    private Luban(Context context, List<File> files) {
        this.context = context;
        this.files = files;
    }

    public static Luban compress(Context context, List<File> files) {
        return new Luban(context, files);
    }

    public Luban putGear(int gear) {
        this.gear = gear;
        return this;
    }

    public Luban setMaxSize(int kb) {
        maxSize = kb;
        return this;
    }

    public Luban setMaxWidth(int px) {
        maxWidth = px;
        return this;
    }

    public Luban setMaxHeight(int px) {
        maxHeight = px;
        return this;
    }

    public void launch(final OnMultiCompressListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        listener.onStart();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final List<File> result = new ArrayList<>();
                    for (File file : files) {
                        result.add(compressOne(file));
                    }
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccess(result);
                        }
                    });
                } catch (final Exception e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(e);
                        }
                    });
                }
            }
        }).start();
    }

    private File compressOne(File file) throws IOException {
        boolean custom = gear == CUSTOM_GEAR;
        // Any gear other than 4, including the default 0, takes the fixed 1280 x 1280 fit with no
        // size limit, unlike AdvancedLuban, where the default is the third gear and the first and
        // third gears use their own sizing rules.
        int maxWidth = custom ? this.maxWidth : 1280;
        int maxHeight = custom ? this.maxHeight : 1280;
        int maxSize = custom ? this.maxSize : 0;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        float scale = 1;
        if (maxWidth > 0 && options.outWidth > maxWidth) {
            scale = maxWidth / (float) options.outWidth;
        }
        if (maxHeight > 0 && options.outHeight * scale > maxHeight) {
            scale = maxHeight / (float) options.outHeight;
        }
        int width = Math.max(1, Math.round(options.outWidth * scale));
        int height = Math.max(1, Math.round(options.outHeight * scale));
        options.inSampleSize = 1;
        while (options.inSampleSize * 2 * scale <= 1) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
        if (bitmap == null) {
            throw new IOException("not an image: " + file);
        }
        if (width < bitmap.getWidth()) {
            bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int quality = 90;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
        while (maxSize > 0 && bytes.size() > maxSize * 1024 && quality > 10) {
            quality -= 10;
            bytes.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
        }
        File dir = new File(context.getCacheDir(), "luban_disk_cache");
        dir.mkdirs();
        File out = File.createTempFile("luban", ".jpg", dir);
        try (OutputStream stream = new FileOutputStream(out)) {
            bytes.writeTo(stream);
        }
        return out;
    }
}
