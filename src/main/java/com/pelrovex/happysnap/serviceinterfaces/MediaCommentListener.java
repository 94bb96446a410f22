/*
 * Callbacks for posting a comment and for fetching a comment list, each split into a JSON reply
 * and an error text.
 */
package com.pelrovex.happysnap.serviceinterfaces;

import org.json.JSONObject;

public interface MediaCommentListener {
	public void onPostCommentError(String errorResponse);

	public void onPostCommentResponse(JSONObject jsonObjectResponse);

	public void onGetCommentListError(String errorResponse);

	public void onGetCommentListResponse(JSONObject jsonObjectResponse); 
}
