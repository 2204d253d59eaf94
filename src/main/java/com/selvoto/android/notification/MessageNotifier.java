/*
 * Turns incoming push messages from the chat service into local state and user alerts.
 * handleMessage parses the JSON body, reads the sender and display name, then branches on the
 * message's scene. Each branch writes to the help, tag, conversation or account tables through the
 * DatabaseManager and sends refresh broadcasts. Scenes that produce toast text then raise an
 * in-app toast, a ringtone or vibration chosen by notifyByRingerMode, and a system notification.
 * saveConversation is the shared path for the friend-invite scenes.
 */
package com.selvoto.android.notification;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Vibrator;

import com.google.gson.Gson;
import com.selvoto.android.base.BaseApp;
import com.selvoto.android.database.ConversationDao;
import com.selvoto.android.database.ConsumerAccountStore;
import com.selvoto.android.database.ForHelpDao;
import com.selvoto.android.error.ForceExitException;
import com.selvoto.android.error.crash.CrashUtil;
import com.selvoto.android.model.ConversationRecord;
import com.selvoto.android.model.Customer;
import com.selvoto.android.model.OFMsgBody;
import com.selvoto.android.model.PrivateTalkMsgEntity;
import com.selvoto.android.model.pojo.consumer.ConsumerUseraccount;
import com.selvoto.android.model.pojo.dohelp.ReshelpReshelpinfo;
import com.selvoto.android.model.pojo.forhelp.ReqhelpReqhelpinfo;
import com.selvoto.android.service.DatabaseManager;
import com.selvoto.android.service.OpenfireService;
import com.selvoto.android.util.DateUtils;
import com.selvoto.android.util.JsonUtil;
import com.selvoto.android.util.RingtonePlayer;
import com.selvoto.android.util.StringUtil;

import java.util.Date;

import org.json.JSONObject;

public final class MessageNotifier {
	/**
	 * Owning service, used for broadcasts, system services, preferences and the current customer.
	 */
	OpenfireService service;
	/**
	 * Table provider taken once from the service in the constructor and reused for every message.
	 */
	DatabaseManager daoProvider;

	public MessageNotifier(OpenfireService service){
		this.service=service;
		daoProvider=service.getDataService();
	}
	

	/**
	 * The pattern uses the platform's format: the first value is a delay, then vibration and pause
	 * lengths alternate, in milliseconds. Here that means wait 300, vibrate 500, pause 400,
	 * vibrate 130. Passing -1 plays it once without repeating. Failures are only printed, so an
	 * alert never stops message handling.
	 */
	private static void vibrate2(Context context) {
		try {
			Vibrator vibrator = (Vibrator) context
					.getSystemService(Context.VIBRATOR_SERVICE);
			long[] pattern = new long[4];
			pattern[0] = 300;
			pattern[1] = 500;
			pattern[2] = 400;
			pattern[3] = 130;
			vibrator.vibrate(pattern, -1);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * sender must be non-null because its popId is read at once. The avatar argument is
	 * stored as the conversation's personality text, and callers pass the toast text here.
	 */
	private void saveConversation(String inviteId,ConsumerUseraccount sender,String avatar,boolean isInvite, String scene){
		// The conversation is keyed by both users' popIds. The current customer must be available
		// here.
		String yourPopId=sender.getPopId().toString();
		String myPopId=BaseApp.requireCustomer().getPopId().toString();
		
		ConversationRecord entity = new ConversationRecord(); 
		entity.setMyPopId(myPopId);
		entity.setYourPopId(yourPopId);

		String fheadPicUrl = sender.getFheadPicUrl();
		if (fheadPicUrl != null) {
			entity.setHeadPhotoUrl(fheadPicUrl);
		}
		
		String nickName = sender.getNickName();
		if (nickName != null) {
			entity.setNickName(nickName);
		}
		// The conversation is flagged as having a new message, so the list can highlight it after
		// the refresh broadcast.
		entity.setHasNewMsg(1);
		entity.setPersonality(avatar);
		// When isInvite is false, no inviteId is stored, even if the caller passed one.
		if (isInvite) {
			entity.setIsInviteMsg(1);
			entity.setInviteId(inviteId);
		} else {
			entity.setInviteId(null);
		}

		entity.setReciverMessageTime(DateUtils.formatDateTime(new Date()));
		// Accepting an invite turns the entry into a normal conversation. It also stores a type-2
		// message in the chat cache whose text is the toast passed in, so that text appears in the
		// chat history.
		if("stranger.agreeInivte".equals(scene)){
			entity.setIsInviteMsg(0);
			entity.setInviteType("0");
			PrivateTalkMsgEntity systemMessage = new PrivateTalkMsgEntity();
			systemMessage.setDate(entity.getReciverMessageTime());
			systemMessage.setMessageType(2);
			systemMessage.setMyPopId(entity.getMyPopId());
			systemMessage.setYourPopId(entity.getYourPopId());
			systemMessage.setName(entity.getNickName());
			systemMessage.setTalkMessage(entity.getPersonality());
			daoProvider.getCacheTable().saveMessage(yourPopId,
					systemMessage);
		}else if("stranger.rejectInivte".equals(scene)){
			entity.setIsInviteMsg(1);
			entity.setInviteType("0");
		}
		
		daoProvider.getMessageTable().saveRecord(entity);
		service.sendBroadcast(new Intent("conversionsRefresh"));
	}
	
	/**
	 * The flag is stored per account under "<popAccount>.SOUND_ON" and defaults to on. If
	 * ForceExitException is thrown, it goes to CrashUtil and sound counts as on.
	 */
	private static boolean isSoundOn(SharedPreferences pref){
		try {
			return pref.getBoolean(BaseApp.requireCustomer().getPopAccount()+".SOUND_ON", true);
		} catch (ForceExitException e) {
			CrashUtil.handleException(null, e);
			return true;
		}
	}
	
	/**
	 * Same per-account lookup and fallback as isSoundOn, using the ".SHAKE_ON" key.
	 */
	private static boolean isShakeOn(SharedPreferences pref){
		try {
			return pref.getBoolean(BaseApp.requireCustomer().getPopAccount()+".SHAKE_ON", true);
		} catch (ForceExitException e) {
			CrashUtil.handleException(null, e);
			return true;
		}
	}

	public final void notifyByRingerMode() {
		AudioManager audioManager = (AudioManager) service.getSystemService(Context.AUDIO_SERVICE);
		SharedPreferences pref = service.getSharedPreferences("setting", Context.MODE_PRIVATE);
		// Silent mode gives no alert at all. Vibrate mode only vibrates, and only when shake is
		// enabled. Any other mode can both play the default ringtone and vibrate, each gated by
		// its own setting.
		switch (audioManager.getRingerMode()) {
		case AudioManager.RINGER_MODE_SILENT:
			break;
		case AudioManager.RINGER_MODE_VIBRATE:
			if (isShakeOn(pref)) {
				vibrate2(service);
			}
			break;
		default:
			// SOUND LOGIC
			if (isSoundOn(pref)){
				new RingtonePlayer().playDefault(service);
			}
			// VIBRATOR LOGIC
			if (isShakeOn(pref)) {
				vibrate2(service);
			}
		}
	}
	
	/**
	 * xml is really the JSON message body. Any exception, including a missing required key or a
	 * bad number, ends handling silently with no alert.
	 */
	public final void handleMessage(String xml)
	{
		try
		{
			// The token is preferred as the local user id, with the customer's popId as the
			// fallback. It is only used by the relative.delete scene, which parses it as a long.
			String from = daoProvider.getToken();
			if(StringUtil.isEmpty(from))from=service.getCustomer().getPopId().toString();
			
			
			OFMsgBody ofMsgBody = JsonUtil.fromJson3(xml, OFMsgBody.class);
			// Messages without content are dropped before any table is touched.
			if (ofMsgBody == null || StringUtil.isEmpty(ofMsgBody.getContent()))
				return;
			
			
			String zhNickName = null;
			String toastContent = "";
			ConsumerUseraccount sender = null;
			String scene = ofMsgBody.getScene();
			JSONObject contentJson = null;
			if (ofMsgBody.getContent() != null) {
				String contentText = ofMsgBody.getContent();
				contentJson = new JSONObject(contentText);
				if (!contentJson.isNull("consumer"))
					sender = JsonUtil.fromJson3(contentJson.getString("consumer"),
							ConsumerUseraccount.class);
				else
					sender = null;
				// An explicit fromUserName wins over the embedded consumer's nickname. zhNickName
				// stays null when neither is present.
				if (!contentJson.isNull("fromUserName")) {
					zhNickName = contentJson.getString("fromUserName");
				} else if (sender != null)
					zhNickName = sender.getNickName();
				
			}
				if ("help.toMe".equals(scene)) {
					if(zhNickName!=null){
						toastContent = zhNickName +"向您发来一条求助";
					}else{
						toastContent="您收到一条新求助";
					}
	
					// A direct help request is recorded only when sendModeId is present, and then
					// the help wall is told to refresh.
					if (!contentJson.isNull("sendModeId")) {
						String sendModeId = contentJson.getString("sendModeId");
						daoProvider.getContactTable().saveMessage(sendModeId,
								"1", "");
						service.sendBroadcast(new Intent("forhelpwall.directHelp.refresh"));
					}
				} else if ("reply.forMyHelp".equals(scene)) {
					if (StringUtil.isEmpty(zhNickName)) {
						toastContent = "热心的缘友帮助了您的求助";
					} else {
						toastContent = zhNickName + "帮助了您，赶快去看看吧";
					}
					if (!StringUtil.isEmpty(ofMsgBody.getContent())) {
						JSONObject json = new JSONObject(ofMsgBody
								.getContent());
						// reqhelpId is required, so a reply without it ends handling here. An
						// unknown request is inserted with empty content and marked new, so the
						// later answer count starts from what the server sends.
						String reqhelpId = json.getString("reqhelpId");
						ReqhelpReqhelpinfo reqHelpInfo = null;
						ForHelpDao userDB = daoProvider.getUserTable();
						String storedJson = userDB.getLatestContent(reqhelpId);
						if (StringUtil.isEmpty(storedJson)) {
							userDB.insertRecord(reqhelpId,
									DateUtils
											.formatDateTime(new Date()),
									"");
							userDB.markNewMessage(reqhelpId);
						} else {
							reqHelpInfo = JsonUtil.fromJson3(storedJson,
									ReqhelpReqhelpinfo.class);
							// This counts one more answer on the cached request, for example 2
							// becomes 3, and marks it new. An unknown request is instead created
							// fresh and marked new.
							long answerCount = reqHelpInfo.getAnswerCount() + 1;
							reqHelpInfo.setAnswerCount(answerCount);
							userDB.updateContentAndMarkNew(reqhelpId,
									JsonUtil.toJson2(reqHelpInfo));
						}
					}
					service.sendBroadcast(new Intent("HELPEACHOTHER_MSG_TAG_GROUP"));
				} else if ("reply.myHelp".equals(scene)) {
					if (StringUtil.isEmpty(zhNickName)) {
						toastContent = "您的帮助有了新的回复";
					} else {
						toastContent = zhNickName + "回复了您的帮助";
					}
					String freshelpId = contentJson.getString("freshelpId");
					daoProvider.getTagTable().markNewMessage(freshelpId);
					service.sendBroadcast(new Intent("HELPEACHOTHER_MSG_TAG_GROUP"));
				} else if ("opt.thxMe".equals(scene)) {
					ReshelpReshelpinfo reshelp = null;
	
					String reshelpId = contentJson.getString("reshelpId");
					String reshelpJson = contentJson.getString("reshelp_info");
	
					// If JsonUtil cannot parse the thanks payload, plain Gson is tried as a second
					// attempt.
					try {
						reshelp = JsonUtil.fromJson3(reshelpJson,
								ReshelpReshelpinfo.class);
					} catch (Exception e) {
						reshelp = new Gson().fromJson(reshelpJson,
								ReshelpReshelpinfo.class);
					}
					String storedJson = daoProvider.getTagTable().getContent(
							reshelpId);
					// The first thanks for a help answer stores the payload with a minimal request
					// holding only its id and requester popId. Later thanks copy just the thanks
					// fields into the stored record and set the request status to 1.
					if (StringUtil.isEmpty(storedJson)) {
						ReqhelpReqhelpinfo reqhelp = new ReqhelpReqhelpinfo();
						reqhelp.setId(reshelp.getfReqhelpId());
						reqhelp.setfReqHelpPopId(reshelp
								.getfReqHelpPopId());
						reshelp.setReqhelp(reqhelp);
	
						daoProvider.getTagTable().insertRecord(reshelpId,
								DateUtils.formatDateTime(new Date()),
								JsonUtil.toJson2(reshelp));
					} else {
						ReshelpReshelpinfo storedReshelp = JsonUtil.fromJson3(storedJson,
								ReshelpReshelpinfo.class);
						storedReshelp.setThankStatus(reshelp.getThankStatus());
						storedReshelp.setThanksLevel(reshelp.getThanksLevel());
						storedReshelp.setAudioDuration(reshelp
								.getAudioDuration());
						storedReshelp.setThanksTime(reshelp.getThanksTime());
						storedReshelp.setSoundUrl(reshelp.getSoundUrl());
						storedReshelp.getReqhelp().setReqHelpStatus(1);
	
						daoProvider.getTagTable().updateContent(reshelpId,
								JsonUtil.toJson2(storedReshelp));
					}
	
					ConversationDao messageTableDAO = daoProvider
							.getMessageTable();
					// A "you can chat now" conversation is added once per reshelpId and only when
					// the sender is known. Its new-message flag is 0, so it appears without the
					// new-message mark.
					if (!messageTableDAO
							.hasRecord(null, reshelpId)
							&& sender != null) {
	
						String yourPopId = sender.getPopId()
								.toString();
						String myPopId = BaseApp.requireCustomer().getPopId()
								.toString();
						String headImgUrl = sender.getFheadPicUrl();
						String nickName = sender.getNickName();
	
						ConversationRecord entity = new ConversationRecord();
						entity.setYourPopId(yourPopId);
						entity.setMyPopId(myPopId);
						entity.setHeadPhotoUrl(headImgUrl);
						entity.setNickName(nickName);
						entity.setReciverMessageTime(DateUtils.formatDate(new Date(),"yyyy-MM-dd HH:mm:ss"));
						entity.setHasNewMsg(0);
						entity.setPersonality("对方已答谢了你，你们可以私聊啦");
						entity.setIsInviteMsg(0);
	
						messageTableDAO.insertRecord(null, entity);
						service.sendBroadcast(new Intent("conversionsRefresh"));
					}
	
					// The score goes to the logged-in customer, or to the service's customer if
					// none is set, and the updated account is saved.
					if (!contentJson.isNull("addScore")) {
						int addScore = contentJson.getInt("addScore");
						Customer customer = BaseApp.getCurrentCustomer();
						if(customer==null)customer = service.getCustomer();
						customer.addScore(addScore);
						daoProvider.getSettingTable().saveAccount(customer);
					}
	
					// This toast is built after the table work. It quotes at most the first 10
					// characters of the answer: a 25-character answer shows characters 0 to 9 plus
					// "...", and a 4-character answer shows all 4.
					if (StringUtil.isEmpty(zhNickName)) {
						toastContent = "收到一条答谢信息";
					} else {
						String answerContent = reshelp.getAnswerContent();
						if (answerContent == null) answerContent = "";
						toastContent = zhNickName + "答谢了您的帮助:"
								+ answerContent.substring(0, Math.min(10, answerContent.length()))
								+ "...";
					}
	
					service.sendBroadcast(new Intent("HELPEACHOTHER_MSG_TAG_GROUP"));
				} else if ("help.acceptThx".equals(scene)) {
					toastContent = (zhNickName != null ? zhNickName : "对方") + "接受了您的答谢，赶快开始聊天吧";
					String reshelpId = contentJson.getString("reshelpId");
					daoProvider.getTagTable().markNewMessage(reshelpId);
				} else if ("help.rejectThx".equals(scene)) {
					toastContent = (zhNickName != null ? zhNickName : "对方") + "拒绝了您的答谢";
					String reshelpId = contentJson.getString("reshelpId");
					daoProvider.getTagTable().markNewMessage(reshelpId);
				} else if ("im.msg.toMe".equals(scene)) {
					// Chat messages leave toastContent empty, so they refresh the list and take
					// the foreground/background step below, but raise no toast, sound or system
					// notification.
					service.sendBroadcast(new Intent("conversionsRefresh"));//just refresh
				} else if ("opt.confirmFriends".equals(scene)) {
					if (zhNickName != null) {
						toastContent = zhNickName + "邀请您成为缘友";
					} else {
						toastContent = "收到一条缘友邀请";
					}
					String inviteId=contentJson.getString("inviteId");
					if (sender != null)
						saveConversation(inviteId,sender, toastContent, true,scene);
				} else if ("stranger.agreeInivte".equals(scene)) {
					if (zhNickName != null) {
						toastContent = zhNickName + "已接受您的缘友邀请";
					} else {
						toastContent = "缘友接受了您的邀请";
					}
					if (sender != null)
						saveConversation(null, sender,toastContent, false,scene);
	
					service.sendBroadcast(new Intent("conversionsRefresh"));
				} else if ("stranger.rejectInivte".equals(scene)) {
					if (zhNickName != null) {
						toastContent = zhNickName + "已拒绝您的缘友邀请";
					} else {
						toastContent = "缘友拒绝了您的邀请";
					}
					String inviteId=contentJson.getString("inviteId");
					if (sender != null)
						saveConversation(inviteId,sender, toastContent, false,scene);
	
					service.sendBroadcast(new Intent("conversionsRefresh"));
				} else if ("relative.delete".equals(scene)) {
					daoProvider.getNoticeTable();
					// Both ids are parsed as longs, so a non-numeric sender id ends handling. No
					// toast text is set for this scene.
					ConsumerAccountStore.deleteRelation(Long.parseLong(from),Long.parseLong(ofMsgBody.getFrom()));
				}else{
					// Unknown scenes return here, so they produce no notification or broadcast.
					return;
				}
	
				// In the foreground the app shows its own message notification. In the background
				// the raw body is broadcast within this package under the "com.selvoto" action.
				if(!BaseApp.getInstance().isAppInBackground()){
					BaseApp.getInstance().showMessageNotification();
				}else{
					Intent intent = new Intent();
					intent.setAction("com.selvoto");
					intent.setPackage(service.getPackageName());
					intent.putExtra("message", xml);
					service.sendBroadcast(intent);
				}
	
				if(StringUtil.isNotEmpty(toastContent)){
					if (!StringUtil.isEmpty(toastContent)) {//不能没内容
						Intent toastIntent = new Intent("global.toast");
						toastIntent.setPackage(service.getPackageName());
						toastIntent.putExtra("global.toast.content",toastContent);
						service.sendBroadcast(toastIntent);
					}

					// Sound and vibration follow the toast, so scenes without text stay silent.
					this.notifyByRingerMode();

					if(BaseApp.getInstance()!=null)BaseApp.getInstance().showNotification(toastContent);

				}
		} catch (Exception e) {
		}
	}


}
