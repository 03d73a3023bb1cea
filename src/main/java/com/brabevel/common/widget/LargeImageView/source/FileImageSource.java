/*
 * Image source backed by a file path. getSize reads only the image header to report its
 * dimensions, and newDecoder opens a fresh region decoder on the path at each call.
 */
package com.brabevel.common.widget.LargeImageView.source;

import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;

import java.io.File;
import java.io.IOException;

public class FileImageSource implements ImageSource {

    private String path;

    public FileImageSource(File f) {
        this.path = f.getAbsolutePath();
    }

    public FileImageSource(String path) {
        this.path = path;
    }

    @Override
    public BitmapRegionDecoder newDecoder() throws IOException {
        // The false argument asks for a non-shareable decoder.
        return BitmapRegionDecoder.newInstance(path, false);
    }

    @Override
    public int[] getSize() {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // Bounds-only decoding fills outWidth and outHeight without allocating pixels.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        int[] size = new int[2];
        // A file that cannot be decoded leaves -1 in both entries.
        size[0] = opts.outWidth;
        size[1] = opts.outHeight;
        return size;
    }
}
