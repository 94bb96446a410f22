/*
 * Builds authenticated JSON requests for an event's participant list and for removing
 * participants, and queues them through AppController with the token read at construction. The
 * list reply is parsed by Gson into a ViewGuests and passed to the ParticipantListServiceListener.
 * For the remove call, the reply body is only logged, and the DeleteUserListener is told of
 * success. Failures on either call go through AppController's errorMessage to the matching
 * listener, so each call reports only to its own listener.
 */
package com.pelrovex.happysnap.servicehelpers;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pelrovex.happysnap.app.AppController;
import com.pelrovex.happysnap.bean.profile.UserProfile;
import com.google.gson.Gson;
import com.pelrovex.happysnap.bean.events.ViewGuests;
import com.pelrovex.happysnap.serviceinterfaces.ParticipantListServiceListener;
import com.pelrovex.happysnap.utils.HappySnapConstants;
import com.pelrovex.happysnap.utils.PreferenceStorage;

import org.json.JSONObject;

/**
 * Lists an event's participants and removes them. Both listeners must be set before a reply arrives.
 */
public class ParticipantsListHelper {

	private Context context;
	private String TAG = ParticipantsListHelper.class.getSimpleName();
	private String tag_participant_list_req = "participant_list_request";
	private String tag_remove_participants_req = "remove_participants_request";
	ParticipantListServiceListener participantListListener;
	/**
	 * Kept apart from participantListListener, so a remove reply never reaches the list listener
	 * and the reverse.
	 */
	DeleteUserListener deleteUserListener;
	private UserProfile userProfile;

	public ParticipantsListHelper(Context context) {
		this.context = context;
		// The token sent by every request of this instance is the one stored when it was built.
		userProfile = PreferenceStorage.getUserProfile(context);
	}

	public void setParticipantListListener(ParticipantListServiceListener participantListListener) {
		this.participantListListener = participantListListener;
	}

	public void setDeleteUserListener(DeleteUserListener deleteUserListener) {
		this.deleteUserListener = deleteUserListener;
	}

	/**
	 * Gets a page of an event's participants, parsed into ViewGuests.
	 */
	public void getListOfParticipants(String eventId, int limit, int page) {
		// PARTICIPANT_URL takes the event, then the limit, then the page, the order passed here;
		// for example, event 12, limit 20, page 1 gives events/12/participants?limit=20&page=1.
		send(Request.Method.GET, String.format(HappySnapConstants.PARTICIPANT_URL, eventId, limit, page),
				null, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						Log.d(TAG, response.toString());
						Gson gson = new Gson();
						// Gson maps the reply's fields onto ViewGuests by name; fields the reply
						// lacks are left at their defaults.
						ViewGuests viewGuests = gson.fromJson(response.toString(), ViewGuests.class);
						participantListListener.onSuccessResponse(viewGuests);
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						participantListListener.onErrorResponse(AppController.getInstance().errorMessage(error));
					}
				}, tag_participant_list_req);
	}

	/**
	 * Removes participants from an event (event_id, participants_ids).
	 */
	public void removeParticipantsServiceCall(JSONObject removeParams) {
		send(Request.Method.POST, HappySnapConstants.REMOVE_PARTICIPANTS_URL,
				removeParams, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						Log.d(TAG, response.toString());
						// The reply is not passed on; the listener learns only that the removal
						// succeeded.
						deleteUserListener.onDeleteUserSuccess();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						deleteUserListener.onDeleteUserFailed(AppController.getInstance().errorMessage(error));
					}
				}, tag_remove_participants_req);
	}

	/**
	 * Queues a request with this instance's token.
	 */
	private void send(int method, String url, JSONObject body, Response.Listener<JSONObject> onResponse,
			Response.ErrorListener onError, String tag) {
		AppController.getInstance().addJsonRequest(method, url, body, userProfile.getToken(), onResponse, onError, tag);
	}

	/**
	 * Callback for removeParticipantsServiceCall: success carries no data, and failure carries the
	 * message AppController built from the Volley error.
	 */
	public interface DeleteUserListener {
		public void onDeleteUserSuccess();

		public void onDeleteUserFailed(String error);
	}
}
