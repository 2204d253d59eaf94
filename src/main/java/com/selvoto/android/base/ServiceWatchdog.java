/*
 * Runs once on its own thread. If the app reports the service running, it waits 10 seconds and
 * then calls the service's static shutdown with the application context. In every case it then
 * sets the app's service state to RUNNING.
 */
package com.selvoto.android.base;

import com.selvoto.android.service.OpenfireService;
import com.selvoto.android.service.ServiceState;

final class ServiceWatchdog extends java.lang.Thread {
	final BaseApp app;
	private final int restartDelaySeconds = 10;

	ServiceWatchdog(BaseApp baseApp) {
		this.app = baseApp;
	}

	@Override
	public final void run() {
		boolean serviceRunning = this.app.isOpenfireServiceRunning();
		StringBuilder sb = new StringBuilder();
		sb.append("服务是否运行?").append(serviceRunning);
		if (serviceRunning) {
			try {
				// The wait is 10 * 1000L = 10000 ms. An interrupt ends it early, and the shutdown
				// still follows.
				sleep(restartDelaySeconds * 1000L);
			} catch (InterruptedException e) {
			}
			OpenfireService.shutdown(this.app.getApplicationContext());
			sb = new StringBuilder();
			sb.append("OF服务被干掉了,").append(restartDelaySeconds).append("s后重新启动");

		}
		this.app.serviceState = ServiceState.RUNNING;
	}
}
