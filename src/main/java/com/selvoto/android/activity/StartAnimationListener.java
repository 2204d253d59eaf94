/*
 * Drives the splash screen from its fade callbacks. It binds LoginService when the animation
 * starts and chooses the next step when the animation ends. The end handler does its work only
 * once, guarded by the activity's hasStarted flag.
 */
package com.selvoto.android.activity;

import android.content.Context;
import android.content.Intent;
import android.view.animation.Animation;

import com.selvoto.android.api.ServerConfig;
import com.selvoto.android.base.BaseApp;
import com.selvoto.android.model.Customer;
import com.selvoto.android.model.SelvotoData;
import com.selvoto.android.service.LoginService;
import com.selvoto.android.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Moves on from the splash when its fade ends: with a stored login it logs in again (request
 * 10004, the reply opens the main screen), otherwise it opens the main screen at once.
 */
final class StartAnimationListener implements Animation.AnimationListener {
	final StartAnimationActivity activity;

	StartAnimationListener(StartAnimationActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onAnimationStart(Animation animation) {
		// BIND_AUTO_CREATE creates the service if it is not running; the connection then fills
		// activity.loginService.
		activity.bindService(new Intent(activity, LoginService.class), activity.serviceConnection,
				Context.BIND_AUTO_CREATE);
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		// A second end callback returns here, so neither the main screen nor a login request is
		// issued twice.
		if (activity.hasStarted) {
			return;
		}
		activity.hasStarted = true;
		Customer customer = BaseApp.getCurrentCustomer();
		// A null customer or an empty stored password skips the login and goes straight to the
		// main screen.
		if (customer == null || StringUtil.isEmpty(customer.getPassword())) {
			activity.jumpToActivity(SelvotoActivity.class);
			return;
		}
		// The password and the goMainAfterLogin flag are stored on the activity before the request
		// is sent, for use when request 10004 is handled.
		activity.password = customer.getPassword();
		activity.goMainAfterLogin = true;
		SelvotoData data = new SelvotoData();
		data.put("popAccount", customer.getPopAccount());
		data.put("password", activity.password);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put(SelvotoData.POPERSONDATA_KEY, data);
		activity.requestWithParams(10004, ServerConfig.loginUrl, params);
	}
}
