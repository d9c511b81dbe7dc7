/*
 * Turns row check marks into weekday repeat codes. convert draws each row's label and check state
 * from checkedArray, and getSelectedItem maps each checked position i to weekCodes[i].
 */
package com.zennotro.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zennotro.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Multi-choice list of weekdays on item_plan_repeat_week. The rows show the labels of R.array.week;
 * the selection is given back as the codes of R.array.week_repeat at the same positions.
 */
public class PlanRepeatWeekAdapter extends BaseQuickAdapter<String> {

    private Context mContext;
    /**
     * Read once in the constructor; its order must match the row labels, because position i
     * selects weekCodes[i].
     */
    private String[] weekCodes;
    /**
     * Keyed by row position; a position that was never set reads as false.
     */
    private SparseBooleanArray checkedArray = new SparseBooleanArray();

    public PlanRepeatWeekAdapter(Context mContext, List<String> data) {
        super(R.layout.item_plan_repeat_week, data);
        this.mContext = mContext;
        weekCodes = mContext.getResources().getStringArray(R.array.week_repeat);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.week_tv, item);
        helper.setChecked(R.id.week_tv, isItemChecked(helper.getLayoutPosition()));
    }

    public void setItemChecked(int position, boolean checked) {
        // Only records the flag; the check mark on screen changes when convert runs again for that
        // position.
        checkedArray.put(position, checked);
    }

    public boolean isItemChecked(int position) {
        return checkedArray.get(position);
    }

    /**
     * 选中行的星期代码（week_repeat），按行的顺序
     */
    public ArrayList<String> getSelectedItem() {
        ArrayList<String> list = new ArrayList<>();
        // Bounded by the code array, not the row count: with positions 0 and 2 checked the result
        // is [weekCodes[0], weekCodes[2]], and a checked position past the end of the array is
        // ignored.
        for (int i = 0; i < weekCodes.length; i++) {
            if (isItemChecked(i)) {
                list.add(weekCodes[i]);
            }
        }
        return list;
    }
}
