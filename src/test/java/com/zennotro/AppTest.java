package com.zennotro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.support.v4.content.FileProvider;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lzy.okgo.OkGo;
import com.today.step.lib.TodayStepService;
import com.valtavan.multalbum.utils.MyToast;
import com.zennotro.activity.MainActivity;
import com.zennotro.activity.conversation.BaseConversationActivity;
import com.zennotro.activity.login.LoginActivity;
import com.zennotro.activity.login.SignUpActivity;
import com.zennotro.activity.login.SignUpPersonalActivity;
import com.zennotro.receiver.redpoint.RedPointDao;

import apiserver.ApiServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import okhttp3.Dispatcher;

/**
 * Runs a test against the backend replacement started in-process on a free loopback port, with the app pointed at
 * it through zennotro.server, as the start command does. The host's part that Robolectric leaves out, binding the
 * step service, is done here the way the system does it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppTest {

    protected ApiServer server;
    protected Application app;

    @Before
    public void startServer() throws Exception {
        newEventBus();
        server = ApiServer.start(0);
        System.setProperty("zennotro.server", server.url());
        app = RuntimeEnvironment.getApplication();
        // a fresh process, on a device where the permissions Main asks for were granted before: no dots stored, no
        // conversation on screen, no FileProvider roots of an earlier test's storage
        com.zennotro.utils.Config.instance = null;
        MyToast.mToast = null;
        RedPointDao.getInstance().deleteRedPointAll();
        BaseConversationActivity.sForegroundConversionInboxId = "";
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        TodayStepService steps = Robolectric.setupService(TodayStepService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, TodayStepService.class), steps.onBind(new Intent()));
    }

    @After
    public void stopServer() throws Exception {
        // no answer of this test's requests reaches the next test's main looper
        OkGo.getInstance().cancelAll();
        server.stop();
        System.clearProperty("zennotro.server");
        newEventBus();
    }

    /** Screens of an earlier test stay registered on the process-wide EventBus: each test starts a new one. */
    private static void newEventBus() throws Exception {
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    /** Runs the main looper, as the device would, until the condition holds (answers come from OkHttp's threads). */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!Boolean.TRUE.equals(condition.call())) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until no request is under way and every answer has been handled. */
    protected static void settle() throws Exception {
        Dispatcher d = OkGo.getInstance().getOkHttpClient().dispatcher();
        waitFor(() -> {
            idle();
            return d.runningCallsCount() + d.queuedCallsCount() == 0;
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Waits for the next screen the app starts and returns its Intent. */
    protected Intent waitForStart() throws Exception {
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    protected interface Work<T> {
        void on(T screen) throws Exception;
    }

    /** A screen the app started, opened with the Intent it built. */
    protected static final class Opened<T extends Activity> {
        public final Intent started;
        public final T screen;

        Opened(Intent started, T screen) {
            this.started = started;
            this.screen = screen;
        }

        public Opened<T> work(Work<T> work) throws Exception {
            work.on(screen);
            return this;
        }

        /** Waits for the screen to close and hands its result to the screen that started it. */
        public void backTo(Activity caller) throws Exception {
            waitFor(screen::isFinishing);
            shadowOf(caller).receiveResult(started, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
            settle();
        }
    }

    /** The next screen the app starts, of the given class, opened with its Intent. */
    protected <T extends Activity> Opened<T> next(Class<T> cls) throws Exception {
        Intent started = waitForStart();
        assertEquals(cls.getName(), started.getComponent().getClassName());
        return new Opened<>(started, open(cls, started));
    }

    /** A finger's tap on the view, given to the list that holds it. */
    protected static void tap(View list, View target) {
        int[] at = new int[2], origin = new int[2];
        target.getLocationOnScreen(at);
        list.getLocationOnScreen(origin);
        float x = at[0] - origin[0] + target.getWidth() / 2f, y = at[1] - origin[1] + target.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** Waits for the next screen the app starts, checks it is of the given class and opens it. */
    protected <T extends Activity> T waitForScreen(Class<T> cls) throws Exception {
        Intent next = waitForStart();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return open(cls, next);
    }

    protected <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    protected <T extends Activity> T open(Class<T> cls) {
        return open(cls, new Intent(app, cls));
    }

    protected static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    protected static void click(Activity screen, int id) {
        View view = screen.findViewById(id);
        assertNotNull(view);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    protected static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /** The rows a list shows, once laid out (footers left out). */
    protected static List<View> rows(View parent, int id) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        RecyclerView rv = parent.findViewById(id);
        List<View> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++)
            if (rv.getChildViewHolder(rv.getChildAt(i)).getItemViewType() == 0) out.add(rv.getChildAt(i));
        return out;
    }

    /** The text of the last toast shown, or null. */
    protected static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.msg_tv)).getText().toString();
    }

    protected String string(int id) {
        return app.getString(id);
    }

    /** A broadcast the system delivers to the receivers the manifest declares for it (Robolectric registers none here). */
    protected void deliver(Intent intent) throws Exception {
        for (ResolveInfo r : app.getPackageManager().queryBroadcastReceivers(intent, 0)) {
            ((BroadcastReceiver) Class.forName(r.activityInfo.name).newInstance()).onReceive(app, intent);
        }
        idle();
    }

    /** Registers through the sign-up screen; the sign-up wizard's first step opens. */
    protected SignUpPersonalActivity signUp(String name, String password) throws Exception {
        SignUpActivity signUp = open(SignUpActivity.class);
        type(signUp, R.id.user_et, name);
        type(signUp, R.id.email_et, name + "@mail.example");
        type(signUp, R.id.pwd_et, password);
        type(signUp, R.id.confirm_et, password);
        click(signUp, R.id.next_btn);
        return waitForScreen(SignUpPersonalActivity.class);
    }

    /** Logs in through the log-in screen; MainActivity opens. */
    protected MainActivity logIn(String name, String password) throws Exception {
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.user_et, name);
        type(login, R.id.pwd_et, password);
        click(login, R.id.login_btn);
        return waitForScreen(MainActivity.class);
    }

    /** A new member, registered and logged in through the app's own screens; MainActivity opens. */
    protected MainActivity signedIn(String name) throws Exception {
        signUp(name, "secret1");
        return logIn(name, "secret1");
    }
}
