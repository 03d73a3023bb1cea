/*
 * Feeds a ViewPager from a caller-supplied list of ImageViews, using each view itself as the page
 * key. addPage and removePage edit that list in place and then notify. getItemPosition answers
 * POSITION_NONE, so after each change the pager drops its pages and builds them again.
 */
package com.cytalix.tutor.ui.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

public class ImagePagerAdapter extends PagerAdapter {
    private List<ImageView> pages;

    public ImagePagerAdapter(List<ImageView> pages){
        this.pages=pages;
    }

    public void addPage(ImageView view){
        pages.add(view);
        notifyDataSetChanged();
    }

    public void removePage(ImageView view){
        pages.remove(view);
        notifyDataSetChanged();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view==o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inserts the view at child index 0 and returns the same view, so isViewFromObject's
        // identity check matches it.
        container.addView(pages.get(position),0);
        return pages.get(position);
    }
}
