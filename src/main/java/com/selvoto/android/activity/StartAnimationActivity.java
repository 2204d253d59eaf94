/*
 * Shows the welcome screen with a two-second fade-in and, on each start, prepares app-wide state:
 * it launches the Openfire service when a customer exists but is neither connected nor running,
 * restores the last saved location into BaseApp when BaseApp has none, and asks the launcher for a
 * shortcut if none exists. A login reply for request 10004 either records the login in
 * LoginManager or logs out, then opens SelvotoActivity when goMainAfterLogin is set. What follows
 * the fade is left to StartAnimationListener.
 */
package com.selvoto.android.activity;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.selvoto.android.R;
import com.selvoto.android.base.BaseApp;
import com.selvoto.android.base.BaseUi;
import com.selvoto.android.error.ForceExitException;
import com.selvoto.android.account.LoginManager;
import com.selvoto.android.model.LocationModel;
import com.selvoto.android.model.SelvotoData;
import com.selvoto.android.model.pojo.consumer.ConsumerUseraccount;
import com.selvoto.android.service.LoginService;
import com.selvoto.android.service.OpenfireService;
import com.selvoto.android.util.ShortcutHelper;

public class StartAnimationActivity extends BaseUi {
	private RelativeLayout welcomeLayout;
	private SharedPreferences prefs;
	String password;
	private LoginManager userManager;
	/**
	 * Static, so login replies are handled one at a time across all instances of this activity.
	 */
	private static Object lock = new Object();
	LoginService loginService;
	boolean hasStarted = false;

	/**
	 * Built once per instance and handed to unbindService in onDestroy.
	 */
	ServiceConnection serviceConnection = new StartAnimationConnection(
			this);
	/**
	 * When true, a request 10004 reply opens SelvotoActivity whatever the login outcome was.
	 */
	boolean goMainAfterLogin = false;

	@Override
	public final void onTaskError(int requestId) {
		// A failed network task still lets the user in: it opens SelvotoActivity and logs out.
		super.onTaskError(requestId);
		try {
			toastIfNotEmpty("网络不可用");
			SelvotoActivity.start(this);
			userManager.logout();
		} catch (Exception e) {
		}
	}

	@Override
	public final void onDataReceived(int requestId, SelvotoData data) {
		super.onDataReceived(requestId, data);
		synchronized (lock) {

			switch (requestId) {
			case 10004:
				try {
					String errMsg = data.getErrorMsg();
					if (errMsg == null || errMsg.equals("")) {
						ConsumerUseraccount consumer = data
								.getObjectFromJsonValue("consumer",
										ConsumerUseraccount.class);
						// The password passed here is this activity's password field, and null is
						// passed where RegistActivity passes true.
						userManager.onLoginSuccess(consumer, password, null);
					} else {
						showShortToast(errMsg);
						userManager.logout();
					}
				} catch (Exception e) {
					// A reply that cannot be read is handled like an error reply: toast, then
					// logout.
					showShortToast("登录失败");
					userManager.logout();
				}
				if (goMainAfterLogin) {
					jumpToActivity(SelvotoActivity.class);
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	public final void onUiMessage(String message) {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = View.inflate(this, R.layout.welcome, null);
		setContentView(view);

		welcomeLayout = (RelativeLayout) findViewById(R.id.welcome_main);
		Animation animation = AnimationUtils.loadAnimation(this,
				R.anim.start_animation);
		welcomeLayout.setAnimation(animation);
		// The root view fades from 30% to full opacity over 2000 ms while welcomeLayout runs the
		// start_animation resource.
		AlphaAnimation aa = new AlphaAnimation(0.3f, 1.0f);
		aa.setDuration(2000);
		view.startAnimation(aa);
		aa.setAnimationListener(new StartAnimationListener(this));
	}

	@Override
	public void onDestroy() {
		// Unbinding happens only when loginService is set, since unbinding a connection that was
		// never bound throws.
		if (loginService != null) {
			unbindService(serviceConnection);
		}
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
		// A fresh LoginManager is made on every onStart, replacing the one from an earlier start.
		userManager = new LoginManager(this);
		try {
			try {
				// 绑定后台长服务openfireService
				if (BaseApp.requireCustomer() != null
						&& !BaseApp.getInstance().isConnected()
						&& !BaseApp.getInstance().isOpenfireServiceRunning()) {
					OpenfireService.launch(getApplicationContext());
				}
			} catch (ForceExitException e) {
				e.toString();
			}

			// 判断是否因地址为空而需要获取上次的地址记录

			if (BaseApp.latitude == 0 || BaseApp.longitude == 0) {
				prefs = getSharedPreferences("userLoginInfo",
						Context.MODE_PRIVATE);
				// Coordinates are stored as strings and a missing key parses as 0.0; the saved
				// values reach BaseApp only when both are non-zero, so latitude 31.2 with
				// longitude 0.0 leaves BaseApp unchanged.
				double latitude = Double.parseDouble(prefs.getString(
						"latitude", "0.0"));
				double longitude = Double.parseDouble(prefs.getString(
						"longitude", "0.0"));
				String addr = prefs.getString("addr", "");
				LocationModel location = null;
				if (latitude != 0 && longitude != 0) {
					location = new LocationModel();
					location.setLatitude(latitude);
					location.setLongitude(longitude);
					location.setAddr(addr);
				}
				if (location != null) {
					BaseApp.latitude = location.getLatitude();
					BaseApp.longitude = location.getLongitude();
					BaseApp.location = location;
				}
			}
			Class clazz = getClass();
			// The shortcut starts this same class with the MAIN action and LAUNCHER category,
			// named after the app and using the app logo.
			if (!ShortcutHelper.hasLauncherShortcut(this)) {
				Intent installIntent = new Intent(
						"com.android.launcher.action.INSTALL_SHORTCUT");
				// 快捷方式的标题
				installIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME,
						getString(R.string.app_name));
				// duplicate false asks the launcher not to add a second copy of the shortcut.
				installIntent.putExtra("duplicate", false);

				// 快捷方式的动作
				Intent shortcutIntent = new Intent()
						.setAction(Intent.ACTION_MAIN)
						.addCategory(Intent.CATEGORY_LAUNCHER)
						.setClass(this, clazz);
				installIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT,
						shortcutIntent);
				// 快捷方式的图标
				Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource
						.fromContext(this, R.drawable.selvoto_logo);
				installIntent
						.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);

				sendBroadcast(installIntent);

			}
		} catch (Exception e) {
			e.toString();
		}
	}
}
