/*
 * Robolectric tests that click through the welcome screen and the settings list, then check which
 * activity each click starts and what the preference store holds afterwards. The helper next takes
 * started intents off the shadow's queue in launch order, so its calls must follow the launches
 * one by one. The helper clickRow makes the settings rows into real views before clicking one. The
 * helper opensPage turns an intent into a live WebView page and checks it. The logout checks in
 * logsOutToLogin are shared by a normal sign-out and one whose token the server refuses.
 */
package com.pelrovex.happysnap;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;

import com.google.gson.Gson;
import com.pelrovex.happysnap.activity.CreateEventActivity;
import com.pelrovex.happysnap.activity.LandingActivity;
import com.pelrovex.happysnap.activity.LoginActivity;
import com.pelrovex.happysnap.activity.SettingsActivity;
import com.pelrovex.happysnap.activity.WebViewActivity;
import com.pelrovex.happysnap.activity.WelcomeActivity;
import com.pelrovex.happysnap.bean.profile.UserProfile;
import com.pelrovex.happysnap.utils.PreferenceStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Welcome, and settings: legal, FAQ, upload switch, logout. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeSettingsTest {

    static {
        TestSupport.startServer();
    }

    private static Intent next(Activity a, Class<?> expected) {
        // getNextStartedActivity removes the intent it returns, so each call checks the next
        // launch; when nothing was started it returns null and the following line fails the test.
        Intent in = shadowOf(a).getNextStartedActivity();
        assertEquals(expected.getName(), in.getComponent().getClassName());
        return in;
    }

    @Test
    public void welcomeCreatesOrSkipsAndSavesTheUploadBox() {
        TestSupport.signIn("alice@happysnap.test", "alice-pass1");
        WelcomeActivity welcome = Robolectric.setupActivity(WelcomeActivity.class);
        welcome.findViewById(R.id.btnCreateAlbum).performClick();
        next(welcome, CreateEventActivity.class);
        // One click on the box must leave the upload-over-data preference false, which the next
        // line checks.
        welcome.findViewById(R.id.upload_chk).performClick();
        assertFalse(PreferenceStorage.canUploadUsingData(welcome));
        welcome.findViewById(R.id.textSkip).performClick();
        next(welcome, LandingActivity.class);
        assertTrue(welcome.isFinishing());
        // The box shows the stored setting again.
        WelcomeActivity again = Robolectric.setupActivity(WelcomeActivity.class);
        assertFalse(((CheckBox) again.findViewById(R.id.upload_chk)).isChecked());
    }

    private static void clickRow(SettingsActivity s, int row, int viewId) {
        ListView list = (ListView) s.findViewById(R.id.listView_settings);
        // The list has no child views until populateItems builds them from the adapter; without it
        // getChildAt returns null.
        shadowOf(list).populateItems();
        list.getChildAt(row).findViewById(viewId).performClick();
    }

    private static void opensPage(SettingsActivity s, String title, String asset) throws Exception {
        Intent in = next(s, WebViewActivity.class);
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, in).setup().get();
        assertEquals(title, page.getTitle().toString());
        String url = shadowOf((android.webkit.WebView) page.findViewById(R.id.webView)).getLastLoadedUrl();
        assertEquals("file:///android_asset/" + asset, url);
        // read returns -1 for an empty asset, so the asset must exist and its first byte must be
        // non-zero.
        assertTrue(page.getAssets().open(asset).read() > 0);
    }

    @Test
    public void settingsPagesSwitchAndLogout() throws Exception {
        TestSupport.signIn("alice@happysnap.test", "alice-pass1");
        LandingActivity landing = Robolectric.setupActivity(LandingActivity.class);
        shadowOf(landing).clickMenuItem(R.id.action_settings);
        // The settings screen is built from the intent the menu click started, so it gets the same
        // extras a real launch would.
        SettingsActivity s = Robolectric.buildActivity(SettingsActivity.class, next(landing, SettingsActivity.class)).setup().get();

        String[][] legal = {{"Terms and Conditions", "legalfiles/tc_happysnap.html"}, {"Privacy Policy", "legalfiles/privacy_policy.html"}};
        // Each pass reopens the legal dialog and picks item i, which must match legal[i]: 0 is the
        // terms page and 1 is the privacy page.
        for (int i = 0; i < 2; i++) {
            clickRow(s, 0, R.id.lblItemName);
            // The dialog may appear only after queued work has run, so the test waits for it
            // before clicking.
            TestSupport.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(i);
            opensPage(s, legal[i][0], legal[i][1]);
        }
        // The row indexes used here are 0 for legal, 1 for the upload switch, 2 for FAQ and 3 for
        // logout.
        clickRow(s, 2, R.id.lblItemName);
        opensPage(s, "FAQ", "faqfiles/index.html");

        clickRow(s, 1, R.id.allow_upload_over_data_switch);
        assertFalse(PreferenceStorage.canUploadUsingData(s));

        logsOutToLogin(s);
    }

    @Test
    public void logoutSignsOutEvenWhenTheServerRefuses() {
        // The saved profile carries a token that no login issued, so the server refuses the logout
        // call and the local sign-out has to happen anyway.
        PreferenceStorage.saveUserProfile(org.robolectric.RuntimeEnvironment.getApplication(),
                new Gson().fromJson("{\"token\":\"expired\"}", UserProfile.class));
        logsOutToLogin(Robolectric.setupActivity(SettingsActivity.class));
    }

    private static void logsOutToLogin(SettingsActivity s) {
        // Setting the preference false first means the later assertTrue proves that logout reset
        // it.
        PreferenceStorage.saveUploadDataPref(s, false);
        clickRow(s, 3, R.id.lblItemName);
        // The logout request finishes asynchronously, so the test waits until an activity has been
        // queued before it checks anything.
        assertTrue(TestSupport.idleUntil(() -> shadowOf(s).peekNextStartedActivity() != null));
        Intent splash = next(s, SplashScreenActivity.class);
        assertNull(PreferenceStorage.getUserProfile(s));
        assertTrue(PreferenceStorage.canUploadUsingData(s));
        // With no stored profile, the splash screen must send the user on to login.
        Activity start = Robolectric.buildActivity(SplashScreenActivity.class, splash).setup().get();
        next(start, LoginActivity.class);
    }
}
