package com.pelrovex.happysnap.bean.socialshare;

import android.content.Context;
import java.io.File;

/**
 * What a share target needs: a context to start from, the downloaded file, and whether it is an image.
 */
public class MediaShare {

	private Context mContext;
	private File mediaFile;
	private boolean isMediaImage;

	public Context getmContext() {
		return mContext;
	}

	public void setmContext(Context mContext) {
		this.mContext = mContext;
	}

	public File getMediaFile() {
		return mediaFile;
	}

	public void setMediaFile(File mediaFile) {
		this.mediaFile = mediaFile;
	}

	public boolean isMediaImage() {
		return isMediaImage;
	}

	public void setIsMediaImage(boolean isMediaImage) {
		this.isMediaImage = isMediaImage;
	}
}
