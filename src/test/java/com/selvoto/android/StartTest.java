/*
 * Checks app start-up: what BaseApp sets up (the setting table, two broadcast receivers and the
 * locator), the splash screen's restore of the saved place and its automatic login, and the main
 * screen's tabs and reaction to a failed web login broadcast. It also checks how
 * LoginActivity.requestWithParams handles a blocked account and a request that fails. setUp starts
 * a fresh server and zeroes BaseApp's static latitude and longitude, so place assertions see only
 * the values set in that test. runSplash plays the splash and returns the intent it started from
 * the application.
 */
package com.selvoto.android;

import static com.selvoto.android.AppTestSupport.addAccount;
import static com.selvoto.android.AppTestSupport.logIn;
import static com.selvoto.android.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.selvoto.android.activity.LoginActivity;
import com.selvoto.android.activity.SelvotoActivity;
import com.selvoto.android.activity.StartAnimationActivity;
import com.selvoto.android.base.BaseApp;
import com.selvoto.android.model.pojo.consumer.ConsumerUseraccount;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	/**
	 * The Robolectric application cast to BaseApp, whose instance and static fields the tests
	 * inspect.
	 */
	private BaseApp app;

	@Before
	public void setUp() throws Exception {
		AppTestSupport.server();
		app = (BaseApp) RuntimeEnvironment.getApplication();
		BaseApp.latitude = 0;
		BaseApp.longitude = 0;
	}

	/** Plays the splash to the end of its fade and returns the activity it started. */
	private Intent runSplash() throws Exception {
		ActivityController<StartAnimationActivity> splash = Robolectric.buildActivity(StartAnimationActivity.class).setup();
		final StartAnimationActivity activity = splash.get();
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
		waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
		return shadowOf(app).getNextStartedActivity();
	}

	/**
	 * The fix given to LocationClient is delivered by requestLocation, and after the main looper
	 * idles its coordinates must be in BaseApp's statics.
	 */
	@Test
	public void appStartsWithItsReceiversLocatorAndDatabase() {
		assertNotNull(app.getServiceManager().getSettingTable());
		assertFalse(shadowOf(app).getReceiversForIntent(new Intent("yuanzq.ofservice.loginStatus")).isEmpty());
		assertFalse(shadowOf(app).getReceiversForIntent(new Intent("global.toast")).isEmpty());
		BDLocation fix = new BDLocation();
		fix.setLocType(61);
		fix.setLatitude(23.13);
		fix.setLongitude(113.27);
		LocationClient.setLocation(fix);
		BaseApp.locationClient.requestLocation();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(23.13, BaseApp.latitude, 1e-9);
		assertEquals(113.27, BaseApp.longitude, 1e-9);
	}

	@Test
	public void splashRestoresTheSavedPlaceAndOpensTheMainScreen() throws Exception {
		// The saved place is stored as strings under userLoginInfo. The splash parses it into
		// BaseApp.latitude and the location's address.
		app.getSharedPreferences("userLoginInfo", Context.MODE_PRIVATE).edit().putString("latitude", "22.5")
				.putString("longitude", "114.1").putString("addr", "深圳").commit();
		Intent next = runSplash();
		assertEquals(SelvotoActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(22.5, BaseApp.latitude, 1e-9);
		assertEquals("深圳", BaseApp.location.getAddr());
	}

	@Test
	public void splashLogsInWithTheStoredAccountFirst() throws Exception {
		ConsumerUseraccount account = addAccount("splash1");
		logIn(account);
		Intent next = runSplash();
		assertEquals(SelvotoActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(account.getPopId(), BaseApp.getCurrentCustomer().getPopId());
	}

	@Test
	public void splashLogsOutWhenTheStoredPasswordIsWrong() throws Exception {
		ConsumerUseraccount account = addAccount("splash2");
		// The stored login carries the wrong password, so the splash's automatic login fails with
		// 密码错误. The splash still opens the main screen, with no current customer.
		logIn(account, "wrong");
		Intent next = runSplash();
		assertEquals(SelvotoActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		assertNull(BaseApp.getCurrentCustomer());
	}

	/**
	 * Tab 4 has the tag setting. A failed web login broadcast must clear loggedIn, switch back to
	 * tab 0 and reset the first tab's text color.
	 */
	@Test
	public void mainScreenSwitchesTabsAndFollowsTheWebLoginStatus() {
		SelvotoActivity main = Robolectric.buildActivity(SelvotoActivity.class).setup().get();
		assertEquals("求助墙", main.forHelpTab.getText().toString());
		main.tabHost.setCurrentTab(4);
		assertEquals("setting", main.tabHost.getCurrentTabTag());
		main.loggedIn = true;
		app.sendBroadcast(new Intent("yuanzq.web.loginStatus").putExtra("status", "yuanzq.web.loginStatus.faild"));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(main.loggedIn);
		assertEquals(0, main.tabHost.getCurrentTab());
		assertEquals(main.normalTabColor, main.forHelpTab.getCurrentTextColor());
	}

	@Test
	public void blockedReplyLogsOutAndOpensLogin() throws Exception {
		ConsumerUseraccount account = addAccount("blocked1");
		logIn(account);
		// The server record is marked blocked after login, so the next reply for this account
		// reports the block.
		account.setIsBlock(1);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		java.util.Map<String, Object> params = new java.util.HashMap<String, Object>();
		com.selvoto.android.model.SelvotoData data = new com.selvoto.android.model.SelvotoData();
		data.put("popId", String.valueOf(account.getPopId()));
		params.put("selvotoData", data);
		// Any request can bring the blocked reply; this one uses request code -9 and the popId of
		// the blocked account.
		login.requestWithParams(-9, com.selvoto.android.api.ConsumerRelationUrls.updateConsumerStatDataUrl, params);
		waitUntil(() -> "你被多次举报,账号已冻结".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(BaseApp.getCurrentCustomer());
		// The main screen opens with the login screen on top of it.
		java.util.List<String> opened = new java.util.ArrayList<String>();
		for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null;) {
			opened.add(intent.getComponent().getClassName());
		}
		assertTrue(opened.containsAll(java.util.Arrays.asList(SelvotoActivity.class.getName(), LoginActivity.class.getName())));
	}

	@Test
	public void unreachableServerShowsTheNetworkError() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// A request to a local port the test server does not listen on fails, and the failure
		// shows 网络不可用.
		login.requestWithParams(5, "http://127.0.0.1:9/none", new java.util.HashMap<String, Object>());
		waitUntil(() -> "网络不可用".equals(ShadowToast.getTextOfLatestToast()));
	}
}
