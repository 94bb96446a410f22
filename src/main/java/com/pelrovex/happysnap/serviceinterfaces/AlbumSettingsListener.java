package com.pelrovex.happysnap.serviceinterfaces;

import org.json.JSONObject;

/**
 * Both callbacks receive requestType together with the response or the error text.
 */
public interface AlbumSettingsListener {
	public void onAlbumSettingsResponse(JSONObject response, String requestType);
	
	public void onAlbumSettingsError(String errorDescription, String requestType);
}
