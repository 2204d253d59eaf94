/*
 * Records a voice clip to a fresh file while showing a volume dialog, then reports its length on
 * an optional button and time label. startRecording deletes the previous clip, starts the recorder
 * and launches a TimerRunnable thread. The clip is stopped either by stopRecording or by the timer
 * once it reaches maxSeconds. State, elapsed time and amplitude are static, so every instance
 * shares one recording state.
 */
package com.selvoto.android.activity.common;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selvoto.android.R;
import com.selvoto.android.api.StoragePaths;
import com.selvoto.android.util.AudioRecorder;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class VoiceRecorder {

	private Context context;
	public VoiceRecorder(Context context) {
		this.context = context;
		params = new HashMap<String, String>();
	}
	
	public VoiceRecorder(Context context,Button button,TextView timeText){
		this.context=context;
		this.timeText=timeText;
		this.actionButton=button;
		params = new HashMap<String, String>();
	}
	
	TextView timeText = null;
	Button actionButton = null;
	@SuppressWarnings("unused")
	private TextView titleText = null;
	/**
	 * The recorder, dialog and volumeImage are replaced on each start and are read by
	 * TimerRunnable and TimerHandler.
	 */
	AudioRecorder recorder;
	Dialog dialog;
	ImageView volumeImage;
	private String voicePath  = null;
	/**
	 * Time limit in seconds that TimerRunnable checks; 0 means no limit.
	 */
	static int maxSeconds = 60;
	private static int minSeconds = 1;
	private Map<String, String> params ;
	private Thread thread;
	
	/**
	 * One runnable per recorder; each start wraps it in a new thread.
	 */
	private Runnable timerTask = new TimerRunnable(this);
	/**
	 * Shows a centred toast with an icon and the given text, used for recordings that end too
	 * soon.
	 */
	final void showToast(String cont){
		Toast toast = new Toast(context);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(20, 20, 20, 20);
		ImageView image = new ImageView(context);
		image.setImageResource(R.drawable.record_voice_to_short);
		TextView text = new TextView(context);
		text.setText(cont);
		text.setTextSize(14);
		text.setTextColor(Color.WHITE);
		layout.addView(image);
		layout.addView(text);
		layout.setGravity(Gravity.CENTER);
		layout.setBackgroundResource(R.drawable.record_bg);
		toast.setView(layout);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
	
	/**
	 * STATE_RECORDING keeps the timer loop running; setting any other state makes the loop exit at
	 * its next check.
	 */
	static int STATE_IDLE = 0, STATE_RECORDING = 1, STATE_STOPPED = 2;
	static int state = STATE_IDLE;
	public static float elapsedSeconds = 0;
	static double amplitude =(float)0;
	public final Map<String, String> getParams(){
		return params;
	}
	public final void startRecording() {
		if (state == STATE_RECORDING){
			return;
		}else if(params.size()>0){
			String oldFilePath = params.get("voicePath");
			File oldFile = new File(oldFilePath);
			if(oldFile.exists())
				oldFile.delete();
		}
		
		
		// A random UUID gives each clip its own file name under StoragePaths.reqHelpSoundsDir.
		UUID uuid = UUID.randomUUID();
		voicePath = StoragePaths.reqHelpSoundsDir + File.separator + uuid.toString() + ".amr";
		params.put("voicePath", voicePath);
		recorder = new AudioRecorder(voicePath);
		elapsedSeconds = 0;
		state = STATE_RECORDING;
		// A new full-screen dialog with no title is built each time, and volumeImage points into
		// it for TimerHandler to update.
		dialog=new Dialog(context,R.style.DialogStyle);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);  
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		dialog.setContentView(R.layout.my_dialog);
		volumeImage=(ImageView)dialog.findViewById(R.id.dialog_img);
		dialog.show();
		// A failed start is logged, the dialog is closed and the state returns to IDLE.
		try {
			recorder.startRecording();
		} catch (IOException e) {
			e.printStackTrace();
			state = STATE_IDLE;
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			return;
		}
		
		// The timer thread starts only after the recorder has started successfully.
		thread = new Thread(timerTask);
		thread.start();
	}

	public final void stopRecording() {
		if (state == STATE_RECORDING) {
			// The state changes before the recorder stops, so the timer loop ends at its next
			// check instead of sampling a stopped recorder.
			state = STATE_STOPPED;
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			try {
				recorder.stopRecording();
				amplitude = 0;
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// Example: stopping after 0.6 s shows the toast and returns to IDLE; after 2.4 s the
			// state stays STOPPED and the label reads 2″.
			if (elapsedSeconds < VoiceRecorder.minSeconds) {
				showToast("时间太短   录音失败");
				state = STATE_IDLE;
			}else {
				if(actionButton!=null)
					actionButton.setText("重新录音");
				if(timeText!=null)
					timeText.setText(String.valueOf((int)elapsedSeconds)+"″");
			}
		}
	}
}
