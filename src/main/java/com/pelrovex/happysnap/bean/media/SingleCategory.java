/*
 * A category or label entry used by both CategoryListDetail and LabelList: an id, a display name
 * and a status string. The id and the status have setters, so an entry can be changed after
 * parsing.
 */
package com.pelrovex.happysnap.bean.media;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * A category or label; status "true" when it is set on the media.
 */
public class SingleCategory implements Serializable {

	@SerializedName("category_id")
	private String categoryId;
	@SerializedName("category_name")
	private String categoryName;
	/**
	 * A string compared as text, "true" when set, not a boolean. setStatus flips it locally
	 * without any server call.
	 */
	@SerializedName("status")
	private String status;

	public String getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
