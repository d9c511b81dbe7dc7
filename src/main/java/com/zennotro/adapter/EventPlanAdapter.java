/*
 * Binds plan entries to rows showing a title and a points line. The points label is singular or
 * plural, and the joined/quota count appears only when a quota is set.
 */
package com.zennotro.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zennotro.R;
import com.zennotro.bean.PlanDetail;

import java.util.List;

public class EventPlanAdapter extends BaseQuickAdapter<PlanDetail> {

    private Context mContext;

    public EventPlanAdapter(Context context, List data) {
        super(R.layout.item_event_plan, data);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, PlanDetail item) {
        helper.setText(R.id.title_tv, item.getName());

        String pointStr = mContext.getResources().getString(R.string.event_item_points);
        // The singular label is used for any value up to 1, which includes 0.
        if (item.getPoints() <= 1) {
            pointStr = mContext.getResources().getString(R.string.event_item_point);
        }
        // A quota of 0 or below omits the count. Points 5, joined 2, quota 10 gives "5 points |
        // 2/10".
        if (item.getQuota() > 0) {
            helper.setText(R.id.pts_tv, item.getPoints() + " " + pointStr + " | " + item.getJoined() + "/" + item.getQuota());
        } else {
            helper.setText(R.id.pts_tv, item.getPoints() + " " + pointStr);
        }
    }
}
