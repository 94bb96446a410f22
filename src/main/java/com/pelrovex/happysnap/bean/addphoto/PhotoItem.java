/*
 * A picked photo: thumbnail and full-size URIs plus a selection flag, Serializable so it can be
 * put into an Intent or Bundle extra.
 */
package com.pelrovex.happysnap.bean.addphoto;

import java.io.Serializable;

public class PhotoItem implements Serializable {

	private String thumbnailUri;
	private String fullImageUri;
	private boolean selected;

	public String getThumbnailUri() {
		return thumbnailUri;
	}

	public void setThumbnailUri(String thumbnailUri) {
		this.thumbnailUri = thumbnailUri;
	}

	public String getFullImageUri() {
		return fullImageUri;
	}

	public void setFullImageUri(String fullImageUri) {
		this.fullImageUri = fullImageUri;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
