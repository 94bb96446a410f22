/*
 * Stores small pieces of app state in the default shared preferences and reads them back. It keeps
 * a user profile serialized to JSON with Gson, an event code and its URI, integer counts under
 * caller-chosen keys, and a flag for uploading over mobile data. Each save method opens an editor,
 * writes one value and commits. Each getter reads the same key with a fixed default, so a getter
 * called after a save has returned sees the new value.
 */
package com.pelrovex.happysnap.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.pelrovex.happysnap.bean.profile.UserProfile;

public class PreferenceStorage {

	public static void saveUserProfile(Context context, UserProfile userProfile) {
		SharedPreferences sharedPreference = PreferenceManager.getDefaultSharedPreferences(context);
		Editor editor = sharedPreference.edit();
		Gson gson = new Gson();
		String userProfileData = gson.toJson(userProfile);
		editor.putString(HappySnapConstants.USER_PROFILE_OBJ, userProfileData);
		// commit() writes on the calling thread before returning, so the profile is persisted when
		// this method ends.
		editor.commit();
	}

	public static UserProfile getUserProfile(Context context) {
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		Gson gson = new Gson();
		// If no profile was ever saved, the empty-string default reaches Gson, which returns null
		// for empty input, so callers can receive a null profile.
		String userProfileStr = sharedPreferences.getString(HappySnapConstants.USER_PROFILE_OBJ, "");
		return gson.fromJson(userProfileStr, UserProfile.class);
	}

	public static void saveEventCodeUri(Context context, String eventCodeUri) {
		SharedPreferences sharedPreference = PreferenceManager.getDefaultSharedPreferences(context);
		Editor editor = sharedPreference.edit();
		editor.putString(HappySnapConstants.EVENT_CODE_URI, eventCodeUri);
		editor.commit();
	}
	
	public static String getEventCodeUri(Context context) {
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		// Returns an empty string when no URI has been saved.
		return sharedPreferences.getString(HappySnapConstants.EVENT_CODE_URI, "");
	}

    /**
     * notificationKey is used as the preference key itself, so a key equal to one of the fixed
     * HappySnapConstants keys would overwrite that value.
     */
    public static void saveNotificationCount(
			Context context, String notificationKey, int notificationCount) {
        SharedPreferences sharedPreference =
				PreferenceManager.getDefaultSharedPreferences(context);
		Editor editor = sharedPreference.edit();
		editor.putInt(notificationKey, notificationCount);
		editor.commit();
	}

    public static int getNotificationCount(Context context,String notificationKey) {
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		// A key that was never saved yields 0.
		return sharedPreferences.getInt(notificationKey, 0);
	}

    public static void saveEventCode(Context context, String eventCode) {
		SharedPreferences sharedPreference = PreferenceManager.getDefaultSharedPreferences(context);
		Editor editor = sharedPreference.edit();
		editor.putString(HappySnapConstants.EVENT_CODE, eventCode);
		editor.commit();
	}

    public static String getEventCode(Context context) {
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		return sharedPreferences.getString(HappySnapConstants.EVENT_CODE, "");
	}

	public static void saveUploadDataPref(Context context, boolean uploadUsingData) {
		SharedPreferences sharedPreference = PreferenceManager.getDefaultSharedPreferences(context);
		Editor editor = sharedPreference.edit();
		editor.putBoolean(HappySnapConstants.UPLOAD_DATA_PREF, uploadUsingData);
		editor.commit();
	}

	public static boolean canUploadUsingData(Context context) {
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		// Defaults to true, so uploading over mobile data is allowed until false is saved.
		return sharedPreferences.getBoolean(HappySnapConstants.UPLOAD_DATA_PREF, true);
	}

}
