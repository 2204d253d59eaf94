/*
 * Shows the silent-period editor: onCreate sets two 24-hour time pickers to the begin and end
 * hours stored for the logged-in account. It then attaches a save listener that receives this
 * activity.
 */
package com.selvoto.android.activity.setting;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TimePicker;

import com.selvoto.android.R;
import com.selvoto.android.base.BaseApp;
import com.selvoto.android.base.BaseUiAuth;
import com.selvoto.android.error.ForceExitException;
import com.selvoto.android.error.crash.CrashUtil;
import com.selvoto.android.util.TitleBarHelper;
import com.selvoto.android.util.TitleBarViews;

public class CommonSilenceActivity extends BaseUiAuth {

	private Button saveButton;
	
	TimePicker silenceStartPicker;
	TimePicker silenceEndPicker;
	
	SharedPreferences preferences;
	String account = "";
	String silenceBeginKey = "";
	String silenceEndKey = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_set_common_silence);
		
		TitleBarViews views = TitleBarHelper.createTitleBar(
				1, this, "返回", "保存", "静音时段设置");
		
		saveButton = views.rightBtn;
		
		silenceStartPicker = (TimePicker) findViewById( R.id.setting_silenceStart_timePicker );
		silenceEndPicker = (TimePicker) findViewById( R.id.setting_silenceEnd_timePicker );
		
		silenceStartPicker.setIs24HourView( true );
		silenceEndPicker.setIs24HourView( true );
		
		// Uses the same preferences file and account-prefixed key scheme as CommonActivity, so
		// both screens read the same values, e.g. u1.SILENCE_BEGIN.
		this.preferences = getSharedPreferences("setting", 0);
		
		try {
			account = BaseApp.requireCustomer().getPopAccount();
		} catch (ForceExitException e) {
			CrashUtil.handleException(this, e);
		}
		
		silenceBeginKey = account + "." + "SILENCE_BEGIN";
		silenceEndKey = account + "." + "SILENCE_END";
		
		int startTime = this.preferences.getInt( silenceBeginKey, 0 );
		int endTime = this.preferences.getInt( silenceEndKey, 0 );
		
		// Only the hour is restored and the minute keeps the picker's own value. A missing entry
		// gives hour 0.
		silenceStartPicker.setCurrentHour( startTime );
		silenceEndPicker.setCurrentHour( endTime );
		
		saveButton.setOnClickListener( new SilenceTimeSaveListener( this ));
	}
	
}
