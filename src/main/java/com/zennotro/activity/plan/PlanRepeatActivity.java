/*
 * Lets the user pick how a plan repeats: never, every day, every two days, every week or every two
 * weeks on chosen weekdays, or monthly. The current rule comes from the intent extras "interval",
 * "repeatType", "byWeekDay" and "bySetPos", and checkView marks the matching row. Choosing never
 * or a daily option sets the result at once without finishing, while the weekly and monthly rows
 * open PlanRepeatWeekActivity or PlanRepeatMonthActivity for a result and onActivityResult builds
 * the reply from what they return. The screen stays open until the back arrow finishes it, and the
 * last setResult call before that is what the caller receives. Rows without a sub-screen show a
 * check mark when chosen and nothing otherwise, while rows with a sub-screen show
 * arrow_right_point when chosen and arrow_right otherwise.
 */
package com.zennotro.activity.plan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zennotro.R;
import com.zennotro.base.BaseActivity;

public class PlanRepeatActivity extends BaseActivity {

    /**
     * Request codes that tell onActivityResult which sub-screen answered; each maps to one
     * interval or to monthly.
     */
    private static final int REQUEST_EVERY_WEEK = 1;
    private static final int REQUEST_EVERY_2_WEEK = 2;
    private static final int REQUEST_EVERY_MONTH = 3;

    @BindView(R.id.left_iv) ImageView leftIv;
    @BindView(R.id.title_tv) TextView titleTv;
    @BindView(R.id.right_tv) TextView rightTv;
    @BindView(R.id.title_layout) RelativeLayout titleLayout;
    @BindView(R.id.never_tv) TextView neverTv;
    @BindView(R.id.every_day_tv) TextView everyDayTv;
    @BindView(R.id.every_2_day_tv) TextView every2DayTv;
    @BindView(R.id.every_week_tv) TextView everyWeekTv;
    @BindView(R.id.every_2_week_tv) TextView every2WeekTv;
    @BindView(R.id.every_month_tv) TextView everyMonthTv;

    private String repeatType;
    /**
     * Carried into the sub-screens so they can show the current choice, and replaced by whatever
     * they return.
     */
    private String[] byWeekDay;
    private int[] bySetPos;

    /**
     * -1 when the extra is missing, which matches none of the interval checks in checkView.
     */
    private int interval;

    @Override
    public int getContentViewId() {
        return R.layout.activity_plan_repeat;
    }

    @Override
    protected void initAllMembersView(Bundle savedInstanceState) {
        titleTv.setText(R.string.plan_repeat_title);

        interval = getIntent().getIntExtra("interval",-1);
        repeatType = getIntent().getStringExtra("repeatType");
        byWeekDay = getIntent().getStringArrayExtra("byWeekDay");
        bySetPos = getIntent().getIntArrayExtra("bySetPos");

        checkView();
    }

    /**
     * Marks at most one row; a null or unknown repeatType, or a WEEKLY or DAILY interval other
     * than 1 or 2, leaves every row unmarked.
     */
    public void checkView(){
        if("MONTHLY".equals(repeatType)){
            everyMonthTv.setCompoundDrawablesWithIntrinsicBounds(0,0,R.mipmap.arrow_right_point,0);
        }else if("WEEKLY".equals(repeatType)){
            if(interval == 1){
                everyWeekTv.setCompoundDrawablesWithIntrinsicBounds(0,0,R.mipmap.arrow_right_point,0);
            }else if(interval == 2){
                every2WeekTv.setCompoundDrawablesWithIntrinsicBounds(0,0,R.mipmap.arrow_right_point,0);
            }
        }else if("DAILY".equals(repeatType)){
            if(interval == 1){
                everyDayTv.setCompoundDrawablesWithIntrinsicBounds(0,0,R.mipmap.repeat_check_mark,0);
            }else if(interval == 2){
                every2DayTv.setCompoundDrawablesWithIntrinsicBounds(0,0,R.mipmap.repeat_check_mark,0);
            }
        }else if("NEVER".equals(repeatType)){
            neverTv.setCompoundDrawablesWithIntrinsicBounds(0,0,R.mipmap.repeat_check_mark,0);
        }
    }

    @OnClick({R.id.left_iv,R.id.never_tv, R.id.every_day_tv, R.id.every_2_day_tv,
            R.id.every_week_tv, R.id.every_2_week_tv, R.id.every_month_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.never_tv:
                // Clears the other rows, restoring the plain arrow on the three rows that open
                // sub-screens.
                neverTv.setCompoundDrawablesWithIntrinsicBounds(0,0,R.mipmap.repeat_check_mark,0);
                everyDayTv.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
                every2DayTv.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
                everyWeekTv.setCompoundDrawablesWithIntrinsicBounds(0,0,R.mipmap.arrow_right,0);
                every2WeekTv.setCompoundDrawablesWithIntrinsicBounds(0,0,R.mipmap.arrow_right,0);
                everyMonthTv.setCompoundDrawablesWithIntrinsicBounds(0,0,R.mipmap.arrow_right,0);
                // The NEVER result carries only repeatType, with no interval or weekday data.
                Intent inNever = new Intent();
                inNever.putExtra("repeatType","NEVER");
                setResult(RESULT_OK,inNever);
                // Sets the result but does not finish; the user leaves with the back arrow.
                break;
            case R.id.every_day_tv:
                neverTv.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
                everyDayTv.setCompoundDrawablesWithIntrinsicBounds(0,0,R.mipmap.repeat_check_mark,0);
                every2DayTv.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
                everyWeekTv.setCompoundDrawablesWithIntrinsicBounds(0,0,R.mipmap.arrow_right,0);
                every2WeekTv.setCompoundDrawablesWithIntrinsicBounds(0,0,R.mipmap.arrow_right,0);
                everyMonthTv.setCompoundDrawablesWithIntrinsicBounds(0,0,R.mipmap.arrow_right,0);
                // Daily choices send interval 1 or 2 with repeatType "DAILY".
                Intent inDay = new Intent();
                inDay.putExtra("interval",1);
                inDay.putExtra("repeatType","DAILY");
                setResult(RESULT_OK,inDay);
                break;
            case R.id.every_2_day_tv:
                neverTv.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
                everyDayTv.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
                every2DayTv.setCompoundDrawablesWithIntrinsicBounds(0,0,R.mipmap.repeat_check_mark,0);
                everyWeekTv.setCompoundDrawablesWithIntrinsicBounds(0,0,R.mipmap.arrow_right,0);
                every2WeekTv.setCompoundDrawablesWithIntrinsicBounds(0,0,R.mipmap.arrow_right,0);
                everyMonthTv.setCompoundDrawablesWithIntrinsicBounds(0,0,R.mipmap.arrow_right,0);
                Intent in2Day = new Intent();
                in2Day.putExtra("interval",2);
                in2Day.putExtra("repeatType","DAILY");
                setResult(RESULT_OK,in2Day);
                break;
            case R.id.every_week_tv:
                // Only the check marks are cleared here; the arrow marks and the pending result
                // change only when the sub-screen returns RESULT_OK, so cancelling it keeps
                // whatever result was set before.
                neverTv.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
                everyDayTv.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
                every2DayTv.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
                Intent inWeek = new Intent(mContext,PlanRepeatWeekActivity.class);
                // Passes a string resource id as the title, so one week screen serves both the
                // weekly and the two-weekly choice.
                inWeek.putExtra("titleId", R.string.plan_repeat_every_week_title);
                inWeek.putExtra("byWeekDay",byWeekDay);
                startActivityForResult(inWeek,REQUEST_EVERY_WEEK);
                break;
            case R.id.every_2_week_tv:
                neverTv.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
                everyDayTv.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
                every2DayTv.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
                Intent in2Week = new Intent(mContext,PlanRepeatWeekActivity.class);
                in2Week.putExtra("titleId",R.string.plan_repeat_every_2_week_title);
                in2Week.putExtra("byWeekDay",byWeekDay);
                startActivityForResult(in2Week,REQUEST_EVERY_2_WEEK);
                break;
            case R.id.every_month_tv:
                neverTv.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
                everyDayTv.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
                every2DayTv.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
                Intent inMonth = new Intent(mContext,PlanRepeatMonthActivity.class);
                // The monthly screen gets both the set positions and the weekdays, since its
                // result returns both.
                inMonth.putExtra("bySetPos",bySetPos);
                inMonth.putExtra("byWeekDay",byWeekDay);
                startActivityForResult(inMonth,REQUEST_EVERY_MONTH);
                break;
            case R.id.left_iv:
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each branch runs only for RESULT_OK; for example REQUEST_EVERY_2_WEEK with RESULT_OK
        // marks the two-week row and replies interval 2, "WEEKLY" and the returned weekdays.
        if(requestCode == REQUEST_EVERY_WEEK && resultCode == RESULT_OK){
            everyWeekTv.setCompoundDrawablesWithIntrinsicBounds(0,0,R.mipmap.arrow_right_point,0);
            every2WeekTv.setCompoundDrawablesWithIntrinsicBounds(0,0,R.mipmap.arrow_right,0);
            everyMonthTv.setCompoundDrawablesWithIntrinsicBounds(0,0,R.mipmap.arrow_right,0);
            // Kept in the field so reopening either sub-screen starts from the latest choice.
            byWeekDay = data.getStringArrayExtra("byWeekDay");
            Intent intent = new Intent();
            intent.putExtra("interval",1);
            intent.putExtra("repeatType","WEEKLY");
            intent.putExtra("byWeekDay",byWeekDay);
            setResult(RESULT_OK,intent);
        }else if(requestCode == REQUEST_EVERY_2_WEEK && resultCode == RESULT_OK){
            everyWeekTv.setCompoundDrawablesWithIntrinsicBounds(0,0,R.mipmap.arrow_right,0);
            every2WeekTv.setCompoundDrawablesWithIntrinsicBounds(0,0,R.mipmap.arrow_right_point,0);
            everyMonthTv.setCompoundDrawablesWithIntrinsicBounds(0,0,R.mipmap.arrow_right,0);
            byWeekDay = data.getStringArrayExtra("byWeekDay");
            Intent intent = new Intent();
            intent.putExtra("interval",2);
            intent.putExtra("repeatType","WEEKLY");
            intent.putExtra("byWeekDay",byWeekDay);
            setResult(RESULT_OK,intent);
        }else if(requestCode == REQUEST_EVERY_MONTH && resultCode == RESULT_OK){
            // The MONTHLY reply carries no interval, only the returned bySetPos and byWeekDay.
            everyWeekTv.setCompoundDrawablesWithIntrinsicBounds(0,0,R.mipmap.arrow_right,0);
            every2WeekTv.setCompoundDrawablesWithIntrinsicBounds(0,0,R.mipmap.arrow_right,0);
            everyMonthTv.setCompoundDrawablesWithIntrinsicBounds(0,0,R.mipmap.arrow_right_point,0);
            bySetPos = data.getIntArrayExtra("bySetPos");
            byWeekDay = data.getStringArrayExtra("byWeekDay");
            Intent intent = new Intent();
            intent.putExtra("repeatType","MONTHLY");
            intent.putExtra("bySetPos",bySetPos);
            intent.putExtra("byWeekDay",byWeekDay);
            setResult(RESULT_OK,intent);
        }
    }
}
