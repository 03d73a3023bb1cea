/*
 * Lists countries with their area codes in a RecyclerView and highlights the selected ones.
 * onBindViewHolder draws the name and code, coloured according to each item's selected flag. A tap
 * reports the position to the listener, then sets that item's flag and redraws the row. The
 * selection state lives in the item objects of the caller's list, not in the adapter.
 */
package com.cytalix.tutor.ui.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cytalix.tutor.R;
import com.cytalix.tutor.bean.CountryCodeBean;

import java.util.List;

public class CountryCodeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * This is the caller's list object, so the selected flags written on tap are visible to the
     * caller as well.
     */
    private List<CountryCodeBean.DataBean.ListBean> countries;
    private Context context;

    public CountryCodeAdapter(Context context, List<CountryCodeBean.DataBean.ListBean> countries) {
        this.context = context;
        this.countries = countries;
    }

    /**
     * While it is null, taps do nothing at all, not even the highlight, because the click handler
     * checks it first.
     */
    private CountrySelectListener listener;

    public void setOnCountrySelectListener(CountrySelectListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // The list must be non-null.
        return countries.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The rows below show the country name and the area code wrapped in parentheses; for
        // example, a code of 44 shows as (44).
        CountryCodeBean.DataBean.ListBean country = countries.get(position);
        // Only the first row shows the margin view. It is set on each bind because holders are
        // recycled.
        if (position == 0) {
            ((CountryViewHolder) holder).marginView.setVisibility(View.VISIBLE);
        } else {
            ((CountryViewHolder) holder).marginView.setVisibility(View.GONE);
        }

        ((CountryViewHolder) holder).countryText.setText(country.getCountry());
        ((CountryViewHolder) holder).codeText.setText("(" + country.getAreaCode() + ")");

        // Both texts use tag_color when the item is selected and assist_33 otherwise. Setting the
        // colour in both branches resets a row that was reused from a selected one.
        if (country.isSelected()) {
            ((CountryViewHolder) holder).countryText.setTextColor(ContextCompat.getColor(context, R.color.tag_color));
            ((CountryViewHolder) holder).codeText.setTextColor(ContextCompat.getColor(context, R.color.tag_color));
        } else {
            ((CountryViewHolder) holder).countryText.setTextColor(ContextCompat.getColor(context, R.color.assist_33));
            ((CountryViewHolder) holder).codeText.setTextColor(ContextCompat.getColor(context, R.color.assist_33));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent with attachToRoot false, because RecyclerView attaches the
        // row itself.
        return new CountryViewHolder(LayoutInflater.from(context).inflate(R.layout.item_area_code, parent, false));
    }

    class CountryViewHolder extends RecyclerView.ViewHolder {

        private TextView countryText;
        private TextView codeText;
        private View marginView;


        public CountryViewHolder(View itemView) {
            super(itemView);
            this.countryText = (TextView) itemView.findViewById(R.id.country_tv);
            this.codeText = (TextView) itemView.findViewById(R.id.code_tv);
            this.marginView = itemView.findViewById(R.id.margin_view);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener hears of the tap before the item is flagged and redrawn. This
                    // marks only the tapped row, and getAdapterPosition gives its position at tap
                    // time.
                    int position = getAdapterPosition();
                    if (listener != null && position != RecyclerView.NO_POSITION) {
                        listener.onCountrySelected(position);
                        countries.get(position).setSelected(true);
                        notifyItemChanged(position);
                    }
                }
            });
        }
    }

    /**
     * Receives the adapter position of the tapped country before the adapter marks that item as
     * selected.
     */
    public interface CountrySelectListener {
        void onCountrySelected(int position);
    }
}
