/*
 * Gson reads a page of events into this: the events of this page and the server's total count.
 */
package com.pelrovex.happysnap.bean.events;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.ArrayList;

public class GetEventList implements Serializable {

	@SerializedName("total_count")
	private int count;
	@SerializedName("list")
	private ArrayList<EventDetail> list;

	public int getCount() {
		return count;
	}

	public ArrayList<EventDetail> getList() {
		return list;
	}
}
