/*
 * Full plan record: ownership and organization ids, type and participation strings, sport and
 * count fields, and three nested parts for permission, goal and schedule. The whole object graph
 * is Serializable, so each nested type must stay Serializable for the plan to be written out. Only
 * groupParticipationStatus can change after loading.
 */
package com.zennotro.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 计划详情
 */
public class PlanDetail implements Serializable {
    private String id;
    private String name;
    private String ownerId;
    private String organizationId;
    /**
     * planType, scheduleType, participationType and orgPlanType are plain strings, and this class
     * accepts any value without checking it.
     */
    private String planType;
    private String scheduleType;
    private String sportId;
    private String sportName;
    private String notes;
    private int points;
    private int quota;
    private int joined;
    /**
     * Independent of memberIds; this class does not derive one from the other.
     */
    private boolean anyGroupMember;
    private ArrayList<String> memberIds;
    private String participationType;
    private String memberParticipationStatus;
    private String groupParticipationStatus;
    private String orgPlanType;
    private String completeRatio;
    private Permission permission;
    private Goal goal;
    private ScheduleSetting scheduleSetting;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public String getOrganizationId() {
        return organizationId;
    }

    public String getPlanType() {
        return planType;
    }

    public String getScheduleType() {
        return scheduleType;
    }

    public String getSportId() {
        return sportId;
    }

    public String getSportName() {
        return sportName;
    }

    public String getNotes() {
        return notes;
    }

    public int getPoints() {
        return points;
    }

    public int getQuota() {
        return quota;
    }

    public int getJoined() {
        return joined;
    }

    public boolean isAnyGroupMember() {
        return anyGroupMember;
    }

    public ArrayList<String> getMemberIds() {
        return memberIds;
    }

    public String getParticipationType() {
        return participationType;
    }

    public String getMemberParticipationStatus() {
        return memberParticipationStatus;
    }

    public String getGroupParticipationStatus() {
        return groupParticipationStatus;
    }

    /**
     * The only setter on the class, so a group's participation can change locally while every
     * other field stays as loaded.
     */
    public void setGroupParticipationStatus(String groupParticipationStatus) {
        this.groupParticipationStatus = groupParticipationStatus;
    }

    public String getOrgPlanType() {
        return orgPlanType;
    }

    public String getCompleteRatio() {
        return completeRatio;
    }

    public Permission getPermission() {
        return permission;
    }

    public Goal getGoal() {
        return goal;
    }

    public ScheduleSetting getScheduleSetting() {
        return scheduleSetting;
    }

    public static class Permission implements Serializable {
        private boolean canEdit;

        /**
         * false when never filled; permission itself is null in that case, so callers must check
         * it before calling this.
         */
        public boolean isCanEdit() {
            return canEdit;
        }
    }

    public static class Goal implements Serializable {
        private int target;
        private String unit;
        private String goalType;
        /**
         * A double while completed is an int.
         */
        private double overallCompleted;
        private int completed;

        public int getTarget() {
            return target;
        }

        public String getUnit() {
            return unit;
        }

        public String getGoalType() {
            return goalType;
        }

        public double getOverallCompleted() {
            return overallCompleted;
        }

        public int getCompleted() {
            return completed;
        }
    }

    /**
     * 重复设置，start/until为毫秒，until为0表示不结束，duration为秒
     */
    public static class ScheduleSetting implements Serializable {
        /**
         * start plus duration*1000 gives the end of one occurrence, so start 1000000 with duration
         * 3600 ends at 4600000.
         */
        private long start;
        private int duration;
        private long until;
        private int interval;
        private String repeatType;
        /**
         * Both arrays are returned as held, not copied, so changing a returned array changes this
         * setting.
         */
        private String[] byWeekDay;
        /**
         * An int array while byWeekDay holds strings; each stays null, not empty, unless it is
         * filled.
         */
        private int[] bySetPos;
        private boolean allDayEvent;

        public long getStart() {
            return start;
        }

        public int getDuration() {
            return duration;
        }

        public long getUntil() {
            return until;
        }

        public int getInterval() {
            return interval;
        }

        public String getRepeatType() {
            return repeatType;
        }

        public String[] getByWeekDay() {
            return byWeekDay;
        }

        public int[] getBySetPos() {
            return bySetPos;
        }

        public boolean isAllDayEvent() {
            return allDayEvent;
        }
    }
}
