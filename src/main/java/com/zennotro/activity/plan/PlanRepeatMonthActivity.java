/*
 * Lets the user pick one weekday and its position within the month, and returns them as a
 * one-element "byWeekDay" string array and a one-element, 1-based "bySetPos" int array. Starting
 * values come from the launching intent. Weekdays are listed in a RecyclerView, and the position
 * is chosen in a popup wheel picker. initOnPop must run before setOnData, and both before
 * initData, because the later steps read goalWv and weekOnes. Each change writes both values into
 * the shared intent field and calls setResult at once, so leaving the screen returns the latest
 * choice.
 */
package com.zennotro.activity.plan;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.aigestudio.wheelpicker.WheelPicker;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zennotro.R;
import com.zennotro.adapter.PlanRepeatMonthAdapter;
import com.zennotro.base.BaseActivity;
import com.zennotro.utils.DeviceTools;

import java.util.ArrayList;
import java.util.Arrays;

public class PlanRepeatMonthActivity extends BaseActivity implements BaseQuickAdapter.OnRecyclerViewItemClickListener, PopupWindow.OnDismissListener {
    private static final int REQUEST_WEEK_ON = 1;
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.month_rv)
    RecyclerView monthRv;
    private PlanRepeatMonthAdapter monthAdapter;
    private ArrayList<String> monthList;
    /**
     * Reused for every result, so each setResult call carries both the current bySetPos and
     * byWeekDay extras, whichever handler changed last.
     */
    private Intent intent = new Intent();
    private String[] byWeekDay;
    private int[] bySetPos;
    private String[] weekOnes;
    @BindView(R.id.on_layout)
    LinearLayout onLayout;
    @BindView(R.id.on_tv)
    TextView onTv;
    @BindView(R.id.month_layout)
    LinearLayout monthLayout;
    /**
     * Looked up by list position: row j of the R.array.week labels maps to repeatWeekes[j], so the
     * two arrays must keep the same order and length.
     */
    private String[] repeatWeekes;
    private TextView cancelTv;
    private TextView okTv;
    private WheelPicker goalWv;
    private ArrayList<String> onList;
    private PopupWindow popGoal;
    private ArrayList<String> monthRepeat;

    @Override
    public int getContentViewId() {
        return R.layout.activity_plan_repeat_month;
    }

    @Override
    protected void initAllMembersView(Bundle savedInstanceState) {
        titleTv.setText(R.string.plan_repeat_every_month_title);
        byWeekDay = getIntent().getStringArrayExtra("byWeekDay");
        bySetPos = getIntent().getIntArrayExtra("bySetPos");

        // Order matters: initOnPop creates goalWv, setOnData fills it and weekOnes, and initData
        // then reads both when restoring bySetPos.
        initOnPop();
        setOnData();
        initData();
    }

    private void initData() {
        String[] months = getResources().getStringArray(R.array.week);
        repeatWeekes = getResources().getStringArray(R.array.week_repeat);
        monthList = new ArrayList<String>(Arrays.asList(months));
        monthAdapter = new PlanRepeatMonthAdapter(mContext, monthList);
        monthAdapter.setOnRecyclerViewItemClickListener(this);
        monthRv.setLayoutManager(new LinearLayoutManager(mContext));
        monthRv.setAdapter(monthAdapter);

        if (byWeekDay != null && byWeekDay.length > 0) {
            // Only the first incoming weekday is kept, since this screen holds a single day; the
            // inner loop's break checks only the first matching row.
            byWeekDay = new String[]{byWeekDay[0]};
            for (int i = 0; i < byWeekDay.length; i++) {
                for (int j = 0; j < repeatWeekes.length; j++) {
                    if (byWeekDay[i].equals(repeatWeekes[j])) {
                        monthAdapter.setChecked(j);
                        break;
                    }
                }
            }
        } else {
            // The one slot stays null until onItemClick fills it, so a result sent from the popup
            // before any row is clicked carries a null weekday.
            byWeekDay = new String[1];
        }
        if (bySetPos != null && bySetPos.length > 0) {
            // bySetPos is 1-based while weekOnes and the wheel are 0-based: {2} shows weekOnes[1]
            // and preselects wheel position 1. A value outside 1 to weekOnes.length would throw.
            onTv.setText(weekOnes[bySetPos[0] - 1]);
            goalWv.setSelectedItemPosition(bySetPos[0] - 1);
        } else {
            // Defaults to the first position, so the OK handler can always write slot 0.
            bySetPos = new int[]{1};
        }
    }

    public void initOnPop() {
        View view = getLayoutInflater().inflate(R.layout.pop_plan_goal, null);
        cancelTv = (TextView) view.findViewById(R.id.cancel_tv);
        okTv = (TextView) view.findViewById(R.id.ok_tv);
        goalWv = (WheelPicker) view.findViewById(R.id.goal_wv);

        cancelTv.setOnClickListener(mOnClickListener);
        okTv.setOnClickListener(mOnClickListener);

        popGoal = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popGoal.setAnimationStyle(R.style.window_anim_style);
        popGoal.setBackgroundDrawable(getResources().getDrawable(R.color.transparent));
        popGoal.setFocusable(true);
        popGoal.setOutsideTouchable(true);
        popGoal.setOnDismissListener(this);
    }

    public void setOnData() {
        weekOnes = getResources().getStringArray(R.array.week_on);
        onList = new ArrayList<String>(Arrays.asList(weekOnes));
        goalWv.setData(onList);
    }

    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == okTv) {
                // Converts the 0-based wheel position to 1-based: position 3 stores 4.
                bySetPos[0] = goalWv.getCurrentItemPosition() + 1;
                onTv.setText(weekOnes[bySetPos[0] - 1]);
                intent.putExtra("bySetPos", bySetPos);
                intent.putExtra("byWeekDay", byWeekDay);
                setResult(RESULT_OK, intent);
            }
            // Runs for both OK and cancel; dismissing triggers onDismiss, which restores full
            // background opacity.
            popGoal.dismiss();
        }
    };

    @Override
    public void onDismiss() {
        DeviceTools.setBgAlpha(this, 1f);
    }

    @OnClick({R.id.left_iv, R.id.on_layout})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.left_iv:
                finish();
                break;
            case R.id.on_layout:
                // Shown at the bottom of the window, with the background dimmed to half opacity
                // until onDismiss restores it.
                popGoal.showAtLocation(monthLayout, Gravity.BOTTOM, 0, 0);
                DeviceTools.setBgAlpha(this, 0.5f);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        monthAdapter.setChecked(position);
        // A row click replaces the single weekday and publishes it together with the current
        // bySetPos.
        byWeekDay[0] = repeatWeekes[position];
        intent.putExtra("bySetPos", bySetPos);
        intent.putExtra("byWeekDay", byWeekDay);
        setResult(RESULT_OK, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_WEEK_ON && resultCode == RESULT_OK) {
            // The returned array replaces bySetPos outright, and its first slot must hold a
            // 1-based position for the label lookup below; data is assumed non-null here.
            bySetPos = data.getIntArrayExtra("bySetPos");
            onTv.setText(weekOnes[bySetPos[0] - 1]);
            intent.putExtra("bySetPos", bySetPos);
            intent.putExtra("byWeekDay", byWeekDay);
            setResult(RESULT_OK, intent);
        }
    }
}
