/*
 * Chooses one cache directory per instance: the yuanzq folder on external storage when it is
 * mounted, otherwise the app cache directory. It creates that folder with a .nomedia marker and
 * maps each key to a file inside it by hash.
 */
package com.selvoto.android.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 文件缓存（SD卡可用时使用SD卡中的yuanzq目录，否则使用应用缓存目录）
 */
public final class FileCache {
	private File cacheDir;

	public FileCache(Context context) {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			cacheDir = new File(android.os.Environment
					.getExternalStorageDirectory(), "yuanzq");
		}else {
			cacheDir = context.getCacheDir();
		}
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
			FileUtil.createNoMediaFile(cacheDir);
		} 
	}

	public final File fileForKey(String key) {
		// Keys with equal hashCode share one file; for a hash of -42 the file is named 42.
		int dir = Math.abs(key.hashCode());
		return new File(cacheDir, String.valueOf(dir));
	}

	
}
