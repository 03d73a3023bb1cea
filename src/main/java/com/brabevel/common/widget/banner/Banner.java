/*
 * Shows a pager of images that advances itself on a timer, with a translucent bar along the bottom
 * holding the current title and a "position/count" counter. The setters only store values and
 * return the banner for chaining. Nothing takes effect until start(), which builds the page
 * adapter, applies the style, fills the bar for the first page and posts the timer. Page changes
 * come back through onPageSelected, which rewrites the bar text, and each page's image is drawn by
 * the supplied loader.
 */
package com.brabevel.common.widget.banner;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brabevel.common.widget.banner.listener.OnBannerClickListener;
import com.brabevel.common.widget.banner.loader.BannerImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages through images every delayTime ms, with the current title and "n/m" at the bottom.
 */
public class Banner extends FrameLayout implements ViewPager.OnPageChangeListener {
    private final ViewPager viewPager;
    private final TextView titleView;
    private int bannerStyle;
    private List<String> titles = new ArrayList<>();
    private List<?> images = new ArrayList<>();
    private BannerImageLoader imageLoader;
    private OnBannerClickListener clickListener;
    private int delayTime = 3000;

    /**
     * Advances one page and reposts itself. With 3 images and page 2 showing, (2 + 1) % 3 = 0
     * wraps back to the first page. With one image or none it returns without reposting, so the
     * cycle ends.
     */
    private final Runnable autoPlay = new Runnable() {
        @Override
        public void run() {
            if (images.size() > 1) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % images.size());
                postDelayed(this, delayTime);
            }
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        viewPager.addOnPageChangeListener(this);
        // Added before the title bar so the bar is drawn over the images.
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setBackgroundColor(0x66000000);
        titleView.setSingleLine();
        // 8dp in pixels, so at density 2 the bar gets 16px horizontal and 8px vertical padding.
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        titleView.setPadding(pad, pad / 2, pad, pad / 2);
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    /**
     * 0 hides the title bar; any other style shows it.
     */
    public Banner setBannerStyle(int bannerStyle) {
        this.bannerStyle = bannerStyle;
        return this;
    }

    public Banner setBannerTitles(List<String> titles) {
        this.titles = titles;
        return this;
    }

    public Banner setImageLoader(BannerImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    public Banner setImages(List<?> images) {
        this.images = images;
        return this;
    }

    public Banner setDelayTime(int delayTime) {
        this.delayTime = delayTime;
        return this;
    }

    public Banner setOnBannerClickListener(OnBannerClickListener listener) {
        this.clickListener = listener;
        return this;
    }

    public Banner start() {
        // Drops any pending tick first, so calling start() again does not run two timers side by
        // side.
        removeCallbacks(autoPlay);
        viewPager.setAdapter(new ImageAdapter());
        titleView.setVisibility(bannerStyle == 0 ? GONE : VISIBLE);
        // Fills the bar for page 0 directly, so it shows text before any page change is reported.
        onPageSelected(0);
        postDelayed(autoPlay, delayTime);
        return this;
    }

    @Override
    public void onPageSelected(int position) {
        // Titles may be shorter than images: with 2 titles and 3 images, page 2 shows an empty
        // title followed by "3/3".
        String title = position < titles.size() ? titles.get(position) : "";
        titleView.setText(title + "  " + (position + 1) + "/" + images.size());
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    private class ImageAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is the ImageView that instantiateItem returns.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if (imageLoader != null) {
                // Without a loader the page stays an empty view but can still be clicked.
                imageLoader.displayImage(getContext(), images.get(position), imageView);
            }
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        // Reports the adapter position captured when the page was built, counting
                        // from 0.
                        clickListener.onBannerClick(position);
                    }
                }
            });
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
