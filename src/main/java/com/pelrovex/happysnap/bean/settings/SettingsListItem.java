/*
 * One row of a settings list: a label, an action string and an integer type. The class has no Gson
 * annotations, so its fields are filled through the setters.
 */
package com.pelrovex.happysnap.bean.settings;

import java.io.Serializable;

public class SettingsListItem implements Serializable {

	private String itemName;
	private String itemAction;
	/**
	 * This class only holds the number; the meaning of each itemType value is decided by the code
	 * that reads it.
	 */
	private int itemType;

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public String getItemAction() {
		return itemAction;
	}

	public void setItemAction(String itemAction) {
		this.itemAction = itemAction;
	}

	public int getItemType() {
		return itemType;
	}

	public void setItemType(int itemType) {
		this.itemType = itemType;
	}
}
