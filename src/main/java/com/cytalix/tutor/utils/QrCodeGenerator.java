/*
 * Runs QR code work on AsyncTasks and reports results through the QrCodeCallback passed at
 * construction: encoding text into a bitmap, optionally with a logo, saving a bitmap to a Uri, and
 * decoding text from a QR source. Each public method starts a new task on AsyncTask's default
 * executor, which runs them one at a time, and results arrive in onPostExecute on the main thread.
 * A null callback drops every result, and a failed encode then shows no toast either.
 */
package com.cytalix.tutor.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;

import com.brabevel.common.utils.BitmapUtils;
import com.brabevel.common.utils.StringUtils;
import com.brabevel.common.utils.ToastUtils;
import com.jph.takephoto.uitl.TImageFiles;

import cn.bingoogolapple.qrcode.core.BGAQRCodeUtil;
import cn.bingoogolapple.qrcode.zxing.QRCodeDecoder;
import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;

/**
 * <pre>
 *     desc   : 生成二维码的工具类
 * </pre>
 */
public class QrCodeGenerator {

    /**
     * Size in dp; dp2px turns it into pixels at encode time, so 100 gives more pixels on denser
     * screens.
     */
    private static final int DEFAULT_SIZE = 100;
    private QrCodeCallback callback;

    public QrCodeGenerator(QrCodeCallback callback) {
        this.callback = callback;
    }

    /**
     * A null bitmap is ignored and no callback fires.
     */
    public void saveBitmapToUri(Bitmap bitmap, Uri uri) {
        if (bitmap != null) {
            new SaveBitmapTask(bitmap, uri).execute();
        }
    }

    public void generateQrCode(String content) {
        new GenerateQrTask(content).execute();
    }

    /**
     * size is in dp, as with DEFAULT_SIZE.
     */
    public void generateQrCode(String content, int size) {
        new GenerateQrTask(content, size).execute();
    }

    /**
     * logoId is a drawable resource id that is decoded into the logo bitmap on the background
     * thread.
     */
    public void generateQrCodeWithLogo(String content, int logoId, int logoWidth, int size) {
        new GenerateQrTask(content, logoId, logoWidth, size).execute();
    }

    /**
     * Decodes dstText first and falls back to the image at path; size is not used for decoding and
     * is only passed on to onSizedResult.
     */
    public void scanQrCodeFromPath(String path, String dstText, int size) {
        new DecodeQrTask(path, dstText, size).execute();
    }

    /**
     * imagePath stays null and size stays 0 for tasks built here.
     */
    public void scanQrCode(String qrString) {
        new DecodeQrTask(qrString).execute();
    }

    /**
     * Every decode calls both onStringResult and onSizedResult; onBitmapGenerated fires only for a
     * non-null encode result, and onBitmapSaved after each save.
     */
    public interface QrCodeCallback {
        void onBitmapGenerated(Bitmap qrBitmap);

        void onStringResult(String qrString);

        void onSizedResult(String content, int size);

        void onBitmapSaved(String path);
    }

    private class GenerateQrTask extends
            AsyncTask<Void, Void, Bitmap> {

        private String content;
        /**
         * -1 marks "no logo", and in logoWidth "no explicit logo width".
         */
        private int logoResId;
        private int logoWidth;
        private int size;

        public GenerateQrTask(String content) {
            this(content, -1, -1, DEFAULT_SIZE);
        }

        public GenerateQrTask(String content, int size) {
            this(content, -1, -1, size);
        }

        public GenerateQrTask(String content, int logoResId, int size) {
            this(content, logoResId, -1, size);
        }

        public GenerateQrTask(String content, int logoResId, int logoWidth, int size) {
            this.content = content;
            this.logoResId = logoResId;
            this.logoWidth = logoWidth;
            this.size = size;
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            return generateBitmap(params);
        }

        protected Bitmap generateBitmap(Void... params) {
            Bitmap qrBitmap;
            // generateQrCode leaves both at -1 and takes the first branch; generateQrCodeWithLogo
            // sets both and takes the logo branch; a width without a logo is passed as the third
            // argument with no logo bitmap.
            if (logoResId == -1) {
                if (logoWidth == -1) {
                    qrBitmap = QRCodeEncoder.syncEncodeQRCode(
                            content,
                            BGAQRCodeUtil.dp2px(AppContextHelper.getContext(), size)
                    );
                } else {
                    qrBitmap = QRCodeEncoder.syncEncodeQRCode(
                            content,
                            BGAQRCodeUtil.dp2px(AppContextHelper.getContext(), size),
                            logoWidth
                    );
                }
            } else {
                Bitmap logoBitmap = BitmapFactory.decodeResource(
                        AppContextHelper.getContext().getResources(),
                        logoResId
                );
                qrBitmap = QRCodeEncoder.syncEncodeQRCode(
                        content,
                        BGAQRCodeUtil.dp2px(AppContextHelper.getContext(), size),
                        logoWidth,
                        logoBitmap
                );
            }

            return qrBitmap;

        }

        @Override
        protected void onPostExecute(Bitmap qrBitmap) {
            super.onPostExecute(qrBitmap);
            // Without a callback even the failure toast is skipped.
            if (callback != null) {

                if (qrBitmap != null) {
                    callback.onBitmapGenerated(qrBitmap);
                } else {
                    ToastUtils.showToast(AppContextHelper.getContext(), "生成二维码失败");
                }
            }
        }
    }


    private class SaveBitmapTask extends
        AsyncTask<Void, Void, String> {

        private Bitmap bitmap;
        private Uri uri;

        public SaveBitmapTask(Bitmap bitmap, Uri uri) {
            this.bitmap = bitmap;
            this.uri = uri;
        }

        @Override
        protected String doInBackground(Void... params) {
            return saveBitmap(params);
        }

        protected String saveBitmap(Void... params) {
            // Runs on the background thread, so the Bitmap must not be recycled while the task is
            // pending.
            TImageFiles.writeToFile(bitmap, uri);

            // The reported path is uri.getPath(), taken from the Uri itself; for a file Uri that
            // is the file path.
            return uri.getPath();
        }

        @Override
        protected void onPostExecute(String path) {
            // Delegates to notifyResult, which runs the base onPostExecute and then hands the path
            // to the callback.
            notifyResult(path);
        }

        protected void notifyResult(String path) {
            super.onPostExecute(path);
            if (callback != null) {
                callback.onBitmapSaved(path);
            }
        }
    }

    private class DecodeQrTask extends AsyncTask<Void, Void, String> {

        private String content;
        private String imagePath;
        private int size;

        public DecodeQrTask(String content) {
            this.content = content;
        }

        public DecodeQrTask(String path, String dstText, int size) {
            this.content = dstText;
            this.size = size;
            this.imagePath = path;
        }

        @Override
        protected String doInBackground(Void... params) {
            return decodeQrCode(params);
        }

        protected String decodeQrCode(Void... params) {
            // First decodes from content as given; when that gives nothing, the bitmap at
            // imagePath is loaded and decoded instead.
            String result = QRCodeDecoder.syncDecodeQRCode(content);
            // 直接识别失败时，改为从图片路径加载后再识别
            if (!StringUtils.isNotEmpty(result)) {
                result = QRCodeDecoder.syncDecodeQRCode(
                        BitmapUtils.getBitmap(imagePath)
                );
            }

            return result;
        }

        @Override
        protected void onPostExecute(String qrString) {
            notifyResult(qrString);
        }

        protected void notifyResult(String result) {
            if (callback != null) {
                callback.onStringResult(result);
                // Both callbacks get the same result, which can be null or empty when neither
                // attempt decodes.
                callback.onSizedResult(result, size);
            }
        }
    }
}
