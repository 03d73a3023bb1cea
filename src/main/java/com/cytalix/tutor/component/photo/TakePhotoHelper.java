package com.cytalix.tutor.component.photo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;

import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.c;
import com.jph.takephoto.model.e;
import com.jph.takephoto.permission.PermissionManager;

/**
 * Result, cancel and failure callbacks all go to the ResultListener from the Builder, and each of
 * them throws if no listener was set.
 */
public class TakePhotoHelper implements com.jph.takephoto.app.a_2.a_3, com.jph.takephoto.permission.a_2,
        TakePhotoOps {
    private Activity activity;
    private Fragment fragment;
    private com.jph.takephoto.model.a_2 invokeParam;
    private com.jph.takephoto.app.a_2 takePhoto;
    private Builder builder;
    private ResultListener resultListener;


    /**
     * The Builder is kept so that later capture and crop calls read its output Uri, crop options
     * and limit at call time.
     */
    public TakePhotoHelper(Builder builder) {
        this.builder = builder;
        this.activity = builder.getActivity();
        this.fragment = builder.getFragment();
        this.resultListener = builder.getResultListener();
        // fromActivity follows whichever of setActivity or setFragment was called last, so only
        // that host gets bound.
        if (builder.fromActivity) {
            bindActivity(builder.getActivity());
        } else {
            bindFragment(builder.getFragment());
        }

        // getCompressConfig() is the config created by build(). It is null when compression is
        // disabled, and this branch is then skipped.
        if (builder.isCompressEnabled()) {
            takePhoto.a(builder.getCompressConfig(), builder.isRawFile());
        }
    }

    public void bindFragment(Fragment fragment) {
        // Only the first bind has an effect. Later calls keep the existing takePhoto and ignore
        // the new host.
        if(takePhoto == null) {
            takePhoto = (com.jph.takephoto.app.a_2) com.jph.takephoto.permission.b.a(this)
                    .a(new com.jph.takephoto.app.c(fragment, this));
        }
    }

    public void bindActivity(Activity activity) {
        if(takePhoto == null) {
            takePhoto = (com.jph.takephoto.app.a_2) com.jph.takephoto.permission.b.a(this)
                    .a(new com.jph.takephoto.app.c(activity, this));
        }
    }

    @Override
    public PermissionManager.TPermissionType a(final com.jph.takephoto.model.a_2 invokeParam) {
        // The activity is used whenever it is non-null, even if the helper was bound to the
        // fragment.
        PermissionManager.TPermissionType type = activity != null
                ? PermissionManager.a(c.a(activity), invokeParam.b())
                : PermissionManager.a(c.a(fragment), invokeParam.b());
        // Saved so getInvokeParam() can return it after the permission result comes back.
        this.invokeParam = invokeParam;
        return type;
    }

    @Override
    public void a() {
        // If no listener is set, this throws a NullPointerException rather than dropping the
        // event.
        if (resultListener != null) {
            resultListener.onCancel();
        } else {
            throw new NullPointerException("mChannelResultListener cannot be null!");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        takePhoto.a(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionManager.TPermissionType type = PermissionManager.a(requestCode, permissions, grantResults);
        PermissionManager.a(activity, type, null, this);
    }

    @Override
    public void a(e result) {
        if (resultListener != null) {
            resultListener.onSuccess(result);
        } else {
            throw new NullPointerException("mChannelResultListener cannot be null!");
        }
    }

    @Override
    public void a(e result, String msg) {
        if (resultListener != null) {
            resultListener.onFail(result, msg);
        } else {
            throw new NullPointerException("mChannelResultListener cannot be null!");
        }
    }

    @Override
    public void takePhoto() {
        takePhoto.a();
    }

    @Override
    public void takePhotoWithCrop() {
        // The crop options are null unless cropEnabled was set before build().
        takePhoto.a(builder.getOutputUri(), builder.getCropOptions());
    }

    @Override
    public void pickFromGallery() {
        takePhoto.a(builder.getLimit(), builder.getCropOptions());
    }

    @Override
    public void cropPhoto() {
        takePhoto.b(builder.getOutputUri(), builder.getCropOptions());
    }

    @Override
    public void processUri() {
        takePhoto.a(builder.getOutputUri());
    }

    @Override
    public void pickMultiple() {
        // Reads the field directly. This gives the same value as getLimit(), which defaults to 3.
        takePhoto.a(builder.limit);
    }

    @Override
    public void pickMultipleFromGallery() {
        takePhoto.b();
    }

    @Override
    public void cropWithUri() {
        takePhoto.c(builder.getOutputUri(), builder.getCropOptions());
    }

    /**
     * Null until the permission check in a(invokeParam) has run.
     */
    public com.jph.takephoto.model.a_2 getInvokeParam() {
        return invokeParam;
    }

    public static class Builder {
        // is from activity
        private boolean fromActivity;
        private Activity activity;
        private Fragment fragment;

        // crop output uri
        private Uri outputUri;
        private CropOptions cropOptions;
        private CompressConfig compressConfig;
        private ResultListener resultListener;

        // crop options
        private boolean cropEnabled = false;
        private boolean cropOwnApp = false;
        // use custom auto calculated spec
        private boolean cropAspect = true;
        /**
         * The default is 800 x 800, so by default both sizes passed to the crop builder are equal.
         */
        private int cropWidth = 800;
        private int cropHeight = 800;

        // compress config, default enable and use custom auto calculated spec
        private boolean compressEnabled = true;
        /**
         * 100 * 1024 = 102400.
         */
        private int compressMaxSize = 100 * 1024;
        private int compressMaxPixel = 800;

        /**
         * The upper bound used by pickFromGallery and pickMultiple.
         */
        private int limit = 3;
        private boolean correctImage = true;
        private boolean rawFile = false;
        private boolean compressOwnSize = true;


        /**
         * Returns null when cropping is disabled. cropAspect selects which pair of builder calls
         * receives the two sizes.
         */
        private CropOptions buildCropOptions(Builder builder) {
            CropOptions cropOptions = null;
            if (builder.cropEnabled) {
                int maxWidth = builder.getCropHeight();
                int maxHeight = builder.getCropWidth();

                CropOptions.a_2 ob = new CropOptions.a_2();
                // custom spec
                if (!builder.cropAspect) {
                    ob.a(maxHeight).b(maxWidth);
                } else {
                    ob.c(maxHeight).d(maxWidth);
                }
                ob.a(builder.cropOwnApp);
                cropOptions = ob.a();
            }

            return cropOptions;
        }

        /**
         * Returns null when compression is disabled, which skips the compress step in the
         * constructor.
         */
        private CompressConfig buildCompressConfig(Builder builder) {
            CompressConfig compressConfig = null;
            if (builder.compressEnabled) {
                int maxSize = builder.getCompressMaxSize();
                int maxPixel = builder.getCompressMaxPixel();
                boolean compressOwnSize = builder.isCompressOwnSize();
                CompressConfig.a_2 ob = new CompressConfig.a_2();

                compressConfig = ob.b(maxSize).b(maxPixel).c(compressOwnSize).a();
            }

            return compressConfig;
        }

        public boolean isFromActivity() {
            return fromActivity;
        }

        public Activity getActivity() {
            return activity;
        }

        public Fragment getFragment() {
            return fragment;
        }

        public CropOptions getCropOptions() {
            return cropOptions;
        }

        public CompressConfig getCompressConfig() {
            return compressConfig;
        }

        public int getLimit() {
            return limit;
        }

        public boolean isCropEnabled() {
            return cropEnabled;
        }

        public boolean isCompressEnabled() {
            return compressEnabled;
        }

        public boolean isCorrectImage() {
            return correctImage;
        }

        public boolean isRawFile() {
            return rawFile;
        }

        public ResultListener getResultListener() {
            return resultListener;
        }

        public int getCompressMaxSize() {
            return compressMaxSize;
        }

        public int getCompressMaxPixel() {
            return compressMaxPixel;
        }

        public int getCropWidth() {
            return cropWidth;
        }

        public int getCropHeight() {
            return cropHeight;
        }

        public boolean isCompressOwnSize() {
            return compressOwnSize;
        }

        public boolean isCropOwnApp() {
            return cropOwnApp;
        }

        public boolean isCropAspect() {
            return cropAspect;
        }

        public Uri getOutputUri() {
            return outputUri;
        }

        /**
         * Setting the activity makes the helper bind to it. A later setFragment call switches back
         * to the fragment.
         */
        public Builder setActivity(Activity activity) {
            this.activity = activity;
            this.fromActivity = true;
            return this;
        }

        public Builder setFragment(Fragment fragment) {
            this.fragment = fragment;
            this.fromActivity = false;
            return this;
        }

        public Builder setOutputUri(Uri outputUri) {
            this.outputUri = outputUri;
            return this;
        }

        public Builder setResultListener(ResultListener resultListener) {
            this.resultListener = resultListener;
            return this;
        }

        public Builder setCropOwnApp(boolean cropOwnApp) {
            this.cropOwnApp = cropOwnApp;
            return this;
        }

        public Builder setCropHeight(int cropHeight) {
            this.cropHeight = cropHeight;
            return this;
        }

        public Builder setCropWidth(int cropWidth) {
            this.cropWidth = cropWidth;
            return this;
        }

        public Builder setCropEnabled(boolean cropEnabled) {
            this.cropEnabled = cropEnabled;
            return this;
        }

        public Builder setCompressEnabled(boolean compressEnabled) {
            this.compressEnabled = compressEnabled;
            return this;
        }

        public Builder setCompressMaxSize(int compressMaxSize) {
            this.compressMaxSize = compressMaxSize;
            return this;
        }

        public Builder setCompressMaxPixel(int compressMaxPixel) {
            this.compressMaxPixel = compressMaxPixel;
            return this;
        }

        public Builder setCompressOwnSize(boolean compressOwnSize) {
            this.compressOwnSize = compressOwnSize;
            return this;
        }

        public Builder setLimit(int limit) {
            this.limit = limit;
            return this;
        }

        public Builder setCorrectImage(boolean correctImage) {
            this.correctImage = correctImage;
            return this;
        }

        public Builder setRawFile(boolean rawFile) {
            this.rawFile = rawFile;
            return this;
        }

        /**
         * build() overwrites this value with options derived from the crop flags and sizes, so
         * this value does not last.
         */
        public Builder setCropOptions(CropOptions cropOptions) {
            this.cropOptions = cropOptions;
            return this;
        }

        /**
         * build() also replaces this value, using compressEnabled and the compress limits.
         */
        public Builder setCompressConfig(CompressConfig compressConfig) {
            this.compressConfig = compressConfig;
            return this;
        }

        public Builder setCropAspect(boolean cropAspect) {
            this.cropAspect = cropAspect;
            return this;
        }

        /**
         * The crop and compress options must be derived before the helper is constructed, because
         * the constructor applies the compress config immediately.
         */
        public TakePhotoHelper build() {
            this.setCropOptions(buildCropOptions(this));
            this.setCompressConfig(buildCompressConfig(this));

            return new TakePhotoHelper(this);
        }
    }

    public interface ResultListener {
        void onSuccess(e result);
        void onFail(e result, String msg);
        void onCancel();
    }
}
