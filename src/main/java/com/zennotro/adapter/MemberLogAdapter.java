/*
 * Binds each plan log entry to a row with its due date, formatted as date only, and its name.
 */
package com.zennotro.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zennotro.R;
import com.zennotro.bean.PlanLog;
import com.zennotro.utils.DeviceTools;
import com.zennotro.utils.StrUtil;

import java.util.List;

public class MemberLogAdapter extends BaseQuickAdapter<PlanLog> {

    private Context mContext;

    public MemberLogAdapter(Context mContext, List data) {
        super(R.layout.item_member_log, data);
        this.mContext = mContext;
    }

    @Override
    protected void convert(BaseViewHolder helper, PlanLog item) {
        // The pattern is rebuilt on every bind: year-first when the device country is "CN",
        // month-first otherwise, with no time part.
        String formatStr = "MM-dd-yyyy";
        if ("CN".equals(DeviceTools.getCountry(mContext))) {
            formatStr = "yyyy-MM-dd";
        }
        String timeStr = StrUtil.formatLongToDate(formatStr, item.getDueDate());

        helper.setText(R.id.time_tv, timeStr);
        helper.setText(R.id.content_tv, item.getName());
    }
}
