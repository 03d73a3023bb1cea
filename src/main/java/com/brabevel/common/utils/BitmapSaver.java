/*
 * Saves bitmaps as PNG files and deletes the contents of folders recursively.
 */
package com.brabevel.common.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapSaver {

    /**
     * Writes the bitmap as a PNG file dir/name; returns the file, or null when writing fails.
     */
    public static File saveBitmap(Bitmap bitmap, String dir, String name) {
        File folder = new File(dir);
        // The result of mkdirs is not checked; a folder that can't be made shows up as a
        // FileOutputStream failure, and the method then returns null.
        folder.mkdirs();
        File file = new File(folder, name);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file;
        } catch (IOException e) {
            return null;
        } finally {
            // Closing in finally releases the stream on both success and failure; errors from
            // close are ignored.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Deletes everything inside dir, keeping dir itself.
     */
    public static void deleteDir(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            // Recursing first is needed because File.delete removes only empty directories.
            if (f.isDirectory()) {
                deleteDir(f);
            }
            f.delete();
        }
    }
}
