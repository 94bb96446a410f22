/*
 * Shows the participants of a media item's event as a checkable list, loads them a page at a time,
 * and submits the chosen users as tags. The MediaDetail comes from the "media_obj" extra. onCreate
 * asks TagGuestHelper for page 1, and each pull from the end of the list asks for the next page of
 * LIMIT users until tagList holds totalCount. Replies and errors arrive through the
 * TagGuestServiceListener callbacks, which append to tagList, build or refresh the adapter and end
 * the pull animation. Row taps toggle users in selectedTagUsers, and the done action sends that
 * selection.
 */
package com.pelrovex.happysnap.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.format.DateUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelrovex.happysnap.R;
import com.pelrovex.happysnap.adapter.TagCheckListAdapter;
import com.pelrovex.happysnap.bean.events.TagGuests;
import com.pelrovex.happysnap.bean.media.MediaDetail;
import com.pelrovex.happysnap.bean.media.UserList;
import com.pelrovex.happysnap.helper.AlertDialogHelper;
import com.pelrovex.happysnap.helper.ProgressDialogHelper;
import com.pelrovex.happysnap.interfaces.DialogClickListener;
import com.pelrovex.happysnap.servicehelpers.TagGuestHelper;

import java.util.ArrayList;

public class TagGuestsActivity extends AppCompatActivity implements TagGuestHelper.TagGuestServiceListener,
        AdapterView.OnItemClickListener, DialogClickListener, TagCheckListAdapter.TagUserProfilePicClicklistener {
    /**
     * Page size sent with every participant request and used to work out the next page number.
     */
    private static final int LIMIT = 10;
    /**
     * Request code for the success alert, checked in onAlertPositiveClicked.
     */
    private static int TAG_GUESTS_SUCCESS = 100;
    ProgressDialogHelper progressDialogHelper;
    /**
     * Total participant count from the latest page reply; it stays 0 until the first reply
     * arrives.
     */
    private int totalCount;
    private ArrayList<UserList> tagList;
    private ArrayList<UserList> selectedTagUsers;
    private MediaDetail mediaDetail;
    private TagCheckListAdapter tagGuestsAdapter;
    private TagGuestHelper tagGuestHelper;
    private PullToRefreshListView tagListView;
    private ListView listview;
    private Handler handler;
    MenuItem tagMenuItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tag_guests);
        setTitle("Tag Guests");

        tagListView = (PullToRefreshListView) findViewById(R.id.tagListView);
        tagListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        tagListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(TagGuestsActivity.this, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // With 20 of 35 users loaded, the next page is 20 / 10 + 1 = 3. Once size reaches
                // totalCount, or before any reply has set it, the page stays -1 and the pull only
                // ends its animation.
                int startPage = -1;
                int size = tagList.size();
                if (size < totalCount) {
                    startPage = (size / LIMIT) + 1;
                }
                getTaggedGuests(startPage);
            }
        });

        progressDialogHelper = new ProgressDialogHelper(this);
        listview = tagListView.getRefreshableView();
        registerForContextMenu(listview);
        tagGuestHelper = new TagGuestHelper(this);
        tagGuestHelper.setTagGuestListener(this);

        tagListView.setOnItemClickListener(this);
        tagList = new ArrayList<>();
        selectedTagUsers = new ArrayList<>();
        if (getIntent().getExtras() != null) {
            // Loading needs the extras, because getTaggedGuests reads "media_obj" from them.
            getTaggedGuests(1);
        }
    }

    // A page of -1 means there is nothing more to load
    private void getTaggedGuests(int page) {

        if (page != -1) {
            // mediaDetail is reassigned on every page request, and the done action reads its ids.
            mediaDetail = (MediaDetail) getIntent().getExtras().getSerializable("media_obj");
            if (mediaDetail != null) {
                // Only the first page shows a blocking dialog; later pages rely on the pull
                // indicator.
                if (page == 1) {
                    progressDialogHelper.showProgressDialog("Loading...");
                }
                tagGuestHelper.getListOfParticipants(mediaDetail.getEventId(), mediaDetail.getMediaId(), "all", LIMIT, page);
            }
        } else {
            upDatePull();
        }
    }

    /**
     * Creates a new Handler on each call and runs runnable one second later.
     */
    private void upDatePull() {
        handler = new Handler();
        handler.postDelayed(runnable, 1000);
    }

    /**
     * Ends the pull-to-refresh animation and posts itself again every second while the list still
     * reports refreshing.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            tagListView.onRefreshComplete();
            if (tagListView.isRefreshing()) {
                handler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_tag_guests, menu);
        // Kept so onItemClick can enable or disable the done action as the selection changes.
        tagMenuItem = menu.findItem(R.id.action_done);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_done) {
            progressDialogHelper.showProgressDialog("Loading...");
            // Sends the whole selection with the event and media ids; the reply comes back through
            // onSuccessResponse.
            tagGuestHelper.tagUsers(selectedTagUsers, mediaDetail.getEventId(), mediaDetail.getMediaId());
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSuccessResponse(TagGuests tagGuests, String type) {
        progressDialogHelper.hideProgressDialog();
        // "tag_req" replies carry a page of participants; any other type is taken as the result of
        // tagUsers.
        if (type.equals("tag_req")) {
            // Ends the pull animation for every page reply, including a null one.
            upDatePull();
            if (tagGuests != null) {
                totalCount = tagGuests.getCount();
                tagList.addAll(tagGuests.getTag());
            } else {
                return;
            }
            // The first page creates the adapter over tagList itself, so later pages only need
            // addAll plus notifyDataSetChanged.
            if (tagGuestsAdapter == null) {
                tagGuestsAdapter = new TagCheckListAdapter(TagGuestsActivity.this, R.layout.tag_guest_checkable_item, tagList);
                tagGuestsAdapter.setTagUserProfilePicClicklistener(TagGuestsActivity.this);
                tagListView.setAdapter(tagGuestsAdapter);
            } else {
                tagGuestsAdapter.notifyDataSetChanged();
            }
        } else {
            // Uses TAG_GUESTS_SUCCESS as the request code so that the positive button closes this
            // screen.
            AlertDialogHelper.showSimpleAlertDialog(TagGuestsActivity.this,
                    getResources().getString(R.string.tag_guests_alert),
                    TAG_GUESTS_SUCCESS);

        }
    }

    @Override
    public void onErrorResponse(String error) {
        progressDialogHelper.hideProgressDialog();
        upDatePull();
        AlertDialogHelper.showSimpleAlertDialog(TagGuestsActivity.this, error);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position is offset by one for the pull-to-refresh header
        UserList tagUser = tagGuestsAdapter.getItem(position - 1);
        ImageView tickImage = (ImageView) view.findViewById(R.id.tickImage);
        ImageView profileImage = (ImageView) view.findViewById(R.id.rowProfileImage);

        // Status is kept as the strings "true" and "false"; any value other than "false" counts as
        // checked and is cleared. A checked row shows the tick and dims the photo to alpha 0.1.
        if (tagUser.getStatus().equals("false")) {
            tickImage.setVisibility(View.VISIBLE);
            tagUser.setStatus("true");
            profileImage.setAlpha(0.1f);
        } else {
            tickImage.setVisibility(View.INVISIBLE);
            tagUser.setStatus("false");
            profileImage.setAlpha(1.0f);
        }

        // Membership is toggled separately from the status string, and contains/remove match
        // through UserList.equals.
        if (selectedTagUsers.contains(tagUser)) {
            selectedTagUsers.remove(tagUser);
        } else {
            selectedTagUsers.add(tagUser);
        }

        // Done is enabled only while at least one user is selected.
        if (selectedTagUsers.size() > 0) {
            tagMenuItem.setEnabled(true);
        } else {
            tagMenuItem.setEnabled(false);
        }
    }

    @Override
    public void onAlertPositiveClicked(int requestCode) {
        if (TAG_GUESTS_SUCCESS == requestCode) {
            finish();
        }
    }

    @Override
    public void onAlertNegativeClicked(int requestCode) {

    }

    @Override
    public void onTagUserProfilePicClicked(View view) {
        // The view's tag holds an Integer row index that is used directly on tagList, without the
        // header offset that onItemClick subtracts.
        int position = (int) view.getTag();
        String userId = tagList.get(position).getUserId();
        Intent viewProfileIntent = new Intent(TagGuestsActivity.this, ViewUserProfileActivity.class);
        viewProfileIntent.putExtra("user_id", userId);
        startActivity(viewProfileIntent);
    }
}
