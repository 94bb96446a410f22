/*
 * One notification as Gson reads it: its type and text, a timestamp string, the event and media it
 * concerns with three media URLs, and the user who caused it. There are no setters, so the fields
 * keep the parsed values.
 */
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
	/**
	 * Keyed thumbnail_url here, unlike media_thumbnail_url in MediaDetail, so the JSON names of
	 * the two classes differ.
	 */
	@SerializedName("thumbnail_url")
	private String thumbnailUrl;
	/**
	 * Reuses UserDetails from the media package, so only the user id and picture are read for the
	 * user.
	 */
	@SerializedName("user_details")
	private UserDetails userDetails;

	public String getType() {
		return type;
	}

	public String getText() {
		return text;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public String getEventId() {
		return eventId;
	}

	public String getMediaId() {
		return mediaId;
	}

	public String getMediaUrl() {
		return mediaUrl;
	}

	public String getMediaScaledUrl() {
		return mediaScaledUrl;
	}

	public String getThumbnailUrl() {
		return thumbnailUrl;
	}

	public UserDetails getUserDetails() {
		return userDetails;
	}
}
