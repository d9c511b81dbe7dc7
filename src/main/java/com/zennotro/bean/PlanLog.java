package com.zennotro.bean;

/**
 * Read-only entry of MemberLog's data list: id, name and a long dueDate.
 */
public class PlanLog {
    private String id;
    private long dueDate;
    private String name;

    public String getId() {
        return id;
    }

    public long getDueDate() {
        return dueDate;
    }

    public String getName() {
        return name;
    }
}
