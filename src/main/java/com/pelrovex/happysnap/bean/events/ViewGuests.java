/*
 * Gson reads a page of an event's guests into this. ViewGuestsFragment compares total_count with
 * the guests loaded so far to decide whether to request another page.
 */
package com.pelrovex.happysnap.bean.events;

import com.google.gson.annotations.SerializedName;
import com.pelrovex.happysnap.bean.media.UserList;
import java.io.Serializable;
import java.util.ArrayList;

public class ViewGuests implements Serializable {

	@SerializedName("total_count")
	private int count;
	@SerializedName("guest_list")
	private ArrayList<UserList> guestList;

	public int getCount() {
		return count;
	}

	public ArrayList<UserList> getGuestList() {
		return guestList;
	}
}
