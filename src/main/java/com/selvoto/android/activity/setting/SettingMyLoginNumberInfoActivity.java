/*
 * Shows which login methods are bound to the current account and lets the user change them.
 * onCreate loads the customer and attaches this activity as click listener to the rows holding the
 * password, email, QQ and Sina labels. onStart redraws those labels and status icons from the
 * customer whenever the screen starts. onClick opens password change, email entry, an unbind
 * screen or a binding sign-in. Email entry returns through onActivityResult, which sends bind
 * request 2, and onDataReceived handles replies 2, 802 and 803, undoing local changes when the
 * server reports failure.
 */
package com.selvoto.android.activity.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.selvoto.android.R;
import com.selvoto.android.activity.account.SinaLoginActivity;
import com.selvoto.android.activity.common.CommonUpdateActivity;
import com.selvoto.android.activity.common.UpdateInfo;
import com.selvoto.android.api.ConsumerUrls;
import com.selvoto.android.base.BaseApp;
import com.selvoto.android.base.BaseUiAuth;
import com.selvoto.android.account.LoginManager;
import com.selvoto.android.error.ForceExitException;
import com.selvoto.android.error.crash.CrashUtil;
import com.selvoto.android.model.Customer;
import com.selvoto.android.model.SelvotoData;
import com.selvoto.android.template.qq.QQTemplate;
import com.selvoto.android.util.DialogConfig;
import com.selvoto.android.util.StringUtil;
import com.selvoto.android.util.TitleBarHelper;
import com.selvoto.android.util.TitleBarViews;
import com.selvoto.android.util.ViewUtil;

import java.util.HashMap;
import java.util.Map;

public class SettingMyLoginNumberInfoActivity extends BaseUiAuth implements
		View.OnClickListener {
	
	Customer customer;
	
	LoginManager accountBinder;
	
	// 标题栏返回按钮
	private Button backButton;
	
	 // 标题栏的text
	private TextView titleText;
	
	// 账号
    private TextView popIdText;
    
    // 设置密码
    private TextView pwdText;
    
    // qq
    private TextView qqText;
    
    // sina
    private TextView sinaText;
    
    // email
    private TextView emailText;
    
    private View pwdRow;
    private View emailRow;
    private View qqRow;
    private View sinaRow;
	private ImageView qqStatusIcon;
	private ImageView sinaStatusIcon;
	
	/**
	 * Kept so that a new toast can cancel the previous one instead of queueing behind it.
	 */
	private Toast toast;

	// Email held before the last bind request, restored if the server rejects it.
	private String previousEmail;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {

			setContentView(R.layout.setting_my_login_number_info);
			
			// If requireCustomer throws, customer stays null, and onStart then reports this with a
			// 请先登录 toast.
			this.customer = BaseApp.requireCustomer();
			this.accountBinder = new LoginManager( this );

			TitleBarViews views = TitleBarHelper.createTitleBar(
					1, this, "返回", null, "登陆账号资料");
			
			backButton = views.leftBtn;
			titleText = views.centerText;
			
			backButton.setOnClickListener(new LoginNumberFinishListener(this));

			popIdText = (TextView) findViewById( R.id.setting_logininfo_tv_popid );
			pwdText = (TextView) findViewById( R.id.setting_logininfo_tv_pwd );
			qqText = (TextView) findViewById( R.id.setting_logininfo_tv_qq );
			sinaText = (TextView) findViewById( R.id.setting_logininfo_tv_sina );
			emailText = (TextView) findViewById( R.id.setting_logininfo_tv_email );
			
			// The clickable targets are the parent rows of the labels, and onClick compares the
			// clicked id against these rows' ids.
			pwdRow = ViewUtil.getParentView( pwdText );
			emailRow = ViewUtil.getParentView( emailText );
			qqRow = ViewUtil.getParentView( qqText );
			sinaRow = ViewUtil.getParentView( sinaText );
			
			qqStatusIcon = (ImageView) super.findViewById( R.id.setting_login_iv_qq );
			sinaStatusIcon = (ImageView) super.findViewById( R.id.setting_login_iv_sina );
			
			pwdRow.setOnClickListener( this );
			emailRow.setOnClickListener( this );
			qqRow.setOnClickListener( this );
			sinaRow.setOnClickListener( this );
			
		} catch ( ForceExitException e ) {
			CrashUtil.handleException( this, e );
		} catch ( Exception e) { }
	}
	
	@Override
	public void onStart() {
		super.onStart();

		// Runs each time the screen starts, so bindings changed in the unbind or binding screens
		// are redrawn from the customer.
		if ( this.customer == null ) {
			
			ViewUtil.cancelToast( toast );
			toast = Toast.makeText(this, "请先登录", Toast.LENGTH_LONG);
			toast.show();
			
		} else {
			
			this.popIdText.setText( this.customer.getPopAccount() );
			// The password is always shown as a fixed six-star mask.
			this.pwdText.setText( "******" );
			
			// 邮箱
			String emailInfo = customer.getEmail();
			if (emailInfo == null || emailInfo.equals("")) {
				emailInfo = "未绑定";
			}
			
			this.emailText.setText( emailInfo );
			
			// 新浪微博
			{
				// Any non-empty microblog value counts as bound; the 未绑定 text set just below is
				// replaced by the result further down.
				String sina = customer.getMicroBlogging();
				this.sinaText.setText( "未绑定" );
				this.sinaStatusIcon.setVisibility(View.VISIBLE);
				
				String sinaInfo = "未绑定";
				
				if ( StringUtil.isNotEmpty( sina ) ) {
					sinaInfo = "绑定";
					sinaStatusIcon.setImageResource(R.drawable.list_icon_yes);
				} else {
					sinaStatusIcon.setImageResource(R.drawable.list_icon_no);
				}
				
				this.sinaText.setText( sinaInfo );
			}
			
			// qq账号
			{
				String qq = customer.getQqnumber();
				
				String qqInfo = "未绑定";
				this.qqStatusIcon.setVisibility(View.VISIBLE);
				
				// A null or empty QQ number counts as unbound and gets the no icon.
				if (qq == null || qq.equals("")) {
					qqStatusIcon.setImageResource(R.drawable.list_icon_no);
				} else {
					qqInfo = "绑定";
					qqStatusIcon.setImageResource(R.drawable.list_icon_yes);
				}
				
				this.qqText.setText( qqInfo );
			}
			
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// QQTemplate sees every result first; the request codes for Sina (803) and email (2) are
		// checked after it, whether or not that call throws.
		try {
			QQTemplate.qqOnActivityResult( requestCode, resultCode, data );
		} catch ( Exception e ) {
		} finally {
			// Only RESULT_OK results are handled. Code 803 marks Sina as bound in the view, and
			// code 2 carries the email typed in the update screen under the result extra.
			if ( Activity.RESULT_OK == resultCode ) {
				
				Bundle extras = null;
				
				try {
					
					if ( data != null ) {
						extras = data.getExtras();
					}
					
					if ( 803 == requestCode ) {
						sinaText.setText( "绑定" );
						sinaStatusIcon.setImageResource(R.drawable.list_icon_yes);
					} else if ( requestCode == 2 && extras != null ) {
						String email = extras.getString("result");
						
						// 绑定邮箱
						previousEmail = customer.getEmail();
						customer.setEmail( email );
						SelvotoData config = new SelvotoData();
			    		config.put("popId", customer.getPopId().toString());
			    		config.put("email", email );
			    		
			    		Map<String, Object> params = new HashMap<String, Object>();
			            params.put("selvotoData", config);
						
			    		// Request id 2 matches the email branch of onDataReceived.
			    		this.requestWithParams(2, ConsumerUrls.bindEmailUrl, params);
					}
					
				} catch ( Exception ee ) {
					// never mind here
				}
				
			}
		}
		
		
	}
	
	@Override
	public final void onDataReceived( int id, SelvotoData result ) {
		super.onDataReceived(id, result);
		
		// A null result makes each branch throw, and the catch below ends handling with nothing
		// shown.
		try {
			// 803 and 802 are the Sina and QQ bind replies. On failure, the customer fields and
			// the stored binding are cleared and the row shows unbound.
			if ( 803 == id ) {
				if (result.isSuccess()) {
					Toast.makeText(SettingMyLoginNumberInfoActivity.this, "绑定新浪微博成功", Toast.LENGTH_SHORT).show();
					this.sinaText.setText("绑定");
					sinaStatusIcon.setImageResource(R.drawable.list_icon_yes);
				} else {
					Toast.makeText(SettingMyLoginNumberInfoActivity.this, "绑定新浪微博失败\n" + result.getErrorMsg(), Toast.LENGTH_SHORT).show();
					customer.setMicroBlogging( null );
					customer.setSinatoken( null );
					
					accountBinder.unbindMicroBlog();
					this.sinaText.setText("未绑定");
					sinaStatusIcon.setImageResource(R.drawable.list_icon_no);
				}
			} else if ( 802 == id ) {
				if ( result.isSuccess() ) {
					
					Toast.makeText(SettingMyLoginNumberInfoActivity.this, "绑定QQ成功", Toast.LENGTH_SHORT).show();
					this.qqText.setText("绑定");
					qqStatusIcon.setImageResource(R.drawable.list_icon_yes);
					
				} else {
					
					Toast.makeText(SettingMyLoginNumberInfoActivity.this, "绑定QQ失败\n" + result.getErrorMsg(), Toast.LENGTH_SHORT).show();
					customer.setQqnumber( null );
					customer.setQqtoken( null );
					accountBinder.updateQqAccount(null, null);
					
					this.qqText.setText("未绑定");
					qqStatusIcon.setImageResource(R.drawable.list_icon_no);
				}
			} 
			
			else if (2 == id) {
				// On failure the email is rolled back, and a previous value that is null or empty
				// shows as 未绑定. A non-null error message is toasted whether or not the request
				// succeeded.
				if ( !result.isSuccess() ) {
					customer.setEmail( previousEmail );
					this.emailText.setText( StringUtil.isEmpty( previousEmail ) ? "未绑定" : previousEmail );
				}
				final String msg = result.getErrorMsg();
				
				if ( msg != null ) {
					ViewUtil.cancelToast( toast );
					toast = Toast.makeText( this, msg, Toast.LENGTH_SHORT );
					toast.show();
				}
			}
			
		} catch ( Exception e ) { }
	}

	@Override
	public void onClick(View v) {
		try {
			final int id = v.getId();
			
			// Rows are tested in the order Sina, QQ, password, email. A bound account opens its
			// unbind screen, and an unbound one starts a sign-in for binding.
			if ( this.sinaRow.getId() == id ) {
				
				String sinaWb = customer.getMicroBlogging();
				customer.getSinatoken();
				
				// 如果是有绑定过新浪微博
				if ( !StringUtil.isEmpty(sinaWb) ) {
					UnbindSinaActivity.start( this );
				} else {
					SinaLoginActivity.startForBinding( this );
				}
				
				
			} else if ( this.qqRow.getId() == id ) {
				
				String qqnum = customer.getQqnumber();
				customer.getQqtoken();
				
				// 如果是有绑定过qq账号
				if ( !StringUtil.isEmpty(qqnum) ) {
					UnbindQQActivity.start( this );
				} else {
					QQTemplate.loginQQ( this, new LoginNumberQQCallback( this ) );
				}
				
			} else if (id == this.pwdRow.getId()) {
				startActivity( new Intent(this, SettingPasswordActivty.class) );
			} else if (id == this.emailRow.getId()) {	
				
				// The update screen is opened with request code 2, which onActivityResult uses to
				// pick up the entered email.
				DialogConfig dialogConfig = new DialogConfig(2, "取消", "发送", "绑定邮箱");
				UpdateInfo updateInfo = new UpdateInfo();
				updateInfo.enabled = false;
				updateInfo.picture = dialogConfig;
				updateInfo.subtitle = "修改邮箱地址：";
				updateInfo.title = customer.getEmail();
				updateInfo.content = "输入邮箱地址";
				updateInfo.flags = InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
				updateInfo.url = "[a-zA-Z0-9._%+-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)*\\.[a-zA-Z]+";// 为邮箱地址的判断
				
				CommonUpdateActivity.start( this, updateInfo, 2);
				
			} 
			
		} catch ( Exception e ) { }

	}
	
}
