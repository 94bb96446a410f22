/*
 * Bundles a media, an event and two flags into one Serializable extra. Every field stays null or
 * false until its setter is called.
 */
package com.pelrovex.happysnap.bean.category;

import com.pelrovex.happysnap.bean.events.EventDetail;
import com.pelrovex.happysnap.bean.media.MediaDetail;
import java.io.Serializable;

/**
 * The extra "intent_category_obj" of CategoryListActivity: categories or labels, of a media or of an event.
 */
public class CategoryIntent implements Serializable {

	private MediaDetail mediaDetail;
	private EventDetail eventDetail;
	/**
	 * Stays false unless setIsCategory(true) is called, so a caller that never sets it gets
	 * labels.
	 */
	private boolean category;
	private boolean fromMediaDetail;

	public MediaDetail getMediaDetail() {
		return mediaDetail;
	}

	public void setMediaDetail(MediaDetail mediaDetail) {
		this.mediaDetail = mediaDetail;
	}

	public EventDetail getEventDetail() {
		return eventDetail;
	}

	public void setEventDetail(EventDetail eventDetail) {
		this.eventDetail = eventDetail;
	}

	public boolean isCategory() {
		return category;
	}

	public void setIsCategory(boolean category) {
		this.category = category;
	}

	public boolean isFromMediaDetail() {
		return fromMediaDetail;
	}

	public void setIsFromMediaDetail(boolean fromMediaDetail) {
		this.fromMediaDetail = fromMediaDetail;
	}
}
