/*
 * Callbacks for putting a like and for fetching the like list, each split into a JSON reply and an
 * error text.
 */
package com.pelrovex.happysnap.serviceinterfaces;

import org.json.JSONObject;

public interface MediaLikeListener {
	public void onPutLikeError(String errorResponse);

	public void onPutLikeResponse(JSONObject jsonObjectResponse);

	public void onGetLikeListError(String errorResponse);

	public void onGetLikeListResponse(JSONObject jsonObjectResponse); 
}
