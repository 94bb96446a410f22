package com.pelrovex.happysnap.bean.events;

import com.google.gson.annotations.SerializedName;
import com.pelrovex.happysnap.bean.media.UserList;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * A page of guests to tag (reply) and the users to tag (PUT body); a user's status "true" means tagged.
 */
public class TagGuests implements Serializable {

	@SerializedName("total_count")
	private int count;
	@SerializedName("event_id")
	private String event_id;
	@SerializedName("tag")
	private ArrayList<UserList> tag;

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setEvent_id(String event_id) {
		this.event_id = event_id;
	}

	public ArrayList<UserList> getTag() {
		return tag;
	}

	public void setTag(ArrayList<UserList> tag) {
		this.tag = tag;
	}
}
