/*
 * An event, parsed by Gson from the service's JSON: each snake_case key maps to its field through
 * SerializedName. It is Serializable so it can be passed whole in an intent, as the slideshow
 * does. eventId, location, eventCode and coverPhotoScaledUrl have no setters, so they keep their
 * parsed values.
 */
package com.pelrovex.happysnap.bean.events;

import com.google.gson.annotations.SerializedName;
import com.pelrovex.happysnap.bean.media.MediaDetail;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * An event (album). participantType is "Owner" or "Participant"; media holds the page of media asked for.
 */
public class EventDetail implements Serializable {

	@SerializedName("event_id")
	private String eventId;
	@SerializedName("name")
	private String name;
	/**
	 * Epoch milliseconds as text; the event list parses it with Long.parseLong and leaves the date
	 * blank when the check on it fails.
	 */
	@SerializedName("date")
	private String date;
	@SerializedName("location")
	private String location;
	@SerializedName("event_code")
	private String eventCode;
	@SerializedName("cover_photo")
	private String coverPhoto;
	@SerializedName("cover_photo_scaled_url")
	private String coverPhotoScaledUrl;
	/**
	 * As a primitive, it reads 0 when the key is missing from the JSON.
	 */
	@SerializedName("photo_count")
	private int photoCount;
	@SerializedName("participants_count")
	private int participantsCount;
	@SerializedName("participant_type")
	private String participantType;
	/**
	 * Null when the key is absent; the slideshow reads this list directly as its pages.
	 */
	@SerializedName("media")
	private ArrayList<MediaDetail> media;

	public String getEventId() {
		return eventId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getLocation() {
		return location;
	}

	public String getEventCode() {
		return eventCode;
	}

	public String getCoverPhoto() {
		return coverPhoto;
	}

	public void setCoverPhoto(String coverPhoto) {
		this.coverPhoto = coverPhoto;
	}

	public String getCoverPhotoScaledUrl() {
		return coverPhotoScaledUrl;
	}

	public int getPhotoCount() {
		return photoCount;
	}

	public void setPhotoCount(int photoCount) {
		this.photoCount = photoCount;
	}

	public int getParticipantsCount() {
		return participantsCount;
	}

	public void setParticipantsCount(int participantsCount) {
		this.participantsCount = participantsCount;
	}

	public String getParticipantType() {
		return participantType;
	}

	public void setParticipantType(String participantType) {
		this.participantType = participantType;
	}

	public ArrayList<MediaDetail> getMedia() {
		return media;
	}

	public void setMedia(ArrayList<MediaDetail> media) {
		this.media = media;
	}
}
