/*
 * Groups an event's PlanDetail entries with one orgPlanType string for the whole set.
 */
package com.zennotro.bean;

import java.util.ArrayList;

/**
 * 企业活动下的计划
 */
public class EventPlan {
    private ArrayList<PlanDetail> plans;
    private String orgPlanType;

    public ArrayList<PlanDetail> getPlans() {
        return plans;
    }

    public String getOrgPlanType() {
        return orgPlanType;
    }
}
