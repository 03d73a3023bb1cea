/*
 * Full-screen pager for previewing the image paths passed in the "img_path" extra, starting at
 * "index", with deletion of the current image. initViews builds one ImageView per path into a list
 * that the pager adapter is given. The page listener keeps currentIndex in step with the visible
 * page, and the delete dialog removes that page and records its index in deletedPositions. Leaving
 * through the back tab, the back key, or deleting the last image returns those indexes under
 * "del_pos" with result code 129.
 */
package com.cytalix.tutor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytalix.tutor.R;
import com.cytalix.tutor.ui.adapter.ImagePagerAdapter;
import com.cytalix.tutor.widget.CommonDialog;
import com.brabevel.common.utils.ImageLoader2;

import java.util.ArrayList;
import java.util.List;

public class PreviewImgActivity extends AppCompatActivity implements View.OnClickListener {

    RelativeLayout barLayout;
    ViewPager viewPager;
    TextView pageNumberText;//页数
    TextView titleText;

    private ImagePagerAdapter pagerAdapter;
    private List<ImageView> imageViews = new ArrayList<>();
    private int currentIndex = 0;//当前页
    private CommonDialog confirmDialog;
    private ArrayList<String> imagePaths;
    /**
     * Each entry is currentIndex at the moment of that delete, so it counts among the pages still
     * present, not among the original paths.
     */
    private ArrayList<Integer> deletedPositions = new ArrayList<>();

    public interface DeleteCallback {
        void onConfirm();

        void onCancel();
    }

    /**
     * 更新页码
     */
    private void updatePageNumber(int current) {
        // Shows a 1-based position over the current image count; for example, index 0 of 3 reads
        // "1 / 3".
        pageNumberText.setText((current + 1) + " / " + imageViews.size());
    }

    /**
     * 显示/隐藏 操作条
     */
    private void toggleBar(View v) {
        // Only showing the bar is animated; hiding is immediate.
        if (barLayout.getVisibility() == View.GONE) {//如果是隐藏状态
            animateBarIn(v);
            barLayout.setVisibility(View.VISIBLE);
        } else if (barLayout.getVisibility() == View.VISIBLE) {//如果是显示状态
            barLayout.setVisibility(View.GONE);
        }
    }

    private void animateBarIn(View v) {
        Animation topAnimation = AnimationUtils.loadAnimation(this, R.anim.top_in);
        topAnimation.setDuration(500);
        barLayout.startAnimation(topAnimation);
    }

    /**
     * Runs the same delete steps as the dialog's positive listener in initViews.
     */
    private class DefaultDeleteCallback implements DeleteCallback {

        @Override
        public void onConfirm() {
            deletedPositions.add(currentIndex);
            pagerAdapter.removePage(imageViews.get(currentIndex));
            if (imageViews.size() == 0) {
                returnDeletedPositions();
                finish();
            } else {
                updatePageNumber(currentIndex);
            }
        }

        @Override
        public void onCancel() {
        }

    }

    private void returnDeletedPositions() {
        Bundle bundle = new Bundle();
        // The caller reads the deleted indexes from "del_pos" with result code 129.
        bundle.putIntegerArrayList("del_pos", deletedPositions);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        setResult(129, intent);
        finish();
    }

    protected void initViews() {
        barLayout = (RelativeLayout) findViewById(R.id.ll_bar);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        pageNumberText = (TextView) findViewById(R.id.tv_tab_number);

        findViewById(R.id.tv_tab_back).setOnClickListener(this);
        findViewById(R.id.tv_tab_delete).setOnClickListener(this);

        confirmDialog = new CommonDialog(this);
        confirmDialog.setDialogTitle("确定删除这张照片吗？");
        confirmDialog.setNegativeText("取消");
        confirmDialog.setPositiveText("确定");
        confirmDialog.setPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
                // Recorded before removal, since after removePage the same index can point at
                // another image.
                deletedPositions.add(currentIndex);
                pagerAdapter.removePage(imageViews.get(currentIndex));
                // The empty check relies on the adapter removing the view from the same list it
                // was given; when the last image goes, the page returns its result and closes,
                // otherwise the label shows the new count.
                if (imageViews.size() == 0) {
                    returnDeletedPositions();
                    finish();
                } else {
                    updatePageNumber(currentIndex);
                }
            }
        });

        Intent intent = getIntent();
        // Defaults to 0 and must lie within the path list, because it indexes imageViews for
        // display and deletion.
        currentIndex = intent.getIntExtra("index", 0);
        imagePaths = intent.getStringArrayListExtra("img_path");
        // The "img_path" extra is required; if it is absent, imagePaths is null here.
        for (int i = 0; i < imagePaths.size(); i++) {
            ImageView imageView = new ImageView(this);
            imageView.setAdjustViewBounds(true);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

            ImageLoader2.loadImage(this, imagePaths.get(i), imageView);

            imageViews.add(imageView);
            // An image click falls to the default branch of onClick, which toggles the bar.
            imageView.setOnClickListener(this);
        }
        pagerAdapter = new ImagePagerAdapter(imageViews);
        viewPager.setAdapter(pagerAdapter);

        // The listener is registered only after setCurrentItem, so the initial jump does not pass
        // through onPageSelected; currentIndex keeps the intent value and the label is set
        // directly.
        updatePageNumber(currentIndex);
        viewPager.setCurrentItem(currentIndex);
        updatePageNumber(currentIndex);
        registerPageListener();
    }

    /**
     * 注册 ViewPager 翻页监听，翻页时更新页码
     */
    protected void registerPageListener() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps currentIndex on the visible page so that delete removes the image on
                // screen.
                updatePageNumber(position);
                currentIndex = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_tab_back:
                returnDeletedPositions();
                finish();
                break;
            case R.id.tv_tab_delete:
                confirmDialog.show();
                break;
            default:
                // Any other registered view, that is each image, toggles the bar.
                toggleBar(v);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView for the window feature to apply.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_preview);
        ((TextView) findViewById(R.id.tv_tab_number)).setText("预览");
        initViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean b = true;
        // Back is consumed and returns the deleted indexes like the back tab.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            returnDeletedPositions();
        } else {
            b = super.onKeyDown(keyCode, event);
        }
        return b;
    }
}
