/*
 * Shows one reply to a help request and lets the viewer praise, report, thank or chat with the
 * replier, and browse replies to that reply. onCreate reads the reply and request from intent
 * extras, binds views and listeners, fills in both people, the answer text, voice, photos and
 * thanks state, and sends request 8. onStart sends request 10000 for the nested reply list. Every
 * server call goes through requestWithParams with an integer flag (3 thanks, 6 praise, 7 report, 8
 * reply lookup, 10000 reply list), and onDataReceived branches on that same flag. The reply, the
 * request, thankStatus, helpType and the ids kept as strings are shared across these steps, and
 * the static helpers take the activity as an argument to reach its fields and private methods.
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
import com.selvoto.android.adapter.ReplyClickListener;
import com.selvoto.android.adapter.ReplyListAdapter;
import com.selvoto.android.api.ComplainUrls;
import com.selvoto.android.api.MyHelpUrls;
import com.selvoto.android.api.HelpUrls;
import com.selvoto.android.api.ReshelpUrls;
import com.selvoto.android.api.ServerConfig;
import com.selvoto.android.api.StoragePaths;
import com.selvoto.android.base.BaseApp;
import com.selvoto.android.base.BaseUiAuth;
import com.selvoto.android.base.ServerMode;
import com.selvoto.android.chat.ChatActivity;
import com.selvoto.android.database.CacheTable;
import com.selvoto.android.database.ConversationDao;
import com.selvoto.android.database.HelpPageHolder;
import com.selvoto.android.database.HelpVoiceStore;
import com.selvoto.android.database.HelpVoiceTable;
import com.selvoto.android.util.CountFormatter;
import com.selvoto.android.util.DateUtils;
import com.selvoto.android.util.DisplayHelper;
import com.selvoto.android.util.EmoticonParser;
import com.selvoto.android.util.FileUtil;
import com.selvoto.android.util.ImageLoader;
import com.selvoto.android.util.JsonUtil;
import com.selvoto.android.util.StringUtil;
import com.selvoto.android.util.TitleBarHelper;
import com.selvoto.android.util.ViewUtil;
import com.selvoto.android.model.ConversationRecord;
import com.selvoto.android.model.Customer;
import com.selvoto.android.model.SelvotoData;
import com.selvoto.android.model.pojo.consumer.ConsumerUseraccount;
import com.selvoto.android.model.pojo.dohelp.ReshelpReshelpinfo;
import com.selvoto.android.model.pojo.forhelp.ReqhelpReqhelpinfo;
import com.selvoto.android.model.pojo.sound.SoundUsersound;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Listens for touches on the record button through onTouch and for reply-list clicks through
 * onItemClick, both registered with this instance in onCreate and showReplies.
 */
public class SeePeopleHelpInfoActivity extends BaseUiAuth implements View.OnTouchListener, ReplyClickListener {

    /**
     * Shows the accept icon when the reply's agreeFriend is 1 and the refuse icon otherwise; it is
     * hidden for replies to another reply.
     */
    private ImageView acceptImage;
    /**
     * Holds the thanks level; its max is set to 5 and a zero level shows as 3 stars, and
     * sendThanks sends its progress as the level.
     */
    RatingBar scoreBar;
    private LinearLayout thanksLayout;
    private TextView thanksTime;
    private ImageView thanksImage;
    PlayerView thanksPlayer;
    private RelativeLayout thanksVoiceLayout;
    private TextView thanksVoiceTime;
    private Button praiseButton;
    private Button reportButton;
    /**
     * The signed-in customer from BaseApp.requireCustomer; its popId is sent with every request
     * built here.
     */
    private Customer me;
    private ImageView helperHeadImage;
    private TextView helperNickName;
    private ImageView helperSexImage;
    private ImageView headImage;
    private TextView helpNickName;
    private TextView helpContent;
    private TextView helpTime;
    private RelativeLayout helpVoiceLayout;
    PlayerView helpPlayer;
    private TextView helpVoiceTime;
    TextView replyCount;
    ImageView arrowImage;
    private ImageView sexImage;
    private LinearLayout replyListView;
    private LinearLayout replyBlock;
    private EmoticonParser emojiHelper;  // 表情助手
    private ImageLoader imageLoader;
    private DisplayHelper sexIconMapper;  // 显示助手
    private LinearLayout moreLayout;
    private ConversationDao conversationDao;  // 会话记录的访问对象
    private CacheTable friendDao;  //  朋友表的访问对象
    PlayerManager playerManager;  // 播放管理器
    private Button seeInfoButton;  // "查看求助信息"按钮
    LinearLayout replyLayout;
    private Button replyButton;  // "回复TA"的按钮
    private VoiceRecorder voicePlayerHelper;  // 录音助手
    Button thanksTalkButton;  //  "答谢并详聊"按钮
    private Button thanksButton;  // "答谢对方"按钮
    private Button talkButton;  // "与帮助的人私聊"的按钮
    private Button recordButton;   // "录制答谢语音"按钮
    private TextView adviceText;  // 提示用户建议的文本
    private TextView adviceText2;  // 提示用户建议的文本2
    private Button titleButton;  // 标题栏左侧按钮
    Toast toast;
    private ReportDialog answerManager;  // 查看举报管理器
    /**
     * Set only when onCreate clears a new-message mark; onDataReceived shows the points animation
     * for flag 8 only while it is true.
     */
    private boolean justRead;
    private TextView floatText;
    // 已读标记器
    private HelpPageHolder readMarker;
    
    HelpVoiceStore helpDataService;
    // 答谢语音的本地记录
    HelpVoiceTable helpFileUploader;
    // 答谢状态
    private int thankStatus;
    // 求助的状态
    private int reqHelpStatus;
    /**
     * Local recording path, taken from voiceInfo after a release lasting at least one whole
     * second.
     */
    String voicePath = null;  // 录音路径
    /**
     * Audio duration of the reply's thanks voice as text, or empty when the duration is zero or
     * negative, e.g. 12 gives "12" and 0 gives "".
     */
    String durationText = null;  // 答谢语音时间
    String voiceUrl = null;
    /**
     * Parameter map returned by VoiceRecorder.getParams; onTouch reads its "voicePath" entry after
     * recording stops.
     */
    Map<String, String> voiceInfo;  // 录音信息
    // 回复列表
    List<ReshelpReshelpinfo> replies;
    // 回复列表适配器
    private ReplyListAdapter replyAdapter;
    // 回复列表是否展开的标志
    boolean repliesExpanded = false;
    
    // 帮助的人的Pop号
    String helperPopId;
    // 被帮助的人的Pop号
    String consumerPopId;
    // 我的PopId
    String myPopId;
    
    // 帮助的人的昵称
    private String nickName;
    // 被帮助的人的头像URL
    private String headUrl;
    // 帮助的人的头像URL
    private String fullHeadUrl;
    // 帮助的人的答案
    private String answerContent;
    // 答谢语音的URL
    String soundUrl;
    /**
     * The replier's account; after a successful thanks with agreeFriend 1 it is handed to
     * openChat.
     */
    ConsumerUseraccount consumer;
    // 帮助类型
    String helpType;
    // 回复中的相片
    private List<Map<String, String>> photoItems;
    private MyGalleryViewLayout photoGallery;
    private GalleryDetailAdapter photoAdapter;
    /**
     * The help request, from the "reqhelpReqhelpinfo" extra or, when that is absent, the request
     * embedded in the reply.
     */
    ReqhelpReqhelpinfo reqhelp;
    // 回复信息
    ReshelpReshelpinfo reshelp;
    /**
     * String form of the request id, set only when the id is positive; downloadVoice uses it as a
     * record key.
     */
    String reqhelpId;
    /**
     * String form of the reply id; sendThanks parses it back to a long, so it must be set by
     * onCreate before thanking.
     */
    String reshelpId;
    private String hideInfoFlag;

	// 发送答谢请求
	static void sendThanks(SeePeopleHelpInfoActivity activity, SelvotoData data, String voiceFileUrl, int duration) {
		// The voice URL goes in as its own request parameter beside selvotoData, and is left out
		// entirely when empty.
		Map<String, Object> params = new HashMap<String, Object>();
		// The map holds data itself, so the entries added to data below still reach the request.
		params.put("selvotoData", data);
		data.put("popId", activity.myPopId);
		ReshelpReshelpinfo thanksInfo = new ReshelpReshelpinfo();
		// Long.parseLong throws NumberFormatException on a null or non-numeric id.
		thanksInfo.setId(Long.parseLong(activity.reshelpId));
		// Progress is bounded by the bar's max of 5, so the level sent lies between 0 and 5.
		thanksInfo.setThanksLevel(activity.scoreBar.getProgress());
		if (!StringUtil.isEmpty(voiceFileUrl)) {
			params.put("voiceFileUrl", voiceFileUrl);
		}
		thanksInfo.setAudioDuration(duration);
		// A fresh reply object carrying the id, level and duration set here is serialised to JSON
		// and sent as the "reshelp" entry.
		data.put("reshelp", JsonUtil.toJson2(thanksInfo));
		activity.toast = ViewUtil.showToast(activity, activity.toast, "正在答谢对方...");
		// Flag 3 sends the response to the thanks branch of onDataReceived.
		activity.requestWithParams(3, MyHelpUrls.thxReshelpUrl, params);
	}

	/**
	 * Static forwarder that lets code outside the class reach the private openChat.
	 */
	static void openChatFor(SeePeopleHelpInfoActivity activity, ConsumerUseraccount info) {
		activity.openChat(info);
	}

	/**
	 * Static forwarder to the private showReplies; the raw List is passed on unchecked.
	 */
	static void showRepliesFor(SeePeopleHelpInfoActivity activity, List replies) {
		activity.showReplies(replies);
	}

	// 下载语音到本地并记录路径，返回本地路径
	static String downloadVoice(SeePeopleHelpInfoActivity activity, String soundPath) throws IOException {
		// soundPath is relative and is joined directly onto the server base URL.
		String url = ServerConfig.baseUrl + soundPath;
		// Names the local file after the current time in milliseconds with an .amr extension, so
		// two downloads in the same millisecond would share a name.
		String fileName = System.currentTimeMillis() + ".amr";
		String localPath = StoragePaths.reqHelpSoundsDir + File.separator + fileName;
		// If the copy throws IOException, the next line is skipped, so no local record is written
		// for a failed download.
		FileUtil.copyToFile(url, StoragePaths.reqHelpSoundsDir, fileName);
		// Stores the local path under the request id, reply id and requester popId, which onCreate
		// must already have set.
		activity.helpFileUploader.insertVoice(activity.reqhelpId, activity.reshelpId, activity.consumerPopId, localPath);
		return localPath;
	}
    
    @Override
	public void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		// All setup runs inside this one try; an exception at any step ends setup there and closes
		// the screen, as later fields and listeners stay unset.
		try {
		setContentView(R.layout.see_people_help_info);

		// 获得对应的参数信息
		me = BaseApp.requireCustomer();
		myPopId = me.getPopId().toString();
		readMarker = BaseApp.getInstance().getServiceManager().getTagTable();
		helpDataService = BaseApp.getInstance().getServiceManager().getFriendTable();
		helpFileUploader = BaseApp.getInstance().getServiceManager().getVersionTable();
		// 得到自己的信息
		myPopId = BaseApp.requireCustomer().getPopId().toString();
		// 获得传递过来的回复信息
		reshelp = (ReshelpReshelpinfo)getIntent().getSerializableExtra("reshelpReshelpinfo");
		helpType = getIntent().getStringExtra("helpType");
		hideInfoFlag = getIntent().getStringExtra("hideSeeForHelpInfo");
		reqhelp = (ReqhelpReqhelpinfo)getIntent().getSerializableExtra("reqhelpReqhelpinfo");
		// Falls back to the request embedded in the reply; when neither source has one, the thrown
		// exception closes the screen.
		if(reqhelp == null){
			ReqhelpReqhelpinfo embeddedReqhelp = reshelp.getReqhelp();
			if(embeddedReqhelp == null){
				throw new Exception(" reqhelp is null ! ");
			}
			this.reqhelp = embeddedReqhelp;
		}
		
		final Long reshelpId = reshelp.getId();
		// 该回复信息带有新消息标记时清除标记
		boolean hasNewMark = readMarker.hasNewMessage(String.valueOf(reshelpId));
		if (hasNewMark) {
			readMarker.clearNewMessage(String.valueOf(reshelpId));
			justRead = true;
			// 发送广播设置为已读
			sendBroadcast(new Intent("HELPEACHOTHER_MSG_TAG_GROUP"));
		}

		// 访问网络得到回复信息（为了获取积分信息）
		final Map<String, Object> reshelpParams = new HashMap<String, Object>();
		final SelvotoData reshelpData = new SelvotoData();
		reshelpParams.put("selvotoData", reshelpData);
		reshelpData.putContent("popId", me.getPopId());
		reshelpData.putContent("reshelpId", reshelp.getId());
		// Flag 8; onDataReceived uses the answer only when justRead is set, to show the points
		// awarded.
		requestWithParams(8, ReshelpUrls.findReshelpByIdUrl,
				reshelpParams);

		// 标题栏
		if (reshelp.getAnswer_to_consumer() != null) {
			titleButton = TitleBarHelper.createTitleBar(
					3, this, "返回", null,
					"查看回复信息").leftBtn;
		} else {
			titleButton = TitleBarHelper.createTitleBar(
					3, this, "返回", null,
					"查看帮助信息").leftBtn;
		}
		titleButton.setOnClickListener(new SeePeopleHelpInfoFinishListener(this));

		// 初始化
		conversationDao = BaseApp.getInstance().getServiceManager().getMessageTable();
		friendDao = BaseApp.getInstance().getServiceManager().getCacheTable();
		emojiHelper = new EmoticonParser(this);
		imageLoader = new ImageLoader(this);
		sexIconMapper = new DisplayHelper();
		playerManager = new PlayerManager();
		seeInfoButton = (Button) findViewById(R.id.btn_see_for_help_info);
		answerManager = new ReportDialog(this);
		
		// 更多菜单类
		moreLayout = (LinearLayout) findViewById(R.id.see_more_layout);
		// 帮助人的得分布局
		thanksLayout = (LinearLayout) findViewById(R.id.forhelper_thanks_layout);
		
		// 回复中的相片
		photoItems = new ArrayList<Map<String, String>>();
		// 帮助人的头像
		headImage = (ImageView) findViewById(R.id.iv_help_people_head_photo);
		// 帮助人的性别
		sexImage = (ImageView) findViewById(R.id.iv_help_people_sex);
		// "答谢"图片标志
		thanksImage = (ImageView) findViewById(R.id.iv_thanks);
		// 帮助人的昵称
		helpNickName = (TextView) findViewById(R.id.tv_help_people_nick_name);
		// 帮助的内容
		helpContent = (TextView) findViewById(R.id.tv_help_content);
		// 帮助人的帮助时间
		helpTime = (TextView) findViewById(R.id.tv_help_date_time);
		// “赞”按钮
		praiseButton = (Button) findViewById(R.id.btn_do_praise);
		// “举报”按钮
		reportButton =(Button) findViewById(R.id.btn_accusation);
		// 帮助的人的语音布局
		helpVoiceLayout = (RelativeLayout) findViewById(R.id.for_help_or_help_voice_layout);
		// 帮助人的语音播放控制器
		helpPlayer = (PlayerView) findViewById(R.id.iv_for_help_or_help_voice);
		// 帮助人的语音时间
		helpVoiceTime = (TextView) findViewById(R.id.tv_for_help_or_help_voice_time);
		// 需要帮助的人的头像
		helperHeadImage = (ImageView) findViewById(R.id.iv_for_help_people_head_photo);
		// 需要帮助的人的昵称
		helperNickName = (TextView) findViewById(R.id.tv_for_help_people_nick_name);
		// 需要帮助的人的性别
		helperSexImage = (ImageView) findViewById(R.id.iv_for_help_people_sex);
		// 答谢时间
		thanksTime = (TextView) findViewById(R.id.tv_thanks_help_people_date_time);
		// 答谢语音的播放控制器
		thanksPlayer = (PlayerView) findViewById(R.id.iv_thanks_voice);
		// 答谢语音的布局框
		thanksVoiceLayout = (RelativeLayout) findViewById(R.id.real_thanks_voice_layout);
		// 答谢语音的时长
		thanksVoiceTime = (TextView) findViewById(R.id.tv_thanks_voice_time);
		// "答谢"图片标志
		thanksImage = (ImageView) findViewById(R.id.iv_thanks);
		// 录制答谢语音
		recordButton = (Button) findViewById(R.id.tv_record_voice);
		// Pressing and releasing this button starts and stops recording in onTouch.
		recordButton.setOnTouchListener(this);
		// 答谢相关的提示
		adviceText = (TextView) findViewById(R.id.tv_thanks_advice);
		adviceText2 = (TextView) findViewById(R.id.tv_thanks_advice2);
		// 帮助的人的得分
		scoreBar = (RatingBar) findViewById(R.id.rb_score);
		// 回复中的相片
		photoGallery = (MyGalleryViewLayout) findViewById(R.id.gallery_for_help_or_help_photo);
		// "私聊"按钮
		talkButton = (Button) findViewById(R.id.btn_goto_talk);
		// "答谢并详聊"按钮
		thanksTalkButton = (Button) findViewById(R.id.btn_thanks_and_talk);
		// 回复按钮
		replyButton = (Button) findViewById(R.id.btn_reply);
		// 回复列表的布局
		replyLayout = (LinearLayout) findViewById(R.id.reply_linear_layout);
		// 回复数目
		replyCount = (TextView) findViewById(R.id.reply_tv);
		// 回复条数标签区域
		replyBlock = (LinearLayout) findViewById(R.id.reply_layout);
		// 展开/收起箭头
		arrowImage = (ImageView) findViewById(R.id.accrow_iv);
		// 回复列表
		replyListView = (LinearLayout) findViewById(R.id.reply_listview);
		// Starts empty so the list exists before the flag-10000 response replaces it.
		replies = new ArrayList<ReshelpReshelpinfo>();
		// “接受”或“拒绝”显示的图片
		acceptImage = (ImageView) findViewById(R.id.iv_accept);
		// “答谢”按钮
		thanksButton = (Button) findViewById(R.id.btn_thanks);
		// 积分（气泡文本）
		floatText = (TextView) findViewById(R.id.tv_float_text_anim);
		
		// 监听器绑定
		seeInfoButton.setOnClickListener(new SeePeopleHelpInfoOpenForHelpListener(this));
		headImage.setOnClickListener(new SeePeopleHelpInfoOpenDetailListener(this));
		helperHeadImage.setOnClickListener(new SeePeopleHelpInfoOpenOtherDetailListener(this));
		helpPlayer.setOnClickListener(new SeePeopleHelpInfoVoiceListener(this));
		thanksPlayer.setOnClickListener(new SeePeopleHelpInfoImageListener(this));
		talkButton.setOnClickListener(new SeePeopleHelpInfoConsumerListener(this));
		thanksButton.setOnClickListener(new SeePeopleHelpInfoPerformClickListener(this));
		thanksTalkButton.setOnClickListener(new SeePeopleHelpInfoRateListener(this));
		replyButton.setOnClickListener(new SeePeopleHelpInfoDoHelpListener(this));
		praiseButton.setOnClickListener(new SeePeopleHelpInfoFirstActionListener(this));
		reportButton.setOnClickListener(new SeePeopleHelpInfoSecondActionListener(this));
		replyBlock.setOnClickListener(new SeePeopleHelpInfoReplyExpandListener(this));
		// Hides the more menu only when the extra equals the literal "hideSeeForHelpInfo", which
		// onItemClick sets when it opens a nested reply.
		if(hideInfoFlag != null && hideInfoFlag.equals("hideSeeForHelpInfo")){
			moreLayout.setVisibility(View.GONE);
		}
		
		/*****************************显示这些信息**********************************/
		// 回复信息对象
		if (reshelp != null) {
			
			final ReshelpReshelpinfo resinfo = reshelp;
			
			// Exceptions while filling in the details are swallowed here, so the rest of this
			// block is skipped while setup continues with the own-reply check below.
			try {
				// 帮助人信息
				consumer = resinfo.getReshelp_consumer();
				helperPopId = consumer.getPopId().toString();
				int isPraise = resinfo.getIsPraise();
				int praiseCount = resinfo.getPraiseCount();
				String displayText = String.format("");
				String countStr = CountFormatter.format(praiseCount);
				// isPraise 1 shows the cancel label and anything else the praise label, both
				// around the formatted count; togglePraise uses the same two formats.
				if (isPraise == 1) {
					// 已赞
					displayText = String.format("  取消(%s)", countStr);
				} else {
					// 没赞
					displayText = String.format("  赞(%s)  ", countStr);
				}
				praiseButton.setText(displayText);
				// 帮助人头像
				if (consumer.getFheadPicUrl() != null) {
					fullHeadUrl = ServerConfig.baseUrl + consumer.getFheadPicUrl();
					imageLoader.displayImage(fullHeadUrl, headImage, 5);
				} else {
					headImage.setBackgroundResource(R.drawable.avatar_default);
				}
				// 帮助人昵称
				if (consumer.getNickName() != null) {
					nickName = consumer.getNickName();
					helpNickName.setText(nickName);
				}
				// 帮助人性别
	            sexImage.setBackgroundResource(DisplayHelper.sexIcon(consumer.getSex()));
				// 帮助人回答内容
				if (resinfo.getAnswerContent() != null) {
					answerContent = resinfo.getAnswerContent();
					// 帮助人回复内容
					if ( answerContent.contains("http") || answerContent.contains("www") ) {
						answerContent = StringUtil.addSpacesAroundUrls(answerContent);
					}
					CharSequence spannable = emojiHelper.toSpannable( answerContent );
					helpContent.setText( spannable );
				}
				this.reshelpId = resinfo.getId().toString();
				
				// 得到答谢状态的标志
				this.thankStatus = resinfo.getThankStatus();
				// 恢复得分
				int score = resinfo.getThanksLevel();
				// Restores the stored level; the block after this try sets the rating again, using
				// 3 stars when the level is zero.
				scoreBar.setRating(score);
				
				// 被帮助的人信息
				ReqhelpReqhelpinfo reqhelp = resinfo.getReqhelp();
				if(this.reqhelp == null && reqhelp != null){
					if(reqhelp == null){
						throw new Exception(" reqhelp info is null ! ");
					}
					this.reqhelp = reqhelp;
				}
				
				if(this.reqhelp != null){
					ConsumerUseraccount reqhelpConsumer = this.reqhelp.getConsumer();
					if(reqhelpConsumer != null){
						// The requester's popId is kept only when positive, so consumerPopId stays
						// null otherwise.
						if(reqhelpConsumer.getPopId() >0){
							consumerPopId = reqhelpConsumer.getPopId().toString();
						}
						// 被帮助人头像
						if (null != reqhelpConsumer.getFheadPicUrl()) {
							headUrl = ServerConfig.baseUrl + this.reqhelp.getConsumer().getFheadPicUrl();
							imageLoader.displayImage(headUrl, helperHeadImage, 5);
						} else {
							helperHeadImage.setBackgroundResource(R.drawable.avatar_default);
						}
						// 被帮助人昵称
						String reqhelpNickName = reqhelpConsumer.getNickName();
						// Falls back to the account name when the requester has no nickname.
						if (reqhelpNickName == null) {
							reqhelpNickName = reqhelpConsumer.getPopAccount();
						}
						helperNickName.setText(reqhelpNickName);
					}
				}
				// 求助的状态
				this.reqHelpStatus = this.reqhelp.getReqHelpStatus();
				
				this.soundUrl = resinfo.getSoundUrl();	
				Integer duration = resinfo.getAudioDuration();
				// Only a positive duration becomes display text; anything else becomes the empty
				// string that the thanks views treat as missing.
				if(duration.intValue() > 0){
					durationText = duration.toString();
				}else{
					durationText = "";
				}
				// 我的求助：回复者是自己则隐藏答谢框，否则显示答谢状态
				if("my_forhelp_type".equals(helpType)){
					if(myPopId.equals(helperPopId)){
						thanksLayout.setVisibility(View.GONE);
					}else{
						String thanksTimeStr = resinfo.getThanksTime();
						// 被帮助人
						ConsumerUseraccount reqhelpConsumer = this.reqhelp.getConsumer();
						String reqhelpNickName = reqhelpConsumer.getNickName();
						helperNickName.setText(reqhelpNickName);
						
						// The recorder and voiceInfo are created only in this branch, tied to the
						// record button and the thanks voice time label.
						voicePlayerHelper = new VoiceRecorder(SeePeopleHelpInfoActivity.this, recordButton, thanksVoiceTime);
						voiceInfo = voicePlayerHelper.getParams();
						// 被帮助人性别
			            helperSexImage.setBackgroundResource(DisplayHelper.sexIcon(reqhelpConsumer.getSex()));
						// 求助状态为0或1时可以回复
						if(reqHelpStatus == 0 || reqHelpStatus == 1){
							replyButton.setVisibility(View.VISIBLE);
							updateThanksStateForOwner(soundUrl, durationText, thanksTimeStr);
						}else if(reqHelpStatus == 2){  // 状态为2且已答谢时显示答谢信息
							if(thankStatus > 0){
								updateThanksStateForOwner(soundUrl, durationText, thanksTimeStr);
							}
						}
					}
				}else{
					// Viewers who do not own the request cannot change the score; "reshelp_people"
					// passes true so the chat buttons are also set.
					scoreBar.setIsIndicator(true);
					String thanksTimeStr = resinfo.getThanksTime();
					
					if("reshelp_people".equals(helpType)){
						updateThanksView(soundUrl, durationText, thanksTimeStr, true);
					}else{
						updateThanksView(soundUrl, durationText, thanksTimeStr,false);
					}
				}
				if (this.reqhelp != null) {
					this.reqhelp.getReqHelpContent();
					if (this.reqhelp.getId() > 0) {
						reqhelpId = this.reqhelp.getId().toString();
					}
				}
				
				if(resinfo.getAnswerShowTime() != null){
					helpTime.setText(resinfo.getAnswerShowTime());
				}
				
				// Only the first sound is shown, and only when its URL is non-empty; a missing or
				// zero duration leaves the layout hidden and toasts instead.
				if(resinfo.getSound_list() != null && resinfo.getSound_list().size()>0){
					SoundUsersound sound = resinfo.getSound_list().get(0);
					if(sound.getSoundUrl() != null && !"".equals(sound.getSoundUrl())){
						if(sound.getAudioDuration() != null && sound.getAudioDuration() > 0){
							helpVoiceLayout.setVisibility(View.VISIBLE);
							helpVoiceTime.setText(sound.getAudioDuration().toString()+"″");
						}else {
							showToastIfEnabled("欠缺语音时间");
						}
					}
				}
				
				List<String> photos = resinfo.getPhoto_urls();
				if (null != photos && photos.size() > 0) {
					showPhotos(photos);
				}

			} catch (Exception e) {
			}
			
		}
		// 判断是否是自己的信息，如果是屏蔽举报按钮和赞按钮
		if(me.getPopId().longValue() == reshelp.getFresHelperPopId().longValue()){
			praiseButton.setVisibility(View.GONE);
			reportButton.setVisibility(View.GONE);
		}else{
			praiseButton.setVisibility(View.VISIBLE);
			reportButton.setVisibility(View.VISIBLE);
		}
		// 设置最大评分值
		scoreBar.setMax(5);
		// 获得评分
		int thanksLevel = reshelp.getThanksLevel();
		// 如果没有评分，设置评分值为三颗星
		if(thanksLevel != 0){
			scoreBar.setRating(thanksLevel);
		}else{
			scoreBar.setRating(3);
		}
		if(1 == reshelp.getAgreeFriend()){
			acceptImage.setBackgroundResource(R.drawable.help_edit_icon_accept);
		}else{
			acceptImage.setBackgroundResource(R.drawable.help_edit_icon_refuse);
		}
		// 对他人回复的回复：隐藏回复数、箭头和接受标志
		if(reshelp.getFanswerToPopId() != null){
			replyCount.setVisibility(View.GONE);
			arrowImage.setVisibility(View.GONE);
			acceptImage.setVisibility(View.GONE);
		}
		}catch (Exception e) {
			// Any failure during setup closes the screen.
			finish();
		}
		
	}

	@Override
	public void onPause() {
		// Stops both voice players so playback does not continue after the screen leaves the
		// foreground.
		if (helpPlayer.isPlaying()) {
			helpPlayer.stop();
		}
		if (thanksPlayer.isPlaying()) {
			thanksPlayer.stop();
		}
		super.onPause();
	}

	/**
	 * 打开聊天界面
	 */
	private void openChat(ConsumerUseraccount info) {

		String popId = info.getPopId().toString();
		String headUrl = info.getFheadPicUrl();
		String nickName = info.getNickName();

		// 若会话表中查询不到记录则新增一个发送对象纪录
		if (!conversationDao.hasRecord(null, popId)) {
			ConversationRecord newRecord = new ConversationRecord();
			newRecord.setYourPopId(popId);
			newRecord.setMyPopId(myPopId);
			newRecord.setHeadPhotoUrl(headUrl);
			newRecord.setNickName(nickName);
			// The new record is stamped with the current time and starts with no new message and
			// no invite flag.
			newRecord.setReciverMessageTime(DateUtils.formatDateTime(new Date()));
			newRecord.setHasNewMsg(0);
			newRecord.setPersonality(info.getPersonality());
			newRecord.setIsInviteMsg(0);
			conversationDao.insertRecord(null, newRecord);
		}

		Bundle bundle = new Bundle();
		// ChatActivity receives the account under the "friendInfo" key.
		bundle.putSerializable("friendInfo", info);

        openActivityWithBundle(ChatActivity.class, bundle);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Runs on every start, so coming back to the screen reloads the reply list; answers to a
		// consumer skip the request.
		if(reshelp.getAnswer_to_consumer() == null){
			// 查询回复列表
			Map<String, Object> params = new HashMap<String, Object>();
			SelvotoData data = new SelvotoData();
			data.put("popId", String.valueOf(me.getPopId()));
			data.put("reshelpId", reshelpId);
			params.put("selvotoData", data);
			// Flag 10000 sends the response to the reply-list branch of onDataReceived.
			requestWithParams(10000, HelpUrls.reshelpReplyListUrl, params);
		}
	}

	// 按住录制答谢语音，松开结束录制
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		switch (event.getAction()) {
		// Recording starts as soon as the finger touches the record button.
		case MotionEvent.ACTION_DOWN:// 手指按下事件
			voicePlayerHelper.startRecording();
			break;

		// CANCEL is handled like UP, so recording also stops when the gesture is taken away from
		// the button.
		case MotionEvent.ACTION_UP:// 手指抬起事件
		case MotionEvent.ACTION_CANCEL:
			voicePlayerHelper.stopRecording();
			// The cast truncates, e.g. 0.8 seconds gives 0, which hides the voice layout and keeps
			// the previous voicePath.
			int second = (int) VoiceRecorder.elapsedSeconds;
			if (second > 0) {
				voicePath = voiceInfo.get("voicePath");
				thanksVoiceLayout.setVisibility(View.VISIBLE);
			} else {
				thanksVoiceLayout.setVisibility(View.GONE);
			}

			break;
		}
		// Returning false leaves the event unconsumed, so the button still receives its normal
		// touch handling.
		return false;
	}
	
	/**
	 * Thanks display for viewers who do not own the request: status 0 hides the score and thanks
	 * box, a positive status shows the thanks icon, time, score and voice, and a negative status
	 * changes nothing.
	 */
	private void updateThanksView(String voiceUrl, String durationTime,String thanksTimeStr,boolean flag){
		if(this.thankStatus == 0){
			scoreBar.setVisibility(View.GONE);
			thanksLayout.setVisibility(View.GONE);
		}else {
			if(this.thankStatus > 0){
				thanksImage.setVisibility(View.VISIBLE);
				thanksImage.setBackgroundResource(R.drawable.list_icon_thanks);
				
				// flag is true for "reshelp_people": thanks-and-talk is hidden, and private talk
				// is shown only when agreeFriend is 1.
				if(flag){
					thanksTalkButton.setVisibility(View.GONE);
					if(1 == reshelp.getAgreeFriend()){
						talkButton.setVisibility(View.VISIBLE);
					}else{
						talkButton.setVisibility(View.GONE);
					}
				}
				thanksTime.setVisibility(View.VISIBLE);
				scoreBar.setVisibility(View.VISIBLE);
				thanksTime.setText(thanksTimeStr);
				// The voice row is shown only when there is a URL and a non-empty duration; a URL
				// without a duration only toasts.
				if(voiceUrl != null){
					if(durationTime != null && !"".equals(durationTime)){
						thanksVoiceLayout.setVisibility(View.VISIBLE);
						thanksVoiceTime.setText(durationTime+"″");
					}else {
						showToastIfEnabled("欠缺语音时间");
					}
				}
			}
		}
	}
	
	/**
	 * Thanks display for the request owner: status 0 invites thanking, and a positive status shows
	 * the finished, read-only thanks.
	 */
	private void updateThanksStateForOwner(String voiceUrl, String durationTime,String thanksTimeStr){
		int agreeFriend = reshelp.getAgreeFriend();
		if(thankStatus == 0){
			// agreeFriend 1 offers thanks-and-talk with the first advice text; otherwise the plain
			// thanks button appears with the second advice text.
			if(1 == agreeFriend){
				thanksTalkButton.setText("答谢并详聊");
				thanksTalkButton.setVisibility(View.VISIBLE);
				adviceText.setVisibility(View.VISIBLE);
				adviceText2.setVisibility(View.GONE);
			}else{
				thanksTalkButton.setVisibility(View.GONE);
				adviceText.setVisibility(View.GONE);
				adviceText2.setVisibility(View.VISIBLE);
				thanksButton.setVisibility(View.VISIBLE);
			}
			thanksTime.setText("建议不错就答谢TA吧，会有惊喜哦");
			thanksTime.setVisibility(View.VISIBLE);
			recordButton.setVisibility(View.VISIBLE);
		} else{
			if(this.thankStatus > 0){
				thanksImage.setVisibility(View.VISIBLE);
				thanksImage.setBackgroundResource(R.drawable.list_icon_thanks);
				if(1 == agreeFriend){
					talkButton.setVisibility(View.VISIBLE);
				}else{
					talkButton.setVisibility(View.GONE);	
				}
				recordButton.setVisibility(View.GONE);
				// After thanks the score becomes read-only so the given level cannot be changed.
				scoreBar.setIsIndicator(true);
				thanksTime.setVisibility(View.VISIBLE);
				thanksTime.setText(thanksTimeStr);
				if(1 == agreeFriend){
					adviceText.setVisibility(View.VISIBLE);
					adviceText2.setVisibility(View.GONE);
					adviceText.setText("若求助已解决，去结束求助即可获得积分哦");
				}else{
					adviceText.setVisibility(View.GONE);
					adviceText2.setVisibility(View.VISIBLE);
				}
				if(voiceUrl != null){
					if(durationTime != null && !"".equals(durationTime)){
						thanksVoiceLayout.setVisibility(View.VISIBLE);
						thanksVoiceTime.setText(durationTime+"″");
					}else {
						showToastIfEnabled("欠缺语音时间");
					}
				}
			}
		}
		
	}
	
	@Override
	public final void onTaskError(final int flag) {
		super.onTaskError(flag);
	}
	
	@Override
	public final void onDataReceived(final int flag, final SelvotoData data) {
		super.onDataReceived( flag, data);
	   // Any exception while handling a response is swallowed, leaving the views as they were.
	   try{
		// 8：查询回复信息，刚读过时显示获得的积分
		if (8 == flag && justRead){
			ReshelpReshelpinfo reshelp = (ReshelpReshelpinfo) data.getObjectFromJsonValue("reshelp", ReshelpReshelpinfo.getTypeToken());
			int thanksLevel = reshelp.getThanksLevel();
			showAnimatedText(floatText, "积分+" + thanksLevel);
		 }
		// Every flag below is handled only when the response reports success.
		if (data.isSuccess()) {
			if (flag == 7) {
				// 举报
                toast = ViewUtil.showToast(this, toast, "举报成功");

			} else if (flag == 6) {
				// 点赞/取消赞无需处理

			} else if (flag == 3) {
				// 答谢成功的处理
					
				ReshelpReshelpinfo thankedReshelp = data.getObjectFromJsonValue("reshelp", ReshelpReshelpinfo.class);
				showShortToast("你已成功答谢对方");
                // 刷新好友列表
                BaseApp.getInstance().registerComponent(
                		"ryq_friends_list",
						ServerMode.REMOTE);
                // Stores the new status so later display decisions see the thanked state.
                this.thankStatus = thankedReshelp.getThankStatus();
                int  agreeFriend = reshelp.getAgreeFriend();
                String thankTime = thankedReshelp.getThanksTime();
				if(!StringUtil.isEmpty(thankTime)){
					thanksTime.setText(thankTime);
				}
                String fresHelperPopId = null;
                if(thankedReshelp.getFresHelperPopId() != null){
                	fresHelperPopId = thankedReshelp.getFresHelperPopId().toString();
                }
				// 答谢后操作
				if(thankStatus > 0 && fresHelperPopId != null){
					thanksImage.setVisibility(View.VISIBLE);
					thanksImage.setBackgroundResource(R.drawable.list_icon_thanks);
					recordButton.setVisibility(View.GONE);
					thanksTalkButton.setVisibility(View.GONE);
					scoreBar.setIsIndicator(true);
					if(1 == agreeFriend){
						talkButton.setVisibility(View.VISIBLE);
						// With agreeFriend 1, a successful thanks goes straight into a chat with
						// the replier.
						openChat(consumer);
						adviceText.setVisibility(View.VISIBLE);
						adviceText2.setVisibility(View.GONE);
						adviceText.setText("若求助已解决，去结束求助即可获得积分哦");
					}else {
						adviceText.setVisibility(View.GONE);
						adviceText2.setVisibility(View.VISIBLE);
					}
				} 
			} else if (flag == 10000) {
				// 回复列表
				try {
					// The list type comes from SeePeopleHelpInfoReplyListTypeToken so the JSON
					// array is read as reply objects.
					replies = (List<ReshelpReshelpinfo>) data.getObjectFromJsonValue("reshelp_list",new SeePeopleHelpInfoReplyListTypeToken(this).getType());
					if(replies != null && replies.size() >0){
						replyCount.setVisibility(View.VISIBLE);
						int replyLength = replies.size();
						replyCount.setText("回复("+ replyLength +")");
						// The list opens expanded only when the reply is not yet thanked and the
						// viewer is not the request owner; otherwise it stays collapsed.
						if(thankStatus == 0 && !helpType.equals("my_forhelp_type")){
							repliesExpanded = true;
							arrowImage.setImageResource(R.drawable.appitem_expand);
							showReplies(replies);
						}else{
							replyLayout.setVisibility(View.GONE);
							arrowImage.setImageResource(R.drawable.appitem_contract);
						}
				    }else{
						// An empty list shows "回复(0)" for ordinary replies and hides the count and
						// arrow for answers to a consumer.
						if(reshelp.getAnswer_to_consumer() == null){
							replyCount.setText("回复(0)");
						}else{
							replyCount.setVisibility(View.GONE);
					        arrowImage.setVisibility(View.GONE);
						}
						replyLayout.setVisibility(View.GONE);
						arrowImage.setImageResource(R.drawable.appitem_contract);
					}
				} catch (Exception e) {
				}
			} 

		}else{
            // A failed response only shows a network-error toast.
            ViewUtil.showToast( this, toast, "网络错误" );
            data.getErrorMsg();
		}
	   }catch (Exception e) {
	}
	}
	
	/**
	 * Clears replyListView before adding rows, so repeated calls do not stack duplicate rows; each
	 * row click comes back to onItemClick.
	 */
	private void showReplies(List<ReshelpReshelpinfo> replies){
		if(replies != null && replies.size() != 0){
			replyLayout.setVisibility(View.VISIBLE);
			replyAdapter =  new ReplyListAdapter(SeePeopleHelpInfoActivity.this, replies);
			replyListView.removeAllViews();
			replyAdapter.setClickListener(this);
			replyAdapter.addReplies(replyListView);
		}else{
			showShortToast("暂时还没有回复信息哦");
		}
	}
	
	/**
	 * Each relative photo path gets the base URL and is stored under "imageUrl" in photoItems,
	 * which the gallery adapter then displays.
	 */
	private void showPhotos(List<String> photos){
		 int length = photos.size();
		for(int i=0; i<length; i++){
			String url = ServerConfig.baseUrl  + photos.get(i);
			Map<String,String> photoItem = new HashMap<String,String>();
			photoItem.put("imageUrl", url);
			photoItems.add(photoItem);
		}
		
		photoAdapter = new GalleryDetailAdapter(SeePeopleHelpInfoActivity.this, photoItems);
        photoGallery.addGalleryViews(photoAdapter);
	}
	
	/**
	 * Updates the model and label before the request: with isPraise 1 and a count of 9 the count
	 * becomes 8, the label "  赞(8)  " and the cancel URL is used.
	 */
	public final void togglePraise() {
		int praise = reshelp.getIsPraise();
		String url = ReshelpUrls.updatePraiseCountUrl;
		String displayText = null;
		if (praise == 1) {
			reshelp.setIsPraise(0);
			int count = reshelp.getPraiseCount();
			count--;
			reshelp.setPraiseCount(count);
			String displayPraise = CountFormatter.format(count);
			displayText = String.format("  赞(%s)  ", displayPraise);
			url = ReshelpUrls.cancelPraiseUrl;
		} else {
			reshelp.setIsPraise(1);
			int count = reshelp.getPraiseCount();
			count++;
			reshelp.setPraiseCount(count);
			String displayPraise = CountFormatter.format(count);
			displayText = String.format("  取消(%s)", displayPraise);
			url = ReshelpUrls.updatePraiseCountUrl;
		}
		praiseButton.setText(displayText);

		// 更新赞的数目
		SelvotoData data = new SelvotoData();

		Long reshelpId = reshelp.getId();
		Long popId = me.getPopId();
		data.putContent("reshelpId", reshelpId);
		data.putContent("popId", popId);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("selvotoData", data);
		// The flag-6 response is not acted on, so the label set above is what stays shown.
		requestWithParams(6, url, params);
	}

	// 弹出举报管理框
	public final void refreshAnswers(){
		// Shows the report dialog.
		answerManager.show();
	}

	// 点击回复列表中的一项，查看该回复
	@Override
	public final void onItemClick(int position) {
		Bundle bundle = new Bundle();
		ReshelpReshelpinfo reshelpInfo = replies.get(position);
		String helpPeoplePopId = reshelpInfo.getReshelp_consumer().getPopId().toString();
		// For another person's request, a reply written by the viewer switches helpType to
		// "reshelp_list"; this changes the field, so later clicks also see the new value.
		if(helpType.equals("other_people_forhelp_type")){
			if(helpPeoplePopId.equals(myPopId)){
				helpType = "reshelp_list";
			}
			bundle.putString("helpPeoplePopId", helpPeoplePopId);
		}
		bundle.putString("helpType", helpType);
		bundle.putSerializable("reshelpReshelpinfo", reshelpInfo);
		bundle.putSerializable("reqhelpReqhelpinfo", reqhelp);
		bundle.putString("hideSeeForHelpInfo", "hideSeeForHelpInfo");  // 表明需要隐藏“查看求助信息”这个按钮
        openActivityWithBundle( SeeReplyInfoActivity.class, bundle );
	}

	// 举报该回复
	public final void reportReply() {
		Long popId = me.getPopId();
		Long reshelpId = reshelp.getId();
		SelvotoData data = new SelvotoData();
		data.putContent("popId", popId);
		data.putContent("reshelpId", reshelpId);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("selvotoData", data);
		requestWithParams(7,
				ComplainUrls.complainReshelpUrl, params);
	}
}
