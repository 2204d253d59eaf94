/*
 * Application subclass that holds process-wide state: the single instance, the cached current
 * customer, location values, a notification template and a map from names to ServerMode. onCreate
 * registers the broadcast receivers, starts the location client, seeds the position from the last
 * network fix, creates the DatabaseManager and builds the notification template. onTerminate
 * unregisters the receivers, releases the database and clears the instance. getCurrentCustomer and
 * requireCustomer load the customer lazily from the LoginStore on first request. logout clears
 * both the stored and the cached customer and broadcasts the change.
 */
package com.selvoto.android.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.widget.Toast;

import com.baidu.location.LocationClient;
import com.selvoto.android.R;
import com.selvoto.android.activity.SelvotoActivity;
import com.selvoto.android.activity.common.LocationReceiver;
import com.selvoto.android.database.LoginStore;
import com.selvoto.android.error.ForceExitException;
import com.selvoto.android.error.crash.CrashHandler;
import com.selvoto.android.model.CurrentLocationResult;
import com.selvoto.android.model.Customer;
import com.selvoto.android.model.LocationModel;
import com.selvoto.android.model.pojo.community.CommunityCommunityinfo;
import com.selvoto.android.receiver.NoticeReceiver;
import com.selvoto.android.receiver.OfConnectionReceiver;
import com.selvoto.android.service.DatabaseManager;
import com.selvoto.android.service.OpenfireService;
import com.selvoto.android.service.ServiceState;
import com.selvoto.android.util.StringUtil;

import lombok.SneakyThrows;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * It can provide a global context for references.
 * 
 */
public class BaseApp extends Application {
	/**
	 * Set in onCreate and cleared in onTerminate. Outside that span getInstance returns null, and
	 * the static customer helpers dereference it without a check, so they then throw
	 * NullPointerException.
	 */
	private static BaseApp instance;
	/**
	 * Rises by one per showMessageNotification call; nothing in this class resets it.
	 */
	public static int unreadCount = 0;
	/**百度定位相关**/
	public static LocationClient locationClient = null;
	/**
	 * Both start at 0, and onCreate overwrites them only when a last known network fix exists.
	 */
	public static double latitude = 0;
	public static double longitude = 0;
	public static LocationModel location = null;
	public static List<CurrentLocationResult> currentLocations = new ArrayList<CurrentLocationResult>();
	public static String defaultCategory = "%E9%A4%90%E9%A6%86";
	public static LocationReceiver locationListener = null;
	public static boolean initialized = false;
	public static boolean debugMode = false;
	
	LocationManager locationManager;
	com.selvoto.android.service.DatabaseManager serviceManager;
	private NotificationManager notificationManager;

	public List<CommunityCommunityinfo> nearbyCommunities;
	
	private OfConnectionReceiver connectionReceiver;
	private NoticeReceiver noticeReceiver;
	public Map<Integer, Object> cache;
	
	private Customer currentCustomer;
	PendingIntent contentIntent;
	Notification notification;
	
	boolean connected = false;
	/**
	 * Guards restartServices. While the state is RESTARTING no second watchdog starts, and nothing
	 * in this class moves the state off RESTARTING.
	 */
	ServiceState serviceState = ServiceState.STOPPED;
	public int retryCount = 0;

	String locationText = null;
	
	/**
	 * registerComponent overwrites an entry, disableComponent sets it to NONE, and logout empties
	 * the whole map.
	 */
	private Map<String, ServerMode> components = new HashMap<String, ServerMode>();
	
	public static synchronized BaseApp getInstance() {
		return instance;
	}
	
	/**
	 * The first call loads the customer from the LoginStore and caches it. Any exception during
	 * loading is swallowed, so the result is null when nothing is stored or loading fails.
	 */
	public static Customer getCurrentCustomer() {
		BaseApp app = getInstance();
		try {
			if (app.currentCustomer == null) {
				DatabaseManager serviceManager = app.getServiceManager();
				LoginStore customerStore = serviceManager.getSettingTable();
				app.currentCustomer = customerStore.loadCustomer();
			}
		} catch (Exception e) {}
		return app.currentCustomer;
	}
	
	@SneakyThrows
	public static Customer requireCustomer() {
		BaseApp app = getInstance();
		
		try {
			if (app.currentCustomer == null) {
				DatabaseManager serviceManager = app.getServiceManager();
				LoginStore customerStore = serviceManager.getSettingTable();
				app.currentCustomer = customerStore.loadCustomer();
			}
		} catch (Exception e) {}
		
		if (app.currentCustomer == null || app.currentCustomer.getPopId() == null)
			throw new ForceExitException();
		
		return app.currentCustomer;
	}
	
	/**
	 * These receivers are built with this at field initialisation, registered in onCreate and
	 * unregistered in onTerminate.
	 */
	private BroadcastReceiver loginReceiver = new LoginStatusReceiver(this);
	private BroadcastReceiver statusReceiver = new NoticeStatusReceiver(this);
	private BroadcastReceiver toastReceiver = new ToastReceiver(this);
	
	/**
	 * From Android 13 the receiver is registered as not exported, so other apps cannot send it
	 * these actions. Older releases use the two-argument form.
	 */
	public static void registerAppReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(receiver, filter);
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
        // 全局异常捕获
        CrashHandler.getInstance().init(getApplicationContext());

		// 注册事件，更新状态
		registerAppReceiver(this, loginReceiver, new IntentFilter("yuanzq.ofservice.loginStatus"));
		registerAppReceiver(this, statusReceiver, new IntentFilter("yuanzq.ofservice.status"));
		registerAppReceiver(this, toastReceiver, new IntentFilter("global.toast"));

		connectionReceiver = new OfConnectionReceiver(this);
		connectionReceiver.register();
		noticeReceiver = new NoticeReceiver(this);
		noticeReceiver.register();
		// instance is assigned only after the receivers are registered, so getInstance still
		// returns null during the registrations above.
		instance = this;
        this.locationClient = new LocationClient(this); 
        locationListener = new LocationReceiver(this);
        // The listener and options are set before start, so the client's first fix already reaches
        // LocationReceiver.
        this.locationClient.registerLocationListener(locationListener);
        this.locationClient.setLocOption(LocationReceiver.createClientOption());
        this.locationClient.start();
        location = new LocationModel();
        
        //获取手机位置
		try{
	        // Any failure here, such as a missing location permission, is swallowed and the zero
	        // defaults remain.
	        locationManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
	        Location lastPosition = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
	        if (lastPosition != null) {
	            location.setLatitude(lastPosition.getLatitude());
				location.setLongitude(lastPosition.getLongitude());
				latitude = lastPosition.getLatitude();
				longitude = lastPosition.getLongitude();
	        }
		}catch(Exception e){
		}
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        
		// Until this line runs, getServiceManager returns null.
		serviceManager = new com.selvoto.android.service.DatabaseManager(this);
        
        // 设置推送状态信息
        	Intent intent = new Intent(this, SelvotoActivity.class);
			// CLEAR_TOP with SINGLE_TOP hands the intent to a running SelvotoActivity instead of
			// stacking a second one. NEW_TASK allows the start from outside an activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP
					| Intent.FLAG_ACTIVITY_NEW_TASK);
			// contentIntent is shared by showNotification and showMessageNotification, so tapping
			// either notification opens SelvotoActivity with the flags above.
			contentIntent = PendingIntent.getActivity(this, 0, intent, 0);
			// This template is what showNotification rebuilds. FLAG_AUTO_CANCEL removes it once
			// the user taps it.
			notification = new Notification();
			notification.flags |= Notification.FLAG_SHOW_LIGHTS;
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			notification.icon = R.drawable.selvoto_logo_mini;

	}

	@Override
	public void onTerminate() {
		// Each unregister matches a registration in onCreate. The fields are nulled afterwards, so
		// this teardown must run only once.
		unregisterReceiver(loginReceiver);
		loginReceiver = null;
		unregisterReceiver(statusReceiver);
		statusReceiver = null;
		unregisterReceiver(toastReceiver);
		toastReceiver = null;
		if (connectionReceiver != null) {
			connectionReceiver.unregister();
			connectionReceiver = null;
		}
		if (noticeReceiver != null) {
			noticeReceiver.unregister();
			noticeReceiver = null;
		}
		// After release the field is nulled, so getServiceManager returns null from here on.
		serviceManager.release();
		serviceManager = null;
        locationText = null;
        instance = null;
		super.onTerminate();
	}

    /**
     * Clears the session through logout, then starts SelvotoActivity's login flow from the given
     * activity.
     */
    public final void logoutAndOpenMain(Activity activity) {
    	logout();
    	SelvotoActivity.startWithLogin(activity);
    }
    
    /**
     * Replaces the cached customer without saving it. Passing null makes the next
     * getCurrentCustomer reload from the LoginStore.
     */
    public final void setCustomer(Customer customer) {
    	this.currentCustomer = customer;
    }
    
    public final void showNotification(String text) {
		// Empty or null text posts nothing.
		if (!StringUtil.isEmpty(text)) {
			// Each call rebuilds from the stored template and keeps the result as the new
			// template. The id is shared with showMessageNotification, so either notification
			// replaces the other.
			notification = Notification.Builder.recoverBuilder(this, notification).setContentTitle("\u7f18\u52a9\u5708")
					.setContentText(text).setContentIntent(contentIntent).build();
			notification.tickerText = text;
			notificationManager.notify(1000, notification);
		}
	}
    
    public final void registerComponent(String name, ServerMode mode) {
    	components.put(name, mode);
    }
    
	public final NotificationManager getNotificationManager() {
		// Covers calls made before onCreate has set the field.
		if (notificationManager == null)
			notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		return notificationManager;
	}

    public final void toastIfForeground(String text) {
    	// Nothing is shown while isAppInBackground reports the app in the background or the screen
    	// locked.
    	if (!isAppInBackground()) {
    		Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    	}
    }
    
    public final synchronized void restartServices() {
    	// The state check and its change run under this object's lock, so only the first caller
    	// starts a ServiceWatchdog and later calls return with no effect.
    	if (serviceState != ServiceState.RESTARTING) {
    		serviceState = ServiceState.RESTARTING;
    		ServiceWatchdog watchdog = new ServiceWatchdog(this);
        	watchdog.start();
    	}
    }
    
    public final void setLocationText(String text) {
    	this.locationText = text;
    }    
	
	public final void showMessageNotification() {
		try {
			// A fresh Notification is built instead of the template, so it lacks FLAG_AUTO_CANCEL
			// and uses the full-size logo.
			Notification notify = new Notification();
			notify.flags |= Notification.FLAG_SHOW_LIGHTS;
			notify.icon = R.drawable.selvoto_logo;
			notify.when = System.currentTimeMillis();
			// The count rises before the text is built, so the first message shows 1 and the
			// second 2. Because the catch is below, the count still rises if building or posting
			// fails.
			unreadCount++;
			notify = Notification.Builder.recoverBuilder(this, notify).setContentTitle("\u7f18\u52a9\u570f")
					.setContentText("您有" + unreadCount + "条新消息!").setContentIntent(contentIntent).build();
			notificationManager.notify(1000, notify);	
		} catch (Exception e) { }
	}

    public final void disableComponent(String name) {
    	// Disabled names stay in the map as NONE, so getComponent returns NONE for them and null
    	// only for names never registered.
    	components.put(name, ServerMode.NONE);
    }
    
    public final ServerMode getComponent(String name) {
    	return components.containsKey(name) ? components.get(name) : null;
    }
	
    /**
     * 本应用的第一个进程在后台或屏幕已锁定时返回true
     */
    public final boolean isAppInBackground() {
		ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
		boolean inBackground = false;
		// Without an activity manager the method reports foreground.
		if (activityManager != null) {
			List<RunningAppProcessInfo> list = activityManager.getRunningAppProcesses();
			for (RunningAppProcessInfo process : list) {
				// Only the first process whose name starts with com.selvoto is judged, and the
				// loop then stops. When no process matches, the result is false.
				if (!process.processName.startsWith("com.selvoto")) continue;
				boolean isBackground = process.importance != RunningAppProcessInfo.IMPORTANCE_FOREGROUND
						&& process.importance != RunningAppProcessInfo.IMPORTANCE_VISIBLE;
				// A locked screen counts as background even when the process is in the foreground.
				boolean isLocked = keyguardManager.inKeyguardRestrictedInputMode();
				if (isBackground || isLocked) {
					inBackground = true;
				}
				break;
			}
		}
		return inBackground;
	}
    
    public final void logout() {
    	try {
    		// The map is cleared and the logout broadcast sent before the stored customer is
    		// removed. Any exception silently skips the remaining steps and can leave
    		// currentCustomer set.
    		components.clear();
    		sendBroadcast(new Intent("yuanzq.ofservice.logout"));
        	// 清空本地保存的当前客户信息
    		LoginStore customerStore = new LoginStore(this);
    		customerStore.logout();
        	currentCustomer = null;
        	
    		// A second broadcast announces the finished logout once the cached customer is
    		// cleared.
    		Intent intent = new Intent("yuanzq.userLogout");
    		sendBroadcast(intent);
    	} catch (Exception e) { }
    }
    
    public final boolean isConnected() {
    	return connected;
    }

	public final synchronized boolean isOpenfireServiceRunning() {
		ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		// Integer.MAX_VALUE asks for every running service, and a match is made on
		// OpenfireService's class name.
		for (RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
			if (OpenfireService.class.getName().equals(service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}
	
	public final DatabaseManager getServiceManager() {
		return serviceManager;
	}
	
	public final String getLocationTextValue() {
		return locationText;
	}
}
