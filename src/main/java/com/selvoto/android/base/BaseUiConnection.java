/*
 * Adds connection-status handling to the base screen. While resumed, it listens for the
 * connection-status broadcast through ConnectionStatusReceiver. showConflictDialog shows a warning
 * dialog whose button is handled by DisconnectDialogListener. The static on* hooks are all empty.
 */
package com.selvoto.android.base;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;

import com.selvoto.android.util.StringUtil;

public class BaseUiConnection extends BaseUi {
	private BroadcastReceiver errorReceiver = new ConnectionStatusReceiver(
			this);

	public BaseUiConnection() {

	}

	@Override
	public void onUiMessage(String str) {
		// ignore
	}

	/**
	 * 错误广播回调
	 * 
	 * @param intent 回调对象
	 */
	public final void showConflictDialog(Intent intent) {
		// For example, an errorMessage of "stream conflict" shows the dialog, while null, empty or
		// other text shows nothing.
		String errorStr = intent.getStringExtra("errorMessage");
		if (!StringUtil.isEmpty(errorStr) && errorStr.indexOf("conflict") != -1) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("网络连接出现错误,请重新登录").setTitle("警告");
			builder.setNeutralButton("确定", new DisconnectDialogListener(this));
			AlertDialog dialog = builder.create();
			dialog.show();
		}
	}

	@Override
	public void onPause() {
		// Runs after super.onPause has removed the base receivers and pairs with the registration
		// in onResume.
		super.onPause();
		unregisterReceiver(errorReceiver);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The same status broadcast that OfConnectionReceiver hears while the app is in the
		// background reaches the shown screen through errorReceiver.
		registerAppReceiver(errorReceiver, new IntentFilter("yuanzq.ofservice.connectionStatus"));
	}

	public static void onDisconnect()
	{
		
	}
	
	public static void onReconnect()
	{
		
	}
	public static void onLoginStart()
	{
		
	}
	public static void onLoginSuccess()
	{
		
	}
	public static void onLoginFailed()
	{
		
	}
	public static void onRelogin()
	{
		
	}
	public static void onSessionExpired()
	{
		
	}
}
