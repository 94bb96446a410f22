/*
 * Sends login and logout requests through the shared Volley queue and reports results to separate
 * login and logout listeners, each of which must be set before its call's answer arrives. Login
 * posts the caller's JSON with the JSON headers only. Logout posts no body and adds the token
 * header, read from the stored user profile each time the headers are built. Both use one retry
 * and turn any error into a single string: the server's message field when the error body parses
 * as JSON, otherwise a generic resource text.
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
import com.pelrovex.happysnap.bean.profile.UserProfile;
import com.pelrovex.happysnap.serviceinterfaces.LoginServiceListener;
import com.pelrovex.happysnap.serviceinterfaces.LogoutServiceListener;
import com.pelrovex.happysnap.utils.HappySnapConstants;
import com.pelrovex.happysnap.utils.PreferenceStorage;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginServiceHelper {

/**
 * Kept to read the generic error string and, for logout, the stored profile.
 */
private Context context;
	/**
	 * Log tag taken from LoginActivity's name.
	 */
	private String TAG = LoginActivity.class.getSimpleName();
	private String tag_login_req = "login_request";
	private String tag_logout_req = "logout_request";
	LoginServiceListener loginServiceListener;
	LogoutServiceListener logoutServiceListener;
	
	public LoginServiceHelper(Context context){
		this.context = context;
	}
	
	public void setLoginServiceListener(LoginServiceListener loginServiceListener){
		this.loginServiceListener = loginServiceListener;
	}
	
	public void setLogoutServiceListener(LogoutServiceListener logoutServiceListener){
		this.logoutServiceListener = logoutServiceListener;
	}
	
	/**
	 * Posts loginParams as the request body without logging or checking it. The call returns as
	 * soon as the request is queued.
	 */
	public void makeLoginServiceCall(JSONObject loginParams){
		
		//Making login service call
		JsonObjectRequest loginReq = new JsonObjectRequest(Request.Method.POST, HappySnapConstants.LOGIN_URL, loginParams,
				new Response.Listener<JSONObject>() 
		        {
					@Override
					public void onResponse(JSONObject response) {
						Log.d(TAG, response.toString());
						loginServiceListener.onLoginResponse(response);
					}
				}, 
				new Response.ErrorListener() 
		        {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Timeouts and connection failures have no network response in Volley and
						// take the else branch.
						if (error.networkResponse != null && error.networkResponse.data != null) {
			                String responseBody = "";
			                JSONObject data = null;
							try {
								responseBody = new String(error.networkResponse.data, "utf-8");
								// An error body that is not JSON, or JSON without the
								// PARAM_MESSAGE key, throws JSONException here and the listener
								// gets the generic text instead. Either way it gets exactly one
								// onLoginError call.
								data = new JSONObject(responseBody);
								loginServiceListener.onLoginError(data.getString(HappySnapConstants.PARAM_MESSAGE));
							} catch (UnsupportedEncodingException e) {
								loginServiceListener.onLoginError(context.getResources().getString(R.string.error_occured));
								e.printStackTrace();
							} catch (JSONException e) {
								loginServiceListener.onLoginError(context.getResources().getString(R.string.error_occured));
								e.printStackTrace();
							}
		            	}else{
		            		loginServiceListener.onLoginError(context.getResources().getString(R.string.error_occured));
		            	}
					}
				}) 
		{

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {

				// No token header: the login request does not read the stored profile.
				Map<String, String> loginHeaders = new HashMap<String, String>();
				loginHeaders.put(HappySnapConstants.HEADER_ACCEPT,HappySnapConstants.HEADER_APPLICATION_JSON);
				loginHeaders.put(HappySnapConstants.HEADER_CONTENT_TYPE,HappySnapConstants.HEADER_APPLICATION_JSON);
				return loginHeaders;
			}

		};
		// One retry: a login with no answer in time is posted once more.
		int socketTimeout = HappySnapConstants.REQUEST_TIMEOUT_MS;
		// With a timeout of T ms the first try waits T and the retry waits 2T, since the default
		// multiplier of 1 adds the current timeout once.
		RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
		loginReq.setRetryPolicy(policy);
		AppController.getInstance().addToRequestQueue(loginReq,tag_login_req);
	}
	
	/**
	 * Posts an empty body to the logout URL. The listener set through setLogoutServiceListener
	 * receives the answer.
	 */
	public void makeLogoutServiceCall(){
		
		JsonObjectRequest logoutRequest = new JsonObjectRequest(Request.Method.POST, HappySnapConstants.LOGOUT_URL, null,
				new Response.Listener<JSONObject>() 
		        {
					@Override
					public void onResponse(JSONObject response) {
						Log.d(TAG, response.toString());
						logoutServiceListener.onLogoutResponse(response);
					}
				}, 
				new Response.ErrorListener() 
		        {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (error.networkResponse != null && error.networkResponse.data != null) {
			                String responseBody = "";
			                JSONObject data = null;
							try {
								responseBody = new String(error.networkResponse.data, "utf-8");
								data = new JSONObject(responseBody);
								// Same error parsing as login, reported to the logout listener.
								logoutServiceListener.onLogoutError(data.getString(HappySnapConstants.PARAM_MESSAGE));
							} catch (UnsupportedEncodingException e) {
								logoutServiceListener.onLogoutError(context.getResources().getString(R.string.error_occured));
								e.printStackTrace();
							} catch (JSONException e) {
								logoutServiceListener.onLogoutError(context.getResources().getString(R.string.error_occured));
								e.printStackTrace();
							}
		            	}else{
		            		logoutServiceListener.onLogoutError(context.getResources().getString(R.string.error_occured));
		            	}
					}
				}) 
		{

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {

				Map<String, String> logoutHeaders = new HashMap<String, String>();
				logoutHeaders.put(HappySnapConstants.HEADER_ACCEPT,HappySnapConstants.HEADER_APPLICATION_JSON);
				logoutHeaders.put(HappySnapConstants.HEADER_CONTENT_TYPE,HappySnapConstants.HEADER_APPLICATION_JSON);
				// The profile is read from storage when Volley builds the headers, so the token
				// sent is the one stored at send time, not at call time.
				UserProfile userProfile = PreferenceStorage.getUserProfile(context);
				logoutHeaders.put(HappySnapConstants.HEADER_X_CSRF_TOKEN,userProfile.getToken());
				return logoutHeaders;
			}
		};
		// Same retry setup as login: the same timeout, one extra attempt.
		int socketTimeout = HappySnapConstants.REQUEST_TIMEOUT_MS;
		RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
		logoutRequest.setRetryPolicy(policy);
		// Queued under the logout tag, separate from the login tag.
		AppController.getInstance().addToRequestQueue(logoutRequest,tag_logout_req);
	}
}
