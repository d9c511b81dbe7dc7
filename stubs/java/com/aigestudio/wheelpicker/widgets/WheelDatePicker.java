// Stands in for AigeStudio's com.aigestudio.wheelpicker.widgets.WheelDatePicker: year, month and day wheels.
package com.aigestudio.wheelpicker.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.aigestudio.wheelpicker.WheelPicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * Years 1000-3000, months 1-12 and the days of the selected month; today is selected at first.
 */
public class WheelDatePicker extends LinearLayout implements WheelPicker.OnItemSelectedListener {

    private static final int YEAR_START = 1000;
    private static final int YEAR_END = 3000;

    private WheelPicker mYearPicker, mMonthPicker, mDayPicker;

    public WheelDatePicker(Context context) {
        this(context, null);
    }

    public WheelDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);

        mYearPicker = addWheel(context, YEAR_START, YEAR_END);
        mMonthPicker = addWheel(context, 1, 12);
        mDayPicker = addWheel(context, 1, 31);
        mYearPicker.setOnItemSelectedListener(this);
        mMonthPicker.setOnItemSelectedListener(this);

        Calendar today = Calendar.getInstance();
        setSelectedYear(today.get(Calendar.YEAR));
        setSelectedMonth(today.get(Calendar.MONTH) + 1);
        setSelectedDay(today.get(Calendar.DAY_OF_MONTH));
    }

    private WheelPicker addWheel(Context context, int from, int to) {
        WheelPicker picker = new WheelPicker(context);
        picker.setData(range(from, to));
        addView(picker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    private static List<Integer> range(int from, int to) {
        List<Integer> list = new ArrayList<>();
        for (int i = from; i <= to; i++) {
            list.add(i);
        }
        return list;
    }

    /**
     * The day wheel follows the selected year and month.
     */
    private void updateDays() {
        int days = new GregorianCalendar(getCurrentYear(), getCurrentMonth() - 1, 1)
                .getActualMaximum(Calendar.DAY_OF_MONTH);
        if (mDayPicker.getData().size() != days) {
            mDayPicker.setData(range(1, days));
        }
    }

    @Override
    public void onItemSelected(WheelPicker picker, Object data, int position) {
        updateDays();
    }

    public void setVisibleItemCount(int count) {
        mYearPicker.setVisibleItemCount(count);
        mMonthPicker.setVisibleItemCount(count);
        mDayPicker.setVisibleItemCount(count);
    }

    public void setSelectedItemTextColor(int color) {
        mYearPicker.setSelectedItemTextColor(color);
        mMonthPicker.setSelectedItemTextColor(color);
        mDayPicker.setSelectedItemTextColor(color);
    }

    public void setItemTextSize(int size) {
        mYearPicker.setItemTextSize(size);
        mMonthPicker.setItemTextSize(size);
        mDayPicker.setItemTextSize(size);
    }

    public void setSelectedYear(int year) {
        mYearPicker.setSelectedItemPosition(year - YEAR_START);
        updateDays();
    }

    public void setSelectedMonth(int month) {
        mMonthPicker.setSelectedItemPosition(month - 1);
        updateDays();
    }

    public void setSelectedDay(int day) {
        mDayPicker.setSelectedItemPosition(day - 1);
    }

    public int getCurrentYear() {
        return YEAR_START + mYearPicker.getCurrentItemPosition();
    }

    /**
     * 1-based.
     */
    public int getCurrentMonth() {
        return mMonthPicker.getCurrentItemPosition() + 1;
    }

    public int getCurrentDay() {
        return mDayPicker.getCurrentItemPosition() + 1;
    }

    /**
     * Midnight of the selected day, local time.
     */
    public Date getCurrentDate() {
        return new GregorianCalendar(getCurrentYear(), getCurrentMonth() - 1, getCurrentDay()).getTime();
    }
}
