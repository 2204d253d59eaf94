package com.selvoto.android.activity.strangerhelp.actions;

import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.widget.Button;

import com.selvoto.android.R;
import com.selvoto.android.activity.common.AlertPopupWindow2;
import com.selvoto.android.activity.strangerhelp.RankingListActivity;

/**
 * Share popup for RankingListActivity. Each button passes a target code to shareTo and then clicks
 * hiddenButton.
 */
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

		// The ImageSpan draws the icon over characters 0 to str1.length() (11 here) of the first
		// copy, and the appended copy supplies the label. Flag 33 is
		// Spanned.SPAN_INCLUSIVE_INCLUSIVE.
		String str1 = "  分享到QQ空间  ";
		SpannableStringBuilder spannablestringbuilder = new SpannableStringBuilder(str1);
		ImageSpan imagespan = new ImageSpan(activity, R.drawable.share_qzone);
		spannablestringbuilder.setSpan(imagespan, 0, str1.length(), 33);
		spannablestringbuilder.append(str1);
		qzoneButton.setText(spannablestringbuilder);
		qzoneButton.setOnClickListener(new QzoneShareClickListener(this));
		return true;
	}

	@Override
	public final boolean showFemale(Button button) {
		sinaButton = button;
		// Same layout as showMale. Here str has 9 characters, so the span ends at 9.
		String str = "  分享到新浪微博";
		SpannableStringBuilder spannablestringbuilder = new SpannableStringBuilder("  分享到新浪微博");
		ImageSpan imagespan = new ImageSpan(activity, R.drawable.login_sina);
		spannablestringbuilder.setSpan(imagespan, 0, str.length(), 33);
		spannablestringbuilder.append("  分享到新浪微博");
		sinaButton.setText(spannablestringbuilder);
		sinaButton.setOnClickListener(new SinaShareClickListener(this));
		return true;
	}

	@Override
	public final boolean showAll(Button button) {
		weixinButton = button;

		// str has 10 characters, and the span covers only that first copy.
		String str = "  分享到微信朋友圈";
		SpannableStringBuilder spannablestringbuilder = new SpannableStringBuilder(str);
		ImageSpan imagespan = new ImageSpan(activity, R.drawable.share_weixin);
		spannablestringbuilder.setSpan(imagespan, 0, str.length(), 33);
		spannablestringbuilder.append(str);
		weixinButton.setText(spannablestringbuilder);
		weixinButton.setOnClickListener(new WeixinShareClickListener
				(this));
		return true;
	}

	@Override
	public final boolean showFourth(Button button) {
		tencentButton = button;
		String str = "  分享到腾讯微博";
		SpannableStringBuilder spannablestringbuilder = new SpannableStringBuilder(str);
		ImageSpan imagespan = new ImageSpan(activity, R.drawable.share_tencent);
		spannablestringbuilder.setSpan(imagespan, 0, str.length(), 33);
		spannablestringbuilder.append(str);
		tencentButton.setText(spannablestringbuilder);
		tencentButton.setOnClickListener(new TencentShareClickListener
				(this));
		return true;
	}

	@Override
	public final boolean showCancel(Button button) {
		// The cancel button is kept as hiddenButton so the share listeners can click it after
		// shareTo.
		hiddenButton = button;
		return true;
	}

	Button hiddenButton;
	RankingListActivity rankingListActivity;
}
