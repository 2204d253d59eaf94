/*
 * Displays one reply to a help request: the responder's and requester's profiles, the reply text,
 * its voice clip and photos, the praise count and the requester's thanks state. onCreate reads the
 * reply and request objects from the launching Intent, binds the views and attaches listener
 * objects from this package. It then picks the thanks layout from helpType, helpStatus and
 * thankStatus. Requests go through requestWithParams with an integer code, and onDataReceived
 * branches on the same code: 3 for sent thanks, 6 for a praise toggle, 8 for the friend relation
 * request. The static helpers let other classes in this package submit thanks, open a chat or
 * fetch the thanks voice through the activity's shared fields.
 */
package com.selvoto.android.activity.forhelpwall;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selvoto.android.R;
import com.selvoto.android.activity.common.MyGalleryViewLayout;
import com.selvoto.android.activity.common.PlayerManager;
import com.selvoto.android.activity.common.PlayerView;
import com.selvoto.android.activity.common.VoiceRecorder;
import com.selvoto.android.activity.forhelpwall.dialog.ReportDialog;
import com.selvoto.android.adapter.GalleryDetailAdapter;
import com.selvoto.android.api.HelpUrls;
import com.selvoto.android.api.MyHelpUrls;
import com.selvoto.android.api.ReshelpUrls;
import com.selvoto.android.api.ServerConfig;
import com.selvoto.android.api.StoragePaths;
import com.selvoto.android.base.BaseApp;
import com.selvoto.android.base.BaseUiAuth;
import com.selvoto.android.base.ServerMode;
import com.selvoto.android.chat.ChatActivity;
import com.selvoto.android.database.CacheTable;
import com.selvoto.android.database.ConsumerAccountStore;
import com.selvoto.android.database.ConversationDao;
import com.selvoto.android.database.HelpVoiceStore;
import com.selvoto.android.database.HelpVoiceTable;
import com.selvoto.android.model.ConversationRecord;
import com.selvoto.android.model.Customer;
import com.selvoto.android.model.SelvotoData;
import com.selvoto.android.model.pojo.consumer.ConsumerUseraccount;
import com.selvoto.android.model.pojo.dohelp.ReshelpReshelpinfo;
import com.selvoto.android.model.pojo.forhelp.ReqhelpReqhelpinfo;
import com.selvoto.android.model.pojo.sound.SoundUsersound;
import com.selvoto.android.util.CountFormatter;
import com.selvoto.android.util.DateUtils;
import com.selvoto.android.util.DisplayHelper;
import com.selvoto.android.util.EmoticonParser;
import com.selvoto.android.util.FileUtil;
import com.selvoto.android.util.ImageLoader;
import com.selvoto.android.util.JsonUtil;
import com.selvoto.android.util.StringUtil;
import com.selvoto.android.util.TitleBarHelper;
import com.selvoto.android.util.TitleBarViews;
import com.selvoto.android.util.ViewUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Listens for touches itself so that holding the record button records a thanks voice: press
 * starts recording, release or cancel stops it.
 */
public class SeeReplyInfoActivity extends BaseUiAuth implements View.OnTouchListener {
	/**
	 * Full avatar URL of the responder, built as ServerConfig.baseUrl plus the account's relative
	 * path.
	 */
	private String responderHeadUrl;
	private ImageView helpPeopleHeadView;
	private ImageView helpPeopleSexView;
	private ImageView forHelpHeadView;
	private TextView helpPeopleNickView;
	private ImageView forHelpSexView;
	private TextView forHelpNickView;
	private TextView helpContentView;
	private TextView helpDateView;
	private Button backButton;
	/**
	 * Left package-private, like several fields below, so other classes in this package can reach
	 * them through the activity instance.
	 */
	PlayerView forHelpVoicePlayer;
	private TextView forHelpVoiceTimeView;
	private TextView thanksVoiceTimeView;
	private TextView thanksDateView;
	PlayerView thanksVoicePlayer;
	private MyGalleryViewLayout photoGallery;
	private GalleryDetailAdapter galleryAdapter;
	private DisplayHelper sexMapper;
	ConsumerAccountStore dataLoader;
	HelpVoiceStore helpService;
	HelpVoiceTable voiceUploader;
	private ImageView thanksIconView;
	ConsumerUseraccount responderAccount;
	/**
	 * The reply shown on this screen, taken from the Intent extra "reshelpReshelpinfo"; most of
	 * onCreate, onStart and the praise and thanks code read it.
	 */
	ReshelpReshelpinfo reshelpInfo;
	private Button praiseButton;
	private Button accusationButton;
	private EmoticonParser textFormatter;
	private ImageLoader imageLoader;
	PlayerManager utilHelper;
	private RelativeLayout forHelpVoiceLayout;//语音播放布局
	private RelativeLayout thanksVoiceLayout;
	/**
	 * Only ever assigned its initial false value in this class.
	 */
	private boolean hasVoice = false;
	/**
	 * popId of the responder, compared with myPopId to tell whether the viewer wrote the reply.
	 */
	String helperPopId;
	/**
	 * popId of the requester; it stays null unless the requester's popId is positive, and it is
	 * sent as "popId" in onStart and stored with downloaded voices.
	 */
	String consumerPopId;
	/**
	 * Status of the help request; onCreate only distinguishes 0 or 1 from 2.
	 */
	private int helpStatus;
	/**
	 * Thanks state of the reply: 0 means not yet thanked and any positive value means thanked. It
	 * is overwritten by the server reply to request code 3.
	 */
	private int thankStatus;
	private Button seeInfoButton;//查看提问信息按钮
	private LinearLayout seeMoreLayout;//查看详细信息
	String voicePath = null;//语音文件的路径
	String audioDuration = null;//语音时间
	String thanksVoiceUrl = null;
	private String helperNickName;
	/**
	 * Despite its name, this is set to the requester's avatar URL.
	 */
	private String helperHeadUrl;
	private LinearLayout thanksLayout;
	private Button recordVoiceButton;//感谢语音
	private TextView thanksAdviceView;//回复语音等建议的TextView
	/**
	 * Holds the thanks rating; sendThanks reads its progress as the thanks level to submit.
	 */
	RatingBar scoreBar;//评分条
	private CacheTable cacheTable;
	private ConversationDao conversationStore;//数据库表操作对象
	Customer loginCustomer;
	/**
	 * Logged-in user's popId as a string, used to tell whether the viewer is the responder.
	 */
	String myPopId;
	/**
	 * When it equals "hideSeeForHelpInfo", the link back to the original request is hidden.
	 */
	private String hideInfoFlag;//是否要隐藏查看更多信息
	private ReportDialog replyListAdapter;
	private Button replyButton;//回复按钮
	private LinearLayout replyLayout;//回复布局
	private TextView replyTextView;//回复文字
	private LinearLayout replyTextAndIvLayout;
	private String answerContent;//回复的文字
	private ImageView accrowView;//回复箭头
	private Button gotoTalkButton;//跳转至谈话界面的按钮
	private Button thanksTalkButton;//继续交流的按钮
	/**
	 * Role of the viewer, from the Intent extra "helpType": "my_forhelp_type" is the requester's
	 * own view, "reshelp_people" is the responder's view, and any other value is a bystander's
	 * view.
	 */
	String helpType;
	/**
	 * Parameter map from the voice recorder; onTouch reads the recorded file path from it under
	 * "voicePath".
	 */
	Map<String, String> voiceInfo;
	String soundUrl;
	String reshelpId;
	String reqhelpId;
	/**
	 * Gallery entries, one map per photo keyed by "imageUrl"; showPhotos appends to it.
	 */
	private List<Map<String, String>> imageList;
	ReqhelpReqhelpinfo reqhelpInfo;
	/**
	 * Created only on the requester's own view of someone else's reply; onTouch depends on it
	 * being set.
	 */
	private VoiceRecorder voiceRecorder;
	/**
	 * Last toast shown, passed back to ViewUtil.showToast so a newer message can reuse it.
	 */
	Toast toast;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Everything in onCreate runs inside this try, so any exception, including the one thrown
		// below when no reqhelp is found, skips the rest of the setup and closes the screen.
		try {
		setContentView(R.layout.see_people_help_info);
		// Requires a logged-in customer; if none is available, the resulting exception is caught
		// below and closes the screen.
		loginCustomer = BaseApp.requireCustomer();
		myPopId = loginCustomer.getPopId().toString();
		dataLoader = new ConsumerAccountStore(SeeReplyInfoActivity.this);
		helpService = BaseApp.getInstance().getServiceManager().getFriendTable();
		voiceUploader = BaseApp.getInstance().getServiceManager().getVersionTable();
		myPopId = BaseApp.requireCustomer().getPopId().toString();

		Intent intent = getIntent();
        reshelpInfo = (ReshelpReshelpinfo) intent.getSerializableExtra("reshelpReshelpinfo");
        helpType = intent.getStringExtra("helpType");
        hideInfoFlag = intent.getStringExtra("hideSeeForHelpInfo");
        reqhelpInfo = (ReqhelpReqhelpinfo) intent.getSerializableExtra("reqhelpReqhelpinfo");
        // A request object passed directly takes priority; otherwise the one nested in the reply
        // is used, and if both are missing the screen closes through the outer catch.
        if (reqhelpInfo == null) {
            ReqhelpReqhelpinfo reqHelpInfoTemp = reshelpInfo.getReqhelp();
            if (reqHelpInfoTemp != null) {
                reqhelpInfo = reqHelpInfoTemp;
            } else {
                throw new Exception(" reqhelp is null ! ");
            }
        }
        
        // Builds the title bar with a back button on the left that closes the activity.
        TitleBarViews titleBar = TitleBarHelper.createTitleBar(3, this, "返回", null,
                "查看回复信息");
        backButton = titleBar.leftBtn;
        backButton.setOnClickListener(new SeeReplyInfoFinishListener(this));
        conversationStore = BaseApp.getInstance().getServiceManager().getMessageTable();
        cacheTable = BaseApp.getInstance().getServiceManager().getCacheTable();
        textFormatter = new EmoticonParser(this);
        imageLoader = new ImageLoader(this);
        sexMapper = new DisplayHelper();
        utilHelper = new PlayerManager();
        seeInfoButton = (Button) this.findViewById(R.id.btn_see_for_help_info);
        replyListAdapter = new ReportDialog(this);
        seeMoreLayout = (LinearLayout) findViewById(R.id.see_more_layout);
        thanksLayout = (LinearLayout) findViewById(R.id.forhelper_thanks_layout);
        imageList = new ArrayList<Map<String, String>>();
        helpPeopleHeadView = (ImageView) findViewById(R.id.iv_help_people_head_photo);
        helpPeopleSexView = (ImageView) findViewById(R.id.iv_help_people_sex);
        thanksIconView = (ImageView) findViewById(R.id.iv_thanks);
        helpPeopleNickView = (TextView) findViewById(R.id.tv_help_people_nick_name);
        helpContentView = (TextView) findViewById(R.id.tv_help_content);
        helpDateView = (TextView) findViewById(R.id.tv_help_date_time);
        praiseButton = (Button) findViewById(R.id.btn_do_praise);
        accusationButton = (Button) findViewById(R.id.btn_accusation);
        forHelpVoiceLayout = (RelativeLayout) findViewById(R.id.for_help_or_help_voice_layout);
        forHelpVoicePlayer = (PlayerView) findViewById(R.id.iv_for_help_or_help_voice);
        forHelpVoiceTimeView = (TextView) findViewById(R.id.tv_for_help_or_help_voice_time);
        forHelpHeadView = (ImageView) findViewById(R.id.iv_for_help_people_head_photo);
        forHelpNickView = (TextView) findViewById(R.id.tv_for_help_people_nick_name);
        forHelpSexView = (ImageView) findViewById(R.id.iv_for_help_people_sex);
        thanksDateView = (TextView) findViewById(R.id.tv_thanks_help_people_date_time);
        thanksVoicePlayer = (PlayerView) findViewById(R.id.iv_thanks_voice);
        thanksVoiceLayout = (RelativeLayout) findViewById(R.id.real_thanks_voice_layout);
        thanksVoiceTimeView = (TextView) findViewById(R.id.tv_thanks_voice_time);
        thanksIconView = (ImageView) findViewById(R.id.iv_thanks);
        recordVoiceButton = (Button) findViewById(R.id.tv_record_voice);
        recordVoiceButton.setOnTouchListener(this);
        thanksAdviceView = (TextView) findViewById(R.id.tv_thanks_advice);
        scoreBar = (RatingBar) findViewById(R.id.rb_score);
        photoGallery = (MyGalleryViewLayout) findViewById(R.id.gallery_for_help_or_help_photo);
        gotoTalkButton = (Button) findViewById(R.id.btn_goto_talk);
        thanksTalkButton = (Button) findViewById(R.id.btn_thanks_and_talk);
        replyButton = (Button) findViewById(R.id.btn_reply);
        replyLayout = (LinearLayout) findViewById(R.id.reply_linear_layout);
        replyTextView = (TextView) findViewById(R.id.reply_tv);
        accrowView = (ImageView) findViewById(R.id.accrow_iv);
        replyTextAndIvLayout = (LinearLayout) findViewById(R.id.reply_text_and_iv_layout);
        replyTextAndIvLayout.setVisibility(View.GONE);
        seeInfoButton.setOnClickListener(new SeeReplyInfoOpenForHelpListener(this));
        helpPeopleHeadView.setOnClickListener(new SeeReplyInfoOpenDetailListener(this));
        forHelpHeadView.setOnClickListener(new SeeReplyInfoOpenOtherDetailListener(this));
        forHelpVoicePlayer.setOnClickListener(new SeeReplyInfoVoiceListener(this));
        thanksVoicePlayer.setOnClickListener(new SeeReplyInfoImageListener(this));
        gotoTalkButton.setOnClickListener(new SeeReplyInfoConsumerListener(this));
        thanksTalkButton.setOnClickListener(new SeeReplyInfoRateListener(this));
        replyButton.setOnClickListener(new SeeReplyInfoDoHelpListener(this));
        praiseButton.setOnClickListener(new SeeReplyInfoFirstActionListener(this));
        accusationButton.setOnClickListener(new SeeReplyInfoNoOpListener(this));
        // Callers that already came from the request page pass this flag so the user is not
        // offered the same page again.
        if (hideInfoFlag != null && hideInfoFlag.equals("hideSeeForHelpInfo")) {
            seeMoreLayout.setVisibility(View.GONE);
        }
        if (reshelpInfo != null) {
            // Errors while filling in the reply views are swallowed here, so the praise buttons
            // and rating below are still set up even if the reply data is incomplete.
            try {
            responderAccount = reshelpInfo.getReshelp_consumer();
            helperPopId = responderAccount.getPopId().toString();

            setPraiseButtonText(reshelpInfo);//设置点赞按钮的文字

            if (responderAccount.getFheadPicUrl() != null) {
                responderHeadUrl = ServerConfig.baseUrl + responderAccount.getFheadPicUrl();
                imageLoader.displayImage(responderHeadUrl, helpPeopleHeadView, 5);
            } else {
                helpPeopleHeadView.setBackgroundResource(R.drawable.avatar_default);
            }

            if (responderAccount.getNickName() != null) {
                helperNickName = responderAccount.getNickName();
                helpPeopleNickView.setText(helperNickName);
            }
            // DisplayHelper maps the account's sex value to an icon resource.
            helpPeopleSexView.setBackgroundResource(sexMapper.sexIcon(responderAccount.getSex()));

            if (reshelpInfo.getAnswerContent() != null) {
                answerContent = reshelpInfo.getAnswerContent();
                // Text containing "http" or "www" has spaces added around its URLs before emoticon
                // parsing, so the links stay separate from the surrounding text.
                if(answerContent.contains("http")||answerContent.contains("www")){
                	answerContent = StringUtil.addSpacesAroundUrls(answerContent);//内容中的url特殊处理一下
                }

                CharSequence spannedText = textFormatter.toSpannable(answerContent);
                helpContentView.setText(spannedText);
            }
            
            reshelpId = reshelpInfo.getId().toString();
            thankStatus = reshelpInfo.getThankStatus();
            int thanksLevel = reshelpInfo.getThanksLevel();
            scoreBar.setRating(thanksLevel);

            ReqhelpReqhelpinfo reqHelpInfoTemp = reshelpInfo.getReqhelp();
            // The reply's nested request only fills reqhelpInfo when nothing was set earlier.
            if (reqhelpInfo == null && reqHelpInfoTemp != null) {
                if (reqHelpInfoTemp != null) {
                    reqhelpInfo = reqHelpInfoTemp;
                } else {
                    throw new Exception(" reqhelp info is null ! ");
                }
            }

            // For the requester, the nickname is used when present; otherwise the pop account name
            // is shown.
            if (reqhelpInfo != null && reqhelpInfo.getConsumer() != null) {

                ConsumerUseraccount requesterAccount = reqhelpInfo.getConsumer();

                if (requesterAccount.getPopId() > 0) {
                    consumerPopId = requesterAccount.getPopId().toString();
                }
                if (requesterAccount.getFheadPicUrl() != null) {
                    helperHeadUrl = ServerConfig.baseUrl + reqhelpInfo.getConsumer().getFheadPicUrl();
                    imageLoader.displayImage(helperHeadUrl, forHelpHeadView, 5);
                } else {
                    forHelpHeadView.setBackgroundResource(R.drawable.avatar_default);
                }

                String nickName = requesterAccount.getNickName();
                String popAccount = requesterAccount.getPopAccount();
                String accountName = null;
                if (nickName != null) {
                    accountName = nickName;
                } else {
                    accountName = popAccount;
                }
                forHelpNickView.setText(accountName);
            }
            helpStatus = reqhelpInfo.getReqHelpStatus();
            soundUrl = reshelpInfo.getSoundUrl();

            // A positive duration becomes its decimal text and a zero or negative one becomes
            // empty, which the thanks views treat as missing. For example, 7 becomes "7" and is
            // later shown as 7″.
            Integer duration = reshelpInfo.getAudioDuration();
            if (duration.intValue() > 0) {
                audioDuration = duration.toString();
            } else {
                audioDuration = "";
            }

            // Requester's own view: if the viewer also wrote the reply, there is nothing to thank
            // and the thanks area is hidden.
            if ("my_forhelp_type".equals(helpType)) {//我的求助
                if (myPopId.equals(helperPopId)) { //回复人是自己
                    thanksLayout.setVisibility(View.GONE);
                } else {
                    String thanksTime = reshelpInfo.getThanksTime();
                    ConsumerUseraccount requester = reqhelpInfo.getConsumer();
                    String nickName = requester == null ? null : requester.getNickName();
                    forHelpNickView.setText(nickName);
                    //首先实例化感谢声音类
                    voiceRecorder = new VoiceRecorder(this, recordVoiceButton, thanksVoiceTimeView);
                    voiceInfo = voiceRecorder.getParams();
                    if (requester != null) {
                        forHelpSexView.setBackgroundResource(sexMapper.sexIcon(requester.getSex()));
                    }
                    // While the request is in status 0 or 1 the requester can still reply or
                    // thank. In status 2 the thanks block is shown only if thanks were already
                    // given; any other combination leaves the thanks views as laid out.
                    if (helpStatus == 0 || helpStatus == 1) {
                        replyButton.setVisibility(View.VISIBLE);
                        updateThanksView(soundUrl, audioDuration, thanksTime);
                    } else if (helpStatus == 2 && thankStatus > 0) {
                        updateThanksView(soundUrl, audioDuration, thanksTime);
                    }
                }
            } else {
                // Non-requesters only view the rating and cannot change it; only the responder's
                // role also gets the chat button.
                scoreBar.setIsIndicator(true);
                String thanksTime = reshelpInfo.getThanksTime();
                if ("reshelp_people".equals(helpType)) {
                    updateThanksViewWithRole(soundUrl, audioDuration, thanksTime,true);
                } else {
                    updateThanksViewWithRole(soundUrl, audioDuration, thanksTime,false);
                }
            }
            if (reqhelpInfo != null) {
                reqhelpInfo.getReqHelpContent();
                if (reqhelpInfo.getId() > 0) {
                    reqhelpId = reqhelpInfo.getId().toString();
                }
            }
            if (reshelpInfo.getAnswerShowTime() != null) {
                helpDateView.setText(reshelpInfo.getAnswerShowTime());
            }
            // Only the first entry of the reply's sound list is offered for playback, and only
            // when it has both a URL and a positive duration.
            if (reshelpInfo.getSound_list() != null && reshelpInfo.getSound_list().size() > 0) {
                SoundUsersound usersound = reshelpInfo.getSound_list().get(0);
                if (usersound.getSoundUrl() != null && !"".equals(usersound.getSoundUrl())) {
                    if (usersound != null && usersound.getAudioDuration() != null && usersound.getAudioDuration().intValue() > 0) {
                    	forHelpVoiceLayout.setVisibility(View.VISIBLE);
                        forHelpVoiceTimeView.setText(usersound.getAudioDuration().toString() + "″");
                    } else {
                    	showToastIfEnabled("欠缺语音时间");
                    }
                }
            }
            List<String> photoPaths = reshelpInfo.getPhoto_urls();
            if (photoPaths != null && photoPaths.size() > 0) {
                showPhotos(photoPaths);
            }
            } catch (Exception e) {
            }
        }
        // Viewers cannot praise or report their own reply, so both buttons are hidden when the
        // logged-in user is the responder. reshelpInfo is read here without a null check, so an
        // absent reply ends in the outer catch.
        if (loginCustomer.getPopId().longValue() == reshelpInfo.getFresHelperPopId().longValue()) {
            praiseButton.setVisibility(View.GONE);
            accusationButton.setVisibility(View.GONE);
        } else {
            praiseButton.setVisibility(View.VISIBLE);
            accusationButton.setVisibility(View.VISIBLE);
        }
        // A thanks level of 0 means no rating was given yet, so 3 of 5 stars is shown as the
        // starting value; any other level replaces the rating set earlier.
        scoreBar.setMax(5);
        int thanksLevel = reshelpInfo.getThanksLevel();
        if (thanksLevel != 0) {
            scoreBar.setRating(thanksLevel);
        } else {
            scoreBar.setRating(3); //设置默认的评分
        }
		} catch (Exception e) {
			finish();
		}
	}


    @Override
    public void onPause() {
        // Stops any playing clip so the audio does not continue after the screen leaves the
        // foreground.
        if (forHelpVoicePlayer.isPlaying()) {
            forHelpVoicePlayer.stop();
        }
        if (thanksVoicePlayer.isPlaying()) {
            thanksVoicePlayer.stop();
        }
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Runs on every start, including when returning from chat. The reply list is requested
        // with code 10000 only when the reply has no answer_to_consumer data.
        if (reshelpInfo.getAnswer_to_consumer() == null) {
            Map<String, Object> params = new HashMap<String, Object>();
            SelvotoData selvotoData = new SelvotoData();
            selvotoData.put("popId", consumerPopId);
            selvotoData.put("reshelpId",reshelpId);
            params.put("selvotoData", selvotoData);
            requestWithParams(10000, HelpUrls.reshelpReplyListUrl, params);
        }
    }

    @Override
    public final void onTaskError(int requestCode) {
        super.onTaskError(requestCode);
    }

    @Override
    public final void onDataReceived(int sequence, SelvotoData data) {
        super.onDataReceived(sequence, data);

        // The request code passed to requestWithParams comes back as sequence. Exceptions thrown
        // while handling a response are swallowed, so a malformed response leaves the screen
        // unchanged.
        try {
            if (data.isSuccess()) {
                if (sequence == 7) {
                	toast = ViewUtil.showToast(this, toast, "举报成功");
                } else if (sequence == 3) {
                	// Response to sendThanks: the updated reply from the server decides whether
                	// the thanks went through.
                	ReshelpReshelpinfo replyInfo = data.getObjectFromJsonValue(
							"reshelp", ReshelpReshelpinfo.class);
					showShortToast("你已成功答谢对方");
					// The component is registered for remote mode after a successful thanks.
					BaseApp.getInstance().registerComponent("ryq_friends_list", ServerMode.REMOTE);
					thankStatus = replyInfo.getThankStatus();
					if (StringUtil.isEmpty(replyInfo.getThanksTime()) == false) {
						thanksDateView.setText(replyInfo.getThanksTime());
					}
					String forHelpPopId = null;
					Long responderPopId = replyInfo.getFresHelperPopId();
					if (responderPopId != null) {
						forHelpPopId = responderPopId.toString();
					} else {
						forHelpPopId = null;
					}
					// On a confirmed thanks, the same thanked layout as updateThanksView is
					// applied, the rating is locked and a chat with the responder opens right
					// away.
					if (thankStatus > 0 && forHelpPopId != null) { //答谢成功，同时进入谈话界面
						thanksIconView.setVisibility(View.VISIBLE);
						thanksIconView.setBackgroundResource(R.drawable.list_icon_thanks);
						recordVoiceButton.setVisibility(View.GONE);
						thanksTalkButton.setVisibility(View.GONE);
						gotoTalkButton.setVisibility(View.VISIBLE);
						thanksAdviceView.setVisibility(View.VISIBLE);
						thanksAdviceView.setText("若求助已解决，去结束求助即可获得积分哦");
						scoreBar.setIsIndicator(true);//禁止修改评分
						openChatWith(responderAccount);						
					}
					// agreeFriend is read from the reply passed in the Intent, not from the server
					// response; value 1 triggers the friend relation request, which returns as
					// code 8.
					if (1 == reshelpInfo.getAgreeFriend()) { //表示两人以后为好友关系了
						Long popId = loginCustomer.getPopId();
						Long oppPopId = reshelpInfo.getFresHelperPopId();
						SelvotoData selvotoData = new SelvotoData();
						Map<String, Object> params = new HashMap<String, Object>();
						params.put("selvotoData", selvotoData);
						selvotoData.putContent("popId", popId);
						selvotoData.putContent("oppPopId", oppPopId);
						requestWithParams(8, HelpUrls.reshelpReplyListUrl, params);
					}
                } else if (6 == sequence) {
                } else if (8 == sequence) {
                	// The relation update runs on a background thread so any local storage work
                	// stays off the UI thread.
                	new Thread(new SeeReplyInfoUpdateRelationTask(this,data)).start();
                }
            } else {
                ViewUtil.showToast(this, toast, "网络错误");
                data.getErrorMsg();
            }
        } catch (Exception e) {
        }
    }

    // 提交答谢：评分、语音地址和语音时长
    static void sendThanks(SeeReplyInfoActivity activity, SelvotoData selvotoData, String voiceFileUrl, int duration) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("selvotoData", selvotoData);
        selvotoData.put("popId", activity.myPopId);
        ReshelpReshelpinfo thanksInfo = new ReshelpReshelpinfo();
        thanksInfo.setId(Long.parseLong(activity.reshelpId));
        thanksInfo.setThanksLevel(activity.scoreBar.getProgress());
        if (!StringUtil.isEmpty(voiceFileUrl)) {
            params.put("voiceFileUrl", voiceFileUrl);
        }
        thanksInfo.setAudioDuration(duration);
        selvotoData.put("reshelp", JsonUtil.toJson2(thanksInfo));
        activity.toast = ViewUtil.showToast(activity, activity.toast, "正在答谢对方...");
        activity.requestWithParams(3, MyHelpUrls.thxReshelpUrl, params);
    }

    /**
     * Lets other classes in this package open the chat, since openChatWith is private.
     */
    static void startChat(SeeReplyInfoActivity activity, ConsumerUseraccount friend) {
        activity.openChatWith(friend);
    }

    // 下载答谢语音到本地并记录，返回本地文件路径
    static String downloadThanksVoice(SeeReplyInfoActivity activity, String voiceUrl) throws IOException {
        String remoteUrl = ServerConfig.baseUrl + voiceUrl;
        String fileName = System.currentTimeMillis() + ".amr";
        String localPath = StoragePaths.reqHelpSoundsDir + File.separator + fileName;
        FileUtil.copyToFile(remoteUrl, StoragePaths.reqHelpSoundsDir, fileName);
        activity.voiceUploader.insertVoice(activity.reqhelpId, activity.reshelpId, activity.consumerPopId, localPath);
        return localPath;
    }

    /**
     * Each relative photo path is prefixed with the server base URL; the adapter is built once,
     * after the list is filled.
     */
    private void showPhotos(List<String> photoPaths) {
        int size = photoPaths.size();
        for (int i = 0; i < size; i++) {
            String path = photoPaths.get(i);
            String imagePath = ServerConfig.baseUrl + path;
            Map<String, String> imageItem = new HashMap<String, String>();
            imageItem.put("imageUrl", imagePath);
            imageList.add(imageItem);
        }
        galleryAdapter = new GalleryDetailAdapter(this, imageList);
        photoGallery.addGalleryViews(galleryAdapter);
    }

    //-- 设置点赞的文字
    private void setPraiseButtonText(ReshelpReshelpinfo reshelpReplyInfo) {
        // isPraise equal to 1 means the viewer already praised the reply, so the button offers 取消
        // (cancel). For example, isPraise 1 with a count of 12 gives 取消 followed by the formatted
        // 12 in parentheses.
        int isPraise = reshelpReplyInfo.getIsPraise();
        int praiseCount = reshelpReplyInfo.getPraiseCount();
        String countAsString = "";
        countAsString = CountFormatter.format(praiseCount);
        //普通的状态的时候为“赞(praiseCount)”,而当被点赞后显示为“取消(praiseCount)”
        String praiseInfo = "";
        if (isPraise == 1) {
            //它本人已经赞过该贴了
            praiseInfo = String.format("取消(%s)", countAsString);
            praiseButton.setText(praiseInfo);
        } else {
            praiseInfo = String.format("赞(%s)", countAsString);
            praiseButton.setText(praiseInfo);
        }
    }

    /**
     * Updates the label and the local counts before the server answers, and the code 6 response is
     * not handled. For example, isPraise 1 with a count of 5 becomes 0 with a count of 4, the
     * label becomes 赞(…) and cancelPraiseUrl is called.
     */
    public final void togglePraise() {
    	int isPraise = reshelpInfo.getIsPraise();
    	String praiseUrl = ReshelpUrls.updatePraiseCountUrl;
    	String praiseInfo = "";
        if (isPraise == 1) {
            reshelpInfo.setIsPraise(0);
            int praiseCount = reshelpInfo.getPraiseCount() - 1;
            reshelpInfo.setPraiseCount(praiseCount);
            String countAsString = CountFormatter.format(praiseCount);
            praiseInfo = String.format("赞(%s)", countAsString);
            praiseUrl = ReshelpUrls.cancelPraiseUrl;
        } else {
            reshelpInfo.setIsPraise(1);
            int praiseCount = reshelpInfo.getPraiseCount() + 1; //加上点赞后的个数
            reshelpInfo.setPraiseCount(praiseCount);
            String countAsString = CountFormatter.format(praiseCount);
            praiseInfo = String.format("取消(%s)", countAsString);
            praiseUrl = ReshelpUrls.updatePraiseCountUrl;
        }
        praiseButton.setText(praiseInfo);
        SelvotoData selvotoData = new SelvotoData();
        Long helpId = reshelpInfo.getId();
        Long customerPopId = loginCustomer.getPopId();
        selvotoData.putContent("reshelpId", helpId);
        selvotoData.putContent("popId", customerPopId);

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("selvotoData", selvotoData);
        requestWithParams(6, praiseUrl, params);
    }

    /**
     * A conversation row is created only when none exists for this friend, marked with no new
     * message and not an invite. An existing row is left as it is, and the chat screen always
     * opens with the friend under "friendInfo".
     */
    private void openChatWith(ConsumerUseraccount friend) {
        String friendPopId = friend.getPopId().toString();
        String avatarUrl = friend.getFheadPicUrl();
        String nickName = friend.getNickName();

        // 如果数据库中不存在
        if (!conversationStore.hasRecord(null, friendPopId)) {
            ConversationRecord record = new ConversationRecord();
            record.setYourPopId(friendPopId);
            record.setMyPopId(myPopId);
            record.setHeadPhotoUrl(avatarUrl);
            record.setNickName(nickName);
            Date date = new Date();
            String dateMessage = DateUtils.formatDateTime(date);
            record.setReciverMessageTime(dateMessage);
            record.setHasNewMsg(0);
            record.setPersonality(friend.getPersonality());
            record.setIsInviteMsg(0);

            conversationStore.insertRecord(null, record);
        }

        Bundle bundle = new Bundle();
        bundle.putSerializable("friendInfo", friend);
        openActivityWithBundle(ChatActivity.class, bundle);
    }

    private void updateThanksView(String soundUrl, String audioDuration,
                                  String thanksTime) {
        // Requester's view: thankStatus 0 invites the user to record a voice and thank, a positive
        // value shows the thanked state with the rating locked, and a negative value changes
        // nothing.
        if (thankStatus == 0) {
            thanksTalkButton.setText("答谢并详聊");
            thanksTalkButton.setVisibility(View.VISIBLE);
            thanksDateView.setText("建议不错就答谢TA吧，会有惊喜哦");
            thanksDateView.setVisibility(View.VISIBLE);
            thanksAdviceView.setVisibility(View.VISIBLE);
            recordVoiceButton.setVisibility(View.VISIBLE);
        } else if (thankStatus > 0) {
            thanksIconView.setVisibility(View.VISIBLE);
            thanksIconView.setBackgroundResource(R.drawable.list_icon_thanks);
            gotoTalkButton.setVisibility(View.VISIBLE);
            recordVoiceButton.setVisibility(View.GONE);
            scoreBar.setIsIndicator(true);
            thanksDateView.setVisibility(View.VISIBLE);
            thanksDateView.setText(thanksTime);
            thanksAdviceView.setVisibility(View.VISIBLE);
            thanksAdviceView.setText("若求助已解决，去结束求助即可获得积分哦");
            // The thanks voice is shown only when both a URL and a non-empty duration exist; a URL
            // without a duration gives the 欠缺语音时间 toast, if toasts are enabled.
            if (soundUrl != null) {
                if (audioDuration != null && !"".equals(audioDuration)) {
                    thanksVoiceLayout.setVisibility(View.VISIBLE);
                    thanksVoiceTimeView.setText(audioDuration + "″");
                } else {
                	showToastIfEnabled("欠缺语音时间");
                }
            }
        }
    }

    private void updateThanksViewWithRole(String soundUrl, String audioDuration,
                                  String thanksTime,boolean isReshelpPeople) {
        // Viewers other than the requester see no thanks area at all until the reply has been
        // thanked.
        if (thankStatus == 0) {
            scoreBar.setVisibility(View.GONE);
            thanksLayout.setVisibility(View.GONE);
        } else if (thankStatus > 0) {
            thanksIconView.setVisibility(View.VISIBLE);
            thanksIconView.setBackgroundResource(R.drawable.list_icon_thanks);
            if(isReshelpPeople){
            	thanksTalkButton.setVisibility(View.GONE);
            	gotoTalkButton.setVisibility(View.VISIBLE);
            }
            thanksDateView.setVisibility(View.VISIBLE);
            scoreBar.setVisibility(View.VISIBLE);
            thanksDateView.setText(thanksTime);
            if (soundUrl != null) {
                if (audioDuration != null && !"".equals(audioDuration)) {
                    thanksVoiceLayout.setVisibility(View.VISIBLE);
                    thanksVoiceTimeView.setText(audioDuration + "″");
                } else {
                	showToastIfEnabled("欠缺语音时间");
                }
            }
        }
    }
    
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			voiceRecorder.startRecording();
			break;
		}
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP: {
			voiceRecorder.stopRecording();
			// The recorder's elapsed time is a static field truncated to whole seconds, so a press
			// shorter than one second (e.g. 0.8 s becomes 0) hides the voice layout and keeps the
			// previous voicePath.
			if ((int) VoiceRecorder.elapsedSeconds > 0) {
				voicePath = voiceInfo.get("voicePath");
				thanksVoiceLayout.setVisibility(View.VISIBLE);
			} else {
				thanksVoiceLayout.setVisibility(View.GONE);
			}
			break;
		}
		}
		// Returning false leaves the event unconsumed, so the button still gets its normal touch
		// handling.
		return false;
	}
}
