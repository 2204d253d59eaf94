/*
 * Installs a process-wide uncaught-exception handler that logs each crash with its thread and
 * package name, then passes it on to the handler that was the default when init first ran.
 */
package com.selvoto.android.error.crash;

import android.content.Context;
import android.util.Log;

/**
 * 全局异常捕获: logs an uncaught exception, then hands it to the handler that was set before.
 */
public final class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static final CrashHandler instance = new CrashHandler();
	private Thread.UncaughtExceptionHandler defaultHandler;
	private Context context;

	public static CrashHandler getInstance() {
		return instance;
	}

	public void init(Context context) {
		this.context = context;
		// A repeated init must not record this handler as its own predecessor, or
		// uncaughtException would end up calling itself.
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e("selvoto", "uncaught in " + thread.getName() + " (" + context.getPackageName() + ")", ex);
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}
