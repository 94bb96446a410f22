/*
 * Collects a new event's name, date and optional location, then posts them to create the event.
 * CalendarChooserActivity and LocationSearchActivity return the date and location to
 * onActivityResult, which fills the labels and the fields date, location and timeInMilliSecs. The
 * create button checks the labels, builds a JSON body and calls EventServiceHelper. Its listener
 * callbacks hide the progress dialog, then either open AddPhotosActivity with the parsed
 * EventDetail or show the error message. initialize must run after the layout is inflated, because
 * every view lookup goes through view.
 */
package com.pelrovex.happysnap.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pelrovex.happysnap.R;
import com.pelrovex.happysnap.activity.AddPhotosActivity;
import com.pelrovex.happysnap.activity.CalendarChooserActivity;
import com.pelrovex.happysnap.activity.LocationSearchActivity;
import com.pelrovex.happysnap.bean.events.EventDetail;
import com.pelrovex.happysnap.helper.AlertDialogHelper;
import com.pelrovex.happysnap.helper.HappySnapHelper;
import com.pelrovex.happysnap.helper.ProgressDialogHelper;
import com.pelrovex.happysnap.interfaces.DialogClickListener;
import com.pelrovex.happysnap.servicehelpers.EventServiceHelper;
import com.pelrovex.happysnap.serviceinterfaces.WebServiceListener;
import com.pelrovex.happysnap.utils.HappySnapConstants;
import com.pelrovex.happysnap.utils.HappySnapValidator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * AddEventByCreateFragment is used for creating new event.
 *
 */
public class AddEventByCreateFragment extends Fragment implements View.OnClickListener, WebServiceListener, DialogClickListener {
	private EditText editTextName;
	private View view;
	private TextView textViewDate, textViewLocation;
	private RelativeLayout relDate;
	private RelativeLayout relLocation;
	private Button btnCreateAlbum;
	/**
	 * Date value sent to the server; it stays empty until a date result arrives, and
	 * validateFields checks the date label rather than this field.
	 */
	private String timeInMilliSecs = "";
	/**
	 * Request codes that onActivityResult uses to tell a date result (1000) from a location result
	 * (1001).
	 */
	private static int REQUEST_DATE = 1000;
	private static int REQUEST_LOCATION = 1001;
	private EventServiceHelper eventServiceHelper;
	/**
	 * Last returned date and location text; each result branch puts the other value back on its
	 * label when that value is not empty.
	 */
	private String date = "", location = "";
	private ProgressDialogHelper progressDialogHelper;
	private EventDetail createEventObj;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_create_event, container, false);
		initialize();
		return view;
	}

	/**
	 * Initializes the views and helpers.
	 */
	private void initialize() {
		editTextName = (EditText) view.findViewById(R.id.editText_Create_Album);

		// Pressing the keyboard's Next action on the name field hides the keyboard and opens the
		// date chooser, the same path as tapping the date row; other actions return false so
		// default handling goes on.
		editTextName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_NEXT) {
					HappySnapHelper.hideKeyboard(getActivity());
					Intent i = new Intent(getActivity(), CalendarChooserActivity.class);
					startActivityForResult(i, REQUEST_DATE);
					return true;
				}

				return false;
			}
		});

		textViewDate = (TextView) view.findViewById(R.id.textView_Date);
		textViewLocation = (TextView) view.findViewById(R.id.textView_Location);
		relDate = (RelativeLayout) view.findViewById(R.id.relDate);
		relLocation = (RelativeLayout) view.findViewById(R.id.relLocation);
		btnCreateAlbum = (Button) view.findViewById(R.id.btnCreateAlbum);

		relDate.setOnClickListener(this);
		relLocation.setOnClickListener(this);
		btnCreateAlbum.setOnClickListener(this);
		eventServiceHelper = new EventServiceHelper(getActivity());
		// This fragment receives both the create-event response and the error callback.
		eventServiceHelper.setWebServiceListener(this);

		progressDialogHelper = new ProgressDialogHelper(getActivity());
	}

	@Override
	public void onClick(View v) {
		// Views are matched by identity against the two registered rows and the button; any other
		// view does nothing.
		if (v == relDate) {

			Intent i = new Intent(getActivity(), CalendarChooserActivity.class);
			startActivityForResult(i, REQUEST_DATE);

		} else if (v == relLocation) {

			Intent i = new Intent(getActivity(), LocationSearchActivity.class);
			startActivityForResult(i, REQUEST_LOCATION);

		} else if (v == btnCreateAlbum) {
			boolean isValid = validateFields();
			if (isValid) {
				JSONObject createEventObj = new JSONObject();
				try {
					createEventObj.put(HappySnapConstants.PARAM_EVENT_NAME, editTextName.getText().toString());
					createEventObj.put(HappySnapConstants.PARAM_EVENT_DATE, timeInMilliSecs);
					// The location parameter is left out while the label still shows the hint
					// text, compared ignoring case, so an untouched location is not sent.
					if (!textViewLocation.getText().toString().equalsIgnoreCase(getString(R.string.location_hint)))
						createEventObj.put(HappySnapConstants.PARAM_EVENT_LOCATION, textViewLocation.getText().toString());
				} catch (JSONException e) {
					// A failed put is only logged; the request is still sent with whatever keys
					// were added before it.
					e.printStackTrace();
				}
				progressDialogHelper.showProgressDialog(getString(R.string.progress_dialog_loading));
				eventServiceHelper.makeCreateEventServiceCall(createEventObj);
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The keyboard is hidden on every return, whatever the request or result code.
		HappySnapHelper.hideKeyboard(getActivity());
		if (requestCode == REQUEST_DATE) {
			// Cancelled results leave the label and the stored values unchanged.
			if (resultCode == Activity.RESULT_OK) {
				date = data.getStringExtra("date");
				// This value, not the shown date text, becomes the event date parameter on create.
				timeInMilliSecs = data.getStringExtra("mi+llisecs");

				textViewDate.setText(date);

				textViewDate.setTextColor(getResources().getColor(android.R.color.black));

				// After a date result the location label is set again from the stored value, so
				// both labels show the last results received.
				if (!location.equalsIgnoreCase(""))
					textViewLocation.setText(location);
			}
		} else if (requestCode == REQUEST_LOCATION) {
			if (resultCode == Activity.RESULT_OK) {
				location = data.getStringExtra("location");

				textViewLocation.setText(location);

				textViewLocation.setTextColor(getResources().getColor(android.R.color.black));
				if (!date.equalsIgnoreCase(""))
					textViewDate.setText(date);
			}
		}
	}

	/**
	 * Method to validate while creating a new event.
	 *
	 * @return boolean condition
	 */
	private boolean validateFields() {
		// The name is rejected when checkNullString returns false for its text; the first failing
		// check shows its alert and stops validation.
		if (!HappySnapValidator.checkNullString(editTextName.getText().toString())) {
			AlertDialogHelper.showSimpleAlertDialog(getActivity(), getString(R.string.enter_album_name_empty));
			return false;
		}
		// A date counts as missing while the label still equals the date hint string exactly,
		// which stays true until a date result replaces it.
		if (textViewDate.getText().toString().equals(getResources().getString(R.string.date_hint))) {
			AlertDialogHelper.showSimpleAlertDialog(getActivity(), getString(R.string.enter_album_date_empty));
			return false;
		}
		return true;
	}

	/**
	 * Handles the create event response, opens the add photos screen and closes this one.
	 */
	@Override
	public void onWebServiceResponse(JSONObject root) {
		progressDialogHelper.hideProgressDialog();
		// A null root only hides the dialog; the screen stays open.
		if (root != null) {
			Gson gson = new Gson();
			// The response body is mapped onto EventDetail with Gson, kept in the field and handed
			// to AddPhotosActivity as an extra.
			this.createEventObj = gson.fromJson(root.toString(), EventDetail.class);
			Intent i = new Intent(getActivity(), AddPhotosActivity.class);
			i.putExtra(HappySnapConstants.INTENT_EVENT_OBJ, createEventObj);
			startActivity(i);
			// As the Join tab does, the hosting screen closes with result code 100, so the events
			// list reloads and shows the new event.
			getActivity().setResult(100);
			getActivity().finish();
		}
	}

	/**
	 * Handles the create event error response.
	 */
	@Override
	public void onWebServiceError(String message) {
		// The dialog is hidden before the alert, so a failed request leaves the form open for
		// another try.
		progressDialogHelper.hideProgressDialog();
		AlertDialogHelper.showSimpleAlertDialog(getActivity(), message);
	}

	/**
	 * Required by DialogClickListener; no dialog here passes this fragment as its listener, so
	 * both callbacks are empty.
	 */
	@Override
	public void onAlertPositiveClicked(int tag) {
	}

	@Override
	public void onAlertNegativeClicked(int tag) {
	}
}
