package com.selvoto.android.util;

/**
 * Work for TaskRunner: runInBackground runs off the UI thread, onFinished after it on the UI thread.
 */
public interface BackgroundJob {
	void runInBackground();

	void onFinished();
}
