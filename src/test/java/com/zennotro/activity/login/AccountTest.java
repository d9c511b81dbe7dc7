/*
 * Drives the account screens end to end under Robolectric against an in-process API server, whose
 * store of members, tokens, refresh tokens, devices and mails the tests read and alter to check
 * each outcome. Each test enters at the splash (WelcomeActivity), at the start screen, or at a
 * screen opened directly. It then types and clicks, and waits for the next screen, a toast or a
 * store change before asserting on stored preferences and store records. Helpers find a member by
 * user name, wipe stored preferences to act as another device, fill the four sign-up fields and
 * read the latest dialog's message. Tests that relaunch the splash set Config.instance to null
 * first, so nothing held there from the earlier sign-in carries over.
 */
package com.zennotro.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.PDFView;
import com.umeng.message.PushAgent;
import com.zennotro.AppTest;
import com.zennotro.R;
import com.zennotro.activity.MainActivity;
import com.zennotro.activity.WelcomeActivity;
import com.zennotro.activity.me.SettingActivity;
import com.zennotro.utils.Config;
import com.zennotro.utils.DeviceTools;
import com.zennotro.utils.PreferenceUtils;

import apiserver.Store;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.TimeZone;

/**
 * Uses the server, app and screen helpers of AppTest throughout.
 */
public class AccountTest extends AppTest {

    /** Launches the app as the launcher does; not signed in, the splash opens the start screen after two seconds. */
    private LoginNotActivity startScreen() throws Exception {
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        // Without advancing the paused main looper's clock, the splash's delayed start never runs
        // and waitForScreen has nothing to find.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        return waitForScreen(LoginNotActivity.class);
    }

    /**
     * Linear scan of every member in the store; the first whose user name equals the argument
     * exactly (case-sensitive) is returned, null when none matches.
     */
    private Store.Member member(String userName) {
        for (Store.Member m : server.store.members.values()) {
            if (m.userName.equals(userName)) {
                return m;
            }
        }
        return null;
    }

    /** The member registered through the app's sign-up; what follows runs on another device, with no session stored. */
    private void registeredElsewhere(String name) throws Exception {
        signUp(name, "secret1");
        // Only local preferences are cleared; the member and its tokens stay in the server's
        // store, so logging in again must go through the server.
        PreferenceManager.getDefaultSharedPreferences(app).edit().clear().commit();
    }

    private String pref(String key) {
        // Tests compare cleared keys against "", so a missing key is expected to read back as an
        // empty string.
        return PreferenceUtils.getString(app, key);
    }

    /**
     * Sets all four fields each call, so the validation test can refill the same screen for every
     * attempt; passing "" leaves a field blank.
     */
    private SignUpActivity fill(SignUpActivity signUp, String name, String email, String pwd, String confirm) {
        type(signUp, R.id.user_et, name);
        type(signUp, R.id.email_et, email);
        type(signUp, R.id.pwd_et, pwd);
        type(signUp, R.id.confirm_et, confirm);
        return signUp;
    }

    /**
     * Reads the message of whichever dialog was shown last, through the framework's standard
     * android.R.id.message view.
     */
    private static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void signUpFromTheStartScreenRegistersTheMemberAndOpensTheFirstOnboardingStep() throws Exception {
        click(startScreen(), R.id.sign_up_btn);
        SignUpActivity signUp = fill(waitForScreen(SignUpActivity.class), "walker", "walker@mail.example", "secret1", "secret1");
        click(signUp, R.id.next_btn);
        waitForScreen(SignUpPersonalActivity.class);

        Store.Member m = member("walker");
        assertEquals("walker@mail.example", m.email);
        assertEquals("secret1", m.password);
        // Registration carries the device's default time zone id and language/country as well as
        // the typed fields.
        assertEquals(TimeZone.getDefault().getID(), m.timeZoneId);
        assertEquals(DeviceTools.getLanguageCountry(app), m.language);
        assertTrue(PreferenceUtils.getBoolean(app, "logined"));
        assertEquals(m.id, pref("userId"));
        // The stored access token must map, in the server's token table, to the new member's id.
        assertEquals(m.id, server.store.tokens.get(pref("accessToken")));
        // The stored password is non-empty and does not contain the typed one in plain text.
        assertTrue(pref("pwd").length() > 0 && !pref("pwd").contains("secret1"));
        assertTrue(signUp.isFinishing());
    }

    @Test
    public void signUpOpensWithNextDisabledUntilEveryFieldIsFilled() throws Exception {
        click(startScreen(), R.id.sign_up_btn);
        SignUpActivity signUp = waitForScreen(SignUpActivity.class);
        // Next starts disabled and stays so while only the confirm field is empty; filling it
        // enables the button.
        assertFalse(signUp.findViewById(R.id.next_btn).isEnabled());
        fill(signUp, "walker", "walker@mail.example", "secret1", "");
        assertFalse(signUp.findViewById(R.id.next_btn).isEnabled());
        type(signUp, R.id.confirm_et, "secret1");
        assertTrue(signUp.findViewById(R.id.next_btn).isEnabled());
    }

    @Test
    public void signUpChecksItsInputBeforeSendingAndMapsATakenNameOrEmail() throws Exception {
        signUp("walker", "secret1");
        int members = server.store.members.size();
        SignUpActivity signUp = open(SignUpActivity.class);

        // A three-letter name keeps Next disabled even with every field filled, so the enabling
        // rule covers name length, not just emptiness.
        fill(signUp, "wal", "wal@mail.example", "secret1", "secret1");
        assertFalse(signUp.findViewById(R.id.next_btn).isEnabled());
        // A name with a space enables Next but is refused on click with a toast, before any
        // request is sent.
        fill(signUp, "wal ker", "wal@mail.example", "secret1", "secret1");
        click(signUp, R.id.next_btn);
        assertEquals(string(R.string.sign_up_user_check), toast());
        // An address without a dot after the @ fails the email check.
        fill(signUp, "runner", "runner@mail", "secret1", "secret1");
        click(signUp, R.id.next_btn);
        assertEquals(string(R.string.sign_up_email_check), toast());
        // Five characters fail the password length check; six ("secret1" has seven) passes.
        fill(signUp, "runner", "runner@mail.example", "12345", "12345");
        click(signUp, R.id.next_btn);
        assertEquals(string(R.string.sign_up_pwd_length_check), toast());
        fill(signUp, "runner", "runner@mail.example", "secret1", "secret2");
        click(signUp, R.id.next_btn);
        assertEquals(string(R.string.sign_up_pwd_twice_check), toast());
        // None of the refused attempts reached the server: the member count is unchanged.
        assertEquals(members, server.store.members.size());

        // "Walker" differs from the taken "walker" only in case, yet the server refuses it and the
        // app maps the error to userNameExist.
        fill(signUp, "Walker", "runner@mail.example", "secret1", "secret1");
        click(signUp, R.id.next_btn);
        // Server answers arrive asynchronously, so the toast is polled for instead of read at
        // once.
        waitFor(() -> string(R.string.userNameExist).equals(toast()));
        // The taken email in other case is refused too, mapped to emailExist.
        fill(signUp, "runner", "WALKER@mail.example", "secret1", "secret1");
        click(signUp, R.id.next_btn);
        waitFor(() -> string(R.string.emailExist).equals(toast()));
        assertEquals(members, server.store.members.size());
        // No screen was started by any refused attempt.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void logInFromTheStartScreenStoresTheSessionAndOpensMain() throws Exception {
        registeredElsewhere("walker");
        click(startScreen(), R.id.login_in_btn);
        LoginActivity login = waitForScreen(LoginActivity.class);
        // Log in starts disabled while both fields are empty.
        assertFalse(login.findViewById(R.id.login_btn).isEnabled());
        type(login, R.id.user_et, "walker");
        type(login, R.id.pwd_et, "secret1");
        // The eye toggle switches the password field to a visible-password input type.
        click(login, R.id.visible_iv);
        TextView pwd = (TextView) login.findViewById(R.id.pwd_et);
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, pwd.getInputType());
        click(login, R.id.login_btn);
        waitForScreen(MainActivity.class);

        String id = member("walker").id;
        assertEquals(id, pref("userId"));
        assertEquals(id, server.store.tokens.get(pref("accessToken")));
        // Log in also stores a refresh token that the server maps to the same member.
        assertEquals(id, server.store.refreshTokens.get(pref("refreshToken")));
        assertTrue(pref("pwd").length() > 0 && !pref("pwd").contains("secret1"));
        assertTrue(PreferenceUtils.getBoolean(app, "logined"));
        assertTrue(login.isFinishing());
    }

    @Test
    public void aWrongPasswordGetsTheMappedToastAndTheLogInScreenStays() throws Exception {
        registeredElsewhere("walker");
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.user_et, "walker");
        type(login, R.id.pwd_et, "secret2");
        click(login, R.id.login_btn);
        waitFor(() -> string(R.string.usernameOrPswd).equals(toast()));
        assertFalse(login.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
        // Nothing was stored on failure: the token reads "" and the logged-in flag stays false.
        assertEquals("", pref("accessToken"));
        assertFalse(PreferenceUtils.getBoolean(app, "logined"));
    }

    @Test
    public void startingTheAppWithAStoredSessionRefreshesItAndMainReportsToTheServer() throws Exception {
        signedIn("walker");
        Store.Member m = member("walker");
        // Stale language and time zone are put on the server record so the test can see Main write
        // the device's values back.
        m.language = "fr_FR";
        m.timeZoneId = "Europe/Paris";
        // Devices are emptied so Main's registration of this device shows up as the only entry.
        server.store.devices.clear();
        Config.instance = null;
        String oldToken = pref("accessToken");

        Robolectric.buildActivity(WelcomeActivity.class).setup();
        // The splash replaces the stored access token through a refresh before its two-second
        // delay passes.
        waitFor(() -> !oldToken.equals(pref("accessToken")));
        assertEquals(m.id, server.store.tokens.get(pref("accessToken")));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        waitForScreen(MainActivity.class);

        // Main loads the member's detail, registers exactly one device and overwrites language and
        // time zone; all four are awaited together.
        waitFor(() -> Config.getInstance().userDetail != null && server.store.devices.size() == 1
                && !"fr_FR".equals(m.language) && !"Europe/Paris".equals(m.timeZoneId));
        assertEquals("walker", Config.getInstance().userDetail.getUserName());
        assertEquals(DeviceTools.getLanguageCountry(app), m.language);
        assertEquals(TimeZone.getDefault().getID(), m.timeZoneId);
        // Devices are keyed by the pseudo-unique id from DeviceTools.
        Store.Device device = server.store.devices.get(DeviceTools.getUniquePsuedoID());
        assertEquals(m.id, device.memberId);
        String pushToken = PushAgent.getInstance(app).getRegistrationId();
        assertFalse(pushToken.isEmpty());
        // The registered device carries the push agent's registration id as pushToken.
        assertEquals(pushToken, device.body.get("pushToken").getAsString());
    }

    @Test
    public void aRefreshTokenTheServerNoLongerKnowsOpensOneStartScreenFromTheSplash() throws Exception {
        signedIn("walker");
        // With every refresh token gone, the splash's refresh fails.
        server.store.refreshTokens.clear();
        Config.instance = null;
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // The start screen opens on the refresh failure, without advancing the clock.
        waitForScreen(LoginNotActivity.class);
        assertTrue(welcome.isFinishing());
        // Once the splash delay has passed, no second screen has been started by the delayed path.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void startedOfflineMainFetchesTheMemberOnceTheNetworkIsBack() throws Exception {
        signedIn("walker");
        settle();
        Config.instance = null;
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        // The connected network info is kept so it can be restored later.
        NetworkInfo online = cm.getActiveNetworkInfo();
        // A null active network makes the device read as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        MainActivity main = waitForScreen(MainActivity.class);
        click(main, R.id.main_me_rb);
        // Offline, Main's "me" tab shows an empty name because no member detail was fetched.
        assertEquals("", text(main, R.id.name_tv));

        shadowOf(cm).setActiveNetworkInfo(online);
        // Broadcasting the connectivity change prompts the app to fetch the member now that the
        // network is back.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> "walker".equals(text(main, R.id.name_tv)));
    }

    @Test
    public void forgotPasswordSendsTheMailAndAnUnknownEmailGetsTheMappedError() throws Exception {
        signUp("walker", "secret1");
        click(open(LoginActivity.class), R.id.forgot_tv);
        ForgotActivity forgot = waitForScreen(ForgotActivity.class);
        type(forgot, R.id.forgot_et, "nobody@mail.example");
        click(forgot, R.id.right_tv);
        waitFor(() -> string(R.string.emailNotExist).equals(toast()));
        // An unknown address sends no mail.
        assertTrue(server.store.mails.isEmpty());

        type(forgot, R.id.forgot_et, "walker@mail.example");
        click(forgot, R.id.right_tv);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals(string(R.string.forgot_email_done), dialogMessage());
        assertEquals("walker@mail.example", server.store.mails.get(0));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Running the main looper lets the positive button's handler finish the screen.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(forgot.isFinishing());
    }

    @Test
    public void logOutFromSettingsUnregistersTheDeviceAndClearsTheSession() throws Exception {
        MainActivity main = signedIn("walker");
        String udId = DeviceTools.getUniquePsuedoID(), token = pref("accessToken");
        // The device must be registered before logging out, or its removal would prove nothing.
        waitFor(() -> server.store.devices.containsKey(udId));
        click(main, R.id.main_me_rb);
        click(main, R.id.settings_layout);
        SettingActivity setting = waitForScreen(SettingActivity.class);
        click(setting, R.id.logout_tv);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(string(R.string.logout_warn), dialogMessage());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForScreen(LoginNotActivity.class);

        // Logging out removes the device, revokes the access token, and empties the logged-in
        // flag, both tokens and the stored password.
        assertFalse(server.store.devices.containsKey(udId));
        assertNull(server.store.tokens.get(token));
        assertFalse(PreferenceUtils.getBoolean(app, "logined"));
        assertEquals("", pref("accessToken"));
        assertEquals("", pref("refreshToken"));
        assertEquals("", pref("pwd"));
        assertTrue(setting.isFinishing());
        // Both settings and Main finish, leaving only the start screen.
        assertTrue(main.isFinishing());
    }

    @Test
    public void aTokenTheServerNoLongerKnowsGetsTheMappedToastAndTheStartScreen() throws Exception {
        signUp("walker", "secret1");
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.user_et, "walker");
        type(login, R.id.pwd_et, "secret1");
        click(login, R.id.login_btn);
        // The intent to Main is captured without opening it, so tokens can be revoked before
        // Main's first request.
        Intent toMain = waitForStart();
        server.store.revokeTokens(member("walker").id);

        // Main's first call with the revoked token comes back unauthorized.
        MainActivity main = open(MainActivity.class, toMain);
        waitForScreen(LoginNotActivity.class);
        settle();
        // Exactly one start screen was opened; nothing else follows.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(string(R.string.unauthorized), toast());
        assertFalse(PreferenceUtils.getBoolean(app, "logined"));
        assertEquals("", pref("accessToken"));
        assertTrue(main.isFinishing());
    }

    @Test
    public void theTermsLinkShowsTheTermsDocumentWithItsPageCount() throws Exception {
        click(startScreen(), R.id.tips_tv);
        SignUpTermsActivity terms = waitForScreen(SignUpTermsActivity.class);
        assertEquals(string(R.string.sign_up_terms_title), ((TextView) terms.findViewById(R.id.title_tv)).getText().toString());
        PDFView pdf = (PDFView) terms.findViewById(R.id.terms_view);
        // The bundled terms document has two pages, and the indicator starts at page one.
        assertEquals(2, pdf.getPageCount());
        assertEquals("1 of 2", ((TextView) terms.findViewById(R.id.page_tv)).getText().toString());
    }
}
