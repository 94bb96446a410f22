/*
 * Gson reads a page of users into this: those who liked a media under like_list and those tagged
 * under tag_list, with a single total_count beside both lists.
 */
package com.pelrovex.happysnap.bean.media;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.ArrayList;

public class MediaLikes implements Serializable {

	@SerializedName("total_count")
	private int count;
	@SerializedName("like_list")
	private ArrayList<UserList> likeList;
	@SerializedName("tag_list")
	private ArrayList<UserList> tagList;

	public int getCount() {
		return count;
	}

	public ArrayList<UserList> getLikeList() {
		return likeList;
	}

	public ArrayList<UserList> getTagList() {
		return tagList;
	}
}
