/*
 * Read-only per-member row for an event: ids and role as strings, and points, log and
 * completionRate as plain ints. With no setters, the fields can only be filled reflectively.
 */
package com.zennotro.bean;

public class EventLog {
    private String id;
    private String memberName;
    private String roleType;
    private int points;
    private int log;
    private int completionRate;

    public String getId() {
        return id;
    }

    public String getMemberName() {
        return memberName;
    }

    public String getRoleType() {
        return roleType;
    }

    public int getPoints() {
        return points;
    }

    public int getLog() {
        return log;
    }

    public int getCompletionRate() {
        return completionRate;
    }
}
