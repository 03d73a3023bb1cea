// Stand-in for TakePhoto 4.0.3: app.TakePhotoImpl. Picks with ACTION_PICK / ACTION_GET_CONTENT, captures with
// ACTION_IMAGE_CAPTURE into the given file, crops with the system crop screen (skipped when none is installed),
// compresses with BitmapFactory sampling and JPEG quality to the CompressConfig limits, and hands the TResult to
// the TakeResultListener from onActivityResult. As with the library, files reach the camera and crop screens
// through the app's FileProvider, authority "<package>.fileprovider", which the manifest declares.
package com.jph.takephoto.app;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;

import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.TContextWrap;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.uitl.TUriParse;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class TakePhotoImpl implements TakePhoto {
    private static final int RC_PICK = 1001;
    private static final int RC_MULTIPLE = 1002;
    private static final int RC_CAPTURE = 1003;
    private static final int RC_CROP = 1004;

    private final TContextWrap contextWrap;
    private final TakeResultListener listener;
    private CompressConfig compressConfig;
    private CropOptions cropOptions;
    private Uri outPutUri; // where a single image is cropped to
    private Uri captureUri;
    private Uri cropUri;
    private int limit = 1;
    private boolean fromCapture;
    private final ArrayList<Uri> toCrop = new ArrayList<>();
    private final ArrayList<TImage> images = new ArrayList<>();

    public TakePhotoImpl(Activity activity, TakeResultListener listener) {
        this.contextWrap = TContextWrap.of(activity);
        this.listener = listener;
    }

    public TakePhotoImpl(Fragment fragment, TakeResultListener listener) {
        this.contextWrap = TContextWrap.of(fragment);
        this.listener = listener;
    }

    @Override
    public void onPickMultiple(int limit) {
        onPickMultipleWithCrop(limit, null);
    }

    @Override
    public void onPickMultipleWithCrop(int limit, CropOptions options) {
        this.limit = limit;
        // The library opens its own multi-select album, which caps the choice at limit. Here the
        // system picker lets any number be chosen, and onActivityResult keeps only the first
        // limit.
        start(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true),
                RC_MULTIPLE, null, options);
    }

    @Override
    public void onPickFromDocuments() {
        onPickFromDocumentsWithCrop(null, null);
    }

    @Override
    public void onPickFromDocumentsWithCrop(Uri outPutUri, CropOptions options) {
        start(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), RC_PICK, outPutUri, options);
    }

    @Override
    public void onPickFromGallery() {
        onPickFromGalleryWithCrop(null, null);
    }

    @Override
    public void onPickFromGalleryWithCrop(Uri outPutUri, CropOptions options) {
        start(new Intent(Intent.ACTION_PICK).setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*"),
                RC_PICK, outPutUri, options);
    }

    @Override
    public void onPickFromCapture(Uri outPutUri) {
        captureUri = outPutUri;
        start(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, shared(outPutUri)), RC_CAPTURE,
                null, null);
    }

    @Override
    public void onPickFromCaptureWithCrop(Uri outPutUri, CropOptions options) {
        captureUri = TUriParse.getTempUri(contextWrap.getActivity());
        start(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, shared(captureUri)), RC_CAPTURE,
                outPutUri, options);
    }

    @Override
    public void onEnableCompress(CompressConfig config, boolean showCompressDialog) {
        // showCompressDialog is ignored, so no progress dialog appears while compressing. The
        // library shows one when it is true.
        compressConfig = config;
    }

    /** A file Uri as another app may open it. */
    private Uri shared(Uri uri) {
        if (!"file".equals(uri.getScheme())) {
            return uri;
        }
        Activity activity = contextWrap.getActivity();
        return FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", new File(uri.getPath()));
    }

    private void start(Intent intent, int requestCode, Uri outPutUri, CropOptions options) {
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        this.outPutUri = outPutUri;
        this.cropOptions = options;
        if (contextWrap.getFragment() != null) {
            contextWrap.getFragment().startActivityForResult(intent, requestCode);
        } else {
            contextWrap.getActivity().startActivityForResult(intent, requestCode);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode < RC_PICK || requestCode > RC_CROP) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            listener.takeCancel();
            return;
        }
        try {
            if (requestCode == RC_CROP) {
                images.add(TImage.of(toPath(cropUri)));
                next();
                return;
            }
            fromCapture = requestCode == RC_CAPTURE;
            images.clear();
            toCrop.clear();
            ClipData clip = data == null ? null : data.getClipData();
            if (fromCapture) {
                toCrop.add(captureUri);
            } else if (clip != null) {
                for (int i = 0; i < clip.getItemCount() && i < limit; i++) {
                    toCrop.add(clip.getItemAt(i).getUri());
                }
            } else if (data != null && data.getData() != null) {
                toCrop.add(data.getData());
            }
            if (toCrop.isEmpty()) {
                listener.takeCancel();
                return;
            }
            next();
        } catch (IOException e) {
            listener.takeFail(TResult.of(new ArrayList<>(images)), "图片读取失败: " + e.getMessage());
        }
    }

    /** Crops the next picked image, or when all are done compresses them and reports the result. */
    private void next() throws IOException {
        Activity activity = contextWrap.getActivity();
        while (!toCrop.isEmpty()) {
            Uri source = toCrop.remove(0);
            // withOwnCrop is never read, so the system crop screen is asked for even when it is
            // true. The library would open its own crop screen instead.
            if (cropOptions != null) {
                boolean single = toCrop.isEmpty() && images.isEmpty() && outPutUri != null;
                cropUri = single ? outPutUri : TUriParse.getTempUri(activity);
                Intent crop = new Intent("com.android.camera.action.CROP").setDataAndType(shared(source), "image/*")
                        .putExtra("crop", "true").putExtra("scale", true).putExtra("return-data", false)
                        .putExtra(MediaStore.EXTRA_OUTPUT, shared(cropUri));
                if (cropOptions.getAspectX() > 0 && cropOptions.getAspectY() > 0) {
                    crop.putExtra("aspectX", cropOptions.getAspectX()).putExtra("aspectY", cropOptions.getAspectY());
                }
                if (cropOptions.getOutputX() > 0 && cropOptions.getOutputY() > 0) {
                    crop.putExtra("outputX", cropOptions.getOutputX()).putExtra("outputY", cropOptions.getOutputY());
                }
                if (crop.resolveActivity(activity.getPackageManager()) != null) {
                    start(crop, RC_CROP, outPutUri, cropOptions);
                    return;
                }
            }
            images.add(TImage.of(toPath(source)));
        }
        TResult result = TResult.of(new ArrayList<>(images));
        if (compressConfig != null) {
            for (TImage image : result.getImages()) {
                String compressed = compress(image.getOriginalPath());
                if (compressed == null) {
                    listener.takeFail(result, "图片压缩失败");
                    return;
                }
                image.setCompressPath(compressed);
                if (fromCapture && !compressConfig.isEnableReserveRaw()) {
                    new File(image.getOriginalPath()).delete();
                }
            }
        }
        listener.takeSuccess(result);
    }

    private File cacheDir() {
        File dir = new File(contextWrap.getActivity().getCacheDir(), "takephoto_cache");
        dir.mkdirs();
        return dir;
    }

    /** A file Uri gives its path; other Uris are copied into the cache first. */
    private String toPath(Uri uri) throws IOException {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        File file = File.createTempFile("pick", ".jpg", cacheDir());
        try (InputStream in = contextWrap.getActivity().getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                throw new IOException("cannot open " + uri);
            }
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        return file.getPath();
    }

    /** Scales the longest side down to maxPixel, then lowers the JPEG quality until the file fits maxSize. */
    private String compress(String path) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int maxPixel = compressConfig.getMaxPixel();
        int longest = Math.max(options.outWidth, options.outHeight);
        options.inSampleSize = 1;
        while (longest / (options.inSampleSize * 2) >= maxPixel) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        float scale = maxPixel / (float) Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (scale < 1) {
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
                    Math.max(1, (int) (bitmap.getHeight() * scale)), true);
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int quality = 90;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
        while (bytes.size() > compressConfig.getMaxSize() && quality > 10) {
            quality -= 10;
            bytes.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
        }
        File file = File.createTempFile("compress", ".jpg", cacheDir());
        try (OutputStream out = new FileOutputStream(file)) {
            bytes.writeTo(out);
        }
        return file.getPath();
    }
}
