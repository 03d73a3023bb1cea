package com.cytalix.tutor.utils;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.module.GlideModule;

import java.io.File;

public class AppGlideModule implements GlideModule {
    /**
     * The cast applies before the division, so this is a sixth of the heap limit in bytes. For
     * example, a 192 MB limit gives 201326592 / 6 = 33554432 bytes, or 32 MB.
     */
    int memoryCacheSize = (int) Runtime.getRuntime().maxMemory()/6;
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {



        /*
          图片解码器
          DecodeFormat.PREFER_ARGB_8888 则指定解码方式用 RGBA_8888
          DecodeFormat.PREFER_RGB_565 则指定解码方式用 RGBA_565
          (RGB占两个字节，RGBA占四个字节，所以RGB_565快一点省点内存）
         */
        builder.setDecodeFormat(DecodeFormat.PREFER_RGB_565);

        /**
         * 内存缓存用LruCache方式，大小为最大可用内存的六分之一
         */
        builder.setMemoryCache(new LruResourceCache(memoryCacheSize));

        /**
         * 位图池主要用来为位图的重用
         * 大小取Glide默认内存计算器算出的值乘以2
         */
        int bitmapPoolSize =(int) (2.0 * (new MemorySizeCalculator(context)).getBitmapPoolSize());
        builder.setBitmapPool(new LruBitmapPool(bitmapPoolSize));


        /*
          磁盘缓存放在外部缓存目录下的 glide 目录，大小为400MB
         */
        File externalCacheDir = context.getExternalCacheDir();
        if (externalCacheDir == null) {
            externalCacheDir = context.getCacheDir();
        }

        // 1024 * 1024 * 400 = 419430400 bytes, which still fits in an int. Files go under the
        // "glide" folder of the external cache directory, or of the internal cache directory
        // when external storage is unavailable.
        builder.setDiskCache(new DiskLruCacheFactory(externalCacheDir.getPath(), "glide", 1024 * 1024 * 400));
    }

    @Override
    public void registerComponents(Context context, Glide glide) {

    }
}
