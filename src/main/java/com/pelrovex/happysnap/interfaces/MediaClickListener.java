package com.pelrovex.happysnap.interfaces;

import android.view.View;

/**
 * A tap on a media in a grid, with its position.
 */
public interface MediaClickListener {

	void onMediaClicked(View view, int position);
}
