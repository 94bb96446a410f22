/*
 * Each public call builds its own success and error callbacks and passes them to send. send
 * attaches the token read from PreferenceStorage at construction and queues the request through
 * AppController's addJsonRequest. A success reply is logged and then forwarded, and an error is
 * reduced to a string by AppController.errorMessage before forwarding. Likes and like lists share
 * mediaLikeListener, comment lists and new comments share mediaCommentListener, and uploads use
 * the generic WebServiceListener. The listener fields are read only when a callback runs, so a
 * listener set after the call but before the reply still receives it.
 */
package com.pelrovex.happysnap.servicehelpers;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pelrovex.happysnap.app.AppController;
import com.pelrovex.happysnap.bean.profile.UserProfile;
import com.pelrovex.happysnap.serviceinterfaces.CoverUpdateServiceListener;
import com.pelrovex.happysnap.serviceinterfaces.MediaCommentListener;
import com.pelrovex.happysnap.serviceinterfaces.MediaLikeListener;
import com.pelrovex.happysnap.serviceinterfaces.WebServiceListener;
import com.pelrovex.happysnap.utils.HappySnapConstants;
import com.pelrovex.happysnap.utils.PreferenceStorage;

import org.json.JSONObject;

/**
 * Wraps the media endpoints in Volley requests: likes, comments, cover photo, delete, report and upload.
 * Each reply goes to the listener of its kind, which must be set before the reply arrives.
 */
public class MediaServiceHelper {

	private Context context;
	private String TAG = MediaServiceHelper.class.getSimpleName();
	/**
	 * Each request type's tag travels with its request into addJsonRequest; none of these tags is
	 * passed on to a listener.
	 */
	private String tag_cover_photo_req = "cover_photo_request";
	private String tag_put_like_req = "put_like_request";
	private String tag_get_like_list_req = "get_like_list_request";
	private String tag_get_comment_list_req = "get_comment_list_request";
	private String tag_post_comment_req = "post_comment_request";
	private String tag_delete_media_req = "delete_media_request";
	private String tag_report_media_req = "report_media_request";
	private String tag_upload_media_req = "upload_media_request";
	/**
	 * These fields are package-private, so code in this package can set them directly as well as
	 * through the setters.
	 */
	MediaLikeListener mediaLikeListener;
	MediaCommentListener mediaCommentListener;
	CoverUpdateServiceListener coverUpdateServiceListener;
	DeleteMediaListener deleteMediaListener;
	ReportMediaListener reportMediaListener;
	WebServiceListener serviceListener;
	private UserProfile userProfile;

	public MediaServiceHelper(Context context) {
		this.context = context;
		// The token sent by every request of this instance is the one stored when it was built.
		userProfile = PreferenceStorage.getUserProfile(context);
	}

	public void setMediaLikeListener(MediaLikeListener mediaLikeListener) {
		this.mediaLikeListener = mediaLikeListener;
	}

	public void setMediaCommentListener(MediaCommentListener mediaCommentListener) {
		this.mediaCommentListener = mediaCommentListener;
	}

	public void setCoverUpdateServiceListener(CoverUpdateServiceListener coverUpdateServiceListener) {
		this.coverUpdateServiceListener = coverUpdateServiceListener;
	}

	public void setDeleteMediaListener(DeleteMediaListener deleteMediaListener) {
		this.deleteMediaListener = deleteMediaListener;
	}

	public void setReportMediaListener(ReportMediaListener reportMediaListener) {
		this.reportMediaListener = reportMediaListener;
	}

	public void setWebServiceListener(WebServiceListener serviceListener) {
		this.serviceListener = serviceListener;
	}

	/**
	 * Sets the event cover photo: PUT to the given UPDATE_COVER_PHOTO_URL with cover_photo_id. The reply is the event.
	 */
	public void makeSetCoverPhotoServiceCall(String coverPhotoUrl, JSONObject coverParams) {
		send(Request.Method.PUT, coverPhotoUrl,
				coverParams, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						Log.d(TAG, response.toString());
						// The whole reply is passed on; reading the updated event out of it is
						// left to the listener.
						coverUpdateServiceListener.onCoverPhotoUpdateResponse(response);
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						coverUpdateServiceListener.onCoverPhotoUpdateError(AppController.getInstance().errorMessage(error));
					}
				}, tag_cover_photo_req);
	}

	/**
	 * Likes or unlikes a media: PUT to the given PUT_LIKE_OR_UNLIKE_URL, no body.
	 */
	public void makePutLikeServiceCall(String likeUrl) {
		// With a null body the PUT carries no JSON, and this call does not choose between like and
		// unlike.
		send(Request.Method.PUT, likeUrl,
				null, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						Log.d(TAG, response.toString());
						mediaLikeListener.onPutLikeResponse(response);
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						mediaLikeListener.onPutLikeError(AppController.getInstance().errorMessage(error));
					}
				}, tag_put_like_req);
	}

	/**
	 * Gets a page of the users who liked, or are tagged in, a media (GET_MEDIA_LIKES_OR_TAG_URL).
	 */
	public void makeGetLikeServiceCall(String likeListUrl) {
		// Lists of likes and lists of tags both come back through mediaLikeListener's list
		// callbacks; only the URL tells them apart.
		send(Request.Method.GET, likeListUrl,
				null, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						Log.d(TAG, response.toString());
						mediaLikeListener.onGetLikeListResponse(response);
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						mediaLikeListener.onGetLikeListError(AppController.getInstance().errorMessage(error));
					}
				}, tag_get_like_list_req);
	}

	/**
	 * Gets a page of a media's comments (GET_MEDIA_COMMENTS_URL).
	 */
	public void makeGetMediaCommentServiceCall(String commentListUrl) {
		// The caller's URL picks the media and the page; this call adds nothing to it.
		send(Request.Method.GET, commentListUrl,
				null, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						Log.d(TAG, response.toString());
						mediaCommentListener.onGetCommentListResponse(response);
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						mediaCommentListener.onGetCommentListError(AppController.getInstance().errorMessage(error));
					}
				}, tag_get_comment_list_req);
	}

	/**
	 * Posts a comment (media_id, comment_text). The reply holds comment_id, comment_message and timestamp.
	 */
	public void makePostMediaCommentServiceCall(JSONObject commentParams) {
		// The URL is fixed, so the media is named only by media_id in the body.
		send(Request.Method.POST, HappySnapConstants.POST_MEDIA_COMMENT_URL,
				commentParams, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						Log.d(TAG, response.toString());
						mediaCommentListener.onPostCommentResponse(response);
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						mediaCommentListener.onPostCommentError(AppController.getInstance().errorMessage(error));
					}
				}, tag_post_comment_req);
	}

	/**
	 * Deletes a media from its event.
	 */
	public void deleteMedia(String eventId, String mediaId) {
		// DELETE_MEDIA_URL is filled with the event id first and the media id second, so the
		// argument order must match its placeholders.
		send(Request.Method.DELETE, String.format(HappySnapConstants.DELETE_MEDIA_URL, eventId, mediaId),
				null, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						Log.d(TAG, response.toString());
						// The reply body is only logged; the listener learns only that the delete
						// succeeded.
						deleteMediaListener.onDeleteSuccess();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						deleteMediaListener.onDeleteError(AppController.getInstance().errorMessage(error));
					}
				}, tag_delete_media_req);
	}

	/**
	 * Reports a media to its event's owner.
	 */
	public void reportMedia(String mediaId) {
		// REPORT_MEDIA_URL takes only the media id, and the POST carries no body.
		send(Request.Method.POST, String.format(HappySnapConstants.REPORT_MEDIA_URL, mediaId),
				null, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						Log.d(TAG, response.toString());
						// As with delete, the reply is only logged before the success callback.
						reportMediaListener.onReportSuccess();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						reportMediaListener.onReportError(AppController.getInstance().errorMessage(error));
					}
				}, tag_report_media_req);
	}

	/**
	 * Uploads media to an event: the images are Base64 text under PARAM_PICTURE. The reply is the event with
	 * the new media. Replies go to the WebServiceListener.
	 */
	public void makeUploadMediaServiceCall(String eventId, JSONObject uploadParams) {
		// Only the event id goes into UPLOAD_MEDIA_URL; all the media travel in uploadParams.
		send(Request.Method.POST, String.format(HappySnapConstants.UPLOAD_MEDIA_URL, eventId),
				uploadParams, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						Log.d(TAG, response.toString());
						// The full event reply is forwarded as it arrived.
						serviceListener.onWebServiceResponse(response);
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						serviceListener.onWebServiceError(AppController.getInstance().errorMessage(error));
					}
				}, tag_upload_media_req);
	}

	/**
	 * Queues a request with this instance's token.
	 */
	private void send(int method, String url, JSONObject body, Response.Listener<JSONObject> onResponse,
			Response.ErrorListener onError, String tag) {
		// The arguments follow addJsonRequest's order, with the token between the body and the two
		// callbacks.
		AppController.getInstance().addJsonRequest(method, url, body, userProfile.getToken(), onResponse, onError, tag);
	}

	/**
	 * Delete callbacks carry no data, only success or an error message.
	 */
	public interface DeleteMediaListener {
		public void onDeleteSuccess();

		public void onDeleteError(String errorMessage);
	}

	/**
	 * Report callbacks likewise carry only success or an error message.
	 */
	public interface ReportMediaListener {
		public void onReportSuccess();

		public void onReportError(String errorMessage);
	}
}
