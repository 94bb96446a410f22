/*
 * A user as Gson reads it from the server: identity, email, location, picture, a token and three
 * counts. PreferenceStorage returns one of these for the signed-in user. The profile fragments
 * take its user id when no other user is given.
 */
package com.pelrovex.happysnap.bean.profile;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * A user as the server returns it (login, profile, edit). The three counts are strings.
 */
public class UserProfile implements Serializable {

	/**
	 * ProfileMyEventsFragment uses this id to build the events URL when the caller passes no
	 * usable user id.
	 */
	@SerializedName("user_id")
	private String userId;
	@SerializedName("first_name")
	private String firstName;
	@SerializedName("last_name")
	private String lastName;
	@SerializedName("email")
	private String email;
	@SerializedName("location")
	private String location;
	@SerializedName("picture")
	private String picture;
	/**
	 * Stored with the profile and replaceable through setToken, independently of the other fields.
	 */
	@SerializedName("token")
	private String token;
	/**
	 * The three counts arrive as strings. A caller must parse them before any arithmetic, and
	 * Integer.parseInt throws on a value that is not numeric.
	 */
	@SerializedName("my_events")
	private String myEvents;
	@SerializedName("my_likes")
	private String myLikes;
	@SerializedName("my_photos")
	private String myPhotos;

	public String getUserId() {
		return userId;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getEmail() {
		return email;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getMyEvents() {
		return myEvents;
	}

	public String getMyLikes() {
		return myLikes;
	}

	public String getMyPhotos() {
		return myPhotos;
	}
}
