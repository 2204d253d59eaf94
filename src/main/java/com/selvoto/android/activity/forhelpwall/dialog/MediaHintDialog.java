/*
 * Prompt shown before a help request is sent, suggesting that images or voice be added. The sixth
 * button continues: MediaHintClickListener sends the request and then clicks the seventh button.
 * The seventh button is only labelled here.
 */
package com.selvoto.android.activity.forhelpwall.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.selvoto.android.activity.common.AlertPopupWindow2;
import com.selvoto.android.activity.forhelpwall.SendForHelpActivity;

public final class MediaHintDialog extends AlertPopupWindow2 {
	private Button continueButton;
	Button mediaButton;
	SendForHelpActivity sendForHelpActivity;
	
	public MediaHintDialog(final SendForHelpActivity activity) {
		super(activity);
		this.sendForHelpActivity = activity;
	}

	@Override
	public final boolean showTitle(final TextView titleView) {
		titleView.setText("亲，妈妈说有图片或语音的求助才更容易获得帮助哦！");
		return true;
	}

	@Override
	public final boolean showSixth(final Button sixthButton) {
		this.continueButton = sixthButton;
		this.continueButton.setText("就这样，继续吧");
		this.continueButton.setOnClickListener(new MediaHintClickListener(this));
		return true;
	}
	
	@Override
	public final boolean showCancel(final Button cancelButton) {
		// The cancel button is hidden, so only the sixth and seventh buttons remain; this hook
		// returns false, unlike the others.
		cancelButton.setVisibility(View.GONE);
		return false;
	}
	
	@Override
	public final boolean showSeventh(final Button seventhButton) {
		this.mediaButton = seventhButton;
		this.mediaButton.setText("嗯，就去发图片/语音");
		return true;
	}
}
