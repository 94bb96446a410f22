package com.pelrovex.happysnap.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelrovex.happysnap.R;
import com.pelrovex.happysnap.activity.ViewUserProfileActivity;
import com.pelrovex.happysnap.adapter.MediaCommonUserListAdapter;
import com.pelrovex.happysnap.bean.events.ViewGuests;
import com.pelrovex.happysnap.bean.media.UserList;
import com.pelrovex.happysnap.helper.AlertDialogHelper;
import com.pelrovex.happysnap.helper.SimpleProgressDialogHelper;
import com.pelrovex.happysnap.servicehelpers.ParticipantsListHelper;
import com.pelrovex.happysnap.serviceinterfaces.ParticipantListServiceListener;
import com.pelrovex.happysnap.utils.CommonUtils;
import com.pelrovex.happysnap.utils.HappySnapConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the guests of a media item's event. Pulling up at the bottom appends the next page; a
 * guest's picture opens the guest's profile.
 */
public class ViewGuestsFragment extends Fragment implements ParticipantListServiceListener,
		MediaCommonUserListAdapter.MediaUserProfilePicClicklistener {

	// Service Helper
	ParticipantsListHelper participantsListHelper;

	// Progress Dialog
	SimpleProgressDialogHelper progressDialogHelper;

	// Pull-To- Refresh ListView
	PullToRefreshListView guestPullView;

	// List View
	private ListView actualListView;

	// Adapter
	private List<UserList> adapterList;
	private MediaCommonUserListAdapter guestListAdapter;

	// Refresh ListView
	private Handler handler;

	private String eventId;
	private int limitPerService = 10;
	/**
	 * Server total from the latest response, compared with adapterList's size to decide whether
	 * more pages exist.
	 */
	private int totalCount;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_view_guests, container, false);
		participantsListHelper = new ParticipantsListHelper(getActivity());
		participantsListHelper.setParticipantListListener(this);
		progressDialogHelper = new SimpleProgressDialogHelper(getActivity());
		adapterList = new ArrayList<UserList>();
		initializePullToRefreshView(rootView);
		return rootView;
	}

	/**
	 * Initialize Pull-To-Refresh ListView
	 *
	 * @param view
	 */
	private void initializePullToRefreshView(View view) {
		guestPullView = (PullToRefreshListView) view.findViewById(R.id.view_guests_pull_list);
		guestPullView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		guestPullView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Page -1 means every guest is loaded and no request is made.
				int pageNumber;
				int count = adapterList.size();
				if (count < totalCount)
					pageNumber = (count / limitPerService) + 1;
				else
					pageNumber = -1;
				makeGetParticipantsListServiceCall(pageNumber);
			}
		});
		actualListView = guestPullView.getRefreshableView();
	}

	/**
	 * Clears the list and loads the event's guests from page 1.
	 *
	 * @param eventId
	 */
	public void callViewGuestService(String eventId) {
		this.eventId = eventId;
		if (adapterList != null) {
			adapterList.clear();
			if (guestListAdapter != null)
				guestListAdapter.notifyDataSetChanged();
		}
		if (CommonUtils.isNetworkAvailable(getActivity())) {
			progressDialogHelper.showProgressDialog(getString(R.string.progress_dialog_loading));
			makeGetParticipantsListServiceCall(1);
		} else
			AlertDialogHelper.showSimpleAlertDialog(getActivity(),
					getString(R.string.no_connectivity));
	}

	private void makeGetParticipantsListServiceCall(int pageNumber) {
		if (pageNumber != -1) {
			participantsListHelper.getListOfParticipants(eventId, limitPerService, pageNumber);
			Log.i("Guests URL ***", String.format(HappySnapConstants.PARTICIPANT_URL, eventId, limitPerService, pageNumber));
		} else {
			progressDialogHelper.hideProgressDialog();
			upDatePull();
		}
	}

	/**
	 * Method to delay for 1 second to close the pull to refresh dialog
	 */
	private void upDatePull() {
		handler = new Handler();
		handler.postDelayed(runnable, 1000);
	}

	/**
	 * Runnable to refresh the pull to refresh list view
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			guestPullView.onRefreshComplete();
			if (guestPullView.isRefreshing())
				handler.postDelayed(this, 1000);
		}
	};

	private void updateGuestListAdapter(ViewGuests viewGuests) {
		adapterList.addAll(viewGuests.getGuestList());
		if (guestListAdapter == null) {
			guestListAdapter = new MediaCommonUserListAdapter(getActivity(), adapterList);
			guestListAdapter.setMediaUserProfilePicClicklistener(this);
			actualListView.setAdapter(guestListAdapter);
		} else
			guestListAdapter.notifyDataSetChanged();
	}

	@Override
	public void onSuccessResponse(ViewGuests viewGuests) {
		if (viewGuests != null) {
			totalCount = viewGuests.getCount();
			updateGuestListAdapter(viewGuests);
		}
		upDatePull();
		progressDialogHelper.hideProgressDialog();
	}

	@Override
	public void onErrorResponse(String message) {
		progressDialogHelper.hideProgressDialog();
		upDatePull();
		AlertDialogHelper.showSimpleAlertDialog(getActivity(), message);
	}

	@Override
	public void onMediaUserProfilePicClicked(View v) {
		// The tag is the row's index into adapterList.
		int position = (Integer) v.getTag();
		String userId = adapterList.get(position).getUserId();

		Intent viewUserIntent = new Intent(getActivity(), ViewUserProfileActivity.class);
		viewUserIntent.putExtra("user_id", userId);
		startActivity(viewUserIntent);
	}
}
