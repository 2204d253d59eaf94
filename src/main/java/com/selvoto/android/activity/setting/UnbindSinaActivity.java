/*
 * Screen for removing the link between the logged-in customer and a Sina account. onCreate reuses
 * the QQ unbind layout, sets up the title bar and asks SinaLoginHelper for the Sina profile, which
 * SinaUserInfoCallback writes into the nickname and avatar views. The unbind button posts the
 * customer's popId and stored microblog id as request type 1. onDataReceived handles that reply by
 * clearing the local binding in LoginManager, showing a toast and closing.
 */
package com.selvoto.android.activity.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.selvoto.android.R;
import com.selvoto.android.api.LoginUrls;
import com.selvoto.android.base.BaseUiAuth;
import com.selvoto.android.account.LoginManager;
import com.selvoto.android.model.Customer;
import com.selvoto.android.model.SelvotoData;
import com.selvoto.android.util.ImageLoader;
import com.selvoto.android.util.SinaLoginHelper;
import com.selvoto.android.util.TitleBarHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 解除新浪账号的绑定
 */
public class UnbindSinaActivity extends BaseUiAuth implements View.OnClickListener {
	
	/**
	 * Loaded in onCreate; onClick reads its popId and microblog id, so if loadCustomer returns
	 * null the unbind click throws NullPointerException.
	 */
	private Customer customer;
    /**
     * Local store whose unbindMicroBlog is called only after the server reports a successful
     * unbind.
     */
    private LoginManager sinaStore;
    
	private Button backButton;
    private Button unbindButton;
	/**
	 * Package-private so SinaUserInfoCallback can write the nickname and avatar into these views.
	 */
	TextView nickNameView;
	ImageView headPicView;
	ImageLoader imageLoader;
    
	/*
	 * 启动解除新浪绑定页面
	 */
	public static void start(Activity activity) {
		Intent intent = new Intent(activity, UnbindSinaActivity.class);
		activity.startActivity(intent);
    }
    
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Any exception during setup is swallowed, so the screen stays open instead of crashing,
		// even if setup stopped partway.
		try {
			// 页面设置（沿用QQ解绑页面的布局）
			this.setContentView(R.layout.setting_unpinless_qq);
			customer = loadCustomer();
			
			sinaStore = new LoginManager(this);
			imageLoader = new ImageLoader(this);
			// 页面标题栏设置
			String leftTitle = "返回";
			String rightTitle = null;
			String centerTitle = "解除绑定新浪号";

			// Only the left button of the created title bar is kept; onClick treats it as back.
			backButton = TitleBarHelper.createTitleBar(1, this, leftTitle, rightTitle, centerTitle).leftBtn;

			// 控件设置
			nickNameView = (TextView) findViewById(R.id.unbindqq_tv_nickName);
			unbindButton = (Button) findViewById(R.id.unbindqq_btn_unbind);
			headPicView = (ImageView) findViewById(R.id.unbindqq_iv_headpic);
					
			// The text is replaced because the layout belongs to the QQ unbind screen.
			unbindButton.setText("解除新浪账号绑定");	


			// 各种按钮监听设置
			unbindButton.setOnClickListener(this);
			backButton.setOnClickListener(this);

			// The callback fills nickNameView and headPicView from the Sina profile, so both views
			// must be found before this call.
			SinaLoginHelper.loadUserInfo(UnbindSinaActivity.this,new SinaUserInfoCallback(this));
		} catch (Exception e) {
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View view) {
		// Views are matched by id against the two buttons; clicks from any other view do nothing.
		int viewId = view.getId();

		if (viewId == unbindButton.getId()) {
			Map<String, Object> paramsMap = new HashMap<String, Object>();
			
			SelvotoData pd = new SelvotoData();
			// The stored microblog id is sent under "openid", the same key SinaTokenCallback uses
			// for the Sina uid when binding.
			pd.putContent("popId", customer.getPopId());
			pd.putContent("openid", customer.getMicroBlogging());
			paramsMap.put("selvotoData", pd);
			
			// 1 解除绑定
			requestWithParams(1, LoginUrls.unbindSinaUrl, paramsMap);
		} else if (viewId == backButton.getId()) {
			finish();
		}
	}

	@Override
	public final void onDataReceived(int requestType, SelvotoData data) {
		// The superclass sees every reply first, whatever its request type.
		super.onDataReceived(requestType, data);
		
		// 1 解除绑定回调
		if (1 == requestType)
			try {
				// On failure nothing happens: there is no toast, the screen stays open and the
				// local binding is kept.
				if (data.isSuccess()) {
					// The local binding is cleared only after the server reports success, so a
					// failed request leaves local and server state matching.
					sinaStore.unbindMicroBlog();
					Toast.makeText(this, "解绑成功", Toast.LENGTH_SHORT).show();
					finish();
				}
			} catch (Exception e) {
			}
	};
}
