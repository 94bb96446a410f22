package com.pelrovex.happysnap.servicehelpers;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.pelrovex.happysnap.R;
import com.pelrovex.happysnap.app.AppController;
import com.pelrovex.happysnap.bean.profile.UserProfile;
import com.pelrovex.happysnap.serviceinterfaces.NotificationServiceListener;
import com.pelrovex.happysnap.utils.HappySnapConstants;
import com.pelrovex.happysnap.utils.PreferenceStorage;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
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
						notificationServiceListener.onNotificationServiceError(errorMessage(error));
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
						notificationServiceListener.onModerateContentServiceError(errorMessage(error));
					}
				}, tag_moderate_content_req);
	}

	/**
	 * Queues a request with the JSON headers and this instance's token, sent once with no timeout.
	 */
	private void send(int method, String url, JSONObject body, Response.Listener<JSONObject> onResponse,
			Response.ErrorListener onError, String tag) {
		JsonObjectRequest request = new JsonObjectRequest(method, url, body, onResponse, onError) {

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {

				Map<String, String> requestHeaders = new HashMap<String, String>();
				requestHeaders.put(HappySnapConstants.HEADER_ACCEPT,
						HappySnapConstants.HEADER_APPLICATION_JSON);
				requestHeaders.put(
						HappySnapConstants.HEADER_CONTENT_TYPE,
						HappySnapConstants.HEADER_APPLICATION_JSON);
				requestHeaders.put(HappySnapConstants.HEADER_X_CSRF_TOKEN, userProfile.getToken());
				return requestHeaders;
			}
		};
		int socketTimeout = 0;
		RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
		request.setRetryPolicy(policy);
		AppController.getInstance().addToRequestQueue(request, tag);
	}

	/**
	 * The message in an error reply's body, or the general error text when there is no body or it
	 * can't be read.
	 */
	private String errorMessage(VolleyError error) {
		if (error.networkResponse != null && error.networkResponse.data != null) {
			try {
				return new JSONObject(new String(error.networkResponse.data, "utf-8"))
						.getString(HappySnapConstants.PARAM_MESSAGE);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return context.getResources().getString(R.string.error_occured);
	}
}
