/*
 * Callbacks for a media detail request, giving either the JSON detail reply or an error text.
 */
package com.pelrovex.happysnap.serviceinterfaces;

import org.json.JSONObject;

public interface MediaDetailListener {
	public void onMediaDetailResponse(JSONObject mediaDetail);

	public void onMediaDetailError(String errorResponse);
}
