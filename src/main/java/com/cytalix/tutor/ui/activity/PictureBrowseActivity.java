/*
 * Shows the comma-separated image URLs from the IMGS extra in a full-screen ViewPager, starting at
 * current_index and titling each page as position/total. Tapping an image closes the screen with a
 * fade-out animation. A long press opens a bottom sheet whose save action downloads the image
 * bytes through Glide, draws a logo watermark on them, writes a JPEG to external storage and
 * registers it with the gallery.
 */
package com.cytalix.tutor.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.cytalix.tutor.R;
import com.cytalix.tutor.tinker.util.AppContext;
import com.cytalix.tutor.utils.BitmapWatermarkUtils;
import com.brabevel.common.basepage.BaseActivity;
import com.brabevel.common.utils.DensityUtils;
import com.brabevel.common.utils.ImageLoader2;
import com.brabevel.common.utils.ToastUtils;
import com.brabevel.common.widget.LargeImageView.LargeImageView;
import com.brabevel.common.widget.photoview.ImageViewPager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class PictureBrowseActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    private ImageViewPager pager;
    private PicturePagerAdapter adapter;
    private String[] imageUrls;

    private TextView titleText;

    /**
     * Zero-based page to open first; it falls back to 0 when out of range.
     */
    private int currentIndex = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_browse);
        initViews();
        initData();
    }

    @Override
    protected boolean isShowHeaderBar() {
        return false;
    }

    @Override
    protected boolean isShowFullScreen() {
        return true;
    }

    protected void initViews() {
        titleText = (TextView) findViewById(R.id.title_tv);
        pager = (ImageViewPager) findViewById(R.id.viewpager);
        pager.addOnPageChangeListener(this);
    }

    protected void initData() {
        Intent intent = getIntent();
        String imgs = intent.getStringExtra("IMGS");
        // The URL string is split on commas; for example, "a,b,c" gives three pages.
        imageUrls = imgs.split(",");
        currentIndex = intent.getIntExtra("current_index", 0);

        if (imageUrls == null || imageUrls.length == 0)
            return;
        adapter = new PicturePagerAdapter(imageUrls);
        pager.setAdapter(adapter);
        // An index past the last page resets to the first; for example, current_index 5 with 3
        // images opens page 0.
        currentIndex = currentIndex < adapter.getCount() ? currentIndex : 0;
        pager.setCurrentItem(currentIndex);

        setTitleTVColor(ContextCompat.getColor(this, R.color.white));
        setTitleBarColor(ContextCompat.getColor(this, R.color.black));
        // Pages are zero-based, so the title shows index + 1, for example "1/3" for the first of
        // three.
        titleText.setText(currentIndex + 1 + "/" + imageUrls.length);
        // The counter is hidden when only a single image is shown.
        titleText.setVisibility(imageUrls.length <= 1 ? View.GONE : View.VISIBLE);
        if (imageUrls.length == 1) {
            titleText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
        // Keeps the counter in step with swipes, using the same +1 offset as initData.
        titleText.setText(i + 1 + "/" + imageUrls.length);
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    public class PicturePagerAdapter extends PagerAdapter {
        private String[] imageUrls;

        public PicturePagerAdapter(String[] imageUrls) {
            this.imageUrls = imageUrls;
        }

        @Override
        public int getCount() {
            return imageUrls.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Creates a new LargeImageView for each position and returns the view itself as the page
         * key, which is why isViewFromObject compares by identity and destroyItem removes that
         * object.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            LargeImageView imageView = new LargeImageView(PictureBrowseActivity.this);
            final String imageUrl = imageUrls[position];
            ImageLoader2.loadImage(getApplicationContext(), imageUrl, imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                    overridePendingTransition(0, R.anim.page_alpha_out);
                }
            });
            imageView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returning true consumes the long press, so the click-to-close listener does
                    // not also fire.
                    showSaveDialog(imageUrl);
                    return true;
                }
            });
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }
    }

    /**
     * Writes a JPEG at quality 100 into a "cytalix" folder on external storage, then inserts it
     * into MediaStore, then asks the media scanner to index the file. mkdir creates only the last
     * folder level.
     */
    public static void saveBitmapToGallery(final Context context, final Bitmap bitmap) {
        // 下面是文件存储相关代码
        File file = null;
        String galleryPath= Environment.getExternalStorageDirectory()
                +File.separator+"cytalix";
        //创建目标文件夹
        File sPath = new File(galleryPath);
        if (!sPath.exists()) {     //若不存在，创建目录
            sPath.mkdir();
        }
        // The file name is the current time in milliseconds, so successive saves get distinct
        // names.
        String fileName = System.currentTimeMillis() + ".jpg";
        file = new File(sPath, fileName); // 将要保存图片的路径
        try {//创建文件
            FileOutputStream fos = new FileOutputStream(file);
            //压缩文件为jpg
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // On a write failure it returns before the MediaStore insert, the scan broadcast and
            // the success toast.
            return;
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        // 其次把文件插入到系统图库
        try {
            //保存到相册
            MediaStore.Images.Media.insertImage(context.getContentResolver(),
                    file.getAbsolutePath(), fileName, null);
        } catch (FileNotFoundException e) {
            // A failed MediaStore insert is only logged; the scan broadcast and the success toast
            // still run.
            e.printStackTrace();
        }
        // 最后通知图库更新
        context.sendBroadcast(new Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.fromFile(new File(file.getAbsolutePath())))
        );
        ToastUtils.show(context, "图片已成功保存到" + sPath.getAbsolutePath());
    }

    public void saveWatermarkedImage(byte[] arr) {
        // Decodes the downloaded bytes and the logo resource, then passes both to
        // BitmapWatermarkUtils and saves the returned bitmap.
        Bitmap bitmap = BitmapFactory.decodeByteArray(arr, 0, arr.length);
        Bitmap srcLogo = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_camera_pic_logo);
        Bitmap finalBitmap = BitmapWatermarkUtils.addWatermark(AppContext.context, bitmap, srcLogo, 6, 6);
        saveBitmapToGallery(PictureBrowseActivity.this, finalBitmap);
    }

    private void showSaveDialog(final String imageUrl) {
        final Dialog dialog = new Dialog(this, R.style.DimUnableDialogAnimation);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_pictrue_picker, null);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.BottomDialogAnimation);
        WindowManager.LayoutParams params = window.getAttributes();
        // Stretches the bottom sheet to the full screen width.
        params.width = DensityUtils.getScreenWidth(AppContext.context);
        window.setAttributes(params);

        // Reuses the picture-picker layout: the camera row is hidden and the album row is
        // relabeled as the single save action.
        view.findViewById(R.id.camera_tv).setVisibility(View.GONE);
        TextView albumTextView = (TextView) view.findViewById(R.id.album_tv);
        albumTextView.setText("保存到手机");
        albumTextView.findViewById(R.id.album_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadImage(imageUrl);
                dialog.dismiss();
            }
        });

        view.findViewById(R.id.cancel_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    public void downloadImage(String url) {
        // Glide decodes the URL as a bitmap and delivers encoded bytes to the target; any
        // exception raised while saving them is only logged.
        Glide.with(getApplicationContext())
                .load(url)
                .asBitmap()
                .toBytes().into(new SimpleTarget<byte[]>() {
            @Override
            public void onResourceReady(byte[] resource, GlideAnimation<? super byte[]> transition) {
                try {
                    saveWatermarkedImage(resource);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }
}
