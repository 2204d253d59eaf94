/*
 * Shows the ranking screen. The daily and weekly ranking activities are embedded as two pages of a
 * ViewPager, with a sliding cursor image under the two tab titles. The title bar's share button
 * captures a screenshot and opens the share buttons. shareTo then sends the fixed text and
 * screenshot to the chosen platform, with shareHandler receiving the outcome. On success the
 * handler calls logShare, which posts request 1, and onDataReceived adds any returned score to the
 * logged-in customer and stores it. currentPage is written by RankingPageChangeListener and read
 * by logShare, and shareType is written by shareTo and read by logShare.
 */
package com.selvoto.android.activity.strangerhelp;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvoto.android.R;
import com.selvoto.android.activity.strangerhelp.actions.ShareButtons;
import com.selvoto.android.adapter.ViewPagerAdapter;
import com.selvoto.android.api.ForhelpUrls;
import com.selvoto.android.api.ServerConfig;
import com.selvoto.android.api.ShareUrls;
import com.selvoto.android.base.BaseApp;
import com.selvoto.android.base.BaseUiAuth;
import com.selvoto.android.database.LoginStore;
import com.selvoto.android.error.ForceExitException;
import com.selvoto.android.model.Customer;
import com.selvoto.android.model.SelvotoData;
import com.selvoto.android.model.pojo.share.LogShareRanking;
import com.selvoto.android.template.qq.QQParam;
import com.selvoto.android.template.qq.QQTemplate;
import com.selvoto.android.template.wechat.WeChatShare;
import com.selvoto.android.template.wechat.error.NotInstalledException;
import com.selvoto.android.template.wechat.error.NotSupportedException;
import com.selvoto.android.util.AppClient;
import com.selvoto.android.util.BitmapUtils;
import com.selvoto.android.util.FileUtil;
import com.selvoto.android.util.JsonUtil;
import com.selvoto.android.util.SinaLoginHelper;
import com.selvoto.android.util.StringUtils;
import com.selvoto.android.util.TitleBarHelper;
import com.selvoto.android.util.TitleBarViews;
import com.selvoto.android.util.ViewUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RankingListActivity extends BaseUiAuth implements View.OnClickListener{
    
    private Button leftButton;
	private Button rightButton;
	private TextView titleView;
	private View rankLayout;

    TextView dailyTab;
    TextView weeklyTab;
    /**
     * Package-visible so PageTabClickListener and RankingPageChangeListener can reach the pager,
     * tabs, cursor and page fields directly.
     */
    ViewPager pager;
    ImageView cursor;
    private List<View> pageViews;
    private ViewPagerAdapter tabAdapter;
    private Intent dailyIntent;
    private Intent weeklyIntent;
    private LocalActivityManager localActivityManager = null;
    /**
     * Index of the selected page. RankingPageChangeListener keeps it up to date, and logShare
     * sends it as the ranking type.
     */
    int currentPage = 0; 
    /**
     * Left margin of the cursor inside one tab's half of the screen, in pixels. It is set in
     * onCreate.
     */
    int cursorOffset = 0; 
    int cursorWidth;
    
    /**
     * Stays 0 if requireCustomer throws in onCreate.
     */
    private long popId=0;
    private Customer loginCustomer;
    
    ShareButtons rankingLoader;
    private ShareResultHandler shareHandler;
    private String shareText;
    private Bitmap shareBitmap;
    // 最近一次分享的平台（shareTo 的参数）
    private int shareType;
    
    private LoginStore userInfoManager;
    private Gson gson;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.near_main_rankinglist);
        // The manager hosts the tab activities. It must receive dispatchCreate before
        // startTabActivity uses it below.
        localActivityManager = new LocalActivityManager(this, true);
		localActivityManager.dispatchCreate(savedInstanceState);  
		shareHandler = new ShareResultHandler(this);
		loginCustomer = BaseApp.getCurrentCustomer();

		// Holds the share buttons that ShareClickListener shows. It needs this activity as its
		// context.
		rankingLoader = new ShareButtons(this);
		
		BaseApp app = BaseApp.getInstance();
		userInfoManager = app.getServiceManager().getSettingTable();
		
		gson = new Gson();
    	
        // Fixed text used by the QQ Weibo, Sina and QQ blog shares.
        shareText = "缘助圈里的缘助达人排行榜真是高端、大气、上档次，我也上榜啦，快来羡慕一下吧";
        
        TitleBarViews titleBar=TitleBarHelper.createTitleBar(3,this, "返回", "分享", "缘助达人排行榜");
    	leftButton=titleBar.leftBtn;
    	rightButton=titleBar.rightBtn;
    	titleView=titleBar.centerText;
	
    	try {
    		// On ForceExitException the trace is printed and popId stays 0, which logShare then
    		// sends.
    		popId = BaseApp.requireCustomer().getPopId();
		}catch (ForceExitException e) {
			e.printStackTrace();
		}
    	
    	rankLayout = findViewById(R.id.rank_layout);
    	cursor = (ImageView) findViewById(R.id.cursor);
    	// The drawable is decoded only to measure its width, which must be known before the cursor
    	// offset is computed.
    	cursorWidth = BitmapFactory.decodeResource(getResources(), R.drawable.ranking_title_checked).getWidth();
		
		DisplayMetrics dm = new DisplayMetrics();  
		getWindowManager().getDefaultDisplay().getMetrics(dm);  
		int centerX = dm.widthPixels/2;
		// Centres the cursor within the left half of the screen. With a 720-pixel screen and a
		// 100-pixel cursor: centerX = 360 and cursorOffset = (360 - 100) / 2 = 130.
		cursorOffset = (centerX - cursorWidth) / 2;  
		
		Matrix matrix = new Matrix();
		matrix.postTranslate(cursorOffset, 0);
		cursor.setImageMatrix(matrix);  //设置初始偏移量
		
		dailyTab = (TextView) findViewById(R.id.text1);
		weeklyTab= (TextView) findViewById(R.id.text2);
		// The daily tab starts highlighted because the pager starts on page 0.
		dailyTab.setTextColor(Color.parseColor("#fd9002"));
		
		dailyTab.setOnClickListener(new PageTabClickListener(this, 0));
		weeklyTab.setOnClickListener(new PageTabClickListener(this,1));
		
		pager = (ViewPager) findViewById(R.id.vPager);
		pageViews = new ArrayList<View>();
		
		dailyIntent = new Intent(this, DailyRankingListActivity.class);
		// Each tab activity is started under its own id, and its window's decor view becomes one
		// pager page. The order sets page indexes: daily 0, weekly 1.
		pageViews.add(startTabActivity("Daily",dailyIntent));
		
		weeklyIntent = new Intent(this, WeeklyRankingListActivity.class);
		pageViews.add(startTabActivity("Weekly", weeklyIntent));
		
		tabAdapter = new ViewPagerAdapter(pageViews);
		pager.setAdapter(tabAdapter);
		pager.setCurrentItem(0);
		// The listener reads cursorOffset and cursorWidth in its constructor, so it has to be
		// created after they are computed above.
		pager.setOnPageChangeListener(new RankingPageChangeListener(this));
		
		
		 // backListener is a field initializer, so it already exists when onCreate runs.
		 leftButton.setOnClickListener(backListener);
		 rightButton.setOnClickListener(new ShareClickListener(this));

    }
    
    private View startTabActivity(final String id, final Intent intent) {   
        // Returns the hosted activity's root view so the pager can show it as a page.
        return localActivityManager.startActivity(id, intent).getDecorView();   
    }
	
	View.OnClickListener backListener = new RankingFinishListener(this);
	
	/**
	 * Captures the screen only once. Later shares reuse the same image even if the user has since
	 * switched tabs.
	 */
	public final void ensureShareBitmap(){
		if(this.shareBitmap == null){
			this.shareBitmap = ViewUtil.captureScreen(this);
		}
	}
	
	/**
	 * Stores the chosen platform for logShare, then branches on it. Types 1, 2 and 3 convert
	 * shareBitmap to JPEG, so ensureShareBitmap must have run first. Type 4 only registers with
	 * WeChat, and any exception from that registration is swallowed.
	 */
	public final void shareTo(int shareType) throws IOException {
		this.shareType = shareType;
		if (shareType == 4) { //微信
			try {
				WeChatShare.registerApp(this);
			} catch (NotInstalledException ex) {
				// 未安装微信
				return;
			} catch (NotSupportedException ex) {
				// 微信不支持
			} catch (Exception ex) {
				// 其他错误情况
			}
		} else if (shareType == 1) {
			
			byte[] imgBytes = BitmapUtils.toJpegBytes(shareBitmap);
			// The result of the QQ Weibo post is delivered to shareHandler.
			QQTemplate.shared2QQWeibo(this,
					QQParam.share2Weibo("json", shareText, "", "0", "0",
							imgBytes, "1", "0"), shareHandler);
			
		}else if(shareType == 3) {
			byte[] imgBytes  = BitmapUtils.toJpegBytes(shareBitmap);
			// Posts the text and JPEG as a Sina status, with the result delivered to shareHandler.
			SinaLoginHelper.postStatus(RankingListActivity.this,  shareText, imgBytes, shareHandler);
		
		} else if (shareType == 2) {
			// For type 2, the image is first uploaded to the app's server and the returned URL is
			// shared, rather than the raw bytes.
			byte[] imgBytes = BitmapUtils.toJpegBytes(shareBitmap);
			String url = ForhelpUrls.uploadPicUrl ;
			HashMap<String, Object> map =new HashMap<String, Object>();
			List<File> photoFileUrls = new ArrayList<File>();
			// The current time in milliseconds gives the temporary file a unique name in the
			// default folder.
			String rawfilePath = FileUtil.getDefaultPath() + "/"+ System.currentTimeMillis()+".jpg";
			File photoFile = FileUtil.writeBytes(imgBytes, new File(rawfilePath));
			photoFileUrls.add(photoFile);
			SelvotoData selvotoData = new SelvotoData();
			// The upload identifies the user by loginCustomer's popId, not by the popId field.
			selvotoData.put("popId", String.valueOf(loginCustomer.getPopId()));
			map.put("photoFileUrls", photoFileUrls);
			map.put("selvotoData", selvotoData);
			AppClient client = new AppClient(url);
			// Uploads on the calling thread and waits for the JSON reply.
			String data = client.uploadData(map);
			String imgUrl = JsonUtil.fromJson3(data, SelvotoData.class).getContentString("url");
			// Rewrites the returned path from "small" to "original" and makes it absolute with
			// baseUrl. For example, "/img/small/a.jpg" becomes baseUrl + "/img/original/a.jpg".
			imgUrl = StringUtils.replaceAll(imgUrl, "small",  "original");
			imgUrl = ServerConfig.baseUrl + imgUrl;
			// The local copy is deleted once the upload has returned, before the share is started.
			photoFile.delete();
			QQTemplate.shared2QQBlog(this, QQParam.share2QQSDK(shareText, imgUrl,
					"http://www.app-site.example/"), shareHandler);
			
		}
	}

	/**
	 * 分享成功后记录排行榜分享：rank_type 为当前页（0 日榜，1 周榜），typeId 为分享平台。回复 1 见 onDataReceived
	 */
	public final void logShare() {
		SelvotoData selvotoData = new SelvotoData();
		// The share record is serialized to a JSON string with Gson. popId is also sent as its own
		// content field.
		selvotoData.putContent("share", gson.toJson(new LogShareRanking(popId, currentPage, shareType)));
		selvotoData.putContent("popId", popId);
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("selvotoData", selvotoData);
		requestWithParams(1, ShareUrls.shareRankingLogUrl, params);
	}

	/**
	 * 分享记录的回复：有积分时加到当前用户并保存
	 */
	@Override
	public final void onDataReceived(int id, SelvotoData data) {
		super.onDataReceived(id, data);
		// The score is read whatever the request id is, but it is applied only below, for a
		// successful reply to request 1 that carries a score.
		Integer score = data.getContentInteger("score");
		if (id == 1 && data.isSuccess() && score != null) {
			loginCustomer.addScore(score);
			// Writes the updated customer back to local storage so the new score outlasts this
			// screen.
			userInfoManager.updateAccount(loginCustomer);
		}
	}

	@Override
	public void onClick(View v) {
		// Reads both ids but uses neither; clicks on the title bar are handled by the listeners
		// set in onCreate.
		v.getId();
		rightButton.getId();
	}
	
	
}
