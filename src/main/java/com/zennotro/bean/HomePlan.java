/*
 * Task shown on the home screen. It is Serializable together with its nested Goal so the whole
 * object can be written out, and id and planId are separate strings.
 */
package com.zennotro.bean;

import java.io.Serializable;

/**
 * 首页当天的计划(任务)
 */
public class HomePlan implements Serializable {
    private String id;
    private String planId;
    private String name;
    private String taskStatus;
    private long startDate;
    /**
     * 小于等于0表示还没有记录
     */
    private long endDate;
    private String notes;
    /**
     * Kept as a string, not a number.
     */
    private String completeRatio;
    private Goal goal;

    public String getId() {
        return id;
    }

    public String getPlanId() {
        return planId;
    }

    public String getName() {
        return name;
    }

    public String getTaskStatus() {
        return taskStatus;
    }

    public long getStartDate() {
        return startDate;
    }

    public long getEndDate() {
        return endDate;
    }

    public String getNotes() {
        return notes;
    }

    public String getCompleteRatio() {
        return completeRatio;
    }

    public Goal getGoal() {
        return goal;
    }

    /**
     * Has the same five fields as PlanDetail.Goal but is a separate type, so neither can be
     * assigned to the other.
     */
    public static class Goal implements Serializable {
        private int target;
        private String unit;
        private String goalType;
        private int completed;
        /**
         * A double while completed is an int, so only this field can carry a fractional amount.
         */
        private double overallCompleted;

        public int getTarget() {
            return target;
        }

        public String getUnit() {
            return unit;
        }

        public String getGoalType() {
            return goalType;
        }

        public int getCompleted() {
            return completed;
        }

        public double getOverallCompleted() {
            return overallCompleted;
        }
    }
}
