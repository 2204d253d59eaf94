// Stand-in for the Baidu location SDK (not served by any package registry): a location service
// that reports the position it was given. Tests and the start command call the static
// setLocation(BDLocation); start() and requestLocation() then hand a copy of it to every
// registered listener on the main thread. With no position given, nothing is reported, so the
// app keeps the position it already had.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {

	private static volatile BDLocation givenLocation;

	/** Sets the position every client reports from now on; null means no position. */
	public static void setLocation(BDLocation location) {
		givenLocation = (location == null) ? null : new BDLocation(location);
	}

	private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<BDLocationListener>();
	private LocationClientOption option;
	private volatile boolean started;

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	/** Starts the client and reports the given position once. */
	public void start() {
		started = true;
		deliver();
	}

	/** Reports the given position again; does nothing before start(). */
	public void requestLocation() {
		if (started) {
			deliver();
		}
	}

	private void deliver() {
		final BDLocation location = givenLocation;
		if (location == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				for (BDLocationListener listener : listeners) {
					listener.onReceiveLocation(new BDLocation(location));
				}
			}
		});
	}
}
