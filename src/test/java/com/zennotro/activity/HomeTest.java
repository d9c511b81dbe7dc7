/*
 * Drives the home area end to end. Each test signs a new member up and in through the app's own
 * screens. It then works tabs, the day navigator, the calendar popup, plan cards, the log-details
 * screen and the shortcut grid, and checks both what the screens show and what the server's Store
 * holds. Plans that come from other areas of the app are posted straight to the server with the
 * member's stored access token. They appear after the list is refreshed or the day changes. Later
 * tests cover blank names, offline ticks, future days, oversized counts and the order of times.
 */
package com.zennotro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.aigestudio.wheelpicker.WheelPicker;
import com.google.gson.JsonParser;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.spans.DotSpan;
import com.zennotro.AppTest;
import com.zennotro.R;
import com.zennotro.activity.home.HomeLogDetailsActivity;
import com.zennotro.activity.home.HomePersonalPlanActivity;
import com.zennotro.activity.home.NavigationActivity;
import com.zennotro.activity.home.TrackerStepActivity;
import com.zennotro.activity.plan.MyPlanActivity;
import com.zennotro.activity.plan.PlanRepeatWeekActivity;
import com.zennotro.activity.resource.ExpertiseEditActivity;
import com.zennotro.activity.resource.ManagePublicActivity;
import com.zennotro.activity.share.ShareActivity;
import com.zennotro.activity.social.GroupEditActivity;
import com.zennotro.activity.social.SearchGroupActivity;
import com.zennotro.activity.social.SearchMemberActivity;
import com.zennotro.fragment.home.HomePlanFragment;
import com.zennotro.fragment.main.HomeFragment;
import com.zennotro.fragment.main.MeFragment;
import com.zennotro.fragment.main.MsgFragment;
import com.zennotro.fragment.main.ResFragment;
import com.zennotro.fragment.main.SocialFragment;
import com.zennotro.utils.I18NUtils;
import com.zennotro.utils.PreferenceUtils;
import com.zennotro.utils.StrUtil;

import apiserver.Store;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Extending AppTest gives each test a fresh server, EventBus and app state, and the waitFor,
 * settle and open helpers used below.
 */
public class HomeTest extends AppTest {

    // --- helpers

    static void idleFor(long ms) {
        // Advances the looper clock by ms and runs what falls due, without sleeping in real time
        // as waitFor does.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static HomePlanFragment plans(MainActivity main) {
        return main.mHomeFragment.mPlanFragment;
    }

    /** Waits until the day's list is loaded and shows n cards, laid out, and returns the list. */
    static RecyclerView waitForCards(MainActivity main, int n) throws Exception {
        // The list and its refresh indicator are read from the plan fragment's own view, not the
        // activity's.
        RecyclerView rv = (RecyclerView) plans(main).getView().findViewById(R.id.plan_rv);
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) plans(main).getView().findViewById(R.id.plan_swipe);
        // All three conditions must hold: the refresh has stopped, the adapter holds n items and n
        // rows are laid out. Without them, a stale list from the previous day or one not yet laid
        // out could pass; with n 0 this waits for the empty list.
        waitFor(() -> !swipe.isRefreshing() && rv.getAdapter().getItemCount() == n && rv.getChildCount() == n);
        return rv;
    }

    /** A finger down on a view of the list and up again dx further (a tap when dx is 0, a swipe otherwise). */
    static void touch(RecyclerView rv, View at, float dx) {
        int[] l = new int[2], v = new int[2];
        rv.getLocationOnScreen(l);
        at.getLocationOnScreen(v);
        // Touch coordinates are relative to the list they are dispatched to, so the list's screen
        // position is taken away; e.g. a title at x 100, 80 wide, in a list at x 20 gives x = 100
        // - 20 + 40 = 120.
        float x = v[0] - l[0] + at.getWidth() / 2f, y = v[1] - l[1] + at.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // A swipe sends four moves of dx/4 each, 20 ms apart; e.g. dx -400 moves to x-100, x-200,
        // x-300 and x-400, then lifts at 100 ms. With dx 0 no move is sent, so down and up at one
        // point make a tap.
        for (int i = 1; dx != 0 && i <= 4; i++) {
            rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x + dx * i / 4, y, 0));
        }
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x + dx, y, 0));
        idle();
    }

    /** Today's one card, for a plan made on the server, tapped open on its log details. */
    HomeLogDetailsActivity logDetails(MainActivity main, String name) throws Exception {
        // The initial empty load is awaited first, so the plan posted next is picked up only by
        // the explicit refresh.
        waitForCards(main, 0);
        plan(name, day(0), "{}");
        plans(main).onRefresh();
        RecyclerView rv = waitForCards(main, 1);
        // A tap on the title opens the card's log details, while a tap on log_tv ticks it (see the
        // tick tests).
        touch(rv, rv.getChildAt(0).findViewById(R.id.title_tv), 0);
        return waitForScreen(HomeLogDetailsActivity.class);
    }

    /** Quick add on the Plan tab: "+", the name, the keyboard's done. */
    static void quickAdd(MainActivity main, String name) {
        // add_tv opens the name field, which must become visible.
        click(main, R.id.add_tv);
        EditText et = (EditText) plans(main).getView().findViewById(R.id.activity_et);
        assertEquals(View.VISIBLE, et.getVisibility());
        et.setText(name);
        // Sending the done action submits the name as the keyboard's done key would, and idle runs
        // what that queues.
        et.onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle();
    }

    static View popup() {
        // The latest popup is the one the last click opened; the assertion fails if it was
        // dismissed.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        return pop.getContentView();
    }

    static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** A request with the member's token, for what screens of other areas create (a plan, a post). */
    String call(String method, String path, String json) throws Exception {
        // The stored access token goes into the Authorization header as it is.
        Request.Builder b = new Request.Builder().url(server.url() + path)
                .header("Authorization", PreferenceUtils.getString(app, "accessToken"));
        // A null json sends no body, as OkHttp needs for GET.
        b.method(method, json == null ? null : RequestBody.create(MediaType.parse("application/json"), json));
        // A separate client executed synchronously on the test thread, so the answer is ready on
        // return and OkGo's dispatcher, which settle watches, is not involved.
        return new OkHttpClient().newCall(b.build()).execute().body().string();
    }

    /** A one-off plan of the member's at 07:00 on the given day, as the plan editor saves it. */
    String plan(String name, Calendar day, String goal) throws Exception {
        // Cloned so the caller's Calendar keeps its time; only hour and minute are set, so the
        // seconds and milliseconds of now stay in start.
        Calendar at = (Calendar) day.clone();
        at.set(Calendar.HOUR_OF_DAY, 7);
        at.set(Calendar.MINUTE, 0);
        // start is in epoch milliseconds, and 1800 is half an hour in the seconds used for
        // durations (the 1h 30min log below is stored as 5400). goal is pasted in raw, so it must
        // be JSON such as {} or an object with target, unit and goalType.
        String json = "{\"name\":\"" + name + "\",\"scheduleSetting\":{\"start\":" + at.getTimeInMillis()
                + ",\"duration\":1800,\"repeatType\":\"NEVER\",\"timeZoneId\":\"" + I18NUtils.getCurrentTimeZoneId()
                + "\"},\"goal\":" + goal + "}";
        // Returns the id from the server's JSON answer, for later GETs of the plan.
        return new JsonParser().parse(call("POST", "/v2/plans", json)).getAsJsonObject().get("id").getAsString();
    }

    static Calendar day(int fromToday) {
        // add rolls over months and years, e.g. day(1) on the 31st of January is the 1st of
        // February; the time of day stays now.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, fromToday);
        return c;
    }

    static String dateStr(Calendar c) {
        // The same MM-dd-yyyy form the day navigator shows for any day but today.
        return StrUtil.formatCalendarStr(c, "MM-dd-yyyy");
    }

    static Store.Exercise only(Store store) {
        // Fails unless the store holds exactly one exercise, so each test's single entry is found
        // without knowing its id.
        assertEquals(1, store.exercises.size());
        return store.exercises.values().iterator().next();
    }

    /** The day cells of the month the calendar shows. */
    static List<CheckedTextView> shownDays(MaterialCalendarView cv) {
        ViewPager pager = null;
        for (int i = 0; i < cv.getChildCount(); i++) {
            // The calendar's ViewPager is found among its children by type.
            if (cv.getChildAt(i) instanceof ViewPager) pager = (ViewPager) cv.getChildAt(i);
        }
        List<CheckedTextView> out = new ArrayList<>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            ViewGroup page = (ViewGroup) pager.getChildAt(i);
            // Neighbouring months are also pages of the pager; only the page at the current item
            // is read.
            if (pager.getAdapter().getItemPosition(page) != pager.getCurrentItem()) continue;
            for (int j = 0; j < page.getChildCount(); j++) {
                View v = page.getChildAt(j);
                // Only visible day cells are collected.
                if (v instanceof CheckedTextView && v.getVisibility() == View.VISIBLE) out.add((CheckedTextView) v);
            }
        }
        return out;
    }

    static CheckedTextView cell(MaterialCalendarView cv, int dayOfMonth) {
        for (CheckedTextView v : shownDays(cv)) {
            // The first shown cell whose text is the day number is returned.
            if (v.getText().toString().equals(String.valueOf(dayOfMonth))) return v;
        }
        throw new AssertionError("no day " + dayOfMonth);
    }

    static boolean marked(CheckedTextView v) {
        CharSequence t = v.getText();
        // A day counts as marked when its text carries a DotSpan.
        return t instanceof Spanned && ((Spanned) t).getSpans(0, t.length(), DotSpan.class).length > 0;
    }

    static void setTime(HomeLogDetailsActivity details, int row, int hour, int min) {
        // Clicking the row opens the time popup.
        click(details, row);
        View pop = popup();
        ((WheelPicker) pop.findViewById(R.id.hour_wv)).setSelectedItemPosition(hour);
        ((WheelPicker) pop.findViewById(R.id.min_wv)).setSelectedItemPosition(min);
        // The wheels are set by position, which the tests use as hour and minute (8 and 0 give
        // 08:00), and ok applies the time.
        pop.findViewById(R.id.ok_tv).performClick();
        idle();
    }

    static Fragment shownTab(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // The first visible fragment is returned; the tab test checks that just one is visible
            // at a time.
            if (f.isVisible()) return f;
        }
        throw new AssertionError("no tab shown");
    }

    /** Opens the shortcut grid at the entry's page and taps the entry; the grid closes. */
    Intent shortcut(int page, int entry) throws Exception {
        // The grid is opened directly at the page index, so each entry gets a fresh grid; tapping
        // the entry must finish it, and the intent it started is returned.
        NavigationActivity nav = open(NavigationActivity.class, new Intent(app, NavigationActivity.class).putExtra("index", page));
        nav.findViewById(entry).performClick();
        assertTrue(nav.isFinishing());
        return waitForStart();
    }

    // --- jobs

    @Test
    public void tabsOpenTheirFragmentsAndBackTwiceLeaves() throws Exception {
        MainActivity main = signedIn("tabber");
        int[] tabs = {R.id.main_socail_rb, R.id.main_msg_rb, R.id.main_res_rb, R.id.main_me_rb, R.id.main_home_rb};
        Class<?>[] shown = {SocialFragment.class, MsgFragment.class, ResFragment.class, MeFragment.class, HomeFragment.class};
        // Each tab's button must end up selected with its own fragment the only one visible; home
        // comes last, so the loop ends on the starting tab.
        for (int i = 0; i < tabs.length; i++) {
            click(main, tabs[i]);
            assertTrue(main.findViewById(tabs[i]).isSelected());
            int visible = 0;
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f.isVisible()) {
                    visible++;
                    assertEquals(shown[i], f.getClass());
                }
            }
            assertEquals(1, visible);
        }

        // The first back press shows the exit toast and keeps main open; the second one finishes
        // it.
        main.onBackPressed();
        assertEquals(string(R.string.toast_exit), toast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void calendarPicksADayMarksDaysWithActivityAndStartsTheWeekAsSet() throws Exception {
        MainActivity main = signedIn("calendar");
        // The tenth of next month, at now's time of day: today, plus a month, then the date set to
        // 10.
        Calendar tenth = day(0);
        tenth.add(Calendar.MONTH, 1);
        tenth.set(Calendar.DATE, 10);
        plan("Hill run", tenth, "{}");
        // the week start is set in the settings' picker, as the user does it
        Intent weekStart = new Intent(app, PlanRepeatWeekActivity.class).putExtra("type", 1);
        PlanRepeatWeekActivity picker = open(PlanRepeatWeekActivity.class, weekStart);
        RecyclerView rows = (RecyclerView) picker.findViewById(R.id.week_rv);
        // Clicks the second row; the calendar check below expects Monday as the first day of the
        // week.
        rows.getChildAt(1).performClick();
        idle();

        View date = main.findViewById(R.id.date_tv);
        // Today shows a word, not a date. One step right gives tomorrow, and two steps left from
        // there give yesterday.
        assertEquals(string(R.string.home_date_today), text(main, R.id.date_tv));
        click(main, R.id.nav_right_iv);
        assertEquals(dateStr(day(1)), text(main, R.id.date_tv));
        click(main, R.id.nav_left_iv);
        click(main, R.id.nav_left_iv);
        assertEquals(dateStr(day(-1)), text(main, R.id.date_tv));

        date.performClick();
        idle();
        MaterialCalendarView cv = (MaterialCalendarView) popup().findViewById(R.id.calendar_view);
        assertEquals(Calendar.MONDAY, cv.getFirstDayOfWeek());
        // Today's cell must already carry a dot.
        assertTrue(marked(cell(cv, day(0).get(Calendar.DATE))));
        cv.goToNext();
        // goToNext pages to next month, and 2100 ms of looper time lets the page change; waitFor
        // then idles until the 10th, the day of Hill run, shows its dot, while the 11th stays
        // plain.
        idleFor(2100);
        waitFor(() -> marked(cell(cv, 10)));
        assertFalse(marked(cell(cv, 11)));

        // Picking the 10th and pressing done moves the day navigator there, and its list loads
        // Hill run.
        cell(cv, 10).performClick();
        popup().findViewById(R.id.done_btn).performClick();
        idle();
        assertEquals(dateStr(tenth), text(main, R.id.date_tv));
        RecyclerView rv = waitForCards(main, 1);
        assertEquals("Hill run", text(rv.getChildAt(0), R.id.title_tv));
    }

    @Test
    public void aPlanOnTheChosenDayShowsItsTimeRatioAndGoal() throws Exception {
        MainActivity main = signedIn("planner");
        waitForCards(main, 0);
        // Posted after the empty load, so tomorrow's plan shows only once the day changes.
        plan("Long ride", day(1), "{\"target\":40,\"unit\":\"km\",\"goalType\":\"Overall\"}");

        click(main, R.id.nav_right_iv);
        // 500 ms lets the day switch begin before waiting for its single card.
        idleFor(500);
        RecyclerView rv = waitForCards(main, 1);
        View card = rv.getChildAt(0);
        assertEquals("Long ride", text(card, R.id.title_tv));
        // 07:00 is the plan's start, and 0% is its ratio before any log.
        assertEquals("07:00 | 0% " + string(R.string.home_plan_log), text(card, R.id.brief_left_tv));
        // The goal with target 40, unit km and goalType Overall shows as "40 km in total".
        assertEquals("40 km in total", text(card, R.id.brief_right_tv));

        click(main, R.id.nav_left_iv);
        idleFor(500);
        // Going back to today shows no card, since the plan is only for tomorrow.
        waitForCards(main, 0);
    }

    @Test
    public void anEntryWithoutAGoalShowsNoGoalOnARecycledCard() throws Exception {
        // Today has a goal-less quick-add entry and tomorrow a plan with a goal, so each day shows
        // one card and the same row view is reused across the switch.
        MainActivity main = signedIn("walker");
        waitForCards(main, 0);
        quickAdd(main, "Morning walk");
        waitForCards(main, 1);
        plan("Long ride", day(1), "{\"target\":20,\"unit\":\"km\",\"goalType\":\"Overall\"}");

        click(main, R.id.nav_right_iv);
        idleFor(500);
        RecyclerView rv = waitForCards(main, 1);
        // The card count is 1 on both days, so the title is awaited to know that tomorrow's data
        // is bound.
        waitFor(() -> "Long ride".equals(text(rv.getChildAt(0), R.id.title_tv)));
        assertEquals("20 km in total", text(rv.getChildAt(0), R.id.brief_right_tv));
        click(main, R.id.nav_left_iv);
        idleFor(500);
        waitFor(() -> "Morning walk".equals(text(rv.getChildAt(0), R.id.title_tv)));
        // The reused card must hide its goal text, not keep "20 km in total" from Long ride.
        assertEquals(View.GONE, rv.getChildAt(0).findViewById(R.id.brief_right_tv).getVisibility());
    }

    @Test
    public void quickAddPutsTheActivityOnTodaysList() throws Exception {
        MainActivity main = signedIn("adder");
        waitForCards(main, 0);
        quickAdd(main, "Evening swim");

        RecyclerView rv = waitForCards(main, 1);
        assertEquals("Evening swim", text(rv.getChildAt(0), R.id.title_tv));
        // The quick add must create exactly one exercise on the server, named as typed and owned
        // by the signed-in member's id.
        Store.Exercise e = only(server.store);
        assertEquals("Evening swim", e.name);
        assertEquals(PreferenceUtils.getString(app, "userId"), e.memberId);
        // After a successful add the name field is hidden again.
        assertEquals(View.GONE, plans(main).getView().findViewById(R.id.activity_et).getVisibility());
    }

    @Test
    public void tickUntickAndSwipeDelete() throws Exception {
        MainActivity main = signedIn("ticker");
        waitForCards(main, 0);
        String planId = plan("Push-ups", day(0), "{}");
        plans(main).onRefresh();
        RecyclerView rv = waitForCards(main, 1);
        Store.Exercise e = only(server.store);

        // A tap on log_tv ticks the card: its ratio becomes 100%, the exercise is Done and the
        // plan's completeRatio reads 100%.
        touch(rv, rv.getChildAt(0).findViewById(R.id.log_tv), 0);
        waitFor(() -> text(rv.getChildAt(0), R.id.brief_left_tv).contains("| 100%"));
        assertEquals("Done", e.taskStatus);
        assertTrue(call("GET", "/v2/plans/" + planId, null).contains("\"completeRatio\":\"100%\""));

        touch(rv, rv.getChildAt(0).findViewById(R.id.log_tv), 0);
        waitFor(() -> text(rv.getChildAt(0), R.id.brief_left_tv).contains("| 0%"));
        assertEquals("Todo", e.taskStatus);

        // A 400 px swipe to the left opens the card's delete action, seen as a positive horizontal
        // scroll.
        touch(rv, rv.getChildAt(0).findViewById(R.id.title_tv), -400);
        assertTrue(rv.getChildAt(0).getScrollX() > 0);
        rv.getChildAt(0).findViewById(R.id.del_txt).performClick();
        idle();
        // Delete asks for confirmation first; once confirmed, the list empties and the exercise is
        // flagged deleted in the Store.
        confirm();
        waitForCards(main, 0);
        assertTrue(e.deleted);
    }

    @Test
    public void logDetailsAreSavedAndShownOnTheCard() throws Exception {
        MainActivity main = signedIn("logger");
        waitForCards(main, 0);
        plan("Rowing", day(0), "{\"target\":10,\"unit\":\"km\",\"goalType\":\"Overall\"}");
        plans(main).onRefresh();
        RecyclerView rv = waitForCards(main, 1);

        touch(rv, rv.getChildAt(0).findViewById(R.id.title_tv), 0);
        // The intent is kept so the details screen's result can be handed back to main with the
        // request that opened it.
        Intent request = waitForStart();
        HomeLogDetailsActivity details = open(HomeLogDetailsActivity.class, request);
        assertEquals("Rowing", text(details, R.id.name_tv));
        // The start row is prefilled with the plan's own day and 07:00 start.
        assertEquals(dateStr(day(0)) + " 07:00", text(details, R.id.start_tv));
        setTime(details, R.id.start_layout, 8, 0);
        setTime(details, R.id.end_layout, 9, 30);
        // 08:00 to 09:30 shows as 1h 30min, saved below as 5400 seconds.
        assertEquals("1h 30min", text(details, R.id.duration_tv));
        type(details, R.id.complete_et, "6");
        type(details, R.id.notes_et, "Calm water");
        click(details, R.id.done_tv);
        // done saves the log and then closes the screen; waitFor runs the looper until the answer
        // comes and the screen finishes.
        waitFor(details::isFinishing);

        Store.Exercise e = only(server.store);
        assertEquals("Done", e.taskStatus);
        assertEquals(5400, e.duration);
        assertEquals(6, e.completed);
        assertEquals("Calm water", e.notes);
        // The details screen was built on its own, so its result is passed to main by hand, as
        // backTo in AppTest does.
        shadowOf(main).receiveResult(request, shadowOf(details).getResultCode(), shadowOf(details).getResultIntent());
        idle();
        View card = rv.getChildAt(0);
        // The card now shows 08:00, the logged start, with 100%; 6 done against the target 10 km
        // reads "6/10 km in total".
        assertEquals("08:00 | 100% " + string(R.string.home_plan_log), text(card, R.id.brief_left_tv));
        assertEquals("6/10 km in total", text(card, R.id.brief_right_tv));
    }

    @Test
    public void shortcutsOpenTheScreensTheyName() throws Exception {
        MainActivity main = signedIn("shortcut");
        int[] tabs = {R.id.main_home_rb, R.id.main_socail_rb, R.id.main_msg_rb, R.id.main_res_rb};
        for (int i = 0; i < tabs.length; i++) {
            click(main, tabs[i]);
            // Each tab's grid icon must open the grid at that tab's index i: home 0, social 1,
            // messages 2, resources 3.
            shownTab(main).getView().findViewById(R.id.nav_sign_iv).performClick();
            NavigationActivity nav = waitForScreen(NavigationActivity.class);
            assertEquals(i, ((ViewPager) nav.findViewById(R.id.nav_pager)).getCurrentItem());
        }
        NavigationActivity nav = open(NavigationActivity.class, new Intent(app, NavigationActivity.class).putExtra("index", 1));
        // On page 1 the enterprise group entry stays hidden for a member signed up here.
        assertEquals(View.GONE, nav.findViewById(R.id.enterprise_group_tv).getVisibility());

        // Each row holds the grid page, the entry tapped and the screen it must start.
        Object[][] screens = {{0, R.id.new_plan_tv, HomePersonalPlanActivity.class}, {0, R.id.plans_tv, MyPlanActivity.class},
                {0, R.id.tracker_tv, TrackerStepActivity.class}, {0, R.id.history_tv, HistoryReportActivity.class},
                {0, R.id.share_tv, ShareActivity.class}, {1, R.id.personal_group_tv, GroupEditActivity.class},
                {1, R.id.search_individual_tv, SearchMemberActivity.class}, {1, R.id.search_group_tv, SearchGroupActivity.class},
                {3, R.id.publish_an_expertise_tv, ExpertiseEditActivity.class}, {3, R.id.manage_my_publishing_tv, ManagePublicActivity.class}};
        for (Object[] s : screens) {
            Intent next = shortcut((Integer) s[0], (Integer) s[1]);
            assertEquals(((Class<?>) s[2]).getName(), next.getComponent().getClassName());
        }
        // Some entries also pass extras: the new-plan title, the personal group type and the group
        // search action.
        assertEquals(R.string.new_plan_title, shortcut(0, R.id.new_plan_tv).getIntExtra("titleId", 0));
        assertEquals("Personal", shortcut(1, R.id.personal_group_tv).getStringExtra("groupType"));
        assertEquals(2, shortcut(1, R.id.search_group_tv).getIntExtra("actionType", 0));

        // the entries that lead back to the main screen bring up their tab
        Object[][] tabsFor = {{2, R.id.message_inbox_tv, R.id.main_msg_rb}, {3, R.id.resource_tv, R.id.main_res_rb},
                {2, R.id.review_request_tv, R.id.main_msg_rb}, {2, R.id.alerts_tv, R.id.main_msg_rb}, {0, R.id.activity_tv, R.id.main_home_rb}};
        // Entries that lead back to MainActivity are handed to the running main through
        // onNewIntent and must select the named tab.
        for (Object[] t : tabsFor) {
            Intent back = shortcut((Integer) t[0], (Integer) t[1]);
            assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
            main.onNewIntent(back);
            idle();
            assertTrue(main.findViewById((Integer) t[2]).isSelected());
        }
        // "activity" opens the quick add
        assertTrue(shownTab(main) instanceof HomeFragment);
        // The last entry, activity, leaves the home tab showing with the quick-add field open, and
        // a name typed there becomes today's card.
        EditText et = (EditText) plans(main).getView().findViewById(R.id.activity_et);
        assertEquals(View.VISIBLE, et.getVisibility());
        et.setText("Yoga");
        et.onEditorAction(EditorInfo.IME_ACTION_DONE);
        RecyclerView rv = waitForCards(main, 1);
        assertEquals("Yoga", text(rv.getChildAt(0), R.id.title_tv));
    }

    @Test
    public void aTimeZoneChangeReachesTheServerAndReloadsThePlanList() throws Exception {
        MainActivity main = signedIn("traveller");
        waitForCards(main, 0);
        plan("Swim", day(0), "{}");
        // The member is read from the server's store, to watch the time zone it records.
        Store.Member m = server.store.members.get(PreferenceUtils.getString(app, "userId"));
        TimeZone home = TimeZone.getDefault();
        try {
            // The JVM default zone is changed before the broadcast, so the app reads Tokyo as its
            // current zone; finally restores it so later tests keep the host's zone.
            TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
            // deliver runs the receivers the manifest declares for a time zone change.
            deliver(new Intent(Intent.ACTION_TIMEZONE_CHANGED).putExtra(Intent.EXTRA_TIMEZONE, "Asia/Tokyo"));
            // The list reloads and shows the plan made before, and the server's record of the
            // member's zone becomes Asia/Tokyo.
            waitForCards(main, 1);
            waitFor(() -> "Asia/Tokyo".equals(m.timeZoneId));
        } finally {
            TimeZone.setDefault(home);
        }
    }

    // --- the rules and error paths these jobs rest on

    @Test
    public void aBlankNameAddsNothing() throws Exception {
        MainActivity main = signedIn("blank");
        waitForCards(main, 0);
        // An empty name just closes the field.
        quickAdd(main, "");
        assertEquals(View.GONE, plans(main).getView().findViewById(R.id.activity_et).getVisibility());
        quickAdd(main, "   ");
        // Three spaces get the invalidParams toast, which waitFor allows to come after the action;
        // neither name stores an exercise.
        waitFor(() -> string(R.string.invalidParams).equals(toast()));
        assertTrue(server.store.exercises.isEmpty());
    }

    @Test
    public void aTickNeedsTheNetworkAndCannotLogAFutureDay() throws Exception {
        MainActivity main = signedIn("future");
        waitForCards(main, 0);
        plan("Race", day(3), "{}");
        // Three steps right reach day(3), where the Race plan is.
        for (int i = 0; i < 3; i++) click(main, R.id.nav_right_iv);
        idleFor(500);
        RecyclerView rv = waitForCards(main, 1);
        Store.Exercise e = only(server.store);

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is kept so it can be put back after the offline tap.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        touch(rv, rv.getChildAt(0).findViewById(R.id.log_tv), 0);
        // With no active network, the tick shows network_not_connection at once.
        assertEquals(string(R.string.network_not_connection), toast());
        shadowOf(cm).setActiveNetworkInfo(online);

        touch(rv, rv.getChildAt(0).findViewById(R.id.log_tv), 0);
        waitFor(() -> string(R.string.logFutureTask).equals(toast()));
        assertEquals("Todo", e.taskStatus);
        assertTrue(text(rv.getChildAt(0), R.id.brief_left_tv).contains("| 0%"));
    }

    @Test
    public void aCompletedCountBeyondTheIntRangeIsRefusedWithoutACrash() throws Exception {
        MainActivity main = signedIn("bigcount");
        HomeLogDetailsActivity details = logDetails(main, "Cycle");
        setTime(details, R.id.start_layout, 8, 0);
        setTime(details, R.id.end_layout, 9, 0);
        // 3000000000 is more than Integer.MAX_VALUE, 2147483647, so it cannot fit the int count.
        type(details, R.id.complete_et, "3000000000");
        click(details, R.id.done_tv);
        assertEquals(string(R.string.invalidParams), toast());
        assertFalse(details.isFinishing());
        assertEquals("Todo", only(server.store).taskStatus);
    }

    @Test
    public void logDetailsNeedBothTimesInOrder() throws Exception {
        MainActivity main = signedIn("order");
        HomeLogDetailsActivity details = logDetails(main, "Climb");

        // done with no times set gives log_details_must.
        click(details, R.id.done_tv);
        assertEquals(string(R.string.log_details_must), toast());
        // An end of 06:30, before the 07:00 start, is refused with log_details_time_miss and
        // leaves the end field empty.
        setTime(details, R.id.end_layout, 6, 30);
        assertEquals(string(R.string.log_details_time_miss), toast());
        assertEquals("", text(details, R.id.end_tv));
        setTime(details, R.id.end_layout, 8, 0);
        // With the end at 08:00, a start of 08:00 is also refused, since it is not before the end,
        // and the start keeps 07:00.
        setTime(details, R.id.start_layout, 8, 0);
        assertEquals(string(R.string.log_details_time_miss), toast());
        assertEquals(dateStr(day(0)) + " 07:00", text(details, R.id.start_tv));
        assertFalse(details.isFinishing());
        assertEquals("Todo", only(server.store).taskStatus);
    }
}
