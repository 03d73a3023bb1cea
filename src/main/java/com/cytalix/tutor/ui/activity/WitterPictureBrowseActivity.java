/*
 * Shows a full-screen, swipeable gallery of images and, in the background, works out a string for
 * the page on screen that its long-press menu can open in a web view. initData picks the image
 * list, either from a MilieuBean's comma-separated imgUrl or from a plain URL array, and
 * ImagePagerAdapter builds one zoomable view per page. Each time a page is shown, an
 * ImageFetchTask thread passes the URL and its cached file path to QrCodeGenerator, with this
 * activity as the callback. onSizedResult then stores any non-empty result in that page's slot of
 * resolvedUrls. The long-press dialog reads resolvedUrls at currentIndex to decide whether to
 * offer opening that string and whether a saved copy gets a watermark.
 */
package com.cytalix.tutor.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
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
import com.cytalix.tutor.bean.MilieuBean;
import com.cytalix.tutor.bean.WebViewBean;
import com.cytalix.tutor.tinker.util.AppContext;
import com.cytalix.tutor.ui.base.LHBaseWebViewActivity;
import com.cytalix.tutor.utils.BitmapWatermarkUtils;
import com.cytalix.tutor.utils.BitmapUtils2;
import com.cytalix.tutor.utils.QrCodeGenerator;
import com.brabevel.common.basepage.BaseActionActivity;
import com.brabevel.common.utils.ImageLoader2;
import com.brabevel.common.utils.DensityUtils;
import com.brabevel.common.utils.StringUtils;
import com.brabevel.common.utils.ToastUtils;
import com.brabevel.common.widget.LargeImageView.LargeImageView;
import com.brabevel.common.widget.photoview.ImageViewPager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class WitterPictureBrowseActivity extends BaseActionActivity implements ViewPager.OnPageChangeListener, QrCodeGenerator.QrCodeCallback{

    /**
     * Image addresses, one per page; the adapter indexes the same array.
     */
    private String[] imageUrls;
    /**
     * Set only in onPageSelected, where it picks the URL handed to ImageFetchTask.
     */
    private int pageIndex;
    private ImageViewPager viewPager;
    private TextView titleView;
    private ImagePagerAdapter pagerAdapter;
    /**
     * Page on screen; the dialog and saveImageBytes read resolvedUrls at this index, so it must
     * match the page that was long-pressed.
     */
    private int currentIndex = 0;
    /**
     * Same length as imageUrls; a slot stays null until onSizedResult fills it with a non-empty
     * string for that page.
     */
    private String[] resolvedUrls;
    /**
     * Set in initData when the intent carries MILIEU_BEAN; its imgUrl then takes precedence over
     * the imgs array.
     */
    MilieuBean milieuBean;
    /**
     * @param milieuBean 朋友圈消息对象
     * @param currentIndex 默认打开的位置
     */
    public static Intent newIntent(Context context, MilieuBean milieuBean, int currentIndex) {
        // No CLICK_POSITION is put here, so initData stores -1 as the bean's click position.
        Intent intent = new Intent(context, WitterPictureBrowseActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("MILIEU_BEAN", milieuBean);
        intent.putExtra("current_index", currentIndex);
        intent.putExtras(bundle);
        return intent;
    }
    /**
     * Like newIntent, but also carries clickPos, which initData writes back into the bean through
     * setClickPosition.
     */
    public static Intent newIntentWithClickPosition(Context context, MilieuBean milieuBean, int clickPos, int currentIndex) {
        Intent intent = new Intent(context, WitterPictureBrowseActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("MILIEU_BEAN", milieuBean);
        intent.putExtra("current_index", currentIndex);
        intent.putExtra("CLICK_POSITION", clickPos);
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * For a plain URL list; initData reads it only when the intent has no MilieuBean.
     */
    public static Intent newIntentWithUrls(Context context, String[] imageUrls, int currentIndex) {
        Intent intent = new Intent(context, WitterPictureBrowseActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("imgs", imageUrls);
        intent.putExtra("current_index", currentIndex);
        intent.putExtras(bundle);
        return intent;
    }


    @Override
    public void onBackPressed() {
        // From Lollipop on, finishAfterTransition lets the shared-element transition run back
        // before the activity closes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            finishAfterTransition();
        } else {
            finish();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_browse);
        // Views must exist first, since initData attaches the adapter to viewPager and writes into
        // titleView.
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
        titleView = (TextView) findViewById(R.id.title_tv);
        viewPager = (ImageViewPager) findViewById(R.id.viewpager);
        viewPager.addOnPageChangeListener(this);
    }

    protected void initData() {
        milieuBean = (MilieuBean) getIntent().getSerializableExtra("MILIEU_BEAN");
        if(milieuBean != null){
            // getIntExtra falls back to -1 when the intent came from newIntent.
            milieuBean.setClickPosition(getIntent().getIntExtra("CLICK_POSITION", -1));
            // A bean's imgUrl is split on commas, so "a.jpg,b.jpg" gives two pages.
            imageUrls = milieuBean.getImgUrl().split(",");
        } 

        if(imageUrls == null){
            imageUrls = getIntent().getStringArrayExtra("imgs");

        }

        resolvedUrls = new String[imageUrls.length];
        currentIndex = getIntent().getIntExtra("current_index", 0);
        if ((imageUrls != null && imageUrls.length != 0)) {
            pagerAdapter = new ImagePagerAdapter(imageUrls);
            viewPager.setAdapter(pagerAdapter);
            // An index past the end falls back to the first page: with 3 images and current_index
            // 5, page 0 is shown.
            currentIndex = currentIndex < pagerAdapter.getCount() ? currentIndex : 0;
            viewPager.setCurrentItem(currentIndex);
            setTitleTVColor(ContextCompat.getColor(this, R.color.white));
            setTitleBarColor(ContextCompat.getColor(this, R.color.black));
            // The counter starts at 1, so index 1 of 3 reads 2/3; it is hidden when there is a
            // single image.
            titleView.setText((currentIndex + 1) + "/" + imageUrls.length);
            titleView.setVisibility(imageUrls.length <= 1 ? View.GONE : View.VISIBLE);

            try {
                // Starts the background lookup for the opening page; later pages get theirs from
                // onPageSelected.
                new Thread(new ImageFetchTask(imageUrls[currentIndex], currentIndex)).start();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
    @Override
    public void onPageScrollStateChanged(int arg0) {


    }
    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int i) {
        // Runs on every page change: it updates the counter and the index, then starts a fresh
        // lookup thread for that page, even if the page was resolved before.
        titleView.setText((i + 1) + "/" + imageUrls.length);
        pageIndex = i;
        currentIndex = i;
        try {
            new Thread(new ImageFetchTask(imageUrls[pageIndex], i)).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds each page on demand; the view itself serves as the page key, which is why
     * isViewFromObject compares by identity.
     */
    public class ImagePagerAdapter extends PagerAdapter {

        private String[] urls;

        public ImagePagerAdapter(String[] urls) {
            this.urls = urls;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public int getCount() {
            return urls.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A new view is made every time a page is instantiated; destroyItem takes it out of
            // the container when the pager releases it.
            LargeImageView largeImageView = new LargeImageView(WitterPictureBrowseActivity.this);
            final String imageUrl = urls[position];
            ImageLoader2.display(getApplicationContext(), imageUrl, largeImageView);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Every page gets the same transition name, used for the shared-element exit.
                largeImageView.setTransitionName("transition_img");
            }
            largeImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A single tap closes the browser.
                    onBackPressed();
                }
            });
            largeImageView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // A long press opens the action dialog for this page's own URL, which the
                    // listener captures as a final value.
                    showImageActionDialog(imageUrl);
                    return true;
                }
            });
            container.addView(largeImageView);
            return largeImageView;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
    }


    /**
     * 保存图片到相册
     */
    public static void saveBitmapToGallery(Context context, Bitmap bitmap) {
        // 首先保存图片
        File dir = new File(Environment.getExternalStorageDirectory(), "cytalix");
        // mkdir creates only this last directory level; the file is named by the current time in
        // milliseconds.
        if (!dir.exists()) {
            dir.mkdir();
        }
        String text = System.currentTimeMillis() + ".jpg";

        File file = new File(dir, text);
        try {
            // Written as JPEG at quality 100; if the write fails, the method returns before the
            // gallery insert, the broadcast and the toast.
            FileOutputStream outStream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
            outStream.flush();
            outStream.close();
        } catch (FileNotFoundException err) {
            err.printStackTrace();
            return;
        } catch (IOException err) {
            err.printStackTrace();
            return;
        }
        try {
            // Adds a gallery entry from the saved file, titled with the file name; a failure here
            // is only logged, and the scan broadcast still goes out.
            MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), text, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // Asks the media scanner to index the new file so that it shows up in gallery apps.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(file.getAbsolutePath())));
        context.sendBroadcast(intent);
        ToastUtils.show(context, "图片已成功保存到" + dir.getAbsolutePath());
    }

    /**
     * Bottom sheet with two actions: open the string resolved for the current page in a web view,
     * or save the image.
     */
    private void showImageActionDialog(final String imageUrl) {
        final Dialog dialog = new Dialog(this, R.style.DimUnableDialogAnimation);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_pictrue_picker, null);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view);

        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.BottomDialogAnimation);
        WindowManager.LayoutParams lp = window.getAttributes();
        // Stretches the dialog to the full screen width.
        lp.width = DensityUtils.getScreenWidth(AppContext.context);

        window.setAttributes(lp);
        TextView textView = (TextView) view.findViewById(R.id.camera_tv);
        textView.setText("识别图中的二维码");
        textView.findViewById(R.id.camera_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewBean webViewBean = new WebViewBean();
                Bundle args = new Bundle();
                webViewBean.setHideBar(true);
                webViewBean.setAttachToken(false);
                // Opens resolvedUrls at currentIndex, not the long-pressed URL, with the bar
                // hidden, no token attached and an openinapp=1 user-agent entry.
                webViewBean.setUrl(resolvedUrls[currentIndex]);
                Map<String, String> userAgent = new HashMap<String, String>();
                userAgent.put("openinapp", "1");
                webViewBean.setUserAgent(userAgent);
                args.putSerializable("BASE_WEB_VIEW_BEAN", webViewBean);
                Intent intent = new Intent(WitterPictureBrowseActivity.this, LHBaseWebViewActivity.class);
                intent.putExtras(args);
                startActivity(intent);
                dialog.dismiss();
            }
        });
        // The open action shows only once the background lookup has stored a non-empty string for
        // this page.
        textView.findViewById(R.id.camera_tv).setVisibility(StringUtils.isEmpty(resolvedUrls[currentIndex]) ? View.GONE : View.VISIBLE);
        TextView textView2 = (TextView) view.findViewById(R.id.album_tv);
        textView2.setText("保存到手机");
        textView2.findViewById(R.id.album_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The download runs asynchronously, and the dialog closes at once without waiting
                // for the save.
                loadImageBytes(imageUrl);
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

    public void loadImageBytes(String url) {
        // Glide decodes the URL to a bitmap and encodes it back to bytes; onResourceReady then
        // saves them, and any exception there is only logged.
        Glide
                .with(getApplicationContext())
                .load(url)
                .asBitmap()
                .toBytes().into(new SimpleTarget<byte[]>() {
            @Override
            public void onResourceReady(byte[] resource, GlideAnimation<? super byte[]> glideAnimation) {
                try {
                    saveImageBytes(resource);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Pages with no resolved string get the app logo stamped on through addWatermark, with 6 and 6
     * as its last two arguments; pages that have one are saved unmarked.
     */
    public void saveImageBytes(byte[] bytes) {
        Bitmap origin = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        Bitmap stamp = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_camera_pic_logo);
        if(StringUtils.isEmpty(resolvedUrls[currentIndex])){
            Bitmap disposedBitmap = BitmapWatermarkUtils.addWatermark(AppContext.context, origin, stamp, 6, 6);
            saveBitmapToGallery(getApplicationContext(), disposedBitmap);
        } else {
            saveBitmapToGallery(getApplicationContext(), origin);
        }
    }

    /**
     * Background job for one page: it looks up the URL's cached file path, then passes the URL,
     * the path and the page index to a QrCodeGenerator that has this activity as its callback.
     */
    private class ImageFetchTask implements Runnable {
        private String cachedPath;
        private String url;
        private int position;

        /**
         * Leaves position at 0, so any result from this task would land in the first slot.
         */
        public ImageFetchTask(String url) {
            this.url = url;
        }

        public ImageFetchTask(String url, int position) {
            this.url = url;
            this.position = position;
        }

        @Override
        public void run() {
            try {
                // The cache lookup runs before the empty check, on whatever url was passed.
                cachedPath = BitmapUtils2.getCachedImagePath(url);

                // An empty URL closes the browser instead of starting a scan.
                if (TextUtils.isEmpty(url)) {
                    onBackPressed();
                } else {
                    QrCodeGenerator qrCodeGenerator = new QrCodeGenerator(WitterPictureBrowseActivity.this);
                    qrCodeGenerator.scanQrCodeFromPath(url, cachedPath,position);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * No-op; of the four callbacks, only onSizedResult does anything on this screen.
     */
    @Override
    public void onBitmapGenerated(Bitmap bitmap) {

    }

    @Override
    public void onStringResult(String result) {

    }

    /**
     * Only non-empty results are kept, so an earlier value is never overwritten with an empty one;
     * position indexes resolvedUrls directly.
     */
    @Override
    public void onSizedResult(String s,int position) {
        if(!TextUtils.isEmpty(s)){
            resolvedUrls[position] = s;
        }
    }

    @Override
    public void onBitmapSaved(String path) {

    }
}
