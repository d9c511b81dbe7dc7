/*
 * Shows a chart marker popup for the highlighted entry: its x value, formatted by the supplied
 * axis formatter, and its y value labelled with the report name. The constructor inflates the
 * marker layout and loads the report titles. Each highlight calls refreshContent to fill both text
 * views. getOffset places the marker above the point.
 */
package com.zennotro.widget;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.zennotro.R;

public class ReportMarkerView extends MarkerView {

    private TextView dateTv, valueTv;
    private Context mContext;
    private IAxisValueFormatter xAxisValueFormatter;
    private String[] mTitles;
    private String reportStr;

    public ReportMarkerView(Context context, String reportStr, IAxisValueFormatter xAxisValueFormatter) {
        super(context, R.layout.marker_report_chart);

        this.xAxisValueFormatter = xAxisValueFormatter;
        this.reportStr = reportStr;

        // refreshContent reads indexes 1 and 2, so this array needs at least three titles.
        mTitles = getResources().getStringArray(R.array.history_report);

        dateTv = (TextView) findViewById(R.id.date_tv);
        valueTv = (TextView) findViewById(R.id.value_tv);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        dateTv.setText(xAxisValueFormatter.getFormattedValue(e.getX(), null));
        // Casting truncates toward zero, so 12.7 shows as "12".
        String yValue = "" + (int) e.getY();
        // the second and third report types keep their decimal places
        if (reportStr.equals(mTitles[1]) || reportStr.equals(mTitles[2])) {
            yValue = "" + e.getY();
        }
        // The label and value are joined by a full-width colon.
        valueTv.setText(reportStr + "："  + yValue);
        // The base call re-measures the view, so it must come after the text updates.
        super.refreshContent(e, highlight);
    }

    @Override
    public MPPointF getOffset() {
        // A 200x80 marker gets offset (-100, -80), which puts its bottom centre on the highlighted
        // point.
        return new MPPointF(-(getWidth() / 2), -getHeight());
    }

}
