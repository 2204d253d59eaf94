/*
 * Replaces each non-overlapping occurrence of part in source, scanning from left to right.
 */
package com.selvoto.android.util;

public final class StringUtils {
	public static String replaceAll(String source, String part, String to) {
		StringBuffer buf = new StringBuffer();
		int off = 0;
		int pos = -1;
		int len = part.length();
		while ((pos = source.indexOf(part, off)) != -1) {
			buf.append(source.substring(off, pos));
			buf.append(to);
			// Scanning resumes after the match: replacing "aa" with "X" in "aaa" gives "Xa".
			off = pos + len;
		}
		buf.append(source.substring(off, source.length()));
		return buf.toString();
	}
}
