package com.pelrovex.happysnap.servicehelpers;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pelrovex.happysnap.app.AppController;
import com.pelrovex.happysnap.bean.profile.UserProfile;
import com.pelrovex.happysnap.serviceinterfaces.NotificationServiceListener;
import com.pelrovex.happysnap.utils.PreferenceStorage;

import org.json.JSONObject;

/**
 * Gets notifications and moderates reported media. The listener must be set before a reply arrives.
 */
public class NotificationsServiceHelper {

	private Context context;
	private String TAG = NotificationsServiceHelper.class.getSimpleName();
	private String tag_get_notifications_req = "get_notifications_request";
	private String tag_moderate_content_req = "moderate_content_request";
	NotificationServiceListener notificationServiceListener;
	private UserProfile userProfile;

	public NotificationsServiceHelper(Context context) {
		this.context = context;
		// The token sent by every request of this instance is the one stored when it was built.
		userProfile = PreferenceStorage.getUserProfile(context);
	}

	public void setNotificationServiceListener(NotificationServiceListener notificationServiceListener) {
		this.notificationServiceListener = notificationServiceListener;
	}

	/**
	 * Gets a page of the signed-in user's notifications (GET_NOTIFICATIONS_URL).
	 */
	public void makeGetNotificationsServiceCall(String notificationsUrl) {
		send(Request.Method.GET, notificationsUrl,
				null, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						Log.d(TAG, response.toString());
						notificationServiceListener.onNotificationServiceResponse(response);
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						notificationServiceListener.onNotificationServiceError(AppController.getInstance().errorMessage(error));
					}
				}, tag_get_notifications_req);
	}

	/**
	 * Allows the removal of a reported media (PUT_MODERATE_CONTENT_URL), no body.
	 */
	public void makePutModerateContentServiceCall(String moderateUrl) {
		send(Request.Method.PUT, moderateUrl,
				null, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						Log.d(TAG, response.toString());
						notificationServiceListener.onModerateContentServiceResponse(response);
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						notificationServiceListener.onModerateContentServiceError(AppController.getInstance().errorMessage(error));
					}
				}, tag_moderate_content_req);
	}

	/**
	 * Queues a request with this instance's token.
	 */
	private void send(int method, String url, JSONObject body, Response.Listener<JSONObject> onResponse,
			Response.ErrorListener onError, String tag) {
		AppController.getInstance().addJsonRequest(method, url, body, userProfile.getToken(), onResponse, onError, tag);
	}
}
