/*
 * Keeps a horizontal strip of chosen pictures and, whenever it holds fewer than maxSize entries,
 * ends it with a placeholder tile. addPicture, addPictures, removePicture and setData each take
 * that tile off or put it back around their change, then refresh the whole adapter. A tap on the
 * placeholder opens the picker with the number of free slots. A tap on a picture opens the preview
 * with the full list. Both are started for result on the host activity.
 */
package com.cytalix.tutor.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.makeramen.roundedimageview.RoundedImageView;
import com.cytalix.tutor.R;
import com.cytalix.tutor.bean.PictureSelectBean;
import com.cytalix.tutor.ui.activity.SelectPictureActivity;
import com.cytalix.tutor.ui.activity.SelectPicturesPreviewActivity;
import com.brabevel.common.utils.DensityUtils;
import com.brabevel.common.utils.ImageLoader2;
import com.brabevel.common.utils.StringUtils;
import com.brabevel.common.widget.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class AddPhotoView extends RecyclerView {
    /** Request codes of the picker and the preview; the host activity hands their "pic_list" results back. */
    public static final int REQUEST_PICK = 400, REQUEST_PREVIEW = 500;
    private Context context;
    private PhotoAdapter adapter;
    /**
     * Shared with the adapter as its data. The placeholder entry counts toward its size, so the
     * size is the number of pictures plus at most one placeholder.
     */
    private ArrayList<PictureSelectBean> pictures;
    /**
     * Upper bound on entries. setMaxSize only changes the cap for later calls; it does not trim or
     * refill the current list.
     */
    private int maxSize = 9;

    public AddPhotoView(Context context) {
        super(context);
        this.context = context;
        init();

    }

    public AddPhotoView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public void init() {
        pictures = new ArrayList<>();

        // Starts with only the placeholder. The first bind shows the picker tile, and the later
        // methods can read the last entry without checking for an empty list.
        PictureSelectBean beans = new PictureSelectBean();
        beans.setPlaceHolder(true);
        pictures.add(beans);

        adapter = new PhotoAdapter();
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));

        // The two spacing values are handed to SpaceItemDecoration under these keys.
        HashMap<String, Integer> viewSpaceMap = new HashMap<>();
        viewSpaceMap.put("left_decoration", 10);
        viewSpaceMap.put("right_decoration", 10);
        SpaceItemDecoration ItemDecoration = new SpaceItemDecoration(viewSpaceMap);
        addItemDecoration(ItemDecoration);

        setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }


    public void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
    }

    /**
     * Example with maxSize 9: three pictures plus the placeholder (size 4) become three once the
     * placeholder is removed, four once the picture is added, and five once a new placeholder is
     * appended because 4 < 9. When the list is already full, the call returns before notifying the
     * adapter.
     */
    public void addPicture(PictureSelectBean selectBean) {

        if (pictures.get(pictures.size() - 1).isPlaceHolder()) {
            pictures.remove(pictures.size() - 1);
        }
        if (pictures.size() == maxSize) {
            return;
        }
        pictures.add(selectBean);
        if (pictures.size() < maxSize) {
            PictureSelectBean beans = new PictureSelectBean();
            beans.setPlaceHolder(true);
            pictures.add(beans);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Example with maxSize 9: seven pictures plus the placeholder and five beans given. The
     * placeholder is removed (7), two beans are added, the loop stops at 9 and no placeholder is
     * re-added. The other three beans are dropped.
     */
    public void addPictures(ArrayList<PictureSelectBean> selectBeans) {
        if (pictures.get(pictures.size() - 1).isPlaceHolder()) {
            pictures.remove(pictures.size() - 1);
        }
        // Adds from selectBeans until maxSize pictures are held.
        for (int i = 0; i < selectBeans.size(); i++) {
            pictures.add(selectBeans.get(i));
            if (pictures.size() == maxSize) {
                break;
            }
        }
        if (pictures.size() < maxSize) {
            PictureSelectBean beans = new PictureSelectBean();
            beans.setPlaceHolder(true);
            pictures.add(beans);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Afterwards a placeholder is appended only if the list has room and does not already end with
     * one. This also covers the case where removal emptied the list.
     */
    public void removePicture(PictureSelectBean selectBean) {
        Iterator<PictureSelectBean> iterator = pictures.iterator();
        while (iterator.hasNext()) {
            PictureSelectBean bean = iterator.next();
            // A null url or path on an entry matches nothing.
            // Every entry that matches on either field is removed.
            if ((bean.getUrl() != null && bean.getUrl().equals(selectBean.getUrl())) || (bean.getPath() != null && bean.getPath().equals(selectBean.getPath()))) {
                iterator.remove();
            }
        }
        if (pictures.size() < maxSize && (pictures.isEmpty() || !pictures.get(pictures.size() - 1).isPlaceHolder())) {
            PictureSelectBean beans = new PictureSelectBean();
            beans.setPlaceHolder(true);
            pictures.add(beans);
        }
        adapter.notifyDataSetChanged();
    }

    public int getMaxSize() {
        return maxSize;
    }

    /**
     * Returns the live list the adapter reads, including any trailing placeholder, so callers need
     * to skip entries whose isPlaceHolder is set.
     */
    public ArrayList<PictureSelectBean> getSelectList() {
        return pictures;
    }

    /**
     * A null argument leaves the list unchanged. Otherwise the list is replaced by at most maxSize
     * beans. With maxSize 9 and twelve beans, the loop breaks after index 8, nine are kept and no
     * placeholder follows. With four beans, a placeholder is appended as the fifth entry.
     */
    public void setData(@Nullable ArrayList<PictureSelectBean> selectBeans) {
        if (selectBeans != null) {
            pictures.clear();
            for (int i = 0; i < selectBeans.size(); i++) {
                pictures.add(selectBeans.get(i));
                if (i == maxSize - 1) {
                    break;
                }
            }
            if ((pictures.size() < maxSize)) {
                PictureSelectBean beans = new PictureSelectBean();
                beans.setPlaceHolder(true);
                pictures.add(beans);
            }
            adapter.notifyDataSetChanged();

        }

    }

    private class PhotoAdapter extends RecyclerView.Adapter {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new PhotoViewHolder(LayoutInflater.from(context).inflate(R.layout.item_rounded_image, parent, false));

        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            PhotoViewHolder photoViewHolder = (PhotoViewHolder) holder;
            // Placeholders show the picker icon with square corners. Pictures get 3 dp rounded
            // corners and load from the local path when it is non-empty, otherwise from the url.
            if (pictures.get(position).isPlaceHolder()) {
                photoViewHolder.image.setCornerRadius(0);
                photoViewHolder.image.setImageResource(R.mipmap.ic_image_picker);
            } else {
                photoViewHolder.image.setCornerRadius(DensityUtils.dp2px(context, 3.0f));
                if (StringUtils.isNotEmpty(pictures.get(position).getPath())) {
                    ImageLoader2.loadImage(context, pictures.get(position).getPath(), photoViewHolder.image);
                } else {
                    ImageLoader2.loadImage(context, pictures.get(position).getUrl(), photoViewHolder.image);
                }
            }
            // The listener captures the bound position. Every change calls notifyDataSetChanged,
            // which rebinds items with fresh positions.
            photoViewHolder.image.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The context is cast to Activity to start for result, so the view must be
                    // built with an Activity context or the tap throws ClassCastException.
                    if (pictures.get(position).isPlaceHolder()) {
                        Intent intent = new Intent(context, SelectPictureActivity.class);
                        // The placeholder is part of pictures.size(), so the +1 takes it back out
                        // of the count. With maxSize 9 and three pictures plus the placeholder: 9
                        // - 4 + 1 = 6 free slots.
                        intent.putExtra("max_size", maxSize - pictures.size() + 1);
                        ((Activity) context).startActivityForResult(intent, REQUEST_PICK);
                    } else {
                        Intent intent = new Intent(context, SelectPicturesPreviewActivity.class);
                        // The list is passed as is, so a trailing placeholder entry is part of the
                        // extra when present.
                        intent.putExtra("pic_list", pictures);
                        ((Activity) context).startActivityForResult(intent, REQUEST_PREVIEW);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return pictures.size();
        }

        private class PhotoViewHolder extends RecyclerView.ViewHolder {
            private RoundedImageView image;

            public PhotoViewHolder(View itemView) {
                super(itemView);
                image = itemView.findViewById(R.id.img);
            }
        }
    }
}
