/*
 * Robolectric tests for the splash screen's routing, the storing of an invite link, the login
 * form's field checks and its server answers, and the forgotten password flow, run against the
 * TestSupport server. startedFrom builds a start screen and names the activity it launched, submit
 * fills the login form and clicks a button, and alert reads the message of the latest alert
 * dialog. Tests that talk to the server poll with TestSupport.idleUntil.
 */
package com.pelrovex.happysnap;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.pelrovex.happysnap.activity.LandingActivity;
import com.pelrovex.happysnap.activity.LoginActivity;
import com.pelrovex.happysnap.activity.WelcomeActivity;
import com.pelrovex.happysnap.utils.PreferenceStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Start routing, invite link, login and its checks, forgotten password. */
@RunWith(RobolectricTestRunner.class)
public class StartLoginTest {

    static {
        // This runs before Robolectric builds any activity of this class, and it returns at once
        // if an earlier test class has already set happysnap.server.
        TestSupport.startServer();
    }

    private static String startedFrom(Class<? extends Activity> start, Intent intent) {
        Activity a = Robolectric.buildActivity(start, intent).setup().get();
        // Returns the class name of the first activity that the start screen launched during
        // setup.
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    private static String alert() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Returns null when no alert has been shown. String.valueOf turns a null message into the
        // text "null".
        return d == null ? null : String.valueOf(shadowOf(d).getMessage());
    }

    private static LoginActivity submit(String email, String password, int button) {
        // Each call builds a new login screen, so no field text carries over from an earlier case.
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) login.findViewById(R.id.editTextEmail)).setText(email);
        ((EditText) login.findViewById(R.id.editTextPassword)).setText(password);
        // The same helper serves both the login button and the forgotten password link.
        login.findViewById(button).performClick();
        return login;
    }

    @Test
    public void inviteLinkIsSavedAndLoginOpensWelcome() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("happysnap://join?event_code=AB12"));
        assertEquals(LoginActivity.class.getName(), startedFrom(SplashScreenActivity.class, link));
        // The invite URI is stored exactly as it arrived, before any login.
        assertEquals("happysnap://join?event_code=AB12", PreferenceStorage.getEventCodeUri(RuntimeEnvironment.getApplication()));

        LoginActivity login = submit("alice@happysnap.test", "alice-pass1", R.id.btnLogin);
        assertTrue(TestSupport.idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null));
        // Login after an invite link opens the welcome screen instead of the landing screen.
        assertEquals(WelcomeActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Alice", PreferenceStorage.getUserProfile(login).getFirstName());
        // The stored profile holds the server's token, which later requests send.
        assertFalse(PreferenceStorage.getUserProfile(login).getToken().isEmpty());
        assertTrue(login.isFinishing());
    }

    @Test
    public void startGoesToLandingWhenAProfileIsStored() {
        TestSupport.signIn("bob@happysnap.test", "bob-pass1");
        // With a profile stored, the splash screen skips login and opens the landing screen.
        assertEquals(LandingActivity.class.getName(), startedFrom(SplashScreenActivity.class, new Intent()));
    }

    @Test
    public void badFieldsGetTheirAlertAndSendNothing() {
        // Each case gives the email, the password, the expected message resource and the button to
        // click. A single space counts as no password. The forgotten password link checks only the
        // email.
        Object[][] cases = {
                {"", "x", R.string.enter_email, R.id.btnLogin}, {"alice@", "x", R.string.enter_valid_email, R.id.btnLogin},
                {"alice@happysnap.test", " ", R.string.login_enter_password, R.id.btnLogin},
                {"", "", R.string.enter_email, R.id.textForgotPassword}, {"alice@", "", R.string.enter_valid_email, R.id.textForgotPassword}};
        for (Object[] c : cases) {
            LoginActivity login = submit((String) c[0], (String) c[1], (Integer) c[3]);
            assertEquals(login.getString((Integer) c[2]), alert());
            // No ProgressDialog shown means that no request was sent.
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                assertFalse(d instanceof ProgressDialog);
            }
        }
    }

    @Test
    public void wrongPasswordAndForgottenPasswordShowTheServersAnswer() {
        LoginActivity login = submit("alice@happysnap.test", "wrong", R.id.btnLogin);
        assertTrue(TestSupport.idleUntil(() -> "Invalid email or password".equals(alert())));
        // A refused login stores no profile.
        assertNull(PreferenceStorage.getUserProfile(login));

        // The forgotten password flow ignores the password field and shows the server's reply.
        submit("alice@happysnap.test", "", R.id.textForgotPassword);
        assertTrue(TestSupport.idleUntil(() -> String.valueOf(alert()).startsWith("A link to reset your password")));
    }
}
