package com.pelrovex.happysnap.bean.albumsettings;

import java.io.Serializable;

/**
 * One row of the album settings list; type picks the row layout (1-6), fieldType the action.
 */
public class AlbumSettings implements Serializable {

	private int type;
	private String fieldType;
	private String title;
	private String value;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getFieldType() {
		return fieldType;
	}

	public void setFieldType(String fieldType) {
		this.fieldType = fieldType;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
