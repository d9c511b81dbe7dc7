/*
 * Same list as CountryStateAdapter, but each country row shows its value, two spaces, then its
 * code after a plus, so value "Chile" with code "56" reads "Chile  +56".
 */
package com.zennotro.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.zennotro.bean.CountryCode;

/**
 * 区号列表：index letters as titles, each country as "name +code".
 */
public class CountryCodeAdapter extends CountryStateAdapter {

    public CountryCodeAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    public void onBindContentViewHolder(RecyclerView.ViewHolder holder, CountryCode entity) {
        ((TextHolder) holder).textTv.setText(entity.getValue() + "  +" + entity.getCode());
    }
}
