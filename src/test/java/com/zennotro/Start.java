/*
 * Holds the start command. main starts the ApiServer and publishes its URL in the zennotro.server
 * property. It then runs this class's single test through JUnitCore, so that Robolectric loads the
 * app, stops the server and exits with 0 if nothing failed or 1 if something did. The test calls
 * walk. walk opens the launcher screen and follows each screen the app starts within about a
 * second. For each screen, show prints the visible texts and renders the window to a PNG named
 * after the activity class.
 */
package com.zennotro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zennotro.activity.WelcomeActivity;

import apiserver.ApiServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The start command: starts the backend replacement on loopback, points the app at it, opens the app from its
 * launcher under Robolectric and follows the screens it opens, printing each one's texts and writing a PNG of it
 * under target/screens/. Run with: mvn -q test-compile exec:java
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

    public static void main(String[] args) throws Exception {
        // Port 0 lets the server take a free port, so its real address comes only from url().
        ApiServer server = ApiServer.start(0);
        // The property is set before JUnitCore runs, so the app under Robolectric already sees the
        // server's address when it starts.
        System.setProperty("zennotro.server", server.url());
        System.out.println("=== server " + server.url());
        // main itself runs outside Robolectric; running Start as a JUnit class is what gets the
        // RobolectricTestRunner and its @Config to load the app.
        List<Failure> failures = new JUnitCore().run(Start.class).getFailures();
        for (Failure f : failures) {
            System.out.println(f.getTrace());
        }
        server.stop();
        // The exit status reports the result to the shell: 0 when no test failed, 1 otherwise.
        System.exit(failures.isEmpty() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        walk(System.out, new File("target/screens"));
    }

    /** Opens the launcher screen, then each screen the app starts while a user waits; returns them in order. */
    public static List<Activity> walk(PrintStream out, File dir) throws Exception {
        List<Activity> screens = new ArrayList<>();
        // An explicit launcher intent for WelcomeActivity, built the way a home screen would start
        // the app.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), WelcomeActivity.class.getName());
        while (intent != null) {
            // The class is taken from the intent's component, so whatever activity the app started
            // next is built.
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity screen = Robolectric.buildActivity(cls, intent).setup().get();
            screens.add(screen);
            show(screen, out, dir);
            intent = null;
            // Each round sleeps 100 ms of real time so that work on other threads can finish, then
            // advances the main looper by 500 ms. After 10 rounds with no new start, about 1 s
            // real and 5 s looper time, intent stays null and the walk ends.
            for (int i = 0; i < 10 && intent == null; i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
        }
        return screens;
    }

    static void show(Activity screen, PrintStream out, File dir) throws IOException {
        out.println("=== " + screen.getClass().getName());
        View decor = screen.getWindow().getDecorView();
        printTexts(decor, out);
        dir.mkdirs();
        File png = new File(dir, screen.getClass().getSimpleName() + ".png");
        // The bitmap takes the decor view's laid-out size; with the w360dp-h640dp-xhdpi
        // qualifiers, at two pixels per dp, that is at most 720 by 1280.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream os = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value 100 has no effect on the file.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        out.println("=== png " + png.getPath());
    }

    private static void printTexts(View view, PrintStream out) {
        // isShown is false when this view or any ancestor is not visible, so a hidden branch is
        // skipped whole.
        if (!view.isShown()) {
            return;
        }
        // Empty texts are skipped; the rest print under the screen's header, indented four spaces
        // and prefixed with the view's simple class name.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.println("    " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children are visited depth first in child order, so texts print top to bottom as the
            // layout nests them.
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i), out);
            }
        }
    }
}
