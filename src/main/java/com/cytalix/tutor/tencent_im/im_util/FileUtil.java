package com.cytalix.tutor.tencent_im.im_util;

import android.content.Context;

import com.cytalix.tutor.CytaLixApplication;

import java.io.File;
import java.io.IOException;

/**
 * Files of the chat: new pictures and recordings, and downloaded message files named by their uuid, all in
 * the app's cache folder.
 */
public class FileUtil
{
    public enum FileType
    {
        IMG, VOICE
    }

    /** A new empty file for a picture or a recording, or null when it cannot be made. */
    public static File createFile(FileType type)
    {
        File file = new File(cacheDir(), type + "_" + System.currentTimeMillis() + (type == FileType.IMG ? ".jpg" : ".mp3"));
        try
        {
            return file.createNewFile() || file.exists() ? file : null;
        }
        catch (IOException e)
        {
            return null;
        }
    }

    public static String getCacheFilePath(String fileName)
    {
        return new File(cacheDir(), fileName).getAbsolutePath();
    }

    public static boolean isCacheFileExist(String fileName)
    {
        return new File(cacheDir(), fileName).exists();
    }

    private static File cacheDir()
    {
        Context context = CytaLixApplication.getApplicationContext();
        return context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
    }
}
