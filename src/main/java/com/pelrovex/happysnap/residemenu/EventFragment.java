/*
 * Shows the user's events as a paged list loaded from a remote service, loads the next page when
 * the user pulls up from the bottom, and opens an event's details on tap. On start it either hands
 * a stored event code to LandingActivity for joining or requests page 1.
 * makeGetEventListServiceCall sends each request through EventServiceHelper, which reports back to
 * onEventResponse or onEventError. Responses are appended to adapterList, which the adapter
 * shares, and totalCount from the latest response decides the next page number. upDatePull ends
 * the pull indicator after every outcome, and onScroll slides the toolbar and button away while
 * the user scrolls down.
 */
package com.pelrovex.happysnap.residemenu;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelrovex.happysnap.R;
import com.pelrovex.happysnap.activity.AddNewEventActivity;
import com.pelrovex.happysnap.activity.EventDetailActivity;
import com.pelrovex.happysnap.activity.LandingActivity;
import com.pelrovex.happysnap.adapter.EventListAdapter;
import com.pelrovex.happysnap.bean.events.EventDetail;
import com.pelrovex.happysnap.bean.events.GetEventList;
import com.pelrovex.happysnap.helper.AlertDialogHelper;
import com.pelrovex.happysnap.helper.ProgressDialogHelper;
import com.pelrovex.happysnap.interfaces.DialogClickListener;
import com.pelrovex.happysnap.servicehelpers.EventServiceHelper;
import com.pelrovex.happysnap.serviceinterfaces.EventServiceListener;
import com.pelrovex.happysnap.utils.CommonUtils;
import com.pelrovex.happysnap.utils.HappySnapConstants;
import com.pelrovex.happysnap.utils.HappySnapValidator;
import com.pelrovex.happysnap.utils.PreferenceStorage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Acts as the listener for the create button, the event service, list taps and list scrolling; the
 * dialog and category search callbacks it must provide are left empty.
 */
public class EventFragment extends Fragment implements View.OnClickListener, EventServiceListener, DialogClickListener, AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

    /**
     * Request code for AddNewEventActivity; onActivityResult reloads the list only when that
     * screen returns result code 100.
     */
    private final static int JOIN_EVENT_CODE = 105;
    private View parentView;
    private Toolbar toolbar;
    private FloatingActionButton floatCreateEvent;
    private ProgressDialogHelper progressDialogHelper;
    private EventServiceHelper eventServiceHelper;
    private EventListAdapter eventListAdapter;
    private ListView actualListView;
    private View listHeader;
    private TextView emptyListTextView;
    /**
     * limitPerService is the page size sent with every request and used to work out the next page;
     * totalCount is the count field of the last response.
     */
    private int limitPerService = 10, totalCount;
    /**
     * First visible position at the previous scroll callback, compared with the current one to
     * tell scroll direction.
     */
    private int mLastFirstVisibleItem = 0;
    private boolean isFirstTimeCalled = true;
    ProgressBar progressBar;
    /**
     * The adapter is built on this same list object, so changes to it only need
     * notifyDataSetChanged.
     */
    List<EventDetail> adapterList;
    /**
     * Stays true until a response reports a positive count; checkAndCallEventService reloads only
     * while it is true.
     */
    private boolean toRefreshList = true;
    private Handler handler;
    private EventDetail mSelectedEvent;
    /**
     * Index in adapterList of the event opened in EventDetailActivity, read again when that screen
     * returns.
     */
    private int eventPosition;
    /*
     * Pull to refresh listview
     */
    PullToRefreshListView eventListPullView;

    public EventFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parentView = inflater.inflate(R.layout.fragment_events, container, false);
        initialize(parentView);
        adapterList = new ArrayList<EventDetail>();
        initializePullToRefreshView(parentView);
        emptyListTextView = (TextView) parentView.findViewById(R.id.emptyTextView);
        actualListView = eventListPullView.getRefreshableView();
        actualListView.setOnItemClickListener(this);
        // The footer is added here, before updateEventListAdapter calls setAdapter, because older
        // platform versions refuse footers added after an adapter is set.
        actualListView.addFooterView(new View(getActivity()), null, true);
        registerForContextMenu(actualListView);
        return parentView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are not called for this
        // fragment.
        setHasOptionsMenu(true);
    }

    private void initialize(View parentView) {
        // The toolbar belongs to the host activity's layout, not this fragment's view, so it is
        // looked up through getActivity().
        toolbar = (Toolbar) getActivity().findViewById(R.id.tool_bar);
        eventServiceHelper = new EventServiceHelper(getActivity());
        eventServiceHelper.setEventServiceListener(this);
        progressDialogHelper = new ProgressDialogHelper(getActivity());
        progressBar = (ProgressBar) parentView.findViewById(R.id.progressBar);
        progressBar.getIndeterminateDrawable().setColorFilter(0xFFFF5B5B, PorterDuff.Mode.MULTIPLY);
        floatCreateEvent=(FloatingActionButton)parentView.findViewById(R.id.floating_create_event);
        floatCreateEvent.setOnClickListener(this);
    }

    private void initializePullToRefreshView(View view) {
        eventListPullView = (PullToRefreshListView) view.findViewById(R.id.event_list);
        // Only a pull at the bottom of the list triggers onRefresh, which is used for loading the
        // next page.
        eventListPullView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        eventListPullView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                int pageNo = 0;
                int loadedItemCount = adapterList.size();
                // -1 means all events are already loaded
                if (loadedItemCount < totalCount) {
                    // Example: with 20 of 25 events loaded and a limit of 10, pageNo is 20 / 10 +
                    // 1 = 3.
                    pageNo = (loadedItemCount / limitPerService) + 1;
                } else {
                    pageNo = -1;
                }
                makeGetEventListServiceCall(pageNo);
            }
        });
        eventListPullView.setOnItemClickListener(this);
        eventListPullView.setOnScrollListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        String eventCodeUri = PreferenceStorage.getEventCodeUri(getActivity());
        String eventCode = PreferenceStorage.getEventCode(getActivity());
        // A stored URI takes priority over a stored code, and the event list is only requested
        // here when neither is set.
        if (HappySnapValidator.checkNullString(eventCodeUri)) {
            Log.e("Uri-->", eventCodeUri);
            String code = "";
            // The code is the text after the last '=', so a URI ending in "?code=AB12" gives
            // "AB12"; without any '=' an empty code is passed on.
            int lastIndex = eventCodeUri.lastIndexOf("=");
            if (lastIndex != -1) {
                code = eventCodeUri.substring(lastIndex + 1, eventCodeUri.length());
            }
            ((LandingActivity) getActivity()).makeJoinEventServiceCall(code);
        } else if (HappySnapValidator.checkNullString(eventCode)) {
            ((LandingActivity) getActivity()).makeJoinEventServiceCall(eventCode);
        } else {
            makeGetEventListServiceCall(1);
        }
    }

    /**
     * Reloads page 1 only while no response has yet reported events.
     */
    public void checkAndCallEventService() {
        if (toRefreshList) {
            makeGetEventListServiceCall(1);
        }
    }

    public void makeGetEventListServiceCall(int pageNo) {
        // The user id comes from the stored profile and is placed in the request URL together with
        // the page number and limit.
        String userId = PreferenceStorage.getUserProfile(getActivity()).getUserId();
        if (pageNo != -1) {
            if (CommonUtils.isNetworkAvailable(getActivity())) {
                if (pageNo == 1) {
                    progressBar.setVisibility(View.VISIBLE);
                    // Page 1 empties adapterList before the request because responses are
                    // appended. Without this, a reload would duplicate the events already shown.
                    // The list is told at once, as it may lay out before the response.
                    adapterList.clear();
                    if (eventListAdapter != null) {
                        eventListAdapter.notifyDataSetChanged();
                    }
                }
                eventServiceHelper.makeGetEventListServiceCall(String.format(HappySnapConstants.GET_EVENTS_LIST_URL, pageNo, limitPerService, userId));
                Log.i("Event List URL ***", String.format(HappySnapConstants.GET_EVENTS_LIST_URL, pageNo, limitPerService, userId));
            } else {
                AlertDialogHelper.showSimpleAlertDialog(getActivity(), getString(R.string.no_connectivity));
                // Even without a network the pull indicator is still ended; the page-1 spinner is
                // never shown in this branch.
                upDatePull();
            }
        } else {

            // pageNo -1 sends no request and only clears every progress indicator.
            progressDialogHelper.hideProgressDialog();
            progressBar.setVisibility(View.GONE);
            upDatePull();
        }
    }

    private void updateEventListAdapter(List<EventDetail> eventList) {
        // Each response is appended, so page 1 relies on the list having been cleared in
        // makeGetEventListServiceCall.
        adapterList.addAll(eventList);
        // The adapter is created on the first response and later responses only notify it.
        if (eventListAdapter == null) {
            eventListAdapter = new EventListAdapter(getActivity(), adapterList);
            actualListView.setAdapter(eventListAdapter);
        } else {
            eventListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View view) {
        if (view == floatCreateEvent) {
            startActivityForResult(new Intent(getActivity(), AddNewEventActivity.class), JOIN_EVENT_CODE);
        }
    }

    @Override
    public void onEventResponse(JSONObject res) {
        if (res != null) {
            Gson gson = new Gson();
            GetEventList getEventList = gson.fromJson(res.toString(), GetEventList.class);
            // Saved for onRefresh, which compares it with the number of loaded events to choose
            // the next page.
            totalCount = getEventList.getCount();
            updateEventListAdapter(getEventList.getList());
            // A count of zero or less shows the empty text and keeps toRefreshList true, so
            // checkAndCallEventService will try again.
            if (getEventList.getCount() <= 0) {
                toRefreshList = true;
                actualListView.setEmptyView(emptyListTextView);
            } else {
                toRefreshList = false;
            }
        }
        // These run for a null response too, so the indicators clear even when nothing is added.
        upDatePull();
        progressBar.setVisibility(View.GONE);
        progressDialogHelper.hideProgressDialog();
    }

    @Override
    public void onEventError(String errorMessage) {
        progressBar.setVisibility(View.GONE);
        progressDialogHelper.hideProgressDialog();
        AlertDialogHelper.showSimpleAlertDialog(getActivity(), errorMessage);
        upDatePull();
        // The empty view only appears when the adapter has no rows, so events loaded earlier stay
        // visible after an error.
        actualListView.setEmptyView(emptyListTextView);
    }

    @Override
    public void onAlertPositiveClicked(int requestCode) {

    }

    @Override
    public void onAlertNegativeClicked(int requestCode) {

    }

    private void upDatePull() {
        // Each call creates a new Handler and stores it in the field the runnable reads when it
        // reposts itself.
        handler = new Handler();
        handler.postDelayed(runnable, 1000);
    }

    Runnable runnable = new Runnable() {

        @Override
        public void run() {

            // Ends the refresh, then checks again every second and repeats while the view still
            // reports refreshing.
            eventListPullView.onRefreshComplete();
            if (eventListPullView.isRefreshing()) {
                handler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 1 maps to adapterList index 0; a tap on a row with no matching event makes get
        // throw, and the exception is caught and logged.
        int pos = position - 1;
        try {
            eventPosition = pos;
            Intent eventDetailIntent = new Intent(getActivity(), EventDetailActivity.class);
            mSelectedEvent = adapterList.get(pos);
            eventDetailIntent.putExtra(HappySnapConstants.INTENT_EVENT_OBJ, mSelectedEvent);
            // Request code 100 marks the details screen for onActivityResult.
            startActivityForResult(eventDetailIntent, 100);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK) {
                mSelectedEvent = (EventDetail) data.getSerializableExtra(HappySnapConstants.INTENT_EVENT_OBJ);
                if (mSelectedEvent != null) {
                    // Four fields are copied into the object already in the list rather than
                    // replacing it; this relies on eventPosition from onItemClick still pointing
                    // at the same event.
                    adapterList.get(eventPosition).setCoverPhoto(mSelectedEvent.getCoverPhoto());
                    adapterList.get(eventPosition).setName(mSelectedEvent.getName());
                    adapterList.get(eventPosition).setDate(mSelectedEvent.getDate());
                    adapterList.get(eventPosition).setPhotoCount(mSelectedEvent.getPhotoCount());
                    eventListAdapter.notifyDataSetChanged();
                }
            }
        } else if (requestCode == JOIN_EVENT_CODE && resultCode == 100) {
            // A new or joined event is picked up by reloading from page 1.
            makeGetEventListServiceCall(1);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The scroll listener is registered on the pull view, so the id check keeps the animation
        // to the inner list.
        if (view.getId() == actualListView.getId()) {
            final int currentFirstVisibleItem = actualListView.getFirstVisiblePosition();

            // Example: a 56 px button with a 16 px bottom margin moves down by 72 px, fully off
            // screen, while the toolbar moves up by its own height.
            if (currentFirstVisibleItem > mLastFirstVisibleItem) {
                toolbar.animate().translationY(-toolbar.getHeight()).setInterpolator(new AccelerateInterpolator(2));
                // The cast requires the button's parent layout to be a FrameLayout.
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) floatCreateEvent.getLayoutParams();
                int fabBottomMargin = layoutParams.bottomMargin;
                floatCreateEvent.animate().translationY(floatCreateEvent.getHeight()+fabBottomMargin).setInterpolator(new AccelerateInterpolator(2)).start();
            } else if (currentFirstVisibleItem < mLastFirstVisibleItem) {
                toolbar.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2));
                floatCreateEvent.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2)).start();
            }

            mLastFirstVisibleItem = currentFirstVisibleItem;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_landing, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The join item opens the same screen as the floating button with the same request code,
        // and refresh reloads page 1; the parent's result is returned in every case.
        if(item.getItemId() == R.id.action_join){
            startActivityForResult(new Intent(getActivity(), AddNewEventActivity.class),JOIN_EVENT_CODE);
        }else if(item.getItemId() == R.id.action_refresh){
            makeGetEventListServiceCall(1);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCategorySearchResponse(JSONObject response) {

    }

    @Override
    public void onCategorySearchError(String errorMessage) {

    }
}
