/*
 * Connects a ReportChartFragment to its inflated layout. The constructor looks up each required
 * view in source, stores it in the fragment's matching field and routes taps on the plans and
 * charts rows to onViewClicked. unbind reverses this by clearing the fields and listeners, and it
 * may be called only once per binding.
 */
package com.zennotro.fragment.report;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.zennotro.R;

public class ReportChartFragment_ViewBinding implements Unbinder {
    private ReportChartFragment target;

    /**
     * Kept so that unbind can still remove the click listeners after the fragment's fields are
     * nulled.
     */
    private View plansLayoutView;
    private View chartsLayoutView;

    @UiThread
    public ReportChartFragment_ViewBinding(final ReportChartFragment target, View source) {
        this.target = target;

        target.plansTv = Utils.findRequiredViewAsType(source, R.id.plans_tv, "field 'plansTv'", TextView.class);
        // The description text names the field and the method in the error raised when the view is
        // absent from the layout.
        View view = Utils.findRequiredView(source, R.id.plans_layout, "field 'plansLayout' and method 'onViewClicked'");
        target.plansLayout = Utils.castView(view, R.id.plans_layout, "field 'plansLayout'", LinearLayout.class);
        plansLayoutView = view;
        // The debouncing listener ignores a tap that follows too closely on one already handled,
        // so a single press does not open the picker or the popup twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.chartsTv = Utils.findRequiredViewAsType(source, R.id.charts_tv, "field 'chartsTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.charts_layout, "field 'chartsLayout' and method 'onViewClicked'");
        target.chartsLayout = Utils.castView(view, R.id.charts_layout, "field 'chartsLayout'", LinearLayout.class);
        chartsLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.totalTv = Utils.findRequiredViewAsType(source, R.id.total_tv, "field 'totalTv'", TextView.class);
        target.averageTv = Utils.findRequiredViewAsType(source, R.id.average_tv, "field 'averageTv'", TextView.class);
        target.maxTv = Utils.findRequiredViewAsType(source, R.id.max_tv, "field 'maxTv'", TextView.class);
        target.reportLayout = Utils.findRequiredViewAsType(source, R.id.report_layout, "field 'reportLayout'", LinearLayout.class);
        target.reportChart = Utils.findRequiredViewAsType(source, R.id.report_chart, "field 'reportChart'", BarChart.class);
        target.lineChart = Utils.findRequiredViewAsType(source, R.id.line_chart, "field 'lineChart'", LineChart.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ReportChartFragment target = this.target;
        // A null target means unbind has already run, so a second call throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.plansTv = null;
        target.plansLayout = null;
        target.chartsTv = null;
        target.chartsLayout = null;
        target.totalTv = null;
        target.averageTv = null;
        target.maxTv = null;
        target.reportLayout = null;
        target.reportChart = null;
        target.lineChart = null;

        // Detaching the listeners stops the released views from calling back into the fragment.
        plansLayoutView.setOnClickListener(null);
        plansLayoutView = null;
        chartsLayoutView.setOnClickListener(null);
        chartsLayoutView = null;
    }
}
