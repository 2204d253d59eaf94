/*
 * Shows the general settings screen for sound, vibration and a silent period, all stored in the
 * shared preferences file setting under keys prefixed by the logged-in account. onCreate loads the
 * account, derives the keys, fills the check boxes and silent-period label, then attaches
 * listeners that receive this activity. saveBooleanSetting is the static helper for persisting a
 * switch, and onActivityResult updates the silent-period label from a returned interval.
 */
package com.selvoto.android.activity.setting;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvoto.android.R;
import com.selvoto.android.base.BaseApp;
import com.selvoto.android.base.BaseUiAuth;
import com.selvoto.android.error.ForceExitException;
import com.selvoto.android.error.crash.CrashUtil;
import com.selvoto.android.util.StringUtil;
import com.selvoto.android.util.TitleBarHelper;
import com.selvoto.android.util.TitleBarViews;

public class CommonActivity extends BaseUiAuth {

	private Button backButton;// 标题栏的返回按钮
	private TextView titleText;// 标题栏的text

	private RelativeLayout soundLayout; // 声音的容器
	private RelativeLayout shakeLayout; // 震动的容器
	private RelativeLayout silenceLayout; // 静音的容器
	
	private TextView silenceTimeText;// 静音时间段显示的text
	
	CheckBox soundCheckBox;
	CheckBox shakeCheckBox;
	
	SharedPreferences preferences;
	String account = "";
	String soundKey = "";
	String shakeKey = "";
	private String silenceBeginKey = "";
	private String silenceEndKey = "";
	
	public static void start(Activity parent) {
	    Intent i = new Intent(parent, CommonActivity.class);
	    parent.startActivity(i);
	}
	
	// 保存开关设置
	static void saveBooleanSetting(CommonActivity activity, String key, boolean value) {
		SharedPreferences.Editor editor = activity.preferences.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}
	
	@Override
	public void onActivityResult( int requestCode, int resultCode, Intent Data) {
		super.onActivityResult(requestCode, resultCode, Data);
		
		// Only a successful result changes the label, and an absent or empty timeInterval extra is
		// shown as 0:00-0:00. Only the label is updated here, not the stored hours.
		if( resultCode == Activity.RESULT_OK ) {
			String timeInterval = Data.getStringExtra("timeInterval");
			if( StringUtil.isEmpty( timeInterval ) ) {
				timeInterval = "0:00-0:00";
			}
			
			silenceTimeText.setText( timeInterval );
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.setting_set_common);

		TitleBarViews views = TitleBarHelper
				.createTitleBar(1, this, "返回", null, "通用设置");
		backButton = views.leftBtn;
		titleText = views.centerText;

		soundLayout = (RelativeLayout) findViewById(R.id.setting_soundonoff_rl);
		shakeLayout = (RelativeLayout) findViewById(R.id.setting_shakeonoff_rl);
		silenceLayout = (RelativeLayout) findViewById(R.id.setting_silenceTime_rl);
		soundCheckBox = (CheckBox) findViewById(R.id.setting_soundonoff_cb);
		shakeCheckBox = (CheckBox) findViewById(R.id.setting_shakeonoff_cb);

		silenceTimeText = (TextView) findViewById(R.id.setting_silenceTime_show);
		
		preferences = getSharedPreferences("setting", 0);
		
		// If requireCustomer throws, the exception goes to CrashUtil and account keeps its initial
		// value.
		try {
			account = BaseApp.requireCustomer().getPopAccount();
		} catch (ForceExitException e) {
			CrashUtil.handleException(this, e);
		}
		
		// Keys are scoped per account, e.g. account u1 gives u1.SOUND_ON and u1.SHAKE_ON. Both
		// switches default to on when no value is stored.
		soundKey = account + "." + "SOUND_ON";
		shakeKey = account + "." + "SHAKE_ON";

		( (CheckBox) findViewById( R.id.setting_soundonoff_cb ) ).setChecked( this.preferences.getBoolean( soundKey, true ) );
		( (CheckBox) findViewById( R.id.setting_shakeonoff_cb ) ).setChecked( this.preferences.getBoolean( shakeKey, true ) );

		silenceBeginKey = account + "." + "SILENCE_BEGIN";
		silenceEndKey = account + "." + "SILENCE_END";
		
		// Hours are stored as ints with default 0, so a begin of 22 and an end of 7 display as
		// 22:00-7:00.
		int startTime = this.preferences.getInt( silenceBeginKey, 0 );
		int endTime = this.preferences.getInt( silenceEndKey, 0 );
		
		silenceTimeText.setText( startTime + ":00-" + endTime + ":00" );
		
		// Check listeners are attached after the initial setChecked calls, so loading the stored
		// state does not fire them.
		soundCheckBox.setOnCheckedChangeListener( new CommonFirstCheckListener( this ) );
		shakeCheckBox.setOnCheckedChangeListener( new CommonSecondCheckListener( this ));		

		soundLayout.setOnClickListener(new CommonFirstToggleListener(this));
		shakeLayout.setOnClickListener(new CommonSecondToggleListener(this));
		
		silenceLayout.setOnClickListener( new CommonNoopListener( this ));
		
		backButton.setOnClickListener(new CommonFinishListener(this));
	}
	
}
