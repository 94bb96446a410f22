package com.pelrovex.happysnap.interfaces;

import java.io.File;

/**
 * Told when the media to share has been downloaded to a file.
 */
public interface IMediaShareItemClickListener {

	void onShareMediaOptionClicked(File mediaFile);
}
