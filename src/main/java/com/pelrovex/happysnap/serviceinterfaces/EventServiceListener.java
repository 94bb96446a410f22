/*
 * Callbacks for two separate calls, an event request and a category search, each split into a JSON
 * reply and an error text.
 */
package com.pelrovex.happysnap.serviceinterfaces;

import org.json.JSONObject;

public interface EventServiceListener {

	public void onEventResponse(JSONObject response);

	public void onEventError(String errorDescription);

	/**
	 * the category search response interface
	 * */
	public void onCategorySearchResponse(JSONObject jsonObjectResponse);

	public void onCategorySearchError(String errorDescription);

}
