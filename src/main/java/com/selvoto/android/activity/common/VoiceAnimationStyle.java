/*
 * Enum of three styles, each holding three drawable resource ids in a fixed order with the play3
 * frame first; getFrameResIds returns the stored array itself, so writing into it changes that
 * style everywhere.
 */
package com.selvoto.android.activity.common;

import com.selvoto.android.R;

public enum VoiceAnimationStyle {
	left2right(new int[] { R.drawable.talk_your_voice_play3, R.drawable.talk_your_voice_play1, R.drawable.talk_your_voice_play2 }), 
	right2left(new int[] { R.drawable.talk_my_voice_play3, R.drawable.talk_my_voice_play1, R.drawable.talk_my_voice_play2 }), 
	right2lefthelp(new int[] { R.drawable.help_voice_play3, R.drawable.help_voice_play1, R.drawable.help_voice_play2 });
	
	private int[] frameResIds;

	private VoiceAnimationStyle(int[] frameResIds) {
		this.frameResIds = frameResIds;
	}

	public final int[] getFrameResIds() {
		return this.frameResIds;
	}
}
