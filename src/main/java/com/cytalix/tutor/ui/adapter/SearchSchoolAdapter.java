/*
 * Shows school search results with a circular badge, a country flag and two names, and opens the
 * school's pager screen on a tap. Binding fills the views from the item at that position. The one
 * listener each holder gets at creation reads the item at the current adapter position and passes
 * its college id to SchoolPagerActivity.
 */
package com.cytalix.tutor.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytalix.tutor.R;
import com.cytalix.tutor.bean.SearchSchoolListBean;
import com.cytalix.tutor.ui.activity.SchoolPagerActivity;
import com.cytalix.tutor.utils.ParamsUtils;
import com.brabevel.common.utils.ImageLoader2;

import java.util.List;

/**
 * 搜索
 * 搜索结果列表
 */
public class SearchSchoolAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Held by reference; clicks read it by adapter position at tap time.
     */
    private List<SearchSchoolListBean.SearchSchoolListData.SearchSchoolItem> schools;

    public SearchSchoolAdapter(Context context, List<SearchSchoolListBean.SearchSchoolListData.SearchSchoolItem> schools) {
        this.context = context;
        this.schools = schools;
    }

    @Override
    public int getItemCount() {
        return schools.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SearchSchoolViewHolder vh = (SearchSchoolViewHolder) holder;
        SearchSchoolListBean.SearchSchoolListData.SearchSchoolItem school = schools.get(position);
        ImageLoader2.loadCircle(context, school.getSchoolBadge(), vh.avatarImage);
        // A null or empty flag code hides the flag view. The flag resource is still looked up and
        // loaded below; the view is only hidden.
        vh.flagImage.setVisibility(TextUtils.isEmpty(school.getFlagCode()) ? View.GONE : View.VISIBLE);
        // The flag comes from a local drawable picked by its code, not from a downloaded image.
        ImageLoader2.loadRoundedResource(context, ParamsUtils.getCountryFlagResId(school.getFlagCode()), vh.flagImage, 5);
        // Joining with an empty string gives setText text whatever type the name getters return.
        vh.nameText.setText("" + school.getCollegename());
        vh.localNameText.setText("" + school.getCollegeLocalName());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SearchSchoolViewHolder(LayoutInflater.from(context).inflate(R.layout.item_school_simple, parent, false));
    }


    private class SearchSchoolViewHolder extends RecyclerView.ViewHolder {

        private ImageView avatarImage;
        private ImageView flagImage;
        private TextView nameText;
        private TextView localNameText;

        public SearchSchoolViewHolder(View itemView) {
            super(itemView);
            avatarImage = itemView.findViewById(R.id.img);
            flagImage = itemView.findViewById(R.id.flag_img);
            nameText = itemView.findViewById(R.id.name_tv);
            localNameText = itemView.findViewById(R.id.name2_tv);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    // A holder with no current row ignores the tap, because schools.get(-1) would
                    // throw.
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    Intent intent = new Intent(context, SchoolPagerActivity.class);
                    // The id is read from the list at tap time, so a list that changed since the
                    // last bind still yields the item now at that position.
                    intent.putExtra("SCHOOL_ID", schools.get(position).getCollegeid());
                    context.startActivity(intent);
                }
            });
        }
    }

}
