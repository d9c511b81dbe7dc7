/*
 * Declares EventBus event classes; four carry no data, so their type alone is the signal, and only
 * the calendar event carries a weekStart string.
 */
package com.zennotro.utils;

/**
 * EventBus事件契约类
 *
 */
public class EventBusContract {

    /**主页面计划状态*/
    public static class HomePlanEvent {}
    /**群组计划状态*/
    public static class GroupPlanEvent {}
    /**距离单位转换*/
    public static class DistanceUnitEvent{}
    /**切换时区*/
    public static class TimeZoneEvent{}

    /**
     * 切换日历条
     */
    public static class HomeCalendarFirstEvent {
        public String weekStart;
        public HomeCalendarFirstEvent(String weekStart){
            this.weekStart = weekStart;
        }
    }

}
