/*
 * One list screen serves four modes chosen by the "type" extra. Mode 0 multi-selects weekdays
 * returned as "byWeekDay", and mode 3 picks a 1-based month position returned as "bySetPos". Modes
 * 1 and 2 store the week start or distance unit in preferences and post an EventBus event instead
 * of returning data. Mode 0 uses PlanRepeatWeekAdapter with per-row checked flags, and the other
 * modes use the single-choice PlanRepeatMonthAdapter. Every click sets the result at once, so
 * leaving the screen returns the latest state.
 */
package com.zennotro.activity.plan;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zennotro.R;
import com.zennotro.adapter.PlanRepeatMonthAdapter;
import com.zennotro.adapter.PlanRepeatWeekAdapter;
import com.zennotro.base.BaseActivity;
import com.zennotro.utils.EventBusContract;
import com.zennotro.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;

public class PlanRepeatWeekActivity extends BaseActivity implements BaseQuickAdapter.OnRecyclerViewItemClickListener {
    @BindView(R.id.left_iv)
    ImageView leftIv;
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.week_rv)
    RecyclerView weekRv;
    private PlanRepeatWeekAdapter weekAdapter;
    private ArrayList<String> weekList;
    private PlanRepeatMonthAdapter monthAdapter;
    private String[] byWeekDay;
    private int[] bySetPos;
    /**
     * Any value other than 0 to 3 shows the plain week list with the default title, checks no row
     * and ignores clicks.
     */
    private int type;

    @Override
    public int getContentViewId() {
        return R.layout.activity_plan_repeat_week;
    }

    @Override
    protected void initAllMembersView(Bundle savedInstanceState) {
        type = getIntent().getIntExtra("type", 0);
        byWeekDay = getIntent().getStringArrayExtra("byWeekDay");
        int titleId = R.string.plan_repeat_every_week_title;
        if (type == 0) {
            // Only mode 0 lets the caller override the title through the titleId extra.
            titleId = getIntent().getIntExtra("titleId", R.string.plan_repeat_every_week_title);
        } else if (type == 1) {
            titleId = R.string.me_setting_week_start_title;
        } else if (type == 2) {
            titleId = R.string.me_setting_unit_title;
        } else if (type == 3) {
            titleId = R.string.plan_repeat_every_month;
            bySetPos = getIntent().getIntArrayExtra("bySetPos");
            // A missing or empty array defaults to {1}, so the preselection and the click handler
            // can index slot 0.
            if (bySetPos == null || bySetPos.length <= 0) {
                bySetPos = new int[]{1};
            }
        }
        titleTv.setText(titleId);
        initData();
    }

    private void initData() {
        String[] weekes = getResources().getStringArray(R.array.week);
        // repeatWeekes is read only in mode 0, to map incoming weekday values to row indexes.
        String[] repeatWeekes = getResources().getStringArray(R.array.week_repeat);
        if (type == 1) {
            weekes = getResources().getStringArray(R.array.week_start);
        } else if (type == 2) {
            weekes = getResources().getStringArray(R.array.unit);
        } else if (type == 3) {
            weekes = getResources().getStringArray(R.array.week_on);
        }
        weekList = new ArrayList<String>(Arrays.asList(weekes));
        // Mode 0 uses the multi-select adapter; every other mode uses PlanRepeatMonthAdapter,
        // which marks one row through setChecked.
        if (type == 0) {
            weekAdapter = new PlanRepeatWeekAdapter(mContext, weekList);
            weekAdapter.setOnRecyclerViewItemClickListener(this);
            weekRv.setLayoutManager(new LinearLayoutManager(mContext));
            weekRv.setAdapter(weekAdapter);
        } else {
            monthAdapter = new PlanRepeatMonthAdapter(mContext, weekList);
            monthAdapter.setOnRecyclerViewItemClickListener(this);
            weekRv.setLayoutManager(new LinearLayoutManager(mContext));
            weekRv.setAdapter(monthAdapter);
        }
        if (type == 0) {
            if (byWeekDay != null && byWeekDay.length > 0) {
                for (int i = 0; i < byWeekDay.length; i++) {
                    for (int j = 0; j < repeatWeekes.length; j++) {
                        // No break here: every incoming value is matched, and a value with no
                        // match in repeatWeekes leaves no row checked.
                        if (byWeekDay[i].equals(repeatWeekes[j])) {
                            weekAdapter.setItemChecked(j, true);
                        }
                    }
                }
                weekAdapter.notifyDataSetChanged();
                Intent intent = new Intent();
                intent.putExtra("byWeekDay", byWeekDay);
                // Returns the incoming selection right away, so leaving without a change hands
                // back the same weekdays; with no incoming weekdays no result is set here.
                setResult(RESULT_OK, intent);
            }
        } else if (type == 1) {
            String weekStart = PreferenceUtils.getString(mContext, "weekStart");
            // Any stored value other than Monday, including none, checks row 0; row 1 is Monday,
            // matching what onItemClick writes.
            if ("Monday".equals(weekStart)) {
                monthAdapter.setChecked(1);
            } else {
                monthAdapter.setChecked(0);
            }
        } else if (type == 2) {
            String unitStr = PreferenceUtils.getString(mContext, "unit");
            if ("Mi".equals(unitStr)) {
                monthAdapter.setChecked(1);
            } else {
                monthAdapter.setChecked(0);
            }
        } else if (type == 3) {
            // bySetPos is 1-based: {3} checks row 2.
            monthAdapter.setChecked(bySetPos[0] - 1);
        }
    }

    @OnClick({R.id.left_iv})
    public void onViewClicked() {
        finish();
    }

    @Override
    public void onItemClick(View view, int position) {
        if (type == 0) {
            // Toggles the tapped row, then rebuilds byWeekDay from every row the adapter reports
            // as selected; clearing all rows yields an empty array.
            weekAdapter.setItemChecked(position, !weekAdapter.isItemChecked(position));
            weekAdapter.notifyDataSetChanged();
            Intent intent = new Intent();
            // This local shadows the weekList field, which still holds the row labels.
            ArrayList<String> weekList = weekAdapter.getSelectedItem();
            byWeekDay = weekList.toArray(new String[weekList.size()]);
            intent.putExtra("byWeekDay", byWeekDay);
            setResult(RESULT_OK, intent);
        } else if (type == 1) {
            if (position == 0) {
                PreferenceUtils.setString(mContext, "weekStart", "Sunday");
                EventBus.getDefault().post(new EventBusContract.HomeCalendarFirstEvent("Sunday"));
            } else {
                PreferenceUtils.setString(mContext, "weekStart", "Monday");
                EventBus.getDefault().post(new EventBusContract.HomeCalendarFirstEvent("Monday"));
            }
            monthAdapter.setChecked(position);
            // No data is attached: the choice lives in the weekStart preference and reaches
            // listeners through the posted event.
            setResult(RESULT_OK);
        } else if (type == 2) {
            if (position == 0) {
                PreferenceUtils.setString(mContext, "unit", "Km");
            } else {
                PreferenceUtils.setString(mContext, "unit", "Mi");
            }
            monthAdapter.setChecked(position);
            setResult(RESULT_OK);
            // Posted after the unit is stored, so a subscriber that reads the unit preference sees
            // the new value.
            EventBus.getDefault().post(new EventBusContract.DistanceUnitEvent());
        } else if (type == 3) {
            monthAdapter.setChecked(position);
            // Converts the row index to a 1-based position: row 0 stores 1.
            bySetPos[0] = position + 1;
            Intent intent = new Intent();
            intent.putExtra("bySetPos", bySetPos);
            setResult(RESULT_OK, intent);
        }
    }
}
