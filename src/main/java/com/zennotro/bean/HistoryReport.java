/*
 * Report summary with total, avg and max as doubles, plus ReportData points that each carry a date
 * string, a long createDate and a float value.
 */
package com.zennotro.bean;

import java.util.ArrayList;

/**
 * 历史报表
 */
public class HistoryReport {
    private double total;
    private double avg;
    private double max;
    private ArrayList<ReportData> reportDataResources;

    public double getTotal() {
        return total;
    }

    public double getAvg() {
        return avg;
    }

    public double getMax() {
        return max;
    }

    public ArrayList<ReportData> getReportDataResources() {
        return reportDataResources;
    }

    public static class ReportData {
        /**
         * yyyy-MM-dd
         */
        private String utcDate;
        private long createDate;
        /**
         * A float while the summary fields are double, so adding up points may differ slightly
         * from total.
         */
        private float value;

        public String getUtcDate() {
            return utcDate;
        }

        public long getCreateDate() {
            return createDate;
        }

        public float getValue() {
            return value;
        }
    }
}
