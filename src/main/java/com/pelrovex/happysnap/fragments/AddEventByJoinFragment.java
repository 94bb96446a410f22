/*
 * Lets the user join an existing event by typing its invite code. The join button sends the code
 * as JSON through AlbumSettingsServiceHelper. On a join response the returned event is parsed with
 * Gson and a confirmation dialog tagged ALERT_JOIN_EVENT_CONFIRM_TAG is shown; its positive button
 * closes the host activity with result code 100. An error hides the progress dialog and shows the
 * returned message.
 */
package com.pelrovex.happysnap.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.pelrovex.happysnap.R;
import com.pelrovex.happysnap.bean.events.EventDetail;
import com.pelrovex.happysnap.helper.AlertDialogHelper;
import com.pelrovex.happysnap.helper.ProgressDialogHelper;
import com.pelrovex.happysnap.interfaces.DialogClickListener;
import com.pelrovex.happysnap.servicehelpers.AlbumSettingsServiceHelper;
import com.pelrovex.happysnap.serviceinterfaces.AlbumSettingsListener;
import com.pelrovex.happysnap.utils.HappySnapConstants;
import com.pelrovex.happysnap.utils.HappySnapValidator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A  AddEventByJoinFragment is used for joining an event by this fragment.
 * 
 */

public class AddEventByJoinFragment extends Fragment implements View.OnClickListener,
		DialogClickListener, AlbumSettingsListener {

	private View view;
	private RelativeLayout backgroundView;
	/**
	 * Tag that links the success dialog to its branch in onAlertPositiveClicked.
	 */
	private static final int ALERT_JOIN_EVENT_CONFIRM_TAG = 101;
	private Button joinEventBtn;
	private EditText inviteCodeTxt;
	ProgressDialogHelper progressDialogHelper;
	AlbumSettingsServiceHelper albumSettingsServiceHelper;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_join_event, container, false);
		joinEventBtn = (Button) view.findViewById(R.id.join_event);
		inviteCodeTxt = (EditText) view.findViewById(R.id.editText_invite_code);
		joinEventBtn.setOnClickListener(this);
		progressDialogHelper = new ProgressDialogHelper(getActivity());
		albumSettingsServiceHelper = new AlbumSettingsServiceHelper(getActivity());
		// This fragment receives both the response and the error callbacks for the join request.
		albumSettingsServiceHelper.setAlbumSettingsListener(this);
		return view;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The settings item is consumed without any action; other items go to the default
		// handling.
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {

		// Only the join button registers this listener, so the clicked view is not checked; the
		// code must pass checkNullString before any request is made.
		boolean isValid = HappySnapValidator.checkNullString(inviteCodeTxt.getText().toString());
		if (isValid) {
			JSONObject joinEventObj = new JSONObject();
			try {
				joinEventObj.put(HappySnapConstants.PARAM_JOIN_EVENT_CODE, inviteCodeTxt.getText().toString());
			} catch (JSONException e) {
				// A failed put is only logged and the request still goes out.
				e.printStackTrace();
			}
			progressDialogHelper.showProgressDialog(getResources().getString(R.string.progress_dialog_loading));
			albumSettingsServiceHelper.makeJoinEventServiceCall(joinEventObj);
		} else {
			AlertDialogHelper.showSimpleAlertDialog(getActivity(), "Event Code can not be empty.");
		}
	}

	@Override
	public void onAlertPositiveClicked(int tag) {
		switch (tag) {
			case ALERT_JOIN_EVENT_CONFIRM_TAG:
				Intent returnIntent = new Intent();
				// Result code 100 with an empty intent is what the host activity returns to its
				// caller after a successful join.
				getActivity().setResult(100, returnIntent);
				getActivity().finish();
				break;
		}
	}

	@Override
	public void onAlertNegativeClicked(int tag) {

	}

	@Override
	public void onAlbumSettingsResponse(JSONObject root, String requestType) {
		progressDialogHelper.hideProgressDialog();
		// Only the join request type is handled; for any other type the dialog is hidden and
		// nothing else happens.
		if (requestType
				.equals("join_event_album_request")) {
			Gson gson = new Gson();
			EventDetail eventDetail = gson.fromJson(root.toString(), EventDetail.class);
			// This fragment is given as the dialog's listener, so the positive click reaches
			// onAlertPositiveClicked with the tag.
			AlertDialogHelper.showAlertDialogForFragment(getActivity(), AddEventByJoinFragment.this,
					"You have successfully joined the " + eventDetail.getName() + " event", ALERT_JOIN_EVENT_CONFIRM_TAG);
		}
	}

	@Override
	public void onAlbumSettingsError(String message, String requestType) {
		progressDialogHelper.hideProgressDialog();
		// requestType is not used; any error shows its message in a simple alert.
		AlertDialogHelper.showSimpleAlertDialog(getActivity(), message);
	}
}
