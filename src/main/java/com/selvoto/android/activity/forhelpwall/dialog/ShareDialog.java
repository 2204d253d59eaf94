/*
 * Share popup for a help item in SeeForHelpInfoActivity. Four hooks turn AlertPopupWindow2 buttons
 * into share buttons that show an icon and then a label. Each is wired to a listener that calls
 * shareTo with its own channel number and then clicks the cancel button stored in actionButton.
 * The red button becomes a report button, and mode decides whether it is shown.
 */
package com.selvoto.android.activity.forhelpwall.dialog;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.Button;

import com.selvoto.android.R;
import com.selvoto.android.activity.common.AlertPopupWindow2;
import com.selvoto.android.activity.forhelpwall.SeeForHelpInfoActivity;
import com.selvoto.android.error.ForceExitException;
import com.selvoto.android.model.Customer;

public final class ShareDialog extends AlertPopupWindow2 {
	private Customer customer;
	SeeForHelpInfoActivity seeForHelpInfoActivity;
	Button actionButton;
	private int mode;
	
	private Button reportButton;
	private Button sinaButton;
	private Button qzoneButton;
	private Button weixinButton;
    private Button tencentButton;
	
	public ShareDialog(final SeeForHelpInfoActivity activity, final int mode) {
		super(activity);
		this.seeForHelpInfoActivity = activity;
		this.mode = mode;
		try {
			// Mode 0 shows the report button; any other mode hides it.
			if(mode == 0) {
				reportButton.setVisibility(View.VISIBLE);
			} else {
				reportButton.setVisibility(View.GONE);
			}
			// A failed customer load is logged and leaves customer null.
			this.customer = this.seeForHelpInfoActivity.loadCustomer();
		} catch (final ForceExitException e) {
			e.printStackTrace();
		}
	}

	@Override
	public final boolean showMale(final Button maleButton) {
		this.qzoneButton = maleButton;
		// The builder starts with the label, and the ImageSpan covers all of it so those chars
		// draw as the icon; the appended copy shows as text. Here the label is 11 chars, so the
		// span is 0 to 11 and the final text is 22 chars long.
		final SpannableStringBuilder qzoneButtonText = new SpannableStringBuilder("  转发到QQ空间  ");
		qzoneButtonText.setSpan(new ImageSpan(this.activity, R.drawable.share_qzone), 0, 
				"  转发到QQ空间  ".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		qzoneButtonText.append("  转发到QQ空间  ");
		this.qzoneButton.setText(qzoneButtonText);
		// The listener shares to channel 2.
		this.qzoneButton.setOnClickListener(new QzoneShareListener(this));
		return true;
	}
	
	@Override
	public final boolean showFemale(final Button femaleButton) {
		this.sinaButton = femaleButton;
		// Same icon-then-label layout; the label is 9 chars, so the span is 0 to 9 and the final
		// text is 18 chars long.
		final SpannableStringBuilder sinaButtonText = new SpannableStringBuilder("  转发到新浪微博");
		sinaButtonText.setSpan(new ImageSpan(this.activity, R.drawable.login_sina), 0, 
				"  转发到新浪微博".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		sinaButtonText.append("  转发到新浪微博");
		this.sinaButton.setText(sinaButtonText);
		// The listener shares to channel 3.
		this.sinaButton.setOnClickListener(new SinaShareListener(this));
		return true;
	}
	
	@Override
	public final boolean showAll(final Button allButton) {
		this.weixinButton = allButton;
		final SpannableStringBuilder weixinButtonText = new SpannableStringBuilder("  转发到微信朋友圈");
		weixinButtonText.setSpan(new ImageSpan(this.activity, R.drawable.share_weixin), 0, 
				"  转发到微信朋友圈".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		weixinButtonText.append("  转发到微信朋友圈");
		this.weixinButton.setText(weixinButtonText);
		// The listener shares to channel 4.
		this.weixinButton.setOnClickListener(new WeixinShareListener(this));
		return true;
	}

	@Override
	public final boolean showFourth(final Button fourthButton) {
		this.tencentButton = fourthButton;
		final SpannableStringBuilder tencentButtonText = new SpannableStringBuilder("  转发到腾讯微博");
		tencentButtonText.setSpan(new ImageSpan(this.activity, R.drawable.share_tencent), 0, 
				"  转发到腾讯微博".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		tencentButtonText.append("  转发到腾讯微博");
		this.tencentButton.setText(tencentButtonText);
		// The listener shares to channel 1.
		this.tencentButton.setOnClickListener(new TencentShareListener(this));
		return true;
	}
	
	@Override
	public final boolean showRed(final Button redButton) {
		this.reportButton = redButton;
		this.reportButton.setText("举报");
		// The report listener clicks actionButton and then refreshes the activity's page; this
		// hook returns false, unlike the share hooks.
		this.reportButton.setOnClickListener(new ReportClickListener(this));
		return false;
	}
	
	@Override
	public final boolean showCancel(final Button cancelButton) {
		// actionButton is the cancel button; every share listener and the report listener click it
		// after acting.
		this.actionButton = cancelButton;
		return true;
	}
}
