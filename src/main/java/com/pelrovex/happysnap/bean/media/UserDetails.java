package com.pelrovex.happysnap.bean.media;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * The user who uploaded a media or caused a notification.
 */
public class UserDetails implements Serializable {

	@SerializedName("user_id")
	private String id;
	@SerializedName("picture")
	private String picture;

	public String getId() {
		return id;
	}

	public String getPicture() {
		return picture;
	}
}
