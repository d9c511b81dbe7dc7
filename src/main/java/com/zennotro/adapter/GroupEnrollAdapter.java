/*
 * Binds group event plans to rows with a title, a date range, a points/quota line and an action
 * button. The button text depends on whether the group is enrolled and on how many places are
 * left. A click reports the row position to a listener that may be registered at any time through
 * setOnBtnClickListener.
 */
package com.zennotro.adapter;

import android.content.Context;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zennotro.R;
import com.zennotro.bean.PlanDetail;
import com.zennotro.utils.DeviceTools;
import com.zennotro.utils.StrUtil;

import java.util.List;

public class GroupEnrollAdapter extends BaseQuickAdapter<PlanDetail> {

    private Context mContext;
    private String formatStr;
    private MyBtnClickListener mBtnClickListener;

    public GroupEnrollAdapter(Context context, List data) {
        super(R.layout.item_group_enroll, data);
        mContext = context;

        // Device country selects year-first dates for "CN" and month-first dates otherwise; the
        // format is chosen once, when the adapter is built.
        if ("CN".equals(DeviceTools.getCountry(context))) {
            formatStr = "yyyy/MM/dd";
        } else {
            formatStr = "MM/dd/yyyy";
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, PlanDetail item) {
        // The adapter position is captured at bind time and reused by the click handler below.
        final int pos = helper.getAdapterPosition();

        helper.setText(R.id.title_tv, item.getName());

        // getScheduleSetting is dereferenced without a null check, so every bound plan needs a
        // schedule setting.
        String deadlineStr = StrUtil.formatLongToDate(formatStr, item.getScheduleSetting().getStart());
        // An until value of 0 or below shows the "never" label as the range end, e.g. "2024/01/05
        // ~ <never>".
        if (item.getScheduleSetting().getUntil() > 0) {
            deadlineStr += " ~ " + StrUtil.formatLongToDate(formatStr, item.getScheduleSetting().getUntil());
        } else {
            deadlineStr += " ~ " + mContext.getResources().getString(R.string.plan_end_repeat_never);
        }
        helper.setText(R.id.deadline_tv, deadlineStr);

        // A quota of 0 means unlimited and shows the no-limit label; otherwise the quota number is
        // followed by its unit.
        helper.setText(R.id.pts_tv, item.getPoints() + " " + mContext.getResources().getString(R.string.event_item_pts) + ", " +
                mContext.getResources().getString(R.string.group_event_quota) + ":" + (item.getQuota() == 0 ? mContext.getResources().getString(R.string.social_group_item_no_limit) : item.getQuota() + " " + mContext.getResources().getString(R.string.group_event_quota_unit)));

        // recycled views may have been hidden for a full event
        helper.setVisible(R.id.can_tv, true);
        // Enrolled rows always offer exit, whatever the quota.
        if ("Enrolled".equals(item.getGroupParticipationStatus())) {
            helper.setText(R.id.can_tv, mContext.getResources().getString(R.string.group_event_exit));
        } else {
            if (item.getQuota() == 0) {
                helper.setText(R.id.can_tv, mContext.getResources().getString(R.string.social_group_item_no_limit));
            } else if (item.getQuota() > item.getJoined()) {
                helper.setText(R.id.can_tv, mContext.getResources().getString(R.string.group_event_enroll));
            } else {
                // With quota 10 and joined 10, no places are left and the button is hidden; the
                // setVisible call above restores it on the next bind.
                helper.setVisible(R.id.can_tv, false);
            }
        }

        helper.setOnClickListener(R.id.can_tv, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The null check lets clicks happen safely before a listener is registered.
                if (mBtnClickListener != null) {
                    mBtnClickListener.onCanClick(v, pos);
                }
            }
        });

    }

    public void setOnBtnClickListener(MyBtnClickListener listener) {
        mBtnClickListener = listener;
    }

    public interface MyBtnClickListener {
        void onCanClick(View view, int pos);
    }
}
