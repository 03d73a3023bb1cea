/*
 * Shows the passed pictures in a pager and lets the user delete the one on screen. onCreate reads
 * the list, builds an adapter over that same list, and wires paging, back and delete. The delete
 * handler shrinks the list the adapter reads, then either refreshes the pager or leaves when
 * nothing is left. Both the back button and system back go through onBackPressed, which packs the
 * remaining list into the result.
 */
package com.cytalix.tutor.component.imagepicker.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytalix.tutor.R;
import com.cytalix.tutor.component.imagepicker.ImagePicker;
import com.cytalix.tutor.component.imagepicker.bean.ImageItem;
import com.cytalix.tutor.component.imagepicker.view.ViewPagerFixed;

import java.util.ArrayList;

/**
 * Pages through the pictures of EXTRA_IMAGE_ITEMS from EXTRA_SELECTED_POSITION; delete drops the page shown (also
 * from ImagePicker's picked pictures). Leaving returns the pictures left with RESULT_CODE_BACK under
 * EXTRA_IMAGE_ITEMS.
 */
public class ImagePreviewDelActivity extends Activity {
    /**
     * Callers must look for this code, not RESULT_OK.
     */
    public static final int RESULT_CODE_BACK = 1005;
    public static final String EXTRA_IMAGE_ITEMS = "extra_image_items";
    public static final String EXTRA_SELECTED_POSITION = "selected_image_position";

    private ArrayList<ImageItem> items;
    private ViewPagerFixed pager;
    private TextView titleView;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.imagepicker_activity_preview);
        items = (ArrayList<ImageItem>) getIntent().getSerializableExtra(EXTRA_IMAGE_ITEMS);
        // A missing extra gives an empty list, so the screen opens with no pages instead of
        // failing.
        if (items == null) {
            items = new ArrayList<>();
        }
        titleView = (TextView) findViewById(R.id.imagepicker_title);
        pager = (ViewPagerFixed) findViewById(R.id.imagepicker_pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(ImagePreviewDelActivity.this);
                // Each page is a new full-size ImageView, and destroyItem removes it, so page
                // views are never reused.
                container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                // Draws through the picker's image loader, which must already be set.
                ImagePicker.getInstance().getImageLoader().displayImage(ImagePreviewDelActivity.this,
                        items.get(position).path, imageView, container.getWidth(), container.getHeight());
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getItemPosition(Object object) {
                // Tells the pager to drop and rebuild every page after notifyDataSetChanged, so a
                // deleted picture's page does not linger.
                return POSITION_NONE;
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateTitle();
            }
        });
        // Jumps straight to the chosen page without animation; the pager clamps a position past
        // the end of the list.
        pager.setCurrentItem(getIntent().getIntExtra(EXTRA_SELECTED_POSITION, 0), false);
        updateTitle();
        findViewById(R.id.imagepicker_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.imagepicker_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item taken out of the local list is also removed from the picker's list,
                // matched by path through ImageItem.equals, so both stay in step.
                ImagePicker.getInstance().getSelectedImages().remove(items.remove(pager.getCurrentItem()));
                // Deleting the last picture leaves at once and returns an empty list.
                if (items.isEmpty()) {
                    onBackPressed();
                } else {
                    // Refreshes the pager first so it settles on a valid page, then updateTitle
                    // reads that page. Example: with 3 pictures, deleting the third leaves 2, and
                    // the title counts against 2.
                    pager.getAdapter().notifyDataSetChanged();
                    updateTitle();
                }
            }
        });
    }

    private void updateTitle() {
        // getCurrentItem is zero-based, hence the +1. Example: the first of 3 pictures passes 1
        // and 3.
        titleView.setText(getString(R.string.imagepicker_preview_title, pager.getCurrentItem() + 1, items.size()));
    }

    @Override
    public void onBackPressed() {
        Intent data = new Intent();
        // Set before super.onBackPressed finishes the activity, so the result is in place when it
        // is delivered.
        data.putExtra(EXTRA_IMAGE_ITEMS, items);
        setResult(RESULT_CODE_BACK, data);
        super.onBackPressed();
    }
}
