/*
 * Callbacks for a participant list request, delivering a parsed ViewGuests object rather than raw
 * JSON, or an error text.
 */
package com.pelrovex.happysnap.serviceinterfaces;

import com.pelrovex.happysnap.bean.events.ViewGuests;

public interface ParticipantListServiceListener {
	 public void onSuccessResponse(ViewGuests participantList);
	 public void onErrorResponse(String errorDescription);
}
