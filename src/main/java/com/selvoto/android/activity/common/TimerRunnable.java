/*
 * Worker loop that times a recording in 200 ms steps and feeds its TimerHandler.
 */
package com.selvoto.android.activity.common;

import android.os.Handler;

final class TimerRunnable implements Runnable{
	final VoiceRecorder recorder;
	TimerRunnable(VoiceRecorder recorder){
		this.recorder=recorder;
		// The handler is built when the owning VoiceRecorder creates this runnable, so it binds to
		// that thread's Looper and its messages are handled there.
		handler=new TimerHandler(this);
	}
	Handler handler;
	
	public final void run() {
		 VoiceRecorder.elapsedSeconds = 0;
			
			while (VoiceRecorder.state == VoiceRecorder.STATE_RECORDING) {
				// A maxSeconds of 0 disables the limit; with 60, about 300 steps of 0.2 reach it.
				if (VoiceRecorder.elapsedSeconds >= VoiceRecorder.maxSeconds
						&& VoiceRecorder.maxSeconds !=0) {
					handler.sendEmptyMessage(0);
				}else {
					try {
						Thread.sleep(200);
						VoiceRecorder.elapsedSeconds +=0.2;
						if (VoiceRecorder.state == VoiceRecorder.STATE_RECORDING) {
							VoiceRecorder.amplitude = recorder.recorder.getAmplitude();
							handler.sendEmptyMessage(1);
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
	}

}
