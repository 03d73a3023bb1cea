/*
 * Shows news items as a swipeable, auto-advancing carousel that loops without end. setNews builds
 * one page view per item, plus a copy of the last item in front and a copy of the first item at
 * the end, whenever there is more than one item. A background thread counts down once per second
 * and, when the count runs out, signals the main-thread handler, which moves the pager. At either
 * padded edge, the handler and the drag callback jump without animation to the matching real page.
 * The thread, the handler and the page callbacks share currentPosition, countdown and autoPlay.
 * The thread is started on construction and attach, and interrupted on detach.
 */
package com.cytalix.tutor.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytalix.tutor.R;
import com.cytalix.tutor.bean.RecommendNewsBean;
import com.brabevel.common.utils.TimeUtils;
import com.brabevel.common.utils.ImageLoader2;
import com.brabevel.common.widget.ViewPagerScroller;
import com.brabevel.common.widget.WrapContentViewPager;

import java.util.ArrayList;
import java.util.List;

public class NewsViewPager extends LinearLayout implements ViewPager.OnPageChangeListener, Runnable {
    /**
     * Page views in pager order, padded at both ends when there are two or more items. The adapter
     * holds this same list.
     */
    private List<View> views;
    private NewsPagerAdapter adapter;
    private Context context;
    private WrapContentViewPager viewPager;
    /**
     * Starts false, so the loop reads neither news nor views until setNews has filled them.
     */
    private boolean autoPlay;
    private List<RecommendNewsBean.RecommendNewsData.RecommendNewsItem> news;
    private int currentPosition;
    /**
     * Seconds left before the next automatic advance. The first advance comes about 6 seconds
     * after autoPlay turns on, and later ones about every 5 seconds.
     */
    private int countdown = 6;

    private OnPagerClickListener pagerClickListener;

    /**
     * A null argument is ignored, which leaves any earlier listener in place.
     */
    public void setOnPagerClickListener(OnPagerClickListener pagerClickListener) {
        if (pagerClickListener != null)
            this.pagerClickListener = pagerClickListener;
    }

    private Thread autoPlayThread;

    public NewsViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        if (autoPlayThread == null) {
            autoPlayThread = new Thread(this);
            autoPlayThread.start();
        }
        setup();

    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.news_viewpage, this);
        LinearLayout container = (LinearLayout) findViewById(R.id.root_view);
        viewPager = new WrapContentViewPager(context);
        container.addView(viewPager);
        views = new ArrayList<>();
    }

    public void setup() {
        initView();
        adapter = new NewsPagerAdapter(context, views);
        viewPager.setAdapter(adapter);
    }

    public void setNews(List<RecommendNewsBean.RecommendNewsData.RecommendNewsItem> news) {
        // An empty list is ignored, and the pages already shown stay.
        if (!news.isEmpty()) {
            if (this.news == null)
                this.news = new ArrayList<>();

            // Removing the list's own contents from itself empties it, so the new items replace
            // the old ones.
            this.news.removeAll(this.news);
            views.clear();
            adapter.notifyDataSetChanged();
            this.news.addAll(news);
            // A single item gets exactly one page, with no padding and no page-change listener, so
            // it never loops. The size check in run also keeps it still.
            if (this.news.size() == 1) {
                LayoutInflater inflater = LayoutInflater.from(context);
                View mView = inflater.inflate(R.layout.item_news, null);
                ImageView image = (ImageView) mView.findViewById(R.id.img);
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ImageLoader2.load(context, this.news.get(0).getCoverUrl(), image);
                TextView text = (TextView) mView.findViewById(R.id.text);
                text.setText(this.news.get(0).getTitle() + "");
                TextView date = (TextView) mView.findViewById(R.id.date);
                date.setText(TimeUtils.formatDate(this.news.get(0).getReleaseTime()) + "");
                views.add(mView);
                adapter.notifyDataSetChanged();
            } else {
                // Pages are padded with a copy of the last item in front and the first item at the end for endless looping
                autoPlay = false;
                int last = this.news.size() - 1;
                LayoutInflater inflater = LayoutInflater.from(context);
                View mView = inflater.inflate(R.layout.item_news, null);
                ImageView image = (ImageView) mView.findViewById(R.id.img);
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ImageLoader2.load(context, this.news.get(last).getCoverUrl(), image);
                TextView text = (TextView) mView.findViewById(R.id.text);
                text.setText(this.news.get(last).getTitle() + "");
                TextView date = (TextView) mView.findViewById(R.id.date);
                date.setText(TimeUtils.formatDate(this.news.get(last).getReleaseTime()) + "");
                views.add(mView);

                for (int i = 0; i < this.news.size(); i++) {
                    LayoutInflater inflater2 = LayoutInflater.from(context);
                    View mView2 = inflater2.inflate(R.layout.item_news, null);
                    ImageView image2 = (ImageView) mView2.findViewById(R.id.img);
                    image2.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    ImageLoader2.load(context, this.news.get(i).getCoverUrl(), image2);
                    TextView text2 = (TextView) mView2.findViewById(R.id.text);
                    text2.setText(this.news.get(i).getTitle() + "");
                    TextView date2 = (TextView) mView2.findViewById(R.id.date);
                    date2.setText(TimeUtils.formatDate(this.news.get(i).getReleaseTime()) + "");
                    views.add(mView2);
                }

                LayoutInflater inflater3 = LayoutInflater.from(context);
                View mView3 = inflater3.inflate(R.layout.item_news, null);
                ImageView image3 = (ImageView) mView3.findViewById(R.id.img);
                image3.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ImageLoader2.load(context, this.news.get(0).getCoverUrl(), image3);
                TextView text3 = (TextView) mView3.findViewById(R.id.text);
                text3.setText(this.news.get(0).getTitle() + "");
                TextView date3 = (TextView) mView3.findViewById(R.id.date);
                date3.setText(TimeUtils.formatDate(this.news.get(0).getReleaseTime()) + "");
                views.add(mView3);
                adapter.notifyDataSetChanged();
                // Page 1 is the first real item, because index 0 holds the copy of the last item.
                currentPosition = 1;
                viewPager.setCurrentItem(currentPosition);
                viewPager.addOnPageChangeListener(this);
                new ViewPagerScroller().init(viewPager, 300);
                autoPlay = true;
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // This asks the parent not to intercept touches, so horizontal swipes stay with the pager
        // even inside a scrolling parent.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(event);
    }


    public class NewsPagerAdapter extends PagerAdapter {
        private List<View> views = null;

        public NewsPagerAdapter(Context context, List<View> pagerList) {
            this.views = pagerList;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The object is the view that instantiateItem returned; views.get(position) may differ
            // once the list has changed.
            container.removeView((View) object);
            // This second removal runs only when the list entry is the same view, which by then is
            // already removed.
            if (position < views.size() && views.get(position) == object)
                container.removeView(views.get(position));
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            container.addView(views.get(position), 0);
            views.get(position).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (news == null || news.size() == 0)
                        return;
                    // Map the padded page position back to the news index
                    int index = 0;
                    // Example with 3 items and 5 pages: page 4 maps to item 0, page 0 maps to item
                    // 2, and page 2 maps to item 1. With one item the single page is also the last
                    // page, so it maps to 0.
                    if (position == views.size() - 1) {
                        index = 0;
                    } else if (position == 0) {
                        index = news.size() - 1;
                    } else {
                        index = position - 1;
                    }
                    if (pagerClickListener != null) {
                        pagerClickListener.onPagerClick(index);
                    }
                }
            });
            return views.get(position);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

        switch (state) {
            case ViewPager.SCROLL_STATE_SETTLING:
                // When a swipe finishes settling, auto-advance resumes.
                autoPlay = true;
                break;
            case ViewPager.SCROLL_STATE_DRAGGING:
                // A drag pauses auto-advance and resets the countdown. Starting the drag on a
                // padded edge first jumps silently to the real twin page, so the user can keep
                // swiping past the end.
                autoPlay = false;
                countdown = 5;
                if (viewPager.getCurrentItem() == viewPager.getAdapter().getCount() - 1) {
                    viewPager.setCurrentItem(1, false);
                } else if (viewPager.getCurrentItem() == 0) {
                    viewPager.setCurrentItem(viewPager.getAdapter().getCount() - 2, false);
                }
                break;
            case ViewPager.SCROLL_STATE_IDLE:

                break;
        }

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // With only one page there is nothing to track, so currentPosition is left alone.
        if (views.size() >= 2) {
            this.currentPosition = position;
        }
    }


    private final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            
            // The message content is unused, and the target comes from currentPosition. Example
            // with 3 items: the thread wraps 4 to 0, the pager is on padded page 4, so it jumps
            // silently to page 1 (the same item) and then animates to page 2.
            if (viewPager.getCurrentItem() == viewPager.getAdapter().getCount() - 1) {
                viewPager.setCurrentItem(1, false);
                currentPosition = 2;
            } else if (viewPager.getCurrentItem() == 0) {
                viewPager.setCurrentItem(viewPager.getAdapter().getCount() - 2, false);
                // From the front pad, it jumps to the last real page (count − 2) and then animates
                // to the end pad (count − 1).
                currentPosition = viewPager.getAdapter().getCount() - 1;
            }
            viewPager.setCurrentItem(currentPosition);

        }
    };

    @Override
    public void run() {
        // Ticks once a second; advances the page when the countdown reaches zero
        while (!Thread.currentThread().isInterrupted()) {
            try {
                // autoPlay is tested first, so news is not read before setNews has created it.
                if (autoPlay && news.size() > 1 && countdown <= 0) {
                    // Past the end pad, the position wraps to 0, and the handler turns that wrap
                    // into the jump described above.
                    if (this.currentPosition == views.size() - 1) {
                        this.currentPosition = 0;
                    } else {
                        this.currentPosition++;
                    }
                    handler.sendEmptyMessage(this.currentPosition);
                    countdown = 5;
                }
                Thread.sleep(1000);

                // The countdown only drops while autoPlay is on, so a drag freezes it at 5 until
                // settling turns autoPlay back on.
                if (autoPlay)
                    countdown--;
            } catch (InterruptedException e) {
                // Interrupting the thread ends the loop, whether the interrupt arrives during
                // sleep or is seen in the loop check.
                break;
            }

        }
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A new thread is only started if detach has cleared the old one. The constructor has
        // already started the first thread.
        if (autoPlayThread == null) {
            autoPlayThread = new Thread(this);
            autoPlayThread.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (autoPlayThread != null) {
            autoPlayThread.interrupt();
            autoPlayThread = null;
        }
        // Pending advance messages are dropped, so no page change reaches the pager after it
        // leaves the window.
        handler.removeCallbacksAndMessages(null);
    }

    public interface OnPagerClickListener {
        public void onPagerClick(int position);
    }

}
