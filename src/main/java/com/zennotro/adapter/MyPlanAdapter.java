/*
 * Binds each of the user's plans to a row: name, completion ratio, a schedule range, an optional
 * goal summary, a colour tag and a cross-group marker. Unit and goal-type label maps are loaded
 * from Config once in the constructor. The goal text is built in a different word order for "CN"
 * devices. Delete taps go to the MyPlanDelListener with the row position.
 */
package com.zennotro.adapter;

import android.content.Context;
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

public class MyPlanAdapter extends BaseQuickAdapter<PlanDetail> {

    private Context mContext;
	private MyPlanDelListener mMyPlanDelListener;

    /**
     * Maps unit codes to display labels. It is read only on the "CN" branch of the goal text.
     */
    public HashMap<String, String> unitMap;
    /**
     * Maps goal-type codes to display labels, and is used on both branches of the goal text.
     */
    public HashMap<String, String> typeMap;

    public MyPlanAdapter(Context mContext, List data) {
        super(R.layout.item_my_plan, data);
        this.mContext = mContext;

        unitMap = Config.getInstance().getUnitMap(mContext);
        typeMap = Config.getInstance().getTypeMap(mContext);
    }

    @Override
    protected void convert(BaseViewHolder helper, PlanDetail item) {
        final int pos = helper.getLayoutPosition();
		
		helper.setText(R.id.title_tv, item.getName());
		helper.setText(R.id.my_log_tv, item.getCompleteRatio() + " " + mContext.getResources().getString(R.string.home_plan_log));
		
		String formatStr = "MM/dd/yyyy";
		if ("CN".equals(DeviceTools.getCountry(mContext))) {
			formatStr = "yyyy/MM/dd";
		}

		// The schedule line always starts with the start date. A repeating plan, meaning any
		// repeatType other than "NEVER", gets " ~ " plus the until date. An until value of 0 shows
		// the localized never-ends string instead.
		String deadline = StrUtil.formatLongToDate(formatStr, item.getScheduleSetting().getStart());
		if (!"NEVER".equals(item.getScheduleSetting().getRepeatType())) {
			if (item.getScheduleSetting().getUntil() == 0) {
				deadline += " ~ " + mContext.getResources().getString(R.string.plan_end_repeat_never);
			} else {
				deadline += " ~ " + StrUtil.formatLongToDate(formatStr, item.getScheduleSetting().getUntil());
			}
		}
		
		helper.setText(R.id.deadline_tv, deadline);
		
		// The goal block is hidden when there is no goal or its type is "None".
		if (item.getGoal() != null && !"None".equals(item.getGoal().getGoalType())) {
			helper.setVisible(R.id.goal_layout, true);
			
			StringBuffer rightStr = new StringBuffer();

			// On "CN" the text reads [completed/]type target unit-label. Elsewhere it reads
			// [completed/]target unit-code type. The completed prefix appears only when the count
			// is above zero. For example, completed 3 and target 10 give "3/..." on either branch,
			// while completed 0 leaves the prefix out.
			if ("CN".equals(DeviceTools.getCountry(mContext))) {
                if (item.getGoal().getOverallCompleted() > 0) {
                    // NumberFormat.getInstance() follows the default locale, so 12000 becomes
                    // "12,000" under a US locale.
                    rightStr.append(NumberFormat.getInstance().format(item.getGoal().getOverallCompleted()) + "/");
                }
                rightStr.append(typeMap.get(item.getGoal().getGoalType()) + " ");
                rightStr.append(NumberFormat.getInstance().format(item.getGoal().getTarget()) + " " + unitMap.get(item.getGoal().getUnit()));
            } else {
                if (item.getGoal().getOverallCompleted() > 0) {
                    rightStr.append(NumberFormat.getInstance().format(item.getGoal().getOverallCompleted()) + "/");
                }
                rightStr.append(NumberFormat.getInstance().format(item.getGoal().getTarget()) + " " + item.getGoal().getUnit() + " " + typeMap.get(item.getGoal().getGoalType()));
            }

			helper.setText(R.id.goal_tv, rightStr.toString());
		} else {
			helper.setVisible(R.id.goal_layout, false);
		}

		// The green tag appears only when the ratio string is exactly "100%". Any other text,
		// including "99%", gets the orange tag.
		if ("100%".equals(item.getCompleteRatio())) {
            helper.setBackgroundRes(R.id.my_log_tv, R.mipmap.myplan_item_tag_green);
        } else {
            helper.setBackgroundRes(R.id.my_log_tv, R.mipmap.myplan_item_tag_orange);
        }

		// The marker view is shown only for the "CrossGroup" plan type.
		if ("CrossGroup".equals(item.getPlanType())) {
			helper.setVisible(R.id.hr_tv, true);
		} else {
			helper.setVisible(R.id.hr_tv, false);
		}

		helper.setOnClickListener(R.id.del_tv, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
				if (mMyPlanDelListener != null) {
					mMyPlanDelListener.onDelClick(v, pos);
				}
            }
        });
    }
	
	public void setMyPlanDelListener(MyPlanDelListener listener) {
        this.mMyPlanDelListener = listener;
    }
	
	public interface MyPlanDelListener {
		void onDelClick(View v, int pos);
    }
}
