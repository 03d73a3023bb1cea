package com.cytalix.tutor.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * Share thumbnails: WeChat refuses a thumbnail larger than 32 KB.
 */
public class BitmapUtils {

    /**
     * Scales the bitmap down until its PNG encoding (the form WeChatShare sends) is at most maxKb
     * kilobytes. A bitmap already small enough comes back unchanged.
     */
    public static Bitmap compress(Bitmap bitmap, double maxKb) {
        double kb = pngKb(bitmap);
        while (kb > maxKb && (bitmap.getWidth() > 1 || bitmap.getHeight() > 1)) {
            double scale = Math.min(Math.sqrt(maxKb / kb), 0.9);
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
                    Math.max(1, (int) (bitmap.getHeight() * scale)), true);
            kb = pngKb(bitmap);
        }
        return bitmap;
    }

    private static double pngKb(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.size() / 1024.0;
    }
}
