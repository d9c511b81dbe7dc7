/*
 * Shows a list of strings, such as month choices, as checkable items in which at most one is
 * checked, tracked by its layout position.
 */
package com.zennotro.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zennotro.R;

import java.util.List;

public class PlanRepeatMonthAdapter extends BaseQuickAdapter<String> {

    private Context mContext;
	/**
	 * -1 matches no row, so nothing is checked until setChecked is called.
	 */
	private int checkPos = -1;

    public PlanRepeatMonthAdapter(Context mContext, List data) {
        super(R.layout.item_plan_repeat_week, data);
        this.mContext = mContext;
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
		helper.setText(R.id.week_tv, item);

		int pos = helper.getLayoutPosition();
		// Every row explicitly sets checked or unchecked, so a recycled view drops an earlier
		// check.
		if (pos == checkPos) {
			helper.setChecked(R.id.week_tv, true);
		} else {
			helper.setChecked(R.id.week_tv, false);
		}
    }
	
	public void setChecked(int checkPos) {
		this.checkPos = checkPos;
		// The whole list is rebound so the previously checked row is cleared along with the new
		// one being checked.
		notifyDataSetChanged();
	}
}
