/*
 * Lists PlanDetail entries by name and checks the row whose id equals planId. setCheckPlanId swaps
 * the id and rebinds all rows, so the old check clears and only matching rows show checked.
 */
package com.zennotro.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zennotro.R;
import com.zennotro.bean.PlanDetail;
import com.zennotro.utils.StrUtil;

import java.util.List;

public class PlanSelectAdapter extends BaseQuickAdapter<PlanDetail> {

    private String planId;
    private Context mContext;

    public PlanSelectAdapter(Context mContext, List data, String planId) {
        super(R.layout.item_plan_repeat_week, data);
        this.mContext = mContext;
        this.planId = planId;
    }

    @Override
    protected void convert(BaseViewHolder helper, PlanDetail item) {
        helper.setText(R.id.week_tv, item.getName());
        // When no plan id is set, every row is bound unchecked.
        if (StrUtil.isEmpty(planId)) {
            helper.setChecked(R.id.week_tv, false);
        }else{
            // Matching is an exact, case-sensitive id comparison, so more than one row shows
            // checked only if ids repeat.
            helper.setChecked(R.id.week_tv, planId.equals(item.getId()));
        }
    }

    public void setCheckPlanId(String planId) {
        this.planId = planId;
        notifyDataSetChanged();
    }
}
