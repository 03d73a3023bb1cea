/*
 * Copies the "liuhai" asset tree into the app cache directory and unpacks any zip archives found
 * there. It can also save a frame from the middle of a video as a JPEG in the internal cache. init
 * must run first, because it sets the static cacheRoot and targetDir paths that copyAssetsDir and
 * unzipPendingArchives build on. Copying runs before unzipping, so archives shipped in assets are
 * extracted in the same call.
 */
package com.cytalix.tutor.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import com.aliyun.common.logger.Logger;
import com.aliyun.common.utils.StorageUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 资源缓存类
 *
 */

public class AssetCacheHelper {
    /**
     * Name of the assets folder and also of its copy under cacheRoot.
     */
    public static final String SUB_DIR = "liuhai";
    /**
     * Cache directory path ending with a separator; it is null until init runs.
     */
    public static String cacheRoot;
    public static String targetDir;

    /**
     * Reads the duration metadata in milliseconds, takes the frame nearest the midpoint and saves
     * it as a JPEG at a path named by the current time, then returns that path. For a 10000 ms
     * video, the frame is requested at 5000000 µs.
     */
    public static String extractVideoFrame(Context context, String path) {
        MediaMetadataRetriever media = new MediaMetadataRetriever();
        media.setDataSource(path);

        String duration = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        long durationMs = Integer.valueOf(duration).intValue();
        // getFrameAtTime takes microseconds, so the middle of the video is durationMs * 1000 / 2.
        Bitmap bitmap = media.getFrameAtTime(durationMs * 1000 / 2);

        // Paths are named to the second, so two calls within the same second produce the same
        // path.
        String savePath = newImagePath(context);
        BitmapUtils2.saveBitmap(bitmap, savePath, Bitmap.CompressFormat.JPEG);
        return savePath;
    }

    /**
     * Extracts each .zip in cacheRoot + "liuhai" into that same folder. It skips an archive when a
     * sibling directory with the same name minus ".zip" already exists; for ".../liuhai/face.zip"
     * the check is on ".../liuhai/face". A failing archive is logged and the loop moves on to the
     * next one.
     */
    public static void unzipPendingArchives() {
        File folder = new File(cacheRoot + SUB_DIR);
        File[] zips = folder.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return name != null && name.endsWith(".zip");
            }
        });
        for (File zip : zips) {
            int length = zip.getAbsolutePath().length();

            // 去掉 ".zip" 后缀的同名目录不存在时才解压
            File subDir = new File(zip.getAbsolutePath().substring(0, length - 4));
            if (!subDir.exists()) {
                try {
                    unzip(zip.getAbsolutePath(), cacheRoot + SUB_DIR);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 初始化缓存目录，复制assets资源并解压其中的zip包
     *
     * @param context
     */
    public static void init(Context context) {
        // Both paths end with a separator, so later code can append names directly.
        cacheRoot = StorageUtils.getCacheDirectory(context).getAbsolutePath() + File.separator;
        targetDir = cacheRoot + SUB_DIR + File.separator;

        File TARGET_DIR_FILE = new File(targetDir);
        copyAssetsDir(context, SUB_DIR);
        // mkdirs runs after the copy, so targetDir exists whether or not anything was copied.
        TARGET_DIR_FILE.mkdirs();

        unzipPendingArchives();
    }

    /**
     * Copies one asset file to the target path in 1 KB chunks.
     */
    private static void copyAsset(Context context, String fileName, String target) throws IOException {
        FileOutputStream fos = new FileOutputStream(target);
        InputStream is = context.getAssets().open(fileName);
        byte[] buff = new byte[1024];
        int len = is.read(buff);
        while (len > 0) {
            fos.write(buff, 0, len);
            len = is.read(buff);
        }
        fos.flush();
        is.close();
        fos.close();
    }

    /**
     * Writes each entry under outputDirectory, keeping the entry's relative path. Directory
     * entries lose their trailing "/" before mkdirs.
     */
    public static void unzip(String zipFileName, String outputDirectory) throws IOException {
        ZipInputStream in = new ZipInputStream(new FileInputStream(zipFileName));
        ZipEntry z;
        String name = "";
        while ((z = in.getNextEntry()) != null) {
            name = z.getName();
            if (z.isDirectory()) {
                name = name.substring(0, name.length() - 1);
                File f = new File(outputDirectory + File.separator + name);
                f.mkdirs();
            } else {
                File f = new File(outputDirectory + File.separator + name);
                f.createNewFile();
                FileOutputStream out = new FileOutputStream(f);
                byte[] buff = new byte[1024];
                int len;
                // read returns -1 at the end of the current entry, not of the whole archive, so
                // each file gets only its own bytes.
                while ((len = in.read(buff)) != -1) {
                    out.write(buff, 0, len);
                    out.flush();
                }
                out.close();
            }
        }
        in.close();
    }

    private static String newImagePath(Context context) {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String path = context.getCacheDir().toString() + "/" + timeStamp + ".jpg";
        return path;
    }

    /**
     * 递归复制assets中的资源到缓存目录，已存在的文件跳过
     *
     * @see AssetCacheHelper#init(Context)
     * @param context
     * @param dir     资源
     */
    public static void copyAssetsDir(Context context, String dir) {
        // AssetManager.list returns an empty array for a file path, so a non-empty list marks a
        // directory and the else branch copies the path as a single file. A child whose target
        // already exists is skipped entirely, including an existing subdirectory, so nothing
        // inside it is revisited.
        try {
            String[] files = context.getAssets().list(dir);
            if (files.length > 0) {
                //目录
                File targetFile = new File(cacheRoot + dir);
                if (!targetFile.exists()) {
                    targetFile.mkdirs();
                }
                for (String s : files) {
                    File file = new File(cacheRoot + dir + File.separator + s);
                    if (!file.exists()) {
                        // Asset paths always use "/" whatever the platform separator is.
                        copyAssetsDir(context, dir + "/" + s);
                    }
                }
            } else {
                Logger.getDefaultLogger().d("copy...." + cacheRoot + dir);
                FileOutputStream fos = new FileOutputStream(cacheRoot + dir);
                InputStream is = context.getAssets().open(dir);
                byte[] buff = new byte[8192];
                int len = is.read(buff);

                while (len > 0) {
                    fos.write(buff, 0, len);
                    len = is.read(buff);
                }
                fos.flush();
                is.close();
                fos.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
