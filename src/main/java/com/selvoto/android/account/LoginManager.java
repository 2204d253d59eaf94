/*
 * Handles the client side of login, logout and account binding for the current customer.
 * onLoginSuccess first clears the previous session. It then stores credentials in the
 * SharedPreferences given to setPreferences, builds and caches a new Customer in BaseApp, saves it
 * through the LoginStore, starts OpenfireService, and finally sends a device statistics record.
 * The binding methods update the cached customer, save it, and post the openid and token to the
 * server through the activity, which must be a BaseUi. Without an earlier setPreferences call, the
 * credential step is skipped.
 */
package com.selvoto.android.account;

import android.app.Activity;
import android.content.Context;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.selvoto.android.api.ConsumerRelationUrls;
import com.selvoto.android.api.LoginUrls;
import com.selvoto.android.base.BaseApp;
import com.selvoto.android.base.BaseUi;
import com.selvoto.android.base.BaseUiAuth;
import com.selvoto.android.database.LoginStore;
import com.selvoto.android.model.Customer;
import com.selvoto.android.model.SelvotoData;
import com.selvoto.android.model.pojo.consumer.ConsumerDataStat;
import com.selvoto.android.model.pojo.consumer.ConsumerUseraccount;
import com.selvoto.android.service.DatabaseManager;
import com.selvoto.android.service.OpenfireService;
import com.selvoto.android.template.qq.QQTemplate;
import com.selvoto.android.util.StringCipher;
import com.selvoto.android.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

public final class LoginManager {
	private ServiceConnection serviceConnection = new LoginServiceConnection(this);
	private LoginStore customerStore;
	private Activity activity;
	private SharedPreferences preferences;
	
	public LoginManager(Activity activity) {
		this.activity = activity;
        BaseApp app = BaseApp.getInstance();
        DatabaseManager serviceManager = app.getServiceManager();
        customerStore = serviceManager.getSettingTable();
	}
	
	public final void logout() {
		// The stored session is cleared first, then the customer cached in BaseApp and
		// BaseUiAuth's copy. A later getCurrentCustomer therefore has to go back to the store.
		customerStore.logout();
		((BaseApp) activity.getApplicationContext()).setCustomer(null);
		BaseUiAuth.resetCustomer();
		Customer current = BaseApp.getCurrentCustomer();
		String.valueOf(current == null);
	}

	/**
	 * 设置记住账户密码所用的存储
	 */
	public final void setPreferences(SharedPreferences preferences) {
		this.preferences = preferences;
	}

	/**
	 * 绑定QQ并通知服务器
	 */
	public final void bindQqAndNotify(BaseUi ui, String openid, String token) {
		// requireCustomer throws ForceExitException when no customer with a pop id is loaded,
		// before anything is saved or sent.
		Customer cst = BaseApp.requireCustomer();
		cst.setQqnumber(openid);
		cst.setQqtoken(token);
		// The binding is saved locally before the request goes out, so it stays stored even if the
		// server call fails.
		customerStore.saveAccount(cst);
		Long pop = cst.getPopId();
		
		Map<String, Object> params = new HashMap<String, Object>();
		SelvotoData data = new SelvotoData();
		data.put("popId", String.valueOf(pop));
		data.put("openid", openid);
		data.put("token", token);
		params.put("selvotoData", data);
		// The given BaseUi issues the request and gets the reply. params holds a single
		// SelvotoData under the key selvotoData.
		ui.requestWithParams(802, LoginUrls.bindQqUrl, params);
	}
	
	public final void onLoginSuccess(ConsumerUseraccount account, String passwd, Boolean isSave) {
		// Clearing the previous session first means a new login never keeps the earlier cached
		// customer.
		logout();
		
		if (preferences != null) {
			SharedPreferences.Editor edit = preferences.edit();
			edit.putLong("POPID", account.getPopId());
			edit.putString("POPACCOUNT", account.getPopAccount());
			edit.putBoolean("AUTO_ISLOGIN", true);
			// Only the encrypted form of the password goes into preferences; the plain text is set
			// on the in-memory Customer below.
			String key = StringCipher.getInstance().encrypt(passwd);
			edit.putString("PASSWORD", key);
			// A null isSave leaves any earlier SAVEPWD value unchanged.
			if (isSave != null)
				edit.putBoolean("SAVEPWD", isSave);
			// commit writes synchronously and blocks until the preferences are on disk.
			edit.commit();
		}
		
		Customer customer = new Customer();
		// The new Customer is filled from the account and cached in BaseApp before the token setup
		// and the store save, so requireCustomer finds it from here on.
		customer.setDataByJsonObject(account);
		customer.setPassword(passwd);
		((BaseApp) activity.getApplicationContext()).setCustomer(customer);
		
		String token = customer.getQqtoken();
		String openid = customer.getQqnumber();
		// The openid and token are read from the customer as filled from the account, not from any
		// argument.
		QQTemplate.setToken(activity, openid, token);
		customerStore.saveAccount(customer);
		OpenfireService.launch(activity.getApplicationContext());
		
		//统计客户使用信息
		Long popId = account.getPopId();
		// The whole statistics step sits in one try whose catch swallows every exception. A null
		// popId, a missing telephony service, an unset location or a non-BaseUi activity only
		// drops the statistics request and never fails the login.
		try {
			long pop = popId;
			PackageInfo pi = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
			String versionCode = String.valueOf(pi.versionCode);
			String versionName = pi.versionName;
			String sdkVersion = android.os.Build.VERSION.SDK;
			String androidVersion = android.os.Build.VERSION.RELEASE;
			TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
			String IMEI = tm.getDeviceId();
			// An empty device id falls back to the secure ANDROID_ID setting.
			if(StringUtil.isEmpty(IMEI)){
				IMEI = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
				if(StringUtil.isEmpty(IMEI)){//以上两项都取不到时才取IMSI
					IMEI= tm.getSubscriberId();
				}
			}
			String model = android.os.Build.MODEL; 
			String brand = android.os.Build.BRAND;
			String iphone = tm.getLine1Number();
			String screenWidth = String.valueOf(activity.getWindowManager().getDefaultDisplay().getWidth());
			String screenHeight = String.valueOf(activity.getWindowManager().getDefaultDisplay().getHeight());
			BaseApp.getInstance();
			// requestLocation only asks for a new fix. The latitude, longitude and address read
			// next are whatever BaseApp already holds, which may be the last known network
			// position from onCreate or the initial 0.
			BaseApp.locationClient.requestLocation();
			double latitude = BaseApp.latitude;
			double longitude = BaseApp.longitude;
			String locationAddress = BaseApp.location.getAddr();
			ConsumerDataStat consumerStat = new ConsumerDataStat(
					pop, "android", versionCode, versionName
					, sdkVersion, androidVersion, IMEI, model, brand
					, iphone, screenWidth, screenHeight, latitude, longitude, locationAddress);
			
			// 发送数据到服务器
			BaseUi ui = (BaseUi) activity;
			Map<String, Object> params = new HashMap<String, Object>();
			SelvotoData selvotoData = new SelvotoData();
			selvotoData.putContent("consumerStat", consumerStat);
			params.put("selvotoData", selvotoData);
			ui.requestWithParams(-9, ConsumerRelationUrls.updateConsumerStatDataUrl, params);
		} catch (Exception e) {
		}
	}
	
	public final void updateQqAccount(String openid, String token) {
		// The saving order matches bindQqAndNotify, but the request is sent only when both openid
		// and token are non-empty. Clearing the binding with empty values therefore changes only
		// the local store.
		Customer customer = BaseApp.requireCustomer();
		Long pop = customer.getPopId();
		customer.setQqnumber(openid);
		customer.setQqtoken(token);
		customerStore.saveAccount(customer);
		if (!StringUtil.isEmpty(openid) && !StringUtil.isEmpty(token)) {
			// This cast sits outside any try, so an activity that is not a BaseUi throws
			// ClassCastException after the customer has been saved.
			BaseUi ui = (BaseUi) activity;
			Map<String, Object> params = new HashMap<String, Object>();
			SelvotoData data = new SelvotoData();
			data.put("popId", String.valueOf(pop));
			data.put("token", token);
			data.put("openid", openid);
			params.put("selvotoData", data);
			ui.requestWithParams(-801, LoginUrls.updateQqTokenUrl, params);
		}
	}
	
	public final String getSessionKey() {
		String key = customerStore.getLastLoginAccount();
		return key;
	}
	
	public final void refreshCustomer() {
		// getCurrentCustomer may first load the customer from the store, which is then written
		// straight back. With no customer, nothing happens.
		Customer customer = BaseApp.getCurrentCustomer();
		if (customer != null)
			customerStore.saveAccount(customer);
	}

	public final void unbindMicroBlog() {
		Customer customer = BaseApp.requireCustomer();
		Long pop = customer.getPopId();
		customer.setMicroBlogging(null);
		customer.setSinatoken(null);
		customerStore.saveAccount(customer);
		String openid = null;
		String token = null;
		if (!StringUtil.isEmpty(openid) && !StringUtil.isEmpty(token)) {
			BaseUi ui = (BaseUi) activity;
			Map<String, Object> params = new HashMap<String, Object>();
			SelvotoData data = new SelvotoData();
			data.put("popId", String.valueOf(pop));
			data.put("token", token);
			data.put("openid", openid);
			params.put("selvotoData", data);
			ui.requestWithParams(-801, LoginUrls.updateSinaTokenUrl, params);
		}
	}

}
