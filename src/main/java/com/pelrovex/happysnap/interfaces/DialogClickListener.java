package com.pelrovex.happysnap.interfaces;

/**
 * Answers an alert's buttons with the request code it was shown with.
 */
public interface DialogClickListener {

	void onAlertPositiveClicked(int tag);

	void onAlertNegativeClicked(int tag);
}
