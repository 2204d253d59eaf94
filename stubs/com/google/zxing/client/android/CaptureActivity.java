// Stand-in for zxing's CaptureActivity (the app's customised camera QR scanner, not served by any
// package registry). There is no camera here: it returns the scan result it was given. Tests and
// the start command call the static setScanResult(url, isAddr); the activity then finishes at once
// with RESULT_OK and the extras "url" (the scanned text) and "isAddr" (true when it is a web
// address). With no result given, it finishes with RESULT_CANCELED, as when the user backs out.
package com.google.zxing.client.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class CaptureActivity extends Activity {

	private static volatile String givenUrl;
	private static volatile boolean givenIsAddr;

	/** Sets the result every later scan returns; a null url means nothing is scanned. */
	public static void setScanResult(String url, boolean isAddr) {
		givenUrl = url;
		givenIsAddr = isAddr;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String url = givenUrl;
		if (url == null) {
			setResult(RESULT_CANCELED);
		} else {
			Intent data = new Intent();
			data.putExtra("url", url);
			data.putExtra("isAddr", givenIsAddr);
			setResult(RESULT_OK, data);
		}
		finish();
	}
}
