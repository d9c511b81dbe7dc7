/*
 * Binds each HomePlan to an item_home_plan row showing the title, a left summary of start time and
 * completion ratio, a right summary of goal progress, and colours that depend on whether the task
 * status is "Done". The right summary is built from the goal's completed and overall-completed
 * amounts, its target, goal type and unit. It uses the type and unit maps loaded from Config in
 * the constructor, and its word order differs between a device country of "CN" and every other
 * country. Taps on the plan and delete controls go to an optional MyBtnClickListener with the
 * adapter position captured at bind time.
 */
package com.zennotro.adapter;

import android.content.Context;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zennotro.R;
import com.zennotro.bean.HomePlan;
import com.zennotro.utils.Config;
import com.zennotro.utils.DeviceTools;
import com.zennotro.utils.StrUtil;

import java.text.NumberFormat;
import java.util.HashMap;
import java.util.List;

/**
 * 首页计划列表
 */
public class HomePlanAdapter extends BaseQuickAdapter<HomePlan> {

    private Context mContext;
    private MyBtnClickListener mBtnClickListener;
    /**
     * Lookup tables loaded once per adapter. unitMap translates a goal unit and is used only in
     * the "CN" layouts, while typeMap translates a goal type and is used in both layouts.
     */
    public HashMap<String, String> unitMap;
    public HashMap<String, String> typeMap;


    // 删除 计划
    public interface MyBtnClickListener {
        void onPlanClick(View view, int position);

        void onDelClick(View view, int position);
    }

    /**
     * The maps are fetched here rather than in convert, so they are read once instead of on every
     * bind.
     */
    public HomePlanAdapter(Context mContext, List data) {
        super(R.layout.item_home_plan, data);
        this.mContext = mContext;
        unitMap = Config.getInstance().getUnitMap(mContext);
        typeMap = Config.getInstance().getTypeMap(mContext);

    }

    @Override
    protected void convert(BaseViewHolder helper, final HomePlan item) {
        // Adapter position, not layout position, is read once here and captured by both click
        // listeners.
        final int pos = helper.getAdapterPosition();
        //设置标题
        helper.setText(R.id.title_tv, item.getName());
        //设置描述
        helper.setText(R.id.brief_left_tv, StrUtil.formatLongToDate("HH:mm", item.getStartDate()) + " | " + item.getCompleteRatio() + " " + mContext.getResources().getString(R.string.home_plan_log));
        // Created fresh on every bind, so progress text never carries over between rows.
        StringBuffer rightStr = new StringBuffer();
        // Plans without a goal hide the right summary. Otherwise it is made visible before its
        // text is chosen.
        if (item.getGoal() != null) {

            helper.setVisible(R.id.brief_right_tv, true);
            if ("Done".equals(item.getTaskStatus())) {

                // A finished plan with no unit shows completed/<goal label>, using the raw
                // completed value without NumberFormat.
                if (StrUtil.isEmpty(item.getGoal().getUnit())) {
                    helper.setText(R.id.brief_right_tv, item.getGoal().getCompleted() + "/" + mContext.getResources().getString(R.string.home_plan_goal));
                } else {

                    //中文
                    if ("CN".equals(DeviceTools.getCountry(mContext))) {
                        //设置描述 目标/总目标 单位

                        if (item.getGoal().getOverallCompleted() > 0) {
                            // The numerator prefers overallCompleted, then completed, then a
                            // literal 0, so a finished plan always shows one. NumberFormat follows
                            // the default locale, so 1500 may print as 1,500.
                            rightStr.append(NumberFormat.getInstance().format(item.getGoal().getOverallCompleted()) + "/");
                        } else if (item.getGoal().getCompleted() > 0) {
                            rightStr.append(NumberFormat.getInstance().format(item.getGoal().getCompleted()) + "/");
                        } else {
                            rightStr.append("0/");

                        }

                        // The CN order is type label, target, mapped unit. For example,
                        // overallCompleted 0, completed 3 and target 5 give "3/", then the type
                        // label, then " 5 ", then the unit from unitMap.
                        rightStr.append(typeMap.get(item.getGoal().getGoalType()) + " " + NumberFormat.getInstance().format(item.getGoal().getTarget()) + " " + unitMap.get(item.getGoal().getUnit()));
                        helper.setText(R.id.brief_right_tv, rightStr.toString());
                    } else {

                        if (item.getGoal().getOverallCompleted() > 0) {
                            rightStr.append(NumberFormat.getInstance().format(item.getGoal().getOverallCompleted()) + "/");
                        } else if (item.getGoal().getCompleted() > 0) {
                            rightStr.append(NumberFormat.getInstance().format(item.getGoal().getCompleted()) + "/");
                        } else {
                            rightStr.append("0/");
                        }

                        // Other countries put the raw, unmapped unit before the type label, giving
                        // "3/5 <unit> <type label>" for the same numbers.
                        rightStr.append(NumberFormat.getInstance().format(item.getGoal().getTarget()) +" "+item.getGoal().getUnit()+" "+ typeMap.get(item.getGoal().getGoalType()));
                        helper.setText(R.id.brief_right_tv, rightStr);
                    }


                }
            } else {
                // For unfinished plans that have a unit, the numerator is optional. With no
                // progress, the text starts straight at the target.
                if (!StrUtil.isEmpty(item.getGoal().getUnit())) {

                    //中文
                    if ("CN".equals(DeviceTools.getCountry(mContext))) {
                        //设置描述 目标/总目标 单位
                        if (item.getGoal().getOverallCompleted() > 0) {
                            rightStr.append(NumberFormat.getInstance().format(item.getGoal().getOverallCompleted()) + "/");
                        } else if (item.getGoal().getCompleted() > 0) {
                            rightStr.append(NumberFormat.getInstance().format(item.getGoal().getCompleted()) + "/");
                        }
                        // In this CN branch, a zero overallCompleted falls back to completed. When
                        // both are zero nothing is prefixed, giving "<type label> 5 <mapped unit>"
                        // for target 5.
                        rightStr.append(typeMap.get(item.getGoal().getGoalType()) + " ");
                        rightStr.append(NumberFormat.getInstance().format(item.getGoal().getTarget()) + " " + unitMap.get(item.getGoal().getUnit()));
                        helper.setText(R.id.brief_right_tv, rightStr.toString());

                    } else {

                        // Only overallCompleted is checked here. A positive completed value alone
                        // never adds a numerator outside CN.
                        if (item.getGoal().getOverallCompleted() > 0) {
                            rightStr.append(NumberFormat.getInstance().format(item.getGoal().getOverallCompleted()) + "/");
                        }
                        rightStr.append(NumberFormat.getInstance().format(item.getGoal().getTarget()) +" "+item.getGoal().getUnit()+" "+ typeMap.get(item.getGoal().getGoalType()));
                        helper.setText(R.id.brief_right_tv, rightStr);
                    }

                } else if ("None".equals(item.getGoal().getGoalType())) {
                    // Unitless goals of type "None" show completed/<goal label>. Any other
                    // unitless unfinished goal gets its text cleared below.
                    helper.setText(R.id.brief_right_tv, item.getGoal().getCompleted() + "/" + mContext.getResources().getString(R.string.home_plan_goal));
                } else {
                    // Cleared explicitly so a reused row does not keep an earlier plan's summary.
                    helper.setText(R.id.brief_right_tv, "");
                }
            }
        } else {
            // Only the visibility changes here. The view's previous text is left as it was.
            helper.setVisible(R.id.brief_right_tv, false);
        }

        // 状态
        if ("Done".equals(item.getTaskStatus())) {
            // Done rows get the plan background, white text and the done selector on the log
            // button. The else branch sets the same five attributes, so a recycled row is always
            // fully restyled.
            helper.setBackgroundRes(R.id.plan_layout, R.drawable.tracker_item_plan_bg);
            helper.setTextColor(R.id.title_tv, mContext.getResources().getColor(R.color.white));
            helper.setTextColor(R.id.brief_left_tv, mContext.getResources().getColor(R.color.white));
            helper.setTextColor(R.id.brief_right_tv, mContext.getResources().getColor(R.color.white));
            helper.setBackgroundRes(R.id.log_tv, R.drawable.plan_log_done_selector);


        } else {
            helper.setBackgroundRes(R.id.plan_layout, R.drawable.tracker_item_bg);
            helper.setBackgroundRes(R.id.log_tv, R.drawable.plan_log_todo_selector);

            helper.setTextColor(R.id.title_tv, mContext.getResources().getColor(R.color.colorAccent));
            helper.setTextColor(R.id.brief_left_tv, mContext.getResources().getColor(R.color.gray_tip));
            helper.setTextColor(R.id.brief_right_tv, mContext.getResources().getColor(R.color.orange_plan));
        }

        //计划 点击
        helper.setOnClickListener(R.id.plan_tv, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both callbacks pass the clicked view and the bind-time position, and they are
                // skipped while no listener has been set.
                if (mBtnClickListener != null) {
                    mBtnClickListener.onPlanClick(v, pos);
                }
            }
        });

        //删除
        helper.setOnClickListener(R.id.del_txt, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBtnClickListener != null) {
                    mBtnClickListener.onDelClick(v, pos);
                }
            }
        });
    }

    /**
     * The listener is read at tap time, so it may be set after rows have been bound.
     */
    public void setOnBtnClickListener(MyBtnClickListener listener) {
        this.mBtnClickListener = listener;
    }
}
