package com.pelrovex.happysnap.helper;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.File;

public class HappySnapHelper {

	/**
	 * Hides the soft keyboard from the activity's focused view, if any.
	 */
	public static void hideKeyboard(Activity activity) {
		View view = activity.getCurrentFocus();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * Deletes a folder and everything in it; a missing folder is left alone.
	 */
	public static void deleteFolder(File folder) {
		File[] children = folder.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteFolder(child);
			}
		}
		folder.delete();
	}

	/**
	 * The current time in seconds since the epoch.
	 */
	public static String getCurrentTimeStamp() {
		return String.valueOf(System.currentTimeMillis() / 1000);
	}
}
