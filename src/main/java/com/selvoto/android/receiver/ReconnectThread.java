/*
 * Runs once per start, off the broadcast thread, and asks the receiver's OpenfireService to
 * connect only when the service reports the network as available.
 */
package com.selvoto.android.receiver;

final class ReconnectThread extends Thread {
	final ConnectivityChangedReceiver receiver;

	ReconnectThread(ConnectivityChangedReceiver receiver) {
		this.receiver = receiver;
	}

	@Override
	public final void run() {
		if (this.receiver.service.isNetworkAvailable())
			this.receiver.service.connect();
	}
}
