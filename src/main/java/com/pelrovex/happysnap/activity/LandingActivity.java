package com.pelrovex.happysnap.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.google.gson.Gson;
import com.pelrovex.happysnap.R;
import com.pelrovex.happysnap.bean.events.EventDetail;
import com.pelrovex.happysnap.fragments.NotificationFragment;
import com.pelrovex.happysnap.fragments.ProfileFragment;
import com.pelrovex.happysnap.helper.AlertDialogHelper;
import com.pelrovex.happysnap.helper.ProgressDialogHelper;
import com.pelrovex.happysnap.residemenu.EventFragment;
import com.pelrovex.happysnap.servicehelpers.AlbumSettingsServiceHelper;
import com.pelrovex.happysnap.serviceinterfaces.AlbumSettingsListener;
import com.pelrovex.happysnap.utils.HappySnapConstants;
import com.pelrovex.happysnap.utils.PreferenceStorage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The home screen: a toolbar over one fragment at a time. The events list shows first; the
 * toolbar's menu switches to the signed-in user's profile or the notifications, or opens the
 * settings. The fragments are kept once made and only shown or hidden.
 */
public class LandingActivity extends AppCompatActivity implements NotificationFragment.ProfilePicListener,
        AlbumSettingsListener {

    private static final String TAG_EVENTS = "tag_events_fragment";
    private static final String TAG_PROFILE = "tag_profile_fragment";
    private static final String TAG_NOTIFICATIONS = "tag_notifications_fragment";

    private Toolbar toolbar;
    private EventFragment eventFragment;
    private ProfileFragment profileFragment;
    private NotificationFragment notificationFragment;
    private ProgressDialogHelper progressDialogHelper;
    private AlbumSettingsServiceHelper albumSettingsServiceHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_landing);
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);

        progressDialogHelper = new ProgressDialogHelper(this);
        albumSettingsServiceHelper = new AlbumSettingsServiceHelper(this);
        albumSettingsServiceHelper.setAlbumSettingsListener(this);

        // After a recreate the fragment manager already holds the fragments made before.
        eventFragment = (EventFragment) getSupportFragmentManager().findFragmentByTag(TAG_EVENTS);
        profileFragment = (ProfileFragment) getSupportFragmentManager().findFragmentByTag(TAG_PROFILE);
        notificationFragment = (NotificationFragment) getSupportFragmentManager().findFragmentByTag(TAG_NOTIFICATIONS);
        if (eventFragment == null) {
            eventFragment = new EventFragment();
        }
        showFragment(eventFragment, TAG_EVENTS);
        setTitle(R.string.landing_menu_events);
    }

    /**
     * Hides whichever fragment is shown and shows the given one, adding it the first time.
     */
    private void showFragment(Fragment fragment, String tag) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (Fragment shown : new Fragment[]{eventFragment, profileFragment, notificationFragment}) {
            if (shown != null && shown != fragment && shown.isAdded()) {
                transaction.hide(shown);
            }
        }
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(R.id.landing_container, fragment, tag);
        }
        transaction.commitNow();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_landing_navigation, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_events) {
            showFragment(eventFragment, TAG_EVENTS);
            setTitle(R.string.landing_menu_events);
            eventFragment.checkAndCallEventService();
            return true;
        } else if (id == R.id.action_profile) {
            if (profileFragment == null) {
                profileFragment = new ProfileFragment();
            }
            showFragment(profileFragment, TAG_PROFILE);
            setTitle(R.string.landing_menu_profile);
            profileFragment.callProfileService(PreferenceStorage.getUserProfile(this).getUserId());
            return true;
        } else if (id == R.id.action_notifications) {
            if (notificationFragment == null) {
                notificationFragment = new NotificationFragment();
            }
            showFragment(notificationFragment, TAG_NOTIFICATIONS);
            setTitle(R.string.landing_menu_notifications);
            notificationFragment.callNotificationService();
            return true;
        } else if (id == R.id.action_settings) {
            startActivity(new Intent(this, SettingsActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Joins the event of a pending invite. Whatever the answer, the stored invite link and code
     * are cleared, the user is told, and the events list is loaded again.
     */
    public void makeJoinEventServiceCall(String eventCode) {
        JSONObject joinEventObj = new JSONObject();
        try {
            joinEventObj.put(HappySnapConstants.PARAM_JOIN_EVENT_CODE, eventCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        progressDialogHelper.showProgressDialog(getString(R.string.progress_dialog_loading));
        albumSettingsServiceHelper.makeJoinEventServiceCall(joinEventObj);
    }

    private void clearPendingInvite() {
        PreferenceStorage.saveEventCodeUri(this, "");
        PreferenceStorage.saveEventCode(this, "");
    }

    @Override
    public void onAlbumSettingsResponse(JSONObject response, String requestType) {
        progressDialogHelper.hideProgressDialog();
        clearPendingInvite();
        EventDetail eventDetail = new Gson().fromJson(response.toString(), EventDetail.class);
        AlertDialogHelper.showSimpleAlertDialog(this,
                "You have successfully joined the " + eventDetail.getName() + " event");
        eventFragment.makeGetEventListServiceCall(1);
    }

    @Override
    public void onAlbumSettingsError(String errorDescription, String requestType) {
        progressDialogHelper.hideProgressDialog();
        clearPendingInvite();
        AlertDialogHelper.showSimpleAlertDialog(this, errorDescription);
        eventFragment.makeGetEventListServiceCall(1);
    }

    /**
     * Nothing in NotificationFragment calls this yet; a tapped picture opens the profile there.
     */
    @Override
    public void onProfilePicClicked(String strProfilePic) {
    }
}
