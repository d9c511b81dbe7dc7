/*
 * Robolectric tests drive the group-plan and organization-challenge screens end to end and check
 * both what the views show and the plan JSON kept in the in-process server.store. Each test sets
 * up members, groups or organizations through inherited helpers. It walks activities with the
 * next(...).work(...).backTo(...) chain, then looks up the stored Store.Plan by its name through
 * plan(). The helpers at the bottom build on one another: newPlan hands its work to the new-plan
 * screen and then saves, and openPlan, participation, start, reward, save and tick reuse the same
 * screens from different tests. For the organization tests, acmeWithChallenge and salesAdmin
 * prepare the server, and enrollSales must run before openChallenge, which expects the challenge
 * as the plan tab's first row.
 */
package com.zennotro.activity.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Switch;
import android.widget.TextView;

import com.aigestudio.wheelpicker.WheelPicker;
import com.aigestudio.wheelpicker.widgets.WheelDatePicker;

import com.google.gson.JsonObject;
import com.zennotro.R;
import com.zennotro.activity.MainActivity;
import com.zennotro.activity.plan.NewPlanActivity;
import com.zennotro.activity.plan.PlanRepeatActivity;
import com.zennotro.fragment.social.EventLogsFragment;
import com.zennotro.fragment.social.EventPlanFragment;
import com.zennotro.fragment.social.EventStatusFragment;
import com.zennotro.fragment.social.GroupPlanFragment;
import com.zennotro.fragment.social.GroupPlanLogsFragment;

import apiserver.Store;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.List;

/** Group plans: new plan, the plan screen with edit, enroll and logs, inactive plans; organization challenges and events. */
public class GroupPlanTest extends GroupScreens {

    @Test
    public void anAdminAddsAPlanWithRewardAndPickedMembersAndItIsInTheGroupsList() throws Exception {
        // Three members end up in Hikers (annie, bobby, carla), which is why the member picker
        // below waits for exactly three rows.
        createGroup(signedIn("annie"), "Hikers", false);
        join(signedIn("bobby"));
        join(signedIn("carla"));
        SocialGroupActivity page = openMyGroup(logIn("annie", "secret1"));
        newPlan(page, plan -> {
            type(plan, R.id.name_et, "Hill repeats");
            // Taps row 3 of the reward list; the assertion that follows shows that row index 3
            // reads as "3 pts".
            reward(plan, 3);
            assertEquals("3 pts", text(plan, R.id.rewards_tv));
            click(plan, R.id.part_layout);
            Opened<PlanPartActivity> part = next(PlanPartActivity.class);
            click(part.screen, R.id.select_tv);
            next(SelectMemberActivity.class).work(s -> {
                // The member list fills asynchronously, so the loop below would see no rows
                // without this wait.
                waitFor(() -> rows(s, R.id.select_rv).size() == 3);
                // Only bobby's row is tapped, so the participation screen's counter reads "1" and
                // the stored memberIds array holds one id.
                for (View row : rows(s, R.id.select_rv)) if ("bobby".equals(text(row, R.id.member_tv))) row.performClick();
                click(s, R.id.left_iv);
            }).backTo(part.screen);
            assertEquals("1", text(part.screen, R.id.select_tv));
            // Closing the participation screen returns to the new-plan screen, and newPlan saves
            // it after this work ends.
            part.work(p -> click(p, R.id.left_iv)).backTo(plan);
        });

        Store.Plan p = plan("Hill repeats");
        // The plan's ownerId is the group's id, which shows the plan belongs to the group and not
        // to annie.
        assertEquals(group("Hikers").id, p.ownerId);
        assertEquals(3, p.body.get("points").getAsInt());
        assertEquals("Assignment", p.body.get("participationType").getAsString());
        // Compares the JSON text of the array, so the quoting and the single element must match
        // exactly.
        assertEquals("[\"" + member("bobby").id + "\"]", p.body.get("memberIds").toString());
        GroupPlanFragment tab = fragment(page, GroupPlanFragment.class);
        waitFor(() -> rows(tab.getView(), R.id.plan_rv).size() == 1);
        View row = rows(tab.getView(), R.id.plan_rv).get(0);
        assertEquals("Hill repeats", text(row, R.id.title_tv));
        assertTrue(text(row, R.id.pts_tv).startsWith("3 pts"));
        // The page is annie's and she is not in memberIds, so the row shows the not-assigned
        // label.
        assertEquals(string(R.string.social_group_item_not_assigned), text(row, R.id.assign_tv));
    }

    @Test
    public void anAdminRaisesTheQuotaAMemberEnrollsLogsAndQuitsAndTheCountsFollow() throws Exception {
        createGroup(signedIn("annie"), "Hikers", false);
        join(signedIn("bobby"));
        SocialGroupActivity page = openMyGroup(logIn("annie", "secret1"));
        newPlan(page, plan -> {
            type(plan, R.id.name_et, "Morning run");
            reward(plan, 2);
            participation(plan, "1");
        });
        // participation takes any Activity, so the same helper edits the quota on the plan screen
        // that it set on the new-plan screen.
        GroupPlanActivity edit = openPlan(page);
        participation(edit, "2");
        save(edit);
        // After saving, the quota is read straight from the stored plan body: it was 1 and is now
        // 2.
        assertEquals(2, plan("Morning run").body.get("quota").getAsInt());

        MainActivity main = logIn("bobby", "secret1");
        // bobby's own session opens the same plan, seen as a member who has not enrolled.
        GroupPlanActivity screen = openPlan(openMyGroup(main));
        assertEquals(string(R.string.social_group_item_not_enrolled), text(screen, R.id.assign_tv));
        // The quota label starts with a comma and ends with enrolled/quota: 0 of 2 before
        // enrolling.
        assertEquals(", Quota:2, 0/2", text(screen, R.id.quota_tv));
        click(screen, R.id.enroll_tv);
        // The enroll reply arrives asynchronously, so the test waits for the counter to reach 1/2
        // before checking the label.
        waitFor(() -> text(screen, R.id.quota_tv).endsWith("1/2"));
        assertEquals(string(R.string.social_group_item_enrolled), text(screen, R.id.assign_tv));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.exit_tv).getVisibility());
        // enrolled is keyed by member id, so bobby's id must now be present.
        assertTrue(plan("Morning run").enrolled.containsKey(member("bobby").id));

        // bobby ticks the day's run on Home; the logs tab counts it
        tick(main);
        ((TabLayout) screen.findViewById(R.id.event_tab)).getTabAt(1).select();
        // After tick, the logs tab is refreshed by hand so that it reloads and shows the new log.
        GroupPlanLogsFragment logs = fragment(screen, GroupPlanLogsFragment.class);
        logs.onRefresh();
        settle();
        View row = rows(logs.getView(), R.id.plan_rv).get(0);
        assertEquals("bobby", text(row, R.id.name_tv));
        // The data text has the log count and points on one line and the completion percentage on
        // a second line, exactly as asserted.
        assertEquals("1 logs, 2 pts\n0% completed", text(row, R.id.data_tv));

        // The exit button was shown only once bobby had enrolled; tapping it drops the counter
        // back to 0/2 and empties enrolled.
        click(screen, R.id.exit_tv);
        waitFor(() -> text(screen, R.id.quota_tv).endsWith("0/2"));
        assertEquals(string(R.string.social_group_item_not_enrolled), text(screen, R.id.assign_tv));
        assertTrue(plan("Morning run").enrolled.isEmpty());
    }

    @Test
    public void anEndedPlanIsListedAmongTheInactiveOnesAndDeletedThere() throws Exception {
        SocialGroupActivity page = openMyGroup(createdGroup("annie", "Hikers"));
        newPlan(page, plan -> {
            type(plan, R.id.name_et, "Last week's walk");
            // A start a week ago, with the default repeat, makes this plan ended, so it should
            // leave the active list.
            start(plan, LocalDate.now().minusDays(7), 8, 0);
        });
        newPlan(page, plan -> type(plan, R.id.name_et, "Today's walk"));
        View tab = fragment(page, GroupPlanFragment.class).getView();
        // Only the plan that starts today remains in the group's plan tab.
        waitFor(() -> rows(tab, R.id.plan_rv).size() == 1);
        assertEquals("Today's walk", text(rows(tab, R.id.plan_rv).get(0), R.id.title_tv));

        // The page menu's view entry opens the list of inactive plans.
        menu(page, R.id.view_tv);
        GroupInactiveActivity inactive = next(GroupInactiveActivity.class).screen;
        settle();
        assertEquals(1, rows(inactive, R.id.inactive_rv).size());
        View row = rows(inactive, R.id.inactive_rv).get(0);
        assertEquals("Last week's walk", text(row, R.id.title_tv));
        // Deleting from the inactive list sets the plan's deleted flag; plan() still finds the
        // plan afterwards, so the record stays in the store.
        row.findViewById(R.id.del_txt).performClick();
        settle();
        assertTrue(rows(inactive, R.id.inactive_rv).isEmpty());
        assertTrue(plan("Last week's walk").deleted);
        assertFalse(plan("Today's walk").deleted);
    }

    @Test
    public void anAdminEnrollsTheGroupInAChallengeAndSeesTheEventsTab() throws Exception {
        Store.Org acme = acmeWithChallenge();
        // A one-off Enrollment event a week ahead with no quota, which is listed on the enroll
        // screen's second tab.
        Store.Plan run = server.store.addOrgPlan(acme.id, null, "{'name':'Charity run','orgPlanType':'SingePlanActivity',"
                + "'participationType':'Enrollment','points':20,'scheduleSetting':{'start':" + (now() + 7 * DAY) + ",'repeatType':'NEVER'}}");
        SocialGroupActivity page = openMyGroup(salesAdmin(acme));
        click(page, R.id.enroll_layout);
        SocialEnrollActivity enroll = next(SocialEnrollActivity.class).screen;
        settle();
        // Fragment 0 of the enroll screen lists challenges; its first row is acmeWithChallenge's
        // "Step up".
        View row = rows(enrollTab(enroll, 0), R.id.plan_rv).get(0);
        assertEquals("Step up", text(row, R.id.title_tv));
        assertEquals(string(R.string.group_event_enroll), text(row, R.id.can_tv));
        // Enrolling the group shows a dialog, and the row's button then switches from enroll to
        // exit.
        row.findViewById(R.id.can_tv).performClick();
        settle();
        assertEquals(string(R.string.social_enroll_enroll), ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        assertEquals(string(R.string.group_event_exit), text(rows(enrollTab(enroll, 0), R.id.plan_rv).get(0), R.id.can_tv));
        // The challenge's groups set now contains the Sales group id.
        assertTrue(plan("Step up").groups.contains(group("Sales").id));

        // The event radio button moves to the second fragment, which lists the organization's
        // events.
        click(enroll, R.id.event_rb);
        settle();
        row = rows(enrollTab(enroll, 1), R.id.plan_rv).get(0);
        assertEquals("Charity run", text(row, R.id.title_tv));
        // The event was stored without a quota, so its row shows the no-limit label.
        assertEquals(string(R.string.social_group_item_no_limit), text(row, R.id.can_tv));
        // Enrolling in the challenge left the event's groups untouched.
        assertTrue(run.groups.isEmpty());
    }

    @Test
    public void aMemberSeesAChallengesPlansDescriptionLogsAndStatusEnrollsAndQuits() throws Exception {
        MainActivity main = salesAdmin(acmeWithChallenge());
        SocialGroupActivity page = openMyGroup(main);
        // The group has to be enrolled before openChallenge can find the challenge row on the plan
        // tab.
        enrollSales(page);
        GroupEventActivity event = openChallenge(page);
        assertEquals(string(R.string.group_challenge_title), text(event, R.id.title_tv));
        // The label is points, quota in people, then enrolled/quota: 0 of 5 before annie enrolls.
        assertEquals("0 pts | Quota:5 people, 0/5", text(event, R.id.pts_tv));
        // The child plan "10k steps" is the challenge's only plan row.
        assertEquals("10k steps", text(rows(fragment(event, EventPlanFragment.class).getView(), R.id.plan_rv).get(0), R.id.title_tv));

        click(event, R.id.enroll_tv);
        // Enrolling reaches the server asynchronously; the counter moves to 1/5 and annie's id
        // enters enrolled.
        waitFor(() -> text(event, R.id.pts_tv).endsWith("1/5"));
        assertEquals(string(R.string.social_group_item_enrolled), text(event, R.id.assign_tv));
        assertTrue(plan("Step up").enrolled.containsKey(member("annie").id));

        // annie ticks the day's steps on Home: 5 points for Sales
        tick(main);
        // Tab 1 holds the logs and tab 2 the status; each fragment is refreshed after selection so
        // it reloads after the tick.
        TabLayout tabs = event.findViewById(R.id.event_tab);
        tabs.getTabAt(1).select();
        fragment(event, EventLogsFragment.class).onRefresh();
        settle();
        View log = rows(fragment(event, EventLogsFragment.class).getView(), R.id.plan_rv).get(0);
        assertEquals("annie", text(log, R.id.name_tv));
        // The log carries the child plan's 5 points.
        assertEquals("5 pts", text(log, R.id.data_tv));
        tabs.getTabAt(2).select();
        fragment(event, EventStatusFragment.class).onRefresh();
        settle();
        List<View> status = rows(fragment(event, EventStatusFragment.class).getView(), R.id.plan_rv);
        // Both status rows, overall and this week, show Sales with the same 5 points from the
        // single tick.
        assertEquals(2, status.size()); // overall, then this week
        for (View r : status) {
            assertEquals("Sales", text(r, R.id.name_tv));
            assertEquals("5", text(r, R.id.points_tv));
        }

        // The right title button opens the description, whose text comes from the challenge's
        // notes.
        click(event, R.id.right_tv);
        EventDescActivity desc = next(EventDescActivity.class).screen;
        settle();
        assertEquals("Step up", text(desc, R.id.name_tv));
        assertEquals("Walk 10k steps every day.", text(desc, R.id.desc_tv));
        // Finishing the description screen lets the clicks below land on the challenge screen
        // again.
        desc.finish();

        click(event, R.id.exit_tv);
        waitFor(() -> text(event, R.id.pts_tv).endsWith("0/5"));
        assertEquals(string(R.string.social_group_item_not_enrolled), text(event, R.id.assign_tv));
        assertTrue(plan("Step up").enrolled.isEmpty());
    }

    // --- rules and slips the jobs rest on

    @Test
    public void enrollingInAChallengeTheGroupHasJustLeftIsRefused() throws Exception {
        // Sales is first enrolled and the challenge screen is opened, so that screen still offers
        // enrolling after the group withdraws.
        SocialGroupActivity page = openMyGroup(salesAdmin(acmeWithChallenge()));
        enrollSales(page);
        GroupEventActivity event = openChallenge(page);
        // the admin withdraws the group on the enroll screen while the challenge stays open
        click(page, R.id.enroll_layout);
        SocialEnrollActivity enroll = next(SocialEnrollActivity.class).screen;
        settle();
        // Tapping exit on the enrolled challenge raises a dialog, and its positive button confirms
        // the withdrawal.
        rows(enrollTab(enroll, 0), R.id.plan_rv).get(0).findViewById(R.id.can_tv).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(plan("Step up").groups.isEmpty());

        // The challenge screen still shows enroll from before, but the server refuses it with the
        // group-not-joined toast and enrolled stays empty.
        click(event, R.id.enroll_tv);
        waitFor(() -> string(R.string.groupNotJoinOrgPlan).equals(toast()));
        assertEquals(string(R.string.social_group_item_not_enrolled), text(event, R.id.assign_tv));
        assertTrue(plan("Step up").enrolled.isEmpty());
    }

    @Test
    public void enrollingWhenTheLastPlaceWasJustTakenIsRefused() throws Exception {
        // The returned group is kept because its id is the value stored beside annie's id in the
        // plan's enrolled map below.
        Store.Group g = createGroup(signedIn("annie"), "Hikers", false);
        SocialGroupActivity page = openMyGroup(logIn("annie", "secret1"));
        newPlan(page, plan -> {
            type(plan, R.id.name_et, "Summit");
            // Quota 1, so a single enrollment fills the plan.
            participation(plan, "1");
        });
        join(signedIn("bobby"));
        GroupPlanActivity screen = openPlan(openMyGroup(logIn("bobby", "secret1")));
        // bobby's screen was loaded while a place was free, so it still offers enroll.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.enroll_tv).getVisibility());
        // The store is changed directly after bobby's screen has loaded, so only the server knows
        // the quota is full.
        plan("Summit").enrolled.put(member("annie").id, g.id); // annie enrolls from her phone meanwhile
        click(screen, R.id.enroll_tv);
        // The server refuses with the quota-full toast; enrolled keeps only annie's entry.
        waitFor(() -> string(R.string.planQuotaFulfilled).equals(toast()));
        assertEquals(string(R.string.social_group_item_not_enrolled), text(screen, R.id.assign_tv));
        assertEquals(1, plan("Summit").enrolled.size());
    }

    @Test
    public void editingAPlanKeepsItsQuotaWhenItsParticipationIsNotOpened() throws Exception {
        SocialGroupActivity page = openMyGroup(createdGroup("annie", "Hikers"));
        newPlan(page, plan -> {
            type(plan, R.id.name_et, "Summit");
            participation(plan, "3");
        });
        // Opening the new-plan screen with planId and groupId extras loads an existing plan for
        // editing.
        NewPlanActivity plan = open(NewPlanActivity.class, new Intent(app, NewPlanActivity.class)
                .putExtra("planId", plan("Summit").id).putExtra("groupId", group("Hikers").id));
        // The name fills in asynchronously; typing before it arrives would be overwritten.
        waitFor(() -> "Summit".equals(text(plan, R.id.name_et)));
        type(plan, R.id.name_et, "Summit ridge");
        // Only the name changes and the participation screen is never opened, yet the stored quota
        // must stay 3.
        click(plan, R.id.right_tv);
        // The screen finishes once the save has gone through, so the store is read after that.
        waitFor(plan::isFinishing);
        assertEquals(3, plan("Summit ridge").body.get("quota").getAsInt());
    }

    @Test
    public void aPlanNeedsANameAndALimitedEnrollmentAQuota() throws Exception {
        SocialGroupActivity page = openMyGroup(createdGroup("annie", "Hikers"));
        click(page, R.id.add_plan_layout);
        NewPlanActivity plan = next(NewPlanActivity.class).screen;
        // Saving with an empty name gives the must-fill toast and nothing is stored.
        click(plan, R.id.right_tv);
        assertEquals(string(R.string.personal_plan_must), toast());
        click(plan, R.id.part_layout);
        PlanPartActivity part = next(PlanPartActivity.class).screen;
        click(part, R.id.enrollment_rb);
        ((Switch) part.findViewById(R.id.limit_switch)).setChecked(false);
        click(part, R.id.left_iv);
        assertEquals(string(R.string.plan_part_quota), toast());
        // The participation screen stays open after the refused back.
        assertFalse(part.isFinishing());
        settle();
        // settle lets any pending request finish before checking that no plan reached the store.
        assertTrue(server.store.plans.isEmpty());
    }

    @Test
    public void thePlanLogsLoadTheNextPageOnceAndRefreshFromTheFirst() throws Exception {
        MainActivity main = createdGroup("annie", "Hikers");
        // runner1 to runner54 are joined as approved members through the store, which with annie
        // makes 55 members.
        for (int i = 1; i <= 54; i++)
            server.store.join(group("Hikers").id, server.store.addMember("runner" + i, "runner" + i + "@mail.example", "secret1").id, "Member", "Approved");
        SocialGroupActivity page = openMyGroup(main);
        newPlan(page, plan -> {
            type(plan, R.id.name_et, "Relay");
            click(plan, R.id.part_layout);
            Opened<PlanPartActivity> part = next(PlanPartActivity.class);
            click(part.screen, R.id.select_tv);
            next(SelectMemberActivity.class).work(s -> {
                ((CheckBox) s.findViewById(R.id.any_box)).setChecked(true);
                click(s, R.id.left_iv);
            }).backTo(part.screen);
            part.work(p -> click(p, R.id.left_iv)).backTo(plan);
        });
        GroupPlanActivity screen = openPlan(page);
        ((TabLayout) screen.findViewById(R.id.event_tab)).getTabAt(1).select();
        GroupPlanLogsFragment logs = fragment(screen, GroupPlanLogsFragment.class);
        RecyclerView list = logs.getView().findViewById(R.id.plan_rv);
        // The first page of logs gives 51 adapter items.
        waitFor(() -> list.getAdapter().getItemCount() == 51);
        int before = list.getAdapter().getItemCount();
        // Scrolling to the last item loads the next page, which brings the count to 55.
        list.scrollToPosition(before - 1);
        waitFor(() -> list.getAdapter().getItemCount() == 55);
        list.scrollToPosition(0);
        logs.onRefresh();
        // The refresh has to move the count away from 55 before the check, so the 51 below comes
        // from a reload from the first page and not from appending again.
        waitFor(() -> list.getAdapter().getItemCount() != 55);
        assertEquals(51, list.getAdapter().getItemCount());
    }

    @Test
    public void aPlanKeepsItsDayHourAndEveryTwoDaysWhenSavedAndWhenOnlyItsTimeIsEdited() throws Exception {
        SocialGroupActivity page = openMyGroup(createdGroup("annie", "Hikers"));
        LocalDate tomorrow = LocalDate.now().plusDays(1);
        newPlan(page, plan -> {
            type(plan, R.id.name_et, "Evening ride");
            start(plan, tomorrow, 15, 0);
            click(plan, R.id.repeat_layout);
            next(PlanRepeatActivity.class).work(r -> {
                click(r, R.id.every_2_day_tv);
                click(r, R.id.left_iv);
            }).backTo(plan);
        });
        Store.Plan p = plan("Evening ride");
        // The expected start is tomorrow at 15:00 in the device zone, as epoch milliseconds.
        long at15 = tomorrow.atTime(15, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        // The every-2-days choice is stored as interval 2.
        assertEquals(2, schedule(p).get("interval").getAsInt());
        assertEquals(at15, schedule(p).get("start").getAsLong());

        GroupPlanActivity screen = openPlan(page);
        // The plan screen shows the start time, and the goal text stays empty for this plan.
        assertTrue(text(screen, R.id.start_tv).endsWith(" 15:00"));
        assertEquals("", text(screen, R.id.goal_tv));
        // Saving unchanged must keep both the interval and the start.
        save(screen);
        assertEquals(2, schedule(p).get("interval").getAsInt());
        assertEquals(at15, schedule(p).get("start").getAsLong());

        click(screen, R.id.start_layout);
        View pop = shadowOf(app).getLatestPopupWindow().getContentView();
        assertEquals(View.VISIBLE, pop.findViewById(R.id.date_picker).getVisibility());
        // The hour wheel opens on position 15, taken from the stored start.
        assertEquals(15, ((WheelPicker) pop.findViewById(R.id.hour_wv)).getCurrentItemPosition());
        ((WheelPicker) pop.findViewById(R.id.min_wv)).setSelectedItemPosition(30);
        pop.findViewById(R.id.ok_tv).performClick();
        save(screen);
        assertEquals(at15 + 30 * 60000, schedule(p).get("start").getAsLong());
    }

    @Test
    public void theAllDaySwitchShowsTheDayAloneAndIsSavedOnBothScreens() throws Exception {
        SocialGroupActivity page = openMyGroup(createdGroup("annie", "Hikers"));
        LocalDate tomorrow = LocalDate.now().plusDays(1);
        newPlan(page, plan -> {
            type(plan, R.id.name_et, "Long hike");
            ((Switch) plan.findViewById(R.id.all_day_switch)).setChecked(true);
            start(plan, tomorrow, 9, 0);
            // With all-day on, the start shows only the date as MM-dd-yyyy, without the picked
            // 9:00.
            assertEquals(tomorrow.format(DateTimeFormatter.ofPattern("MM-dd-yyyy")), text(plan, R.id.start_tv));
        });
        Store.Plan p = plan("Long hike");
        assertTrue(schedule(p).get("allDayEvent").getAsBoolean());
        // All-day is stored with duration 86400, which is one day in seconds, and a start at
        // midnight in the device zone.
        assertEquals(86400, schedule(p).get("duration").getAsInt());
        assertEquals(tomorrow.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli(), schedule(p).get("start").getAsLong());

        GroupPlanActivity screen = openPlan(page);
        Switch allDay = screen.findViewById(R.id.all_day_switch);
        allDay.setChecked(false);
        // Turning all-day off shows the start's time again, which is midnight: " 00:00".
        assertTrue(text(screen, R.id.start_tv).endsWith(" 00:00"));
        save(screen);
        assertFalse(schedule(p).get("allDayEvent").getAsBoolean());

        allDay.setChecked(true);
        // Picking 9:00 with all-day back on still stores the day's midnight, as checked below.
        start(screen, tomorrow.plusDays(1), 9, 0);
        assertEquals(tomorrow.plusDays(1).format(DateTimeFormatter.ofPattern("MM-dd-yyyy")), text(screen, R.id.start_tv));
        save(screen);
        assertTrue(schedule(p).get("allDayEvent").getAsBoolean());
        assertEquals(tomorrow.plusDays(1).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli(), schedule(p).get("start").getAsLong());
    }

    @Test
    public void anAllDayPlansStartIsPickedOnItsScreenWithoutTouchingTheSwitch() throws Exception {
        SocialGroupActivity page = openMyGroup(createdGroup("annie", "Hikers"));
        newPlan(page, plan -> {
            type(plan, R.id.name_et, "Long hike");
            ((Switch) plan.findViewById(R.id.all_day_switch)).setChecked(true);
        });
        GroupPlanActivity screen = openPlan(page);
        LocalDate day = LocalDate.now().plusDays(2);
        // On the plan screen the picker still gives a date-only start at the chosen day's
        // midnight.
        start(screen, day, 9, 0);
        assertEquals(day.format(DateTimeFormatter.ofPattern("MM-dd-yyyy")), text(screen, R.id.start_tv));
        save(screen);
        assertEquals(day.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli(), schedule(plan("Long hike")).get("start").getAsLong());
    }

    // --- helpers

    /** The group page's "add plan" → NewPlanActivity, filled in by the work, saved; the page gets its result. */
    void newPlan(SocialGroupActivity page, Work<NewPlanActivity> work) throws Exception {
        // The caller's work runs first, so it can move through sub-screens before the save tap,
        // and the group page then gets the result.
        click(page, R.id.add_plan_layout);
        next(NewPlanActivity.class).work(work).work(plan -> click(plan, R.id.right_tv)).backTo(page);
        settle();
    }

    /** A new member with a group of her own; her main screen. */
    MainActivity createdGroup(String name, String group) throws Exception {
        // createGroup's last argument is false here, unlike salesAdmin, which passes true for its
        // enterprise group.
        MainActivity main = signedIn(name);
        createGroup(main, group, false);
        return main;
    }

    /** The first plan of the group's plan tab, tapped: its screen. */
    GroupPlanActivity openPlan(SocialGroupActivity page) throws Exception {
        GroupPlanFragment tab = fragment(page, GroupPlanFragment.class);
        // The plan list loads asynchronously; the first row is tapped only once at least one row
        // exists.
        waitFor(() -> !rows(tab.getView(), R.id.plan_rv).isEmpty());
        // The tap goes through the RecyclerView on the first row's title.
        tap(tab.getView().findViewById(R.id.plan_rv), rows(tab.getView(), R.id.plan_rv).get(0).findViewById(R.id.title_tv));
        GroupPlanActivity screen = next(GroupPlanActivity.class).screen;
        settle();
        return screen;
    }

    /** The participation row → PlanPartActivity: enrollment with a quota, back. */
    void participation(android.app.Activity plan, String quota) throws Exception {
        click(plan, R.id.part_layout);
        next(PlanPartActivity.class).work(p -> {
            // Picks enrollment, unchecks the limit switch and types the quota; this is the same
            // setup that makes an empty quota refused in
            // aPlanNeedsANameAndALimitedEnrollmentAQuota.
            click(p, R.id.enrollment_rb);
            ((Switch) p.findViewById(R.id.limit_switch)).setChecked(false);
            type(p, R.id.quota_et, quota);
            click(p, R.id.left_iv);
        }).backTo(plan);
    }

    /** The start row's popup: the day and the time on its wheels, OK. */
    void start(android.app.Activity plan, LocalDate day, int hour, int min) {
        click(plan, R.id.start_layout);
        View pop = shadowOf(app).getLatestPopupWindow().getContentView();
        WheelDatePicker date = pop.findViewById(R.id.date_picker);
        // getMonthValue is 1–12; the wheels take the day's year, month and day as given.
        date.setSelectedYear(day.getYear());
        date.setSelectedMonth(day.getMonthValue());
        date.setSelectedDay(day.getDayOfMonth());
        ((WheelPicker) pop.findViewById(R.id.hour_wv)).setSelectedItemPosition(hour);
        ((WheelPicker) pop.findViewById(R.id.min_wv)).setSelectedItemPosition(min);
        pop.findViewById(R.id.ok_tv).performClick();
        // idle runs the main looper so the screen shows the chosen start before the caller reads
        // it.
        idle();
    }

    static JsonObject schedule(Store.Plan p) {
        // The plan's schedule lives in the body's scheduleSetting object; the tests read interval,
        // start, allDayEvent and duration from it.
        return p.body.getAsJsonObject("scheduleSetting");
    }

    void reward(NewPlanActivity plan, int points) throws Exception {
        click(plan, R.id.rewards_layout);
        next(PlanRewardActivity.class).work(r -> {
            // The row index is the points value; in the first test, index 3 reads as "3 pts".
            rows(r, R.id.reward_rv).get(points).performClick();
            click(r, R.id.left_iv);
        }).backTo(plan);
    }

    /** Save on the plan screen, and its "Saved". */
    static void save(GroupPlanActivity screen) throws Exception {
        // Clearing earlier toasts keeps an older "saved" toast from ending the wait at once when
        // the plan is saved a second time.
        ShadowToast.reset();
        click(screen, R.id.right_tv);
        waitFor(() -> screen.getString(R.string.group_plan_save_success).equals(toast()));
    }

    /** Home's only card of the day, ticked. */
    static void tick(MainActivity main) throws Exception {
        click(main, R.id.main_home_rb);
        // The home plan list is refreshed so that it shows plans enrolled in since it last loaded;
        // the wait below then needs exactly one card.
        main.mHomeFragment.mPlanFragment.onRefresh();
        RecyclerView cards = main.mHomeFragment.mPlanFragment.getView().findViewById(R.id.plan_rv);
        waitFor(() -> cards.getChildCount() == 1);
        // Tapping the card's log button records one log for the day.
        tap(cards, cards.getChildAt(0).findViewById(R.id.log_tv));
        settle();
    }

    /**
     * 24 × 3600 × 1000 = 86,400,000 ms; the long literal makes the product a long.
     */
    static final long DAY = 24 * 3600 * 1000L;

    static long now() {
        return System.currentTimeMillis();
    }

    /** Acme, set up by its administrator, with an enrollment challenge of one daily plan worth 5 points. */
    Store.Org acmeWithChallenge() {
        Store.Org acme = server.store.addOrganization("Acme", "hr@acme.example", null);
        // The challenge started a day ago, repeats daily until 30 days ahead, and has a quota of 5
        // people.
        Store.Plan c = server.store.addOrgPlan(acme.id, null, "{'name':'Step up','orgPlanType':'Challenge','participationType':'Enrollment',"
                + "'quota':5,'notes':'Walk 10k steps every day.','scheduleSetting':{'start':" + (now() - DAY) + ",'repeatType':'DAILY','interval':1,'until':" + (now() + 30 * DAY) + "}}");
        // The child plan is tied to the challenge by c.id, starts an hour earlier and is worth 5
        // points, which are the points its logs carry.
        server.store.addOrgPlan(acme.id, c.id, "{'name':'10k steps','points':5,'scheduleSetting':{'start':" + (now() - DAY - 3600000)
                + ",'repeatType':'DAILY','interval':1,'until':" + (now() + 30 * DAY) + "}}");
        return acme;
    }

    /** Annie, whose link to the organization its administrator approved, with an enterprise group "Sales" of her own. */
    MainActivity salesAdmin(Store.Org org) throws Exception {
        signUp("annie", "secret1");
        // The organization link is set directly on annie's stored member and then approved.
        member("annie").orgId = org.id;
        member("annie").orgEmail = "annie@acme.example";
        server.store.approveOrgLink(member("annie").id);
        // The login comes after the approval, so this session starts with the approved link.
        MainActivity main = logIn("annie", "secret1");
        createGroup(main, "Sales", true);
        return main;
    }

    /** The group page's "enroll" → the challenge tab → enroll in the first, back. */
    void enrollSales(SocialGroupActivity page) throws Exception {
        click(page, R.id.enroll_layout);
        SocialEnrollActivity enroll = next(SocialEnrollActivity.class).screen;
        settle();
        // Enrolls Sales in the first challenge on the enroll screen's challenge tab.
        rows(enrollTab(enroll, 0), R.id.plan_rv).get(0).findViewById(R.id.can_tv).performClick();
        settle();
        // The enroll dialog is dismissed and the enroll screen closed, so the caller continues on
        // the group page.
        ShadowDialog.getLatestDialog().dismiss();
        enroll.finish();
    }

    static View enrollTab(SocialEnrollActivity enroll, int i) {
        // Tab i is taken in the fragment manager's order: 0 is challenges and 1 is events in these
        // tests.
        return enroll.getSupportFragmentManager().getFragments().get(i).getView();
    }

    /** The group's plan tab, reloaded: the challenge's row, tapped. */
    GroupEventActivity openChallenge(SocialGroupActivity page) throws Exception {
        GroupPlanFragment tab = fragment(page, GroupPlanFragment.class);
        // The refresh is needed because Sales was enrolled on another screen after the plan tab
        // had loaded.
        tab.onRefresh();
        settle();
        View row = rows(tab.getView(), R.id.plan_rv).get(0);
        // The challenge's row is the first one and is titled with a "Challenge: " prefix.
        assertEquals("Challenge: Step up", text(row, R.id.title_tv));
        tap(tab.getView().findViewById(R.id.plan_rv), row.findViewById(R.id.title_tv));
        GroupEventActivity event = next(GroupEventActivity.class).screen;
        settle();
        return event;
    }

    Store.Plan plan(String name) {
        // Returns the first stored plan whose body name matches; the AssertionError below fails
        // the test when no plan matches.
        for (Store.Plan p : server.store.plans.values()) if (name.equals(p.body.get("name").getAsString())) return p;
        throw new AssertionError("no plan " + name);
    }
}
