package com.selvoto.android.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs a BackgroundJob on its own thread and hands onFinished to the UI thread.
 */
public final class TaskRunner {
	private static final Handler uiHandler = new Handler(Looper.getMainLooper());

	public static void executeTask(final BackgroundJob job) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				job.runInBackground();
				uiHandler.post(new Runnable() {
					@Override
					public void run() {
						job.onFinished();
					}
				});
			}
		}).start();
	}
}
