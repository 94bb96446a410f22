/*
 * Holds the albums as three parallel lists, where index i in each list gives the same album's id,
 * name and thumbnail path.
 */
package com.pelrovex.happysnap.bean.customgallery;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The phone's photo albums as parallel lists: id, name and a thumbnail path per album.
 */
public class BucketData implements Serializable {

	/**
	 * The lists are stored and returned as given, so callers must keep all three the same length
	 * and order.
	 */
	private ArrayList<String> bucketId;
	private ArrayList<String> bucketName;
	private ArrayList<String> imageThumbnailPath;

	public ArrayList<String> getBucketId() {
		return bucketId;
	}

	public void setBucketId(ArrayList<String> bucketId) {
		this.bucketId = bucketId;
	}

	public ArrayList<String> getBucketName() {
		return bucketName;
	}

	public void setBucketName(ArrayList<String> bucketName) {
		this.bucketName = bucketName;
	}

	public ArrayList<String> getImageThumbnailPath() {
		return imageThumbnailPath;
	}

	public void setImageThumbnailPath(ArrayList<String> imageThumbnailPath) {
		this.imageThumbnailPath = imageThumbnailPath;
	}
}
