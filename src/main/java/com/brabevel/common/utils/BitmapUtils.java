/*
 * Compresses bitmaps down to a JPEG size limit and decodes image files; createThumbnail and
 * scaleBitmap are aliases of compressBitmap.
 */
package com.brabevel.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

public class BitmapUtils {

    /**
     * Shrinks the bitmap until its JPEG form fits in maxKb kilobytes (WeChat thumbnails take 32).
     * Quality steps down from 90 to minQuality (0 means 10), then the size halves.
     */
    public static Bitmap compressBitmap(Bitmap src, int maxKb, int minQuality) {
        if (src == null) {
            return null;
        }
        int floor = minQuality > 0 ? minQuality : 10;
        Bitmap bitmap = src;
        while (true) {
            // With the default floor this tries qualities 90, 70, 50, 30 and 10; a floor of 40
            // stops after 50.
            for (int quality = 90; quality >= floor; quality -= 20) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
                // The one-pixel test ends the loop once halving can shrink no further, and then
                // returns the last attempt even if it is over the limit.
                if (out.size() <= maxKb * 1024 || bitmap.getWidth() <= 1 || bitmap.getHeight() <= 1) {
                    byte[] bytes = out.toByteArray();
                    return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                }
            }
            // Halves the size, for example 800x600 to 400x300, and retries from quality 90; max(1,
            // …) stops a one-pixel side from becoming 0.
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() / 2),
                    Math.max(1, bitmap.getHeight() / 2), true);
        }
    }

    public static Bitmap createThumbnail(Bitmap src, int maxKb, int minQuality) {
        return compressBitmap(src, maxKb, minQuality);
    }

    public static Bitmap scaleBitmap(Bitmap src, int maxKb, int minQuality) {
        return compressBitmap(src, maxKb, minQuality);
    }

    /**
     * Decodes at full size; returns null when the file can't be decoded.
     */
    public static Bitmap getBitmap(String path) {
        return BitmapFactory.decodeFile(path);
    }
}
