/*
 * Drives the plan screens end to end under Robolectric against a local API server, then checks
 * both what the server's store holds and what the app's lists show. Each test signs a member in
 * and opens the plan editor in one of three ways: from the navigation screen, from My Plans, or
 * directly by intent. It then walks through child screens such as sport, repeat, end-repeat and
 * goal, and saves. A finished child's result is handed to its parent by `back`, because the test
 * starts no real activity stack. Saved plans are read straight from `server.store`. The days a
 * plan lands on are read back through the day-list endpoint by `occurrences`.
 */
package com.zennotro.activity.plan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.aigestudio.wheelpicker.WheelPicker;
import com.aigestudio.wheelpicker.widgets.WheelDatePicker;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.zennotro.AppTest;
import com.zennotro.R;
import com.zennotro.activity.MainActivity;
import com.zennotro.activity.home.HomePersonalPlanActivity;
import com.zennotro.activity.home.NavigationActivity;

import apiserver.Store;

import org.junit.Test;

import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.Duration;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;
import java.util.function.Predicate;

public class PlanTest extends AppTest {

    /**
     * Full creation path. The sport grid starts with 10 entries, and a typed and confirmed sport
     * becomes an 11th that the plan uses. The start is the next Monday at 07:30. The repeat is
     * every two weeks on rows 1 and 4, and the end is 22 days after the start. The goal is 5 km
     * per day. Every choice is checked three ways: on the editor, in the stored body, and in the
     * My Plans and Home lists.
     */
    @Test
    public void createAPlanFromTheShortcutWithSportRepeatEndAndGoal() throws Exception {
        MainActivity main = signedIn("planner");
        click(main, R.id.nav_sign_iv);
        NavigationActivity nav = waitForScreen(NavigationActivity.class);
        click(nav, R.id.new_plan_tv);
        HomePersonalPlanActivity plan = waitForScreen(HomePersonalPlanActivity.class);
        type(plan, R.id.name_et, "Morning run");

        click(plan, R.id.sport_layout);
        SelectSportActivity sport = waitForScreen(SelectSportActivity.class);
        RecyclerView grid = sport.findViewById(R.id.subs_rv);
        // The grid's count is awaited before the custom sport is added, so the later wait for 11
        // proves the typed sport was appended rather than loaded.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 10);
        click(sport, R.id.right_tv);
        type(sport, R.id.sport_et, "Rowing");
        ((TextView) sport.findViewById(R.id.sport_et)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitFor(() -> grid.getAdapter().getItemCount() == 11);
        back(plan, sport);
        assertEquals("Rowing", text(plan, R.id.sport_tv));

        // TemporalAdjusters.next is strictly after today, so on a Monday the start is a week away;
        // either way the start lies in the future.
        LocalDate first = LocalDate.now().with(TemporalAdjusters.next(DayOfWeek.MONDAY));
        setStart(plan, first);
        // The start field reads MM-dd-yyyy HH:mm, and 07:30 is the time setStart turns the wheels
        // to.
        assertEquals(String.format("%02d-%02d-%d 07:30", first.getMonthValue(), first.getDayOfMonth(), first.getYear()),
                text(plan, R.id.start_tv));

        click(plan, R.id.repeat_layout);
        PlanRepeatActivity repeat = waitForScreen(PlanRepeatActivity.class);
        click(repeat, R.id.every_2_week_tv);
        PlanRepeatWeekActivity week = waitForScreen(PlanRepeatWeekActivity.class);
        // Rows 1 and 4 are stored as MO and TH below, so row 0 of the week list is Sunday.
        tapRow(week, R.id.week_rv, 1);
        tapRow(week, R.id.week_rv, 4);
        back(repeat, week);
        back(plan, repeat);
        assertEquals(string(R.string.plan_repeat_every_2_week), text(plan, R.id.repeat_tv));

        click(plan, R.id.end_repeat_layout);
        EndRepeatActivity end = waitForScreen(EndRepeatActivity.class);
        // The end day is day 22 after the Monday start, a Tuesday, which falls inside the fourth
        // week.
        pickDay(end, first.plusDays(22));
        back(plan, end);

        click(plan, R.id.goal_layout);
        PlanGoalActivity goal = waitForScreen(PlanGoalActivity.class);
        click(goal, R.id.type_layout);
        // Position 0 of the type wheel and position 0 of the unit wheel give PerDay and km, as the
        // stored goal shows.
        pick(0);
        type(goal, R.id.measure_et, "5");
        click(goal, R.id.unit_layout);
        pick(0);
        click(goal, R.id.right_tv);
        back(plan, goal);
        assertEquals("5 km per day", text(plan, R.id.goal_tv));

        click(plan, R.id.right_tv);
        // The store is read only after the editor has finished, so the save has been sent by then.
        waitFor(plan::isFinishing);

        Store.Plan saved = plan("Morning run");
        JsonObject schedule = saved.body.getAsJsonObject("scheduleSetting");
        ZoneId zone = ZoneId.systemDefault();
        // The start is stored in epoch milliseconds of 07:30 local time on the first day.
        assertEquals(first.atTime(7, 30).atZone(zone).toInstant().toEpochMilli(), schedule.get("start").getAsLong());
        // until is the last millisecond of the picked end day: midnight starting day 23 minus 1 ms
        // is 23:59:59.999 of day 22.
        assertEquals(first.plusDays(23).atStartOfDay(zone).toInstant().toEpochMilli() - 1, schedule.get("until").getAsLong());
        assertEquals("WEEKLY", schedule.get("repeatType").getAsString());
        assertEquals(2, schedule.get("interval").getAsInt());
        // Weekdays go out as two-letter codes, in the order the rows were tapped.
        assertEquals("[\"MO\",\"TH\"]", schedule.get("byWeekDay").toString());
        assertEquals("{\"target\":5,\"unit\":\"km\",\"goalType\":\"PerDay\"}", saved.body.get("goal").toString());
        // sportId points at a sport record the server created for the typed "Rowing".
        assertEquals("Rowing", server.store.sports.get(saved.body.get("sportId").getAsString()).name);
        // Mondays and Thursdays of every other week (weeks from Monday), the week of day 28 being past the end
        assertEquals(Arrays.asList(first, first.plusDays(3), first.plusDays(14), first.plusDays(17)),
                occurrences(saved.id, first.minusDays(7), first.plusDays(35)));

        // My Plans shows the new plan on its active tab, with its date range in MM/dd/yyyy and the
        // goal text.
        RecyclerView mine = myPlans(main).mActiveFragment.getView().findViewById(R.id.plan_rv);
        waitFor(() -> rows(mine).contains("Morning run"));
        // Child 0 is this plan's row because it is the member's only plan.
        View row = mine.getChildAt(0);
        assertEquals(String.format("%s ~ %s", slashed(first), slashed(first.plusDays(22))), text(row, R.id.deadline_tv));
        assertEquals("5 km per day", text(row, R.id.goal_tv));
        // Home, stepped on to the first day, lists it
        for (LocalDate d = LocalDate.now(); d.isBefore(first); d = d.plusDays(1)) {
            // One tap per day from today to the day before first; for example, three taps when
            // first is three days away.
            click(main, R.id.nav_right_iv);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        waitFor(() -> rows(main.findViewById(R.id.plan_rv)).contains("Morning run"));
    }

    /**
     * Each case holds a name, a Chooser that sets the repeat on PlanRepeatActivity, and a
     * predicate for the days the plan must land on. A fresh plan starting now is saved per case.
     * Its occurrences from three days before today through 200 days after must equal the days in
     * today..today+200 that the predicate accepts. The three earlier days therefore check that
     * nothing is listed before the start.
     */
    @Test
    public void eachRepeatTheAppSendsIsStoredAndListedOnItsDays() throws Exception {
        signedIn("repeater");
        LocalDate today = LocalDate.now();
        // Example: "Every 2 days" accepts today, today+2, today+4 and so on, the days whose
        // distance from today is even.
        Object[][] cases = {
                {"Daily", (Chooser) r -> click(r, R.id.every_day_tv), (Predicate<LocalDate>) d -> true},
                {"Every 2 days", (Chooser) r -> click(r, R.id.every_2_day_tv),
                        (Predicate<LocalDate>) d -> ChronoUnit.DAYS.between(today, d) % 2 == 0},
                {"Tuesdays and Saturdays", (Chooser) r -> {
                    click(r, R.id.every_week_tv);
                    PlanRepeatWeekActivity week = waitForScreen(PlanRepeatWeekActivity.class);
                    // Rows 2 and 6 are Tuesday and Saturday, counting from Sunday at row 0.
                    tapRow(week, R.id.week_rv, 2);
                    tapRow(week, R.id.week_rv, 6);
                    back(r, week);
                }, (Predicate<LocalDate>) d -> d.getDayOfWeek() == DayOfWeek.TUESDAY || d.getDayOfWeek() == DayOfWeek.SATURDAY},
                {"Fifth Sunday", (Chooser) r -> {
                    click(r, R.id.every_month_tv);
                    PlanRepeatMonthActivity month = waitForScreen(PlanRepeatMonthActivity.class);
                    // Row 0 of the month list and the ordinal wheel at position 4 read "Fifth". A
                    // fifth Sunday can only fall on day 29, 30 or 31, so the predicate accepts
                    // just those Sundays, and months without one give no day.
                    tapRow(month, R.id.month_rv, 0);
                    click(month, R.id.on_layout);
                    pick(4);
                    assertEquals("Fifth", text(month, R.id.on_tv));
                    back(r, month);
                }, (Predicate<LocalDate>) d -> d.getDayOfWeek() == DayOfWeek.SUNDAY && d.getDayOfMonth() > 28},
                // only the ordinal picked: the weekday slot goes out empty, and the plan keeps the start's day of the month
                {"Monthly without a weekday", (Chooser) r -> {
                    click(r, R.id.every_month_tv);
                    PlanRepeatMonthActivity month = waitForScreen(PlanRepeatMonthActivity.class);
                    click(month, R.id.on_layout);
                    // Position 1 of the ordinal wheel; no row of the month list is tapped.
                    pick(1);
                    back(r, month);
                }, (Predicate<LocalDate>) d -> d.getDayOfMonth() == today.getDayOfMonth()},
                {"Once", (Chooser) r -> click(r, R.id.never_tv), (Predicate<LocalDate>) today::equals},
        };
        for (Object[] c : cases) {
            // The case name is the plan name, the key plan() finds it by and the assertion
            // message, so the names must differ.
            HomePersonalPlanActivity plan = newPlan();
            type(plan, R.id.name_et, (String) c[0]);
            click(plan, R.id.repeat_layout);
            PlanRepeatActivity repeat = waitForScreen(PlanRepeatActivity.class);
            ((Chooser) c[1]).choose(repeat);
            back(plan, repeat);
            click(plan, R.id.right_tv);
            waitFor(plan::isFinishing);

            List<LocalDate> expected = new ArrayList<>();
            // Both bounds are inclusive, 201 days in all, matching occurrences, whose end day is
            // inclusive too.
            for (LocalDate d = today; !d.isAfter(today.plusDays(200)); d = d.plusDays(1)) {
                if (((Predicate<LocalDate>) c[2]).test(d)) {
                    expected.add(d);
                }
            }
            assertEquals((String) c[0], expected, occurrences(plan((String) c[0]).id, today.minusDays(3), today.plusDays(200)));
        }
    }

    /**
     * A plan opened from Home must load into the editor and be updated in place. After it is
     * renamed and made daily, the store still holds one plan. Daily over today through today+2
     * gives exactly 3 items, and My Plans shows the start date followed by the "never" end text.
     */
    @Test
    public void editAPlanFromTheHomeList() throws Exception {
        MainActivity main = signedIn("editor");
        HomePersonalPlanActivity plan = newPlan();
        type(plan, R.id.name_et, "Swim");
        click(plan, R.id.right_tv);
        waitFor(plan::isFinishing);
        RecyclerView home = main.findViewById(R.id.plan_rv);
        waitFor(() -> rows(home).contains("Swim"));

        // The row's plan_tv is the tap target that opens the editor with this plan.
        home.getChildAt(0).findViewById(R.id.plan_tv).performClick();
        HomePersonalPlanActivity edit = waitForScreen(HomePersonalPlanActivity.class);
        // The name field fills only after the plan loads, so the test waits before editing.
        waitFor(() -> "Swim".equals(text(edit, R.id.name_et)));
        assertEquals(string(R.string.plan_repeat_never), text(edit, R.id.repeat_tv));
        type(edit, R.id.name_et, "Swim laps");
        click(edit, R.id.repeat_layout);
        PlanRepeatActivity repeat = waitForScreen(PlanRepeatActivity.class);
        click(repeat, R.id.every_day_tv);
        back(edit, repeat);
        click(edit, R.id.right_tv);
        waitFor(edit::isFinishing);

        Store.Plan saved = plan("Swim laps");
        assertEquals("DAILY", saved.body.getAsJsonObject("scheduleSetting").get("repeatType").getAsString());
        // A count of one proves the edit replaced the plan instead of adding a second.
        assertEquals(1, server.store.plans.size());
        waitFor(() -> rows(home).equals(Arrays.asList("Swim laps")));
        assertEquals(3, occurrences(saved.id, LocalDate.now(), LocalDate.now().plusDays(2)).size());
        RecyclerView mine = myPlans(main).mActiveFragment.getView().findViewById(R.id.plan_rv);
        waitFor(() -> rows(mine).equals(Arrays.asList("Swim laps")));
        assertEquals(slashed(LocalDate.now()) + " ~ " + string(R.string.plan_end_repeat_never), text(mine.getChildAt(0), R.id.deadline_tv));
    }

    /**
     * My Plans lifecycle. A plan is added from the list. A plan starting yesterday lands on the
     * inactive tab. A plan is renamed from its row. A group plan the member belongs to appears
     * after a refresh. Deleting the group plan quits it, while deleting the member's own plan
     * marks it deleted.
     */
    @Test
    public void myPlansAddsEditsDeletesAndQuits() throws Exception {
        MainActivity main = signedIn("keeper");
        MyPlanActivity plans = myPlans(main);
        RecyclerView active = plans.mActiveFragment.getView().findViewById(R.id.plan_rv);
        // The first load of the empty list must end before its count of 0 means anything.
        waitFor(() -> !((SwipeRefreshLayout) plans.findViewById(R.id.plan_swipe)).isRefreshing());
        assertEquals(0, active.getAdapter().getItemCount());

        HomePersonalPlanActivity yoga = addFrom(plans);
        type(yoga, R.id.name_et, "Yoga");
        click(yoga, R.id.right_tv);
        waitFor(yoga::isFinishing);
        back(plans, yoga);
        waitFor(() -> rows(active).equals(Arrays.asList("Yoga")));

        HomePersonalPlanActivity old = addFrom(plans);
        type(old, R.id.name_et, "Old walk");
        // A start of yesterday sends this plan to the inactive tab, as the next assertions show.
        setStart(old, LocalDate.now().minusDays(1));
        click(old, R.id.right_tv);
        waitFor(old::isFinishing);
        back(plans, old);
        click(plans, R.id.inactive_rb);
        // The inactive list is reached through its fragment tag, since only mActiveFragment is
        // held as a field.
        RecyclerView inactive = plans.getSupportFragmentManager().findFragmentByTag("mInactiveFragment").getView().findViewById(R.id.plan_rv);
        waitFor(() -> rows(inactive).equals(Arrays.asList("Old walk")));
        click(plans, R.id.active_rb);
        assertEquals(Arrays.asList("Yoga"), rows(active));

        // Tapping the row's title opens the editor for that plan.
        tap(active, active.getChildAt(0).findViewById(R.id.title_tv));
        HomePersonalPlanActivity edit = waitForScreen(HomePersonalPlanActivity.class);
        assertEquals("Yoga", text(edit, R.id.name_et));
        type(edit, R.id.name_et, "Yoga flow");
        click(edit, R.id.right_tv);
        waitFor(edit::isFinishing);
        back(plans, edit);
        waitFor(() -> rows(active).equals(Arrays.asList("Yoga flow")));

        // a group plan the member takes part in, set up by the group's administrator
        Store.Member me = member("keeper"), admin = server.store.addMember("coach", "coach@mail.example", "secret1");
        // The group, its two approved memberships and its plan are written straight into the
        // server store, bypassing the app.
        Store.Group group = new Store.Group();
        group.id = server.store.newId();
        group.name = "Club";
        server.store.groups.put(group.id, group);
        server.store.join(group.id, admin.id, "Admin", "Approved");
        server.store.join(group.id, me.id, "Member", "Approved");
        Store.Plan club = new Store.Plan();
        club.id = server.store.newId();
        club.ownerId = group.id;
        club.createdId = admin.id;
        // The plan is owned by the group id and created by the admin. It has anyGroupMember set
        // and repeats daily from now, with a duration of 3600 seconds.
        club.body = new JsonParser().parse("{name:'Club ride',planType:'Group',anyGroupMember:true,scheduleSetting:{start:"
                + System.currentTimeMillis() + ",repeatType:'DAILY',interval:1,duration:3600}}").getAsJsonObject();
        server.store.plans.put(club.id, club);
        // The refresh is started by calling onRefresh directly, since the store changed behind the
        // app's back.
        plans.mActiveFragment.onRefresh();
        // The group plan is listed ahead of the member's own plan.
        waitFor(() -> rows(active).equals(Arrays.asList("Club ride", "Yoga flow")));

        // For a group plan, delete means quit: the member's id lands in club.quit and the member's
        // day list no longer holds the plan.
        active.getChildAt(0).findViewById(R.id.del_tv).performClick();
        waitFor(() -> rows(active).equals(Arrays.asList("Yoga flow")));
        assertTrue(club.quit.contains(me.id));
        assertEquals(0, occurrences(club.id, LocalDate.now(), LocalDate.now().plusDays(3)).size());

        // The member's own plan is flagged deleted but stays in the store, which is why plan()
        // still finds it.
        active.getChildAt(0).findViewById(R.id.del_tv).performClick();
        waitFor(() -> rows(active).isEmpty());
        assertTrue(plan("Yoga flow").deleted);

        // Home still lists the deleted plan's item of today; opening its plan answers 50009
        RecyclerView home = main.findViewById(R.id.plan_rv);
        waitFor(() -> rows(home).equals(Arrays.asList("Yoga flow")));
        home.getChildAt(0).findViewById(R.id.plan_tv).performClick();
        HomePersonalPlanActivity gone = waitForScreen(HomePersonalPlanActivity.class);
        waitFor(() -> string(R.string.planNotExists).equals(toast()));
        // The name field stays empty because the plan could not be loaded.
        assertEquals("", text(gone, R.id.name_et));
    }

    /**
     * Fifty-two personal plans are put straight into the store. The list first shows 51 items and
     * grows to 52 after scrolling to position 50. The last-added plan is at the top and "Plan 1"
     * at the bottom.
     */
    @Test
    public void myPlansLoadTheNextPageAfterTheFiftiethPlan() throws Exception {
        MainActivity main = signedIn("collector");
        Store.Member me = member("collector");
        for (int i = 1; i <= 52; i++) {
            Store.Plan p = new Store.Plan();
            p.id = server.store.newId();
            // Only createdId is set, with no ownerId, which is enough for the plan to count as the
            // member's.
            p.createdId = me.id;
            p.body = new JsonParser().parse("{name:'Plan " + i + "',planType:'Personal',scheduleSetting:{start:"
                    + System.currentTimeMillis() + ",repeatType:'NEVER',duration:3600}}").getAsJsonObject();
            server.store.plans.put(p.id, p);
        }
        RecyclerView active = myPlans(main).mActiveFragment.getView().findViewById(R.id.plan_rv);
        // With 52 plans stored, 51 items means a first page of 50 plus one further row.
        waitFor(() -> active.getAdapter().getItemCount() == 51);
        assertEquals("Plan 52", rows(active).get(0));
        // Scrolling to position 50, past the first page, brings in the remaining two plans, for 52
        // items.
        active.scrollToPosition(50);
        waitFor(() -> active.getAdapter().getItemCount() == 52);
        active.scrollToPosition(51);
        // After the scroll to the last position, idling lays that row out so rows() can read it.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Plan 1", rows(active).get(rows(active).size() - 1));
    }

    /**
     * Each bad input is refused with its own toast and saves nothing. The goal screen's checks run
     * in order: type, then measure present, then measure above 0, then unit. Each fix of one input
     * uncovers the next toast. The end-repeat calendar refuses a past day, and at the end the
     * store is still empty.
     */
    @Test
    public void harmlessMistakesAreTurnedAwayWithTheirToasts() throws Exception {
        signedIn("careless");
        HomePersonalPlanActivity plan = newPlan();
        // With no name, save shows personal_plan_must and the editor stays open.
        click(plan, R.id.right_tv);
        assertEquals(string(R.string.personal_plan_must), toast());
        assertFalse(plan.isFinishing());

        click(plan, R.id.goal_layout);
        PlanGoalActivity goal = waitForScreen(PlanGoalActivity.class);
        // Neither type nor measure is given, so the type toast comes first.
        type(goal, R.id.measure_et, "");
        click(goal, R.id.right_tv);
        assertEquals(string(R.string.plan_goal_type_toast), toast());
        click(goal, R.id.type_layout);
        pick(1);
        click(goal, R.id.right_tv);
        assertEquals(string(R.string.plan_goal_measure_toast), toast());
        // "0" is a number but fails the greater-than-zero check.
        type(goal, R.id.measure_et, "0");
        click(goal, R.id.right_tv);
        assertEquals(string(R.string.plan_goal_measure_greater_0), toast());
        type(goal, R.id.measure_et, "20");
        click(goal, R.id.right_tv);
        assertEquals(string(R.string.plan_goal_unit_toast), toast());
        // None of the refusals set a result, so the goal screen's result is still RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(goal).getResultCode());

        click(plan, R.id.repeat_layout);
        PlanRepeatActivity repeat = waitForScreen(PlanRepeatActivity.class);
        click(repeat, R.id.every_day_tv);
        back(plan, repeat);
        click(plan, R.id.end_repeat_layout);
        EndRepeatActivity end = waitForScreen(EndRepeatActivity.class);
        // A day before today is refused with log_details_time_miss and sets no result.
        pickDay(end, LocalDate.now().minusDays(1));
        assertEquals(string(R.string.log_details_time_miss), toast());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(end).getResultCode());
        // A valid day and then Never: the later choice wins, so the field shows the "never" text.
        pickDay(end, LocalDate.now().plusDays(3));
        click(end, R.id.never_tv);
        back(plan, end);
        assertEquals(string(R.string.plan_end_repeat_never), text(plan, R.id.end_repeat_tv));
        assertTrue(server.store.plans.isEmpty());
    }

    /**
     * Switching all-day on and off again must restore the one-hour default, shown as 1 hour and
     * stored as duration 3600 seconds.
     */
    @Test
    public void allDayOnAndOffAgainKeepsTheDuration() throws Exception {
        signedIn("allday");
        HomePersonalPlanActivity plan = newPlan();
        type(plan, R.id.name_et, "Stretch");
        android.widget.CompoundButton allDay = plan.findViewById(R.id.all_day_switch);
        allDay.setChecked(true);
        allDay.setChecked(false);
        assertEquals("1" + string(R.string.log_details_duration_hour), text(plan, R.id.duration_tv));
        click(plan, R.id.right_tv);
        waitFor(plan::isFinishing);
        assertEquals(3600, plan("Stretch").body.getAsJsonObject("scheduleSetting").get("duration").getAsInt());
    }

    /**
     * A decimal target such as "2.5" is refused with the same toast as a missing measure, and the
     * goal screen stays open.
     */
    @Test
    public void aFractionalGoalTargetIsTurnedAwayWithItsToast() throws Exception {
        signedIn("careless");
        HomePersonalPlanActivity plan = newPlan();
        click(plan, R.id.goal_layout);
        PlanGoalActivity goal = waitForScreen(PlanGoalActivity.class);
        click(goal, R.id.type_layout);
        pick(1);
        type(goal, R.id.measure_et, "2.5");
        click(goal, R.id.right_tv);
        assertEquals(string(R.string.plan_goal_measure_toast), toast());
        assertFalse(goal.isFinishing());
    }

    // --- helpers

    interface Chooser {
        /**
         * One case's repeat setup. It throws Exception so the lambdas can call tapRow and the
         * other throwing helpers.
         */
        void choose(PlanRepeatActivity repeat) throws Exception;
    }

    /** The plan screen as the shortcut "new plan" opens it. */
    private HomePersonalPlanActivity newPlan() {
        // The titleId extra gives the editor its new-plan title, and the screen is opened directly
        // without any navigation.
        return open(HomePersonalPlanActivity.class,
                new Intent(app, HomePersonalPlanActivity.class).putExtra("titleId", R.string.new_plan_title));
    }

    /**
     * Opens My Plans through the navigation screen's plans_tv; each call opens a new instance.
     */
    private MyPlanActivity myPlans(MainActivity main) throws Exception {
        click(main, R.id.nav_sign_iv);
        click(waitForScreen(NavigationActivity.class), R.id.plans_tv);
        return waitForScreen(MyPlanActivity.class);
    }

    private HomePersonalPlanActivity addFrom(MyPlanActivity plans) throws Exception {
        // right_tv on My Plans is its add button, which opens an empty editor.
        click(plans, R.id.right_tv);
        return waitForScreen(HomePersonalPlanActivity.class);
    }

    /**
     * Linear search by body name. If names repeat, it returns the first in the map's iteration
     * order. It throws AssertionError rather than returning null, so a missing plan fails the test
     * with the plan's name.
     */
    private Store.Plan plan(String name) {
        for (Store.Plan p : server.store.plans.values()) {
            if (name.equals(p.body.get("name").getAsString())) {
                return p;
            }
        }
        throw new AssertionError("no plan " + name);
    }

    /**
     * Same search by userName, over the store's members.
     */
    private Store.Member member(String userName) {
        for (Store.Member m : server.store.members.values()) {
            if (userName.equals(m.userName)) {
                return m;
            }
        }
        throw new AssertionError("no member " + userName);
    }

    /** Picks the day and 07:30 on the start popup. */
    private void setStart(Activity plan, LocalDate day) {
        // start_layout opens a popup window, not a screen, so its views are read from the latest
        // popup.
        click(plan, R.id.start_layout);
        View pop = shadowOf(app).getLatestPopupWindow().getContentView();
        WheelDatePicker date = (WheelDatePicker) pop.findViewById(R.id.date_picker);
        date.setSelectedYear(day.getYear());
        // setSelectedMonth is given the month as 1 to 12, unlike CalendarDay in pickDay.
        date.setSelectedMonth(day.getMonthValue());
        date.setSelectedDay(day.getDayOfMonth());
        ((WheelPicker) pop.findViewById(R.id.hour_wv)).setSelectedItemPosition(7);
        ((WheelPicker) pop.findViewById(R.id.min_wv)).setSelectedItemPosition(30);
        // OK applies the date together with hour position 7 and minute position 30, that is 07:30.
        pop.findViewById(R.id.ok_tv).performClick();
    }

    /** Turns the wheel of the open one-wheel popup to the position and taps OK. */
    private void pick(int position) {
        // Every one-wheel popup used here (goal type, unit and monthly ordinal) is read through
        // the goal_wv wheel.
        View pop = shadowOf(app).getLatestPopupWindow().getContentView();
        ((WheelPicker) pop.findViewById(R.id.goal_wv)).setSelectedItemPosition(position);
        pop.findViewById(R.id.ok_tv).performClick();
        // Idling lets the choice reach the screen before the caller asserts on it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String slashed(LocalDate d) {
        // Zero-padded MM/dd/yyyy; for example, month 3 day 5 gives "03/05/" followed by the year.
        return String.format("%02d/%02d/%d", d.getMonthValue(), d.getDayOfMonth(), d.getYear());
    }

    /** The titles of the rows the list shows. */
    private static List<String> rows(View list) {
        // Only laid-out children are read, not every adapter item, and children without title_tv
        // are skipped.
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < ((ViewGroup) list).getChildCount(); i++) {
            View title = ((ViewGroup) list).getChildAt(i).findViewById(R.id.title_tv);
            if (title != null) {
                titles.add(((TextView) title).getText().toString());
            }
        }
        return titles;
    }

    /** The child screen closes with its back arrow (if it has not closed itself); its result goes to the screen that started it. */
    private static void back(Activity parent, Activity child) {
        // A child that finished itself, for example after saving, is not clicked again.
        if (!child.isFinishing()) {
            click(child, R.id.left_iv);
        }
        // The parent gets the child's result code and data through receiveResult, keyed by the
        // child's intent, and the idle lets onActivityResult's work run.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tapRow(Activity screen, int listId, int position) throws Exception {
        RecyclerView list = (RecyclerView) screen.findViewById(listId);
        // A view holder exists only once its row is laid out, so the test waits for it before
        // clicking.
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Turns the calendar to the day's month, as a swipe does, and taps the day. */
    private static void pickDay(Activity screen, LocalDate day) throws Exception {
        MaterialCalendarView calendar = (MaterialCalendarView) screen.findViewById(R.id.calendar_view);
        // This CalendarDay.from takes a zero-based month, hence the minus one.
        CalendarDay target = CalendarDay.from(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        // Moving the calendar to the target's month puts that day's cell on screen.
        calendar.setCurrentDate(target);
        shadowOf(Looper.getMainLooper()).idle();
        View cell = find(calendar, target);
        // A null cell means the day was not displayed.
        assertNotNull(cell);
        cell.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(View view, CalendarDay target) throws Exception {
        // Day cells are matched by the simple class name DayView and read through reflection on
        // getDate. Only shown cells count, so a matching date on a hidden page is ignored.
        if (view.getClass().getSimpleName().equals("DayView") && view.isShown()) {
            Method getDate = view.getClass().getMethod("getDate");
            getDate.setAccessible(true);
            // A DayView with another date ends its branch with null.
            return target.equals(getDate.invoke(view)) ? view : null;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), target);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The days on which the signed-in member's day list (/v2/exercises/self, asked as Home asks it) holds the plan. */
    private List<LocalDate> occurrences(String planId, LocalDate from, LocalDate to) throws Exception {
        // The first token the store's key set yields is used, and the test relies on it belonging
        // to the signed-in member.
        String token = server.store.tokens.keySet().iterator().next();
        ZoneId zone = ZoneId.systemDefault();
        // timeEnd is midnight after `to`, so `to` is included; for example, today to today+2 asks
        // for three whole days.
        URL url = new URL(server.url() + "/v2/exercises/self?timeZoneId=" + zone.getId()
                + "&timeStart=" + from.atStartOfDay(zone).toInstant().toEpochMilli()
                + "&timeEnd=" + to.plusDays(1).atStartOfDay(zone).toInstant().toEpochMilli());
        HttpURLConnection c = (HttpURLConnection) url.openConnection();
        c.setRequestProperty("Authorization", token);
        assertEquals(200, c.getResponseCode());
        // The \A delimiter makes the Scanner read the whole body as one token.
        JsonArray items = new JsonParser().parse(new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next()).getAsJsonArray();
        List<LocalDate> days = new ArrayList<>();
        for (JsonElement e : items) {
            JsonObject item = e.getAsJsonObject();
            // Keeps only this plan's items and parses each one's day as an ISO date.
            if (planId.equals(item.get("planId").getAsString())) {
                days.add(LocalDate.parse(item.get("day").getAsString()));
            }
        }
        return days;
    }
}
