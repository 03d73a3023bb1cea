/*
 * Reads a whole text asset into one string, line by line through a buffered reader over the app's
 * AssetManager.
 */
package com.cytalix.tutor.utils;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class AssetReader {
    /* 从asset文件夹读取文本文件，返回文件内容的 字符串*/
    public String readAsset(Context context, String filename) {
        StringBuilder stringBuilder = new StringBuilder();
        try {
            AssetManager assetManager = context.getAssets();
            // try-with-resources closes the reader, and with it the asset stream, even when a read
            // throws.
            try (BufferedReader bf = new BufferedReader(new InputStreamReader(
                    assetManager.open(filename)))) {
                String line;
                while ((line = bf.readLine()) != null) {
                    // readLine strips line terminators and nothing is put back between lines, so
                    // an asset holding "a\nb" comes back as "ab".
                    stringBuilder.append(line);
                }
            }
        } catch (IOException e) {
            // A missing asset or read error is only printed; whatever was read so far, possibly
            // nothing, is returned.
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }
}
