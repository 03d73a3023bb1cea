/*
 * Lets the user pick device images, up to a limit, from a three-column grid and returns them to
 * the caller. loadPictures reads image paths from MediaStore on a worker thread and hands them to
 * the main thread through the handler, which also refreshes the grid and the counters after each
 * change. Grid taps (onItemClick) and EventBus events (onPictureSelectEvent) both edit allList and
 * selectList and keep each picked bean's pick number in step with its place in selectList. The
 * confirm button returns selectList together with the original-image flag.
 */
package com.cytalix.tutor.ui.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;
import android.widget.TextView;

import com.cytalix.tutor.R;
import com.cytalix.tutor.bean.PictureSelectBean;
import com.cytalix.tutor.ui.adapter.PictureSelectAdapter;
import com.brabevel.common.basepage.BaseActivity;
import com.brabevel.common.utils.ToastUtils;
import com.brabevel.common.widget.SpaceItemDecoration;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SelectPictureActivity extends BaseActivity implements View.OnClickListener, PictureSelectAdapter.PictureSelectListener {
    private RecyclerView recyclerView;
    private TextView tipsTextView, radioTextView, confirmTextView;
    private PictureSelectAdapter adapter;
    /**
     * Backing list shared with the adapter; each bean's index equals its position here, and
     * onPictureSelectEvent relies on that.
     */
    private List<PictureSelectBean> allList = new ArrayList<>();
    /**
     * Picked beans in pick order; a picked bean's selectIndex is its position here plus one.
     */
    private List<PictureSelectBean> selectList = new ArrayList<>();
    /**
     * Toggled by the radio view and returned to the caller as "isOri".
     */
    private boolean isOriginal;
    /**
     * Starts at 9 and is replaced in onCreate by the "max_size" extra, which also defaults to 9.
     */
    private int maxSize = 9;

    // what == -1: selection limit reached; otherwise refresh the grid and the counters
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == -1) {
                ToastUtils.show(SelectPictureActivity.this, "最多只能选择" + maxSize + "张");
            } else {
                adapter.notifyDataSetChanged();
                tipsTextView.setText("已选择" + selectList.size() + "张图片");
                // The counters read selectList when the message is handled; with three picks the
                // tip shows 3 and the button shows "确定(3)", and with none the button shows the
                // plain label.
                if (selectList.size() == 0) {
                    confirmTextView.setText("确定");
                } else {
                    confirmTextView.setText("确定" + "(" + selectList.size() + ")");
                }
            }
        }
    };

    private void loadPictures() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Only columns 1 and 2 of this projection are read below, as the display name and
                // the file path.
                String[] filePathColumn = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATA};
                Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, filePathColumn, null, null, null);
                final List<PictureSelectBean> list = new ArrayList<>();
                while (cursor.moveToNext()) {
                    PictureSelectBean bean = new PictureSelectBean();
                    bean.setName(cursor.getString(1));
                    bean.setPath(cursor.getString(2));
                    // Rows whose file no longer exists on disk are skipped, so the indexes below
                    // count only existing files.
                    if (new File(cursor.getString(2)).exists())
                        list.add(bean);
                }
                cursor.close();
                // Reversed so the cursor's last row comes first; indexes are assigned after
                // reversing so that they match positions in allList.
                Collections.reverse(list);
                for (int i = 0; i < list.size(); i++) {
                    list.get(i).setIndex(i);
                }
                // allList is changed only on the main thread. This post is queued before message 0
                // on the same handler, so the list is filled before the refresh runs.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        allList.addAll(list);
                    }
                });
                handler.sendEmptyMessage(0);
            }
        }).start();
    }

    @Override
    protected boolean isShowHeaderBar() {
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_tv:
                finish();
                break;
            case R.id.radio_tv:
                if (isOriginal) {
                    Drawable leftDrawable = ContextCompat.getDrawable(this, R.mipmap.ic_radio_unselect);
                    // setCompoundDrawables draws nothing unless the drawable has bounds, so they
                    // are set to its minimum size first.
                    leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
                    radioTextView.setCompoundDrawables(leftDrawable, null, null, null);
                    isOriginal = false;
                } else {
                    Drawable leftDrawable = ContextCompat.getDrawable(this, R.mipmap.ic_radio_select);
                    leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
                    radioTextView.setCompoundDrawables(leftDrawable, null, null, null);
                    isOriginal = true;
                }
                break;
            case R.id.confirm_btn:
                Intent intent = new Intent();
                // The caller reads the picked beans from "pic_list" and the radio state from
                // "isOri".
                intent.putExtra("pic_list", (Serializable) selectList);
                intent.putExtra("isOri", isOriginal);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The guard prevents a second registration, which EventBus rejects by throwing.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        setContentView(R.layout.activity_select_picture);
        recyclerView = (RecyclerView) findViewById(R.id.rv);
        tipsTextView = (TextView) findViewById(R.id.tips_tv);
        radioTextView = (TextView) findViewById(R.id.radio_tv);
        confirmTextView = (TextView) findViewById(R.id.confirm_btn);
        radioTextView.setOnClickListener(this);
        findViewById(R.id.back_tv).setOnClickListener(this);
        confirmTextView.setOnClickListener(this);
        // Read before any tap can reach the limit check in onItemClick.
        maxSize = getIntent().getIntExtra("max_size", 9);
        HashMap<String, Integer> decorationConfig = new HashMap<>();
        decorationConfig.put("top_decoration", 2);
        decorationConfig.put("left_decoration", 2);
        decorationConfig.put("right_decoration", 2);
        decorationConfig.put("bottom_decoration", 2);
        SpaceItemDecoration itemDecoration = new SpaceItemDecoration(decorationConfig);
        recyclerView.addItemDecoration(itemDecoration);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        recyclerView.getItemAnimator().setChangeDuration(0);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        // The adapter holds allList itself, so the items that loadPictures adds later show up
        // after the next notifyDataSetChanged.
        adapter = new PictureSelectAdapter(this, allList);
        adapter.setOnPictureSelectListener(this);
        recyclerView.setAdapter(adapter);
        // Loading starts only after the adapter exists, because the handler's refresh calls it.
        loadPictures();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending runnables and messages, so no toggle or refresh runs on a destroyed
        // activity.
        handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Toggles one image on the main thread. selectIndex is the 1-based pick number and is -1 when
     * the image is not picked. For example, picking A, B and C numbers them 1, 2, 3; unpicking B
     * leaves A=1 and C=2.
     */
    @Override
    public void onItemClick(final int position) {
        // Posted so the toggle runs on the main thread, after any queued addAll from loadPictures.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // indexOf finds the tapped bean in selectList through PictureSelectBean's equals;
                // -1 means it is not yet picked.
                int selectIndex = selectList.indexOf(allList.get(position));
                if (selectIndex != -1) {
                    selectList.remove(selectIndex);
                    allList.get(position).setSelected(false);
                    allList.get(position).setSelectIndex(-1);
                    // renumber the remaining selections
                    for (int i = 0; i < selectList.size(); i++) {
                        int index = allList.indexOf(selectList.get(i));
                        if (index != -1) {
                            allList.get(index).setSelectIndex(i + 1);
                        } else {
                            return;
                        }
                    }

                } else {
                    // At the limit a tap changes nothing; for example, with maxSize 9 and nine
                    // picks, a tenth tap only triggers the -1 toast.
                    if (selectList.size() == maxSize) {
                        handler.sendEmptyMessage(-1);
                        return;
                    }
                    selectList.add(allList.get(position));
                    allList.get(position).setSelected(true);
                    allList.get(position).setSelectIndex(selectList.size());
                }
                // Any what other than -1 refreshes the grid and the counters.
                handler.sendEmptyMessage(1);
            }
        });

    }

    /**
     * Receives beans posted on EventBus, on the main thread, and treats bean.getIndex() as the
     * bean's position in allList, as set by loadPictures.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPictureSelectEvent(PictureSelectBean bean) {
        if (bean != null) {
            if (bean.isSelected()) {
                allList.get(bean.getIndex()).setSelected(true);
                // The bean is appended, so its pick number is the new size of selectList; for
                // example, with two picks it gets 3.
                allList.get(bean.getIndex()).setSelectIndex(selectList.size() + 1);
                selectList.add(allList.get(bean.getIndex()));
            } else {
                allList.get(bean.getIndex()).setSelected(false);
                allList.get(bean.getIndex()).setSelectIndex(-1);
                // Removal matches by index rather than by equals. The remaining beans are then
                // renumbered, so A=1, B=2, C=3 with B unpicked gives A=1, C=2.
                Iterator<PictureSelectBean> iterator = selectList.iterator();
                while (iterator.hasNext()) {
                    PictureSelectBean selectBean = iterator.next();
                    if (selectBean.getIndex() == bean.getIndex()) {
                        iterator.remove();
                    }
                }
                for (int i = 0; i < selectList.size(); i++) {
                    int index = allList.indexOf(selectList.get(i));
                    if (index != -1) {
                        allList.get(index).setSelectIndex(i + 1);
                    }
                }
            }
            // Message 0 refreshes the grid and the counters.
            handler.sendEmptyMessage(0);
        }
    }

    @Override
    public void onSelectClick(int index) {
        // Opens the preview with both lists, the limit and the tapped index; the beans carry the
        // index that onPictureSelectEvent maps back to allList.
        Intent intent = new Intent(this, SelectPicturesPreviewActivity.class);
        intent.putExtra("all_list", (Serializable) allList);
        intent.putExtra("select_list", (Serializable) selectList);
        intent.putExtra("max_size", maxSize);
        intent.putExtra("index", index);
        startActivity(intent);
    }
}
