/*
 * Shows found countries by name in the same row layout as the country list, with the letter header
 * hidden. updateData replaces the whole list with the given entries and refreshes the view, and
 * the constructor goes through it as well.
 */
package com.cytalix.tutor.widget.citypicker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cytalix.tutor.R;
import com.cytalix.tutor.bean.CountryBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Plain list of the countries a search found.
 */
public class SearchResultAdapter extends BaseAdapter {
    private final Context context;
    private final List<CountryBean> results = new ArrayList<>();

    public SearchResultAdapter(Context context, List<CountryBean> results) {
        this.context = context;
        updateData(results);
    }

    public void updateData(List<CountryBean> results) {
        // Clearing first means a null or empty result shows an empty list rather than the previous
        // search.
        this.results.clear();
        if (results != null) {
            this.results.addAll(results);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return results.size();
    }

    @Override
    public CountryBean getItem(int position) {
        return results.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.cp_item_city_listview, parent, false);
            // The header is hidden only when a row is inflated; rows this list recycles were
            // hidden then, so it never reappears.
            view.findViewById(R.id.tv_item_city_listview_letter).setVisibility(View.GONE);
        }
        ((TextView) view.findViewById(R.id.tv_item_city_listview_name)).setText(results.get(position).getCountryname());
        return view;
    }
}
