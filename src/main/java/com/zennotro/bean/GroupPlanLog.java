/*
 * One page of per-member results for a group plan. Each LogData row holds totalPoints and log as
 * ints but keeps both completion ratios as strings, which callers must parse before any
 * arithmetic.
 */
package com.zennotro.bean;

import java.util.List;

/**
 * 群组计划成员记录分页列表
 */
public class GroupPlanLog {
    private List<LogData> data;
    private int currentPageNo;
    private int totalPageCount;

    public List<LogData> getData() {
        return data;
    }

    public int getCurrentPageNo() {
        return currentPageNo;
    }

    public int getTotalPageCount() {
        return totalPageCount;
    }

    public static class LogData {
        private String id;
        private String memberName;
        private String roleType;
        /**
         * A string, unlike EventLog's int completionRate.
         */
        private String completeRatio;
        private int totalPoints;
        private int log;
        /**
         * Held apart from completeRatio and also a string.
         */
        private String goalCompleteRatio;

        public String getId() {
            return id;
        }

        public String getMemberName() {
            return memberName;
        }

        public String getRoleType() {
            return roleType;
        }

        public String getCompleteRatio() {
            return completeRatio;
        }

        public int getTotalPoints() {
            return totalPoints;
        }

        public int getLog() {
            return log;
        }

        public String getGoalCompleteRatio() {
            return goalCompleteRatio;
        }
    }
}
