/*
 * Robolectric tests that drive the history report end to end against the test server that AppTest
 * provides. Each test signs in first, then seeds plans, logs and health data over HTTP with the
 * stored access token. It then walks Home, the Me tab, the report's six tabs, the range popup and
 * the plan picker, and reads back the figure texts, chart values and axis labels. Helpers shared
 * with HomeTest and AppTest do the clicking and waiting.
 */
package com.zennotro.activity;

import static com.zennotro.activity.HomeTest.idleFor;
import static com.zennotro.activity.HomeTest.popup;
import static com.zennotro.activity.HomeTest.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckedTextView;

import com.aigestudio.wheelpicker.WheelPicker;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.google.gson.JsonParser;
import com.zennotro.AppTest;
import com.zennotro.R;
import com.zennotro.activity.home.HomeLogDetailsActivity;
import com.zennotro.activity.me.SelectPlanActivity;
import com.zennotro.utils.I18NUtils;
import com.zennotro.utils.PreferenceUtils;

import org.junit.Test;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class ReportTest extends AppTest {

    /**
     * Formats dates the way the report's x axis labels them, so the 5th of March becomes "03-05".
     */
    private static final DateTimeFormatter MM_DD = DateTimeFormatter.ofPattern("MM-dd");

    // --- helpers

    /** A request with the member's token (JSON when the body starts with "{", a form otherwise). */
    private String call(String method, String path, String body) throws Exception {
        // The token goes into Authorization as the bare stored string, with no scheme in front, so
        // call only works after sign-in has stored "accessToken".
        Request.Builder b = new Request.Builder().url(server.url() + path)
                .header("Authorization", PreferenceUtils.getString(app, "accessToken"));
        // The first character decides the content type: "{…}" is sent as JSON and "revert=0&…" as
        // a form. For a null body the type is computed but never used.
        MediaType type = MediaType.parse(body != null && body.startsWith("{") ? "application/json" : "application/x-www-form-urlencoded");
        // A null body is passed for DELETE, which OkHttp allows; POST and PUT always get a body
        // here.
        b.method(method, body == null ? null : RequestBody.create(type, body));
        // Runs synchronously and returns the body text whatever the status, so an error reply only
        // surfaces when a caller parses it as JSON.
        return new OkHttpClient().newCall(b.build()).execute().body().string();
    }

    /** A one-off plan of the member's at 07:00 on the day, half an hour long, as the plan editor saves it. */
    private String plan(String name, LocalDate day, String goal) throws Exception {
        // The start is 07:00 in the device's default zone, as epoch milliseconds; duration 1800 is
        // seconds, the half hour of the doc comment.
        long start = day.atTime(7, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        // The goal is spliced in as raw JSON, so "{}" means a plan with no goal and the PerDay
        // object gives a target.
        String json = "{\"name\":\"" + name + "\",\"scheduleSetting\":{\"start\":" + start + ",\"duration\":1800,\"repeatType\":\"NEVER\","
                + "\"timeZoneId\":\"" + I18NUtils.getCurrentTimeZoneId() + "\"},\"goal\":" + goal + "}";
        // Returns the new plan's id from the reply, for later calls such as DELETE.
        return new JsonParser().parse(call("POST", "/v2/plans", json)).getAsJsonObject().get("id").getAsString();
    }

    /** An activity logged on a past day and ticked, as Home's quick add and tick send it. */
    private void logged(String name, LocalDate day) throws Exception {
        // The date is fixed at 10:00 UTC through the "Z" suffix, not at 10:00 local time.
        String json = "{\"exerciseDate\":\"" + day + "T10:00:00.000Z\",\"name\":\"" + name + "\",\"timeZoneId\":\""
                + I18NUtils.getCurrentTimeZoneId() + "\"}";
        String id = new JsonParser().parse(call("POST", "/v2/exercises", json)).getAsJsonObject().get("id").getAsString();
        // The second call, a form PUT with revert=0, is what ticks the exercise just created.
        call("PUT", "/v2/exercises/" + id, "revert=0&timeZoneId=" + I18NUtils.getCurrentTimeZoneId());
    }

    /** Home stepped back to the day before the one shown: its list, once it shows n cards, one of them named so. */
    private static RecyclerView dayBefore(MainActivity main, String name, int n) throws Exception {
        // a reply for the day shown, still on its way, would overwrite the list of the day before
        SwipeRefreshLayout loading = (SwipeRefreshLayout) main.findViewById(R.id.plan_swipe);
        // Waits until Home's own load is over before stepping back.
        waitFor(() -> !loading.isRefreshing());
        click(main, R.id.nav_left_iv);
        // Gives the day switch half a second of looper time before the list is read.
        idleFor(500);
        RecyclerView rv = (RecyclerView) main.findViewById(R.id.plan_rv);
        // The n cards come in no order the test fixes, so the named card may be the first or the
        // last.
        waitFor(() -> rv.getChildCount() == n && (name.equals(text(rv.getChildAt(0), R.id.title_tv))
                || name.equals(text(rv.getChildAt(n - 1), R.id.title_tv))));
        return rv;
    }

    /**
     * Opens the Me tab, then the report row, and waits for the report screen to start.
     */
    private HistoryReportActivity reports(MainActivity main) throws Exception {
        click(main, R.id.main_me_rb);
        click(main, R.id.report_layout);
        return waitForScreen(HistoryReportActivity.class);
    }

    /** Selects the tab and waits for its report to be drawn; returns the tab's view. */
    private static View tab(HistoryReportActivity report, int i) throws Exception {
        ((TabLayout) report.findViewById(R.id.report_tab)).getTabAt(i).select();
        // The fragment tag follows FragmentPagerAdapter's "android:switcher:<pager id>:<index>"
        // naming. Non-null chart data marks the tab's report as loaded.
        idle();
        Fragment f = report.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.report_pager + ":" + i);
        waitFor(() -> chart(f.getView()).getData() != null);
        return f.getView();
    }

    /** The chart the tab shows. */
    private static BarLineChartBase<?> chart(View tab) {
        // The bar chart is used while it is visible; once a range hides it, the line chart is read
        // instead.
        View bar = tab.findViewById(R.id.report_chart);
        return (BarLineChartBase<?>) (bar.getVisibility() == View.VISIBLE ? bar : tab.findViewById(R.id.line_chart));
    }

    private static String figures(View tab) {
        // Joins total, average and max with "|", giving strings such as "Total\n2
        // times|Average\n0/day|Max\n1".
        return text(tab, R.id.total_tv) + "|" + text(tab, R.id.average_tv) + "|" + text(tab, R.id.max_tv);
    }

    private static List<Float> values(BarLineChartBase<?> chart) {
        List<Float> out = new ArrayList<>();
        // Reads only the first data set's Y values, one per bar or point.
        for (Entry e : ((ChartData<?>) chart.getData()).getDataSetByIndex(0).getValues()) out.add(e.getY());
        return out;
    }

    private static List<String> labels(BarLineChartBase<?> chart) {
        List<String> out = new ArrayList<>();
        // Produces one label per value, formatting the indexes 0 to size−1 with the axis's own
        // formatter.
        for (int i = 0; i < values(chart).size(); i++) out.add(chart.getXAxis().getValueFormatter().getFormattedValue(i, chart.getXAxis()));
        return out;
    }

    private static List<String> days(LocalDate from, int n, int step) {
        List<String> out = new ArrayList<>();
        // For example, a start on the 1st of March with n 3 and step 7 gives "03-01", "03-08",
        // "03-15".
        for (int i = 0; i < n; i++) out.add(from.plusDays((long) i * step).format(MM_DD));
        return out;
    }

    /** Picks a range in the popup the range button opens. */
    private static void range(View tab, int position, int button) {
        // Opens the popup from the range row, turns the wheel to the position and closes it with
        // the given button. The tests use position 1 for 30 days and 2 for 3 months.
        tab.findViewById(R.id.charts_layout).performClick();
        idle();
        View pop = popup();
        ((WheelPicker) pop.findViewById(R.id.goal_wv)).setSelectedItemPosition(position);
        pop.findViewById(button).performClick();
        idle();
    }

    private SelectPlanActivity picker(View tab) throws Exception {
        // Opens the plan picker from the tab's plan row.
        tab.findViewById(R.id.plans_layout).performClick();
        return waitForScreen(SelectPlanActivity.class);
    }

    /** The picker's list on its tab (0 active, 1 inactive), once it holds n rows. */
    private static RecyclerView plans(SelectPlanActivity picker, int page, int n) throws Exception {
        ((ViewPager) picker.findViewById(R.id.select_pager)).setCurrentItem(page);
        // Waits on the adapter's item count, not on laid-out children, so rows further down count
        // as well.
        idle();
        Fragment f = picker.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.select_pager + ":" + page);
        RecyclerView rv = (RecyclerView) f.getView().findViewById(R.id.logs_rv);
        waitFor(() -> rv.getAdapter().getItemCount() == n);
        return rv;
    }

    private static List<String> rows(RecyclerView rv) {
        List<String> out = new ArrayList<>();
        // Only laid-out children that are CheckedTextViews count, so any other row, such as one
        // that loads the next page, is skipped.
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (rv.getChildAt(i) instanceof CheckedTextView) out.add(text(rv.getChildAt(i), R.id.week_tv));
        }
        return out;
    }

    /** The picker closes with its back arrow; its answer goes to the report tab that opened it. */
    private static void back(HistoryReportActivity report, SelectPlanActivity picker) {
        // Robolectric does not carry a result back between activities by itself. The picker's
        // result code and intent are handed to the report by hand, together with its start intent.
        click(picker, R.id.left_iv);
        shadowOf(report).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle();
    }

    // --- jobs

    @Test
    public void meOpensTheReportWithItsSixTabsInOrder() throws Exception {
        // A fresh member with no data, so only the layout and the defaults are checked.
        HistoryReportActivity report = reports(signedIn("tabs"));
        assertEquals(string(R.string.history_report_title), text(report, R.id.title_tv));
        TabLayout tabs = (TabLayout) report.findViewById(R.id.report_tab);
        String[] titles = app.getResources().getStringArray(R.array.history_report);
        // Tab count and titles must match the string array entry by entry.
        assertEquals(6, tabs.getTabCount());
        for (int i = 0; i < titles.length; i++) assertEquals(titles[i], tabs.getTabAt(i).getText().toString());
        View logs = tab(report, 0);
        assertEquals(string(R.string.history_report_logs_plans_all), text(logs, R.id.plans_tv));
        // A new report starts on all plans over the last seven days.
        assertEquals("Last 7 days", text(logs, R.id.charts_tv));
    }

    @Test
    public void eachTabShowsWhatTheMemberDidInTheLastSevenDays() throws Exception {
        MainActivity main = signedIn("doer");
        LocalDate today = LocalDate.now();
        // Row yesterday has a 10 km a day goal; Swim two days ago has none.
        plan("Row", today.minusDays(1), "{\"target\":10,\"unit\":\"km\",\"goalType\":\"PerDay\"}");
        plan("Swim", today.minusDays(2), "{}");
        // Health data only for yesterday: 4321 steps.
        call("POST", "/v2/healthData", "{\"day\":\"" + today.minusDays(1) + "\",\"step\":4321,\"distance\":3.0,\"calorie\":120,"
                + "\"floor\":0,\"duration\":0,\"sourceType\":\"Android\"}");
        // yesterday's row logged with its details: 08:00 to 09:30, 6 of 10 km
        RecyclerView rv = dayBefore(main, "Row", 1);
        // The Row card's title opens its details, where 08:00 to 09:30 and 6 km are entered.
        touch(rv, rv.getChildAt(0).findViewById(R.id.title_tv), 0);
        HomeLogDetailsActivity details = open(HomeLogDetailsActivity.class, waitForStart());
        HomeTest.setTime(details, R.id.start_layout, 8, 0);
        HomeTest.setTime(details, R.id.end_layout, 9, 30);
        type(details, R.id.complete_et, "6");
        click(details, R.id.done_tv);
        waitFor(details::isFinishing);
        // the swim of the day before ticked on its card
        rv = dayBefore(main, "Swim", 1);
        touch(rv, rv.getChildAt(0).findViewById(R.id.log_tv), 0);
        RecyclerView swim = rv;
        // Swim is ticked once its brief shows "| 100%".
        waitFor(() -> text(swim.getChildAt(0), R.id.brief_left_tv).contains("| 100%"));

        HistoryReportActivity report = reports(main);
        // Worked numbers over 7 days: 120 minutes gives 120/7 = 17.14; 60% gives 8.57; 4321 steps
        // gives 617; coverage 14.29 + 28.57 gives 42.86/7 = 6.12.
        String[] figures = {
                "Total\n2 times|Average\n0/day|Max\n1",
                "Latest\n1.0|Average\n0.29/day|Max\n1.0",
                "Latest\n28%|Average\n6.12%|Max\n28%",
                "Latest\n60%|Average\n8.57/day|Max\n60%",
                "Total\n120 min|Average\n17.14/day|Max\n90",
                "Total\n4K steps|Average\n617/day|Max\n4K"};
        // Index 5 is two days ago (Swim: 1 log, 30 min) and index 6 is yesterday (Row: 1 log, 90
        // min, 6/10 km = 60%, and the 4321 steps).
        float[][] bars = {{0, 0, 0, 0, 0, 1, 1}, {0, 0, 0, 0, 0, 1, 1}, {0, 0, 0, 0, 0, 14.29f, 28.57f},
                {0, 0, 0, 0, 0, 0, 60}, {0, 0, 0, 0, 0, 30, 90}, {0, 0, 0, 0, 0, 0, 4321}};
        for (int i = 0; i < figures.length; i++) {
            View tab = tab(report, i);
            assertEquals(figures[i], figures(tab));
            BarChart chart = (BarChart) tab.findViewById(R.id.report_chart);
            List<Float> expected = new ArrayList<>();
            for (float v : bars[i]) expected.add(v);
            assertEquals(expected, values(chart));
            // The labels run from seven days ago to yesterday, so today is never a bar.
            assertEquals(days(today.minusDays(7), 7, 1), labels(chart));
            // coverage and steps are not kept per plan
            assertEquals(i == 2 || i == 5 ? View.GONE : View.VISIBLE, tab.findViewById(R.id.plans_layout).getVisibility());
        }
    }

    @Test
    public void thirtyDaysAndThreeMonthsByWeek() throws Exception {
        MainActivity main = signedIn("ranger");
        // Walk sits 20 days back, inside 30 days. Hike sits 40 days back, outside 30 days but
        // always inside the three whole months before this one.
        LocalDate today = LocalDate.now(), old = today.minusDays(40);
        logged("Walk", today.minusDays(20));
        logged("Hike", old);
        View logs = tab(reports(main), 0);

        // cancel keeps the range
        range(logs, 1, R.id.cancel_tv);
        // Cancel leaves both the label and the chart on seven days.
        assertEquals("Last 7 days", text(logs, R.id.charts_tv));

        range(logs, 1, R.id.ok_tv);
        assertEquals("Last 30 days", text(logs, R.id.charts_tv));
        BarChart bars = (BarChart) logs.findViewById(R.id.report_chart);
        waitFor(() -> values(bars).size() == 30);
        assertEquals(days(today.minusDays(30), 30, 1), labels(bars));
        // Bars run from 30 days ago, so the walk 20 days ago is index 30 − 20 = 10. The hike falls
        // outside, hence the total of 1.
        assertEquals(1f, values(bars).get(10), 0);
        assertEquals("Total\n1 times|Average\n0/day|Max\n1", figures(logs));

        // three whole months before this one, a point a week
        range(logs, 2, R.id.ok_tv);
        assertEquals("Last 3 months", text(logs, R.id.charts_tv));
        LineChart line = (LineChart) logs.findViewById(R.id.line_chart);
        waitFor(() -> line.getData() != null);
        assertEquals(View.GONE, bars.getVisibility());
        // The range runs from the first of the month three months back to the last day of last
        // month.
        LocalDate start = today.withDayOfMonth(1).minusMonths(3), end = today.withDayOfMonth(1).minusDays(1);
        // If the two ends are 91 days apart, weeks = 91/7 + 1 = 14. A hike 45 days after the start
        // falls at index 45/7 = 6.
        int weeks = (int) (ChronoUnit.DAYS.between(start, end) / 7 + 1), week = (int) (ChronoUnit.DAYS.between(start, old) / 7);
        assertEquals(days(start, weeks, 7), labels(line));
        assertEquals(1f, values(line).get(week), 0);
        // a tap on the point shows its week and value
        Entry point = line.getData().getDataSetByIndex(0).getEntryForIndex(week);
        // A tap is simulated by refreshing the marker with the week's entry directly; the
        // highlight argument is null.
        line.getMarker().refreshContent(point, null);
        View marker = (View) line.getMarker();
        assertEquals(start.plusDays(week * 7L).format(MM_DD), text(marker, R.id.date_tv));
        // The label uses a full-width colon.
        assertEquals("Logs：1", text(marker, R.id.value_tv));
    }

    @Test
    public void thePickedPlansReportReplacesAllPlans() throws Exception {
        MainActivity main = signedIn("picker");
        LocalDate yesterday = LocalDate.now().minusDays(1);
        // Both plans are one-off plans dated yesterday, so the picker lists them as inactive.
        plan("Run", yesterday, "{}");
        plan("Bike", yesterday, "{}");
        RecyclerView rv = dayBefore(main, "Run", 2);
        for (int i = 0; i < 2; i++) touch(rv, rv.getChildAt(i).findViewById(R.id.log_tv), 0);
        // Waits until the server holds both exercises as Done before the report is opened.
        waitFor(() -> server.store.exercises.values().stream().filter(e -> "Done".equals(e.taskStatus)).count() == 2);

        HistoryReportActivity report = reports(main);
        View logs = tab(report, 0);
        assertEquals("Total\n2 times", text(logs, R.id.total_tv));

        SelectPlanActivity picker = picker(logs);
        assertTrue(((CheckedTextView) picker.findViewById(R.id.all_tv)).isChecked());
        // Tab 1 holds the two ended plans.
        RecyclerView ended = plans(picker, 1, 2);
        // Run's row is found by its title, since the order of the two rows is not fixed.
        int at = rows(ended).indexOf("Run");
        ended.getChildAt(at).performClick();
        idle();
        // Picking one plan unchecks "all".
        assertFalse(((CheckedTextView) picker.findViewById(R.id.all_tv)).isChecked());
        assertTrue(((CheckedTextView) ended.getChildAt(at)).isChecked());
        back(report, picker);
        assertEquals("Run", text(logs, R.id.plans_tv));
        // Only Run's log counts once the report reloads.
        waitFor(() -> "Total\n1 times".equals(text(logs, R.id.total_tv)));

        // back to all plans
        picker = picker(logs);
        // Reopening the picker shows the earlier choice still checked.
        assertTrue(((CheckedTextView) plans(picker, 1, 2).getChildAt(at)).isChecked());
        click(picker, R.id.all_tv);
        back(report, picker);
        assertEquals(string(R.string.history_report_logs_plans_all), text(logs, R.id.plans_tv));
        waitFor(() -> "Total\n2 times".equals(text(logs, R.id.total_tv)));
    }

    @Test
    public void thePickerListsTheActivePlansAPageAtATime() throws Exception {
        MainActivity main = signedIn("many");
        LocalDate today = LocalDate.now();
        // 52 future plans make more than one page of active plans; the one dated three days back
        // ends up inactive.
        for (int i = 1; i <= 52; i++) plan("Plan " + i, today.plusDays(1), "{}");
        plan("Done and gone", today.minusDays(3), "{}");
        SelectPlanActivity picker = picker(tab(reports(main), 0));
        // 50 and the row that asks for the next page
        RecyclerView active = plans(picker, 0, 51);
        // The newest plan comes first.
        assertEquals("Plan 52", rows(active).get(0));
        active.scrollToPosition(50);
        // Scrolling to row 50 loads the last two plans, and the count becomes 50 + 2.
        waitFor(() -> active.getAdapter().getItemCount() == 52);
        active.scrollToPosition(51);
        idle();
        assertEquals("Plan 1", rows(active).get(rows(active).size() - 1));
        // The inactive tab holds only the past plan.
        assertEquals(Arrays.asList("Done and gone"), rows(plans(picker, 1, 1)));
    }

    // --- the rules and error paths these jobs rest on

    @Test
    public void withoutNetworkTheFiguresKeepTheirZeros() throws Exception {
        MainActivity main = signedIn("offline");
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // The network is off only while the report starts; the screen is opened by hand rather
        // than waited for, and the network comes back before the asserts.
        shadowOf(cm).setActiveNetworkInfo(null);
        click(main, R.id.main_me_rb);
        click(main, R.id.report_layout);
        HistoryReportActivity report = open(HistoryReportActivity.class, shadowOf(app).getNextStartedActivity());
        shadowOf(cm).setActiveNetworkInfo(online);
        assertEquals(string(R.string.network_not_connection), toast());
        Fragment f = report.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.report_pager + ":0");
        // These are the layout's starting texts ("0", "0.0/day"), which differ from a loaded empty
        // report ("0 times", "0/day"), so nothing was filled in.
        assertEquals("Total\n0|Average\n0.0/day|Max\n0", figures(f.getView()));
        assertEquals(null, ((BarChart) f.getView().findViewById(R.id.report_chart)).getData());
    }

    @Test
    public void aPlanDeletedAfterItWasPickedAnswersPlanNotExists() throws Exception {
        MainActivity main = signedIn("deleter");
        // A plan dated tomorrow is active, so the active tab holds exactly one row.
        String gone = plan("Gone", LocalDate.now().plusDays(1), "{}");
        HistoryReportActivity report = reports(main);
        View logs = tab(report, 0);
        SelectPlanActivity picker = picker(logs);
        plans(picker, 0, 1).getChildAt(0).performClick();
        idle();
        // The plan is deleted between the pick and the return, so the report's request names a
        // plan that no longer exists.
        call("DELETE", "/v2/plans/" + gone, null);
        back(report, picker);
        waitFor(() -> string(R.string.planNotExists).equals(toast()));
        // After the error the figures read as an empty loaded report.
        assertEquals("Total\n0 times|Average\n0/day|Max\n0", figures(logs));
    }
}
