/*
 * Builds the app's main tabbed screen, where each tab's content is an embedded activity started
 * from an Intent. onCreate adds five tabs and keeps the label views of the help-wall and records
 * tabs. On every tab change, the help-wall label swaps between its selected and normal drawables.
 * The records label shows a count summed from three local tables whenever refreshMessageBadges
 * runs. Two login-status receivers are registered in onCreate and unregistered in onDestroy.
 * Embedded tabs reach this screen through getParent(), as the records tab does to refresh its
 * badge.
 */
package com.selvoto.android.activity;

import android.app.Activity;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.selvoto.android.R;
import com.selvoto.android.activity.forhelpwall.ForHelpWallActivity;
import com.selvoto.android.activity.helpeachotherinfo.HelpEachOtherMainActivity;
import com.selvoto.android.activity.poprelation.PoprelationActivity;
import com.selvoto.android.activity.setting.SettingActivity;
import com.selvoto.android.activity.strangerhelp.NearByActivity;
import com.selvoto.android.base.BaseApp;

/**
 * The main screen: tabs hosting the help wall, nearby, the relation circle, the help records and
 * the settings. Tab 0, the help wall, is the home tab.
 */
public class SelvotoActivity extends TabActivity {
	public TabHost tabHost;
	public TextView forHelpTab;
	public int normalTabColor;
	public boolean loggedIn;
	private TextView recordsTab;
	private BroadcastReceiver loginStatusReceiver = new SelvotoLoginStatusReceiver(this);
	private BroadcastReceiver webLoginStatusReceiver = new WebLoginStatusReceiver(this);

	public static void start(Activity activity) {
		Intent intent = new Intent(activity, SelvotoActivity.class);
		// CLEAR_TOP makes an existing main screen in the task come forward, and the activities
		// above it are finished, so no second copy is stacked.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
	}

	/** Opens the main screen with the login screen on top of it. */
	public static void startWithLogin(Activity activity) {
		// The main screen is started first so that the login screen lands above it, and leaving
		// login shows the tabs.
		start(activity);
		LoginActivity.start(activity);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_tab);
		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		forHelpTab = addTab("forhelpwall", "求助墙", ForHelpWallActivity.class);
		// This is read before any background change, so it holds the indicator layout's default
		// text color.
		normalTabColor = forHelpTab.getCurrentTextColor();
		addTab("nearby", "附近", NearByActivity.class);
		addTab("poprelation", "人缘圈", PoprelationActivity.class);
		recordsTab = addTab("records", "互助记录", HelpEachOtherMainActivity.class);
		addTab("setting", "设置", SettingActivity.class);
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				// Tab 0 is the help wall, and it is the only tab whose indicator changes drawable
				// here.
				forHelpTab.setBackgroundResource(tabHost.getCurrentTab() == 0 ? R.drawable.main_tab_for_help_wall_select
						: R.drawable.main_tab_for_help_wall);
				refreshMessageBadges();
			}
		});
		// The first tab became current while tabs were being added, before the listener existed,
		// so its selected look is set by hand.
		forHelpTab.setBackgroundResource(R.drawable.main_tab_for_help_wall_select);
		// This is only a snapshot taken at creation; nothing in this class updates it.
		loggedIn = BaseApp.getCurrentCustomer() != null;
		BaseApp.registerAppReceiver(this, loginStatusReceiver, new IntentFilter("yuanzq.ofservice.loginStatus"));
		BaseApp.registerAppReceiver(this, webLoginStatusReceiver, new IntentFilter("yuanzq.web.loginStatus"));
		refreshMessageBadges();
	}

	/**
	 * The tag is the tab id passed to onTabChanged. The returned label view lets callers restyle
	 * or relabel that tab later.
	 */
	private TextView addTab(String tag, String label, Class<?> content) {
		TextView indicator = (TextView) View.inflate(this, R.layout.main_tab_indicator, null);
		indicator.setText(label);
		tabHost.addTab(tabHost.newTabSpec(tag).setIndicator(indicator).setContent(new Intent(this, content)));
		return indicator;
	}

	public void resetToHomeTab() {
		tabHost.setCurrentTab(0);
	}

	/** Shows the unread conversations and the new help records on the records tab. */
	public void refreshMessageBadges() {
		// The count stays 0 with no logged-in customer, and also when a query throws, because the
		// sum is assigned only after all three calls succeed.
		int count = 0;
		if (BaseApp.getCurrentCustomer() != null) {
			try {
				count = BaseApp.getInstance().getServiceManager().getMessageTable().countUnread()
						+ BaseApp.getInstance().getServiceManager().getUserTable().countNewMessages()
						+ BaseApp.getInstance().getServiceManager().getTagTable().countNewMessages();
			} catch (Exception e) {
			}
		}
		// For example, 2 unread conversations plus 1 and 0 new records gives 3 and the label
		// "互助记录(3)"; a total of 0 restores the plain label.
		recordsTab.setText(count > 0 ? "互助记录(" + count + ")" : "互助记录");
	}

	/** Results asked for by the help wall through getParent() go back to it. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results reach the tab host, so they are forwarded only when the current tab's activity
		// is the help wall; results arriving while other tabs are shown go no further.
		Activity current = getLocalActivityManager().getCurrentActivity();
		if (current instanceof ForHelpWallActivity) {
			((ForHelpWallActivity) current).onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onDestroy() {
		// These receivers are the two registered in onCreate.
		unregisterReceiver(loginStatusReceiver);
		unregisterReceiver(webLoginStatusReceiver);
		super.onDestroy();
	}
}
