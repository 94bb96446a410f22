package com.pelrovex.happysnap.bean.notifications;

import com.google.gson.annotations.SerializedName;
import com.pelrovex.happysnap.bean.media.UserDetails;
import java.io.Serializable;

/**
 * A notification; type is e.g. "Report Abuse", "Join Event", "Leave Event", "Like", "Comment", "Tag".
 */
public class NotificationListItem implements Serializable {

	@SerializedName("type")
	private String type;
	@SerializedName("text")
	private String text;
	@SerializedName("timestamp")
	private String timestamp;
	@SerializedName("event_id")
	private String eventId;
	@SerializedName("media_id")
	private String mediaId;
	@SerializedName("media_url")
	private String mediaUrl;
	@SerializedName("media_scaled_url")
	private String mediaScaledUrl;
	@SerializedName("thumbnail_url")
	private String thumbnailUrl;
	@SerializedName("user_details")
	private UserDetails userDetails;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public String getEventId() {
		return eventId;
	}

	public void setEventId(String eventId) {
		this.eventId = eventId;
	}

	public String getMediaId() {
		return mediaId;
	}

	public void setMediaId(String mediaId) {
		this.mediaId = mediaId;
	}

	public String getMediaUrl() {
		return mediaUrl;
	}

	public void setMediaUrl(String mediaUrl) {
		this.mediaUrl = mediaUrl;
	}

	public String getMediaScaledUrl() {
		return mediaScaledUrl;
	}

	public void setMediaScaledUrl(String mediaScaledUrl) {
		this.mediaScaledUrl = mediaScaledUrl;
	}

	public String getThumbnailUrl() {
		return thumbnailUrl;
	}

	public void setThumbnailUrl(String thumbnailUrl) {
		this.thumbnailUrl = thumbnailUrl;
	}

	public UserDetails getUserDetails() {
		return userDetails;
	}

	public void setUserDetails(UserDetails userDetails) {
		this.userDetails = userDetails;
	}
}
