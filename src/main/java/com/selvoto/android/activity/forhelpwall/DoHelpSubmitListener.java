/*
 * Send-button handler for DoHelpActivity that validates the typed answer and posts it. The trimmed
 * text must be 5 to 140 characters; otherwise a toast explains the problem and nothing is sent. A
 * valid answer becomes a ReshelpReshelpinfo serialized as JSON inside a SelvotoData. Any picture
 * files and voice path are attached, and requestWithParams sends the map.
 */
package com.selvoto.android.activity.forhelpwall;

import android.content.SharedPreferences;
import android.view.View;

import com.selvoto.android.activity.common.VoiceRecorder;
import com.selvoto.android.api.HelpUrls;
import com.selvoto.android.model.SelvotoData;
import com.selvoto.android.model.pojo.dohelp.ReshelpReshelpinfo;
import com.selvoto.android.util.DateUtils;
import com.selvoto.android.util.JsonUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

final class DoHelpSubmitListener implements android.view.View.OnClickListener {

    final DoHelpActivity activity;

    public final void onClick(View clickedView) {
	activity.answerContent = activity.inputEditText.getText().toString().trim();
	int length = activity.answerContent.length();
	// Checks run in the order empty, over 140, under 5. For example, 3 characters gives the
	// too-short toast, 140 passes and 141 is rejected.
	if(activity.answerContent == null || length == 0) {
	    if(activity.isReplyMode)
		activity.showShortToast("\u4EB2\uFF0C\u522B\u5FD8\u4E86\u586B\u5199\u56DE\u590D\u5185\u5BB9\u54E6");
	    else
		activity.showShortToast("\u4EB2\uFF0C\u522B\u5FD8\u4E86\u586B\u5199\u5E2E\u52A9\u5185\u5BB9\u54E6");
	} else if(activity.answerContent != null && length > 140)
	    activity.showShortToast("\u5185\u5BB9\u4E0D\u80FD\u8D85\u8FC7" + 140 + "\u4E2A\u5B57");
	else if(activity.answerContent != null && length < 5)
	    activity.showShortToast("\u5185\u5BB9\u4E0D\u80FD\u5C11\u4E8E" + 5 + "\u4E2A\u5B57");
	else if(activity.answerContent != null && length >= 5 && length <= 140) {
	    // Disabled before the request so repeated taps cannot post the answer twice; this listener
	    // never re-enables it.
	    activity.sendButton.setClickable(false);
	    Map<String, Object> map = new HashMap<String, Object>();
	    SelvotoData selvotoData = new SelvotoData();
	    map.put("selvotoData", selvotoData);
	    selvotoData.put("popId", activity.targetPopId);
	    ReshelpReshelpinfo answerInfo = new ReshelpReshelpinfo();
	    // Long.parseLong throws NumberFormatException for a null or non-numeric requestId,
	    // forwardId or askerPopId, and nothing here catches it.
	    answerInfo.setfReqhelpId(Long.parseLong(activity.requestId));
	    answerInfo.setIsPrivate(1);
	    if(activity.existingHelp != null)
		answerInfo.setfReshelpId(activity.existingHelp.getId());
	    if(activity.forwardId != null)
		answerInfo.setFforwardId(Long.parseLong(activity.forwardId));
	    answerInfo.setAnswerContent(activity.answerContent);
	    if(activity.askerPopId != null)
		answerInfo.setfReqHelpPopId(Long.parseLong(activity.askerPopId));

	    if(activity.pictureFiles != null && activity.pictureFiles.size() > 0)
		map.put("photoFileUrls", activity.pictureFiles);
	    if(activity.voiceInfo != null && activity.voiceInfo.size() > 0)
		map.put("voiceFileUrl", activity.voiceInfo.get("voicePath"));
	    // The duration comes from VoiceRecorder's static elapsedSeconds and is sent even when no
	    // voice file is attached.
	    selvotoData.put("audioDuration", String.valueOf((int) VoiceRecorder.elapsedSeconds));
	    if(activity.isReplyMode) {
		answerInfo.setFanswerToPopId(activity.targetUser.getPopId());
		activity.showLoading("\u6B63\u5728\u53D1\u9001\u56DE\u590D\u4FE1\u606F...");
	    } else {
		answerInfo.setAgreeFriend(activity.isInputPanelOpenFlag);
		activity.showLoading("\u6B63\u5728\u53D1\u9001\u5E2E\u52A9\u4FE1\u606F...");
	    }
	    // Send the previously stored tip date and store today's date in its place
	    String currentTime = DateUtils.formatDate(new Date(), "yyyy-MM-dd");
	    // With no stored value the request carries 2000-01-01. Today's date is committed before
	    // the request goes out, so it is saved even if the send fails.
	    String headpic_tip_time = activity.tipPrefs.getString("headpic_tip_time", "2000-01-01");
	    SharedPreferences.Editor editor = activity.tipPrefs.edit();
	    editor.putString("headpic_tip_time", currentTime);
	    editor.commit();
	    selvotoData.put("headpic_tip_time", headpic_tip_time);
	    String answerJson = JsonUtil.toJson2(answerInfo);
	    selvotoData.put("reshelp", answerJson);
	    activity.requestWithParams(10002, HelpUrls.resHelpAnswerUrl, map);
	}
    }

    /**
     * Create a new instance of DoHelpSubmitListener
     */
    DoHelpSubmitListener(DoHelpActivity activity) {
	super();
	this.activity = activity;
    }
}
