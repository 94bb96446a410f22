package com.pelrovex.happysnap.utils;

import java.util.regex.Pattern;

public class HappySnapValidator {

	private static final Pattern EMAIL_PATTERN = Pattern
			.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");

	/**
	 * True when the string is not null and not empty after trimming.
	 */
	public static boolean checkNullString(String value) {
		return value != null && value.trim().length() > 0;
	}

	public static boolean isEmailValid(String email) {
		return EMAIL_PATTERN.matcher(email).matches();
	}
}
