package com.pelrovex.happysnap.serviceinterfaces;

import org.json.JSONObject;

/**
 * Notification requests and moderate content requests report through separate pairs, each with a
 * JSON success callback and an error-text callback.
 */
public interface NotificationServiceListener {

	/**
	 * the notification response
	 * */
	public void onNotificationServiceResponse(JSONObject notificationResponse);

	/**
	 * the notification error response
	 * */
	public void onNotificationServiceError(String errorDescription);

	/**
	 * the moderate content service response
	 * */
	public void onModerateContentServiceResponse(JSONObject response);

	/**
	 * the moderate content service error response
	 * */
	public void onModerateContentServiceError(String errorDescription);

}
