/*
 * Callbacks for a cover-photo update, giving either the raw JSON reply or an error text.
 */
package com.pelrovex.happysnap.serviceinterfaces;

import org.json.JSONObject;

public interface CoverUpdateServiceListener {

	public void onCoverPhotoUpdateResponse(JSONObject response);

	public void onCoverPhotoUpdateError(String errorDescription);
}
