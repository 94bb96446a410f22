/*
 * Shows a user's events in a grid that grows page by page as the user scrolls.
 * callProfileMediaService sends a request through ProfileServiceHelper. onWebServiceResponse
 * parses the reply with Gson into a GetEventList, appends its events to eventList (replacing them
 * for page 1) and refreshes the adapter, and onScroll asks for the next page. eventList is shared
 * with the adapter, so it is changed in place. isLoading is set before a request and cleared by
 * either callback, so scrolling cannot send a second request while one is pending.
 */
package com.pelrovex.happysnap.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pelrovex.happysnap.R;
import com.pelrovex.happysnap.activity.EventDetailActivity;
import com.pelrovex.happysnap.adapter.StaggeredProfileEventsAdapter;
import com.pelrovex.happysnap.bean.events.EventDetail;
import com.pelrovex.happysnap.bean.events.GetEventList;
import com.pelrovex.happysnap.helper.AlertDialogHelper;
import com.pelrovex.happysnap.servicehelpers.ProfileServiceHelper;
import com.pelrovex.happysnap.serviceinterfaces.WebServiceListener;
import com.pelrovex.happysnap.utils.HappySnapConstants;
import com.pelrovex.happysnap.utils.HappySnapValidator;
import com.pelrovex.happysnap.utils.PreferenceStorage;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The profile's events tab: the user's events in a grid, loaded page by page; a tap opens the
 * event.
 */
public class ProfileMyEventsFragment extends Fragment implements WebServiceListener,
        AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

    /**
     * The last page received, whose count is the user's total. While it is set, a call for page 1
     * keeps what is shown; ProfileFragment clears it when the profile is loaded again.
     */
    public GetEventList profileEventListObj;

    /**
     * Shared by reference with the adapter built in onCreateView, so it is cleared and appended to
     * but never reassigned.
     */
    private ArrayList<EventDetail> eventList = new ArrayList<EventDetail>();
    private StaggeredProfileEventsAdapter eventsAdapter;
    private GridView eventsGridView;
    private TextView emptyTextView;
    private ProfileServiceHelper profileServiceHelper;
    /**
     * The page size sent with every request; onScroll also uses it to work out the next page
     * number.
     */
    private int limitPerService = 10;
    /**
     * The page of the request in flight. The response handler reads it to decide whether to clear
     * the list first.
     */
    private int requestedPage;
    private boolean isLoading;
    /**
     * The user whose events are shown, kept so that onScroll requests further pages for the same
     * user.
     */
    private String profileUserId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile_my_events, container, false);
        eventsGridView = (GridView) view.findViewById(R.id.grid_profile_events);
        emptyTextView = (TextView) view.findViewById(R.id.txt_empty_profile_events);
        eventsAdapter = new StaggeredProfileEventsAdapter(getActivity(), eventList);
        eventsGridView.setAdapter(eventsAdapter);
        eventsGridView.setOnItemClickListener(this);
        eventsGridView.setOnScrollListener(this);
        return view;
    }

    /**
     * Loads a page of the user's events; an empty userId means the signed-in user.
     */
    public void callProfileMediaService(int page, String userId) {
        // profileEventListObj is set once a response has arrived. A second page-1 call then keeps
        // the loaded list and sends nothing.
        if (page == 1 && profileEventListObj != null) {
            return;
        }
        // When checkNullString accepts userId, that id is used; otherwise the signed-in user's id
        // from PreferenceStorage is used.
        profileUserId = HappySnapValidator.checkNullString(userId) ? userId
                : PreferenceStorage.getUserProfile(getActivity()).getUserId();
        // The helper is created once, with this fragment as its listener, and reused for every
        // page.
        if (profileServiceHelper == null) {
            profileServiceHelper = new ProfileServiceHelper(getActivity());
            profileServiceHelper.setWebServiceListener(this);
        }
        // Set before the call, so onScroll sends no other request until one of the callbacks
        // clears it.
        isLoading = true;
        requestedPage = page;
        // The URL format receives the user id, the page and the page size in that order.
        profileServiceHelper.makeGetProfileEventsServiceCall(String.format(
                HappySnapConstants.GET_PROFILE_EVENTS_URL, profileUserId, page, limitPerService));
    }

    @Override
    public void onWebServiceResponse(JSONObject jsonObject) {
        // Cleared even when the response is null, so a later scroll can ask again.
        isLoading = false;
        if (jsonObject != null) {
            GetEventList getEventList = new Gson().fromJson(jsonObject.toString(), GetEventList.class);
            // A first page replaces what is shown; later pages append to it.
            if (requestedPage == 1) {
                eventList.clear();
            }
            eventList.addAll(getEventList.getList());
            // Keeps the latest page, so onScroll can compare the number of loaded events with its
            // total count.
            profileEventListObj = getEventList;
            // The adapter is null before onCreateView runs. The list still grows, and the adapter
            // shows it once the view is created.
            if (eventsAdapter != null) {
                // The empty view is attached only after a response, so the empty message does not
                // appear while the first page is loading.
                eventsGridView.setEmptyView(emptyTextView);
                eventsAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onWebServiceError(String errorResponse) {
        // Cleared so that a later scroll can request the page again.
        isLoading = false;
        AlertDialogHelper.showSimpleAlertDialog(getActivity(), errorResponse);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), EventDetailActivity.class);
        // Grid positions match eventList indices, because the adapter shows this same list.
        intent.putExtra(HappySnapConstants.INTENT_EVENT_OBJ, eventList.get(position));
        startActivity(intent);
    }

    /**
     * Asks for the next page once the last loaded event comes into view and more remain.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Every condition must hold: no request pending, a response already received, rows
        // present, the last row visible, and fewer events loaded than the server total.
        if (!isLoading && profileEventListObj != null && totalItemCount > 0
                && firstVisibleItem + visibleItemCount >= totalItemCount
                && eventList.size() < profileEventListObj.getCount()) {
            // The next page comes from the loaded count. For example, with 20 events loaded and
            // pages of 10, 20 / 10 + 1 requests page 3.
            callProfileMediaService((eventList.size() / limitPerService) + 1, profileUserId);
        }
    }

    /**
     * Left empty; loading depends only on the positions passed to onScroll.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }
}
