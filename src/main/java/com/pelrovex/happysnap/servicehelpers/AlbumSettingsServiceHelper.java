package com.pelrovex.happysnap.servicehelpers;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pelrovex.happysnap.app.AppController;
import com.pelrovex.happysnap.bean.profile.UserProfile;
import com.pelrovex.happysnap.serviceinterfaces.AlbumSettingsListener;
import com.pelrovex.happysnap.utils.HappySnapConstants;
import com.pelrovex.happysnap.utils.PreferenceStorage;

import org.json.JSONObject;

/**
 * Joins and updates events. Replies go to the AlbumSettingsListener with the request type that produced
 * them; it must be set before a reply arrives.
 */
public class AlbumSettingsServiceHelper {

	private Context context;
	private String TAG = AlbumSettingsServiceHelper.class.getSimpleName();
	private String tag_join_event_req = "join_event_album_request";
	private String tag_update_event_req = "update_event_album_request";
	AlbumSettingsListener albumSettingsListener;
	private UserProfile userProfile;

	public AlbumSettingsServiceHelper(Context context) {
		this.context = context;
		// The token sent by every request of this instance is the one stored when it was built.
		userProfile = PreferenceStorage.getUserProfile(context);
	}

	public void setAlbumSettingsListener(AlbumSettingsListener albumSettingsListener) {
		this.albumSettingsListener = albumSettingsListener;
	}

	/**
	 * Joins an event by its code (event_code). The reply is the event.
	 */
	public void makeJoinEventServiceCall(JSONObject joinParams) {
		send(Request.Method.POST, HappySnapConstants.JOIN_EVENT_URL,
				joinParams, tag_join_event_req);
	}

	/**
	 * Saves an event's name, date and location. The reply is the event.
	 */
	public void makeUpdateEventServiceCall(String eventId, JSONObject eventParams) {
		send(Request.Method.PUT, String.format(HappySnapConstants.UPDATE_EVENT_URL, eventId),
				eventParams, tag_update_event_req);
	}

	/**
	 * Queues a request with this instance's token.
	 */
	private void send(int method, String url, JSONObject body, final String tag) {
		AppController.getInstance().addJsonRequest(method, url, body, userProfile.getToken(), new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				Log.d(TAG, response.toString());
				albumSettingsListener.onAlbumSettingsResponse(response, tag);
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				albumSettingsListener.onAlbumSettingsError(AppController.getInstance().errorMessage(error), tag);
			}
		}, tag);
	}
}
