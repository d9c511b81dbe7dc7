/*
 * Lets the user choose the day a repeating plan stops repeating, or choose never, and returns the
 * choice in an "until" extra as milliseconds, with 0 meaning never. On start it reads the incoming
 * "until" value and either checks the never option or preselects that day on the calendar. Tapping
 * a day keeps the last millisecond of that day and sets it as the result only if it is not before
 * the moment the screen opened. Neither choice finishes the activity; the back icon does.
 */
package com.zennotro.activity.plan;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.zennotro.R;
import com.zennotro.base.BaseActivity;
import com.zennotro.utils.DeviceTools;
import com.valtavan.multalbum.utils.MyToast;
import com.zennotro.widget.OneDayDecorator;

import java.util.Calendar;

public class EndRepeatActivity extends BaseActivity implements OnDateSelectedListener {

    @BindView(R.id.calendar_view)
    MaterialCalendarView calendarView;
    @BindView(R.id.left_iv)
    ImageView leftIv;
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.right_tv)
    TextView rightTv;
    @BindView(R.id.title_layout)
    RelativeLayout titleLayout;
    @BindView(R.id.never_tv)
    CheckedTextView neverTv;

    private String formatStr;
    private Calendar calendar;
    private long until;//结束重复日期
    private long curr;//当前日期
    @Override
    public int getContentViewId() {
        return R.layout.activity_end_reqeat;
    }

    @Override
    protected void initAllMembersView(Bundle savedInstanceState) {
        titleTv.setText(R.string.plan_end_repeat_title);
        initData();
    }

    private void initData(){
        // A missing extra reads as 0, which the rest of the screen treats the same as a stored
        // never.
        until= getIntent().getLongExtra("until",0);
        // The year-first pattern is used for devices whose country is "CN"; every other country
        // gets the month-first pattern.
        formatStr = "MM-dd-yyyy";
        if ("CN".equals(DeviceTools.getCountry(mContext))) {
            formatStr = "yyyy-MM-dd";
        }
        calendar = Calendar.getInstance();
        // Captured once when the screen opens, so the past-date check in onDateSelected compares
        // against this moment, not the time of the tap.
        curr=calendar.getTimeInMillis();//获取当前时间
        calendarView.addDecorator(new OneDayDecorator(mContext));
        calendarView.setCurrentDate(calendar);
        calendarView.setOnDateChangedListener(this);
        // Zero means no end date, so the never option is checked and no calendar day is
        // preselected.
        if(until==0){
            neverTv.setChecked(true);
        }else{
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(until);
            calendarView.setSelectedDate(cal);
        }
    }


    @OnClick({R.id.left_iv, R.id.never_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.left_iv:
                finish();
                break;
            case R.id.never_tv:
                // Choosing never clears any selected day and sets a result of 0L, but the screen
                // stays open until the back icon or back key closes it.
                neverTv.setChecked(true);
                calendarView.clearSelection();
                Intent intent=new Intent();
                intent.putExtra("until",0L);
                setResult(RESULT_OK,intent);
                break;
        }
    }


    @Override
    public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
        neverTv.setChecked(false);
        Calendar untilCale = date.getCalendar();
        // If the calendar holds the start of the chosen day, adding 86,400,000 minus 1 ms gives
        // its last instant, e.g. 00:00:00.000 becomes 23:59:59.999 of the same day.
        until=untilCale.getTimeInMillis()+24*60*60*1000-1;
        // Since the end of the day is compared, picking today passes. An earlier day only shows a
        // toast, yet the until field is still overwritten and any earlier result stays set.
        if(until<curr){
            MyToast.showToast(mContext,R.string.log_details_time_miss);
        }else{
            Intent intent=new Intent();
            intent.putExtra("until",until);
            setResult(RESULT_OK,intent);
        }
    }
}
