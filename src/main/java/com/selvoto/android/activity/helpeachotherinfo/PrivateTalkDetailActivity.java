/*
 * Shows a detail screen for one private-chat partner. onCreate reads the partner's head photo URL,
 * nickname and ID from the launching Intent, puts the nickname in the title bar and loads the
 * photo into the add-people image. Tapping that image opens PeopleDetailInfoActivity with the
 * partner's ID as oppPopId and the logged-in customer's ID as popId. The Intent extras are read
 * once in onCreate and kept in fields for onClick.
 */
package com.selvoto.android.activity.helpeachotherinfo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvoto.android.R;
import com.selvoto.android.activity.strangerhelp.PeopleDetailInfoActivity;
import com.selvoto.android.base.BaseApp;
import com.selvoto.android.error.ForceExitException;
import com.selvoto.android.util.ImageLoader;
import com.selvoto.android.util.TitleBarHelper;
import com.selvoto.android.util.TitleBarViews;

public class PrivateTalkDetailActivity extends Activity implements View.OnClickListener{	
	/**
	 * One listener instance, created with the activity, that onCreate attaches to the title bar's
	 * button.
	 */
	View.OnClickListener clickListener = new FinishClickListener(this);
	
	private ImageLoader avatarLoader;
	//退出按钮
	private Button rightButton;
	//标题
	private TextView titleText;
	//添加好友点击框
	private ImageView addPeopleButton;
	//私信置顶的CheckBox
	private CheckBox talkToTopCheckBox;
	//清空聊天消息
	private RelativeLayout cleanTalkButton;
	//头像
	private String headPhotoUrl;
	//昵称
	private String nickName;
	//朋友ID
	private String friendPopId;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.private_talk_detail);
		// The extra keys must match those put by the launching screen exactly, including the
		// spelling "nickeName"; a missing key leaves the field null.
		headPhotoUrl = getIntent().getStringExtra("friendHeadPhotoUrl");
		nickName = getIntent().getStringExtra("nickeName");
		friendPopId = getIntent().getStringExtra("friendPopId");
		
		// The nickname read above is passed as the title bar's centre text, so it must be read
		// before this call.
		final TitleBarViews titleBarViews = TitleBarHelper.createTitleBar(3,this,"", null, nickName);
		rightButton = titleBarViews.leftBtn;
		titleText = titleBarViews.centerText;
		// 获得头像加载器
		avatarLoader = new ImageLoader(this);

		// The field named rightButton holds the title bar's left button.
		rightButton.setOnClickListener(clickListener);
		
		//添加好友
		addPeopleButton = (ImageView)findViewById(R.id.add_people_ibtn);
		addPeopleButton.setOnClickListener(this);
		//私信置顶
		talkToTopCheckBox = (CheckBox)findViewById(R.id.is_talk_msg_to_top);
		// The check box gets its own listener object rather than this activity's onClick.
		talkToTopCheckBox.setOnCheckedChangeListener(new TopCheckChangeListener(this));
		avatarLoader.displayImage(headPhotoUrl, addPeopleButton, 5);
		//清空聊天信息
		cleanTalkButton = (RelativeLayout)findViewById(R.id.clean_talk_msg);
		cleanTalkButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View btn) {
		switch (btn.getId()) {
		//添加好友
		case R.id.add_people_ibtn:
			Intent intent = new Intent(this,PeopleDetailInfoActivity.class);
			try {
				Long popId = BaseApp.requireCustomer().getPopId();
				// friendPopId is parsed here, at click time. A null or non-numeric value throws
				// NumberFormatException, which this catch does not handle.
				intent.putExtra("oppPopId", Long.valueOf(friendPopId).longValue());
				intent.putExtra("popId", popId);
				startActivity(intent);
			} catch (ForceExitException e) {
				e.printStackTrace();
			}
			break;

		default:
			break;
		}
		
	}
	
}
