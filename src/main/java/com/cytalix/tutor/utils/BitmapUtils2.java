/*
 * Image helpers that resolve an image URL to its cached file through Glide, size a bitmap into an
 * ImageView with a matrix, write bitmaps to files, and read image dimensions without decoding
 * pixels. Every saveBitmap overload funnels into the File-and-flag version. That version rejects
 * null or zero-sized bitmaps, then recreates the target file through createFile, which deletes any
 * old file and makes missing parent directories, before compressing into it. String paths that are
 * null or whitespace become a null File, which createFile turns into a false result.
 */
package com.cytalix.tutor.utils;

import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Matrix;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.target.Target;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.ExecutionException;

public class BitmapUtils2 {


    /**
     * 根据imgUrl获取本地已缓存图片的路径
     */
    public static String getCachedImagePath(String iconUrl) {
        // Stays "" when the download is interrupted or fails, so callers get an empty path instead
        // of an exception.
        String path = "";
        FutureTarget<File> future = Glide.with(AppContextHelper.getContext().getApplicationContext())
                .load(iconUrl)
                .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
        try {
            // future.get() blocks the calling thread until Glide has fetched or found the
            // original-size file.
            File cacheFile = future.get();
            path = cacheFile.getAbsolutePath();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return path;
    }

    public static void fitBitmapInView(Bitmap bitmap, ImageView imageView, int maxWidth, int maxHeight) {
        float scaleWidth = (float) maxWidth / bitmap.getWidth();
        float scaleHeight = (float) maxHeight / bitmap.getHeight();
        // The larger ratio makes the image cover the whole box and overflow one side; a 200x100
        // bitmap in a 100x100 box gives ratios 0.5 and 1.0, so the scale is 1.0.
        float scale = scaleWidth > scaleHeight ? scaleWidth : scaleHeight;
        // Centers the scaled image: in that example TranX = (100 - 200 * 1.0) / 2 = -50, cropping
        // 50 px from each side, and TranY = 0.
        float TranX = (maxWidth - bitmap.getWidth() * scale) / 2;
        float TranY = (maxHeight - bitmap.getHeight() * scale) / 2;
        Matrix matrix = new Matrix();
        // The scale type has to be MATRIX, or setImageMatrix has no effect on drawing.
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        // Scaling is posted before translation, so the offsets are applied in already scaled
        // pixels.
        matrix.postScale(scale, scale);
        matrix.postTranslate(TranX, TranY);
        imageView.setImageMatrix(matrix);
        imageView.setImageBitmap(bitmap);
    }

    private static boolean isInvalidBitmap(Bitmap source) {
        return source == null || source.getWidth() == 0 || source.getHeight() == 0;
    }

    public static boolean saveBitmap(Bitmap bitmap, File file, CompressFormat format) {
        return saveBitmap(bitmap, file, format, false);
    }

    public static boolean saveBitmap(Bitmap bitmap, File file, CompressFormat format, boolean needRecycle) {
        boolean result = false;
        if (!isInvalidBitmap(bitmap) && createFile(file)) {
            OutputStream outputStream = null;
            try {
                outputStream = new BufferedOutputStream(new FileOutputStream(file));
                // Quality 100; lossless formats such as PNG ignore the quality value.
                result = bitmap.compress(format, 100, outputStream);
                // Recycling happens only after compress has finished, and only when the caller
                // asked for it; the bitmap cannot be drawn afterwards.
                if (needRecycle && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return result;
    }

    public static boolean saveBitmap(Bitmap bitmap, String dstPath, CompressFormat format) {
        return saveBitmap(bitmap, toFile(dstPath), format, false);
    }

    public static boolean saveBitmap(Bitmap bitmap, String dstPath, CompressFormat format, boolean needRecycle) {
        return saveBitmap(bitmap, toFile(dstPath), format, needRecycle);
    }

    private static boolean createFile(File file) {
        boolean result = false;
        if (file != null) {
            try {
                // An existing file is deleted first; if that delete fails, nothing is created and
                // false is returned.
                if (!file.exists() || file.delete()) {
                    // createNewFile cannot succeed without its parent directory, so the directory
                    // is made first.
                    if (ensureDirectory(file.getParentFile())) {
                        result = file.createNewFile();
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    private static boolean ensureDirectory(File dir) {
        boolean result;
        if (dir == null) {
            return false;
        }
        // A parent path that exists as a regular file cannot hold the new file, so this yields
        // false.
        if (dir.exists()) {
            if (dir.isDirectory()) {
                result = true;
            } else {
                result = false;
            }
        } else {
            // mkdirs also creates every missing ancestor directory.
            result = dir.mkdirs();
        }
        return result;
    }

    public static int[] getImageSize(String path) {
        Options opts = new Options();
        // With inJustDecodeBounds set, only the image header is read: decodeFile returns null and
        // fills outWidth and outHeight.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        int[] res = new int[2];
        res[0] = opts.outWidth;
        res[1] = opts.outHeight;
        opts.inJustDecodeBounds = false;
        return res;
    }

    private static File toFile(String path) {
        // Null, empty or whitespace-only paths map to null, so the save fails without touching the
        // disk.
        return isBlank(path) ? null : new File(path);
    }

    /**
     * True for null, for "", and for strings made only of characters that Character.isWhitespace
     * accepts.
     */
    private static boolean isBlank(String string) {
        if (string != null) {
            final int length = string.length();
            for (int i = 0; i < length; i++) {
                if (!Character.isWhitespace(string.charAt(i))) {
                    return false;
                }
            }
            return true;
        }
        return true;
    }

}
