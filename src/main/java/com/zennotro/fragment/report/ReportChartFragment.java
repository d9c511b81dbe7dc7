/*
 * Shows one history report (log counts, active index, coverage, goals, duration or steps) as three
 * summary figures and a bar or line chart fetched over HTTP. initAllMembersView restores the
 * report kind, builds the chart-range popup and lets initData set a default seven-day window,
 * placeholder figures and the request URL. It then calls getData, whose success callback stores
 * the response in report and hands it to setData for formatting and drawing. Picking a range in
 * the popup or a plan in SelectPlanActivity changes the dates, reportType or URL and calls getData
 * again. The report kind in reportUrl must be set, through setReportUrl or saved state, before
 * initData runs, because only initData and onActivityResult turn it into url.
 */
package com.zennotro.fragment.report;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.aigestudio.wheelpicker.WheelPicker;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.YAxis;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.zennotro.R;
import com.zennotro.activity.me.SelectPlanActivity;
import com.zennotro.base.BaseFragment;
import com.zennotro.bean.HistoryReport;
import com.zennotro.callback.DialogCallback;
import com.zennotro.utils.BarChartManager;
import com.zennotro.utils.DeviceTools;
import com.zennotro.utils.LineChartManager;
import com.zennotro.utils.StrUtil;
import com.valtavan.multalbum.utils.MyToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class ReportChartFragment extends BaseFragment implements PopupWindow.OnDismissListener {

    /**
     * Request code that onActivityResult matches to recognise the plan picker's reply.
     */
    private static final int REQUEST_PLAN = 1;
    @BindView(R.id.plans_tv)
    TextView plansTv;
    @BindView(R.id.plans_layout)
    LinearLayout plansLayout;
    @BindView(R.id.charts_tv)
    TextView chartsTv;
    @BindView(R.id.charts_layout)
    LinearLayout chartsLayout;
    @BindView(R.id.total_tv)
    TextView totalTv;
    @BindView(R.id.average_tv)
    TextView averageTv;
    @BindView(R.id.max_tv)
    TextView maxTv;
    @BindView(R.id.report_layout)
    LinearLayout reportLayout;
    /**
     * Scratch calendar for computing startDate and endDate; each range branch replaces it with a
     * fresh instance before shifting it.
     */
    Calendar calendar;
    @BindView(R.id.report_chart)
    BarChart reportChart;
    @BindView(R.id.line_chart)
    LineChart lineChart;
    private PopupWindow popChart;
    private TextView cancelTv;
    private TextView okTv;
    private WheelPicker chartWv;
    private ArrayList<String> chartList;

    /**
     * Sent as the reportType query parameter; it switches to Weekly only for chart position 2.
     */
    private String reportType = "Daily";
    /**
     * Path segment after report/ in url, and the key that every formatting branch compares
     * against; defaults to logs.
     */
    private String reportUrl = "logs";
    private String startDate;
    private String endDate;
    /**
     * Title taken from R.array.history_report according to reportUrl and passed to the chart
     * managers.
     */
    private String reportStr;
    private String url;
    /**
     * Latest response body; setData and the chart methods read it, so they run only after a
     * successful fetch.
     */
    private HistoryReport report;

    private String planId;
    private String planName;
    /**
     * Wheel index confirmed in the popup, 0 until the user presses OK; 2 selects the weekly range
     * and the line chart.
     */
    private int reportPos;

    @Override
    public int getContentViewId() {
        return R.layout.fragment_report_chart;
    }

    @Override
    protected void initAllMembersView(Bundle savedInstanceState) {
        // Only reportUrl survives recreation; the plan, range and chart choice return to their
        // defaults.
        if (savedInstanceState != null) {
            reportUrl = savedInstanceState.getString("reportUrl");
        }
        // getData must follow initData, which builds url and the date parameters it sends.
        initChartPop();
        initData();
        getData();
    }

    private void initData() {
        // Default range runs from today minus 7 days to today minus 1, which is seven full days
        // ending yesterday and matches chart position 0.
        calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, -7);
        startDate = StrUtil.formatDateStr(calendar.getTime());
        calendar.add(Calendar.DAY_OF_MONTH, 6);
        endDate = StrUtil.formatDateStr(calendar.getTime());

        String totalStr = getResources().getString(R.string.history_report_logs_total);
        String averageStr = getResources().getString(R.string.history_report_logs_average);
        String unitStr = getResources().getString(R.string.history_report_logs_average_unit);
        String maxStr = getResources().getString(R.string.history_report_logs_max);

        ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.colorAccent));
        RelativeSizeSpan sizeSpan = new RelativeSizeSpan(1.5f);

        // Placeholders show 0 before data arrives; the spans start at the label's length, so the
        // newline and the figure are coloured and enlarged 1.5 times.
        SpannableString totalSs = new SpannableString(totalStr + "\n" + "0");
        totalSs.setSpan(colorSpan, totalStr.length(), totalSs.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        totalSs.setSpan(sizeSpan, totalStr.length(), totalSs.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        totalTv.setText(totalSs);

        SpannableString averageSs = new SpannableString(averageStr + "\n" + "0.0" + unitStr);
        // The span stops before the unit (which carries its "/"), as in setData, so only "\n0.0"
        // is coloured and enlarged.
        averageSs.setSpan(colorSpan, averageStr.length(), averageSs.length() - unitStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        averageSs.setSpan(sizeSpan, averageStr.length(), averageSs.length() - unitStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        averageTv.setText(averageSs);

        SpannableString maxSs = new SpannableString(maxStr + "\n" + "0");
        maxSs.setSpan(colorSpan, maxStr.length(), maxSs.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        maxSs.setSpan(sizeSpan, maxStr.length(), maxSs.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        maxTv.setText(maxSs);

        // Index into R.array.history_report for each report kind; an unrecognised reportUrl leaves
        // reportStr null.
        String[] mTitles = getResources().getStringArray(R.array.history_report);
        if ("logs".equals(reportUrl)) {
            reportStr = mTitles[0];
        } else if ("activeIndex".equals(reportUrl)) {
            reportStr = mTitles[1];
        } else if ("coverage".equals(reportUrl)) {
            reportStr = mTitles[2];
        } else if ("goals".equals(reportUrl)) {
            reportStr = mTitles[3];
        } else if ("duration".equals(reportUrl)) {
            reportStr = mTitles[4];
        } else if ("tracker/step".equals(reportUrl)) {
            reportStr = mTitles[5];
        }
        // Coverage and tracker/step are requested without a plan segment and hide the plan picker;
        // other kinds append the planId or allPlan, e.g. logs with no plan gives
        // report/logs/allPlan.
        url = "https://api.fitness.example/v2/report/" + reportUrl;
        if ("coverage".equals(reportUrl) || "tracker/step".equals(reportUrl)) {
            plansLayout.setVisibility(View.GONE);
        } else {
            url += "/" + (StrUtil.isEmpty(planId) ? "allPlan" : planId);
        }
    }

    /**
     * Popup holding a wheel of chart ranges; its cancel and OK buttons both go through
     * mOnClickListener.
     */
    public void initChartPop() {
        View view = getLayoutInflater().inflate(R.layout.pop_plan_goal, null);
        cancelTv = (TextView) view.findViewById(R.id.cancel_tv);
        okTv = (TextView) view.findViewById(R.id.ok_tv);
        chartWv = (WheelPicker) view.findViewById(R.id.goal_wv);
        cancelTv.setOnClickListener(mOnClickListener);
        okTv.setOnClickListener(mOnClickListener);
        popChart = new PopupWindow(view,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popChart.setAnimationStyle(R.style.window_anim_style);

        // A background drawable together with the focusable and outside-touchable settings lets a
        // touch outside close the popup, which calls onDismiss to undo the dimming.
        popChart.setBackgroundDrawable(getResources().getDrawable(R.color.transparent));
        popChart.setFocusable(true);
        popChart.setOutsideTouchable(true);
        popChart.setOnDismissListener(this);

        String[] charts = getResources().getStringArray(R.array.charts);
        chartList = new ArrayList<>(Arrays.asList(charts));
        chartWv.setData(chartList);
        // The label starts at the first entry to match reportPos 0 and the initial seven-day
        // range.
        chartsTv.setText(chartList.get(0));
    }

    public void getData() {

        // Without a connection only a toast is shown, and the figures keep their previous text.
        if (!DeviceTools.isConnected(mContext)) {
            MyToast.showToast(mContext, R.string.network_not_connection);
            return;
        }

        // GET on url with the range and granularity as query parameters; the callback is built
        // from mContext cast to Activity, so the host must be an Activity.
        OkGo.<HistoryReport>get(url)
                .tag(this)
                .params("reportType", reportType)
                .params("startDate", startDate)
                .params("endDate", endDate)
                .execute(new DialogCallback<HistoryReport>((Activity) mContext, HistoryReport.class) {
                    @Override
                    public void onSuccess(Response<HistoryReport> response) {
                        report = response.body();
                        setData();
                    }
                });
    }

    /**
     * Affects the request only if called before initData or before a plan result arrives, since
     * url is rebuilt only in those two places.
     */
    public void setReportUrl(String reportUrl) {
        this.reportUrl = reportUrl;
    }

    private void setData() {
        String totalStr = mContext.getResources().getString(R.string.history_report_logs_total);
        String averageStr = mContext.getResources().getString(R.string.history_report_logs_average);
        String unitStr = mContext.getResources().getString(R.string.history_report_logs_average_unit);
        String maxStr = mContext.getResources().getString(R.string.history_report_logs_max);

        ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.colorAccent));
        RelativeSizeSpan sizeSpan = new RelativeSizeSpan(1.5f);

        // The total is truncated to an int; above 1000 it is shown in whole thousands, e.g. 2750
        // becomes 2K, and otherwise activeIndex keeps the unrounded value. The K branch wins for
        // every kind.
        String totalValue = "" + (int) report.getTotal();
        String totalUnit = getResources().getString(R.string.history_report_logs_min);
        if (report.getTotal() > 1000) {
            totalValue = (int) (report.getTotal() / 1000.0) + "K";
        } else if ("activeIndex".equals(reportUrl)) {
            totalValue = "" + report.getTotal();
        }
        // Unit and label depend on the kind; activeIndex, coverage and goals swap the label for
        // the recent-value string, and coverage also turns the average unit into a percent.
        if ("tracker/step".equals(reportUrl)) {
            totalUnit = getResources().getString(R.string.history_report_logs_steps);
        } else if ("logs".equals(reportUrl)) {
            totalUnit = getResources().getString(R.string.history_report_logs_times);
        } else if ("activeIndex".equals(reportUrl)) {
            totalStr = getResources().getString(R.string.history_report_logs_recent);
            totalUnit = "";
        } else if ("coverage".equals(reportUrl)) {
            totalStr = getResources().getString(R.string.history_report_logs_recent);
            totalUnit = getResources().getString(R.string.history_report_logs_percent);
            unitStr = getResources().getString(R.string.history_report_logs_percent);
        } else if ("goals".equals(reportUrl)) {
            totalStr = getResources().getString(R.string.history_report_logs_recent);
            totalUnit = getResources().getString(R.string.history_report_logs_percent);
        } else if ("duration".equals(reportUrl)) {
            totalUnit = getResources().getString(R.string.history_report_logs_min);
        }

        SpannableString totalSs = new SpannableString(totalStr + "\n" + totalValue + totalUnit);
        // The span runs from the end of the label to just before the unit, so for activeIndex,
        // whose unit is empty, it reaches the end of the text.
        totalSs.setSpan(colorSpan, totalStr.length(), totalSs.length() - totalUnit.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        totalSs.setSpan(sizeSpan, totalStr.length(), totalSs.length() - totalUnit.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        totalTv.setText(totalSs);

        // Logs and steps drop the fraction from the average. Other kinds keep the default string
        // unless it has three or more digits after the point, e.g. 3.14159 gives 7 - 1 = 6 > 3 and
        // is reformatted with ###.00, while 2.5 stays as it is.
        String avgValue = "" + report.getAvg();
        if ("logs".equals(reportUrl) || "tracker/step".equals(reportUrl)) {
            avgValue = "" + (int) report.getAvg();
        } else {
            if (avgValue.indexOf(".") != -1 && avgValue.length() - avgValue.indexOf(".") > 3) {
                avgValue = StrUtil.formatDecimal(report.getAvg(), "###.00");
            }
        }
        // Values above 1000 override the steps above with one decimal in thousands; for example,
        // 1234 is formatted from 1.234 and suffixed with K.
        if (report.getAvg() > 1000) {
            avgValue = StrUtil.formatDecimal(report.getAvg() / 1000.0, "###.0") + "K";
        }

        // The span ends right before unitStr, as in the placeholder in initData.
        SpannableString averageSs = new SpannableString(averageStr + "\n" + avgValue + unitStr);
        averageSs.setSpan(colorSpan, averageStr.length(), averageSs.length() - unitStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        averageSs.setSpan(sizeSpan, averageStr.length(), averageSs.length() - unitStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        averageTv.setText(averageSs);

        // Follows the same rules as the total; only coverage and goals add a percent unit to the
        // maximum.
        String maxValue = "" + (int) report.getMax();
        if (report.getMax() > 1000) {
            maxValue = (int) (report.getMax() / 1000.0) + "K";
        } else if ("activeIndex".equals(reportUrl)) {
            maxValue = "" + report.getMax();
        }
        String maxUnitStr = "";
        if ("coverage".equals(reportUrl) || "goals".equals(reportUrl)) {
            maxUnitStr = getResources().getString(R.string.history_report_logs_percent);
        }

        SpannableString maxSs = new SpannableString(maxStr + "\n" + maxValue + maxUnitStr);
        maxSs.setSpan(colorSpan, maxStr.length(), maxSs.length() - maxUnitStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        maxSs.setSpan(sizeSpan, maxStr.length(), maxSs.length() - maxUnitStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        maxTv.setText(maxSs);

        // Position 2 (weekly) draws the line chart and hides the bar chart, and every other
        // position does the reverse.
        if (reportPos == 2) {
            lineChart.setVisibility(View.VISIBLE);
            reportChart.setVisibility(View.GONE);
            setLineChart();
        } else {
            lineChart.setVisibility(View.GONE);
            reportChart.setVisibility(View.VISIBLE);
            setBarChart();
        }
    }

    private void setBarChart() {
        // Granularity is set on the shared axis only for logs and activeIndex; other kinds keep
        // whatever the axis already had.
        YAxis leftAxis = reportChart.getAxisLeft();
        if ("logs".equals(reportUrl)) {
            leftAxis.setGranularity(1f);
        } else if ("activeIndex".equals(reportUrl)) {
            leftAxis.setGranularity(0.1f);
        }
        BarChartManager chartManager = new BarChartManager(mContext, reportStr, reportChart);
        ArrayList<HistoryReport.ReportData> reportDatas = report.getReportDataResources();

        ArrayList<String> xValues = new ArrayList<>();
        // Each x label drops the first five characters of utcDate, turning a yyyy-MM-dd string
        // into MM-dd; when utcDate is null or too short, createDate is formatted as MM-dd instead.
        for (int i = 0; i < reportDatas.size(); i++) {
            String utcDate = reportDatas.get(i).getUtcDate();
            if (utcDate != null && utcDate.length() > 4) {
                xValues.add(utcDate.substring(5, utcDate.length()));
            } else {
                xValues.add(StrUtil.formatLongToDate("MM-dd", reportDatas.get(i).getCreateDate()));
            }
        }

        // The y values are read in the same order, so each bar lines up with its label.
        List<Float> yValue = new ArrayList<>();
        for (int j = 0; j < reportDatas.size(); j++) {
            yValue.add(reportDatas.get(j).getValue());
        }

        chartManager.showBarChart(xValues, yValue, "", getResources().getColor(R.color.green));
    }

    private void setLineChart() {
        LineChartManager lineChartManager = new LineChartManager(mContext, reportStr, lineChart);
        lineChartManager.initLineChart();

        // The line chart receives the raw entries and builds its own labels from them.
        ArrayList<HistoryReport.ReportData> reportDatas = report.getReportDataResources();
        lineChartManager.showLineChart(reportDatas, "", getResources().getColor(R.color.red_del));
    }

    @OnClick({R.id.plans_layout, R.id.charts_layout})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.plans_layout:
                // The current plan is passed in so the picker can show it; the reply arrives in
                // onActivityResult under REQUEST_PLAN.
                Intent intent = new Intent(mContext, SelectPlanActivity.class);
                intent.putExtra("planId", planId);
                intent.putExtra("planName", planName);
                startActivityForResult(intent, REQUEST_PLAN);
                break;
            case R.id.charts_layout:
                // Dims the activity to half opacity while the popup is open; onDismiss restores
                // full opacity.
                popChart.showAtLocation(reportLayout, Gravity.BOTTOM, 0, 0);
                DeviceTools.setBgAlpha(((Activity) mContext), 0.5f);
                break;
        }
    }

    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only OK applies the choice; cancel falls straight through to dismiss.
            if (v == okTv) {
                reportPos = chartWv.getCurrentItemPosition();
                chartsTv.setText(chartList.get(reportPos));
                // Position 2 uses weekly buckets over three whole calendar months, ending with the
                // previous month.
                if (reportPos == 2) {
                    reportType = "Weekly";
                    // first day of the month three months back
                    calendar = Calendar.getInstance();
                    calendar.add(Calendar.MONTH, -3);
                    calendar.set(Calendar.DAY_OF_MONTH, 1);
                    startDate = StrUtil.formatDateStr(calendar.getTime());

                    // last day of the previous month
                    calendar.add(Calendar.MONTH, 3);
                    calendar.add(Calendar.DATE, -1);
                    endDate = StrUtil.formatDateStr(calendar.getTime());
                } else if (reportPos == 1) {
                    // Position 1 covers thirty days, from today minus 30 to today minus 1.
                    reportType = "Daily";
                    calendar = Calendar.getInstance();
                    calendar.add(Calendar.DATE, -30);
                    startDate = StrUtil.formatDateStr(calendar.getTime());

                    calendar.add(Calendar.DATE, 29);
                    endDate = StrUtil.formatDateStr(calendar.getTime());
                } else {
                    // Any other position uses the default seven days ending yesterday.
                    reportType = "Daily";
                    calendar = Calendar.getInstance();
                    calendar.add(Calendar.DATE, -7);
                    startDate = StrUtil.formatDateStr(calendar.getTime());

                    calendar.add(Calendar.DATE, 6);
                    endDate = StrUtil.formatDateStr(calendar.getTime());
                }
                getData();
            }
            // Dismiss runs for both buttons and so always triggers onDismiss.
            popChart.dismiss();
        }
    };

    @Override
    public void onDismiss() {
        DeviceTools.setBgAlpha(((Activity) mContext), 1f);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks are ignored, and data is read only on RESULT_OK.
        if (requestCode == REQUEST_PLAN && resultCode == Activity.RESULT_OK) {
            planId = data.getStringExtra("planId");
            planName = data.getStringExtra("planName");
            // An empty or missing planId means all plans: it is shown with the all-plans label and
            // requested as allPlan.
            if (StrUtil.isEmpty(planId)) {
                plansTv.setText(R.string.history_report_logs_plans_all);
            } else {
                plansTv.setText(planName);
            }
            // Always appends the plan segment; initData hides the plan row for coverage and
            // tracker/step, so this path is reached only for kinds that take one.
            url = "https://api.fitness.example/v2/report/" + reportUrl;
            url += "/" + (StrUtil.isEmpty(planId) ? "allPlan" : planId);
            getData();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the report kind is saved, as read back in initAllMembersView.
        outState.putString("reportUrl", reportUrl);
    }
}
