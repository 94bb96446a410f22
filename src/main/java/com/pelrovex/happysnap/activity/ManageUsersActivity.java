package com.pelrovex.happysnap.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelrovex.happysnap.R;
import com.pelrovex.happysnap.adapter.ManageUsersAdapter;
import com.pelrovex.happysnap.bean.events.EventDetail;
import com.pelrovex.happysnap.bean.events.ViewGuests;
import com.pelrovex.happysnap.bean.media.UserList;
import com.pelrovex.happysnap.helper.AlertDialogHelper;
import com.pelrovex.happysnap.helper.SimpleProgressDialogHelper;
import com.pelrovex.happysnap.interfaces.DialogClickListener;
import com.pelrovex.happysnap.servicehelpers.ParticipantsListHelper;
import com.pelrovex.happysnap.serviceinterfaces.ParticipantListServiceListener;
import com.pelrovex.happysnap.utils.CommonUtils;
import com.pelrovex.happysnap.utils.HappySnapConstants;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists an event's participants a page at a time, loading more on pull-up, and lets the user open
 * a participant's profile or remove them. On leaving, it returns the event's participant count to
 * the caller as "guests_count".
 */
public class ManageUsersActivity extends AppCompatActivity implements ParticipantListServiceListener, DialogClickListener,ManageUsersAdapter.ManageUsersItemClickListener, ParticipantsListHelper.DeleteUserListener{

    //variable holds the list position of the user being removed from the event
    private int deleteUserPosition;


    ParticipantsListHelper participantsListHelper;

    SimpleProgressDialogHelper progressDialogHelper;

    /**
     * this instance of list view
     */
    private ListView listView;
    /**
     * Guest user list
     */
    private ArrayList<UserList> guestList = new ArrayList<UserList>();

    /** this instance holds the event details
     *
     */
    EventDetail eventDetail;

    /**
     * this instance of pull to refresh list view
     */
    private PullToRefreshListView userListview;

    /**
     * this variables holds the selected event id
     */
    private String eventId;
    /**
     * handler instance for pull to refresh
     */
    private Handler handler;
    /**
     * variables for pagination
     */
    private int totalCount;
    /**
     * Page size for the participants request. The next page number is derived from it, e.g. 25
     * rows loaded gives 25 / 10 + 1 = page 3.
     */
    private int limit = 10;

    private boolean isGuestServiceFirstTimeCalled = true;
    /**
     * adapter instance
     */
    private ManageUsersAdapter viewGuestsAdapter;
    /**
     * runnable instance
     */
    Runnable runnable = new Runnable() {
        // Ends the pull indicator, and checks again every second for as long as the list still
        // reports it is refreshing.
        @Override
        public void run() {
            userListview.onRefreshComplete();
            if (userListview.isRefreshing()) {
                handler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * Alert dialog tag
     */
    private final int REMOVE_USER_ALERT_DIALOG = 1;

    /**
     * holds the selected user model
     */

    private UserList userToDelete;

    /**
     * On create method
     *
     * @param savedInstanceState
     */
    @Override
     protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_users);

        initializeView();
        progressDialogHelper = new SimpleProgressDialogHelper(this);
        participantsListHelper = new ParticipantsListHelper(this);
        participantsListHelper.setParticipantListListener(this);
        participantsListHelper.setDeleteUserListener(this);

        eventDetail = (EventDetail) getIntent().getExtras().getSerializable(HappySnapConstants.INTENT_EVENT_OBJ);

        if (eventDetail != null) {
            setTitle(eventDetail.getName());
            callViewGuestService(eventDetail.getEventId());
        }
    }

    /**
     * initialize the views
     */
    private void initializeView() {
        userListview = (PullToRefreshListView) findViewById(R.id.list_view_users);
        userListview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        userListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(ManageUsersActivity.this, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);

                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

                // Page -1 means every row is loaded and no request is made. For example, 20 of 35
                // loaded gives page 3, while 35 of 35 gives -1. Before the first response
                // totalCount is 0, so this also yields -1.
                int pageNumber;
                int size = guestList.size();
                if (size < totalCount)
                    pageNumber = (size / limit) + 1;
                else {
                    pageNumber = -1;
                }
                makeGetParticipantsListServiceCall(pageNumber);


            }
        });
        listView = userListview.getRefreshableView();
        registerForContextMenu(listView);
    }

    /**
     * This method will call the view guests service call.
     *
     * @param eventId
     */
    public void callViewGuestService(String eventId) {
        // Empties the list before page 1 is loaded, because later pages are appended to it.
        if (guestList != null) {
            guestList.clear();
            if (viewGuestsAdapter != null) {
                viewGuestsAdapter.notifyDataSetChanged();
            }
        }

        this.eventId = eventId;
        if (CommonUtils.isNetworkAvailable(this)) {
            progressDialogHelper.showProgressDialog(getString(R.string.progress_dialog_loading));
            makeGetParticipantsListServiceCall(1);
        } else {
            AlertDialogHelper.showSimpleAlertDialog(this, getString(R.string.no_connectivity));
        }
    }

    /**
     * this method will call the service and get the participant list
     * @param pageNumber
     */
    private void makeGetParticipantsListServiceCall(int pageNumber) {
        // For -1 no call is made, but the progress dialog and the pull indicator must still be
        // closed or they stay on screen.
        if (pageNumber != -1) {
           participantsListHelper.getListOfParticipants(eventId,limit,pageNumber);
            Log.i("Participants URL ***", String.format(HappySnapConstants.PARTICIPANT_URL, eventId, limit, pageNumber));
        } else {
            progressDialogHelper.hideProgressDialog();
            upDatePull();
        }
    }



    /**
     * This method will refresh the pull to refresh list view.
     */
    private void upDatePull() {
        handler = new Handler();
        handler.postDelayed(runnable, 1000);
    }

    /**
     * updates the view guests adapter
     *
     * @param viewGuestsDetails
     */
    private void updateParticipantsListAdapter(ViewGuests viewGuestsDetails) {

        // Appends the page to guestList. The adapter is built on this same list object, so later
        // pages only need a notify. After a removal the server's pages shift back by one, so a
        // page can repeat guests already loaded; those are not added again.
        for (UserList guest : viewGuestsDetails.getGuestList()) {
            boolean loaded = false;
            for (UserList row : guestList) {
                loaded = loaded || row.getUserId().equals(guest.getUserId());
            }
            if (!loaded) {
                guestList.add(guest);
            }
        }
        if (viewGuestsAdapter == null) {
            viewGuestsAdapter = new ManageUsersAdapter(this, guestList);
            viewGuestsAdapter.setManageUsersItemClickListener(this);
            listView.setAdapter(viewGuestsAdapter);
        } else {
            viewGuestsAdapter.notifyDataSetChanged();
        }

    }



    @Override
    public void onSuccessResponse(ViewGuests viewGuestsDetails) {

        if (viewGuestsDetails != null) {
            // The total from the server decides whether further pull-ups request another page.
            totalCount = viewGuestsDetails.getCount();
            isGuestServiceFirstTimeCalled = false;
            updateParticipantsListAdapter(viewGuestsDetails);
        }

        // Runs for a null response too, so the pull indicator always ends.
        upDatePull();
        progressDialogHelper.hideProgressDialog();
    }

    @Override
    public void onErrorResponse(String error) {
        AlertDialogHelper.showSimpleAlertDialog(this,error);
        progressDialogHelper.hideProgressDialog();
        upDatePull();
    }

    /**this method will be invoked when the user clicks the ok option ion delete user dialog
     *
     * @param tag
     */
    @Override
    public void onAlertPositiveClicked(int tag) {

        switch (tag) {

            case REMOVE_USER_ALERT_DIALOG:
                // userToDelete was set in onUserClicked before this dialog was shown.
                makeDeleteUserServiceCall(userToDelete.getUserId());
                break;
        }

    }

    @Override
    public void onAlertNegativeClicked(int tag) {

    }

    /** This method will call the service to remove user from event
     *
     * @param userId
     */

    private void makeDeleteUserServiceCall(String userId){

        // Request body: {"event_id": <event>, "participants_ids": [<userId>]}, a one-element
        // array.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("event_id",eventDetail.getEventId() );
            ArrayList<String> userIds = new ArrayList<>();
            userIds.add(userId);
            jsonObject.put("participants_ids",new JSONArray(userIds) );
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i("request",jsonObject.toString());
        progressDialogHelper.showProgressDialog(getResources().getString(R.string.progress_dialog_loading));
        participantsListHelper.removeParticipantsServiceCall(jsonObject);

    }

    @Override
    public void onUserClicked(View view) {


        ImageView profilePicImageView = (ImageView) view.findViewById(R.id.profile_picture);
        Button deleteButton = (Button) view.findViewById(R.id.delete_button);

        // The clicked view's tag is expected to hold its row's index into guestList.
        int participantListIndex = (int) view.getTag();

        // View.findViewById returns the view itself when its id matches. Comparing the view
        // against these lookups therefore tells which control in the row was clicked.
        if (view == profilePicImageView) {
            // this will navigate you to view user profile activity
            String userId = guestList.get(participantListIndex).getUserId();
            Intent displayUserProfileIntent = new Intent(this, ViewUserProfileActivity.class);
            displayUserProfileIntent.putExtra("user_id",userId);
            startActivity(displayUserProfileIntent);

        } else if (view == deleteButton) {

            // Kept so the same row can be removed once the server confirms.
            deleteUserPosition = participantListIndex;
            userToDelete = guestList.get(participantListIndex);

            AlertDialogHelper.showCompoundAlertDialogForFragment(this,this,getString(R.string.album_settings_delete_user_from_event),getString(R.string.alert_button_ok)
                    ,getString(R.string.alert_button_cancel),REMOVE_USER_ALERT_DIALOG);


        }
    }

    @Override
    public void onDeleteUserSuccess() {
        Log.i("delete response","delete success");
        progressDialogHelper.hideProgressDialog();
        // Removes by the position saved at click time. This relies on guestList not changing
        // between the click and this callback.
        guestList.remove(deleteUserPosition);
        if (viewGuestsAdapter != null) {
            viewGuestsAdapter.notifyDataSetChanged();
        }
        // The server's total less the removed guest; rows not loaded yet count too.
        eventDetail.setParticipantsCount(--totalCount);
        AlertDialogHelper.showSimpleAlertDialog(this,getString(R.string.user_removal_success));
    }

    @Override
    public void onDeleteUserFailed(String error) {
        progressDialogHelper.hideProgressDialog();
        AlertDialogHelper.showSimpleAlertDialog(this,error);
    }


    @Override
    public void onBackPressed() {
        Intent intent = getIntent();
        // The caller reads "guests_count" from the result: the event's participant count.
        intent.putExtra("guests_count", eventDetail.getParticipantsCount());

        // Set the action and data to intent
        setResult(RESULT_OK, intent);

        // finish current activity
        finish();
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Respond to the action bar's Up/Home button
        if (item.getItemId() == android.R.id.home) {
            Log.i("guests_count", "" + eventDetail.getParticipantsCount());
            Intent intent = getIntent();
            intent.putExtra("guests_count", eventDetail.getParticipantsCount());

            // Set the action and data to intent
            setResult(RESULT_OK, intent);

            // finish current activity
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
