/*
 * Wraps the TakePhoto library behind one helper configured by a nested Builder. build() turns the
 * crop and compression flags into CropOptions and CompressConfig, then the constructor binds a
 * TakePhotoImpl to either the activity or the fragment through a TakePhotoInvocationHandler proxy.
 * The pick methods forward to that proxy using the builder's output Uri, crop options and limit.
 * Results come back through the TakePhoto callbacks and are relayed to the ResultListener. The
 * host screen must forward onActivityResult and onRequestPermissionsResult here, and the
 * permission result relies on the InvokeParam stored earlier by invoke.
 */
package com.cytalix.tutor.component.photo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;

import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoImpl;
import com.jph.takephoto.model.InvokeParam;
import com.jph.takephoto.model.TContextWrap;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.permission.InvokeListener;
import com.jph.takephoto.permission.PermissionManager;
import com.jph.takephoto.permission.TakePhotoInvocationHandler;

public class TakePhotoHelper implements TakePhoto.TakeResultListener, InvokeListener,
        TakePhotoOps {
    /**
     * Both hosts are copied from the builder; permission checks use activity whenever it is
     * non-null, otherwise fragment.
     */
    private Activity activity;
    private Fragment fragment;
    /**
     * Saved by invoke so that onRequestPermissionsResult can hand the pending call back to
     * PermissionManager.
     */
    private InvokeParam invokeParam;
    /**
     * Proxy created by bindActivity or bindFragment; every pick method and onActivityResult
     * dereference it, so it has to be bound before any of them run.
     */
    private TakePhoto takePhoto;
    private Builder builder;
    private ResultListener resultListener;


    /**
     * Binding happens before the compression step because onEnableCompress is called on takePhoto,
     * which is null until bound. If neither setActivity nor setFragment was called, fromActivity
     * stays false and bindFragment receives null.
     */
    public TakePhotoHelper(Builder builder) {
        this.builder = builder;
        this.activity = builder.getActivity();
        this.fragment = builder.getFragment();
        this.resultListener = builder.getResultListener();
        if (builder.fromActivity) {
            bindActivity(builder.getActivity());
        } else {
            bindFragment(builder.getFragment());
        }

        // buildCompressConfig checks the same flag, so the config passed here is non-null; rawFile
        // goes in as the second argument.
        if (builder.isCompressEnabled()) {
            takePhoto.onEnableCompress(builder.getCompressConfig(), builder.isRawFile());
        }
    }

    /**
     * Binds only once: if takePhoto already exists, a later call with another fragment is ignored.
     * This helper is both the TakePhotoImpl's result listener and the handler's InvokeListener.
     */
    public void bindFragment(Fragment fragment) {
        if(takePhoto == null) {
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this)
                    .bind(new TakePhotoImpl(fragment, this));
        }
    }

    /**
     * Same single-bind rule as bindFragment, for an activity host.
     */
    public void bindActivity(Activity activity) {
        if(takePhoto == null) {
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this)
                    .bind(new TakePhotoImpl(activity, this));
        }
    }

    /**
     * InvokeListener hook: checks the permission needed by the invoked method against the
     * activity, or against the fragment when no activity was set, and keeps invokeParam for the
     * later permission result.
     */
    @Override
    public PermissionManager.TPermissionType invoke(final InvokeParam invokeParam) {
        PermissionManager.TPermissionType type = activity != null
                ? PermissionManager.checkPermission(TContextWrap.of(activity), invokeParam.getMethod())
                : PermissionManager.checkPermission(TContextWrap.of(fragment), invokeParam.getMethod());
        this.invokeParam = invokeParam;
        return type;
    }

    /**
     * All three result callbacks relay to the ResultListener and throw NullPointerException when
     * the builder was given none.
     */
    @Override
    public void takeCancel() {
        if (resultListener != null) {
            resultListener.onCancel();
        } else {
            throw new NullPointerException("mChannelResultListener cannot be null!");
        }
    }

    /**
     * The host has to forward its own onActivityResult here so the library can process the
     * returned Intent.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        takePhoto.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Turns the raw grant arrays into a permission type, then lets PermissionManager act on the
     * InvokeParam saved by invoke; when only a fragment is set, its activity supplies the context.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.handlePermissionsResult(activity != null ? activity : fragment.getActivity(), type, invokeParam, this);
    }

    @Override
    public void takeSuccess(TResult result) {
        if (resultListener != null) {
            resultListener.onSuccess(result);
        } else {
            throw new NullPointerException("mChannelResultListener cannot be null!");
        }
    }

    @Override
    public void takeFail(TResult result, String msg) {
        if (resultListener != null) {
            resultListener.onFail(result, msg);
        } else {
            throw new NullPointerException("mChannelResultListener cannot be null!");
        }
    }

    @Override
    public void pickFromDocuments() {
        takePhoto.onPickFromDocuments();
    }

    /**
     * Crop variants pass builder.getCropOptions(), which is null when cropEnabled was false at
     * build time.
     */
    @Override
    public void pickFromDocumentsWithCrop() {
        takePhoto.onPickFromDocumentsWithCrop(builder.getOutputUri(), builder.getCropOptions());
    }

    @Override
    public void pickMultipleWithCrop() {
        takePhoto.onPickMultipleWithCrop(builder.getLimit(), builder.getCropOptions());
    }

    @Override
    public void pickFromGalleryWithCrop() {
        takePhoto.onPickFromGalleryWithCrop(builder.getOutputUri(), builder.getCropOptions());
    }

    /**
     * Capture passes the same builder outputUri as the crop variants.
     */
    @Override
    public void pickFromCapture() {
        takePhoto.onPickFromCapture(builder.getOutputUri());
    }

    /**
     * Reads builder.limit directly, the same value getLimit returns (3 unless setLimit changed
     * it).
     */
    @Override
    public void pickMultiple() {
        takePhoto.onPickMultiple(builder.limit);
    }

    @Override
    public void pickFromGallery() {
        takePhoto.onPickFromGallery();
    }

    @Override
    public void pickFromCaptureWithCrop() {
        takePhoto.onPickFromCaptureWithCrop(builder.getOutputUri(), builder.getCropOptions());
    }

    /**
     * Null until the permission check in invoke(invokeParam) has run.
     */
    public InvokeParam getInvokeParam() {
        return invokeParam;
    }

    /**
     * Setters may be called in any order before build(), which derives cropOptions and
     * compressConfig from the flags and overwrites any value given to setCropOptions or
     * setCompressConfig.
     */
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
        private int cropWidth = 800;
        private int cropHeight = 800;

        // compress config, default enable and use custom auto calculated spec
        private boolean compressEnabled = true;
        /**
         * 100 * 1024 = 102400, handed to CompressConfig.setMaxSize.
         */
        private int compressMaxSize = 100 * 1024;
        private int compressMaxPixel = 800;

        /**
         * The upper bound used by pickMultipleWithCrop and pickMultiple.
         */
        private int limit = 3;
        private boolean correctImage = true;
        private boolean rawFile = false;
        /**
         * Passed to CompressConfig as enableReserveRaw.
         */
        private boolean compressOwnSize = true;


        /**
         * Returns null when cropping is disabled. Width and height are swapped into oppositely
         * named locals and swapped back in the setters, so X gets cropWidth and Y gets cropHeight:
         * with width 1200 and height 600, the aspect becomes 1200:600, or the output 1200 by 600
         * when cropAspect is false.
         */
        private CropOptions buildCropOptions(Builder builder) {
            CropOptions cropOptions = null;
            if (builder.cropEnabled) {
                int maxWidth = builder.getCropHeight();
                int maxHeight = builder.getCropWidth();

                CropOptions.Builder ob = new CropOptions.Builder();
                // custom spec
                if (builder.cropAspect) {
                    ob.setAspectX(maxHeight).setAspectY(maxWidth);
                } else {
                    ob.setOutputX(maxHeight).setOutputY(maxWidth);
                }
                ob.setWithOwnCrop(builder.cropOwnApp);
                cropOptions = ob.create();
            }

            return cropOptions;
        }

        /**
         * Returns null when compression is disabled; otherwise combines max size, max pixel and
         * the compressOwnSize flag, which with defaults gives size 102400, pixel 800 and reserve
         * raw true.
         */
        private CompressConfig buildCompressConfig(Builder builder) {
            CompressConfig compressConfig = null;
            if (builder.compressEnabled) {
                int maxSize = builder.getCompressMaxSize();
                int maxPixel = builder.getCompressMaxPixel();
                boolean compressOwnSize = builder.isCompressOwnSize();
                CompressConfig.Builder ob = new CompressConfig.Builder();

                compressConfig = ob.setMaxSize(maxSize).setMaxPixel(maxPixel).enableReserveRaw(compressOwnSize).create();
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
         * setActivity and setFragment each set fromActivity, so the last one called decides which
         * host is bound, while the other field keeps any earlier value.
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

        public Builder setCropOptions(CropOptions cropOptions) {
            this.cropOptions = cropOptions;
            return this;
        }

        public Builder setCompressConfig(CompressConfig compressConfig) {
            this.compressConfig = compressConfig;
            return this;
        }

        public Builder setCropAspect(boolean cropAspect) {
            this.cropAspect = cropAspect;
            return this;
        }

        /**
         * Options are derived from the flags at this moment, so crop and compress setters must run
         * first. The new helper keeps a reference to this builder and reads outputUri, limit and
         * cropOptions at each pick, so later changes to those are still seen.
         */
        public TakePhotoHelper build() {
            this.setCropOptions(buildCropOptions(this));
            this.setCompressConfig(buildCompressConfig(this));

            return new TakePhotoHelper(this);
        }
    }

    /**
     * Receives every outcome relayed by the helper; one must be set, or the first callback throws.
     */
    public interface ResultListener {
        void onSuccess(TResult result);
        void onFail(TResult result, String msg);
        void onCancel();
    }
}
