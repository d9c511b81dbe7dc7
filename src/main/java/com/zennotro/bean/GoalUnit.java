/*
 * Holds two parallel unit lists, one per supported language. Each Unit pairs a unit string with a
 * localUnit string, and either list is null when it was never filled.
 */
package com.zennotro.bean;

import java.util.ArrayList;

/**
 * 计划目标的单位(raw资源)，按语言分列表
 */
public class GoalUnit {
    private ArrayList<Unit> zh_CN;
    private ArrayList<Unit> en_US;

    public ArrayList<Unit> getZh_CN() {
        return zh_CN;
    }

    public ArrayList<Unit> getEn_US() {
        return en_US;
    }

    public static class Unit {
        private String unit;
        private String localUnit;

        public String getUnit() {
            return unit;
        }

        public String getLocalUnit() {
            return localUnit;
        }
    }
}
