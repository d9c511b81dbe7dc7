/*
 * Binds event log entries to rows showing member name, role and a stats line. The stats line
 * depends on the plan type fixed in the constructor.
 */
package com.zennotro.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zennotro.R;
import com.zennotro.bean.EventLog;

import java.util.List;

public class EventLogAdapter extends BaseQuickAdapter<EventLog> {

    private Context mContext;
    private String orgPlanType;

    public EventLogAdapter(Context context, List data, String orgPlanType) {
        super(R.layout.item_event_log, data);
        mContext = context;
        this.orgPlanType = orgPlanType;
    }

    @Override
    protected void convert(BaseViewHolder helper, EventLog item) {
        helper.setText(R.id.name_tv, item.getMemberName());
        helper.setText(R.id.role_tv, item.getRoleType());
        String dataStr;

        // Challenge plans show only points, e.g. "20 <pts>". Any other type shows "3 <log>, 20
        // <pts>" and, on a second line, "50% <complete>".
        if ("Challenge".equals(orgPlanType)) {
            dataStr = item.getPoints() + " " + mContext.getResources().getString(R.string.event_item_pts);
        } else {
            dataStr = item.getLog() + " " + mContext.getResources().getString(R.string.event_item_log) + ", " + item.getPoints() + " " + mContext.getResources().getString(R.string.event_item_pts) + "\n" +
            item.getCompletionRate() + "% " + mContext.getResources().getString(R.string.event_item_complete);
        }

        helper.setText(R.id.data_tv, dataStr);
    }
}
