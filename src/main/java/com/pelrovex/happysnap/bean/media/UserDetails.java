package com.pelrovex.happysnap.bean.media;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * The user who uploaded a media or caused a notification.
 */
public class UserDetails implements Serializable {

	@SerializedName("user_id")
	private String id;
	@SerializedName("name")
	private String name;
	@SerializedName("picture")
	private String picture;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}
}
