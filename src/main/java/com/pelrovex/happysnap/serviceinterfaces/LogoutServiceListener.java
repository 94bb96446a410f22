/*
 * Callbacks for a logout call, giving either the raw JSON reply or an error description.
 */
package com.pelrovex.happysnap.serviceinterfaces;

import org.json.JSONObject;

public interface LogoutServiceListener {


	/**
	 * On response
	 * */
	public void onLogoutResponse(JSONObject response);

	/**
	 * On failure response
	 * */
	public void onLogoutError(String errorDescription);
}
