/*
 * Shows a horizontal row of avatars, one per PraiseBean. Tapping one opens the user page for its
 * user id, passed under "other_user_id". Ten view holders are created into the recycled pool at
 * construction, and setPool can swap in a pool shared with other instances. setPraises replaces
 * the data and hides the view when it is empty.
 */
package com.cytalix.tutor.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cytalix.tutor.R;
import com.cytalix.tutor.bean.PraiseBean;
import com.cytalix.tutor.ui.activity.UserCenterPagerActivity;
import com.brabevel.common.utils.ImageLoader2;

import java.util.ArrayList;
import java.util.List;

public class CircleUserImageListView extends RecyclerView {
    private Context context;
    private UserImageAdapter adapter;
    private List<PraiseBean> praises;

    public CircleUserImageListView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public CircleUserImageListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }


    private void init() {
        praises = new ArrayList<>();

        adapter = new UserImageAdapter();
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        setAdapter(adapter);

        RecycledViewPool pool = getRecycledViewPool();
        //预先创建ViewHolder放入复用池
        pool.setMaxRecycledViews(0, 10);
        for (int i = 0; i < 10; i++) {
            pool.putRecycledView(adapter.createViewHolder(CircleUserImageListView.this, 0));
        }
    }

    /**
     * A null pool is ignored. Recycling children on detach returns their holders to the shared
     * pool when the list leaves the window. The cast needs the LinearLayoutManager set in init.
     */
    public void setPool(RecycledViewPool pool) {
        if (pool != null) {
            LinearLayoutManager manager = (LinearLayoutManager) getLayoutManager();
            manager.setRecycleChildrenOnDetach(true);
            setRecycledViewPool(pool);
            setItemViewCacheSize(20);
        }
    }

    /**
     * A null list leaves the current data and visibility unchanged. Entries are copied into this
     * view's own list, so later changes to the argument do not reach the adapter.
     */
    public void setPraises(List<PraiseBean> praises) {
        if (praises != null) {
            this.praises.clear();
            this.praises.addAll(praises);
            adapter.notifyDataSetChanged();
            setVisibility(this.praises.size() == 0 ? View.GONE : View.VISIBLE);
        }
    }

    private class UserImageAdapter extends Adapter {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new UserImageViewHolder(LayoutInflater.from(context).inflate(R.layout.item_circle_user_img, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            UserImageViewHolder imageViewHolder = (UserImageViewHolder) holder;
            PraiseBean bean = praises.get(position);
            ImageLoader2.loadAvatar(context, bean.getUrl(), imageViewHolder.avatar);
        }

        @Override
        public int getItemCount() {
            return praises.size();
        }

        private class UserImageViewHolder extends ViewHolder {
            private ImageView avatar;

            public UserImageViewHolder(View itemView) {
                super(itemView);
                avatar = itemView.findViewById(R.id.img);
                itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at tap time. It is NO_POSITION while an adapter
                        // update is pending, and then the tap is ignored.
                        int position = getAdapterPosition();
                        if (position == RecyclerView.NO_POSITION) {
                            return;
                        }
                        Intent intent = new Intent(context, UserCenterPagerActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("other_user_id", praises.get(position).getUserId());
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    }
                });
            }
        }
    }
}
