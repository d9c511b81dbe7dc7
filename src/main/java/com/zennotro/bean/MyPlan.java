/*
 * Page of PlanDetail rows. PlanDetail is Serializable, so a single element of data can be written
 * out even though this wrapper is not.
 */
package com.zennotro.bean;

import java.util.ArrayList;

/**
 * 计划分页列表
 */
public class MyPlan {
    private ArrayList<PlanDetail> data;
    private int currentPageNo;
    private int totalPageCount;

    public ArrayList<PlanDetail> getData() {
        return data;
    }

    public int getCurrentPageNo() {
        return currentPageNo;
    }

    public int getTotalPageCount() {
        return totalPageCount;
    }
}
