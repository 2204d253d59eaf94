/*
 * Shows one help request in full: the owner's header, its text, photos, voice clip, status icons
 * and a two-tab list of help replies and forwards that can be paged, with actions to help,
 * forward, share, report or, for the owner, close it. The record arrives as an intent extra from
 * start, and each onStart binds it at once and asks the server again with requestDetail. Replies
 * come back through onDataReceived by tag and flow into bindDetail and showReplies. The listType
 * field is the shared switch between the help tab and the forward tab, and it changes how
 * refreshes, paging replies and item clicks behave. Child screens for helping and forwarding
 * return an updated record through onActivityResult, which writes it to the local cache.
 */
package com.selvoto.android.activity.forhelpwall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Spanned;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.zxing.client.android.CaptureActivity;
import com.selvoto.android.R;
import com.selvoto.android.activity.common.MyGalleryViewLayout;
import com.selvoto.android.activity.common.ActionCallback2;
import com.selvoto.android.activity.common.PlayerManager;
import com.selvoto.android.activity.common.PlayerView;
import com.selvoto.android.activity.common.PullScrollView;
import com.selvoto.android.activity.common.VoiceAnimationStyle;
import com.selvoto.android.activity.forhelpwall.dialog.BindAccountDialog;
import com.selvoto.android.activity.forhelpwall.dialog.EndHelpDialog;
import com.selvoto.android.activity.forhelpwall.dialog.ReportForHelpDialog;
import com.selvoto.android.activity.forhelpwall.dialog.ShareDialog;
import com.selvoto.android.activity.strangerhelp.PeopleDetailInfoActivity;
import com.selvoto.android.adapter.GalleryDetailAdapter;
import com.selvoto.android.adapter.OnItemClickListener;
import com.selvoto.android.adapter.ReplyForHelpAdapter;
import com.selvoto.android.api.ComplainUrls;
import com.selvoto.android.api.HelpUrls;
import com.selvoto.android.api.MyHelpUrls;
import com.selvoto.android.api.ServerConfig;
import com.selvoto.android.api.StoragePaths;
import com.selvoto.android.base.BaseApp;
import com.selvoto.android.base.BaseUiAuth;
import com.selvoto.android.database.ForHelpDao;
import com.selvoto.android.database.ForHelpVoiceDao;
import com.selvoto.android.error.ForceExitException;
import com.selvoto.android.error.crash.CrashUtil;
import com.selvoto.android.model.Customer;
import com.selvoto.android.model.SelvotoData;
import com.selvoto.android.model.pojo.consumer.ConsumerUseraccount;
import com.selvoto.android.model.pojo.dohelp.ReshelpReshelpinfo;
import com.selvoto.android.model.pojo.forhelp.ReqhelpForwardreqhelp;
import com.selvoto.android.model.pojo.forhelp.ReqhelpReqhelpinfo;
import com.selvoto.android.model.pojo.sound.SoundUsersound;
import com.selvoto.android.account.LoginManager;
import com.selvoto.android.template.qq.QQTemplate;
import com.selvoto.android.template.wechat.WeChatShare;
import com.selvoto.android.template.wechat.error.NotInstalledException;
import com.selvoto.android.template.wechat.error.NotSupportedException;
import com.selvoto.android.util.DisplayHelper;
import com.selvoto.android.util.EmoticonParser;
import com.selvoto.android.util.FileUtil;
import com.selvoto.android.util.ImageLoader;
import com.selvoto.android.util.StringUtil;
import com.selvoto.android.util.TitleBarHelper;
import com.selvoto.android.util.TitleBarViews;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the click listener for its own views, as the item listener for ReplyForHelpAdapter rows,
 * and as an ActionCallback2 through invoke.
 */
public class SeeForHelpInfoActivity extends BaseUiAuth implements
		View.OnClickListener, OnItemClickListener, ActionCallback2 {
	private PullScrollView scrollView;
	/**
	 * Set from the record in bindDetail; endHelp, paging and voice caching all read it, so they
	 * rely on a completed bind.
	 */
	private String reqhelpId;
	/**
	 * String form of the owner's popId, set in bindDetail and compared with myPopId by equals to
	 * decide what counts as the viewer's own request.
	 */
	private String ownerPopId;
	/**
	 * String form of the current customer's popId, set once in onCreate.
	 */
	private String myPopId;

	private ImageView headPhoto;
	private TextView nameText;
	private ImageView sexImage;
	private ImageView stateIcon;
	private TextView addressText;
	private TextView contentText;
	private TextView dateTimeText;
	private Button helpCountButton;
	private Button sendCountButton;
	private ImageView forHelpStateIcon;
	private TextView floatText;// 积分动画显示
	private Button seeMoreButton;

	private Customer customer;
	private TextView voiceTimeText;
	private Button moreButton;

	private LinearLayout replyContainer;
	private LayoutInflater inflater;
	private RelativeLayout loadingView;
	/**
	 * Starts as the intent extra, then is replaced by detail replies and by records returned from
	 * child activities.
	 */
	private ReqhelpReqhelpinfo reqhelpInfo = null;
	Gson gson = new Gson();
	private RelativeLayout contentView;
	private DisplayHelper iconHelper;
	private ImageLoader imageLoader;
	private EmoticonParser textHelper;
	private ReplyForHelpAdapter replyAdapter;

	private List<ReshelpReshelpinfo> helpList;
	/**
	 * Either "my_forhelp_type" or "other_people_forhelp_type" as set by start; it stays null when
	 * the record had no consumer, and bindDetail may rewrite it for capture entries.
	 */
	private String helpType = null;
	private String fromActivity;
	/**
	 * Holds "helpType" or "resendType" and selects the visible tab, the adapter's forward flag,
	 * the empty text and how tag 10001 and 10000 replies are used.
	 */
	private String listType = "helpType";
	private int helpStatus;
	/**
	 * Starts at 2 because the detail reply already carries the first page of helps; each detail
	 * reply resets it to 2, and each See more click sends it and then adds one.
	 */
	private int seeMorePageIndex = 2;
	/**
	 * Starts at 1 because forwards are not part of the detail reply; loadNextPage sends it and
	 * then adds one, so the calls ask for pages 1, 2, 3 and so on.
	 */
	private int forwardPageIndex = 1;
	/**
	 * Totals from the record, compared with the loaded list sizes to decide whether See more stays
	 * visible.
	 */
	private long answerCount;
	private long forwardCount;

	private RelativeLayout voiceLayout;
	private PlayerView voicePlayer;
	/**
	 * Local file for the voice clip, resolved on the first tap and reused after that.
	 */
	private String soundPath = null;
	private PlayerManager audioHelper;
	private List<ReqhelpForwardreqhelp> forwardList;
	private String headPicUrl;

	private MyGalleryViewLayout photoGallery;
	/**
	 * The same list object is given to photoAdapter in onCreate, so clearing and filling it here
	 * changes what the gallery adapter shows.
	 */
	private List<Map<String, String>> photoList = null;
	private GalleryDetailAdapter photoAdapter;
	private ImageView leftArrow;
	private ImageView rightArrow;

	private Button doHelpButton;
	private Button doSendButton;
	private ForHelpDao requestCache;
	private ForHelpVoiceDao soundCache;
	private ImageView resendArrow;
	private ImageView helpArrow;
	private ColorStateList activeColor;
	private ColorStateList inactiveColor;

	private String nickName;
	ShareDialog shareController;
	private BindAccountDialog actionDialogHelper;
	private ReportForHelpDialog pageRefresher;
	EndHelpDialog replyDialog;

	/**
	 * Platform code saved by shareTo, so that a 802 or 804 activity result can resume the share it
	 * started.
	 */
	private int pendingAction;
	public LoginManager shareManager;
	private Button backButton;
	private Button endHelpButton;
	/**
	 * Put on the title bar's left button each time bindDetail builds the bar.
	 */
	View.OnClickListener onSendClickListener = new SeeInfoFinishListener(this);
	/**
	 * Put on the title bar's right button only when createBottomButton is asked to show it.
	 */
	View.OnClickListener onBackClickListener = new ShowDialogListener(this);

	/**
	 * Rebuilds the title bar with style 5, a back label, the given right text (null when no close
	 * button is wanted) and the page title. When the close button is wanted, the right button is
	 * kept in endHelpButton and wired. Otherwise, a button kept from an earlier bind is hidden, so
	 * a rebind after the status changes drops it.
	 */
	private TitleBarViews createBottomButton(final String buttonText,
			final boolean showCloseButton) {
		TitleBarViews bottomButtons = TitleBarHelper.createTitleBar(5, this,
				"返回", buttonText, "查看求助信息");

		if (showCloseButton) {
			endHelpButton = bottomButtons.rightBtn;
			endHelpButton.setOnClickListener(onBackClickListener);
		} else if (endHelpButton != null) {
			endHelpButton.setVisibility(View.GONE);
		}

		return bottomButtons;
	}

	/**
	 * Packs the request under "reqhelpReqhelpinfo" and chooses helpType by comparing the owner's
	 * popId with the current customer's. For example, owner 42 and customer 42 give
	 * my_forhelp_type, and any other owner gives other_people_forhelp_type. The string is built by
	 * concatenation, so it is never null, and a non-matching owner always takes the second branch.
	 * When the record has no consumer, no helpType is added and bindDetail later skips its button
	 * logic.
	 */
	public static void start(Activity context, ReqhelpReqhelpinfo request) {
		try {
			Intent intent = new Intent(context, SeeForHelpInfoActivity.class);
			HashMap<String, ReqhelpReqhelpinfo> map = new HashMap<String, ReqhelpReqhelpinfo>();
			map.put("pojo", request);
			intent.putExtra("reqhelpReqhelpinfo", request);

			if (request.getConsumer() != null) {
				String popId = "" + request.getConsumer().getPopId();
				Customer customer = BaseApp.requireCustomer();
				Long cusPopId = customer.getPopId();
				if (popId != null && Long.parseLong(popId) == cusPopId) {
					intent.putExtra("helpType", "my_forhelp_type");// 我的求助列表
				} else if (popId != null) {
					intent.putExtra("helpType", "other_people_forhelp_type"); // 其他人的求助，比如广场中
				}
				if (context instanceof CaptureActivity) {
					intent.putExtra("fromActivity", "CaptureActivity");
				}
				context.startActivity(intent);
			} else {
				context.startActivity(intent);
			}
		} catch (ForceExitException e) {
			CrashUtil.handleException(context, e);
		}
	}

	/**
	 * Fills every view from the record. If the consumer is missing, it asks the server instead and
	 * returns; the tag 10001 reply calls it again with a full record. Any exception is printed and
	 * the rest of the binding is skipped, so one bad field leaves the views after it unfilled.
	 */
	private void bindDetail(ReqhelpReqhelpinfo reqhelpInfo) {
		try {
			ConsumerUseraccount consumer = reqhelpInfo.getConsumer();
			if (consumer == null) {
				requestDetail();
				return;
			}

			// The avatar path is relative and gets ServerConfig.baseUrl put in front of it.
			if (consumer.getFheadPicUrl() != null) {
				headPicUrl = ServerConfig.baseUrl + consumer.getFheadPicUrl();
				imageLoader.displayImage(headPicUrl, headPhoto,
						R.drawable.avatar_default, 5);
			} else {
				headPhoto.setBackgroundResource(R.drawable.avatar_default);
			}

			// Sets ownerPopId and reqhelpId before anything else uses them. The title-bar logic
			// below, the cache save in the tag 10001 handler, and the click handlers all depend on
			// them.
			ownerPopId = consumer.getPopId().toString();// 发布求助者的popid
			reqhelpId = reqhelpInfo.getId().toString();
			// Falls back to the account name when no nickname is set.
			if (consumer.getNickName() != null) {
				nickName = consumer.getNickName();
			} else {
				nickName = consumer.getPopAccount();
			}
			nameText.setText(nickName);
			sexImage.setBackgroundResource(iconHelper.sexIcon(consumer
					.getSex()));

			helpStatus = reqhelpInfo.getReqHelpStatus();
			// Action buttons are picked by helpType, entry point and status. For example, another
			// person's request with status 1 shows and wires both buttons, and status 2 hides
			// both. Without a helpType, none of them changes visibility.
			doHelpButton = (Button) findViewById(R.id.do_help_btn);
			doSendButton = (Button) findViewById(R.id.do_send_btn);

			if (helpType != null) {
				if (!"CaptureActivity".equals(fromActivity)) {
					if (helpType.equals("other_people_forhelp_type")) {
						if (helpStatus == 2) {
							doHelpButton.setVisibility(View.GONE);
							doSendButton.setVisibility(View.GONE);
							moreButton.setVisibility(View.VISIBLE);
						} else if (helpStatus == 0 || helpStatus == 1) {
							doHelpButton.setVisibility(View.VISIBLE);
							doHelpButton.setOnClickListener(this);
							doSendButton.setVisibility(View.VISIBLE);
							doSendButton.setOnClickListener(this);
							moreButton.setVisibility(View.VISIBLE);
						}
					} else if (helpType.equals("my_forhelp_type")) {
						// The owner never gets the help button; the forward button appears only
						// while the status is 0 or 1.
						doHelpButton.setVisibility(View.GONE);
						if (helpStatus == 0 || helpStatus == 1) {
							doHelpButton.setVisibility(View.GONE);
							doSendButton.setVisibility(View.VISIBLE);
							doSendButton.setOnClickListener(this);
						} else if (helpStatus == 2) {
							doHelpButton.setVisibility(View.GONE);
							doSendButton.setVisibility(View.GONE);
						}
					}
				} else {// 来自地图摇一摇界面
					if (ownerPopId == null) {
						doHelpButton.setVisibility(View.GONE);
						doSendButton.setVisibility(View.GONE);
						moreButton.setVisibility(View.GONE);
					} else {
						// Matching ids rewrite helpType to my_forhelp_type, so the title-bar block
						// below and later item clicks treat this capture entry as the viewer's
						// own.
						if (myPopId.equals(ownerPopId)) {// 自己的摇一摇求助
							helpType = "my_forhelp_type";
							doHelpButton.setVisibility(View.GONE);
							if (helpStatus == 0 || helpStatus == 1) {
								doSendButton.setVisibility(View.VISIBLE);
								doSendButton.setOnClickListener(this);
							} else if (helpStatus == 2) {
								doSendButton.setVisibility(View.GONE);
							}
						} else {// 别人摇一摇求助
							if (helpStatus == 2) {
								doHelpButton.setVisibility(View.GONE);
								doSendButton.setVisibility(View.GONE);
							} else if (helpStatus == 0 || helpStatus == 1) {
								doHelpButton.setVisibility(View.VISIBLE);
								doHelpButton.setOnClickListener(this);
								doSendButton.setVisibility(View.VISIBLE);
								doSendButton.setOnClickListener(this);
							}
							moreButton.setVisibility(View.VISIBLE);
						}
					}
				}
			}

			// Both icons are taken from helpStatus through DisplayHelper.
			stateIcon.setBackgroundResource(iconHelper
					.helpStateIcon(helpStatus));
			forHelpStateIcon.setBackgroundResource(iconHelper
					.helpScheduleIcon(helpStatus));

			if (reqhelpInfo.getReqHelpContent() != null) {
				String helpContent = reqhelpInfo.getReqHelpContent();
				if (helpContent.contains("http") || helpContent.contains("www")) {
					helpContent = StringUtil.addSpacesAroundUrls(helpContent);
				}
				// The content gets a level tag, with the catalog title when there is one, and then
				// passes through the emoticon parser before display. Text that contains http or
				// www goes through addSpacesAroundUrls first.
				Spanned content = null;
				if (reqhelpInfo.getCatalog() != null) {
					content = iconHelper.levelTagWithTitle(reqhelpInfo
							.getReqHelpLevel(), reqhelpInfo.getCatalog(),
							helpContent);
				} else
					content = iconHelper.levelTag(reqhelpInfo
							.getReqHelpLevel(), helpContent);
				CharSequence spannable = textHelper.toSpannable(content);
				contentText.setText(spannable);
			}

			String address = reqhelpInfo.getReqHelpAddress();
			// A null or empty address shows a fixed placeholder text instead.
			if (address == null || ("").equals(address)) {
				addressText.setText("此人来自火星");
			} else {
				addressText.setText(address);
			}

			if (reqhelpInfo.getReqhelpCreateTime() != null) {
				dateTimeText.setText(reqhelpInfo.getReqhelpCreateTime());

			}

			// With 10 or fewer answers, See more is hidden, which matches the greater-than-10
			// checks in onClick and in the tag 10000 handler. With 11 or more, its visibility is
			// left for the tag 10001 handler to set.
			answerCount = reqhelpInfo.getAnswerCount();
			helpCountButton.setText("帮助(" + answerCount + ")");
			if (answerCount < 11) {
				seeMoreButton.setVisibility(View.GONE);
			}

			forwardCount = reqhelpInfo.getForwardCount();
			sendCountButton.setText("转发(" + forwardCount + ")");

			// create title-bar
			TitleBarViews bottomButtons = null;
			String buttonText;
			if (helpType != null && helpType.equals("my_forhelp_type")) {
				if ("CaptureActivity".equals(fromActivity)) {
					if (myPopId.equals(ownerPopId)) {// 自己的摇一摇求助，可以添加结束求助
						if (helpStatus == 0 || helpStatus == 1) {// 已提交
							buttonText = "结束求助";
							bottomButtons = createBottomButton(buttonText, true);
						} else {// 已经结束或者放弃的
							buttonText = null;
							bottomButtons = createBottomButton(buttonText,
									false);
						}
					} else {
						buttonText = null;
						bottomButtons = createBottomButton(buttonText, false);
					}
				} else {// 点击自己的求助
					if (helpStatus == 0 || helpStatus == 1) {// 已提交
						buttonText = "结束求助";
						bottomButtons = createBottomButton(buttonText, true);
					} else {// 已经结束或者放弃的
						buttonText = null;
						bottomButtons = createBottomButton(buttonText, false);
					}
				}
			} else {
				buttonText = null;
				bottomButtons = createBottomButton(buttonText, false);
			}

			backButton = bottomButtons.leftBtn;
			backButton.setOnClickListener(onSendClickListener);

			// The list and the gallery views are cleared before refilling, so a rebind does not
			// duplicate photos. For example, three paths become three maps, each with an
			// "imageUrl" key holding baseUrl plus the path, and the gallery is rebuilt from the
			// adapter.
			List<String> photo_urls = reqhelpInfo.getPhoto_urls();
			if (photo_urls != null && photo_urls.size() > 0) {
				int size = photo_urls.size();
				if (photoList != null && photoList.size() > 0) {
					photoList.clear();
					photoGallery.removeAllViews();
				}
				for (int i = 0; i < size; i++) {
					String photo_url = photo_urls.get(i);
					String fullUrl = ServerConfig.baseUrl + photo_url;
					Map<String, String> map_url = new HashMap<String, String>();
					map_url.put("imageUrl", fullUrl);
					photoList.add(map_url);
				}
				photoGallery.addGalleryViews(photoAdapter);
			}

			// The voice row is shown only for a duration above 0, with a ″ suffix after the
			// seconds. This method never hides it again.
			SoundUsersound sound = reqhelpInfo.getSound();
			if (sound != null) {
				if (sound.getAudioDuration() > 0) {
					voiceLayout.setVisibility(View.VISIBLE);
					voiceTimeText.setText(sound.getAudioDuration().toString()
							+ "″");

				}
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Takes a raw List because it shows both help records and forward records. listType picks the
	 * adapter's forward flag and the empty text. The adapter is rebuilt on every call, its rows
	 * replace the container's contents, and this activity receives item clicks. A null or empty
	 * list shows one centered text view instead.
	 */
	private void showReplies(List replies) {
		TextView textEmpty = new TextView(this);
		if (replies != null && replies.size() > 0) {
			boolean isForwardList;
			if (listType.equals("helpType")) {
				isForwardList = false;
			} else {
				isForwardList = true;
			}
			replyAdapter = new ReplyForHelpAdapter(this, replies,
					isForwardList);
			replyContainer.removeAllViews();
			replyAdapter.setListener(this);
			replyAdapter.populate(replyContainer);
		} else {
			replyContainer.removeAllViews();
			textEmpty.setGravity(Gravity.CENTER);
			replyContainer.setGravity(Gravity.CENTER);
			if (listType.equals("helpType")) {
				textEmpty.setText("暂没有任何帮助");
			} else {
				textEmpty.setText("暂没有任何转发");
			}
			replyContainer.addView(textEmpty);
		}
	}

	/**
	 * 分享功能
	 */
	private void shareHelp(int platform) {
		// Sends at most the first two helps. For example, five helps give items 0 and 1, one help
		// gives item 0, and a null list gives Gson's empty array. The list is serialized to JSON
		// and passed to ShareHelpActivity with the record and the platform.
		List<ReshelpReshelpinfo> list = new ArrayList<ReshelpReshelpinfo>();
		if (helpList != null) {
			for (int i = 0; i < 2; i++) {
				if (i >= helpList.size()) {
					break;
				}
				ReshelpReshelpinfo info = helpList.get(i);
				list.add(info);
			}
		}
		String json = gson.toJson(list);
		ShareHelpActivity.start4(this, reqhelpInfo, platform, json);
	}

	private void showLoading() {
		// onCreate already inflates the spinner, so inflating here only happens if that did not
		// run.
		if (loadingView == null) {
			loadingView = (RelativeLayout) inflater.inflate(
					R.layout.mini_loading, null, false);
		}
		replyContainer.addView(loadingView);
	}

	private void hideLoading() {
		// Removing the spinner is skipped when it was never created, so this is harmless to call
		// after any reply.
		if (loadingView != null) {
			replyContainer.removeView(loadingView);
		}
	}

	/**
	 * Asks for the full record under tag 10001, using reqhelpInfo's id, so reqhelpInfo must not be
	 * null when this is called. The reply is handled in onDataReceived.
	 */
	private void requestDetail() {
		Map<String, Object> params = new HashMap<String, Object>();
		SelvotoData data = new SelvotoData();
		data.put("popId", myPopId);
		data.put("reqhelpId", reqhelpInfo.getId().toString());
		params.put("selvotoData", data);

		requestWithParams(10001, HelpUrls.reqHelpInfoUrl, params);
	}

	@Override
	public final void invoke() {
		if (listType.equals("helpType")) {
			requestDetail();
		} else {
			requestDetail();
			if (reqhelpInfo != null) {
				bindDetail(reqhelpInfo);
			}
			try {
				switchToResendTab();
				if (forwardCount > 0) {
					forwardPageIndex = 1;
					forwardList.clear();
					loadNextPage();
				} else {
					showReplies(forwardList);
				}
			} catch (Exception ex) {

			}

		}
	}

	@Override
	public final void onTaskError(int state) {
		super.onTaskError(state);
		hideLoading();
		showShortToast("网络不可用");
	}

	@Override
	@SuppressWarnings("unchecked")
	public final void onDataReceived(int tag, SelvotoData result) {
		super.onDataReceived(tag, result);
		switch (tag) {
		// On success, this ends the pull refresh and stores the record. On the forward tab, it
		// stops there; the break leaves the switch, and the finally block still removes the
		// spinner. Otherwise, See more shows when the first page is shorter than the total. For
		// example, 25 answers with 10 loaded shows it, and 3 of 3 hides it. Then the views are
		// bound, the list is drawn, and the owner's record is cached.
		case 10001:
			try {
				if (result.getErrorMsg() == null
						|| result.getErrorMsg().equals("")) {
					scrollView.onRefreshComplete();
					reqhelpInfo = result
							.getObjectFromJsonValue("reqhelp",
									ReqhelpReqhelpinfo.class);
					if (listType.equals("resendType")) {
						break;
					}
					helpList = reqhelpInfo.getReshelps_list();
					seeMorePageIndex = 2;
					if (helpList != null && helpList.size() > 0) {
						int size = helpList.size();
						if (size != answerCount) {
							seeMoreButton.setVisibility(View.VISIBLE);
						} else {
							seeMoreButton.setVisibility(View.GONE);
						}
					}

					bindDetail(reqhelpInfo);
					showReplies(helpList);
					// 我自己的添加到回拨
					if (ownerPopId.equals(myPopId)) {
						requestCache.saveReqhelp(reqhelpInfo);
					}
				} else {
					// 处理错误
					showToastIfEnabled("错误提示:" + result.getErrorMsg());
				}
			} catch (Exception ex) {

			} finally {
				hideLoading();
			}
			break;

		// Tag 10000 serves both help paging and forward paging. The key present in the reply
		// decides which list grows: reshelp_list is checked first, then forward_reqhelp_list.
		// Pages are appended, and See more stays visible while the size is below a total above 10.
		// For example, 23 forwards with 20 loaded keeps it visible, and 23 hides it. A reply with
		// neither key redraws the forward list unchanged.
		case 10000:
			try {
				if (StringUtil.isEmpty(result.getErrorMsg())) {
					// Entries from the capture screen also take the record from the paging reply.
					if ("CaptureActivity".equals(fromActivity)) {
						reqhelpInfo = result
								.getObjectFromJsonValue("reqhelp",
										ReqhelpReqhelpinfo.class);
					}

					if (!StringUtil.isEmpty(result.getContent("reshelp_list"))) {
						List<ReshelpReshelpinfo> helps = (List<ReshelpReshelpinfo>) result
								.getObjectFromJsonValue("reshelp_list",
										new ReshelpListTypeToken(this).getType());
						for (ReshelpReshelpinfo info : helps) {
							helpList.add(info);
						}
						if (helpList.size() != answerCount && answerCount > 10) {
							seeMoreButton.setVisibility(View.VISIBLE);
						} else {
							seeMoreButton.setVisibility(View.GONE);
						}
						showReplies(helpList);
					} else {
						if (!StringUtil
								.isEmpty(result.getContent("forward_reqhelp_list"))) {
							List<ReqhelpForwardreqhelp> helps = (List<ReqhelpForwardreqhelp>) result
									.getObjectFromJsonValue(
											"forward_reqhelp_list",
											new ForwardListTypeToken(this)
													.getType());
							for (ReqhelpForwardreqhelp info : helps) {
								forwardList.add(info);
							}
							if (forwardList.size() != forwardCount
									&& forwardCount > 10) {
								seeMoreButton.setVisibility(View.VISIBLE);
							} else {
								seeMoreButton.setVisibility(View.GONE);
							}
							showReplies(forwardList);
						} else {
							showReplies(forwardList);
						}
					}
				} else {
					scrollView.onRefreshComplete();
					showToastIfEnabled("错误提示:" + result.getErrorMsg());
				}
			} catch (Exception ex) {

			}
			break;

		// The toast appears on every reply to tag 18, without checking for an error.
		case 18:
			showShortToast("举报成功");
			break;

		case 19:
			if (result.isSuccess()) {
				showShortToast("发送成功");
			} else {
				showShortToast(result.getErrorMsg());
			}
			break;

		case 10003:
			finish();
			// 继续执行结束求助的处理
		case 4:
			// On success, this reads the cached JSON for the request, sets status 2, clears the
			// create time and writes it back. The status before closing decides the result: 1 sets
			// isCloseAndGetScore, and 0 only shows a toast. The local reqhelpInfo hides the field,
			// which keeps its old status. Any exception is swallowed, so setResult and finish run
			// only if every step succeeds.
			try {
				boolean ifCloseHelp = false;

				if (result.getErrorMsg() == null
						|| result.getErrorMsg().equals("")) {
					// 结束求助要修改ForHelpInfo缓存
					Long customerId = BaseApp.requireCustomer().getPopId();
					if (customerId != null) {
						String json = requestCache.getLatestContent(reqhelpId);
						ReqhelpReqhelpinfo reqhelpInfo = gson.fromJson(json,
								ReqhelpReqhelpinfo.class);
						reqhelpInfo.setReqHelpStatus(2);

						reqhelpInfo.setReqhelpCreateTime(null);
						String jsonStr = gson.toJson(reqhelpInfo);
						requestCache.updateContent(reqhelpId, jsonStr);
						if (helpStatus == 1) {
							ifCloseHelp = true;
						} else if (helpStatus == 0) {
							showShortToast("已成功结束求助");
						}
					}

					Intent intent = new Intent();
					intent.putExtra("isDelete", true);
					intent.putExtra("isCloseAndGetScore", ifCloseHelp);
					// The wall adds and shows the score the close reply carries.
					if (result.getContentInteger("addScore") != null) {
						intent.putExtra("addScore", result.getContentInteger("addScore").intValue());
					}
					setResult(Activity.RESULT_OK, intent);
					finish();
				} else {
					showToastIfEnabled(result.getErrorMsg());
				}
			} catch (Exception ex) {
				;
			}
			break;
		}
	}

	/**
	 * 结束求助
	 * */
	public final void endHelp() {
		SelvotoData data = new SelvotoData();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("selvotoData", data);

		data.put("popId", myPopId);
		data.put("reqhelpId", reqhelpId);

		requestWithParams(4, MyHelpUrls.closeReqhelpUrl, params);

	}

	/*
	 * 点击帮助详情
	 */
	@Override
	public final void onItemClick(int position) {
		try {
			if (!("resendType".equals(listType))) {
				Bundle bundle = new Bundle();
				ReshelpReshelpinfo reshelpReshelpinfo = helpList
						.get(position);
				String helpPeoplePopId = reshelpReshelpinfo
						.getReshelp_consumer().getPopId().toString();
				String itemHelpType = helpType;
				if ("other_people_forhelp_type".equals(helpType)) {
					if (helpPeoplePopId.equals(myPopId)) {
						// Only this click sends reshelp_people; the field keeps
						// other_people_forhelp_type for later clicks and rebinds.
						itemHelpType = "reshelp_people";
					}
					bundle.putString("helpPeoplePopId", helpPeoplePopId);
				}
				bundle.putString("helpType", itemHelpType);
				bundle.putSerializable("reshelpReshelpinfo", reshelpReshelpinfo);
				bundle.putSerializable("reqhelpReqhelpinfo", reqhelpInfo);
				bundle.putString("hideSeeForHelpInfo", "hideSeeForHelpInfo");// 前置页面隐藏掉
				openActivityWithBundle(SeePeopleHelpInfoActivity.class, bundle);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * 刷新页面
	 */
	public final void refreshPage() {
		// Shows the ReportForHelpDialog built in onCreate.
		pageRefresher.show();
	}

	/**
	 * 举报
	 */
	public final void reportHelp() {
		SelvotoData reportData = new SelvotoData();
		reportData.put("popId", String.valueOf(customer.getPopId()));
		reportData.put("reqhelpId", String.valueOf(reqhelpInfo.getId()));
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("selvotoData", reportData);
		requestWithParams(18, ComplainUrls.complainReqhelpUrl, params);

	}

	/*
	 * 弹出对话框判断是否要登录分享
	 */
	public final void shareTo(int platform) {
		pendingAction = platform;
		if (4 == platform) {
			try {
				WeChatShare.registerApp(this);
			} catch (NotInstalledException e) {
				return;
			} catch (NotSupportedException e) {
				actionDialogHelper.setStatus(platform);
				actionDialogHelper.show();
				return;
			} catch (Exception e) {
				// 当前用户手机不支持，暂不弹出提示框
			}
		} else if (1 == platform) {
			if (StringUtil.isEmpty(customer.getQqnumber())) {
				actionDialogHelper.setStatus(platform);
				actionDialogHelper.show();
				return;
			}
		} else if (3 == platform) {
			if (StringUtil.isEmpty(customer.getMicroBlogging())) {
				actionDialogHelper.setStatus(platform);
				actionDialogHelper.show();
				return;
			}
		} else if (2 == platform) {
			if (StringUtil.isEmpty(customer.getQqnumber())) {
				actionDialogHelper.setStatus(platform);
				actionDialogHelper.show();
				return;
			}
		}

		shareHelp(platform);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		try {
			QQTemplate.qqOnActivityResult(requestCode, resultCode, data);
		} catch (Exception e) {
		}

		if (resultCode == RESULT_OK) {
			int addScore = 0;
			if (data != null) {
				addScore = data.getIntExtra("addScore", 0);
			}

			switch (requestCode) {
			// Resumes the share that shareTo saved before the dialog or login step.
			case 802:
				shareHelp(pendingAction);
				break;
			// This case reads data without a null check. A positive score animates the floating
			// text.
			case 0:
				int score = data.getIntExtra("score", 0);
				if (score > 0) {
					showAnimatedText(floatText, "积分+" + score);
				}
				break;
			// Returned from DoHelpActivity, which was started with code 1. The updated record
			// replaces the cached one, the view switches back to the help tab and answerCount is
			// refreshed. The score animates only when the flag is set and addScore is nonzero.
			// BaseApp.initialized is set for onResume to consume.
			case 1:
				try {
					reqhelpInfo = (ReqhelpReqhelpinfo) data
							.getSerializableExtra("helpCount");
					boolean isGetScore = data.getBooleanExtra("isGetHelpScore",
							false);
					if (isGetScore && addScore != 0) {
						showAnimatedText(floatText, "积分+" + addScore);
					}
					String json = gson.toJson(reqhelpInfo);
					requestCache.updateContent(reqhelpInfo.getId()
							.toString(), json);
					listType = "helpType";
					answerCount = reqhelpInfo.getAnswerCount();
					BaseApp.initialized = true;

				} catch (Exception ex) {
				}
				break;

			// Returned from DoSendActivity, which was started with code 2. The record and the
			// cache are updated the same way, and listType becomes resendType. When onStart runs
			// again, it rebinds from this record, and its detail request is stored without
			// redrawing the help list.
			case 2:
				try {
					reqhelpInfo = (ReqhelpReqhelpinfo) data
							.getSerializableExtra("resend");
					boolean isGetScore = data.getBooleanExtra(
							"isGetDoSendSocre", false);
					if (isGetScore && addScore != 0) {
						showAnimatedText(floatText, "积分+" + addScore);
					}
					String json = gson.toJson(reqhelpInfo);
					requestCache.updateContent(reqhelpInfo.getId()
							.toString(), json);
					forwardCount = reqhelpInfo.getForwardCount();
					listType = "resendType";
					BaseApp.initialized = true;
				} catch (Exception ex) {
				}
				break;

			case 804:
				shareHelp(pendingAction);
				break;
			case 803:
				// Weibo
				shareHelp(3);
				break;
			}

			// Any nonzero addScore, from whichever request code, is added to the current customer
			// and saved to the settings table. A failed save is ignored.
			if (addScore != 0) {
				Customer customer = BaseApp.getCurrentCustomer();
				customer.addScore(addScore);
				try {
					BaseApp.getInstance().getServiceManager().getSettingTable()
							.updateAccount(customer);
				} catch (Exception e) {
					// ignore
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		Bundle bundle;
		switch (v.getId()) {
		// Opens the owner's profile with both ids parsed to long; ownerPopId must already be set
		// by bindDetail.
		case R.id.head_photo:
			if (ownerPopId != null) {
				bundle = new Bundle();
				bundle.putLong("oppPopId", Long.parseLong(ownerPopId));
				bundle.putLong("popId", Long.parseLong(myPopId));
				openActivityWithBundle(PeopleDetailInfoActivity.class, bundle);

			}
			break;

		case R.id.iv_for_help_or_help_voice: // 求助或帮助的录音
			try {
				// On the first tap only, the clip path is looked up by request id in soundCache.
				// On a miss, it downloads baseUrl plus soundUrl into reqHelpSoundsDir as "<current
				// millis>.amr" and records that path. Every tap then sets the source, registers
				// the view with PlayerManager and toggles it.
				if (null == this.soundPath) {
					String[] reqids = new String[] { reqhelpId };
					if (soundCache.hasForHelp(reqids)) {
						soundPath = soundCache.getVoiceUrl(reqids);
					} else {
						SoundUsersound sound = reqhelpInfo.getSound();
						String soundUrl = sound.getSoundUrl();
						String path = ServerConfig.baseUrl + soundUrl;

						String name = System.currentTimeMillis() + ".amr";
						String physicPath = StoragePaths.reqHelpSoundsDir
								+ File.separator + name;
						FileUtil.copyToFile(path,
								StoragePaths.reqHelpSoundsDir, name);
						soundCache.insertVoice(reqhelpId, ownerPopId,
								physicPath);

						soundPath = physicPath;
					}
				}
				voicePlayer
						.setSoundSource(soundPath, VoiceAnimationStyle.right2lefthelp);
				audioHelper.addPlayer(voicePlayer);
				audioHelper.togglePlayer(voicePlayer);
			} catch (Exception ex) {
			}

			break;
		case R.id.do_help_btn:// 悬赏帮
			Intent intent = new Intent(SeeForHelpInfoActivity.this,
					DoHelpActivity.class);
			intent.putExtra("forHelpInfo", reqhelpInfo);
			// Request codes 1 and 2 match the cases in onActivityResult that read the updated
			// record back.
			this.startActivityForResult(intent, 1);
			break;
		case R.id.do_send_btn:
			Intent sendIntent = new Intent(SeeForHelpInfoActivity.this,
					DoSendActivity.class);
			sendIntent.putExtra("forHelpInfo", reqhelpInfo);
			this.startActivityForResult(sendIntent, 2);
			break;
		// Switches to the forward tab, showing the spinner only when there are forwards. Loaded
		// forwards are shown again without a request; otherwise the next page is fetched. With a
		// count of 0, that reply carries no list, so the tag 10000 handler shows the empty state.
		case R.id.btn_send_count:
			replyContainer.removeAllViews();
			if (forwardCount > 0) {
				showLoading();
			}
			switchToResendTab();
			if (forwardCount > 0 && forwardList.size() > 0) {
				showReplies(forwardList);
			} else {
				loadNextPage();
			}
			break;
		// Redraws the help tab from the pages already loaded, without a request.
		case R.id.btn_help_count:
			replyContainer.removeAllViews();
			listType = "helpType";
			helpCountButton.setTextColor(activeColor);
			sendCountButton.setTextColor(inactiveColor);
			helpArrow.setVisibility(View.VISIBLE);
			resendArrow.setVisibility(View.GONE);
			showReplies(helpList);
			break;
		// On the help tab, this asks resHelpListUrl for page seeMorePageIndex under tag 10000 and
		// moves the index on, but only when there are more than 10 answers; otherwise it hides
		// itself. The forward tab uses loadNextPage under the same limit.
		case R.id.see_more_btn:
			if (listType.equals("helpType")) {
				if (answerCount > 10) {
					Map<String, Object> params = new HashMap<String, Object>();
					SelvotoData data = new SelvotoData();
					data.put("popId", myPopId);
					data.put("pageIndex", String.valueOf(seeMorePageIndex));
					data.put("reqhelpId", reqhelpId);
					params.put("selvotoData", data);
					requestWithParams(10000, HelpUrls.resHelpListUrl, params);
					seeMorePageIndex++;
				} else {
					seeMoreButton.setVisibility(View.GONE);
				}
			} else if (listType.equals("resendType")) {
				if (forwardCount > 10) {
					loadNextPage();
				} else {
					seeMoreButton.setVisibility(View.GONE);
				}
			}
			break;
		}
	}

	/**
	 * Fetches forward page forwardPageIndex under tag 10000 and then increments it. The reply's
	 * forward_reqhelp_list key sends it to the forward branch of the handler.
	 */
	private void loadNextPage() {
		Map<String, Object> params = new HashMap<String, Object>();
		SelvotoData data = new SelvotoData();
		data.put("popId", myPopId);
		data.put("pageIndex", String.valueOf(forwardPageIndex));
		data.put("reqhelpId", reqhelpId);
		params.put("selvotoData", data);
		requestWithParams(10000, HelpUrls.fwHelpListUrl, params);
		forwardPageIndex++;
	}

	/**
	 * Changes only listType and the tab styling; the caller decides whether to load anything.
	 */
	private void switchToResendTab() {
		listType = "resendType";
		helpCountButton.setTextColor(inactiveColor);
		sendCountButton.setTextColor(activeColor);
		helpArrow.setVisibility(View.GONE);
		resendArrow.setVisibility(View.VISIBLE);
	}

	/**
	 * 页面加载时调用
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.pull_down_scrollview_refresh);
			requestCache = BaseApp.getInstance().getServiceManager()
					.getUserTable();
			soundCache = BaseApp.getInstance().getServiceManager()
					.getGroupTable();
			Resources res = this.getResources();
			this.activeColor = res.getColorStateList(R.color.black);
			this.inactiveColor = res.getColorStateList(R.color.other);
			audioHelper = new PlayerManager();
			helpList = new ArrayList<ReshelpReshelpinfo>();
			forwardList = new ArrayList<ReqhelpForwardreqhelp>();
			reqhelpInfo = (ReqhelpReqhelpinfo) getIntent().getSerializableExtra(
					"reqhelpReqhelpinfo");
			helpType = getIntent().getStringExtra("helpType");
			fromActivity = getIntent().getStringExtra("fromActivity");
			myPopId = BaseApp.requireCustomer().getPopId()
					.toString();

			iconHelper = new DisplayHelper();
			imageLoader = new ImageLoader(this);
			textHelper = new EmoticonParser(this);
			contentView = (RelativeLayout) getLayoutInflater().inflate(
					R.layout.see_for_help_info, null);
			inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			replyContainer = (LinearLayout) contentView
					.findViewById(R.id.reply_for_help_listview);
			loadingView = (RelativeLayout) inflater.inflate(
					R.layout.mini_loading, null, false);

			scrollView = (PullScrollView) findViewById(R.id.scroll);
			scrollView.setInnerView(contentView);
			scrollView.setOnRefreshListener(this);

			voiceLayout = (RelativeLayout) contentView
					.findViewById(R.id.for_help_or_help_voice_layout);
			voicePlayer = (PlayerView) contentView
					.findViewById(R.id.iv_for_help_or_help_voice);
			voicePlayer.setOnClickListener(this);

			voiceTimeText = (TextView) contentView
					.findViewById(R.id.tv_for_help_or_help_voice_time);
			floatText = (TextView) contentView
					.findViewById(R.id.tv_float_text_anim);
			seeMoreButton = (Button) contentView
					.findViewById(R.id.see_more_btn);
			seeMoreButton.setOnClickListener(this);
			headPhoto = (ImageView) contentView.findViewById(R.id.head_photo);
			headPhoto.setOnClickListener(this);
			nameText = (TextView) contentView.findViewById(R.id.name_tv);
			sexImage = (ImageView) contentView.findViewById(R.id.sex_image);
			stateIcon = (ImageView) contentView.findViewById(R.id.state_icon);
			forHelpStateIcon = (ImageView) contentView
					.findViewById(R.id.iv_for_help_state_icon);
			addressText = (TextView) contentView
					.findViewById(R.id.for_helper_address_tv);
			addressText.setSelected(true);
			dateTimeText = (TextView) contentView
					.findViewById(R.id.date_time_tv);
			helpCountButton = (Button) contentView
					.findViewById(R.id.btn_help_count);
			helpCountButton.setTextColor(activeColor);
			helpCountButton.setOnClickListener(this);
			sendCountButton = (Button) contentView
					.findViewById(R.id.btn_send_count);
			sendCountButton.setOnClickListener(this);
			contentText = (TextView) contentView
					.findViewById(R.id.for_help_content_tv);
			resendArrow = (ImageView) contentView
					.findViewById(R.id.iv_resend_arrow);
			helpArrow = (ImageView) contentView.findViewById(R.id.iv_help_arrow);

			photoGallery = (MyGalleryViewLayout) contentView
					.findViewById(R.id.gallery_for_help_or_help_photo);
			photoList = new ArrayList<Map<String, String>>();
			photoAdapter = new GalleryDetailAdapter(this, photoList);

			leftArrow = (ImageView) contentView.findViewById(R.id.iv_left);
			leftArrow.setOnClickListener(this);
			rightArrow = (ImageView) contentView.findViewById(R.id.iv_right);
			rightArrow.setOnClickListener(this);

			moreButton = (Button) contentView.findViewById(R.id.more_btn);

			try {
				customer = BaseApp.requireCustomer();
			} catch (ForceExitException e) {
				CrashUtil.handleException(this, e);
			}
			try {
				Long customerPopId = customer.getPopId();

				actionDialogHelper = new BindAccountDialog(this);
				shareManager = new LoginManager(this);
				// A null id on either side gives a flag of 1, the same as the viewer's own
				// request; for example, customer 7 viewing owner 9 gives 0.
				Long reqhelpPopId = reqhelpInfo.getFReqHelpPopId();

				// 非本人的求助为0，否则为1
				int mineFlag = customerPopId != null && reqhelpPopId != null
						&& customerPopId.longValue() != reqhelpPopId
								.longValue() ? 0 : 1;
				shareController = new ShareDialog(this, mineFlag);
				pageRefresher = new ReportForHelpDialog(this);

				moreButton.setOnClickListener(new SeeInfoActionListener(this));
			} catch (Exception e) {
			}
		} catch (Exception ex) {
			// ignore
		}
	}

	@Override
	public void onPause() {
		if (voicePlayer.isPlaying()) {
			voicePlayer.stop();
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		try {
			if (BaseApp.initialized) {
				BaseApp.debugMode = true;
				BaseApp.initialized = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (!StringUtil.isEmpty(e.getMessage())) {
				this.showToastIfEnabled(e.getMessage());
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		if (reqhelpInfo != null) {
			bindDetail(reqhelpInfo);
		}
		try {
			this.showLoading();
			requestDetail();
		} catch (Exception ex) {
			;
		}
	}

}
