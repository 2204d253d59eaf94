/*
 * Handles the timer's two messages on the thread that created the recorder's TimerRunnable,
 * updating the recording UI. Message 0 stops a recording that reached its time limit, much like
 * VoiceRecorder.stopRecording. Message 1 picks one of fourteen volume images from the latest
 * amplitude.
 */
package com.selvoto.android.activity.common;

import android.os.Handler;
import android.os.Message;

import com.selvoto.android.R;


final class TimerHandler extends Handler{

	final TimerRunnable timer;
	TimerHandler(TimerRunnable timer){
		this.timer=timer;
	}
	
	public final void handleMessage(Message msg) {

		switch (msg.what) {
			// 录音时间已到达上限，系统自动停止录音
			case 0:
				// Only a recording in progress is stopped; the first message 0 sets STOPPED, so
				// any later copies of it fall through.
				if (VoiceRecorder.state == VoiceRecorder.STATE_RECORDING) {
					VoiceRecorder.state = VoiceRecorder.STATE_STOPPED;
					if (timer.recorder.dialog.isShowing()) {
						timer.recorder.dialog.dismiss();
					}
					try {
						timer.recorder.recorder.stopRecording();
						VoiceRecorder.amplitude = 0;
					} catch (Exception e) {
						e.printStackTrace();
					}

					// 录音时间少于1秒
					if (VoiceRecorder.elapsedSeconds < 1.0) {
						
						// Under one second the clip counts as failed: a toast is shown, the button
						// label is reset and the state goes back to IDLE for a fresh start.
						timer.recorder.showToast("时间太短   录音失败");
						if(timer.recorder.actionButton!=null)
							timer.recorder.actionButton.setText("按住说话");
						VoiceRecorder.state = VoiceRecorder.STATE_IDLE;
					}else{
						// Otherwise the state stays STOPPED and the label shows whole seconds,
						// truncated, so 59.8 displays as 59.
						if(timer.recorder.actionButton!=null)
							timer.recorder.actionButton.setText("重新录音!");
						if(timer.recorder.timeText!=null)
							timer.recorder.timeText.setText((int)VoiceRecorder.elapsedSeconds + "″");
					}
				}
				break;
			case 1:
				// The bands double from 200 up to 1600 and then widen unevenly; for example, an
				// amplitude of 5000 falls in the 5000 to 7000 band and shows image 07, and 28000
				// or more shows image 14.
				if (VoiceRecorder.amplitude < 200) {
					timer.recorder.volumeImage.setImageResource(R.drawable.record_animate_01);
				} else if (VoiceRecorder.amplitude >= 200 && VoiceRecorder.amplitude < 400) {
					timer.recorder.volumeImage.setImageResource(R.drawable.record_animate_02);
				} else if (VoiceRecorder.amplitude >= 400 && VoiceRecorder.amplitude < 800) {
					timer.recorder.volumeImage.setImageResource(R.drawable.record_animate_03);
				} else if (VoiceRecorder.amplitude >= 800 && VoiceRecorder.amplitude < 1600) {
					timer.recorder.volumeImage.setImageResource(R.drawable.record_animate_04);
				} else if (VoiceRecorder.amplitude >= 1600 && VoiceRecorder.amplitude < 3200) {
					timer.recorder.volumeImage.setImageResource(R.drawable.record_animate_05);
				} else if (VoiceRecorder.amplitude >= 3200 && VoiceRecorder.amplitude < 5000) {
					timer.recorder.volumeImage.setImageResource(R.drawable.record_animate_06);
				} else if (VoiceRecorder.amplitude >= 5000 && VoiceRecorder.amplitude < 7000) {
					timer.recorder.volumeImage.setImageResource(R.drawable.record_animate_07);
				} else if (VoiceRecorder.amplitude >= 7000 && VoiceRecorder.amplitude < 10000) {
					timer.recorder.volumeImage.setImageResource(R.drawable.record_animate_08);
				} else if (VoiceRecorder.amplitude >= 10000 && VoiceRecorder.amplitude < 14000) {
					timer.recorder.volumeImage.setImageResource(R.drawable.record_animate_09);
				} else if (VoiceRecorder.amplitude >= 14000 && VoiceRecorder.amplitude < 17000) {
					timer.recorder.volumeImage.setImageResource(R.drawable.record_animate_10);
				} else if (VoiceRecorder.amplitude >= 17000 && VoiceRecorder.amplitude < 20000) {
					timer.recorder.volumeImage.setImageResource(R.drawable.record_animate_11);
				} else if (VoiceRecorder.amplitude >= 20000 && VoiceRecorder.amplitude < 24000) {
					timer.recorder.volumeImage.setImageResource(R.drawable.record_animate_12);
				} else if (VoiceRecorder.amplitude >= 24000 && VoiceRecorder.amplitude < 28000) {
					timer.recorder.volumeImage.setImageResource(R.drawable.record_animate_13);
				} else if (VoiceRecorder.amplitude >= 28000) {
					timer.recorder.volumeImage.setImageResource(R.drawable.record_animate_14);
				}
				break;
		}
	
	}

}
