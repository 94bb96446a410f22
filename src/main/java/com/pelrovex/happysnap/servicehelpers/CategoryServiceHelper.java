package com.pelrovex.happysnap.servicehelpers;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pelrovex.happysnap.app.AppController;
import com.pelrovex.happysnap.bean.profile.UserProfile;

import com.pelrovex.happysnap.utils.PreferenceStorage;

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
		send(Request.Method.GET, categoryListUrl,
				null, tag_category_list_req);
	}

	/**
	 * Gets a page of labels of an event or a media. Replies carry "list_tag_label".
	 */
	public void makeGetLabelListServiceCall(String labelListUrl) {
		send(Request.Method.GET, labelListUrl,
				null, tag_label_list_req);
	}

	/**
	 * Sets or clears a category or label on a media (SET_MEDIA_CATEGORY_URL). Replies carry
	 * "set_category_request".
	 */
	public void makeSetCategoryServiceCall(String setCategoryUrl, JSONObject categoryParams) {
		send(Request.Method.PUT, setCategoryUrl,
				categoryParams, tag_set_category_req);
	}

	/**
	 * Adds a new category or label to an event (ADD_EVENT_CATEGORY_URL). Replies carry
	 * "add_category_request".
	 */
	public void makeAddCategoryServiceCall(String addCategoryUrl, JSONObject categoryParams) {
		send(Request.Method.POST, addCategoryUrl,
				categoryParams, tag_add_category_req);
	}

	/**
	 * Queues a request with this instance's token.
	 */
	private void send(int method, String url, JSONObject body, final String tag) {
		AppController.getInstance().addJsonRequest(method, url, body, userProfile.getToken(), new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				Log.d(TAG, response.toString());
				categoryServiceListener.onSuccessResponse(response, tag);
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				categoryServiceListener.onErrorResponse(AppController.getInstance().errorMessage(error));
			}
		}, tag);
	}

	public interface CategoryServiceListener {
		/**
		 * requestType names the request that produced root.
		 */
		public void onSuccessResponse(JSONObject root, String requestType);

		public void onErrorResponse(String errorMessage);
	}
}
