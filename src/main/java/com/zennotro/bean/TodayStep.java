/*
 * Read-only holder for one day's step total, stored as a long.
 */
package com.zennotro.bean;

/**
 * 计步服务返回的某天步数记录
 */
public class TodayStep {
    private long stepNum;

    public long getStepNum() {
        return stepNum;
    }
}
