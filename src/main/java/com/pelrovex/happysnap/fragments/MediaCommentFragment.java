/*
 * Loads, shows and posts the comments for one media item. callCommentService must be called first:
 * it stores the MediaDetail, drops earlier comments and requests page 1 through
 * MediaServiceHelper, whose answers come back to the MediaCommentListener callbacks in this class.
 * Each page is merged into mediaComments, deduplicated by comment id, and copied in reverse into
 * adapterList for the list view. Pulling the list from its top asks for the next page until the
 * loaded comments reach the server's count. Once comments are loaded, a posted comment is added to
 * both lists locally, and tapping a profile picture opens that commenter's profile.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelrovex.happysnap.R;
import com.pelrovex.happysnap.activity.ViewUserProfileActivity;
import com.pelrovex.happysnap.adapter.CommentsListAdapter;
import com.pelrovex.happysnap.bean.media.CommentList;
import com.pelrovex.happysnap.bean.media.CommentUserDetails;
import com.pelrovex.happysnap.bean.media.MediaComments;
import com.pelrovex.happysnap.bean.media.MediaDetail;
import com.pelrovex.happysnap.bean.profile.UserProfile;
import com.pelrovex.happysnap.helper.AlertDialogHelper;
import com.pelrovex.happysnap.helper.HappySnapHelper;
import com.pelrovex.happysnap.helper.SimpleProgressDialogHelper;
import com.pelrovex.happysnap.interfaces.DialogClickListener;
import com.pelrovex.happysnap.servicehelpers.MediaServiceHelper;
import com.pelrovex.happysnap.serviceinterfaces.MediaCommentListener;
import com.pelrovex.happysnap.utils.CommonUtils;
import com.pelrovex.happysnap.utils.HappySnapConstants;
import com.pelrovex.happysnap.utils.HappySnapValidator;
import com.pelrovex.happysnap.utils.PreferenceStorage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MediaCommentFragment extends Fragment implements
		MediaCommentListener, DialogClickListener, View.OnClickListener, AdapterView.OnItemClickListener, CommentsListAdapter.CommentProfilePicClickListener{

	// Service Helper
	MediaServiceHelper mediaServiceHelper;

	// Progress Dialog
	SimpleProgressDialogHelper progressDialogHelper;

	// Pull-To- Refresh ListView
	PullToRefreshListView commentPullView;

	// List View
	private ListView actualListView;

	// Adapter
	private List<CommentList> adapterList; 
	/**
	 * Created on the first comments response around adapterList, which it shows; adapterList is
	 * therefore cleared and refilled in place, never replaced, and holds the comments of
	 * mediaComments in reverse order.
	 */
	private CommentsListAdapter commentsListAdapter;

	// Pojo
	private MediaComments mediaComments;
	/**
	 * Set by callCommentService; its media id goes into both the comments URL and the post body,
	 * so neither request can run before that call.
	 */
	private MediaDetail mediaDetail;

	private boolean isCommentServiceFirstTimeCalled = true;

	// Empty Text View
	TextView emptyTextView;

	// Refresh ListView
	private Handler handler;

	// Comment UI
	private EditText editTextComment;
	private Button btnPostComment;

	// Logged in user data
	private UserProfile userProfile;

	/**
	 * Page size sent with each comments request, and the divisor getPageNumber uses to turn a
	 * loaded count into a page.
	 */
	private int limitPerService = 10;
	/**
	 * Page asked for by the latest comments request; onGetCommentListResponse copies it into
	 * answeredPage.
	 */
	private int pageNum;
	/**
	 * The page of the last comments response. A later page overlapping it (comments were added
	 * meanwhile) must not make getPageNumber ask for it again.
	 */
	private int answeredPage;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_media_comment, container, false);
		// Call to initialize views
		initialize(rootView);
		// Created before the pull listener is set up, so a pull or a response always finds a list
		// to fill.
		adapterList = new ArrayList<CommentList>();
		// Initialize ListView
		initializePullToRefreshView(rootView);
		return rootView;
	}

	private void initialize(View view) {
		// The logged-in user's profile, read once here and used as the author of a comment posted
		// from this screen.
		userProfile = PreferenceStorage.getUserProfile(getActivity());
		// Initialize Service Helper
		mediaServiceHelper = new MediaServiceHelper(getActivity());
		// Makes onGetCommentListResponse, onPostCommentResponse and their error methods receive
		// the results of mediaServiceHelper's requests.
		mediaServiceHelper.setMediaCommentListener(this);
		// Initialize ProgressDialogHelper
		progressDialogHelper = new SimpleProgressDialogHelper(getActivity());

		emptyTextView = (TextView) view.findViewById(R.id.emptyTextView);

		editTextComment = (EditText) view
				.findViewById(R.id.editText_comment);
		btnPostComment = (Button) view.findViewById(R.id.btnPostComment);
		btnPostComment.setOnClickListener(this);
	}

	/**
	 * Initialize Pull-To-Refresh ListView
	 * 
	 * @param view
	 */
	private void initializePullToRefreshView(View view) {
		commentPullView = (PullToRefreshListView) view.findViewById(R.id.media_comment_pull_list);
		// Pulling from the top loads the next page: the oldest comments are shown first, so older
		// pages appear at the top.
		commentPullView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		// Set a listener to be invoked when the list should be refreshed.
		commentPullView
		.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Each pull asks for the page getPageNumber picks; when everything is loaded it
				// only closes the refresh indicator.
				makeGetCommentListServiceCall();
			}
		});	
		actualListView = commentPullView.getRefreshableView();
		actualListView.addFooterView(new View(getActivity()), null, true);
		actualListView.setOnItemClickListener(this);
		registerForContextMenu(actualListView);
	}

	/**
	 * Setting mediaComments to null makes getPageNumber start again at page 1 and makes the next
	 * response replace the list rather than merge into it. Without a network it only shows an
	 * alert and loads nothing.
	 */
	public void callCommentService(MediaDetail mediaDetail){
		this.mediaDetail=mediaDetail;
		mediaComments=null;
		if(adapterList !=null && commentsListAdapter!=null){
			adapterList.clear();
			commentsListAdapter.notifyDataSetChanged();
		}
		if (CommonUtils.isNetworkAvailable(getActivity())) {
			progressDialogHelper.showProgressDialog(
					getActivity().getString(R.string.progress_dialog_loading));
			makeGetCommentListServiceCall();
		} else
			AlertDialogHelper.showSimpleAlertDialog(getActivity(),
					getString(R.string.no_connectivity));
	}

	private void makeGetCommentListServiceCall() {
		// Stored so the response handler can record which page was answered.
		pageNum = getPageNumber();

		if(pageNum != -1){
			mediaServiceHelper.makeGetMediaCommentServiceCall(String.format(
					HappySnapConstants.GET_MEDIA_COMMENTS_URL, mediaDetail.getMediaId(),limitPerService,pageNum));
			Log.i("Comment List URL ***",
					String.format(HappySnapConstants.GET_MEDIA_COMMENTS_URL, mediaDetail.getMediaId(),limitPerService,pageNum));
		}else{
			// Nothing is left to load, but the dialog and the pull indicator opened by
			// callCommentService or a pull still have to be closed.
			progressDialogHelper.hideProgressDialog();
			upDatePull();
		}
	}

	/**
	 * calculate page number, -1 when all comments are loaded
	 */
	private int getPageNumber(){
		int pageNum =1;
		// Page 1 when nothing is loaded yet or the server reported no comments, so a count of 0
		// asks for page 1 again on every pull.
		if (mediaComments == null || mediaComments.getCount() == 0){
			return pageNum;
		}else{
			pageNum = mediaComments.getCommentList().size();
			if(mediaComments.getCount() > pageNum){
				// With a limit of 10: a count of 25 with 10 loaded and page 1 answered gives
				// max(2, 2) = 2. If merging page 2 left only 19 comments after duplicates were
				// removed, 19/10+1 is 2 again, but answeredPage+1 raises the result to 3.
				pageNum = Math.max((pageNum/limitPerService)+1, answeredPage+1);
			}else{
				// Every comment the server counts is loaded, so no request is made.
				pageNum=-1;
			}
		}
		return pageNum;		
	}

	/**
	 * Method to delay for 1 second to close the pull to refresh dialog
	 */
	private void upDatePull() {
		handler = new Handler();
		// The indicator is closed one second later rather than at once.
		handler.postDelayed(runnable,1000);
	}
	/**
	 * Runnable to refresh the pull to refresh list view
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// Keeps closing the pull indicator once a second until the list no longer reports
			// itself as refreshing.
			commentPullView.onRefreshComplete();
			if (commentPullView.isRefreshing())
				handler.postDelayed(this, 1000);
		}
	};

	private void updateCommentListAdapter() {
		// Rebuilt from mediaComments on each response rather than appended to, so merged and
		// deduplicated pages replace what was shown.
		adapterList.clear();
		adapterList.addAll(mediaComments.getCommentList());
		Collections.reverse(adapterList);	// Newest comments are shown last
		// The adapter is made once; later responses only notify it, since it shares adapterList.
		if (commentsListAdapter == null) {
			commentsListAdapter = new CommentsListAdapter(
					getActivity(), adapterList);
			commentsListAdapter.setCommentProfilePicClickListener(this);
			actualListView.setAdapter(commentsListAdapter);
		} else
			commentsListAdapter.notifyDataSetChanged();
	}

	@Override
	public void onGetCommentListResponse(JSONObject jsonObject) {
		MediaComments temp = new Gson().fromJson(
				jsonObject.toString(), MediaComments.class);
		isCommentServiceFirstTimeCalled = false;
		// Recorded before merging, so getPageNumber never asks for this page again, even when
		// removing duplicates leaves fewer comments than the page count suggests.
		answeredPage = pageNum;

		if(mediaComments == null){
			// The first response after callCommentService, or after a post made with nothing
			// loaded, becomes the list as it is.
			mediaComments = temp;	
		}else{
			// Later pages go after the loaded comments, and the server's latest count replaces the
			// stored one.
			mediaComments.setCount(temp.getCount());
			mediaComments.getCommentList().addAll(temp.getCommentList());
			mediaComments.setCommentList(removeDuplicates(mediaComments.getCommentList()));
		}
		updateCommentListAdapter();

		// With a count of zero or less, the list falls back to the empty text view.
		if(mediaComments.getCount()<= 0){
			actualListView.setEmptyView(emptyTextView);
		}
		upDatePull();
		progressDialogHelper.hideProgressDialog();
	}
	
	/** 
	 * Method to remove duplicates from the List
	 * @param list
	 * @return
	 */
	private List<CommentList> removeDuplicates(List<CommentList> list) {

		// Insertion order is kept: a repeated comment id stays at the position of its first
		// occurrence but holds the object from its last, and comments whose id is null collapse
		// into one entry.
		Map<String, CommentList> map = new LinkedHashMap<String, CommentList>();

		for (int i = 0; i < list.size(); i++) {
			map.put(list.get(i).getCommentId(), list.get(i));
		}

		return new ArrayList<CommentList>(map.values());
	}

	@Override
	public void onGetCommentListError(String message) {
		progressDialogHelper.hideProgressDialog();
		upDatePull();
		AlertDialogHelper.showSimpleAlertDialog(getActivity(), message);
		// Attaching the empty view makes a list with no comments show the empty text after a
		// failed load.
		actualListView.setEmptyView(emptyTextView);
	}

	@Override
	public void onPostCommentResponse(JSONObject jsonObject) {
		progressDialogHelper.hideProgressDialog();
		editTextComment.setText("");

		// Without an earlier comment load there is no list yet, so the comments, the new one
		// among them, are loaded now. Otherwise the new comment goes last in adapterList and
		// first in mediaComments to keep the two orders reversed. The count rises by one so
		// paging stays consistent.
		if(jsonObject != null && mediaComments == null){
			makeGetCommentListServiceCall();
		}else if(jsonObject != null){
			// New Comment Added and to be displayed in the list view
			CommentList newComment = new CommentList();
			CommentUserDetails commentUser = new CommentUserDetails();

			try {
				// A missing field only prints the stack trace; the comment is still added with
				// that field unset.
				newComment.setCommentId(jsonObject.getString("comment_id"));
				newComment.setCommentText(jsonObject.getString("comment_message"));
				newComment.setTimestamp(jsonObject.getString("timestamp"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Author details come from the stored profile, not from the response.
			commentUser.setName(userProfile.getFirstName()+" "+userProfile.getLastName());
			commentUser.setPicture(userProfile.getPicture());
			commentUser.setUserId(userProfile.getUserId());
			newComment.setCommentUserDetails(commentUser);
			
			// Inserting at index size() appends, putting the new comment at the bottom, where the
			// newest comments are shown.
			adapterList.add(adapterList.size(), newComment);

			mediaComments.setCount(mediaComments.getCount()+1);
			mediaComments.getCommentList().add(0,newComment);
			commentsListAdapter.notifyDataSetChanged();
			// scroll to last list
			scrollListViewToBottom();
		}
	}

	@Override
	public void onPostCommentError(String message) {
		progressDialogHelper.hideProgressDialog();
		AlertDialogHelper.showSimpleAlertDialog(getActivity(), message);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
	}

	@Override
	public void onClick(View v) {
		if(v==btnPostComment){
			// Post Comment
			if(HappySnapValidator.checkNullString((editTextComment.getText().toString()))){
				makePostCommentServiceCall();
				HappySnapHelper.hideKeyboard(getActivity());
			}
		}
	}

	private void makePostCommentServiceCall() {
		// Parameters
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put(HappySnapConstants.PARAM_MEDIA_ID,mediaDetail.getMediaId());
			// A JSONException here is only printed, and the request is still sent with whatever
			// was put.
			jsonObject.put(HappySnapConstants.PARAM_COMMENT_TEXT,editTextComment.getText().toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Progress Dialog
		progressDialogHelper.showProgressDialog(
				getActivity().getString(R.string.progress_dialog_loading));

		mediaServiceHelper.makePostMediaCommentServiceCall(jsonObject);
	}

	private void scrollListViewToBottom() {
		actualListView.post(new Runnable() {
			@Override
			public void run() {
				// Posted so it runs after the list has handled the data change; selecting the
				// adapter's last index brings the new comment into view.
				actualListView.setSelection(commentsListAdapter.getCount() - 1);
			}
		});
	}

	@Override
	public void onAlertPositiveClicked(int from) {

	}

	@Override
	public void onAlertNegativeClicked(int from) {

	}

	@Override
	public void onCommentProfilepicClicked(View v) {		
		// The view's tag is read as a position in adapterList, whose order is the displayed order,
		// so it finds the tapped comment's author.
		int position = (Integer) v.getTag();
		String userId=adapterList.get(position).getCommentUserDetails().getUserId();
		
		Intent viewUserIntent = new Intent(getActivity(), ViewUserProfileActivity.class);
		// The profile screen receives the commenter's id under the key user_id.
		viewUserIntent.putExtra("user_id", userId);
		startActivity(viewUserIntent);

	}
}
