/*
 * Lets the user write a forward of a help post, choose its audience as either communities
 * (broadcast) or contacts (direction), and send it. The send button is wired to sendListener, and
 * the server reply for protocol 10002 is handled in onDataReceived. The picker screens hand their
 * selections back through onActivityResult. There the chosen labels are appended to broadcastText
 * or directionText, and the ids are collected into communityIds or selectedPopIds. Draft text
 * lives in the "doSend" preferences under the help id: onCreate restores it, onDestroy writes it
 * back, and a successful send removes it first. On success the post, with its forward count raised
 * by one, goes back to the caller with RESULT_OK.
 */
package com.selvoto.android.activity.forhelpwall;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvoto.android.R;
import com.selvoto.android.activity.common.FaceExpressionPanel;
import com.selvoto.android.activity.common.KeyboardHelper;
import com.selvoto.android.activity.strangerhelp.ChoiceDirectionPoprelationPeopleActivity;
import com.selvoto.android.base.BaseApp;
import com.selvoto.android.base.BaseUiAuth;
import com.selvoto.android.error.ForceExitException;
import com.selvoto.android.model.SelvotoData;
import com.selvoto.android.model.pojo.forhelp.ReqhelpReqhelpinfo;
import com.selvoto.android.util.TitleBarHelper;
import com.selvoto.android.util.TitleBarViews;
import com.selvoto.android.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 发送一个转发的信息
 */
public class DoSendActivity extends BaseUiAuth implements View.OnClickListener {
	/**
	 * The post being forwarded, read from the "forHelpInfo" extra; on success its forward count is
	 * raised and it is returned under "resend".
	 */
	private ReqhelpReqhelpinfo helpInfo;
	/**
	 * String form of helpInfo's id, used as the key of this post's draft in draftPrefs.
	 */
	String helpId;
	private TextView choiceText;
	private LinearLayout choicePeopleLayout;
	SharedPreferences tipPrefs;
	String choiceMode = "broadcast";// 转发的模式--- 广播 "broadcast" 和 定向"direction"
	ArrayList<String> selectedPopIds;// 保存定向转发跳转至联系人界面传递过来的所要发送转发的的联系人的Id
	ArrayList<Integer> communityIds;// 保存广播转发跳转至联系人界面传递过来的所要发送转发的的圈子的Id
	private StringBuffer broadcastText = null;
	private StringBuffer directionText = null;
	private Button broadcastButton;
	private Button directionButton;
	private SharedPreferences draftPrefs;
	EditText contentEdit;// 转发内容
	CheckBox urgentCheck;// 标记是否紧急
	private Map<Integer, Object> communityChoices;
	private TextView inputCount;
	private Button backButton;
	Button sendButton;
	private TextView titleView;
	int sendState = 0;
	/**
	 * Current user's id as a string, compared with the post consumer's id to decide whether the
	 * forward earns a score.
	 */
	String ownPopId;
	private ViewPager expressionPager;
	private List<ImageView> pageIndicators;// 表情页的三个指示点
	private ImageView pageDot0;
	private ImageView pageDot1;
	private ImageView pageDot2;
	private Button addFaceButton;// add显示表情的Button
	private LinearLayout expressionLayout;// 整个表情的布局
	/**
	 * Tracks whether expressionLayout is visible; add_face_btn toggles it and a tap on the edit
	 * field clears it.
	 */
	private boolean expressionShown = false;
	private KeyboardHelper expressionPanel;// 表情的显示与隐藏 --工具类

	/**
	 * Hides the loading view and makes the send button clickable again so the user can retry; the
	 * catch in onDataReceived also routes here.
	 */
	@Override
	public final void onTaskError(final int protocol) {
		dismissLoading();
		sendButton.setClickable(true);
		super.onTaskError(protocol);
	}

	@Override
	public final void onDataReceived(final int protocol,
			final SelvotoData data) {
		super.onDataReceived(protocol, data);
		// Only protocol 10002 is handled; other protocols reach super only.
		switch (protocol) {
		case 10002:
			try {
				dismissLoading();
				// 若发送转发信息出现服务器返回错误信息，客户端显示处理
				if (data.getErrorMsg() != null && data.getErrorMsg().length() > 0) {
					showShortToast(data.getErrorMsg());
					sendButton.setClickable(true);
					return;
				}
				// Clearing the field means onDestroy later stores an empty string rather than the
				// sent text.
				contentEdit.setText("");
				if (draftPrefs.getString(helpId, null) != null) {
					draftPrefs.edit().remove(helpId).commit();
				}
				// Stays true only when "youHaveForwordBefore" is present, parses to 0, and the
				// post's consumer is not the current user. Otherwise a plain success toast is
				// shown and no score is reported. A non-numeric value throws, and the catch below
				// reports the error and enables sending again.
				boolean getDoSendSocre = true;// 发送转发信息是否获得了积分
				if (data.getContent("youHaveForwordBefore") != null) {
					// 0是获得转发是20积分，1获得转发是0积分
					int score = Integer.parseInt(data
							.getContentString("youHaveForwordBefore"));
					String forwordCustomerId = helpInfo.getConsumer().getPopId()
							.toString();
					// With "0" from the server, a consumer id of 5 and ownPopId "7", neither test
					// holds, so no toast is shown here and the score path below runs.
					if (score != 0 || ownPopId.equals(forwordCustomerId)) {
						// 发送成功
						showShortToast("\u6210\u529f\u53d1\u9001\u8f6c\u53d1");
						getDoSendSocre = false;
					}
				} else {
					showShortToast("\u6210\u529f\u53d1\u9001\u8f6c\u53d1");
					getDoSendSocre = false;
				}

				Intent intent = new Intent();
				// 将原帮助信息返回,包括刚刚变更的转发数
				long forwardCount = helpInfo.getForwardCount();
				forwardCount = forwardCount + 1;
				helpInfo.setForwardCount(forwardCount);
				intent.putExtra("resend", helpInfo);
				intent.putExtra("isGetDoSendSocre", getDoSendSocre);
				// "addScore" is put only when the forward scored and the server supplied a value;
				// the caller reads "isGetDoSendSocre" to tell the cases apart.
				if (getDoSendSocre) {
					Integer addScore = data.getContentInteger("addScore");
					if (addScore != null) {
						intent.putExtra("addScore", addScore);
					}
				}
				setResult(RESULT_OK, intent);
				finish();
			} catch (Exception e) {
				e.printStackTrace();
				dismissLoading();
				onTaskError(protocol);
			}
			break;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The branch depends on the result code: 2 for the community picker and 3 for the contact
		// picker.
		if (resultCode == 2) {
			// 圈子选择
			communityChoices = globalContext.cache;
			int pickedCount = 0;
			for (Integer key : communityChoices.keySet()) {
				String value = String.valueOf(communityChoices.get(key));
				if (value == null || value.trim().equals("")) {
					continue;
				}
				// The text keeps what it held before, so picks pile up. From the starting label
				// with {1:"A", 2:"B"}, the text becomes label||@A||@B and communityIds gains 1 and
				// 2.
				if (broadcastText.length() > 0) {
					broadcastText.append("||");
				}
				if (pickedCount != communityChoices.size() - 1) {
					broadcastText.append("@" + value);
				} else {
					broadcastText.append("@" + value);
				}
				communityIds.add(key);
				pickedCount++;
			}
			choiceText.setText(broadcastText);
		} else if (resultCode == 3) {
			// 联系人选择
			ArrayList<Map<String, String>> contacts = (ArrayList<Map<String, String>>) data.getExtras()
					.get("popId");
			for (int i = 0; i < contacts.size(); i++) {
				String nickName = contacts.get(i).get("nickName");
				String popId = contacts.get(i).get("popId");
				selectedPopIds.add(popId);
				// From empty text, contacts X and Y give "@X||@Y"; if the text already held "@Z",
				// the result is "@Z||@X||@Y".
				if (i == 0 && directionText.length() > 0) {
					directionText.append("||");
				}
				if (i != contacts.size() - 1) {
					directionText.append("@" + nickName + "||");
				} else {
					directionText.append("@" + nickName);
				}
			}
			choiceText.setText(directionText);
		}
	}

	/**
	 * Both listeners are built at field initialization with this activity; onCreate attaches them
	 * to the back and send buttons.
	 */
	View.OnClickListener backListener = new DoSendCloseListener(this);
	View.OnClickListener sendListener = new ForwardClickListener(this);

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		// The visible button switches mode: tapping the direction button selects broadcast and
		// shows the broadcast button, and the next case does the reverse.
		case R.id.btn_choice_direction:
			// 切换到转发圈子选择式
			choiceMode = "broadcast";
			choiceText.setText(broadcastText);
			directionButton.setVisibility(View.GONE);
			broadcastButton.setVisibility(View.VISIBLE);
			break;
		case R.id.btn_choice_broadcast:
			// 切换到转发联系人选择式
			choiceText.setText(directionText);
			choiceMode = "direction";
			broadcastButton.setVisibility(View.GONE);
			directionButton.setVisibility(View.VISIBLE);			
			break;
		// The picker opened depends on choiceMode, and its answer comes back through the
		// result-code branches in onActivityResult.
		case R.id.layout_choice_people:
			if (choiceMode.equals("broadcast")) {
				// 转发圈子选择式
				Intent clearIntent = new Intent(DoSendActivity.this,
						ChoiceBroadcastCommunityPeopleActivity.class);
				startActivityForResult(clearIntent, 2);
			} else if (choiceMode.equals("direction")) {
				// 转发联系人选择式
				Intent intent = new Intent(DoSendActivity.this,
						ChoiceDirectionPoprelationPeopleActivity.class);
				startActivityForResult(intent, 3);
			}
			break;
		case R.id.ed_resend:
			if (expressionShown) {
				expressionLayout.setVisibility(View.GONE);
				expressionShown = false;
			}
			break;
		case R.id.add_face_btn:
			// The soft keyboard is hidden before the emoji panel is shown.
			if (!expressionShown) {
				expressionShown = true;
				expressionPanel.hideKeyboard(contentEdit);
				expressionLayout.setVisibility(View.VISIBLE);
			} else {
				expressionShown = false;
				expressionLayout.setVisibility(View.GONE);
			}
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.do_send);
		tipPrefs = getSharedPreferences("tip", Context.MODE_PRIVATE);
		Bundle bundle = getIntent().getExtras();
		try {
			// 获取当前用户
			ownPopId = BaseApp.requireCustomer().getPopId().toString();
		} catch (ForceExitException e) {
			e.printStackTrace();
		}
		// Without extras, helpInfo and helpId stay null.
		if (bundle != null) {
			helpInfo = (ReqhelpReqhelpinfo) bundle.getSerializable("forHelpInfo");
			helpId = helpInfo.getId().toString();
		}
		draftPrefs = getSharedPreferences("doSend", Context.MODE_PRIVATE);
		selectedPopIds = new ArrayList<String>();
		communityIds = new ArrayList<Integer>();
		broadcastText = new StringBuffer("@\u5468\u8fb9\u5e7f\u64ad");
		directionText = new StringBuffer();
		// 返回 发送
		TitleBarViews titleBarViews = TitleBarHelper.createTitleBar(
				1, this, "\u8fd4\u56de", "\u53d1\u9001", "\u8f6c\u4e00\u4e0b");
		backButton = titleBarViews.leftBtn;
		sendButton = titleBarViews.rightBtn;
		titleView = titleBarViews.centerText;
		// 圈子选择、联系人选择
		choicePeopleLayout = (LinearLayout) findViewById(R.id.layout_choice_people);
		choicePeopleLayout.setOnClickListener(this);
		choiceText = (TextView) findViewById(R.id.tv_show_choice);
		choiceText.setText(broadcastText);
		backButton.setOnClickListener(backListener);
		sendButton.setOnClickListener(sendListener);
		addFaceButton = (Button) findViewById(R.id.add_face_btn);
		addFaceButton.setOnClickListener(this);
		contentEdit = (EditText) findViewById(R.id.ed_resend);
		// Restores a saved draft and puts the cursor at its end.
		String draftString = draftPrefs.getString(helpId, null);
		if (draftString != null) {
			contentEdit.setText(draftString);
			contentEdit.setSelection(draftString.length());
		}
		expressionPanel = new KeyboardHelper(this);
		expressionPanel.bindTouchToHide(this, contentEdit);
		contentEdit.setOnClickListener(this);
		inputCount = (TextView) findViewById(R.id.input_count);
		// Input is capped at 70 characters, with the count shown in inputCount.
		ViewUtil.bindLengthLimit(contentEdit, inputCount, 70);
		// 广播和定向
		broadcastButton = (Button) findViewById(R.id.btn_choice_broadcast);
		directionButton = (Button) findViewById(R.id.btn_choice_direction);
		broadcastButton.setOnClickListener(this);
		directionButton.setOnClickListener(this);
		urgentCheck = (CheckBox) findViewById(R.id.cb_commonly_or_instancy);
		urgentCheck.setOnCheckedChangeListener(new UrgencyCheckListener(this));
		expressionLayout = (LinearLayout) findViewById(R.id.expression_layout);
		// The three indicator dots go to FaceExpressionPanel, which supplies both the pager's
		// adapter and its page-change listener.
		pageIndicators = new ArrayList<ImageView>();
		pageDot0 = (ImageView) findViewById(R.id.page0_select);
		pageDot1 = (ImageView) findViewById(R.id.page1_select);
		pageDot2 = (ImageView) findViewById(R.id.page2_select);
		pageIndicators.add(pageDot0);
		pageIndicators.add(pageDot1);
		pageIndicators.add(pageDot2);
		expressionPager = (ViewPager) findViewById(R.id.viewpager);
		FaceExpressionPanel facePanel = new FaceExpressionPanel(this,
				contentEdit, pageIndicators);
		expressionPager.setAdapter(facePanel.getPagerAdapter());
		expressionPager.setOnPageChangeListener(facePanel);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The trimmed text is saved under helpId. Blank text is stored as "" rather than removed,
		// so the next onCreate sets the field to an empty string.
		String content = contentEdit.getText().toString().trim();
		if (content != null && content.length() > 0) {
			draftPrefs.edit().putString(helpId, content).commit();
		} else {
			draftPrefs.edit().putString(helpId, "").commit();
		}
	}
}
