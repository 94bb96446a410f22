/*
 * Gson reads a page of labels into this. Labels arrive under the same category_list key and
 * SingleCategory shape as in CategoryListDetail, together with the server's total.
 */
package com.pelrovex.happysnap.bean.media;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.ArrayList;

public class LabelList implements Serializable {

	@SerializedName("total_count")
	private int count;
	@SerializedName("category_list")
	private ArrayList<SingleCategory> categoryList;

	public int getCount() {
		return count;
	}

	public ArrayList<SingleCategory> getCategoryList() {
		return categoryList;
	}
}
