package com.pelrovex.happysnap.servicehelpers;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pelrovex.happysnap.app.AppController;
import com.pelrovex.happysnap.bean.profile.UserProfile;
import com.pelrovex.happysnap.serviceinterfaces.WebServiceListener;
import com.pelrovex.happysnap.utils.HappySnapConstants;
import com.pelrovex.happysnap.utils.PreferenceStorage;

import org.json.JSONObject;

/**
 * Wraps the profile endpoints in Volley requests. Every reply goes to the WebServiceListener, which must be
 * set before a reply arrives.
 */
public class ProfileServiceHelper {

	private Context context;
	private String TAG = ProfileServiceHelper.class.getSimpleName();
	private String tag_get_profile_req = "get_profile_request";
	private String tag_edit_profile_req = "edit_profile_request";
	private String tag_change_password_req = "change_password_request";
	private String tag_get_profile_events_req = "get_profile_events_request";
	private String tag_get_profile_media_req = "get_profile_media_request";
	WebServiceListener serviceListener;
	private UserProfile userProfile;

	public ProfileServiceHelper(Context context) {
		this.context = context;
		// The token sent by every request of this instance is the one stored when it was built.
		userProfile = PreferenceStorage.getUserProfile(context);
	}

	public void setWebServiceListener(WebServiceListener serviceListener) {
		this.serviceListener = serviceListener;
	}

	/**
	 * Gets a user's profile with its event, like and photo counts.
	 */
	public void makeGetProfileServiceCall(String userId) {
		send(Request.Method.GET, String.format(HappySnapConstants.GET_PROFILE_URL, userId),
				null, tag_get_profile_req);
	}

	/**
	 * Saves the signed-in user's names, location and (Base64) picture. The reply is the profile.
	 */
	public void makeEditProfileServiceCall(JSONObject profileParams) {
		send(Request.Method.PUT, HappySnapConstants.EDIT_PROFILE_URL,
				profileParams, tag_edit_profile_req);
	}

	/**
	 * Changes the signed-in user's password (old_password, new_password).
	 */
	public void makeChangePasswordServiceCall(JSONObject passwordParams) {
		send(Request.Method.PUT, HappySnapConstants.CHANGE_PASSWORD_URL,
				passwordParams, tag_change_password_req);
	}

	/**
	 * Gets a page of a user's events (GET_PROFILE_EVENTS_URL).
	 */
	public void makeGetProfileEventsServiceCall(String profileEventsUrl) {
		send(Request.Method.GET, profileEventsUrl,
				null, tag_get_profile_events_req);
	}

	/**
	 * Gets a page of the media a user liked or uploaded (GET_PROFILE_MEDIA_URL).
	 */
	public void makeGetProfileMediaServiceCall(String profileMediaUrl) {
		send(Request.Method.GET, profileMediaUrl,
				null, tag_get_profile_media_req);
	}

	/**
	 * Queues a request with this instance's token.
	 */
	private void send(int method, String url, JSONObject body, String tag) {
		AppController.getInstance().addJsonRequest(method, url, body, userProfile.getToken(), new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				Log.d(TAG, response.toString());
				serviceListener.onWebServiceResponse(response);
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				serviceListener.onWebServiceError(AppController.getInstance().errorMessage(error));
			}
		}, tag);
	}
}
