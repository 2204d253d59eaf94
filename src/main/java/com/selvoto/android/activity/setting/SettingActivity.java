/*
 * Main settings screen. onCreate inflates the menu, attaches this activity as click listener to
 * each row and the exit button, and starts loading the head photo. onResume reloads the customer,
 * nickname and head photo, then issues request 1 for the photo count; its reply arrives in
 * onDataReceived and fills the count label. onClick opens the matching sub-screen or the logout
 * panel, and logout clears the auto-login flag before handing off to the app.
 */
package com.selvoto.android.activity.setting;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selvoto.android.R;
import com.selvoto.android.activity.photo.PersonalPhotoActivity;
import com.selvoto.android.activity.setting.logout.LogoutPanel;
import com.selvoto.android.api.PhotoUrls;
import com.selvoto.android.api.ServerConfig;
import com.selvoto.android.base.BaseApp;
import com.selvoto.android.base.BaseUiAuth;
import com.selvoto.android.error.ForceExitException;
import com.selvoto.android.error.crash.CrashUtil;
import com.selvoto.android.model.Customer;
import com.selvoto.android.model.SelvotoData;
import com.selvoto.android.util.ImageLoader;
import com.selvoto.android.util.TitleBarHelper;

import java.util.HashMap;
import java.util.Map;

public class SettingActivity extends BaseUiAuth implements View.OnClickListener {
	/**
	 * 头像图片
	 */
	private ImageView headPhoto;
	
	private Customer customer;
	
	// 个人资料
	private RelativeLayout personalInfoLayout;
	
	// 照片
	private RelativeLayout photoLayout;

	// 我的登录号
	private RelativeLayout loginNumberLayout;

	// 提醒
	private RelativeLayout commonLayout;

	// 关于
	private RelativeLayout aboutLayout;

	// 退出
	private Button exitButton;
	
	// 昵称
	private TextView nicknameText;
	
	// 照片数量
	private TextView photoCountText;
	
	//记住密码的标记存取
	private SharedPreferences loginPreferences;
	
	/**
	 * Created on the first exit tap and reused for later taps.
	 */
	private LogoutPanel logoutHandler;
	
	/**
	 * 图片加载
	 */
	private ImageLoader imageLoader;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {

			setContentView(R.layout.main_setting);
			
			// requireCustomer may throw ForceExitException, which skips the rest of the setup and
			// goes to CrashUtil; other exceptions are caught and ignored.
			this.customer = BaseApp.requireCustomer();
			this.imageLoader = new ImageLoader( this );

			TitleBarHelper.createTitleBar(1, this, null, null, "设置");

			headPhoto = (ImageView) findViewById( R.id.head_photo );
			
			personalInfoLayout = (RelativeLayout) findViewById(R.id.setting_relative_layout1);
			photoLayout = (RelativeLayout) findViewById(R.id.setting_relative_layout2);
			loginNumberLayout = (RelativeLayout) findViewById(R.id.setting_relative_layout4);
			commonLayout = (RelativeLayout) findViewById(R.id.setting_relative_layout7);
			aboutLayout = (RelativeLayout) findViewById(R.id.setting_relative_layout8);
			

			personalInfoLayout.setOnClickListener(this);
			photoLayout.setOnClickListener(this);
			loginNumberLayout.setOnClickListener(this);
			commonLayout.setOnClickListener(this);
			aboutLayout.setOnClickListener(this);
			
			// 记住密码设置
			loginPreferences = this.getSharedPreferences("userLoginInfo", MODE_PRIVATE);
			
			exitButton = (Button) findViewById(R.id.btn_exit_selvoto_app);
			exitButton.setOnClickListener( this );
			
			photoCountText = (TextView) super.findViewById( R.id.setting_photo_count );
			nicknameText = (TextView) super.findViewById( R.id.settingmain_nickname );
			
			// Head photo URLs are relative and get the server base URL as prefix. With no URL, the
			// view keeps its layout image.
			String headPicUrlString = customer.getFheadPicUrl();
			if (headPicUrlString != null) {
				ImageLoader loader = new ImageLoader( this );
				loader.displayImage(ServerConfig.baseUrl + headPicUrlString, headPhoto, 5 );
			}
			
			
		} catch ( ForceExitException e ) {
			CrashUtil.handleException( this, e );
		}catch(Exception e){
			
		}

	}
	
	

	@Override
	public void onClick(View arg0) {

		// Each case matches a view id wired in onCreate; an id matching none does nothing.
		switch (arg0.getId()) {
		case R.id.setting_relative_layout1:
			startActivity(new Intent(getApplicationContext(), SettingPersonalBaseInfoActivity.class));
			break;
			
		case R.id.setting_relative_layout2:
			// getPopId is unboxed here, so the customer loaded in onCreate or onResume must carry
			// an id.
			PersonalPhotoActivity.startWithId( this, customer.getPopId().longValue() );
			break;
			
		case R.id.setting_relative_layout4:
			startActivity(new Intent(getApplicationContext(), SettingMyLoginNumberInfoActivity.class));
			break;

		case R.id.setting_relative_layout7:
			CommonActivity.start( this );
			break;
			
		case R.id.setting_relative_layout8:
			AboutActivity.start( this );
			break;

		case R.id.btn_exit_selvoto_app:
			if( logoutHandler == null )
				logoutHandler = new LogoutPanel( this );
			logoutHandler.show();
			break;

		}
	}
	
	@Override
	public final void onDataReceived( int id, SelvotoData result ) {
		super.onDataReceived(id, result);
		// A null result shows a toast. For id 1, the following getContentInteger then throws and
		// is caught, so the label reads 共0张图片.
		if (result == null) {
			Toast.makeText(this, "没有返回数据", Toast.LENGTH_SHORT).show();
		}
		
		// Id 1 is the photo count request sent from onResume; count stays 0 if reading it fails.
		if ( id == 1 ) {
			
			int count = 0;
			
			try {
				count = result.getContentInteger( "count" );
			} catch ( Exception e ) {
				e.printStackTrace();
			}
			this.photoCountText.setText( "共" + count + "张图片" );
			
		}

	}
	
	public final void logout() {
		// Clears and commits the AUTO_ISLOGIN flag in userLoginInfo before handing off to the app.
		loginPreferences.edit().putBoolean("AUTO_ISLOGIN", false).commit();
		BaseApp.getInstance().logoutAndOpenMain( this );
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * Reloaded on every resume so nickname, photo count and head photo reflect changes made in
	 * sub-screens; a forced exit goes to CrashUtil and any other failure is swallowed.
	 */
	@Override
	public void onResume() {
		super.onResume();
		
		try {
			customer = BaseApp.requireCustomer();
			
			String nickname = customer.getNickName();
			
			// A null or empty nickname falls back to the account name.
			if (nickname == null || nickname.equals("")) {
				nickname = customer.getPopAccount();
			}
			
			nicknameText.setText( nickname );
			
			SelvotoData data = new SelvotoData();
			data.put("popId", customer.getPopId().toString());
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("selvotoData", data);
			// Request id 1 ties this call to the branch in onDataReceived that fills the photo
			// count.
			this.requestWithParams( 1, PhotoUrls.photoCountUrl, params);
			
			final String head = customer.getFheadPicUrl();
			if (head != null) {
				String headUrl = ServerConfig.baseUrl + head;
				
				// The placeholder is set first, so the previous image is replaced while the new
				// one loads.
				headPhoto.setImageResource( R.drawable.avatar_default_loading );
				imageLoader.displayImage( headUrl, headPhoto, 5 );
			}
			
		} catch ( ForceExitException e ) {
			CrashUtil.handleException( this, e );
		} catch ( Exception e ) {
			
		}
		

	}
}
