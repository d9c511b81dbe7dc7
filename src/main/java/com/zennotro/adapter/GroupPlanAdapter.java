/*
 * Binds group plans to rows with a title, a completion ratio, a date range, a participation label
 * and a combined points/quota/goal line. Plans without an organization id are the group's own
 * plans, deletable by admins. Other plans get a coloured type tag in the title and no delete
 * control. The goal part is ordered by device country and uses the type and unit maps loaded in
 * the constructor. Delete clicks pass the row's layout position to MyBtnClickListener.
 */
package com.zennotro.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zennotro.R;
import com.zennotro.bean.PlanDetail;
import com.zennotro.utils.Config;
import com.zennotro.utils.DeviceTools;
import com.zennotro.utils.StrUtil;

import java.text.NumberFormat;
import java.util.HashMap;
import java.util.List;

public class GroupPlanAdapter extends BaseQuickAdapter<PlanDetail> {

    /**
     * These maps translate goal type and unit keys into display text; they are loaded once per
     * adapter from Config.
     */
    public HashMap<String, String> typeMap;
    public HashMap<String, String> unitMap;
    private String formatStr;
    private boolean isAdmin;
    private Context mContext;
    private MyBtnClickListener mBtnClickListener;

    public GroupPlanAdapter(Context context, List data, boolean isAdmin) {
        super(R.layout.item_group_plan, data);
        mContext = context;
        this.isAdmin = isAdmin;

        unitMap = Config.getInstance().getUnitMap(context);
        typeMap = Config.getInstance().getTypeMap(context);

        // Date format and, in convert, the goal text order both depend on whether the device
        // country is "CN".
        if ("CN".equals(DeviceTools.getCountry(context))) {
            formatStr = "yyyy/MM/dd";
        } else {
            formatStr = "MM/dd/yyyy";
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, PlanDetail item) {
        final int pos = helper.getLayoutPosition();

        // An empty organization id marks a plan as the group's own, and only those can show the
        // delete control.
        if (StrUtil.isEmpty(item.getOrganizationId())) { // 小组的计划，有删除按钮
            helper.setVisible(R.id.hr_tv, false);
            helper.setText(R.id.title_tv, item.getName());
            if (isAdmin) {
                helper.setVisible(R.id.right_layout, true);
                helper.setOnClickListener(R.id.del_txt, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mBtnClickListener != null) {
                            mBtnClickListener.onDelClick(v, pos);
                        }
                    }
                });
            } else {
                helper.setVisible(R.id.right_layout, false);
            }
        } else { // 挑战和赛事，没有删除按钮
            helper.setVisible(R.id.right_layout, false);
            helper.setVisible(R.id.hr_tv, true);
            // The colour span covers only the tag and its colon, not the plan name.
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.green));
            String nameStr = item.getName();
            String tagStr = "";
            if ("Challenge".equals(item.getOrgPlanType())) {
                tagStr = mContext.getResources().getString(R.string.social_group_item_challenge);
            } else if ("SingePlanActivity".equals(item.getOrgPlanType())) {
                tagStr = mContext.getResources().getString(R.string.social_group_item_event);
            }
            nameStr = tagStr + ": " + nameStr;
            SpannableString spannableString = new SpannableString(nameStr);
            // The span ends at tagStr.length() + 1. For a 5-character tag it spans 0 to 6,
            // covering the tag and colon but not the following space. With an empty tag it covers
            // only the colon.
            spannableString.setSpan(colorSpan, 0, tagStr.length() + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            helper.setText(R.id.title_tv, spannableString);
        }

        // A missing ratio shows "0%"; any other value is displayed unchanged.
        if (StrUtil.isEmpty(item.getCompleteRatio())) {
            helper.setText(R.id.logs_tv, "0%");
        } else {
            helper.setText(R.id.logs_tv, item.getCompleteRatio());
        }

        // getScheduleSetting must be non-null; an until value of 0 or below ends the range with
        // the "never" label.
        String deadlineStr = StrUtil.formatLongToDate(formatStr, item.getScheduleSetting().getStart());
        if (item.getScheduleSetting().getUntil() > 0) {
            deadlineStr += " ~ " + StrUtil.formatLongToDate(formatStr, item.getScheduleSetting().getUntil());
        } else {
            deadlineStr += " ~ " + mContext.getResources().getString(R.string.plan_end_repeat_never);
        }
        helper.setText(R.id.deadline_tv, deadlineStr);

        // Enrollment plans report enrolled or not enrolled; every other participation type reports
        // assigned or not assigned.
        if ("Enrollment".equals(item.getParticipationType())) {
            if ("Enrolled".equals(item.getMemberParticipationStatus())) {
                helper.setText(R.id.assign_tv, mContext.getResources().getString(R.string.social_group_item_enrolled));
            } else {
                helper.setText(R.id.assign_tv, mContext.getResources().getString(R.string.social_group_item_not_enrolled));
            }
        } else {
            if ("Assigned".equals(item.getMemberParticipationStatus())) {
                helper.setText(R.id.assign_tv, mContext.getResources().getString(R.string.social_group_item_assigned));
            } else {
                helper.setText(R.id.assign_tv, mContext.getResources().getString(R.string.social_group_item_not_assigned));
            }
        }

        // Parts are appended in order: points, then the joined/quota count for enrollment plans,
        // then goal details.
        StringBuffer ptsStr = new StringBuffer(item.getPoints() + " " + mContext.getResources().getString(R.string.event_item_pts));
        if ("Enrollment".equals(item.getParticipationType())) {
            // Joined 4 with quota 10 gives "30 pts | 4/10"; a quota of 0 puts the no-limit label
            // in place of 10.
            ptsStr.append(" | " + item.getJoined() + "/" + (item.getQuota() == 0 ? mContext.getResources().getString(R.string.social_group_item_no_limit) : item.getQuota()));

            // full_tv shows no-limit, open or full for enrollment plans only, and is hidden for
            // the rest.
            helper.setVisible(R.id.full_tv, true);
            if (item.getQuota() == 0) {
                helper.setText(R.id.full_tv, mContext.getResources().getString(R.string.social_group_item_no_limit));
            } else {
                // Open while joined is below quota; joined equal to or above quota counts as full.
                if (item.getJoined() < item.getQuota()) {
                    helper.setText(R.id.full_tv, mContext.getResources().getString(R.string.social_group_item_open));
                } else {
                    helper.setText(R.id.full_tv, mContext.getResources().getString(R.string.social_group_item_full));
                }
            }
        } else {
            helper.setVisible(R.id.full_tv, false);
        }

        // 目标信息
        if (item.getGoal() != null) {
            // The separator is appended as soon as a goal exists, before any goal text.
            ptsStr.append(" | ");
            if (!StrUtil.isEmpty(item.getGoal().getUnit())) {
                // 中国地区；根据目标类型、单位显示及排序规则
                if ("CN".equals(DeviceTools.getCountry(mContext))) {
                    ptsStr.append(typeMap.get(item.getGoal().getGoalType()) + " ");
                    // Completed is shown only when above 0, so a fresh goal reads as just the
                    // target, e.g. "10,000 steps".
                    if (item.getGoal().getOverallCompleted() > 0) {
                        ptsStr.append(NumberFormat.getInstance().format(item.getGoal().getOverallCompleted()) + "/");
                    }
                    // NumberFormat uses the default locale, so digit grouping follows the device,
                    // e.g. 12000 may read "12,000".
                    ptsStr.append(NumberFormat.getInstance().format(item.getGoal().getTarget()) + " " + unitMap.get(item.getGoal().getUnit()));
                } else { // 非中国地区；根据目标类型、单位显示及排序规则
                    if (item.getGoal().getOverallCompleted() > 0) {
                        ptsStr.append(NumberFormat.getInstance().format(item.getGoal().getOverallCompleted()) + "/");
                    }
                    ptsStr.append(NumberFormat.getInstance().format(item.getGoal().getTarget()) + " " + item.getGoal().getUnit() + " " + typeMap.get(item.getGoal().getGoalType()));
                }
            } else {
                // With no unit, only a goal type of "None" adds the completed count over the goal
                // label.
                if ("None".equals(item.getGoal().getGoalType())) {
                    ptsStr.append(item.getGoal().getCompleted() + "/" + mContext.getResources().getString(R.string.home_plan_goal));
                }
            }
        }
        helper.setText(R.id.pts_tv, ptsStr.toString());
    }

    public void setOnBtnClickListener(MyBtnClickListener listener) {
        mBtnClickListener = listener;
    }

    public interface MyBtnClickListener {
        void onDelClick(View view, int pos);
    }
}
