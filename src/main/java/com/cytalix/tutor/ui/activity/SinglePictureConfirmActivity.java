/*
 * Previews one picture whose file path arrives in the "path" extra and lets the user confirm it,
 * optionally marked as original size. init wraps the path in a one-item PictureSelectBean list and
 * calls loadPicture, which reads the image bounds, labels the toggle with the file size and hands
 * the path to ImageLoader2 for display. Tapping the toggle flips the original flag and its radio
 * icon; confirming returns the list as pic_list and the flag as isOri with RESULT_OK and closes
 * the screen.
 */
package com.cytalix.tutor.ui.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cytalix.tutor.R;
import com.cytalix.tutor.bean.PictureSelectBean;
import com.brabevel.common.basepage.BaseActivity;
import com.brabevel.common.utils.ImageLoader2;
import com.brabevel.common.widget.LargeImageView.LargeImageView;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SinglePictureConfirmActivity extends BaseActivity {
    private LargeImageView imageView;
    private TextView originalSizeText;
    private TextView confirmButton;
    private String path;
    /**
     * Filled only in init, with the single picture from the path extra.
     */
    private List<PictureSelectBean> picList = new ArrayList<>();
    /**
     * Starts false, so confirming without touching the toggle returns isOri as false.
     */
    private boolean original;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_picture_confirm);
    }

    @Override
    protected void findViews() {
        super.findViews();
        imageView = (LargeImageView) findViewById(R.id.large_img);
        originalSizeText = (TextView) findViewById(R.id.radio_tv);
        confirmButton = (TextView) findViewById(R.id.confirm_btn);
        originalSizeText.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    @Override
    protected void init() {
        super.init();
        path = getIntent().getStringExtra("path");
        PictureSelectBean bean = new PictureSelectBean();
        bean.setPath(path);
        picList.add(bean);
        loadPicture();
    }

    private void loadPicture() {
        // An empty path leaves the screen open with nothing shown, while a path to a missing file
        // closes it.
        if (!path.equals("")) {
            int selw, selh;
            final File file = new File(path);
            if (file.exists()) {
                BitmapFactory.Options opt = new BitmapFactory.Options();
                // With inJustDecodeBounds set, decodeFile fills only outWidth and outHeight
                // without allocating pixels.
                opt.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, opt);
                // The file is given up on only when it is both empty and has no decodable width.
                if (file.length() == 0 && opt.outWidth == 0) {
                    finish();
                    return;
                }
                long origLength = file.length();
                if (origLength == 0) {
                    // Fallback size for the label estimated from the pixel count, e.g. 600x300
                    // gives 60000, shown as 58K.
                    origLength = opt.outWidth * opt.outHeight / 3;
                }
                int width = opt.outWidth;
                int height = opt.outHeight;

                // The longer side is fitted to the display and the other scaled to keep the ratio,
                // e.g. 4000x3000 on a display 1080 wide gives 1080x810; square images take the
                // height branch.
                if (width > height) {
                    selw = getWindowManager().getDefaultDisplay().getWidth();
                    selh = selw * height / width;
                } else {
                    selh = getWindowManager().getDefaultDisplay().getHeight();
                    selw = width * selh / height;
                }
                // The power-of-two sample size doubles while both halves divided by it still
                // exceed the target: for 4000x3000 to 1080x810 the halves 2000 and 1500 pass at 1,
                // then 1000 and 750 fail at 2, so the result is 2.
                int outSampleSize = 1;
                if (height > selh || width > selw) {
                    int halfHeight = height / 2;
                    int halfWidth = width / 2;
                    while ((halfHeight / outSampleSize) > selh
                            && (halfWidth / outSampleSize) > selw) {
                        outSampleSize *= 2;
                    }
                }
                originalSizeText.setText("\u539f\u56fe(" + formatSize(origLength) + ")");
                try {
                    opt.inSampleSize = outSampleSize;
                    opt.inJustDecodeBounds = false;
                    float xSize = (float) selw / (width / outSampleSize);
                    float ySize = (float) selh / (height / outSampleSize);
                    Matrix m = new Matrix();
                    m.postScale(xSize, ySize);   // 长和宽放大缩小的比例
                    // Only the 90 and 180 degree tags rotate the matrix; others, including the
                    // default 1 for a missing tag, leave it unrotated. Reading EXIF can throw
                    // IOException, which shows the load-failure toast and skips displaying the
                    // image.
                    ExifInterface exif = new ExifInterface(path);
                    int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);
                    switch (orientation) {
                        case ExifInterface.ORIENTATION_ROTATE_90:
                            m.postRotate(90);
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_180:
                            m.postRotate(180);
                            break;
                        default:
                            break;
                    }
                    ImageLoader2.loadImage(this, path, imageView);
                } catch (IOException e) {
                    Toast.makeText(this, "\u56fe\u7247\u52a0\u8f7d\u5931\u8d25", Toast.LENGTH_SHORT).show();
                }
            } else {
                finish();
            }
        }
    }

    /**
     * Integer division rounds down: 500 gives 500B, 1536 gives 1K and 3145728 gives 3M.
     */
    private String formatSize(long value) {
        StringBuilder sb = new StringBuilder();
        if (value < 1024) {
            sb.append(value).append("B");
        } else if (value < 1024 * 1024) {
            sb.append(value / 1024).append("K");
        } else {
            sb.append(value / 1024 / 1024).append("M");
        }
        return sb.toString();
    }


    @Override
    protected boolean isShowHeaderBar() {
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm_btn:
                Intent intent = new Intent();
                // The list goes out as a Serializable extra together with the isOri flag, so the
                // caller reads both from the result intent.
                intent.putExtra("pic_list", (Serializable) picList);
                intent.putExtra("isOri", original);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.radio_tv:
                if (original) {
                    // Bounds are set from the drawable's minimum size because setCompoundDrawables
                    // draws nothing for a drawable without bounds.
                    Drawable drawable = ContextCompat.getDrawable(this, R.mipmap.ic_radio_unselect);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    originalSizeText.setCompoundDrawables(drawable, null, null, null);
                    original = false;
                } else {
                    Drawable drawable = ContextCompat.getDrawable(this, R.mipmap.ic_radio_select);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    originalSizeText.setCompoundDrawables(drawable, null, null, null);
                    original = true;
                }
                break;
        }
    }
}
