/*
 * Wraps Glide loading into an ImageView in three core styles: plain, rounded corners after a
 * centre crop, and circle with an optional border. A download-to-file path serves LargeImageView.
 * Each call starts a fresh request from Glide.with(context), so the load follows that context's
 * lifecycle. Most public methods are aliases that forward to one of the core methods with the
 * default placeholder and error drawables.
 */
package com.brabevel.common.utils;

import android.content.Context;
import android.widget.ImageView;

import com.brabevel.common.R;
import com.brabevel.common.utils.transform.CircleBorderTransform;
import com.brabevel.common.widget.LargeImageView.LargeImageView;
import com.brabevel.common.widget.LargeImageView.glide.FileImageViewTarget;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

/**
 * 图片加载（Glide）。model may be a URL or file path, a resource id, a File or a Uri.
 */
public class ImageLoader2 {
    /**
     * The default-style calls show this while loading; ERROR_IMAGE replaces it when loading fails.
     */
    public static final int DEFAULT_IMAGE = R.drawable.common_image_default;
    public static final int ERROR_IMAGE = R.drawable.common_image_error;

    /**
     * load(Object) lets one helper accept any model type that Glide resolves itself.
     */
    private static DrawableTypeRequest<Object> request(Context context, Object model) {
        return Glide.with(context).load(model);
    }

    public static void loadImage(Context context, Object model, ImageView imageView) {
        request(context, model).placeholder(DEFAULT_IMAGE).error(ERROR_IMAGE).into(imageView);
    }

    /**
     * radius is in pixels as given, with no dp conversion.
     */
    public static void loadImage(Context context, Object model, ImageView imageView, int radius) {
        // CenterCrop runs before the rounding, so the corners are cut from the cropped bitmap; the
        // 0 is the margin, so the corners sit on the image edge.
        request(context, model).placeholder(DEFAULT_IMAGE).error(ERROR_IMAGE)
                .bitmapTransform(new CenterCrop(context), new RoundedCornersTransformation(Glide.get(context).getBitmapPool(), radius, 0))
                .into(imageView);
    }

    public static void loadImage(Context context, Object model, ImageView imageView, int placeholder, int error, int fadeMillis) {
        // crossFade fades the image in over fadeMillis milliseconds.
        request(context, model).placeholder(placeholder).error(error).crossFade(fadeMillis).into(imageView);
    }

    /**
     * Circle crop with a border of borderDp in borderColor.
     */
    public static void load(Context context, Object model, ImageView imageView, int placeholder, int error, int borderDp, int borderColor) {
        // borderDp and borderColor are passed unchanged to CircleBorderTransform.
        request(context, model).placeholder(placeholder).error(error)
                .bitmapTransform(new CircleBorderTransform(context, borderDp, borderColor)).into(imageView);
    }

    public static void loadCircle(Context context, Object model, ImageView imageView) {
        // Circle crop with the default drawables and CircleBorderTransform's one-argument
        // constructor.
        request(context, model).placeholder(DEFAULT_IMAGE).error(ERROR_IMAGE)
                .bitmapTransform(new CircleBorderTransform(context)).into(imageView);
    }

    /**
     * Downloads the image to a file and hands it to the view, which decodes it for its own size.
     */
    public static void display(Context context, String url, LargeImageView view) {
        // downloadOnly keeps the original file and skips decoding it into a drawable, so no
        // placeholder or error drawable applies here.
        request(context, url).downloadOnly(new FileImageViewTarget(view));
    }

    /**
     * Forwards to the rounded loadImage, with the path as the model.
     */
    public static void display(Context context, String path, ImageView imageView, int radius) {
        loadImage(context, path, imageView, radius);
    }

    /**
     * Same as loadImage with three arguments; loadLocalImage, loadResource, loadImageRes and
     * loadUrl below behave the same way, because Glide resolves the model type itself.
     */
    public static void load(Context context, Object model, ImageView imageView) {
        loadImage(context, model, imageView);
    }

    public static void loadLocalImage(Context context, Object model, ImageView imageView) {
        loadImage(context, model, imageView);
    }

    public static void loadResource(Context context, Object model, ImageView imageView) {
        loadImage(context, model, imageView);
    }

    public static void loadImageRes(Context context, Object model, ImageView imageView) {
        loadImage(context, model, imageView);
    }

    public static void loadUrl(Context context, Object model, ImageView imageView) {
        loadImage(context, model, imageView);
    }

    /**
     * loadRoundImage, loadRounded and loadRoundedResource all forward to the rounded loadImage.
     */
    public static void loadRoundImage(Context context, Object model, ImageView imageView, int radius) {
        loadImage(context, model, imageView, radius);
    }

    public static void loadRounded(Context context, Object model, ImageView imageView, int radius) {
        loadImage(context, model, imageView, radius);
    }

    public static void loadRoundedResource(Context context, Object model, ImageView imageView, int radius) {
        loadImage(context, model, imageView, radius);
    }

    /**
     * Alias of display for LargeImageView.
     */
    public static void displayImage(Context context, String url, LargeImageView view) {
        display(context, url, view);
    }

    /**
     * loadAvatar, loadCircleImage, loadHeadImage and loadPortrait all forward to loadCircle.
     */
    public static void loadAvatar(Context context, Object model, ImageView imageView) {
        loadCircle(context, model, imageView);
    }

    public static void loadCircleImage(Context context, Object model, ImageView imageView) {
        loadCircle(context, model, imageView);
    }

    public static void loadHeadImage(Context context, Object model, ImageView imageView) {
        loadCircle(context, model, imageView);
    }

    public static void loadPortrait(Context context, Object model, ImageView imageView) {
        loadCircle(context, model, imageView);
    }
}
