package com.selvoto.android.util;

import java.util.regex.Pattern;

/**
 * String checks shared by the screens and models.
 */
public final class StringUtil {
	private static final Pattern INTEGER = Pattern.compile("^[-+]?\\d+$");
	private static final Pattern DECIMAL = Pattern.compile("^[-+]?\\d*\\.?\\d+$");
	private static final Pattern URL = Pattern.compile("((https?://|www\\.)[\\w\\-./?%&=:#~+]+)");

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static boolean isEmpty(String s, boolean trim) {
		return s == null || (trim ? s.trim() : s).length() == 0;
	}

	public static boolean isNotEmpty(String s) {
		return !isEmpty(s);
	}

	public static String trimOrNull(String s) {
		return s == null ? null : s.trim();
	}

	public static boolean isInteger(String s) {
		return s != null && INTEGER.matcher(s).matches();
	}

	public static boolean isDecimal(String s) {
		return s != null && DECIMAL.matcher(s).matches();
	}

	/** Puts a space before and after each url so that the link ends where the url does. */
	public static String addSpacesAroundUrls(String s) {
		return s == null ? null : URL.matcher(s).replaceAll(" $1 ");
	}
}
