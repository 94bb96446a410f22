/*
 * A contact offered for sharing: a name, an email address and a checked flag. setChecked toggles
 * the flag to mark the contact as picked.
 */
package com.pelrovex.happysnap.bean.share;

import java.io.Serializable;

public class ContactsItem implements Serializable {

	private String name;
	private String email;
	private boolean checked;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
