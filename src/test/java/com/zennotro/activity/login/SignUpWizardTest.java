/*
 * Walks the sign-up wizard after registration: body data, profile, sport interests, location and
 * photo, checking what each step saves on the member in the API server's store. Steps are reached
 * by registering with signUp, then clicking skip (or next on the first screen) through earlier
 * screens, capturing each started Intent and opening it. Screens started for a result are driven
 * by opening the started Intent, tapping a row and handing the result back with answer; these
 * include the country code, country and state lists, gallery, camera and permission request.
 * Further helpers spin wheel popups and find RecyclerView rows by label, laying out the list
 * first. Others make solid-colour bitmaps, whose colour is then checked at the centre of the
 * avatar the server serves.
 */
package com.zennotro.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckedTextView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.aigestudio.wheelpicker.WheelPicker;
import com.google.gson.JsonObject;
import com.zennotro.AppTest;
import com.zennotro.MediaProvider;
import com.zennotro.R;
import com.zennotro.activity.MainActivity;
import com.zennotro.bean.UserDetail;
import com.zennotro.utils.Config;

import apiserver.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Arrays;

import me.yokeyword.indexablerv.IndexableLayout;

public class SignUpWizardTest extends AppTest {

    @Test
    public void bodyDataIsStoredOnTheMember() throws Exception {
        // signUp leaves the wizard on its first step, the personal screen.
        SignUpPersonalActivity personal = signUp("hiker", "secret1");
        click(personal, R.id.female_rb);
        click(personal, R.id.weight_layout);
        // Weight wheels at positions 0, 6, 5 with unit position 1 read back as "65kg".
        spin(R.id.weight_one_wv, 0, R.id.weight_two_wv, 6, R.id.weight_three_wv, 5, R.id.weight_unit_wv, 1);
        click(personal, R.id.height_layout);
        // The height popup reuses the weight wheel ids; 5 and 10 with unit position 0 give 5 feet
        // 10 inches.
        spin(R.id.weight_one_wv, 5, R.id.weight_two_wv, 10, R.id.weight_unit_wv, 0);
        assertEquals("65kg", text(personal, R.id.weight_tv));
        assertEquals("5'10''", text(personal, R.id.height_tv));

        click(personal, R.id.next_btn);
        waitForScreen(SignUpProfileActivity.class);
        Store.Member m = member("hiker");
        assertEquals("F", m.gender);
        assertEquals(65, m.weight);
        assertEquals("KG", m.weightUnit);
        // Feet and inches are stored as total inches: 5 × 12 + 10 = 70, with unit "Inch".
        assertEquals(70, m.height);
        assertEquals("Inch", m.heightUnit);
    }

    @Test
    public void profileTakesTheCountryCodePickedFromTheList() throws Exception {
        click(signUp("hiker", "secret1"), R.id.skip_tv);
        SignUpProfileActivity profile = waitForScreen(SignUpProfileActivity.class);
        // The dialing code starts at "1" before any pick.
        assertEquals("1", text(profile, R.id.code_tv));
        type(profile, R.id.first_et, "Ada");
        type(profile, R.id.last_et, "Hill");
        type(profile, R.id.mobile_et, "7700900123");
        click(profile, R.id.code_tv);
        // Tapping the code starts the country code list for a result.
        ShadowActivity.IntentForResult codes = startedForResult(profile);
        assertEquals(SignUpCountryCodeActivity.class.getName(), codes.intent.getComponent().getClassName());
        answer(profile, codes, pick(codes, "United Kingdom"));
        assertEquals("44", text(profile, R.id.code_tv));

        click(profile, R.id.next_btn);
        waitForScreen(SignUpSubscriptionActivity.class);
        Store.Member m = member("hiker");
        // First and last names are joined with one space into the member's name.
        assertEquals("Ada Hill", m.name);
        assertEquals("44", m.profile.get("phoneCountry").getAsString());
        assertEquals("7700900123", m.profile.get("phoneNo").getAsString());

        // the profile editor, opened as MyProfileActivity does, keeps the stored dialing code
        SignUpProfileActivity edit = open(SignUpProfileActivity.class, new Intent(app, SignUpProfileActivity.class).putExtra("type", 1));
        assertEquals("44", text(edit, R.id.code_tv));
        type(edit, R.id.first_et, "Adele");
        click(edit, R.id.right_tv);
        // Saving is asynchronous, so the editor's finishing is polled for.
        waitFor(edit::isFinishing);
        assertEquals("Adele Hill", m.name);
        // Changing only the first name leaves the stored dialing code as it was.
        assertEquals("44", m.profile.get("phoneCountry").getAsString());
    }

    @Test
    public void sportInterestsTakeTheListedAndOwnSports() throws Exception {
        SignUpSubscriptionActivity subs = subscriptionStep("hiker");
        tap(subs.findViewById(R.id.subs_rv), "Cycling");
        // The right-hand action shows the entry field for a sport of the member's own.
        click(subs, R.id.right_tv);
        type(subs, R.id.sport_et, "Orienteering");
        ((TextView) subs.findViewById(R.id.sport_et)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        // The own sport is added to the ten listed ones as an eleventh row.
        waitFor(() -> rows(subs.findViewById(R.id.subs_rv)) == 11);
        assertEquals(View.GONE, subs.findViewById(R.id.sport_et).getVisibility());

        click(subs, R.id.next_btn);
        waitForScreen(SignUpLocationActivity.class);
        Store.Member m = member("hiker");
        // Both the tapped listed sport and the own one are saved, and no other.
        assertEquals(2, m.sports.size());
        assertTrue(m.sports.contains("Cycling") && m.sports.contains("Orienteering"));
        // the sports editor, opened as MyProfileActivity does, lists the own sport back, checked
        SignUpSubscriptionActivity edit = open(SignUpSubscriptionActivity.class,
                new Intent(app, SignUpSubscriptionActivity.class).putExtra("type", 1));
        // The editor lists the own sport among eleven rows again.
        waitFor(() -> rows(edit.findViewById(R.id.subs_rv)) == 11);
        assertTrue(((CheckedTextView) row(edit.findViewById(R.id.subs_rv), "Orienteering")).isChecked());
        assertFalse(((CheckedTextView) row(edit.findViewById(R.id.subs_rv), "Running")).isChecked());
    }

    @Test
    public void sportInterestsRefuseABlankNameAndNoChoice() throws Exception {
        SignUpSubscriptionActivity subs = subscriptionStep("hiker");
        click(subs, R.id.right_tv);
        // A name of only spaces is refused with invalidParams, which arrives asynchronously.
        type(subs, R.id.sport_et, "  ");
        ((TextView) subs.findViewById(R.id.sport_et)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitFor(() -> string(R.string.invalidParams).equals(toast()));
        // The refused name adds no row.
        assertEquals(10, rows(subs.findViewById(R.id.subs_rv)));

        // Next with no sport checked is refused at once with a toast, and no screen starts.
        click(subs, R.id.next_btn);
        assertEquals(string(R.string.sign_up_subscription_none), toast());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(member("hiker").sports.isEmpty());
        // The server's sport catalogue keeps its ten entries.
        assertEquals(10, server.store.sports.size());
    }

    @Test
    public void locationIsPickedByHand() throws Exception {
        // location is granted: the AMap client runs and gets no fix here, so the fields are filled by hand
        SignUpLocationActivity location = open(SignUpLocationActivity.class, skipTo("hiker", SignUpLocationActivity.class));
        type(location, R.id.city_et, "Old Town");
        click(location, R.id.country_layout);
        ShadowActivity.IntentForResult countries = startedForResult(location);
        // Picking Canada starts a state list from the country screen for its own result.
        Activity country = pick(countries, "Canada");
        ShadowActivity.IntentForResult states = startedForResult(country);
        // The state answer goes to the country screen first, then the country screen's answer goes
        // to the location step.
        answer(country, states, pick(states, "Ontario"));
        answer(location, countries, country);
        assertEquals("Canada", text(location, R.id.country_tv));
        assertEquals("Ontario", text(location, R.id.state_et));
        // Picking a country clears any typed city.
        assertEquals("", text(location, R.id.city_et));
        type(location, R.id.city_et, "Toronto");
        type(location, R.id.zip_code_et, "M5V");

        click(location, R.id.next_btn);
        waitForScreen(SignUpPhotoActivity.class);
        // Each typed or picked field lands under its own key in the member's address.
        JsonObject address = member("hiker").address;
        assertEquals("Canada", address.get("country").getAsString());
        assertEquals("Ontario", address.get("state").getAsString());
        assertEquals("Toronto", address.get("city").getAsString());
        assertEquals("M5V", address.get("postalCode").getAsString());
    }

    @Test
    public void avatarFromTheGalleryIsCroppedUploadedAndServed() throws Exception {
        // A red PNG in a temp file stands as the gallery picture.
        File picture = picture(Color.RED);
        SignUpPhotoActivity photo = photoStep("hiker");
        click(photo, R.id.photo_iv);
        clickInPopup(R.id.album_tv);
        ShadowActivity.IntentForResult gallery = startedForResult(photo);
        // The album choice starts a pick intent for a result.
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        // the device's media store answers the picked item's file path
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        MediaProvider.picture(picture.getAbsolutePath(), 0);
        shadowOf(photo).receiveResult(gallery.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7")));
        cropAndFinish(photo, Color.RED);
    }

    @Test
    public void avatarFromTheCameraIsCroppedUploadedAndServed() throws Exception {
        SignUpPhotoActivity photo = photoStep("hiker");
        click(photo, R.id.photo_iv);
        clickInPopup(R.id.camera_tv);
        ShadowActivity.IntentForResult capture = startedForResult(photo);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // the camera writes its picture where the app asked
        Uri out = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream os = app.getContentResolver().openOutputStream(out)) {
            // A solid blue PNG, written through the content resolver, takes the place of the
            // camera shot.
            bitmap(Color.BLUE).compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        // No result data: the app reads the picture from the output URI it supplied.
        shadowOf(photo).receiveResult(capture.intent, Activity.RESULT_OK, null);
        cropAndFinish(photo, Color.BLUE);
    }

    @Test
    public void withoutThePermissionTheCameraIsNotOpened() throws Exception {
        // The camera permission is denied before the photo step opens.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        SignUpPhotoActivity photo = photoStep("hiker");
        click(photo, R.id.photo_iv);
        clickInPopup(R.id.camera_tv);
        // Choosing the camera closes the popup even without the permission.
        assertFalse(shadowOf(app).getLatestPopupWindow().isShowing());
        // the user denies the request
        ShadowActivity.IntentForResult ask = startedForResult(photo);
        // The permission request is recorded as a started activity whose extra names the requested
        // permissions.
        String[] asked = ask.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        assertEquals(Arrays.asList(Manifest.permission.CAMERA), Arrays.asList(asked));
        // Answering with PERMISSION_DENIED for the same names plays the user's refusal.
        shadowOf(photo).receiveResult(ask.intent, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{PackageManager.PERMISSION_DENIED}));
        shadowOf(Looper.getMainLooper()).idle();
        // After the refusal no fragment is attached and nothing more is started.
        assertTrue(photo.getSupportFragmentManager().getFragments().isEmpty());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void skippingEveryStepEndsOnMainActivity() throws Exception {
        Activity screen = signUp("hiker", "secret1");
        // The four steps after personal are skipped in order; each skip must start the next listed
        // step.
        for (Class<? extends Activity> step : Arrays.asList(SignUpProfileActivity.class, SignUpSubscriptionActivity.class,
                SignUpLocationActivity.class, SignUpPhotoActivity.class)) {
            click(screen, R.id.skip_tv);
            screen = waitForScreen(step);
        }
        Activity photo = screen;
        click(photo, R.id.done_btn);
        waitForScreen(MainActivity.class);
        assertTrue(photo.isFinishing());
        Store.Member m = member("hiker");
        // Nothing was saved by any skipped step: gender, profile, address and avatar are all null.
        assertNull(m.gender);
        assertNull(m.profile);
        assertNull(m.address);
        assertNull(m.avatarId);
    }

    // --- helpers

    private void cropAndFinish(SignUpPhotoActivity photo, int color) throws Exception {
        // Picking or shooting a picture opens the crop screen, whose OK finishes it.
        ClipImageActivity clip = waitForScreen(ClipImageActivity.class);
        click(clip, R.id.ok_tv);
        assertTrue(clip.isFinishing());
        click(photo, R.id.done_btn);
        waitForScreen(MainActivity.class);

        // the member's detail, as the server answered it, names the avatar; the server serves it there
        UserDetail.Avatar avatar = Config.getInstance().userDetail.getAvatar();
        assertEquals(member("hiker").avatarId, avatar.getId());
        Bitmap served;
        try (InputStream in = new URL(avatar.getUrl()).openStream()) {
            served = BitmapFactory.decodeStream(in);
        }
        // The centre pixel falls inside the cropped area of the solid colour.
        int c = served.getPixel(served.getWidth() / 2, served.getHeight() / 2);
        // Red and blue are compared within 8 per channel rather than exactly.
        assertEquals(Color.red(color), Color.red(c), 8);
        assertEquals(Color.blue(color), Color.blue(c), 8);
    }

    private static Bitmap bitmap(int color) {
        // A 200 × 150 ARGB bitmap filled with one colour, so any crop of it keeps that colour.
        Bitmap b = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        return b;
    }

    private File picture(int color) throws Exception {
        File f = File.createTempFile("pick", ".png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            bitmap(color).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    private Store.Member member(String userName) {
        for (Store.Member m : server.store.members.values()) {
            // The argument is the receiver of equals, so a member with no user name is passed
            // over.
            if (userName.equals(m.userName)) {
                return m;
            }
        }
        return null;
    }

    /** Registers and skips the wizard's steps until the given one is started; returns its Intent. */
    private Intent skipTo(String name, Class<? extends Activity> step) throws Exception {
        return skipFrom(signUp(name, "secret1"), R.id.skip_tv, step);
    }

    private Intent skipFrom(Activity screen, int button, Class<? extends Activity> step) throws Exception {
        while (true) {
            // The first click uses the given button; every later screen is left by skip.
            click(screen, button);
            button = R.id.skip_tv;
            // Each click's started Intent is captured, and the screen it names is opened for the
            // next turn.
            Intent next = waitForStart();
            if (next.getComponent().getClassName().equals(step.getName())) {
                // what the skipped steps asked for (the location step's permission request) is left behind
                shadowOf(app).clearNextStartedActivities();
                return next;
            }
            // The class named by the Intent is loaded and opened with that same Intent, so its
            // extras reach it.
            screen = open(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
        }
    }

    private SignUpSubscriptionActivity subscriptionStep(String name) throws Exception {
        SignUpSubscriptionActivity subs = open(SignUpSubscriptionActivity.class, skipTo(name, SignUpSubscriptionActivity.class));
        // Waits for the ten listed sports to load before the test taps.
        waitFor(() -> rows(subs.findViewById(R.id.subs_rv)) == 10);
        return subs;
    }

    /**
     * The photo step, the body step saved as it stands and the rest skipped: the upload's answer is put on the
     * member's detail a step saved (with every step skipped there is none, SignUpPhotoActivity.uploadImg).
     */
    private SignUpPhotoActivity photoStep(String name) throws Exception {
        // Starting with next rather than skip saves the body step, so the upload has a detail to
        // land on.
        return open(SignUpPhotoActivity.class, skipFrom(signUp(name, "secret1"), R.id.next_btn, SignUpPhotoActivity.class));
    }

    /** Turns the wheels of the popup shown last to the given positions (pairs of id, position), then taps OK. */
    private void spin(int... idAndPosition) {
        // The popup shown last holds the wheels; the int pairs are walked two at a time.
        View popup = shadowOf(app).getLatestPopupWindow().getContentView();
        for (int i = 0; i < idAndPosition.length; i += 2) {
            ((WheelPicker) popup.findViewById(idAndPosition[i])).setSelectedItemPosition(idAndPosition[i + 1]);
        }
        popup.findViewById(R.id.ok_tv).performClick();
        // Running the main looper lets OK's handlers update the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the screen started last for a result, taken off the app's list of started screens too. */
    private ShadowActivity.IntentForResult startedForResult(Activity screen) {
        // Also taking it off the app-level list keeps later assertNull checks on started
        // activities from seeing it.
        shadowOf(app).getNextStartedActivity();
        return shadowOf(screen).getNextStartedActivityForResult();
    }

    private void clickInPopup(int id) {
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(id).performClick();
        // Running the main looper lets the click's posted work finish before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int rows(View list) {
        RecyclerView rv = (RecyclerView) list;
        // A list without an adapter counts as zero rows, so waitFor can poll before loading ends.
        return rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
    }

    private static void tap(View list, String label) {
        row(list, label).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The list row whose text starts with the label, scrolled to as the user would. */
    private static View row(View list, String label) {
        RecyclerView rv = (RecyclerView) list;
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            // Scrolling, then measuring and laying out at 720 × 1000, makes the RecyclerView bind
            // the row's holder; without layout none is found.
            rv.scrollToPosition(i);
            rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
            rv.layout(0, 0, 720, 1000);
            RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(i);
            // Rows are matched by their text's start, so labels need not hold the whole text.
            if (h != null && h.itemView instanceof TextView && ((TextView) h.itemView).getText().toString().startsWith(label)) {
                return h.itemView;
            }
        }
        // Fails the test when no row's text starts with the label.
        throw new AssertionError("no row " + label);
    }

    /** Opens the list screen started for a result and taps the row. */
    private Activity pick(ShadowActivity.IntentForResult started, String label) throws Exception {
        Activity list = open(Class.forName(started.intent.getComponent().getClassName()).asSubclass(Activity.class), started.intent);
        // The list screens wrap their RecyclerView in an IndexableLayout with id code_layout.
        RecyclerView rv = ((IndexableLayout) list.findViewById(R.id.code_layout)).getRecyclerView();
        // More than one row means the list has loaded.
        waitFor(() -> rows(rv) > 1);
        tap(rv, label);
        return list;
    }

    /** Hands the finished screen's result back to the screen that started it, under the request code it asked with. */
    private static void answer(Activity caller, ShadowActivity.IntentForResult started, Activity done) {
        assertTrue(done.isFinishing());
        // The caller gets the request code it asked with and the finished screen's result code and
        // Intent.
        shadowOf(caller).callOnActivityResult(started.requestCode, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
    }
}
