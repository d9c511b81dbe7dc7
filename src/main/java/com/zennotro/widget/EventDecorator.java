/*
 * A MaterialCalendarView decorator that marks each day in its date set with a dot of radius 5 in
 * the given color.
 */
package com.zennotro.widget;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.prolificinteractive.materialcalendarview.spans.DotSpan;

import java.util.Collection;
import java.util.HashSet;

/**
 * 有记录的日期下面画一个点
 */
public class EventDecorator implements DayViewDecorator {

    private final int color;
    private HashSet<CalendarDay> dates;

    public EventDecorator(int color, Collection<CalendarDay> dates) {
        this.color = color;
        // Copied into a HashSet, so later edits to the caller's collection have no effect; lookups
        // rely on CalendarDay equality.
        this.dates = new HashSet<>(dates);
    }

    /**
     * 换成新的日期，调用者随后重新 addDecorator 让日历重绘
     */
    public void setDates(Collection<CalendarDay> dates) {
        this.dates = new HashSet<>(dates);
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        return dates.contains(day);
    }

    @Override
    public void decorate(DayViewFacade view) {
        view.addSpan(new DotSpan(5, color));
    }
}
