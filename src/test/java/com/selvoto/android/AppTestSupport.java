package com.selvoto.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import com.selvoto.android.service.LoginService;
import com.selvoto.stub.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/**
 * Shared by the tests: the stand-in server, and waiting for replies that arrive on the main
 * looper from the request threads.
 */
public final class AppTestSupport {
	/**
	 * The host around the app: the stand-in server, and the service binding the system makes for
	 * bindService (Robolectric hands out no binder by itself).
	 */
	public static StubServer server() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, LoginService.class),
				Robolectric.setupService(LoginService.class).onBind(null));
		return StubServer.ensureStarted();
	}

	/** Runs the main looper until the condition holds, for at most ten seconds. */
	public static void waitUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not met in time");
			}
			Thread.sleep(20);
		}
	}
}
