/*
 * Share popup for RankingListActivity. Four AlertPopupWindow2 callbacks each take a button, give
 * it an icon-plus-text label built in a SpannableStringBuilder, and attach a listener. Each
 * listener calls rankingListActivity.shareTo with its own code: 2 for showMale, 3 for showFemale,
 * 4 for showAll and 1 for showFourth. showCancel keeps the cancel button in hiddenButton, and
 * every listener clicks it after its share attempt, whether or not that attempt failed.
 */
package com.selvoto.android.activity.strangerhelp.actions;

import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.widget.Button;

import com.selvoto.android.R;
import com.selvoto.android.activity.common.AlertPopupWindow2;
import com.selvoto.android.activity.strangerhelp.RankingListActivity;

public final class ShareButtons extends AlertPopupWindow2 {
	
	private Button qzoneButton;
	
	private Button sinaButton;
	
	private Button weixinButton;
	
	private Button tencentButton;
	
	public ShareButtons(RankingListActivity activity) {
		super(activity);
		rankingListActivity = activity;
	}

	@Override
	public final boolean showMale(Button button) {
		qzoneButton = button;

		// The ImageSpan draws the icon over characters 0 to label.length() (11 here) of the first
		// copy, and the appended copy supplies the label. Flag 33 is
		// Spanned.SPAN_INCLUSIVE_INCLUSIVE.
		String label = "  分享到QQ空间  ";
		SpannableStringBuilder labelText = new SpannableStringBuilder(label);
		// ImageSpan loads the drawable through activity, the context held by the base class.
		ImageSpan iconSpan = new ImageSpan(activity, R.drawable.share_qzone);
		labelText.setSpan(iconSpan, 0, label.length(), 33);
		labelText.append(label);
		qzoneButton.setText(labelText);
		qzoneButton.setOnClickListener(new QzoneShareClickListener(this));
		return true;
	}

	@Override
	public final boolean showFemale(Button button) {
		sinaButton = button;
		// Same layout as showMale. Here label has 9 characters, so the span ends at 9.
		String label = "  分享到新浪微博";
		// The span end comes from label while the text comes from these literals, so all three
		// strings must stay identical to keep the icon over the first copy.
		SpannableStringBuilder labelText = new SpannableStringBuilder("  分享到新浪微博");
		ImageSpan iconSpan = new ImageSpan(activity, R.drawable.login_sina);
		labelText.setSpan(iconSpan, 0, label.length(), 33);
		labelText.append("  分享到新浪微博");
		sinaButton.setText(labelText);
		sinaButton.setOnClickListener(new SinaShareClickListener(this));
		return true;
	}

	@Override
	public final boolean showAll(Button button) {
		weixinButton = button;

		// label has 10 characters, and the span covers only that first copy.
		String label = "  分享到微信朋友圈";
		SpannableStringBuilder labelText = new SpannableStringBuilder(label);
		ImageSpan iconSpan = new ImageSpan(activity, R.drawable.share_weixin);
		labelText.setSpan(iconSpan, 0, label.length(), 33);
		labelText.append(label);
		weixinButton.setText(labelText);
		weixinButton.setOnClickListener(new WeixinShareClickListener
				(this));
		return true;
	}

	@Override
	public final boolean showFourth(Button button) {
		tencentButton = button;
		// label has 9 characters, so the icon covers indexes 0 to 9 and the appended copy,
		// starting at 9, stays plain text.
		String label = "  分享到腾讯微博";
		SpannableStringBuilder labelText = new SpannableStringBuilder(label);
		ImageSpan iconSpan = new ImageSpan(activity, R.drawable.share_tencent);
		labelText.setSpan(iconSpan, 0, label.length(), 33);
		labelText.append(label);
		tencentButton.setText(labelText);
		tencentButton.setOnClickListener(new TencentShareClickListener
				(this));
		return true;
	}

	@Override
	public final boolean showCancel(Button button) {
		hiddenButton = button;
		return true;
	}

	/**
	 * Package-private so the share listeners can read hiddenButton and rankingListActivity.
	 */
	Button hiddenButton;
	RankingListActivity rankingListActivity;
}
