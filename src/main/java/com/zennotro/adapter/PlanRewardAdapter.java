/*
 * Shows a list of plain strings as checkable rows, with at most one row checked. convert compares
 * each row's layout position to checkPos, and setChecked stores a new position and then rebinds
 * every row.
 */
package com.zennotro.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zennotro.R;

import java.util.List;

public class PlanRewardAdapter extends BaseQuickAdapter<String> {
    private Context mContext;
    /**
     * The value -1 matches no layout position, so nothing is checked until setChecked is called.
     */
    private int checkPos =-1;

    public PlanRewardAdapter(Context mContext, List data) {
        super(R.layout.item_plan_repeat_week, data);
        this.mContext = mContext;
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.week_tv,item);
        int pos = helper.getLayoutPosition();
        if(pos == checkPos){
            helper.setChecked(R.id.week_tv,true);
        }else {
            helper.setChecked(R.id.week_tv,false);
        }
    }

    public void setChecked(int pos){
        checkPos = pos;
        notifyDataSetChanged();
    }
}
