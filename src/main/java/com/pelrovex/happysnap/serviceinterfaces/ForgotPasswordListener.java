/*
 * Callbacks for a forgot-password call, giving either the server's JSON reply or a text describing
 * the failure.
 */
package com.pelrovex.happysnap.serviceinterfaces;

import org.json.JSONObject;

public interface ForgotPasswordListener {
	/**
	 * on response noticed
	 * */
	public void onForgotPasswordResponse(JSONObject response);

	/**
	 * on failure
	 * */
	public void onForgotPasswordError(String errorDescription);
}
