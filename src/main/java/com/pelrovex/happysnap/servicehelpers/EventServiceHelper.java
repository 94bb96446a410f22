/*
 * Sends event requests to the server through the shared Volley queue: creating an event, fetching
 * an event list, fetching one event's details, and searching by category. Each call builds a
 * JsonObjectRequest, sets one retry and queues it on AppController. The request headers ask for
 * JSON and carry the token of the user profile read once in the constructor. Results and errors
 * come back through two listeners that must be set beforehand: create reports to the
 * WebServiceListener, and the other three report to the EventServiceListener. Every error path
 * hands the listener one string, either the server's message field or a generic resource text.
 */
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
import com.pelrovex.happysnap.activity.EventDetailActivity;
import com.pelrovex.happysnap.app.AppController;
import com.pelrovex.happysnap.bean.profile.UserProfile;
import com.pelrovex.happysnap.serviceinterfaces.EventServiceListener;
import com.pelrovex.happysnap.serviceinterfaces.WebServiceListener;
import com.pelrovex.happysnap.utils.HappySnapConstants;
import com.pelrovex.happysnap.utils.PreferenceStorage;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EventServiceHelper {

	/**
	 * Used for the profile lookup in the constructor and to read the generic error string in every
	 * error callback.
	 */
	private Context context;
	private String TAG = EventServiceHelper.class.getSimpleName();
	/**
	 * Queue tag shared by the event-info and category-search requests.
	 */
	private String EVENT_DETAIL_TAG = EventDetailActivity.class.getSimpleName();
	private String tag_create_album_req = "create_album_request";
	private String tag_get_album_info_req = "get_album_info";
	WebServiceListener serviceListener;
	EventServiceListener eventServiceListener;
	/**
	 * Each getHeaders below reads the token from this stored reference rather than calling
	 * PreferenceStorage again, so the helper keeps the profile it got when it was created.
	 */
	private UserProfile userProfile;
	private String tag_get_search_cat_req = "get_search_cat_req";
	
	
	public EventServiceHelper(Context context) {
		this.context = context;
		userProfile = PreferenceStorage.getUserProfile(context);
	}

	public void setWebServiceListener(WebServiceListener serviceListener) {
		this.serviceListener = serviceListener;
	}
	
	public void setEventServiceListener(EventServiceListener eventServiceListener) {
		this.eventServiceListener = eventServiceListener;
	}

	/**
	 * Posts albumParams to the create-event URL. albumParams must not be null, because it is
	 * logged first. The WebServiceListener must be set before the answer arrives, since both
	 * callbacks call it without a null check.
	 */
	public void makeCreateEventServiceCall(JSONObject albumParams) {

		Log.d("Create Event Request", albumParams.toString());
		JsonObjectRequest createAlbumRequest = new JsonObjectRequest(
				Request.Method.POST, HappySnapConstants.CREATE_EVENT_URL,
				albumParams, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						Log.d(TAG, response.toString());
						serviceListener.onWebServiceResponse(response);
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {

						// Timeouts and connection failures carry no network response in Volley, so
						// they fall to the generic text in the else branch.
						if (error.networkResponse != null
								&& error.networkResponse.data != null) {
							String responseBody = "";
							JSONObject data = null;
							try {
								responseBody = new String(
										error.networkResponse.data, "utf-8");
								// If the body is not JSON, or has no PARAM_MESSAGE key, a
								// JSONException sends the generic text instead. Either way the
								// listener gets exactly one error call.
								data = new JSONObject(responseBody);
								serviceListener
										.onWebServiceError(data
												.getString(HappySnapConstants.PARAM_MESSAGE));
							} catch (UnsupportedEncodingException e) {
								serviceListener
										.onWebServiceError(context
												.getResources().getString(
														R.string.error_occured));
								e.printStackTrace();
							} catch (JSONException e) {
								serviceListener
										.onWebServiceError(context
												.getResources().getString(
														R.string.error_occured));
								e.printStackTrace();
							}
						} else {
							serviceListener.onWebServiceError(context
									.getResources().getString(
											R.string.error_occured));
						}

					}
				}) {

			// Volley calls this when it sends the request, so the token is read at send time
			// rather than when this method ran.
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {

				Map<String, String> createAlbumRequestHeader = new HashMap<String, String>();
				createAlbumRequestHeader.put(HappySnapConstants.HEADER_ACCEPT,
						HappySnapConstants.HEADER_APPLICATION_JSON);
				createAlbumRequestHeader.put(
						HappySnapConstants.HEADER_CONTENT_TYPE,
						HappySnapConstants.HEADER_APPLICATION_JSON);
				createAlbumRequestHeader.put(HappySnapConstants.HEADER_X_CSRF_TOKEN, userProfile.getToken());
				return createAlbumRequestHeader;
			}
		};
		// One retry: a request with no answer in time is sent once more, and the backoff doubles
		// the timeout for it.
		int socketTimeout = HappySnapConstants.REQUEST_TIMEOUT_MS;
		RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
		createAlbumRequest.setRetryPolicy(policy);
		// The request is only queued here and the method returns at once; the result arrives later
		// through the listener.
		AppController.getInstance().addToRequestQueue(createAlbumRequest,
				tag_create_album_req);
	}
	
	/**
	 * Fetches an event list from a URL the caller builds, with no request body. Answers go to
	 * onEventResponse and onEventError, the same callbacks makeGetEventInfoServiceCall uses, so a
	 * listener used for both gets both kinds of answer through the same methods.
	 */
	public void makeGetEventListServiceCall(String requestUrl) {

		JsonObjectRequest getEventListRequest = new JsonObjectRequest(
				Request.Method.GET, requestUrl,null, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						Log.d(TAG, response.toString());
						eventServiceListener.onEventResponse(response);
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {

						if (error.networkResponse != null
								&& error.networkResponse.data != null) {
							String responseBody = "";
							JSONObject data = null;
							try {
								responseBody = new String(
										error.networkResponse.data, "utf-8");
								// Same message extraction as create event, reported to
								// onEventError.
								data = new JSONObject(responseBody);
								eventServiceListener
										.onEventError(data
												.getString(HappySnapConstants.PARAM_MESSAGE));
							} catch (UnsupportedEncodingException e) {
								eventServiceListener
										.onEventError(context
												.getResources().getString(
														R.string.error_occured));
								e.printStackTrace();
							} catch (JSONException e) {
								eventServiceListener
										.onEventError(context
												.getResources().getString(
														R.string.error_occured));
								e.printStackTrace();
							}
						} else {
							eventServiceListener.onEventError(context
									.getResources().getString(
											R.string.error_occured));
						}

					}
				}) {

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {

				Map<String, String> requestHeaders = new HashMap<String, String>();
				requestHeaders.put(HappySnapConstants.HEADER_ACCEPT,
						HappySnapConstants.HEADER_APPLICATION_JSON);
				// Content-Type is sent here even though this GET carries no body.
				requestHeaders.put(
						HappySnapConstants.HEADER_CONTENT_TYPE,
						HappySnapConstants.HEADER_APPLICATION_JSON);
				requestHeaders.put(HappySnapConstants.HEADER_X_CSRF_TOKEN, userProfile.getToken());
				return requestHeaders;
			}
		};
		// Same retry setup as create event: the same timeout, one extra attempt.
		int socketTimeout = HappySnapConstants.REQUEST_TIMEOUT_MS;
		RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
		getEventListRequest.setRetryPolicy(policy);
		// Queued under the create-album tag, the same tag makeCreateEventServiceCall uses.
		AppController.getInstance().addToRequestQueue(getEventListRequest,
				tag_create_album_req);
	}
	
	
	/**
	 * Fetches one event's details. It has the same flow and callbacks as the list call but is
	 * queued under EVENT_DETAIL_TAG.
	 */
	public void makeGetEventInfoServiceCall(String requestUrl) {

		JsonObjectRequest getEventInfoRequest = new JsonObjectRequest(
				Request.Method.GET, requestUrl,null, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						Log.d(TAG, response.toString());
						eventServiceListener.onEventResponse(response);
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						
						if (error.networkResponse != null
								&& error.networkResponse.data != null) {
							String responseBody = "";
							JSONObject data = null;
							try {
								responseBody = new String(
										error.networkResponse.data, "utf-8");
								data = new JSONObject(responseBody);
								eventServiceListener
										.onEventError(data
												.getString(HappySnapConstants.PARAM_MESSAGE));
							} catch (UnsupportedEncodingException e) {
								eventServiceListener
										.onEventError(context
												.getResources().getString(
														R.string.error_occured));
								e.printStackTrace();
							} catch (JSONException e) {
								eventServiceListener
										.onEventError(context
												.getResources().getString(
														R.string.error_occured));
								e.printStackTrace();
							}
						} else {
							eventServiceListener.onEventError(context
									.getResources().getString(
											R.string.error_occured));
						}

					}
				}) {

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
		// Same timeout and single retry as the other calls. With a timeout of T ms the first
		// attempt waits T, and the retry waits 2T, since the default multiplier of 1 adds the
		// current timeout once.
		int socketTimeout = HappySnapConstants.REQUEST_TIMEOUT_MS;
		RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
		getEventInfoRequest.setRetryPolicy(policy);
		AppController.getInstance().addToRequestQueue(getEventInfoRequest,
				EVENT_DETAIL_TAG);
	}
	
	/**
	 * Posts searchParams to the given URL; searchParams must not be null because it is logged
	 * first. Results go to the category-search callbacks, not to onEventResponse.
	 */
	public void makeSearchByCategoryServiceCall(String searchCatReqUrl,JSONObject searchParams) {

		Log.i("Seaech params",searchParams.toString());
		
		JsonObjectRequest searchByCatRequest = new JsonObjectRequest(
				Request.Method.POST, searchCatReqUrl,searchParams, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						Log.d(TAG, response.toString());
						eventServiceListener.onCategorySearchResponse(response);
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						
						if (error.networkResponse != null
								&& error.networkResponse.data != null) {
							String responseBody = "";
							JSONObject data = null;
							try {
								responseBody = new String(
										error.networkResponse.data, "utf-8");
								data = new JSONObject(responseBody);
								eventServiceListener
										.onCategorySearchError(data
												.getString(HappySnapConstants.PARAM_MESSAGE));
							} catch (UnsupportedEncodingException e) {
								eventServiceListener
										.onCategorySearchError(context
												.getResources().getString(
														R.string.error_occured));
								e.printStackTrace();
							} catch (JSONException e) {
								// Parse failures also fall back to the generic resource text,
								// reported through onCategorySearchError.
								eventServiceListener.onCategorySearchError(context
												.getResources().getString(
														R.string.error_occured));
								e.printStackTrace();
							}
						} else {
							eventServiceListener.onCategorySearchError(context
									.getResources().getString(
											R.string.error_occured));
						}

					}
				}) {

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
		int socketTimeout = HappySnapConstants.REQUEST_TIMEOUT_MS;
		RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
		searchByCatRequest.setRetryPolicy(policy);
		// Shares EVENT_DETAIL_TAG with the event-info request.
		AppController.getInstance().addToRequestQueue(searchByCatRequest,
				EVENT_DETAIL_TAG);
	}
	
	
	
}
