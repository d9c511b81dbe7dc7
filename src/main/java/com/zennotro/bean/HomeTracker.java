/*
 * Read-only activity totals: step, calorie and duration are whole numbers, and distance is the
 * only fractional field.
 */
package com.zennotro.bean;

/**
 * 首页运动数据，duration为秒，distance为公里
 */
public class HomeTracker {
    private int step;
    private int calorie;
    private int duration;
    private double distance;

    public int getStep() {
        return step;
    }

    public int getCalorie() {
        return calorie;
    }

    public int getDuration() {
        return duration;
    }

    public double getDistance() {
        return distance;
    }
}
