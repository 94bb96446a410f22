/*
 * Sends a forgot-password request as a JSON POST through the shared Volley queue and reports the
 * outcome to a ForgotPasswordListener, which must be set before the answer arrives. Success passes
 * on the raw response object. A failure passes one string: the server's message field when the
 * error body parses as JSON, otherwise a generic resource text. Unlike the event calls, no token
 * header is sent.
 */
package com.pelrovex.happysnap.servicehelpers;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.pelrovex.happysnap.R;
import com.pelrovex.happysnap.activity.LoginActivity;
import com.pelrovex.happysnap.app.AppController;
import com.pelrovex.happysnap.serviceinterfaces.ForgotPasswordListener;
import com.pelrovex.happysnap.utils.HappySnapConstants;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPasswordServiceHelper {

	private Context context;
	/**
	 * Log tag taken from LoginActivity's name, so these entries appear under that tag.
	 */
	private String TAG = LoginActivity.class.getSimpleName();
	private String tag_forgot_password_req = "forgot_password_request";
	/**
	 * Called from the Volley callbacks without a null check, so set it before calling
	 * makeForgotPasswordServiceCall.
	 */
	ForgotPasswordListener forgotPasswordListener;

	public ForgotPasswordServiceHelper(Context context) {
		 this.context = context;
	}

	public void setForgotPasswordServiceListener(
			ForgotPasswordListener forgotPasswordListener) {
		this.forgotPasswordListener = forgotPasswordListener;
	}

	/**
	 * forgotPasswordParams must not be null, since it is logged before the request is built.
	 */
	public void makeForgotPasswordServiceCall(JSONObject forgotPasswordParams) {

		// Making forgot password service call
		Log.e("JsonRequest", forgotPasswordParams.toString());
		JsonObjectRequest resetPasswordReq = new JsonObjectRequest(
				Request.Method.POST, HappySnapConstants.FORGOT_PASSWORD_URL,
				forgotPasswordParams, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						Log.d(TAG, response.toString());
						forgotPasswordListener.onForgotPasswordResponse(response);
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Timeouts and connection failures carry no network response, so they go
						// straight to the generic text in the else branch.
						if (error.networkResponse != null
								&& error.networkResponse.data != null) {
							String responseBody = "";
							JSONObject data = null;
							try {
								responseBody = new String(
										error.networkResponse.data, "utf-8");
								// A non-JSON body or a missing PARAM_MESSAGE key throws
								// JSONException and falls back to the generic text.
								data = new JSONObject(responseBody);
								forgotPasswordListener
										.onForgotPasswordError(data
												.getString(HappySnapConstants.PARAM_MESSAGE));
							} catch (UnsupportedEncodingException e) {
								forgotPasswordListener
										.onForgotPasswordError(context
												.getResources()
												.getString(
														R.string.error_occured));
								e.printStackTrace();
							} catch (JSONException e) {
								forgotPasswordListener
										.onForgotPasswordError(context
												.getResources()
												.getString(
														R.string.error_occured));
								e.printStackTrace();
							}
						} else {
							forgotPasswordListener.onForgotPasswordError(context
									.getResources().getString(
											R.string.error_occured));
						}
					}
				}) {

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {

				// Only the two JSON headers are sent; no profile token is read for this request.
				Map<String, String> headers = new HashMap<String, String>();
				headers.put(HappySnapConstants.HEADER_ACCEPT,
						HappySnapConstants.HEADER_APPLICATION_JSON);
				headers.put(HappySnapConstants.HEADER_CONTENT_TYPE,
						HappySnapConstants.HEADER_APPLICATION_JSON);
				return headers;
			}
		};
		// One retry: a request with no answer in time is sent once more.
		int socketTimeout = HappySnapConstants.REQUEST_TIMEOUT_MS;
		RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
		resetPasswordReq.setRetryPolicy(policy);
		// Queued under its own tag; the method returns at once and the answer comes later through
		// the listener.
		AppController.getInstance().addToRequestQueue(resetPasswordReq,
				tag_forgot_password_req);
	}
}
