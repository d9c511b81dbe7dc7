/*
 * Robolectric tests that drive the Me tab and the screens it opens against the in-process test
 * server from AppTest, checking both the views and the server's Store records. Each test signs a
 * member in through AppTest's helpers, taps through screens, and waits for asynchronous server
 * calls with waitFor. call and token act as a second client over HTTP, while member reads the
 * server's stored record directly. When a screen is opened with open(cls, started), its result
 * must be handed back to the caller with back, since the caller only sees it through the shadow's
 * receiveResult.
 */
package com.zennotro.fragment.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zennotro.AppTest;
import com.zennotro.R;
import com.zennotro.activity.MainActivity;
import com.zennotro.activity.login.SignUpTermsActivity;
import com.zennotro.activity.me.AboutActivity;
import com.zennotro.activity.me.AccountTypeActivity;
import com.zennotro.utils.Config;
import com.zennotro.utils.PreferenceUtils;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.aigestudio.wheelpicker.WheelPicker;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.zennotro.activity.WelcomeActivity;
import com.zennotro.activity.login.ForgotActivity;
import com.zennotro.activity.login.LoginActivity;
import com.zennotro.activity.login.LoginNotActivity;
import com.zennotro.activity.me.ChangePwdActivity;
import com.zennotro.activity.me.SettingActivity;
import com.zennotro.activity.me.SettingGoalActivity;
import com.zennotro.activity.plan.PlanRepeatWeekActivity;

import java.util.Calendar;

import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.aigestudio.wheelpicker.widgets.WheelDatePicker;
import com.zennotro.activity.login.ClipImageActivity;
import com.zennotro.activity.login.SignUpLocationActivity;
import com.zennotro.activity.login.SignUpPersonalActivity;
import com.zennotro.activity.login.SignUpProfileActivity;
import com.zennotro.activity.login.SignUpSubscriptionActivity;
import com.zennotro.activity.me.MyProfileActivity;
import com.zennotro.utils.StrUtil;

import java.io.OutputStream;
import java.util.function.Consumer;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import apiserver.Store;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class MeTest extends AppTest {

    /**
     * One client shared by call and by the avatar download check in the last test.
     */
    private final OkHttpClient http = new OkHttpClient();

    /** A request as another device of a member makes it; returns the JSON answer. */
    private JsonObject call(String method, String path, String token, String json) throws Exception {
        // server comes from AppTest; path is appended to its base URL as given.
        Request.Builder rb = new Request.Builder().url(server.url() + path);
        if (token != null) rb.header("Authorization", token);
        // GET calls pass null json, so no body is sent; every other call here sends its JSON as
        // application/json.
        rb.method(method, json == null ? null : RequestBody.create(MediaType.parse("application/json"), json));
        // execute blocks until the server answers, and the body is read once as a string.
        String body = http.newCall(rb.build()).execute().body().string();
        // Any answer that is not a JSON object, such as an empty body, becomes an empty JsonObject
        // rather than a parse error.
        return body.startsWith("{") ? new JsonParser().parse(body).getAsJsonObject() : new JsonObject();
    }

    /**
     * Every test member shares the password secret1; the returned accessToken is what call sends
     * unchanged as the Authorization header. The name is put into the JSON without escaping.
     */
    private String token(String name) throws Exception {
        return call("POST", "/v2/members/login", null, "{\"userName\":\"" + name + "\",\"password\":\"secret1\"}")
                .get("accessToken").getAsString();
    }

    private Store.Member member(String name) {
        // Linear scan of the stored members that returns the first userName match, or null, so
        // member(unknown).field throws.
        for (Store.Member m : server.store.members.values()) if (m.userName.equals(name)) return m;
        return null;
    }

    /** Taps the Me tab once Main has the member's details. */
    private void meTab(MainActivity main) throws Exception {
        // Config.userDetail is filled once Main has loaded the member, and the Me tab shows it, so
        // tapping earlier would check an empty tab.
        waitFor(() -> Config.getInstance().userDetail != null);
        click(main, R.id.main_me_rb);
    }

    /** The started screen closes and its caller gets its result, as the system delivers it. */
    private static void back(Activity caller, Intent started, Activity child) {
        // The child's result code and intent, recorded by its shadow after finish, go to the
        // caller's onActivityResult; the looper is then idled so work the caller posts has run
        // before the next assert.
        child.finish();
        ShadowActivity s = shadowOf(child);
        shadowOf(caller).receiveResult(started, s.getResultCode(), s.getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void meShowsTheSummaryTheServerHolds() throws Exception {
        // Both members are registered, then each follows the other and each request is accepted,
        // so both counts end at one.
        signUp("walker", "secret1");
        String walker = token("walker");
        call("POST", "/v2/members/register", null, "{\"userName\":\"runner\",\"email\":\"runner@mail.example\",\"password\":\"secret1\"}");
        String runner = token("runner");
        // runner follows walker and walker accepts; walker follows runner and runner accepts
        call("POST", "/v2/followers", runner, "{\"memberId\":\"" + member("walker").id + "\"}");
        call("POST", "/v2/followers", walker, "{\"memberId\":\"" + member("runner").id + "\"}");
        // The notices are copied to an array first because the accept calls make the server change
        // the live collection; each notice is answered with its receiver's token.
        for (Store.Notice n : server.store.notices.values().toArray(new Store.Notice[0]))
            call("POST", "/v2/notificationMessages/" + n.id, n.receiverId.equals(member("walker").id) ? walker : runner,
                    "{\"confirmationType\":\"Accepted\"}");
        // two activities today, one of them done
        String done = call("POST", "/v2/exercises", walker, "{\"name\":\"Run\"}").get("id").getAsString();
        // Two exercises for today; the PUT below marks only the first one done.
        call("POST", "/v2/exercises", walker, "{\"name\":\"Swim\"}");
        call("PUT", "/v2/exercises/" + done, walker, "{}");

        MainActivity main = logIn("walker", "secret1");
        meTab(main);

        assertEquals("walker", text(main, R.id.name_tv));
        // One done out of two gives 0.5, which the progress bar shows as 50 (0.5 × 100).
        assertEquals("0.5", text(main, R.id.scale_tv));
        assertEquals(50, ((ProgressBar) main.findViewById(R.id.progress_bar)).getProgress());
        assertEquals("Coverage\n14.0%", text(main, R.id.coverage_tv));
        assertEquals("Followers\n1", text(main, R.id.followers_tv));
        assertEquals("Following\n1", text(main, R.id.following_tv));
        assertEquals(string(R.string.group_permission_public), text(main, R.id.account_tv));
    }

    @Test
    public void accountTypeBecomesPrivate() throws Exception {
        MainActivity main = signedIn("walker");
        meTab(main);
        click(main, R.id.account_layout);
        // waitForStart returns the intent Main fired; building the screen from that intent lets
        // back route its result to Main.
        Intent started = waitForStart();
        AccountTypeActivity type = open(AccountTypeActivity.class, started);
        click(type, R.id.private_rb);
        back(main, started, type);

        // The permission is saved through the server asynchronously, so the label is polled rather
        // than read at once.
        waitFor(() -> "Private".equals(text(main, R.id.account_tv)));
        assertEquals("Private", member("walker").memberPermission);
    }

    @Test
    public void accountTypeSwitchedAndSwitchedBackStaysPublic() throws Exception {
        MainActivity main = signedIn("walker");
        meTab(main);
        click(main, R.id.account_layout);
        Intent started = waitForStart();
        AccountTypeActivity type = open(AccountTypeActivity.class, started);
        click(type, R.id.private_rb);
        click(type, R.id.public_rb);
        back(main, started, type);
        // settle lets any pending saves finish before the stored permission is checked.
        settle();

        assertEquals("Public", member("walker").memberPermission);
        assertEquals(string(R.string.group_permission_public), text(main, R.id.account_tv));
    }

    @Test
    public void openingAccountTypeWithoutAChoiceChangesNothing() throws Exception {
        signUp("walker", "secret1");
        // A null permission must still show the public label and must not be overwritten just by
        // opening and closing the screen.
        member("walker").memberPermission = null; // an account from before the setting existed
        MainActivity main = logIn("walker", "secret1");
        meTab(main);
        click(main, R.id.account_layout);
        Intent started = waitForStart();
        back(main, started, open(AccountTypeActivity.class, started));

        assertNull(member("walker").memberPermission);
        assertEquals(string(R.string.group_permission_public), text(main, R.id.account_tv));
    }

    @Test
    public void aboutShowsTheVersionAndOpensEachDocument() throws Exception {
        MainActivity main = signedIn("walker");
        meTab(main);
        click(main, R.id.about_layout);
        AboutActivity about = waitForScreen(AboutActivity.class);
        // The About screen shows the same version as the Me tab's about_tv, prefixed with V.
        assertEquals("V" + text(main, R.id.about_tv), text(about, R.id.version_tv));

        // Pairs of row id and expected title; each document opens in the same terms screen, and
        // the terms row uses the sign-up terms title.
        int[][] docs = {{R.id.help_tv, R.string.me_about_help}, {R.id.introduction_tv, R.string.me_about_introduction},
                {R.id.privacy_tv, R.string.me_about_privacy}, {R.id.terms_service_tv, R.string.sign_up_terms_title}};
        for (int[] doc : docs) {
            click(about, doc[0]);
            // waitForScreen returns the screen that the latest click started, so each pass checks
            // a new instance.
            SignUpTermsActivity terms = waitForScreen(SignUpTermsActivity.class);
            assertEquals(string(doc[1]), text(terms, R.id.title_tv));
        }
    }

    /**
     * Presses OK on the newest dialog; typed goes into its password field when the dialog asks for
     * one, and null leaves the field untouched for plain confirmations.
     */
    private static void dialogOk(String typed) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        if (typed != null) ((TextView) dialog.findViewById(R.id.pwd_et)).setText(typed);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View popup() {
        // The content of the newest popup window the app has shown; the wheel and date pickers
        // below live in such popups.
        return shadowOf(app).getLatestPopupWindow().getContentView();
    }

    private SettingActivity settings(MainActivity main) throws Exception {
        meTab(main);
        click(main, R.id.settings_layout);
        return waitForScreen(SettingActivity.class);
    }

    @Test
    public void enterpriseLinkIsPendingUntilApprovedAndCanBeRemoved() throws Exception {
        // Registers an organization in the store so that an address on its domain can be linked.
        server.store.addOrganization("Acme", "admin@acme.example", "Three days a week");
        MainActivity main = signedIn("walker");
        meTab(main);
        click(main, R.id.enterprise_layout);
        Intent started = waitForStart();
        ForgotActivity link = open(ForgotActivity.class, started);
        type(link, R.id.forgot_et, "walker@acme.example");
        click(link, R.id.right_tv);
        // Until approval the link screen shows the pending text and the stored bindStatus is
        // Pending.
        waitFor(() -> string(R.string.me_enterprise_account_pending).equals(text(link, R.id.status_tv)));
        assertEquals("Pending", member("walker").bindStatus);
        // Closes the dialog shown after the request is sent.
        dialogOk(null);

        // Approval happens on the server side only; onRefresh makes the screen reload, and its
        // status text empties once the link is approved.
        server.store.approveOrgLink(member("walker").id);
        link.onRefresh();
        waitFor(() -> text(link, R.id.status_tv).isEmpty());
        back(main, started, link);
        assertEquals("walker@acme.example", text(main, R.id.enterprise_tv));
        click(main, R.id.main_res_rb);
        // The resource tab's sub-options appear only while the member is linked to an
        // organization.
        assertEquals(View.VISIBLE, main.findViewById(R.id.res_rg).getVisibility());

        click(main, R.id.main_me_rb);
        click(main, R.id.enterprise_layout);
        started = waitForStart();
        ForgotActivity unlink = open(ForgotActivity.class, started);
        // While linked, the address field is locked and right_tv unlinks after a confirmation.
        assertFalse(unlink.findViewById(R.id.forgot_et).isEnabled());
        click(unlink, R.id.right_tv);
        dialogOk(null);
        // The field is re-enabled only once the server has removed the link, so this wait also
        // waits for orgId to clear.
        waitFor(() -> unlink.findViewById(R.id.forgot_et).isEnabled());
        assertNull(member("walker").orgId);
        back(main, started, unlink);
        assertEquals("", text(main, R.id.enterprise_tv));
    }

    @Test
    public void enterpriseLinkErrorsGetTheirToasts() throws Exception {
        server.store.addOrganization("Acme", "admin@acme.example", null);
        MainActivity main = signedIn("walker");
        meTab(main);
        click(main, R.id.enterprise_layout);
        ForgotActivity link = waitForScreen(ForgotActivity.class);
        type(link, R.id.forgot_et, "walker@acme");
        // An address without a full domain keeps the submit button disabled.
        assertFalse(link.findViewById(R.id.right_tv).isEnabled());

        type(link, R.id.forgot_et, "walker@nowhere.example");
        click(link, R.id.right_tv);
        waitFor(() -> string(R.string.orgNotExists).equals(toast()));

        // Giving the support member this approved address makes it already taken for anyone else.
        member("support").orgEmail = "taken@acme.example";
        member("support").bindStatus = "Approved";
        type(link, R.id.forgot_et, "taken@acme.example");
        click(link, R.id.right_tv);
        waitFor(() -> string(R.string.emailAlrealyBindMember).equals(toast()));
        // Neither failure left a pending link on the member.
        assertNull(member("walker").bindStatus);
    }

    @Test
    public void weeklyGoalIsSaved() throws Exception {
        SettingActivity settings = settings(signedIn("walker"));
        click(settings, R.id.goal_tv);
        SettingGoalActivity goal = waitForScreen(SettingGoalActivity.class);
        click(goal, R.id.day_week_layout);
        ((WheelPicker) popup().findViewById(R.id.goal_wv)).setSelectedItemPosition(2);
        popup().findViewById(R.id.ok_tv).performClick();
        assertEquals("3", text(goal, R.id.goal_tv));
        click(goal, R.id.min_week_layout);
        ((WheelPicker) popup().findViewById(R.id.hour_picker)).setSelectedItemPosition(2);
        ((WheelPicker) popup().findViewById(R.id.min_picker)).setSelectedItemPosition(30);
        popup().findViewById(R.id.ok_tv).performClick();
        click(goal, R.id.right_tv);

        // The screen finishes only after the server has taken the goal, so the stored values are
        // read after that.
        waitFor(goal::isFinishing);
        assertEquals(3, member("walker").goal.get("activityDayPerWeek").getAsInt());
        assertEquals(150, member("walker").goal.get("workoutMinPerWeek").getAsInt());
    }

    @Test
    public void weekStartAndUnitAreKeptAndTheHomeCalendarFollows() throws Exception {
        MainActivity main = signedIn("walker");
        SettingActivity settings = settings(main);
        click(settings, R.id.week_start_layout);
        Intent started = waitForStart();
        PlanRepeatWeekActivity week = open(PlanRepeatWeekActivity.class, started);
        ((RecyclerView) week.findViewById(R.id.week_rv)).getChildAt(1).performClick();
        back(settings, started, week);
        assertEquals("Monday", text(settings, R.id.week_start_tv));

        click(settings, R.id.tracker_unit_layout);
        started = waitForStart();
        PlanRepeatWeekActivity unit = open(PlanRepeatWeekActivity.class, started);
        ((RecyclerView) unit.findViewById(R.id.week_rv)).getChildAt(1).performClick();
        back(settings, started, unit);
        assertEquals("Mi", text(settings, R.id.tracker_unit_tv));
        // The unit is also kept locally under the preference key unit.
        assertEquals("Mi", PreferenceUtils.getString(app, "unit"));

        settings.finish();
        click(main, R.id.main_home_rb);
        click(main, R.id.date_tv);
        MaterialCalendarView calendar = (MaterialCalendarView) popup().findViewById(R.id.calendar_view);
        // The home screen's calendar popup takes the chosen week start.
        assertEquals(Calendar.MONDAY, calendar.getFirstDayOfWeek());
    }

    @Test
    public void changedPasswordLogsOutAndOnlyTheNewOneLogsIn() throws Exception {
        SettingActivity settings = settings(signedIn("walker"));
        click(settings, R.id.change_pwd_tv);
        ChangePwdActivity change = waitForScreen(ChangePwdActivity.class);
        type(change, R.id.pwd_et, "secret2");
        click(change, R.id.right_tv);
        // The dialog asks for the current password before the change is sent.
        dialogOk("secret1");

        // A changed password signs the member out to the not-logged-in screen.
        assertEquals(LoginNotActivity.class.getName(), waitForStart().getComponent().getClassName());
        assertEquals("secret2", member("walker").password);
        LoginActivity old = open(LoginActivity.class);
        type(old, R.id.user_et, "walker");
        type(old, R.id.pwd_et, "secret1");
        click(old, R.id.login_btn);
        // The old password is now refused with the wrong-credentials toast, while logIn with the
        // new one must succeed.
        waitFor(() -> string(R.string.usernameOrPswd).equals(toast()));
        logIn("walker", "secret2");
    }

    @Test
    public void changePasswordChecksTheNewAndTheOldPassword() throws Exception {
        SettingActivity settings = settings(signedIn("walker"));
        click(settings, R.id.change_pwd_tv);
        ChangePwdActivity change = waitForScreen(ChangePwdActivity.class);
        type(change, R.id.pwd_et, "short");
        // A five-character password keeps the save button disabled; the seven-character one
        // enables it.
        assertFalse(change.findViewById(R.id.right_tv).isEnabled());

        type(change, R.id.pwd_et, "secret2");
        click(change, R.id.right_tv);
        // A wrong current password shows the invalid-password toast, leaves the stored password as
        // it was and keeps the screen open.
        dialogOk("wrong12");
        assertEquals(string(R.string.invalid_pwd_toast), toast());
        assertEquals("secret1", member("walker").password);
        assertFalse(change.isFinishing());
    }

    @Test
    public void aPasswordAnEarlierBuildKeptPlainIsHashedAtTheStartAndStillChecks() throws Exception {
        MainActivity main = signedIn("walker");
        // A plain password saved under the preference key pwd, as an earlier build kept it.
        PreferenceUtils.setString(app, "pwd", "secret1");
        open(WelcomeActivity.class);
        // Opening the start screen rewrites the saved value so the plain text no longer appears in
        // it.
        assertFalse(PreferenceUtils.getString(app, "pwd").contains("secret1"));
        click(settings(main), R.id.change_pwd_tv);
        ChangePwdActivity change = waitForScreen(ChangePwdActivity.class);
        type(change, R.id.pwd_et, "secret2");
        click(change, R.id.right_tv);
        // The old password typed in plain text must still match the rewritten value for the change
        // to go through.
        dialogOk("secret1");
        waitFor(() -> "secret2".equals(member("walker").password));
    }

    private MyProfileActivity profile(MainActivity main) throws Exception {
        meTab(main);
        // Tapping the name on the Me tab opens the profile.
        click(main, R.id.name_tv);
        return waitForScreen(MyProfileActivity.class);
    }

    /** Opens the editor the profile starts, lets the step fill it in and save it, and returns to the profile. */
    private <T extends Activity> void edit(MyProfileActivity profile, int row, Class<T> cls, Consumer<T> fill) throws Exception {
        // Saving finishes the editor, and the result is delivered only after that, so the profile
        // reloads what was saved.
        click(profile, row);
        Intent started = waitForStart();
        T editor = open(cls, started);
        fill.accept(editor);
        click(editor, R.id.right_tv);
        waitFor(editor::isFinishing);
        back(profile, started, editor);
    }

    @Test
    public void profileEditsThroughTheSignUpScreensAreSaved() throws Exception {
        MyProfileActivity profile = profile(signedIn("walker"));
        // Each profile row reuses a sign-up screen as its editor.
        edit(profile, R.id.first_layout, SignUpProfileActivity.class, names -> {
            type(names, R.id.first_et, "Wanda");
            type(names, R.id.last_et, "Walker");
            type(names, R.id.mobile_et, "5550100");
        });
        assertEquals("Wanda Walker", text(profile, R.id.name_tv));
        assertEquals("5550100", text(profile, R.id.mobile_tv));
        edit(profile, R.id.location_layout, SignUpLocationActivity.class, place -> {
            type(place, R.id.city_et, "Oslo");
            type(place, R.id.state_et, "Viken");
        });
        assertEquals("Oslo, Viken", text(profile, R.id.location_tv));
        edit(profile, R.id.health_layout, SignUpPersonalActivity.class, body -> {
            click(body, R.id.female_rb);
            click(body, R.id.weight_layout);
            // The four wheels are set to these positions, which the asserts below expect to give
            // 72 in KG.
            int[] wheels = {R.id.weight_one_wv, R.id.weight_two_wv, R.id.weight_three_wv, R.id.weight_unit_wv};
            int[] picks = {0, 7, 2, 1};
            for (int i = 0; i < wheels.length; i++) ((WheelPicker) popup().findViewById(wheels[i])).setSelectedItemPosition(picks[i]);
            popup().findViewById(R.id.ok_tv).performClick();
        });
        edit(profile, R.id.subscription_layout, SignUpSubscriptionActivity.class, sports -> {
            RecyclerView list = (RecyclerView) sports.findViewById(R.id.subs_rv);
            // waitFor throws a checked Exception that a Consumer cannot throw, so a failure is
            // rethrown as an AssertionError.
            try {
                waitFor(() -> list.getChildCount() > 0);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            // The first sport in the list is Running, as the stored sports assert.
            list.getChildAt(0).performClick();
        });

        // Reads the member back through the API as another client, so the checks cover what the
        // server stored.
        JsonObject got = call("GET", "/v2/members/" + member("walker").id, token("walker"), null);
        assertEquals("Wanda Walker", got.get("name").getAsString());
        assertEquals("5550100", got.getAsJsonObject("profile").get("phoneNo").getAsString());
        assertEquals("Oslo", got.getAsJsonObject("address").get("city").getAsString());
        assertEquals("F", got.get("gender").getAsString());
        assertEquals(72, got.get("weight").getAsInt());
        assertEquals("KG", got.get("weightUnit").getAsString());
        assertEquals("[\"Running\"]", got.get("sports").toString());
    }

    @Test
    public void birthdayAndEmailAreSaved() throws Exception {
        MyProfileActivity profile = profile(signedIn("walker"));
        click(profile, R.id.birth_layout);
        WheelDatePicker date = (WheelDatePicker) popup().findViewById(R.id.date_picker);
        date.setSelectedYear(1990);
        // The month wheel takes 5 for the fifth month, shown as 05.
        date.setSelectedMonth(5);
        date.setSelectedDay(17);
        popup().findViewById(R.id.ok_tv).performClick();
        assertEquals("05-17-1990", text(profile, R.id.birth_tv));
        waitFor(() -> member("walker").birthday > 0);
        // The birthday is stored in seconds; multiplying by 1000L turns it into long milliseconds
        // for formatting.
        assertEquals("1990-05-17", StrUtil.formatLongToDate("yyyy-MM-dd", member("walker").birthday * 1000L));

        click(profile, R.id.email_layout);
        Intent started = waitForStart();
        ForgotActivity email = open(ForgotActivity.class, started);
        // The email editor opens with the current address filled in, and saving asks for the
        // password.
        assertEquals("walker@mail.example", text(email, R.id.forgot_et));
        type(email, R.id.forgot_et, "wanda@mail.example");
        click(email, R.id.right_tv);
        dialogOk("secret1");
        waitFor(email::isFinishing);
        back(profile, started, email);
        assertEquals("wanda@mail.example", text(profile, R.id.email_tv));
        assertEquals("wanda@mail.example", member("walker").email);
    }

    @Test
    public void emailChangeNeedsAValidFreeAddressAndThePassword() throws Exception {
        MyProfileActivity profile = profile(signedIn("walker"));
        click(profile, R.id.email_layout);
        ForgotActivity email = waitForScreen(ForgotActivity.class);
        type(email, R.id.forgot_et, "wanda@mail");
        // An address without a dot in its domain keeps the submit button disabled.
        assertFalse(email.findViewById(R.id.right_tv).isEnabled());

        type(email, R.id.forgot_et, "wanda@mail.example");
        click(email, R.id.right_tv);
        dialogOk("wrong12");
        assertEquals(string(R.string.invalid_pwd_toast), toast());

        type(email, R.id.forgot_et, "support@example.com");
        click(email, R.id.right_tv);
        dialogOk("secret1");
        // The support member's address is already used, so the change is refused even with the
        // right password.
        waitFor(() -> string(R.string.emailAlrealyUsed).equals(toast()));
        assertEquals("walker@mail.example", member("walker").email);
    }

    @Test
    public void aNewAvatarFromTheCameraIsUploadedAndSet() throws Exception {
        MainActivity main = signedIn("walker");
        meTab(main);
        click(main, R.id.head_iv);
        Intent started = waitForStart();
        MyProfileActivity profile = open(MyProfileActivity.class, started);
        click(profile, R.id.head_iv);
        // The profile's avatar popup offers the camera, which the app starts as an image-capture
        // intent.
        popup().findViewById(R.id.camera_tv).performClick();
        Intent camera = waitForStart();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // the camera app writes its picture where it was asked to
        Uri shot = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Writes a 200 × 200 JPEG where EXTRA_OUTPUT points, standing in for the camera app.
        try (OutputStream out = app.getContentResolver().openOutputStream(shot)) {
            Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // RESULT_OK with no data, since the picture is in the file rather than in the intent.
        shadowOf(profile).receiveResult(camera, Activity.RESULT_OK, null);

        ClipImageActivity clip = waitForScreen(ClipImageActivity.class);
        // Confirming the crop uploads the image and sets it as the member's avatar.
        click(clip, R.id.ok_tv);
        waitFor(() -> member("walker").avatarId != null);
        // The profile must have set RESULT_OK before back hands its result to Main, which then
        // holds the new avatar in userDetail.
        waitFor(() -> shadowOf(profile).getResultCode() == Activity.RESULT_OK);
        back(main, started, profile);
        String url = Config.getInstance().userDetail.getAvatar().getThumbnailUrl();
        assertEquals(server.url() + "/v2/images/" + member("walker").avatarId, url);
        // The thumbnail URL is served by the test server.
        assertEquals(200, http.newCall(new Request.Builder().url(url).build()).execute().code());
    }
}
