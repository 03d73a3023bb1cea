/*
 * Image source over an InputStream that nothing here closes. getSize decodes only the header, then
 * rewinds the stream with mark and reset so that newDecoder can read from the start. On first use
 * getSize may swap the field for a buffered wrapper, and newDecoder reads from that wrapper
 * afterwards.
 */
package com.brabevel.common.widget.LargeImageView.source;

import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

public class StreamImageSource implements ImageSource {
    /**
     * The stream is held as given, or wrapped so it can be reread; nothing in this class closes it.
     */
    private InputStream stream;

    public StreamImageSource(InputStream stream) {
        this.stream = stream;
    }

    @Override
    public BitmapRegionDecoder newDecoder() throws IOException {
        return BitmapRegionDecoder.newInstance(stream, false);
    }

    @Override
    public int[] getSize() {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        // The field is replaced, not a local copy, so later reads in newDecoder go through the
        // same buffer that holds the mark.
        if (!stream.markSupported()) {
            stream = new BufferedInputStream(stream);
        }
        // The read limit is the largest int, so reset stays valid however many bytes decodeStream
        // consumes.
        stream.mark(Integer.MAX_VALUE);
        BitmapFactory.decodeStream(stream, new Rect(), opts);
        try {
            // Rewinds to the marked start, then re-marks with a zero limit so the buffer no longer
            // has to keep everything read from here on.
            stream.reset();
            stream.mark(0);
        } catch (IOException ignored) {
        }
        // If reset failed, the stream stays wherever decoding left it, and the sizes are still
        // returned.
        int[] size = new int[2];
        size[0] = opts.outWidth;
        size[1] = opts.outHeight;
        return size;
    }
}
