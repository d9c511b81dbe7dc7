/*
 * Ranking row whose server fields are read-only. tag is the only mutable field and stays null
 * until setTag runs.
 */
package com.zennotro.bean;

/**
 * 活动排行，tag为客户端设置的分组标题(TitleItemDecoration显示)
 */
public class EventStatus {
    private String groupName;
    private int points;
    private long createdDate;
    private String tag;

    public String getGroupName() {
        return groupName;
    }

    public int getPoints() {
        return points;
    }

    public long getCreatedDate() {
        return createdDate;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
