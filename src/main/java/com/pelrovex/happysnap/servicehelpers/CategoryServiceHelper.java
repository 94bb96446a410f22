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

import com.pelrovex.happysnap.utils.HappySnapConstants;
import com.pelrovex.happysnap.utils.PreferenceStorage;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists, sets and adds the categories and labels of an event and its media. Every reply goes to the
 * CategoryServiceListener with the request type that produced it.
 */
public class CategoryServiceHelper {

	private Context context;
	private String TAG = CategoryServiceHelper.class.getSimpleName();
	private String tag_category_list_req = "category_list_request";
	private String tag_label_list_req = "list_tag_label";
	private String tag_set_category_req = "set_category_request";
	private String tag_add_category_req = "add_category_request";
	CategoryServiceListener categoryServiceListener;
	private UserProfile userProfile;

	public CategoryServiceHelper(Context context) {
		this.context = context;
		// The token sent by every request of this instance is the one stored when it was built.
		userProfile = PreferenceStorage.getUserProfile(context);
	}

	public void setCategoryServiceListener(CategoryServiceListener categoryServiceListener) {
		this.categoryServiceListener = categoryServiceListener;
	}

	/**
	 * Gets a page of categories of an event or a media. Replies carry "category_list_request".
	 */
	public void makeGetCategoryListServiceCall(String categoryListUrl) {

		JsonObjectRequest categoryListRequest = new JsonObjectRequest(
				Request.Method.GET, categoryListUrl,
				null, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						Log.d(TAG, response.toString());
						categoryServiceListener.onSuccessResponse(response, tag_category_list_req);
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
								categoryServiceListener
										.onErrorResponse(data
												.getString(HappySnapConstants.PARAM_MESSAGE));
							} catch (UnsupportedEncodingException errorr) {
								categoryServiceListener
										.onErrorResponse(context
												.getResources().getString(
														R.string.error_occured));
								errorr.printStackTrace();
							} catch (JSONException e) {
								categoryServiceListener
										.onErrorResponse(context
												.getResources().getString(
														R.string.error_occured));
								e.printStackTrace();
							}
						} else {
							categoryServiceListener.onErrorResponse(context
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
		int socketTimeout = 0;
		RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
		categoryListRequest.setRetryPolicy(policy);
		AppController.getInstance().addToRequestQueue(categoryListRequest,
				tag_category_list_req);
	}

	/**
	 * Gets a page of labels of an event or a media. Replies carry "list_tag_label".
	 */
	public void makeGetLabelListServiceCall(String labelListUrl) {

		JsonObjectRequest labelListRequest = new JsonObjectRequest(
				Request.Method.GET, labelListUrl,
				null, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						Log.d(TAG, response.toString());
						categoryServiceListener.onSuccessResponse(response, tag_label_list_req);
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
								categoryServiceListener
										.onErrorResponse(data
												.getString(HappySnapConstants.PARAM_MESSAGE));
							} catch (UnsupportedEncodingException errorr) {
								categoryServiceListener
										.onErrorResponse(context
												.getResources().getString(
														R.string.error_occured));
								errorr.printStackTrace();
							} catch (JSONException e) {
								categoryServiceListener
										.onErrorResponse(context
												.getResources().getString(
														R.string.error_occured));
								e.printStackTrace();
							}
						} else {
							categoryServiceListener.onErrorResponse(context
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
		int socketTimeout = 0;
		RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
		labelListRequest.setRetryPolicy(policy);
		AppController.getInstance().addToRequestQueue(labelListRequest,
				tag_label_list_req);
	}

	/**
	 * Sets or clears a category or label on a media (SET_MEDIA_CATEGORY_URL). Replies carry
	 * "set_category_request".
	 */
	public void makeSetCategoryServiceCall(String setCategoryUrl, JSONObject categoryParams) {

		JsonObjectRequest setCategoryRequest = new JsonObjectRequest(
				Request.Method.PUT, setCategoryUrl,
				categoryParams, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						Log.d(TAG, response.toString());
						categoryServiceListener.onSuccessResponse(response, tag_set_category_req);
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
								categoryServiceListener
										.onErrorResponse(data
												.getString(HappySnapConstants.PARAM_MESSAGE));
							} catch (UnsupportedEncodingException errorr) {
								categoryServiceListener
										.onErrorResponse(context
												.getResources().getString(
														R.string.error_occured));
								errorr.printStackTrace();
							} catch (JSONException e) {
								categoryServiceListener
										.onErrorResponse(context
												.getResources().getString(
														R.string.error_occured));
								e.printStackTrace();
							}
						} else {
							categoryServiceListener.onErrorResponse(context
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
		int socketTimeout = 0;
		RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
		setCategoryRequest.setRetryPolicy(policy);
		AppController.getInstance().addToRequestQueue(setCategoryRequest,
				tag_set_category_req);
	}

	/**
	 * Adds a new category or label to an event (ADD_EVENT_CATEGORY_URL). Replies carry
	 * "add_category_request".
	 */
	public void makeAddCategoryServiceCall(String addCategoryUrl, JSONObject categoryParams) {

		JsonObjectRequest addCategoryRequest = new JsonObjectRequest(
				Request.Method.POST, addCategoryUrl,
				categoryParams, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						Log.d(TAG, response.toString());
						categoryServiceListener.onSuccessResponse(response, tag_add_category_req);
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
								categoryServiceListener
										.onErrorResponse(data
												.getString(HappySnapConstants.PARAM_MESSAGE));
							} catch (UnsupportedEncodingException errorr) {
								categoryServiceListener
										.onErrorResponse(context
												.getResources().getString(
														R.string.error_occured));
								errorr.printStackTrace();
							} catch (JSONException e) {
								categoryServiceListener
										.onErrorResponse(context
												.getResources().getString(
														R.string.error_occured));
								e.printStackTrace();
							}
						} else {
							categoryServiceListener.onErrorResponse(context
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
		int socketTimeout = 0;
		RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
		addCategoryRequest.setRetryPolicy(policy);
		AppController.getInstance().addToRequestQueue(addCategoryRequest,
				tag_add_category_req);
	}

	public interface CategoryServiceListener {
		/**
		 * requestType names the request that produced root.
		 */
		public void onSuccessResponse(JSONObject root, String requestType);

		public void onErrorResponse(String errorMessage);
	}
}
