package com.pelrovex.happysnap.interfaces;

/**
 * Taps on the date and location rows of the album settings list, with the row's position.
 */
public interface OnDateLocationClickListener {

	void onDateClicked(int position);

	void onLocationClicked(int position);
}
