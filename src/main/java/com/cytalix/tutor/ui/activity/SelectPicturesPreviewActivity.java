/*
 * Pages through pictures full-screen and lets the user tick or untick each one. onCreate copies
 * the non-placeholder pictures from whichever list extra is present and counts how many are
 * ticked. onPageSelected keeps currentIndex and the tick button in step with the pager, and
 * onClick toggles the current picture within maxSize. The back button, the confirm button and the
 * system back key all end in onBackPressed, which returns the ticked pictures.
 */
package com.cytalix.tutor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cytalix.tutor.R;
import com.cytalix.tutor.bean.PictureSelectBean;
import com.brabevel.common.basepage.BaseActivity;
import com.brabevel.common.utils.ImageLoader2;
import com.brabevel.common.utils.ToastUtils;
import com.brabevel.common.widget.LargeImageView.LargeImageView;
import com.brabevel.common.widget.photoview.ImageViewPager;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Pictures in a pager, each with a tick. SelectPictureActivity opens it with "all_list", "max_size" and "index"
 * and hears each tick change as the PictureSelectBean posted on EventBus; AddPhotoView opens it with "pic_list"
 * and gets the pictures still ticked back as "pic_list".
 */
public class SelectPicturesPreviewActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    /**
     * Real pictures only, placeholders dropped; an index here equals the pager position.
     */
    private ArrayList<PictureSelectBean> pictures = new ArrayList<>();
    /**
     * Number of ticked pictures in the list, kept in step by each toggle in onClick.
     */
    private int selectedCount;
    /**
     * Without a "max_size" extra this is the picture count, so the limit can never block a tick.
     */
    private int maxSize;
    private int currentIndex;
    private TextView selectButton;

    @Override
    protected boolean isShowHeaderBar() {
        // No header bar; the layout has its own back and confirm views.
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_photo_preview);
        // "all_list" wins when both extras are present.
        List<PictureSelectBean> list = (List<PictureSelectBean>) getIntent().getSerializableExtra(
                getIntent().hasExtra("all_list") ? "all_list" : "pic_list");
        for (PictureSelectBean bean : list) {
            if (!bean.isPlaceHolder()) {
                pictures.add(bean);
                selectedCount += bean.isSelected() ? 1 : 0;
            }
        }
        maxSize = getIntent().getIntExtra("max_size", pictures.size());
        selectButton = (TextView) findViewById(R.id.state_img);
        selectButton.setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.confirm_btn).setOnClickListener(this);
        ImageViewPager viewPager = (ImageViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pictures.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                LargeImageView view = new LargeImageView(SelectPicturesPreviewActivity.this);
                ImageLoader2.displayImage(getApplicationContext(), pictures.get(position).getPath(), view);
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        viewPager.addOnPageChangeListener(this);
        // Clamps the start page: index 7 with 5 pictures gives 4, a negative index gives 0, and an
        // empty list gives 0.
        currentIndex = Math.max(0, Math.min(getIntent().getIntExtra("index", 0), pictures.size() - 1));
        viewPager.setCurrentItem(currentIndex);
        // Called directly so the tick button is drawn for the first page even when the pager
        // reports no page change.
        onPageSelected(currentIndex);
    }

    @Override
    public void onPageSelected(int position) {
        currentIndex = position;
        // The empty-list check keeps get(position) from running on no pictures.
        boolean selected = !pictures.isEmpty() && pictures.get(position).isSelected();
        selectButton.setBackgroundResource(selected ? R.mipmap.ic_xztp_al_checked : R.mipmap.ic_xztp_al);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.state_img:
                PictureSelectBean bean = pictures.get(currentIndex);
                // Only adding a tick is capped; unticking is always allowed. With maxSize 9 and 9
                // ticked, a tick on a new picture shows the toast.
                if (!bean.isSelected() && selectedCount >= maxSize) {
                    ToastUtils.show(this, "最多只能选择" + maxSize + "张");
                    return;
                }
                bean.setSelected(!bean.isSelected());
                selectedCount += bean.isSelected() ? 1 : -1;
                // The changed bean is posted so the grid behind this screen can update its own
                // tick.
                EventBus.getDefault().post(bean);
                // Redraws the tick button for the new state.
                onPageSelected(currentIndex);
                break;
            case R.id.back:
            case R.id.confirm_btn:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        ArrayList<PictureSelectBean> ticked = new ArrayList<>();
        for (PictureSelectBean bean : pictures) {
            if (bean.isSelected()) {
                ticked.add(bean);
            }
        }
        // The result is always OK, even on back; unticking everything returns an empty list.
        setResult(RESULT_OK, new Intent().putExtra("pic_list", ticked));
        finish();
    }
}
