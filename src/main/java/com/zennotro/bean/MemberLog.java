/*
 * Paging wrapper shaped like the other page beans: data with currentPageNo and totalPageCount.
 */
package com.zennotro.bean;

import java.util.List;

/**
 * 成员的计划记录分页列表
 */
public class MemberLog {
    private List<PlanLog> data;
    private int currentPageNo;
    private int totalPageCount;

    public List<PlanLog> getData() {
        return data;
    }

    public int getCurrentPageNo() {
        return currentPageNo;
    }

    public int getTotalPageCount() {
        return totalPageCount;
    }
}
