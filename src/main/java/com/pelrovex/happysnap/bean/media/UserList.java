package com.pelrovex.happysnap.bean.media;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * A user in a list: guests (status "Owner" or "Participant"), likes, or guests to tag (status
 * "true" when tagged).
 */
public class UserList implements Serializable {

	@SerializedName("user_id")
	private String userId;
	@SerializedName("name")
	private String name;
	@SerializedName("picture")
	private String picture;
	@SerializedName("status")
	private String status;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getName() {
		return name;
	}

	public String getPicture() {
		return picture;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
