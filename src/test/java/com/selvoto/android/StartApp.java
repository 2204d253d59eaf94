package com.selvoto.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start command (see README): the stand-in server up, the Application class and the launcher
 * activity from the manifest, then the screens the app opens by itself, each printed as the texts
 * its views show.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() throws Exception {
		AppTestSupport.server();
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).get(0);
		Intent intent = launch.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
		while (intent != null) {
			Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
					.setup().get();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
			System.out.println("== " + activity.getClass().getSimpleName());
			for (String text : AppTestSupport.texts(activity.getWindow().getDecorView())) {
				System.out.println("  " + text);
			}
			// The screen the app opens next, once a reply has come in; none within five seconds ends it.
			long end = System.currentTimeMillis() + 5000;
			while ((intent = shadowOf(activity).getNextStartedActivity()) == null && System.currentTimeMillis() < end) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(20);
			}
		}
	}
}
