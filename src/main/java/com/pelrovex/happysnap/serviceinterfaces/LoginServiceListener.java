/*
 * Callbacks for a login call, giving either the raw JSON reply or an error description.
 */
package com.pelrovex.happysnap.serviceinterfaces;

import org.json.JSONObject;

public interface LoginServiceListener {


	/**
	 * On response
	 * */
	public void onLoginResponse(JSONObject response);
	
	/**
	 * On failure response
	 * */
	public void onLoginError(String errorDescription);
}
