/*
 * Validates the forward text typed in DoSendActivity and sends a forward request for one help
 * item. The click trims contentEdit, rejects lengths outside 5 to 70 with a toast, and maps the
 * urgent check box to sendState. It then builds a SelvotoData payload by choiceMode: "broadcast"
 * targets communityIds around the current location, and "direction" targets selectedPopIds. Both
 * paths swap the stored headpic_tip_time for today's date, disable the send button, show a loading
 * message and issue request code 10002.
 */
package com.selvoto.android.activity.forhelpwall;

import android.content.SharedPreferences;
import android.view.View;

import com.selvoto.android.api.HelpUrls;
import com.selvoto.android.base.BaseApp;
import com.selvoto.android.model.SelvotoData;
import com.selvoto.android.model.pojo.forhelp.ReqhelpForwardreqhelp;
import com.selvoto.android.util.DateUtils;
import com.selvoto.android.util.JsonUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

final class ForwardClickListener implements View.OnClickListener {

    final DoSendActivity activity;

	ForwardClickListener(final DoSendActivity activity) {
		this.activity = activity;
	}

	public final void onClick(final View view) {
		final String content = activity.contentEdit.getText().toString().trim();
		// Length counts UTF-16 chars after trimming, so leading and trailing spaces are ignored;
		// for example "  你好  " gives 2 and is rejected as shorter than 5.
		final int length = content.length();

		if (content == null || length == 0) {
			activity.showShortToast("亲，别忘了填写转发内容哦");
		} else if (content != null && length > 70) {
			activity.showShortToast("内容不能超过70个字");
		} else if (content != null && length < 5) {
			activity.showShortToast("内容不能少于5个字");
		} else if (content != null && length >= 5 && length <= 70) {
			try {
				// Checked maps to sendState 0 and unchecked to 1; the value is sent as the
				// forward's fwLevel.
				if (activity.urgentCheck.isChecked()) {
					activity.sendState = 0;
				} else {
					activity.sendState = 1;
				}
				// Any other choiceMode sends nothing and only shows a toast; a null choiceMode
				// throws here and is handled by the catch below.
				if (activity.choiceMode.equals("broadcast")) {
					final Map<String, Object> requestMap = new HashMap<String, Object>();
					final SelvotoData selvotoData = new SelvotoData();
					requestMap.put("selvotoData", selvotoData);
					selvotoData.put("popId", activity.ownPopId);
					selvotoData.put("cmyIds", JsonUtil.toJson2(activity.communityIds));
					selvotoData.put("isAround", "1");

					final ReqhelpForwardreqhelp forwardreqhelp = new ReqhelpForwardreqhelp();
					// A non-numeric helpId makes parseLong throw, which the catch below absorbs.
					forwardreqhelp.setFreqHelpId(Long.parseLong(activity.helpId));
					forwardreqhelp.setFwLevel(activity.sendState);
					forwardreqhelp.setFwContent(content);
					selvotoData.put("longitude", String.valueOf(BaseApp.longitude));
					selvotoData.put("latitude", String.valueOf(BaseApp.latitude));
					selvotoData.put("forward", JsonUtil.toJson2(forwardreqhelp));

					//发请求前先把当前时间保存到SharedPreferences
					final String currDate = DateUtils.formatDate(new Date(), "yyyy-MM-dd");
					// The previous date is read before it is overwritten, so the request carries
					// the last send date, or the default on a first send, while the prefs now hold
					// today's date.
					String stripDate = activity.tipPrefs.getString("headpic_tip_time", "2000-01-01");
					SharedPreferences.Editor editor = activity.tipPrefs.edit();
					editor.putString("headpic_tip_time", currDate);
					// commit() writes synchronously, so today's date is already stored before the
					// request is issued, whatever its outcome.
					editor.commit();

					selvotoData.put("headpic_tip_time", stripDate);

					// The button stays unclickable while the request is in flight, which blocks a
					// second submit; the catch makes it clickable again on failure.
					activity.sendButton.setClickable(false);
					activity.showLoading("正在发送广播转发信息...");
					// Both modes share request code 10002 and differ only in URL and payload keys:
					// broadcast adds cmyIds and isAround, and direction adds sendToPopIds.
					activity.requestWithParams(10002, HelpUrls.forwardBroadUrl, requestMap);
				} else if (activity.choiceMode.equals("direction")) {
					final Map<String, Object> requestMap = new HashMap<String, Object>();
					final SelvotoData selvotoData = new SelvotoData();
					requestMap.put("selvotoData", selvotoData);
					selvotoData.put("popId", activity.ownPopId);
					selvotoData.put("sendToPopIds", JsonUtil.toJson2(activity.selectedPopIds));

					final ReqhelpForwardreqhelp forwardreqhelp = new ReqhelpForwardreqhelp();
					forwardreqhelp.setFreqHelpId(Long.parseLong(activity.helpId));
					forwardreqhelp.setFwLevel(activity.sendState);
					forwardreqhelp.setFwContent(content);
					selvotoData.put("forward", JsonUtil.toJson2(forwardreqhelp));
					selvotoData.put("longitude", BaseApp.longitude + "");
					selvotoData.put("latitude", BaseApp.latitude + "");
					
					//发请求前先把当前时间保存到SharedPreferences
					final String currDate = DateUtils.formatDate(new Date(), "yyyy-MM-dd");
					String stripDate = activity.tipPrefs.getString("headpic_tip_time", "2000-01-01");
					SharedPreferences.Editor editor = activity.tipPrefs.edit();
					editor.putString("headpic_tip_time", currDate);
					editor.commit();

					selvotoData.put("headpic_tip_time", stripDate);

					activity.sendButton.setClickable(false);
					activity.showLoading("正在发送定向转发信息...");
					activity.requestWithParams(10002, HelpUrls.forwardAppointUrl, requestMap);
				} else {
					activity.showShortToast("亲，别忘了选择要定向转发的人哦!");
				}
			} catch (final Exception e) {
				// Any exception while building or sending makes the button clickable again and
				// hides the loading indicator, so the user can retry.
				activity.sendButton.setClickable(true);
				activity.dismissLoading();
				e.printStackTrace();
			}
		}
	}
}
