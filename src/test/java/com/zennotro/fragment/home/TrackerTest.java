/*
 * Checks step counting across the app: which step source Main picks after sign-in, the daily
 * tracker figures and what they post to the server, the timed walking session, and the background
 * step service with its notification. A JUnit rule adds a simulated step-counter sensor before
 * each test, and `counter` feeds it readings; `idleFor` moves the main looper clock so timers in
 * the session run. Steps are counted as the difference between readings, so every test sends a
 * baseline reading first. Server state is read back from the test server's store, with daily
 * health records keyed by member id and day.
 */
package com.zennotro.fragment.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.today.step.lib.TodayStepService;
import com.zennotro.AppTest;
import com.zennotro.R;
import com.zennotro.activity.MainActivity;
import com.zennotro.activity.WelcomeActivity;
import com.zennotro.activity.home.TrackerStepActivity;
import com.zennotro.activity.me.SettingActivity;
import com.zennotro.activity.plan.PlanRepeatWeekActivity;
import com.zennotro.utils.Config;
import com.zennotro.utils.PreferenceUtils;

import apiserver.Store;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runners.model.Statement;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSensor;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class TrackerTest extends AppTest {

    /**
     * Set by the rule for each test and used by `counter` as the source of every simulated
     * reading.
     */
    private Sensor counter;

    /** The phone has a step-counter sensor before anything starts, so the step service listens to it. */
    @Rule
    public final TestRule stepCounter = (base, description) -> new Statement() {
        @Override
        public void evaluate() throws Throwable {
            // Rules wrap any @Before methods, so the sensor is registered before the shared setup
            // starts the app and its step service looks for it.
            counter = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
            shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE)).addSensor(counter);
            base.evaluate();
        }
    };

    /** A reading of the step counter (steps since boot), delivered to its listeners as the device does. */
    private void counter(float steps) {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(counter).setValues(new float[]{steps}).setTimestamp(System.nanoTime()).build());
    }

    private static void idleFor(long ms) {
        // Advancing the main looper clock by the given time runs any tasks that fall due, such as
        // the session's timer ticks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, offset);
        // The US locale keeps the digits ASCII so the result matches the day part of the store's
        // keys.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(c.getTime());
    }

    private Store.Health health(String day) {
        // Health records are keyed as "memberId|yyyy-MM-dd"; null means nothing was posted for
        // that day.
        return server.store.health.get(PreferenceUtils.getString(app, "userId") + "|" + day);
    }

    /** The step service's notification, as the status bar shows it. */
    private Notification stepNotification() {
        List<Notification> all = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // Exactly one notification is expected, the step service's, so any other notification
        // fails the test here.
        assertEquals(1, all.size());
        return all.get(0);
    }

    /** Signed in, once Main has the member's details, from which it picks the step source. */
    private MainActivity home(String name) throws Exception {
        MainActivity main = signedIn(name);
        // The step source is chosen only once the member's details have arrived, so tests wait for
        // them before checking services or dialogs.
        waitFor(() -> Config.getInstance().userDetail != null);
        return main;
    }

    /** Home → Tracker tab; the tracker shows the given step count. */
    private MainActivity tracker(MainActivity main, String steps) throws Exception {
        click(main, R.id.home_tracker_rb);
        // The tracker shows steps with a thousands separator, e.g. 1250 as "1,250", so callers
        // pass the formatted text.
        waitFor(() -> steps.equals(text(main, R.id.step_tv)));
        return main;
    }

    /** Tracker → "GPS tracker": the walking session opens with the Intent the tracker built. */
    private ActivityController<TrackerStepActivity> walkingSession(MainActivity main) throws Exception {
        click(main, R.id.gps_tracker_tv);
        Intent next = waitForStart();
        assertEquals(TrackerStepActivity.class.getName(), next.getComponent().getClassName());
        // `setup` runs the activity through create, start and resume with the exact Intent the
        // tracker sent.
        return Robolectric.buildActivity(TrackerStepActivity.class, next).setup();
    }

    /** Resume or Stop, offered when the session is paused. */
    private static void choose(int choice) {
        // The pause menu is a popup window, so its buttons are found through the latest popup's
        // content view.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(choice).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Start pressed again pauses; then Stop. */
    private static void stop(TrackerStepActivity session) {
        click(session, R.id.start_tv);
        choose(R.id.stop_tv);
    }

    // --- job 1: the step source

    @Test
    public void withoutPlayServicesOrSamsungHealthTheAppFallsBackToTheStepService() throws Exception {
        MainActivity main = home("walker");
        // no address, phone code or CN locale: Google Fit, absent here, so the Samsung path, and not a Samsung phone
        assertEquals(TodayStepService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(Config.getInstance().saveStep);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        counter(20000);
        // The first reading is the baseline: 20000 then 20040 counts 40 steps.
        counter(20040);
        assertEquals("40 steps", stepNotification().extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        tracker(main, "40");
    }

    @Test
    public void onASamsungPhoneSamsungHealthIsAskedAndTheWalkingScreenStopsTheServiceItStarted() throws Exception {
        ShadowBuild.setBrand("samsung");
        MainActivity main = home("walker");
        // On a Samsung brand Main asks Samsung Health, which can't be reached in the test, so a
        // dialog shows the connection message and no step service starts.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(string(R.string.msg_conn_not_available), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(shadowOf(app).getNextStartedService());
        assertFalse(Config.getInstance().saveStep);

        // the tracker reads Samsung Health too: nothing there, so the day's stored data
        tracker(main, "0");
        // Opening the tracker on this path still starts no service.
        assertNull(shadowOf(app).getNextStartedService());

        ActivityController<TrackerStepActivity> session = walkingSession(main);
        // The walking session starts the step service itself when Main did not.
        assertEquals(TodayStepService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        click(session.get(), R.id.close_iv);
        assertTrue(session.get().isFinishing());
        session.pause().stop().destroy();
        // Closing the session stops the service it started, unlike the fallback path, where the
        // service Main started keeps running.
        assertEquals(TodayStepService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    // --- job 2: the daily tracker

    @Test
    public void stepsCountedFromTheSensorArePostedAndShownOnTheTracker() throws Exception {
        MainActivity main = home("walker");
        counter(5000);
        counter(6250);
        // 6250 − 5000 gives the 1,250 steps shown.
        tracker(main, "1,250");

        assertEquals("0", text(main, R.id.calories_tv));
        assertEquals("0", text(main, R.id.active_time_tv));
        // 1,250 steps show as 0.75 km, which is 0.6 m a step; calories and active time stay 0 for
        // sensor-only steps.
        assertEquals("0.75", text(main, R.id.distance_tv));
        assertEquals("km", text(main, R.id.distance_unit_tv));
        Store.Health h = health(day(0));
        assertEquals(1250, h.step);
        assertEquals(0.75, h.distance, 0.001);
        assertEquals(0, h.calorie);
        assertEquals(0, h.duration);
        assertEquals(0, h.floor);
        // The posted record marks its source as "Android" and carries only steps and distance.
        assertEquals("Android", h.sourceType);
    }

    @Test
    public void milesChosenInSettingsRedrawTheDistance() throws Exception {
        MainActivity main = home("walker");
        counter(5000);
        counter(6250);
        tracker(main, "1,250");

        click(main, R.id.main_me_rb);
        click(main, R.id.settings_layout);
        SettingActivity settings = waitForScreen(SettingActivity.class);
        click(settings, R.id.tracker_unit_layout);
        PlanRepeatWeekActivity units = waitForScreen(PlanRepeatWeekActivity.class);
        RecyclerView rows = units.findViewById(R.id.week_rv);
        rows.measure(0, 0);
        // Robolectric does no layout by itself, so the list is measured and laid out to create its
        // rows before one is clicked.
        rows.layout(0, 0, 360, 640);
        // Row 1 is the miles choice, stored as "Mi".
        rows.getChildAt(1).performClick();

        assertEquals("Mi", PreferenceUtils.getString(app, "unit"));
        // The open tracker redraws at once: 0.75 km ÷ 1.609 ≈ 0.466, shown as "0.47 mi".
        assertEquals("0.47", text(main, R.id.distance_tv));
        assertEquals("mi", text(main, R.id.distance_unit_tv));
    }

    @Test
    public void aDayWhoseCountDidNotChangeShowsTheStoredData() throws Exception {
        MainActivity main = home("walker");
        counter(5000);
        counter(6250);
        tracker(main, "1,250");
        // what this phone posted yesterday
        Store.Health yesterday = new Store.Health();
        yesterday.memberId = PreferenceUtils.getString(app, "userId");
        yesterday.day = day(-1);
        yesterday.step = 3000;
        yesterday.distance = 1.8;
        yesterday.calorie = 120;
        yesterday.duration = 1500;
        // Written straight into the store under the same key format `health` reads.
        server.store.health.put(yesterday.memberId + "|" + yesterday.day, yesterday);

        // the service holds no count for yesterday, so it is read, not posted
        click(main, R.id.nav_left_iv);
        // Lets the delayed load of the previous day run before waiting on its figures.
        idleFor(500);
        waitFor(() -> "3,000".equals(text(main, R.id.step_tv)));
        assertEquals("120", text(main, R.id.calories_tv));
        // The stored duration is in seconds and shown in minutes: 1500 s is 25.
        assertEquals("25", text(main, R.id.active_time_tv));
        assertEquals("1.8", text(main, R.id.distance_tv));
        // Reading yesterday changes neither record: yesterday keeps 3000 steps and today keeps
        // 1250.
        assertEquals(3000, health(day(-1)).step);
        assertEquals(1250, health(day(0)).step);
    }

    @Test
    public void offlineTheTrackerSaysSoAndPostsNothing() throws Exception {
        MainActivity main = home("walker");
        counter(5000);
        counter(6250);
        // No active network counts as offline, so opening the tracker shows the network toast
        // instead of posting.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        click(main, R.id.home_tracker_rb);

        assertEquals(string(R.string.network_not_connection), toast());
        assertNull(health(day(0)));
    }

    // --- job 3: the walking session

    @Test
    public void aWalkingSessionCountsLiveAndIsSavedOnStop() throws Exception {
        MainActivity main = home("walker");
        // The reading before the session is its baseline, so the session counts from 500.
        counter(500);
        tracker(main, "0");
        TrackerStepActivity session = walkingSession(main).get();

        click(session, R.id.start_tv);
        assertEquals("Pause", text(session, R.id.start_tv));
        // Thirty seconds, +60 steps, thirty more seconds, +60 steps: 120 steps in one minute,
        // shown as "00:01:00".
        idleFor(30000);
        counter(560);
        idleFor(30000);
        counter(620);
        idleFor(500);
        assertEquals("120", text(session, R.id.step_tv));
        assertEquals("00:01:00", text(session, R.id.time_view));
        assertEquals("2.07km/h", text(session, R.id.average_speed_tv));
        assertEquals("3.94", text(session, R.id.calories_tv));

        stop(session);
        waitFor(() -> string(R.string.tracker_step_success).equals(toast()));
        assertTrue(session.isFinishing());
        assertEquals(1, server.store.activities.size());
        Store.Activity a = server.store.activities.values().iterator().next();
        assertEquals(PreferenceUtils.getString(app, "userId"), a.memberId);
        assertEquals(120, a.step);
        // The saved distance is 120 × 0.7 = 84, while the duration is saved in seconds (60).
        assertEquals(84, a.distance, 0);
        assertEquals(60, a.duration);
        assertEquals(0, a.calorie);
        // The session saves its start and end times, with the end no earlier than the start.
        assertTrue(a.start > 0 && a.end >= a.start);
    }

    @Test
    public void stepsAndTimeWhilePausedAreLeftOutAndAnEmptySessionIsNotSaved() throws Exception {
        MainActivity main = home("walker");
        counter(500);
        tracker(main, "0");
        TrackerStepActivity session = walkingSession(main).get();

        click(session, R.id.start_tv);
        // 30 steps and 20 s while running count toward the session.
        counter(530);
        idleFor(20000);
        // Start pressed while running pauses; the 70 steps and 60 s that follow are left out.
        click(session, R.id.start_tv);
        counter(600);
        idleFor(60000);
        // After resume, 10 more steps and 10 s give 30 + 10 = 40 steps and 20 + 10 = 30 s.
        choose(R.id.resume_tv);
        counter(610);
        idleFor(10000);
        assertEquals("40", text(session, R.id.step_tv));
        assertEquals("00:00:30", text(session, R.id.time_view));
        stop(session);
        waitFor(() -> server.store.activities.size() == 1);
        Store.Activity a = server.store.activities.values().iterator().next();
        assertEquals(40, a.step);
        assertEquals(30, a.duration);

        TrackerStepActivity empty = walkingSession(main).get();
        click(empty, R.id.start_tv);
        idleFor(5000);
        // Five seconds with no new reading leaves zero steps.
        stop(empty);
        assertEquals(string(R.string.tracker_step_none), toast());
        // A session with no steps is not saved, and the screen stays open.
        assertFalse(empty.isFinishing());
        assertEquals(1, server.store.activities.size());
    }

    // --- job 4: the step service and its receiver

    @Test
    public void theServiceCountsOnAfterItsScreenIsGoneAndItsNotificationTapOpensTheApp() throws Exception {
        MainActivity main = home("walker");
        counter(100);
        tracker(main, "0");
        ActivityController<TrackerStepActivity> session = walkingSession(main);
        click(session.get(), R.id.close_iv);
        // The service was started by Main here, so destroying the session does not stop it.
        session.pause().stop().destroy();
        assertNull(shadowOf(app).getNextStoppedService());

        counter(175);
        // The service keeps counting with no screen open: 175 − 100 gives "75 steps".
        assertEquals("75 steps", stepNotification().extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // the tap: the system delivers the notification's broadcast to the receiver the manifest declares, which opens the app
        assertTrue(shadowOf(stepNotification().contentIntent).isBroadcastIntent());
        // The notification's PendingIntent is a broadcast, so its saved Intent is delivered by
        // hand as the system would do on a tap.
        deliver(shadowOf(stepNotification().contentIntent).getSavedIntent());
        assertTrue(waitForScreen(WelcomeActivity.class).getIntent().hasCategory(Intent.CATEGORY_LAUNCHER));
    }
}
