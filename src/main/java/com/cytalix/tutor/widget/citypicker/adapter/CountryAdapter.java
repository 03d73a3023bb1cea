/*
 * Backs a country list sorted by index letter, where the letter comes from the pinyin or, when
 * that is empty, from the name, through PinyinHelper. The constructor copies and sorts the list
 * once and records the first row of each letter. getPositionForLetter and getView both read that
 * record: a row shows its letter header only when it is the first row of its letter. Taps on a
 * row's name go to the listener set by setOnCountrySelectListener.
 */
package com.cytalix.tutor.widget.citypicker.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cytalix.tutor.R;
import com.cytalix.tutor.bean.CountryBean;
import com.cytalix.tutor.widget.citypicker.util.PinyinHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * Countries grouped by the first letter of their pinyin (of the name when pinyin is missing),
 * with the letter shown above the first country of each group. Tapping a country reports it.
 */
public class CountryAdapter extends BaseAdapter {
    private final Context context;
    private final List<CountryBean> countries = new ArrayList<>();
    /**
     * Letter to first row of that letter; filled only in the constructor, so it matches the sorted
     * list, which nothing changes afterwards.
     */
    private final HashMap<String, Integer> letterPositions = new HashMap<>();
    private OnCountrySelectListener onCountrySelectListener;

    public CountryAdapter(Context context, List<CountryBean> countries) {
        this.context = context;
        // A null list leaves the adapter empty rather than failing.
        if (countries != null) {
            this.countries.addAll(countries);
        }
        // Stable sort: countries of one letter keep the server's order.
        Collections.sort(this.countries, new Comparator<CountryBean>() {
            @Override
            public int compare(CountryBean lhs, CountryBean rhs) {
                return letterOf(lhs).compareTo(letterOf(rhs));
            }
        });
        // Walking backwards leaves each letter mapped to its first row.
        for (int i = this.countries.size() - 1; i >= 0; i--) {
            letterPositions.put(letterOf(this.countries.get(i)), i);
        }
    }

    /**
     * Computed afresh on each call; sorting, indexing and getView all use it, so a country gets
     * the same letter everywhere. Countries with no usable letter get "#", which sorts before "A"
     * because '#' comes before 'A' in character order.
     */
    private static String letterOf(CountryBean country) {
        return PinyinHelper.getFirstLetter(TextUtils.isEmpty(country.getPinyin()) ? country.getCountryname() : country.getPinyin());
    }

    public void setOnCountrySelectListener(OnCountrySelectListener onCountrySelectListener) {
        this.onCountrySelectListener = onCountrySelectListener;
    }

    /**
     * The row of the first country under the letter, or -1 when no country has it.
     */
    public int getPositionForLetter(String letter) {
        Integer position = letterPositions.get(letter);
        // -1 lets a caller skip a letter with no country instead of jumping to row 0.
        return position == null ? -1 : position;
    }

    @Override
    public int getCount() {
        return countries.size();
    }

    @Override
    public CountryBean getItem(int position) {
        return countries.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.cp_item_city_listview, parent, false);
        }
        final CountryBean country = countries.get(position);
        String letter = letterOf(country);
        TextView letterView = (TextView) view.findViewById(R.id.tv_item_city_listview_letter);
        letterView.setText(letter);
        // Visibility is set both ways because a recycled view may still show the header of the row
        // it held before.
        letterView.setVisibility(position == getPositionForLetter(letter) ? View.VISIBLE : View.GONE);
        TextView nameView = (TextView) view.findViewById(R.id.tv_item_city_listview_name);
        nameView.setText(country.getCountryname());
        // A new listener is set on every bind so a recycled view reports the country now at this
        // row, not the one it showed earlier.
        nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at tap time, so one set after the rows were bound still
                // receives taps.
                if (onCountrySelectListener != null) {
                    onCountrySelectListener.onCountrySelect(country);
                }
            }
        });
        return view;
    }

    public interface OnCountrySelectListener {
        void onCountrySelect(CountryBean countryBean);
    }
}
