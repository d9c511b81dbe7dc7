/*
 * One page of EventLog rows; comparing currentPageNo with totalPageCount tells whether another
 * page exists.
 */
package com.zennotro.bean;

import java.util.List;

/**
 * 企业活动成员记录分页列表
 */
public class EventLogData {
    private List<EventLog> data;
    private int currentPageNo;
    private int totalPageCount;

    public List<EventLog> getData() {
        return data;
    }

    public int getCurrentPageNo() {
        return currentPageNo;
    }

    public int getTotalPageCount() {
        return totalPageCount;
    }
}
