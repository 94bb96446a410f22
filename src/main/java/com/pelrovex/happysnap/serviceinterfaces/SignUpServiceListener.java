/*
 * Callbacks for a sign-up call, giving either an error description on failure or the raw JSON
 * reply on success.
 */
package com.pelrovex.happysnap.serviceinterfaces;

import org.json.JSONObject;

public interface SignUpServiceListener {
	/**
	 * On Errro
	 */
	public void onSignUpError(String errorDescription);

	/**
	 * On response
	 */
	public void onSignUpResponse(JSONObject response);
}
