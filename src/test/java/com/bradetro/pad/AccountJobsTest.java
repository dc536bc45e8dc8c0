/*
 * Tablet Robolectric tests of the account screens, run with a paused main looper, so work the app
 * posts runs only when AppDriver.settle or await drives it; that is why every click is followed by
 * one of them before anything is checked. Each test launches the app through its own driver, types
 * into fields, taps, and then checks three things: the activity the app asks to start, the
 * SharedPreferences it writes, and the account state the web side holds. The private helpers
 * chain: openSignUp reaches SignUpActivity from the login screen, signUp fills it in and taps, and
 * awaitStarted waits for the intent that follows.
 */
package com.bradetro.pad;

import static com.bradetro.AccountJobsSupport.EMAIL;
import static com.bradetro.AccountJobsSupport.PASSWORD;
import static com.bradetro.AccountJobsSupport.UID;
import static com.bradetro.AccountJobsSupport.await;
import static com.bradetro.AccountJobsSupport.context;
import static com.bradetro.AccountJobsSupport.launch;
import static com.bradetro.AccountJobsSupport.launchLoggedIn;
import static com.bradetro.AccountJobsSupport.loadedUrl;
import static com.bradetro.AccountJobsSupport.newEmail;
import static com.bradetro.AccountJobsSupport.saved;
import static com.bradetro.AccountJobsSupport.shownDialog;
import static com.bradetro.AccountJobsSupport.tapAndFollow;
import static com.bradetro.AccountJobsSupport.text;
import static com.bradetro.AccountJobsSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import com.bradetro.R;
import com.bradetro.shared.web.TestAPI;
import com.bradetro.stubs.AppDriver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

/**
 * The tablet's account jobs: log in, sign up, first login and guide, log out. (The tablet login screen
 * has no forgot password.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw600dp-w1280dp-h800dp-land")
@LooperMode(LooperMode.Mode.PAUSED)
public class AccountJobsTest {
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        // setUp runs before every test, so each test gets its own driver rather than one left over
        // from an earlier test.
        app = new AppDriver(null);
    }

    /** The typed account logs in (first login: the intro pages); the next start uses the saved login. */
    @Test
    public void logIn_andTheNextStartLogsInWithTheSavedLogin() throws Exception {
        Activity login = launch(app);
        assertTrue(login instanceof LoginActivity);
        type(login, R.id.usrNameTextField, EMAIL);
        type(login, R.id.passwordTextField, PASSWORD);
        // tapAndFollow taps and then starts the activity the tap asked for; this account's login
        // leads to the intro pages, not to the main screen.
        assertTrue(tapAndFollow(app, login, R.id.layout_login) instanceof FirstLoginActivity);
        assertEquals(EMAIL, saved("account"));
        assertEquals(UID, saved("uid"));

        // A second launch on the same driver reads the saved login and skips the login screen.
        assertTrue(launch(app) instanceof MainFragmentActivity);
    }

    /** A wrong password shows the wrong e-mail or password message and logs nothing in. */
    @Test
    public void wrongPassword_showsTheWrongPasswordMessage() throws Exception {
        Activity login = launch(app);
        type(login, R.id.usrNameTextField, EMAIL);
        type(login, R.id.passwordTextField, "Wrong-1234");
        // The tap is made with performClick rather than tapAndFollow because no activity is
        // expected to start; await then polls until the error dialog appears.
        login.findViewById(R.id.layout_login).performClick();
        await(() -> shownDialog() != null);

        assertEquals(login.getString(R.string.AlertMsg_Wrong_Email_Password), text(shownDialog(), R.id.text_info_1));
        assertNull(app.nextStarted());
        // The failed attempt is still counted once in LoginCount.
        assertEquals(1, context().getSharedPreferences("LoginCount", Context.MODE_PRIVATE).getInt("count", 0));
        assertEquals("", saved("account"));
    }

    /** With no network: the tap gives the log-in label back instead of spinning on. */
    @Test
    public void logInWithNoNetwork_showsTheLogInLabelAgain() throws Exception {
        Activity login = launch(app);
        type(login, R.id.usrNameTextField, EMAIL);
        type(login, R.id.passwordTextField, PASSWORD);
        // Taking away the active network must come after typing and before the tap, so that only
        // the tap's connectivity check sees no network.
        org.robolectric.Shadows.shadowOf((android.net.ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        login.findViewById(R.id.layout_login).performClick();
        AppDriver.settle();

        // The label being visible again shows the login button has left its waiting state.
        assertEquals(View.VISIBLE, login.findViewById(R.id.text_login).getVisibility());
        assertNull(app.nextStarted());
    }

    /** The terms open in the web page; the new account is created and the login screen says so. */
    @Test
    public void signUp_createsTheAccountAndReturnsToLogin() throws Exception {
        Activity signUp = openSignUp();
        signUp.findViewById(R.id.serviceInfoTextView).performClick();
        Activity terms = app.start(app.nextStarted());
        assertTrue(terms instanceof WebViewActivity);
        // The terms page is the server address from host_server_ip followed by the English terms
        // path.
        assertEquals(terms.getString(R.string.host_server_ip) + "/en/welcome/terms/", loadedUrl(terms, R.id.webView1));

        String email = newEmail("tablet");
        Intent back = signUp(signUp, email, "New-Pass1");
        assertEquals(LoginActivity.class.getName(), back.getComponent().getClassName());
        assertTrue(back.getBooleanExtra("signup_ok", false));
        // A non-null password check shows the web side now holds the account with exactly this
        // password.
        assertNotNull(AppDriver.web().state().checkPassword(email, "New-Pass1"));
        app.start(back);
        // Starting the returned intent, which carries signup_ok, makes the login screen show its
        // account-created dialog.
        assertNotNull(shownDialog().findViewById(R.id.dialog_btn_account));
    }

    /** With the password left empty the screen asks for one and sends nothing. */
    @Test
    public void signUp_withAnEmptyPasswordAsksForOne() throws Exception {
        Activity signUp = openSignUp();
        // Name, e-mail and terms are all filled in, so the empty password (and its empty
        // confirmation) is the only thing the screen can object to.
        type(signUp, R.id.usrNameTextField, "New User");
        type(signUp, R.id.emailTextField, newEmail("tablet"));
        ((CheckBox) signUp.findViewById(R.id.ccheckBtn)).setChecked(true);
        signUp.findViewById(R.id.layout_sign_up).performClick();
        AppDriver.settle();

        assertEquals(View.VISIBLE, signUp.findViewById(R.id.layout_check_pw_request).getVisibility());
        assertEquals(signUp.getString(R.string.SignUp_Password_Check_Request), text(signUp, R.id.text_check_pw_request));
        assertNull(app.nextStarted());
    }

    /** A new account's first login shows the two intro pages, then the main screen opens its guide (no camera). */
    @Test
    public void firstLogin_introPagesThenTheGuide() throws Exception {
        String email = newEmail("tablet");
        // The sign-up's login intent is started and then the app is launched again, so the new
        // account logs in through a fresh login screen.
        app.start(signUp(openSignUp(), email, "New-Pass1"));
        Activity login = launch(app);
        type(login, R.id.usrNameTextField, email);
        type(login, R.id.passwordTextField, "New-Pass1");
        Activity intro = tapAndFollow(app, login, R.id.layout_login);
        assertTrue(intro instanceof FirstLoginActivity);
        // The start button is hidden on the first intro page; one Next reaching it shows there are
        // two pages.
        assertEquals(View.GONE, intro.findViewById(R.id.first_login_layout_start).getVisibility());
        intro.findViewById(R.id.first_login_btn_next).performClick();
        AppDriver.settle();
        assertEquals(View.VISIBLE, intro.findViewById(R.id.first_login_layout_start).getVisibility());

        Activity guide = tapAndFollow(app, intro, R.id.first_login_btn_start);
        assertTrue(guide instanceof MainFragmentGuideActivity);
        guide.findViewById(R.id.ptz_show_nexttime).performClick();
        guide.findViewById(R.id.guide_btn_ok).performClick();
        assertTrue(guide.isFinishing());
        // The preference defaults to true here, so the check fails unless the guide has actually
        // written false.
        assertFalse(context().getSharedPreferences("Login", Context.MODE_PRIVATE).getBoolean("no_camera", true));
    }

    /** Log out from the drawer: back on the login screen, the saved login cleared, the session closed. */
    @Test
    public void logOut_fromTheDrawer() throws Exception {
        Activity main = launchLoggedIn(app, EMAIL, PASSWORD);
        assertTrue(main instanceof MainFragmentActivity);
        main.findViewById(R.id.menuItemLogoutConstraintLayout).performClick();
        // Logging out may wait on the web side, so the next start is awaited rather than read
        // right away.
        Intent next = awaitStarted();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        Activity login = app.start(next);

        assertEquals("", saved("account"));
        assertEquals("", saved("password"));
        assertTrue(context().getSharedPreferences("Logout", Context.MODE_PRIVATE).getBoolean("logout", false));
        assertEquals("", text(login, R.id.usrNameTextField));
        assertNull(app.nextStarted());
        // getMyUid returning null shows the web session is closed, not only the local login.
        assertNull(new TestAPI().getMyUid());
    }

    /**
     * Starts the login screen, taps its sign-up link, and starts the intent that tap produced,
     * asserting it is the sign-up screen.
     */
    private Activity openSignUp() throws Exception {
        Activity login = launch(app);
        login.findViewById(R.id.layout_signup).performClick();
        Activity signUp = app.start(app.nextStarted());
        assertTrue(signUp instanceof SignUpActivity);
        return signUp;
    }

    /** Fills in the sign-up screen, agrees to the terms and taps sign up: returns what it started. */
    private Intent signUp(Activity signUp, String email, String password) throws Exception {
        // Confirmation matches the password and the terms box is checked, so the form passes the
        // screen's own checks and the request goes out.
        type(signUp, R.id.usrNameTextField, "New User");
        type(signUp, R.id.emailTextField, email);
        type(signUp, R.id.passwordTextField, password);
        type(signUp, R.id.confirmPasswordTextField, password);
        ((CheckBox) signUp.findViewById(R.id.ccheckBtn)).setChecked(true);
        signUp.findViewById(R.id.layout_sign_up).performClick();
        // Callers either start the returned intent or check its target and extras.
        return awaitStarted();
    }

    private Intent awaitStarted() throws Exception {
        // A one-element array is used because the lambda can capture only effectively final
        // locals; it keeps the intent that ended the wait, so the driver need not be asked a
        // second time.
        Intent[] next = new Intent[1];
        await(() -> (next[0] = app.nextStarted()) != null);
        return next[0];
    }
}
