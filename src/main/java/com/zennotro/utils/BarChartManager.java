/*
 * Wraps an MPAndroidChart BarChart: the constructor styles it once, and showBarChart replaces its
 * data. Bars sit at x = 0, 1, 2, and one formatter turns those positions back into labels. The
 * same formatter is used both on the x axis and in the ReportMarkerView, which also receives
 * reportStr. Each call builds a new formatter, data set and marker.
 */
package com.zennotro.utils;

import android.content.Context;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.zennotro.widget.ReportMarkerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史报表的柱状图：x 轴为日期标签，点中柱子时 ReportMarkerView 显示日期和数值
 */
public class BarChartManager {

    private Context mContext;
    private String reportStr;
    private BarChart mBarChart;

    public BarChartManager(Context context, String reportStr, BarChart barChart) {
        this.mContext = context;
        this.reportStr = reportStr;
        this.mBarChart = barChart;
        initBarChart();
    }

    private void initBarChart() {
        mBarChart.getDescription().setEnabled(false);
        mBarChart.getLegend().setEnabled(false);
        mBarChart.setDrawGridBackground(false);
        // Zoom by scaling is turned off, so the view keeps showing all bars.
        mBarChart.setScaleEnabled(false);

        XAxis xAxis = mBarChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        // Granularity 1 keeps axis steps on whole numbers, so each label position maps to one bar
        // index.
        xAxis.setGranularity(1f);

        // The left axis starts at 0 so bar heights are measured from zero; the right axis is
        // hidden.
        mBarChart.getAxisLeft().setAxisMinimum(0f);
        mBarChart.getAxisRight().setEnabled(false);
    }

    /**
     * @param xLabels x 轴标签，与 yValues 一一对应
     * @param yValues 柱子的值
     * @param label   数据集名称
     * @param color   柱子颜色
     */
    public void showBarChart(List<String> xLabels, List<Float> yValues, String label, int color) {
        // Copied so that later changes to the caller's list do not change the labels the formatter
        // returns.
        final List<String> labels = new ArrayList<>(xLabels);
        IAxisValueFormatter xFormatter = new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // The float position is truncated to an index, for example 2.0 gives
                // labels.get(2). Positions outside the list give an empty label instead of
                // throwing.
                int index = (int) value;
                return index >= 0 && index < labels.size() ? labels.get(index) : "";
            }
        };
        mBarChart.getXAxis().setValueFormatter(xFormatter);

        ArrayList<BarEntry> entries = new ArrayList<>();
        // Bar i is placed at x = i to match label i. If yValues is longer than xLabels, the extra
        // bars get empty labels.
        for (int i = 0; i < yValues.size(); i++) {
            entries.add(new BarEntry(i, yValues.get(i)));
        }
        BarDataSet dataSet = new BarDataSet(entries, label);
        dataSet.setColor(color);
        // Values are not drawn on the bars; the marker shows them when a bar is tapped.
        dataSet.setDrawValues(false);

        ReportMarkerView markerView = new ReportMarkerView(mContext, reportStr, xFormatter);
        markerView.setChartView(mBarChart);
        mBarChart.setMarker(markerView);

        mBarChart.setData(new BarData(dataSet));
        mBarChart.invalidate();
    }
}
