/*
 * Supplies a region decoder and the width and height of one image.
 */
package com.brabevel.common.widget.LargeImageView.source;

import android.graphics.BitmapRegionDecoder;

import java.io.IOException;

public interface ImageSource {
    BitmapRegionDecoder newDecoder() throws IOException;
    int[] getSize();
}
