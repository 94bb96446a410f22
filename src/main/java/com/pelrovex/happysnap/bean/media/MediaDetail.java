/*
 * One photo or video as Gson reads it: ids tying it to its event, three URLs of different sizes,
 * the viewer's like status, its uploader and a selection flag. ProfileMyPhotosFragment gathers
 * these into an EventDetail's media list and hands that event to the media detail screen. There, a
 * grid position is the index into that list.
 */
package com.pelrovex.happysnap.bean.media;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * A photo or video of an event. mediaType is "image" or "video"; likeStatus "true" or "false".
 */
public class MediaDetail implements Serializable {

	@SerializedName("media_id")
	private String mediaId;
	@SerializedName("event_id")
	private String eventId;
	/**
	 * A string compared as text, "image" or "video", not an enum, so any other value from the
	 * server passes through unchanged.
	 */
	@SerializedName("media_type")
	private String mediaType;
	@SerializedName("media_url")
	private String mediaUrl;
	@SerializedName("media_scaled_url")
	private String mediaScaledUrl;
	@SerializedName("media_thumbnail_url")
	private String mediaThumbnailUrl;
	/**
	 * A string rather than a boolean, so compare it with "true" and do not parse it. setLikeStatus
	 * changes it locally.
	 */
	@SerializedName("like_status")
	private String likeStatus;
	@SerializedName("user_details")
	private UserDetails userDetails;
	/**
	 * A plain boolean, unlike likeStatus. Gson fills it from media_selected, and
	 * setIsMediaSelected changes it afterwards.
	 */
	@SerializedName("media_selected")
	private boolean mediaSelected;

	public String getMediaId() {
		return mediaId;
	}

	public String getEventId() {
		return eventId;
	}

	public String getMediaType() {
		return mediaType;
	}

	public void setMediaType(String mediaType) {
		this.mediaType = mediaType;
	}

	public String getMediaUrl() {
		return mediaUrl;
	}

	public String getMediaScaledUrl() {
		return mediaScaledUrl;
	}

	public String getMediaThumbnailUrl() {
		return mediaThumbnailUrl;
	}

	public String getLikeStatus() {
		return likeStatus;
	}

	public void setLikeStatus(String likeStatus) {
		this.likeStatus = likeStatus;
	}

	public UserDetails getUserDetails() {
		return userDetails;
	}

	public boolean isMediaSelected() {
		return mediaSelected;
	}

	/**
	 * The setter is named setIsMediaSelected, not setMediaSelected, so callers must use this name.
	 */
	public void setIsMediaSelected(boolean mediaSelected) {
		this.mediaSelected = mediaSelected;
	}
}
