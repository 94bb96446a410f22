/*
 * Builds the settings list and acts on its rows: it opens bundled FAQ and legal pages in a web
 * view, saves the upload-over-data switch, and logs out. Each row carries an action string that
 * the adapter hands back through onSettingsItemClicked or onSettingsItemSwitchChanged, which
 * compare it with the constants below. Logout calls the service and, whether the call succeeds or
 * fails, clears the default shared preferences and restarts at the splash screen in a new task.
 * The legal row opens a pop-up whose choice comes back tagged with TAG_LEGAL.
 */
package com.pelrovex.happysnap.activity;

import android.app.DialogFragment;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;

import com.pelrovex.happysnap.R;
import com.pelrovex.happysnap.SplashScreenActivity;
import com.pelrovex.happysnap.adapter.SettingsListAdapter;
import com.pelrovex.happysnap.bean.settings.SettingsListItem;
import com.pelrovex.happysnap.dialogfragments.PopUpDialogFragment;
import com.pelrovex.happysnap.helper.ProgressDialogHelper;
import com.pelrovex.happysnap.interfaces.DialogClickListener;
import com.pelrovex.happysnap.interfaces.PopUpMenuClickListener;
import com.pelrovex.happysnap.servicehelpers.LoginServiceHelper;
import com.pelrovex.happysnap.serviceinterfaces.LogoutServiceListener;
import com.pelrovex.happysnap.utils.PreferenceStorage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SettingsActivity extends AppCompatActivity implements LogoutServiceListener,
        DialogClickListener, SettingsListAdapter.SettingsItemClickListener, PopUpMenuClickListener {

    /**
     * Action strings stored on each row and matched on click; each must be unique so that one
     * branch handles a row.
     */
    private static String SETTINGS_LEGAL = "settings_legal";
    private static String SETTINGS_FAQ = "settings_faq";
    private static String SETTINGS_LOGOUT = "settings_logout";
    private static String SETTINGS_UPGRAGE_VERSION = "settings_upgrage_version";
    private static String SETTINGS_UPLOAD_SWITCH = "settings_push_noti_switch";
    private List<SettingsListItem> settingsListItemList;

    private SettingsListAdapter settingsListAdapter;
    private ListView settingsListView;

    private ProgressDialogHelper progressDialogHelper;
    private LoginServiceHelper loginServiceHelper;

    /**
     * Tag given to the legal pop-up so onPopUpMenuItemClicked acts only on its choices.
     */
    private int TAG_LEGAL = 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        progressDialogHelper = new ProgressDialogHelper(this);
        loginServiceHelper = new LoginServiceHelper(this);
        loginServiceHelper.setLogoutServiceListener(this);
        settingsListView = (ListView) findViewById(R.id.listView_settings);
        // The list must be built before the adapter is created with it.
        prepareList();

        settingsListAdapter = new SettingsListAdapter(this, settingsListItemList);
        settingsListAdapter.setSettingsItemClickListener(this);
        settingsListView.setAdapter(settingsListAdapter);
    }

    /**
     * Adds four rows in display order. Type 2 is given only to the upload switch row, and type 1
     * to the rest.
     */
    private void prepareList() {
        settingsListItemList = new ArrayList<>();

        SettingsListItem item = new SettingsListItem();
        item.setItemName("Legal");
        item.setItemAction(SETTINGS_LEGAL);
        item.setItemType(1);
        settingsListItemList.add(item);

        SettingsListItem item1 = new SettingsListItem();
        item1.setItemName("Allow uploads over data");
        item1.setItemAction(SETTINGS_UPLOAD_SWITCH);
        item1.setItemType(2);
        settingsListItemList.add(item1);

        SettingsListItem item2 = new SettingsListItem();
        item2.setItemName("FAQ");
        item2.setItemAction(SETTINGS_FAQ);
        item2.setItemType(1);
        settingsListItemList.add(item2);

        SettingsListItem item3 = new SettingsListItem();
        item3.setItemName("Logout");
        item3.setItemAction(SETTINGS_LOGOUT);
        item3.setItemType(1);
        settingsListItemList.add(item3);
    }

    @Override
    public void onAlertPositiveClicked(int tag) {

    }

    @Override
    public void onAlertNegativeClicked(int tag) {

    }

    @Override
    public void onLogoutResponse(JSONObject response) {

        // Removes every value in the default shared preferences. commit() writes synchronously, so
        // the values are gone before the splash screen starts.
        progressDialogHelper.hideProgressDialog();
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        sharedPreferences.edit().clear().commit();
        Intent in = new Intent(this, SplashScreenActivity.class);
        // These flags start the splash screen in a fresh task and clear the existing one, so Back
        // cannot return to screens from before logout.
        in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(in);
        finish();

    }

    @Override
    public void onLogoutError(String error) {
        // Same outcome as a successful logout, so a failed server call still clears local
        // preferences and returns to the splash screen.
        progressDialogHelper.hideProgressDialog();
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        sharedPreferences.edit().clear().commit();
        Intent in = new Intent(this, SplashScreenActivity.class);
        in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(in);
        finish();
    }

    @Override
    public void onSettingsItemClicked(String action) {

        if (action.equals(SETTINGS_LOGOUT)) {
            // The progress dialog stays until one of the two logout callbacks hides it.
            progressDialogHelper.showProgressDialog(getString(R.string.progress_dialog_loading));
            loginServiceHelper.makeLogoutServiceCall();
        } else if (action.equals(SETTINGS_FAQ)) {
            Intent faqIntent = new Intent(this, WebViewActivity.class);
            faqIntent.putExtra("filePath", "file:///android_asset/faqfiles/index.html");
            faqIntent.putExtra("title", "FAQ");
            startActivity(faqIntent);
        } else if (action.equals(SETTINGS_UPGRAGE_VERSION)) {
            try {
                // The store-app URI throws ActivityNotFoundException when nothing on the device
                // handles it, and the fallback opens the same listing in a browser.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.pelrovex.happysnap")));
            } catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.pelrovex.happysnap")));
            }
        } else if (action.equals(SETTINGS_LEGAL)) {
            DialogFragment dialogFragment =
                    PopUpDialogFragment.newInstance("", new String[]{"Terms and Conditions","Privacy Policy"}, TAG_LEGAL);
            try {
                // Showing the dialog can throw, for instance after the activity's state has been
                // saved; the error is printed and no pop-up appears.
                dialogFragment.show(getFragmentManager(), "popup_dialog");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onSettingsItemSwitchChanged(String action, boolean isToggled) {

        if (action.equals(SETTINGS_UPLOAD_SWITCH)) {
            // The switch's state is saved on every toggle, not when leaving the screen.
            PreferenceStorage.saveUploadDataPref(this, isToggled);

        }
    }

    @Override
    public void onPopUpMenuItemClicked(int index, int tag) {
        if(tag==TAG_LEGAL){
            // Index 0 opens the terms page; any other index opens the privacy policy.
            if(index==0) {
                Intent legalIntent = new Intent(this, WebViewActivity.class);
                legalIntent.putExtra("filePath", "file:///android_asset/legalfiles/tc_happysnap.html");
                legalIntent.putExtra("title", "Terms and Conditions");
                startActivity(legalIntent);
            }
            else{
                Intent legalIntent = new Intent(this, WebViewActivity.class);
                legalIntent.putExtra("filePath", "file:///android_asset/legalfiles/privacy_policy.html");
                legalIntent.putExtra("title","Privacy Policy");
                startActivity(legalIntent);
            }
        }
    }
}
