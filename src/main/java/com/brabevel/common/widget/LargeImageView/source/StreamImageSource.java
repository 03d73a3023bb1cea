package com.brabevel.common.widget.LargeImageView.source;

import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;

import java.io.IOException;
import java.io.InputStream;

public class StreamImageSource implements ImageSource {
    /**
     * The stream is held as given; nothing in this class closes it.
     */
    private InputStream stream;

    public StreamImageSource(InputStream stream) {
        this.stream = stream;
    }

    @Override
    public BitmapRegionDecoder newDecoder() throws IOException {
        // Reads from the same stream object that getSize uses.
        return BitmapRegionDecoder.newInstance(stream, false);
    }

    @Override
    public int[] getSize() {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        // The fresh Rect receives the image padding, which is then discarded.
        BitmapFactory.decodeStream(stream, new Rect(), opts);
        int[] size = new int[2];
        // Both dimensions are -1 if the header cannot be decoded.
        size[0] = opts.outWidth;
        size[1] = opts.outHeight;
        return size;
    }
}
