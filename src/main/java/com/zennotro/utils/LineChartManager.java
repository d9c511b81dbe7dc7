/*
 * Sets up and fills an MPAndroidChart LineChart from a list of report values. initLineChart
 * applies fixed styling. showLineChart turns each ReportData into an Entry whose x is its list
 * index and builds a matching list of date labels. It installs one formatter that maps an index
 * back to its label, and passes that formatter to both the x axis and a ReportMarkerView. The
 * context and reportStr given at construction are used only for that marker.
 */
package com.zennotro.utils;

import android.content.Context;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.zennotro.bean.HistoryReport;
import com.zennotro.widget.ReportMarkerView;

import java.util.ArrayList;

/**
 * 历史报表的折线图（按周）：x 轴为日期标签，点中时 ReportMarkerView 显示日期和数值
 */
public class LineChartManager {

    private Context mContext;
    private String reportStr;
    private LineChart mLineChart;

    public LineChartManager(Context context, String reportStr, LineChart lineChart) {
        this.mContext = context;
        this.reportStr = reportStr;
        this.mLineChart = lineChart;
    }

    public void initLineChart() {
        mLineChart.getDescription().setEnabled(false);
        mLineChart.getLegend().setEnabled(false);
        mLineChart.setDrawGridBackground(false);
        mLineChart.setScaleEnabled(false);

        XAxis xAxis = mLineChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        // A step of 1 keeps axis labels on whole indexes, the only x values that have a label.
        xAxis.setGranularity(1f);

        mLineChart.getAxisLeft().setAxisMinimum(0f);
        mLineChart.getAxisRight().setEnabled(false);
    }

    /**
     * x 轴标签取 utcDate 去掉年份（MM-dd），没有时用 createDate 格式化
     */
    public void showLineChart(ArrayList<HistoryReport.ReportData> datas, String label, int color) {
        final ArrayList<String> labels = new ArrayList<>();
        ArrayList<Entry> entries = new ArrayList<>();
        for (int i = 0; i < datas.size(); i++) {
            HistoryReport.ReportData data = datas.get(i);
            String utcDate = data.getUtcDate();
            // A yyyy-MM-dd string loses its first five characters, "yyyy-", leaving MM-dd; null or
            // short strings fall back to createDate formatted in local time.
            if (utcDate != null && utcDate.length() > 4) {
                labels.add(utcDate.substring(5));
            } else {
                labels.add(StrUtil.formatLongToDate("MM-dd", data.getCreateDate()));
            }
            // x is the index i, so labels.get(i) holds this entry's label.
            entries.add(new Entry(i, data.getValue()));
        }

        IAxisValueFormatter xFormatter = new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Values outside 0..size-1, such as ticks past the last point, get an empty label
                // instead of throwing.
                int index = (int) value;
                return index >= 0 && index < labels.size() ? labels.get(index) : "";
            }
        };
        mLineChart.getXAxis().setValueFormatter(xFormatter);

        LineDataSet dataSet = new LineDataSet(entries, label);
        dataSet.setColor(color);
        dataSet.setCircleColor(color);
        dataSet.setLineWidth(2f);
        dataSet.setDrawValues(false);

        // The marker receives the same formatter object as the x axis.
        ReportMarkerView markerView = new ReportMarkerView(mContext, reportStr, xFormatter);
        markerView.setChartView(mLineChart);
        mLineChart.setMarker(markerView);

        mLineChart.setData(new LineData(dataSet));
        mLineChart.invalidate();
    }
}
