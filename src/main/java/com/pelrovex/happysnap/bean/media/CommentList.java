/*
 * One comment as Gson reads it from a comment list: its id, text, timestamp string and author.
 * MediaComments holds a page of these. Every field also has a setter, so an instance can be filled
 * without Gson.
 */
package com.pelrovex.happysnap.bean.media;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * One comment.
 */
public class CommentList implements Serializable {

	@SerializedName("comment_id")
	private String commentId;
	@SerializedName("comment_message")
	private String commentText;
	/**
	 * Kept as the string the server sends; nothing here parses or formats it.
	 */
	@SerializedName("timestamp")
	private String timestamp;
	/**
	 * The author summary nested under user_details, read as a CommentUserDetails with id, name and
	 * picture.
	 */
	@SerializedName("user_details")
	private CommentUserDetails commentUserDetails;

	public String getCommentId() {
		return commentId;
	}

	public void setCommentId(String commentId) {
		this.commentId = commentId;
	}

	public String getCommentText() {
		return commentText;
	}

	public void setCommentText(String commentText) {
		this.commentText = commentText;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public CommentUserDetails getCommentUserDetails() {
		return commentUserDetails;
	}

	public void setCommentUserDetails(CommentUserDetails commentUserDetails) {
		this.commentUserDetails = commentUserDetails;
	}
}
