/*
 * Lets the user page through a list of candidate pictures, tick or untick each one, and hand back
 * the ticked ones. onCreate reads the list and a start index from the intent and binds
 * PhotoPagerAdapter, which shows each picture from its local path or, failing that, from its URL.
 * The selection button toggles the selected flag of the bean at currentIndex, which onPageSelected
 * keeps in step with the pager. Back, confirm and the back key all return only the selected beans
 * as pic_list with RESULT_OK. Tapping a picture shows or hides the top and bottom bars with slide
 * animations.
 */
package com.cytalix.tutor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytalix.tutor.R;
import com.cytalix.tutor.bean.PictureSelectBean;
import com.brabevel.common.basepage.BaseActivity;
import com.brabevel.common.utils.ImageLoader2;
import com.brabevel.common.utils.StringUtils;
import com.brabevel.common.widget.LargeImageView.LargeImageView;
import com.brabevel.common.widget.photoview.ImageViewPager;

import java.util.ArrayList;

public class AddPhotoPreviewActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    private ImageViewPager viewPager;

    private ArrayList<PictureSelectBean> selectList;
    /**
     * Index of the page on screen. The selection button acts on this entry, so it must follow the
     * pager through onPageSelected.
     */
    private int currentIndex;

    private TextView confirmButton, selectButton;
    private ImageView backButton;
    private LinearLayout topLayout, bottomLayout;
    private Animation topInAnim, topOutAnim, bottomInAnim, bottomOutAnim;

    private PhotoPagerAdapter pagerAdapter;

    @Override
    protected boolean isShowHeaderBar() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_photo_preview);
        backButton = (ImageView) findViewById(R.id.back);
        selectButton = (TextView) findViewById(R.id.state_img);
        viewPager = (ImageViewPager) findViewById(R.id.viewpager);
        topLayout = (LinearLayout) findViewById(R.id.top_layout);
        bottomLayout = (LinearLayout) findViewById(R.id.bottom_layout);
        viewPager.addOnPageChangeListener(this);
        selectButton.setOnClickListener(this);
        confirmButton = (TextView) findViewById(R.id.confirm_btn);
        backButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        // The list arrives deserialised from the intent, so toggles change only this activity's
        // copy. The caller learns of them only through pic_list.
        selectList = (ArrayList<PictureSelectBean>) getIntent().getSerializableExtra("select_list");
        currentIndex = getIntent().getIntExtra("index", 0);
        viewPager.setJumpFast(true);
        if (selectList != null && selectList.size() != 0) {
            pagerAdapter = new PhotoPagerAdapter();
            viewPager.setAdapter(pagerAdapter);

            // An index past the end falls back to the first page: index 5 with three pictures
            // opens page 0.
            currentIndex = currentIndex < pagerAdapter.getCount() ? currentIndex : 0;
            viewPager.setCurrentItem(currentIndex);
        }

        topInAnim = AnimationUtils.loadAnimation(this, R.anim.top_in);
        topOutAnim = AnimationUtils.loadAnimation(this, R.anim.top_out);
        bottomInAnim = AnimationUtils.loadAnimation(this, R.anim.bottom_in);
        bottomOutAnim = AnimationUtils.loadAnimation(this, R.anim.bottom_out);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        currentIndex = position;
        // The same button serves every page, so its image is reset to the flag of the page now
        // shown.
        selectButton.setBackgroundResource(selectList.get(currentIndex).isSelected() ? R.mipmap.ic_xztp_al_checked : R.mipmap.ic_xztp_al);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
            // Confirm and back share one path, so leaving always reports the current selection
            // rather than cancelling.
            case R.id.confirm_btn:
                onBackPressed();
                break;

            case R.id.state_img:
                PictureSelectBean bean = selectList.get(currentIndex);
                if (bean.isSelected()) {
                    bean.setSelected(false);
                    selectButton.setBackgroundResource(R.mipmap.ic_xztp_al);
                } else {
                    bean.setSelected(true);
                    selectButton.setBackgroundResource(R.mipmap.ic_xztp_al_checked);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Replaces the default back handling without calling super. It sets the result and finishes
     * itself, so the back key also returns RESULT_OK. List order is kept: flags true, false, true
     * give a two-item list holding the first and third beans.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        ArrayList<PictureSelectBean> tempList = new ArrayList<>();
        for (PictureSelectBean bean : selectList) {
            if (bean.isSelected()) {
                tempList.add(bean);
            }
        }
        intent.putExtra("pic_list", tempList);
        setResult(RESULT_OK, intent);
        finish();
    }

    public class PhotoPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return selectList.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page is a new LargeImageView. instantiateItem returns the view itself, which is
            // why isViewFromObject can compare by identity and destroyItem can remove the object
            // directly.
            final LargeImageView view = new LargeImageView(AddPhotoPreviewActivity.this);
            String imagePath = selectList.get(position).getPath();
            // The URL is used only when StringUtils reports the local path empty.
            if (StringUtils.isEmpty(imagePath)) {
                imagePath = selectList.get(position).getUrl();
            }
            ImageLoader2.displayImage(getApplicationContext(), imagePath, view);

            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Whether the top bar is shown decides the direction, and the bottom bar
                    // always follows it, so the two stay in step.
                    if (topLayout.isShown()) {
                        topLayout.startAnimation(topOutAnim);
                        topLayout.setVisibility(View.GONE);
                        bottomLayout.startAnimation(bottomOutAnim);
                        bottomLayout.setVisibility(View.GONE);
                    } else {
                        topLayout.startAnimation(topInAnim);
                        topLayout.setVisibility(View.VISIBLE);
                        bottomLayout.startAnimation(bottomInAnim);
                        bottomLayout.setVisibility(View.VISIBLE);
                    }
                }
            });
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

    }
}
