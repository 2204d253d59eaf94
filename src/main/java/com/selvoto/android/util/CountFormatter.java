/*
 * Caps a count for display: 1000 or more becomes "999+".
 */
package com.selvoto.android.util;

public final class CountFormatter {
	public static String format(int count) {
		return count >= 1000 ? "999+" : String.valueOf(count);
	}
}
