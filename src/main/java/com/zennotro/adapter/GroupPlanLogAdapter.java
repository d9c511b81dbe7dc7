/*
 * Binds group plan log entries to rows with member name, role and a stats line. Whether a
 * completion-ratio line is added is fixed by the isInactive flag given at construction.
 */
package com.zennotro.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zennotro.R;
import com.zennotro.bean.GroupPlanLog;
import com.zennotro.utils.StrUtil;

import java.util.List;

/**
 * 小组----计划----记录
 */
public class GroupPlanLogAdapter extends BaseQuickAdapter<GroupPlanLog.LogData> {

    private Context mContext;
    private boolean isInactive;

    /**
     * Reuses the event log row layout, so the same name, role and data views are filled.
     */
    public GroupPlanLogAdapter(Context context, List data, boolean isInactive) {
        super(R.layout.item_event_log, data);
        mContext = context;
        this.isInactive = isInactive;
    }

    @Override
    protected void convert(BaseViewHolder helper, GroupPlanLog.LogData item) {
        helper.setText(R.id.name_tv, item.getMemberName());
        helper.setText(R.id.role_tv, item.getRoleType());
        // This shows the log count before the log label and total points before the points
        // label.
        if (isInactive) {
            helper.setText(R.id.data_tv, item.getLog() + " " + mContext.getResources().getString(R.string.event_item_log) + ", " +
                    item.getTotalPoints() + " " + mContext.getResources().getString(R.string.event_item_pts));
        } else {
            // The second line shows the goal ratio, or "0%" when it is empty, e.g. "3 <log>, 20
            // <pts>\n75% <complete>".
            helper.setText(R.id.data_tv, item.getLog() + " " + mContext.getResources().getString(R.string.event_item_log) + ", " +
                    item.getTotalPoints() + " " + mContext.getResources().getString(R.string.event_item_pts) +
                    "\n" + (StrUtil.isEmpty(item.getGoalCompleteRatio())?"0%":item.getGoalCompleteRatio()) + " " + mContext.getResources().getString(R.string.event_item_complete));
        }
    }
}
