/*
 * Builds both kinds of row as plain TextViews in code and wraps each in a TextHolder.
 * IndexableAdapter binds title rows with an index title and content rows with a CountryCode.
 * Subclasses change only what a content row says.
 */
package com.zennotro.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zennotro.bean.CountryCode;

import me.yokeyword.indexablerv.IndexableAdapter;

/**
 * 国家/州列表：index letters as titles, each entry by its value.
 */
public class CountryStateAdapter extends IndexableAdapter<CountryCode> {

    /**
     * Used to build the rows and to convert dp, instead of the parent's context.
     */
    private Context mContext;

    public CountryStateAdapter(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public RecyclerView.ViewHolder onCreateTitleViewHolder(ViewGroup parent) {
        TextView titleTv = new TextView(mContext);
        int padding = dp(4);
        titleTv.setPadding(dp(16), padding, dp(16), padding);
        titleTv.setBackgroundColor(Color.parseColor("#F0F0F0"));
        titleTv.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new TextHolder(titleTv);
    }

    @Override
    public RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent) {
        TextView contentTv = new TextView(mContext);
        contentTv.setPadding(dp(16), dp(12), dp(16), dp(12));
        contentTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        contentTv.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new TextHolder(contentTv);
    }

    /**
     * Both create methods return a TextHolder, so the casts in both bind methods hold.
     */
    @Override
    public void onBindTitleViewHolder(RecyclerView.ViewHolder holder, String indexTitle) {
        ((TextHolder) holder).textTv.setText(indexTitle);
    }

    @Override
    public void onBindContentViewHolder(RecyclerView.ViewHolder holder, CountryCode entity) {
        ((TextHolder) holder).textTv.setText(entity.getValue());
    }

    /**
     * Converts dp to pixels by screen density and drops the fraction: dp(16) at density 1.5 is 24,
     * and dp(4) at 2.75 is 11.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, mContext.getResources().getDisplayMetrics());
    }

    /**
     * Keeps the row's TextView, so binding needs no lookup.
     */
    static class TextHolder extends RecyclerView.ViewHolder {
        TextView textTv;

        TextHolder(TextView itemView) {
            super(itemView);
            textTv = itemView;
        }
    }
}
