/*
 * Queries the launcher's favorites provider for rows whose title equals the app's name. It returns
 * true when there is at least one. Any exception or a null cursor counts as no shortcut.
 */
package com.selvoto.android.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.selvoto.android.R;

/**
 * Asks the launcher whether it already holds a shortcut titled with the app's name.
 */
public final class ShortcutHelper {
	private static final Uri FAVORITES = Uri.parse("content://com.android.launcher.settings/favorites?notify=true");

	public static boolean hasLauncherShortcut(Context context) {
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(FAVORITES, new String[] { "title" }, "title=?",
					new String[] { context.getString(R.string.app_name) }, null);
			return cursor != null && cursor.getCount() > 0;
		} catch (Exception e) {
			return false;
		} finally {
			// Runs on every path, the caught-exception path included; closeCursor ignores a null
			// cursor.
			CursorDbUtil.closeCursor(cursor);
		}
	}
}
