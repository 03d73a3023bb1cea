/*
 * A ListView adapter for group members grouped by the first letter of each member's pinyin.
 * initSections walks the list once to record where each letter's run starts and to flag the last
 * row of each run. getView uses those flags to hide dividers and recomputes the letter headers by
 * comparing each row with the row before it. The grouping relies on rows with the same letter
 * being next to each other. After the list's contents change, refresh() or setData must run so
 * that the section map and flags match the rows.
 */
package com.cytalix.tutor.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cytalix.tutor.R;
import com.cytalix.tutor.bean.GroupMemberListBean;
import com.cytalix.tutor.widget.CommonUserImageView;
import com.cytalix.tutor.widget.citypicker.util.PinyinHelper;

import io.github.rockerhieu.emojicon.EmojiconTextView;

import java.util.HashMap;
import java.util.List;

public class GroupMemberIndexAdapter extends BaseAdapter {
    
    private Context   context;
    private List<GroupMemberListBean.DataBean> dataList;
    /**
     * Has one slot per row. A slot holds a letter only at the index where that letter's run starts
     * and stays null elsewhere.
     */
    private String[]  sectionLetters;
    /**
     * Maps a letter to the first index of its run. It is rebuilt from scratch on every
     * initSections pass.
     */
    private HashMap<String, Integer> sectionPositions;
    
    public GroupMemberIndexAdapter(Context context, List<GroupMemberListBean.DataBean> dataList) {
        this.context = context;
        this.dataList = dataList;
        sectionPositions = new HashMap<>();
        // Sections are built here and rebuilt by setData and refresh().
        initSections();
    }
    
    private void initSections() {
        int size = dataList.size();
        // Reallocated on each pass, so its length always equals the current row count.
        sectionLetters = new String[size];
        sectionPositions.clear();
        for (int i = 0; i < size; i++) {
            // Clears the flag first, so a row that stopped being last in its run after a data
            // change loses its hidden divider.
            dataList.get(i).setTeamLaster(false);
            String currentLetter = PinyinHelper.getFirstLetter(dataList.get(i).getPinyin());
            // Row 0 is compared against an empty string, so it opens the first section whenever
            // its letter is non-empty. For example, letters A, A, B give the map {A: 0, B: 2} and
            // flag row 1.
            String previousLetter = i >= 1 ? PinyinHelper.getFirstLetter(dataList.get(i - 1).getPinyin()) : "";
            if (!TextUtils.equals(currentLetter, previousLetter)) {
                if (i > 0) {
                    // Marks the row before each new run as the last of its group, which hides its
                    // divider in getView. Each pass clears the old flags first; the final row is
                    // never marked.
                    dataList.get(i - 1).setTeamLaster(true);
                }
                // If a letter shows up again after another run, put overwrites it, so the map
                // keeps the later start index.
                sectionPositions.put(currentLetter, i);
                sectionLetters[i] = currentLetter;
            }
        }
    }
    
    /**
     * 获取按字母排列(列表左侧字母对应)
     */
    public int getPositionForSection(String sectionLetter) {
        // An unknown letter returns -1, so callers must check for it before scrolling to the
        // result.
        Integer position = sectionPositions.get(sectionLetter);
        if (position == null) {
            return -1;
        }
        return position;
    }
    
    /**
     * Use this when the current list was changed in place, because the section data is not updated
     * automatically.
     */
    public void refresh() {
        initSections();
        notifyDataSetChanged();
    }
    
    public void setData(List<GroupMemberListBean.DataBean> dataList) {
        // Replaces the list reference and then rebuilds the sections before redrawing, so getView
        // never reads flags built for the old list.
        this.dataList = dataList;
        initSections();
        notifyDataSetChanged();
    }
    
    @Override
    public int getCount() {
        return this.dataList.size();
    }
    
    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }
    
    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids do not follow an item when the list is
        // reordered.
        return position;
    }
    
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MemberViewHolder holder;
        // Views are inflated once per recycled row and cached in the tag, so later binds skip the
        // findViewById calls.
        if (convertView == null) {
            holder = new MemberViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_group_member, parent, false);
            holder.letterTv = (TextView) convertView.findViewById(R.id.first_char_tv);
            holder.avatarImg = (CommonUserImageView) convertView.findViewById(R.id.user_img);
            holder.nameTv = (EmojiconTextView) convertView.findViewById(R.id.name_tv);
            holder.divider = convertView.findViewById(R.id.line);
            convertView.setTag(holder);
        } else {
            holder = (MemberViewHolder) convertView.getTag();
        }
        GroupMemberListBean.DataBean person = dataList.get(position);
        String currentLetter = PinyinHelper.getFirstLetter(dataList.get(position).getPinyin());
        // Uses the same comparison as initSections, so the letter header appears only on the first
        // row of each run.
        String previousLetter = position >= 1 ? PinyinHelper.getFirstLetter(dataList.get(position - 1).getPinyin()) : "";
        if (!TextUtils.equals(currentLetter, previousLetter)) {
            holder.letterTv.setVisibility(View.VISIBLE);
            holder.letterTv.setText(currentLetter);
        } else {
            holder.letterTv.setVisibility(View.GONE);
        }
        holder.avatarImg.setImageAndVip(person.getHeadUrl(), person.getTemporary());
        // INVISIBLE keeps the divider's space in the layout, so rows stay the same height whether
        // or not the divider is hidden.
        holder.divider.setVisibility(person.isTeamLaster() ? View.INVISIBLE : View.VISIBLE);
        holder.nameTv.setText(person.getImNickname());
        return convertView;
    }
    
    private class MemberViewHolder {
        private TextView     letterTv;
        private CommonUserImageView avatarImg;
        private EmojiconTextView  nameTv;
        private View divider;
    }
}
