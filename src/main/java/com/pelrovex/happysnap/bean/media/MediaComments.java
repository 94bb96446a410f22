/*
 * Gson reads a page of comments into this: the server total under total_count and the entries
 * under comment_list, each a CommentList.
 */
package com.pelrovex.happysnap.bean.media;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.List;

/**
 * A page of comments, newest first.
 */
public class MediaComments implements Serializable {

	/**
	 * The total number of comments on the server, which can exceed the number of entries in a
	 * single page's commentList.
	 */
	@SerializedName("total_count")
	private int count;
	@SerializedName("comment_list")
	private List<CommentList> commentList;

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public List<CommentList> getCommentList() {
		return commentList;
	}

	public void setCommentList(List<CommentList> commentList) {
		this.commentList = commentList;
	}
}
