/*
 * Gson reads a page of notifications into this: the server's total under total_count and this
 * page's NotificationListItem entries under list.
 */
package com.pelrovex.happysnap.bean.notifications;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.ArrayList;

public class NotificationList implements Serializable {

	@SerializedName("total_count")
	private int count;
	@SerializedName("list")
	private ArrayList<NotificationListItem> list;

	public int getCount() {
		return count;
	}

	public ArrayList<NotificationListItem> getList() {
		return list;
	}
}
