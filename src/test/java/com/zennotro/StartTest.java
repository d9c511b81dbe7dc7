/*
 * Checks the app's first two screens for someone not signed in. The splash keeps its icon
 * animating, starts nothing before 1.9 s and starts the start screen by 2.1 s, then finishes. The
 * start screen shows a two-page banner and the Log in and Sign up buttons. A second test runs
 * Start.walk into a temporary folder and checks the printed headers, a button text and both
 * non-empty PNGs.
 */
package com.zennotro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.widget.Button;

import com.youth.banner.Banner;
import com.zennotro.activity.WelcomeActivity;
import com.zennotro.activity.login.LoginNotActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartTest {

    /**
     * A fresh folder per test, deleted afterwards, keeps the walk's PNGs out of target/screens.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void notSignedInTheSplashOpensTheStartScreenAfterTwoSeconds() {
        // The clock is read before setup because setup itself advances the looper clock while the
        // icon animation starts.
        long opened = SystemClock.uptimeMillis();
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertNotNull(welcome.findViewById(R.id.icon_iv).getAnimation());
        // the icon's animation runs while the splash sets up: wait out the rest of 1.9 s
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900 - (SystemClock.uptimeMillis() - opened)));
        // At 1.9 s the splash has not started anything yet.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // 200 ms more brings the clock to about 2.1 s, past the two-second mark, so the start
        // screen's intent is now queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginNotActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(welcome.isFinishing());

        // The start screen is built from the very intent the splash produced, extras included.
        LoginNotActivity start = Robolectric.buildActivity(LoginNotActivity.class, next).setup().get();
        Banner banner = (Banner) start.findViewById(R.id.banner);
        // The banner's first child is taken as its ViewPager, and its adapter must hold two pages.
        assertEquals(2, ((ViewPager) banner.getChildAt(0)).getAdapter().getCount());
        assertEquals("Log in", ((Button) start.findViewById(R.id.login_in_btn)).getText().toString());
        assertEquals("Sign up", ((Button) start.findViewById(R.id.sign_up_btn)).getText().toString());
    }

    @Test
    public void theStartCommandPrintsBothScreensAndWritesTheirPngs() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        File dir = tmp.newFolder("screens");
        // Autoflush makes every println reach the byte buffer before it is read.
        List<Activity> screens = Start.walk(new PrintStream(out, true), dir);

        // Two screens means the walk stopped at LoginNotActivity, which started nothing during the
        // ten idle rounds.
        assertEquals(2, screens.size());
        String printed = out.toString();
        // The trailing newline makes the header match the exact class name, not a longer name that
        // starts with it.
        assertTrue(printed, printed.contains("=== com.zennotro.activity.WelcomeActivity\n"));
        assertTrue(printed, printed.contains("=== com.zennotro.activity.login.LoginNotActivity\n"));
        // printTexts prints the simple class name of the inflated button ahead of its text.
        assertTrue(printed, printed.contains("AppCompatButton: Sign up"));
        assertTrue(new File(dir, "WelcomeActivity.png").length() > 0);
        assertTrue(new File(dir, "LoginNotActivity.png").length() > 0);
    }
}
