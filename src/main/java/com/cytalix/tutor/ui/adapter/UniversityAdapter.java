/*
 * Feeds an ExpandableListView from a list of UniversityBean, one group per bean labelled with its
 * country name and one item_school child per entry of the bean's list. Ids are plain positions and
 * are not stable. Every child row is selectable, so the list can report child clicks to the
 * screen.
 */
package com.cytalix.tutor.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.cytalix.tutor.R;
import com.cytalix.tutor.bean.UniversityBean;

import java.util.List;

/**
 * Universities grouped by country: a group per UniversityBean, its colleges as children. The
 * child row's iv_status tick starts hidden; the screen shows it on tap.
 */
public class UniversityAdapter extends BaseExpandableListAdapter {
    private List<UniversityBean> universities;

    public UniversityAdapter(List<UniversityBean> universities) {
        this.universities = universities;
    }

    @Override
    public int getGroupCount() {
        return universities.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<UniversityBean.CollegeListData> list = universities.get(groupPosition).getList();
        // A bean with a null list counts as having no children, so its group expands empty.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return universities.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // The list view asks only for positions below getChildrenCount, so a null list is never
        // read here.
        return universities.get(groupPosition).getList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions, which change when the list changes.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Platform layout whose single text1 view holds the country name.
            convertView = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_expandable_list_item_1, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(universities.get(groupPosition).getCountryname());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_school, parent, false);
        }
        UniversityBean.CollegeListData college = (UniversityBean.CollegeListData) getChild(groupPosition, childPosition);
        ((TextView) convertView.findViewById(R.id.tv_school)).setText(college.getCollegename());
        ((TextView) convertView.findViewById(R.id.tv_school_alias)).setText("");
        // Reset on each bind so a recycled row does not keep a tick the screen showed for another
        // college.
        convertView.findViewById(R.id.iv_status).setVisibility(View.GONE);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets child taps reach the list's child click listener.
        return true;
    }
}
