/*
 * Shows either the users who liked one media item or the users tagged in it, chosen by the status
 * string passed to callLikeService. That call must come first: it stores the media and the status,
 * empties the list and requests page 1 through MediaServiceHelper, whose answers arrive in the
 * MediaLikeListener callbacks. Each response's users are appended to adapterList, and pulling the
 * list from its end asks for the next page until the loaded count reaches the server's total.
 * Tapping a user's picture opens that user's profile.
 */
package com.pelrovex.happysnap.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelrovex.happysnap.R;
import com.pelrovex.happysnap.activity.ViewUserProfileActivity;
import com.pelrovex.happysnap.adapter.MediaCommonUserListAdapter;
import com.pelrovex.happysnap.bean.media.MediaDetail;
import com.pelrovex.happysnap.bean.media.MediaLikes;
import com.pelrovex.happysnap.bean.media.UserList;
import com.pelrovex.happysnap.helper.AlertDialogHelper;
import com.pelrovex.happysnap.helper.SimpleProgressDialogHelper;
import com.pelrovex.happysnap.interfaces.DialogClickListener;
import com.pelrovex.happysnap.servicehelpers.MediaServiceHelper;
import com.pelrovex.happysnap.serviceinterfaces.MediaLikeListener;
import com.pelrovex.happysnap.utils.CommonUtils;
import com.pelrovex.happysnap.utils.HappySnapConstants;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MediaLikesAndTagFragment extends Fragment implements MediaLikeListener,
AdapterView.OnItemClickListener, DialogClickListener, MediaCommonUserListAdapter.MediaUserProfilePicClicklistener{

	/**
	 * ServiceHelper
	 */
	MediaServiceHelper mediaServiceHelper;

	// Progress Dialog
	SimpleProgressDialogHelper progressDialogHelper;

	// Pull-To- Refresh ListView
	PullToRefreshListView likePullView;

	// List View
	private ListView actualListView;

	// Adapter
	private List<UserList> adapterList; 
	/**
	 * Created on the first response around adapterList; the list is then changed in place so the
	 * adapter sees every update.
	 */
	private MediaCommonUserListAdapter likeListAdapter;

	// Pojo
	private MediaLikes mediaLikes;
	/**
	 * Set by callLikeService; its media and event ids go into every request URL.
	 */
	private MediaDetail mediaDetail;

	private boolean isLikeServiceFirstTimeCalled = true;

	// Refresh ListView
	private Handler handler;

	/**
	 * Page size for each request.
	 */
	private int limitPerService = 10;
	private int pageNum;
	/**
	 * Total reported by the latest response; the pull listener compares the loaded count with it
	 * to decide whether another page exists.
	 */
	private int totalCount;
	/**
	 * Sent in the request URL. When it equals like, responses are read from the like list; any
	 * other value, including the empty default, reads the tag list.
	 */
	private String status="";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_media_likes, container, false);
		initialize(rootView);
		adapterList = new ArrayList<UserList>();
		initializePullToRefreshView(rootView);
		return rootView;
	}

	/**
	 * initialize
	 */
	private void initialize(View view) {
		mediaServiceHelper = new MediaServiceHelper(getActivity());
		mediaServiceHelper.setMediaLikeListener(this);
		progressDialogHelper = new SimpleProgressDialogHelper(getActivity());
	}

	/**
	 * Initialize Pull-To-Refresh ListView
	 * 
	 * @param view
	 */
	private void initializePullToRefreshView(View view) {
		likePullView = (PullToRefreshListView) view.findViewById(R.id.media_like_pull_list);
		// Pulling from the end asks for the next page, whose users are appended at the bottom.
		likePullView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		// Set a listener to be invoked when the list should be refreshed.
		likePullView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				int count = adapterList.size();
				int tempPageNum = 1;

				if(count < totalCount){
					// Pages count from 1: with 10 users loaded out of 25, 10/10+1 asks for page 2;
					// with all 25 loaded the page is -1 and no request is made.
					tempPageNum = count/limitPerService; 
					tempPageNum = tempPageNum + 1;
				}else{
					tempPageNum = -1;
				}
				makeGetLikeListServiceCall(tempPageNum);
			}
		});
		actualListView = likePullView.getRefreshableView();
		likePullView.setOnItemClickListener(this);
		actualListView.setOnItemClickListener(this);
		actualListView.addFooterView(new View(getActivity()), null, true);
		registerForContextMenu(actualListView);
	}

	/**
	 * method to change the tag value
	 * @param mediaDetail
	 * @param status
	 */
	public void callLikeService(MediaDetail mediaDetail, String status){
		// The list is cleared before the request so users of a different media item or status are
		// not mixed in.
		this.status=status;
		this.mediaDetail=mediaDetail;
		if(adapterList !=null){
			adapterList.clear();
			if(likeListAdapter!=null)
				likeListAdapter.notifyDataSetChanged();
		}
		if (CommonUtils.isNetworkAvailable(getActivity())) {
			progressDialogHelper.showProgressDialog(getString(R.string.progress_dialog_loading));
			// Always starts at page 1, whatever was loaded before.
			makeGetLikeListServiceCall(1);
		} else
			AlertDialogHelper.showSimpleAlertDialog(getActivity(),
					getString(R.string.no_connectivity));
	}

	private void makeGetLikeListServiceCall(int pageNumber) {
		if(pageNumber != -1){
			// The URL takes the media id, event id, status, page and page size in that order.
			mediaServiceHelper.makeGetLikeServiceCall(String.format(
					HappySnapConstants.GET_MEDIA_LIKES_OR_TAG_URL, mediaDetail.getMediaId(),mediaDetail.getEventId(),status,pageNumber,limitPerService));
			Log.i("Like List URL ***",
					String.format(HappySnapConstants.GET_MEDIA_LIKES_OR_TAG_URL, mediaDetail.getMediaId(),mediaDetail.getEventId(),status,pageNumber,limitPerService));
		}else{
			// Nothing is left to load, so only the dialog and the pull indicator are closed.
			progressDialogHelper.hideProgressDialog();
			upDatePull();
		}
	}

	/**
	 * Method to delay for 1 second to close the pull to refresh dialog
	 */
	private void upDatePull() {
		handler = new Handler();
		handler.postDelayed(runnable,1000);
	}

	/**
	 * Runnable runnable to refresh the pull to refresh list view
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// Keeps closing the pull indicator once a second until the list no longer reports
			// itself as refreshing.
			likePullView.onRefreshComplete();
			if (likePullView.isRefreshing())
				handler.postDelayed(this, 1000);
		}
	};

	/**
	 * method to update likes and tag
	 * @param mediaLikes
	 */
	private void updateLikeListAdapter(MediaLikes mediaLikes) {
		// Appends rather than replaces, so each page goes after the users already shown.
		if(status.equals("like"))
			adapterList.addAll(mediaLikes.getLikeList());
		else
			adapterList.addAll(mediaLikes.getTagList());

		if (likeListAdapter == null) {
			likeListAdapter = new MediaCommonUserListAdapter(
					getActivity(), adapterList);
			likeListAdapter.setMediaUserProfilePicClicklistener(this);
			actualListView.setAdapter(likeListAdapter);
		} else
			likeListAdapter.notifyDataSetChanged();
	}

	@Override
	public void onPutLikeResponse(JSONObject jsonObject) {
	}

	@Override
	public void onPutLikeError(String message) {
	}

	@Override
	public void onGetLikeListResponse(JSONObject jsonObject) {
		// Each response replaces mediaLikes; only its count and its users are used.
		mediaLikes = new Gson().fromJson(
				jsonObject.toString(), MediaLikes.class);
		totalCount = mediaLikes.getCount();
		updateLikeListAdapter(mediaLikes);
		upDatePull();
		progressDialogHelper.hideProgressDialog();
	}

	@Override
	public void onGetLikeListError(String message) {
		// Closes both indicators and shows the message; users loaded earlier stay in the list.
		progressDialogHelper.hideProgressDialog();
		upDatePull();
		AlertDialogHelper.showSimpleAlertDialog(getActivity(), message);
	}

	@Override
	public void onAlertPositiveClicked(int from) {
	}

	@Override
	public void onAlertNegativeClicked(int from) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	@Override
	public void onMediaUserProfilePicClicked(View v) {
		// The view's tag is read as a position in adapterList, whose order is the displayed order;
		// the user id found there is passed as user_id.
		int position = (Integer) v.getTag();
		String userId=adapterList.get(position).getUserId();

		Intent viewUserIntent = new Intent(getActivity(), ViewUserProfileActivity.class);
		viewUserIntent.putExtra("user_id", userId);
		startActivity(viewUserIntent);

	}
}
