/*
 * Runs a help-request wall with three lists: nearby broadcasts, one followed community's requests,
 * and requests sent to the user, shown under an "@me" tab. currentTab and currentType pick which
 * of the three buffers, page counters and loading flags is active. The load methods send a request
 * under code 10000, and onDataReceived sends the reply to parseDownloadedData for the active view.
 * That method replaces the buffer on page 1 or appends later pages, then advances that view's page
 * counter. onStart fills the nearby list from the local help store, and onResume refreshes the
 * user id, community list and preference-driven scope. Scrolling to the bottom fetches the next
 * page, gated by canLoadMore, which each response or error reopens. Results from the scope popup,
 * community picker, detail screen and scanner come back through onActivityResult by request code.
 */
package com.selvoto.android.activity.forhelpwall;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.zxing.client.android.CaptureActivity;
import com.selvoto.android.R;
import com.selvoto.android.activity.LoginActivity;
import com.selvoto.android.activity.common.ActionCallback;
import com.selvoto.android.activity.common.CommonTextActivity;
import com.selvoto.android.activity.common.MyListView;
import com.selvoto.android.activity.forhelpwall.dialog.ForHelpAddressDialog;
import com.selvoto.android.adapter.ForHelpAdapter;
import com.selvoto.android.api.ComplainUrls;
import com.selvoto.android.api.ConsumerUrls;
import com.selvoto.android.api.HelpUrls;
import com.selvoto.android.api.MyHelpUrls;
import com.selvoto.android.base.BaseApp;
import com.selvoto.android.base.BaseUi;
import com.selvoto.android.database.CommunityDao;
import com.selvoto.android.database.ForHelpWallStore;
import com.selvoto.android.error.ForceExitException;
import com.selvoto.android.model.Customer;
import com.selvoto.android.model.OFMsgBody;
import com.selvoto.android.model.SelvotoData;
import com.selvoto.android.model.pojo.community.CommunityCommunityinfo;
import com.selvoto.android.model.pojo.consumer.ConsumerUseraccount;
import com.selvoto.android.model.pojo.forhelp.ReqhelpReqhelpinfo;
import com.selvoto.android.util.DateUtils;
import com.selvoto.android.util.DialogConfig;
import com.selvoto.android.util.JsonUtil;
import com.selvoto.android.util.StringUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click, scroll, item click, long click and pull-to-refresh listener;
 * initComponent registers it for each of these on the views.
 */
public class ForHelpWallActivity extends BaseUi implements View.OnClickListener, AbsListView.OnScrollListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, ActionCallback {
	private TextView titleText;
	private ProgressBar progressBar;
	/**
	 * Created lazily the first time a scan result is marked as an address, then reused for later
	 * scans.
	 */
	private ForHelpAddressDialog urlHandler;
	private LayoutInflater inflater;

	/**
	 * Holds the last scanned code content from request 11; openBrowser opens it, so a scan must
	 * arrive before that call.
	 */
	private String scanUrl;
	
	/**
	 * Replaced in onStart and again whenever page 1 of any list arrives; most handlers dereference
	 * it without a null check, so they rely on onStart having run.
	 */
	ForHelpAdapter helpInfoAdapter;
	private ImageView playIcon;
	RadioButton tab1, tab2;
	private ImageView messageBadge;
	ForHelpScopeType currentType = ForHelpScopeType.nearForHelpType;
	ForHelpSendType currentTab = ForHelpSendType.broadcastForHelpType;
	private TextView floatToast, tv_float;
	private ImageButton writeBtn;
	
	MyListView listView;
	/**
	 * Request code for the daily top-star request; its reply is handled in the topStarCode branch
	 * of onDataReceived.
	 */
	private final int topStarCode = 200;
	/**
	 * Stays true until the star request is sent in onResume or a hint is shown, so the star
	 * request or fallback hint appears at most once per instance.
	 */
	private boolean showTopStarHint = true;
	/**
	 * Set when closing a help whose status was 1 succeeds; cleared by onDataReceived's finally
	 * block or by onTaskError, which credit the score locally.
	 */
	private boolean pendHelpScore = false;
	private int addHelpScore = 0;
	private boolean canRefreshInfos = true;
	/**
	 * Index into listCmys taken from the "cmy" preference minus one, for example a stored 3 gives
	 * index 2; -1 until onResume sets it.
	 */
	private int firstClickCmy = -1;
	private int cmyId = 0;
	private String cmyName;
	/**
	 * Followed communities read from the local table; selectCMY and the popup result index into
	 * this list.
	 */
	private List<CommunityCommunityinfo> listCmys = new ArrayList<CommunityCommunityinfo>();
	private CommunityDao cmyDataManager;
	/**
	 * Each scope keeps its own buffer so switching tabs can redisplay cached items without a new
	 * request; the adapter shows one buffer at a time.
	 */
	private ArrayList<ReqhelpReqhelpinfo> listNearHelpBuffer = new ArrayList<ReqhelpReqhelpinfo>();
	private ArrayList<ReqhelpReqhelpinfo> listCmyHelpBuffer = new ArrayList<ReqhelpReqhelpinfo>();
	private ArrayList<ReqhelpReqhelpinfo> listMyHelpBuffer = new ArrayList<ReqhelpReqhelpinfo>(); 

	/**
	 * Next page to request for each view; reset to 1 on a fresh load and advanced by one only
	 * after a non-empty page is parsed.
	 */
	int nearPage = 1;
	int cmyPage = 1;
	int myPage = 1;

	/**
	 * Each flag means more pages may exist for its view; a short page, an empty page or an error
	 * reply clears it, and a load attempted while it is false only removes the footer.
	 */
	private boolean isLoadingNearHelps = true;
	private boolean isLoadingCmyHelps = true;
	boolean isLoadingMyHelps = true;

	/**
	 * Set in onStart and cleared in onPause and on a popup result; onResume uses it to apply the
	 * saved scope only when it directly follows onStart.
	 */
	private boolean isForeground = false;
	/**
	 * The signed-in user's id as a string; stays null when no customer is logged in, which changes
	 * what onStart loads.
	 */
	String popId = null;
	ForHelpWallStore helpStore;
	Gson gson = new Gson();
	/**
	 * Page size threshold: a first page with fewer items marks the end, and scroll paging only
	 * starts once the active buffer holds at least this many.
	 */
	private int maxSize = 10;

	String communityId = null;
	private final int nearTypeValue = 1;
	/**
	 * Added as a list footer while a scroll-triggered page loads and removed on every response or
	 * error.
	 */
	private RelativeLayout loadingFooter = null;
	
	/**
	 * Starts false, so no scroll paging happens until the first response or error sets it; cleared
	 * when a scroll page request begins so two page requests do not overlap.
	 */
	private boolean canLoadMore = false;

	/** 时间戳 **/
	String timestamp;

	private final int broadcastTypeValue = 0;
	private final int communityTypeValue = 1;

	private int resumeCount = 0;

	/**
	 * Per-user preferences file named after popId; null until the first onResume with a user, so
	 * the load methods fall back to "time" ordering and no category.
	 */
	SharedPreferences myPreferences;
	private final String typeNameKey = "type_name";
	private final String categoryNameKey = "category_name";
	/** 保存长按选中的求助 **/
	private ReqhelpReqhelpinfo selectedReqhelpinfo = null;
	/** 关闭求助标记码 **/
	private final int closeHelpCode = 15;
	/** 举报求助标记码 **/
	private final int reportHelpCode = 18;
	/** 周边广播的类型 **/
	private final String defaultNearType = "2";
	/** 保存点击查看的求助 **/
	private ReqhelpReqhelpinfo clickedReqhelpinfo;
	/**
	 * Records which buffer the opened detail came from: "1" community, "2" nearby, "0" directed;
	 * request 2's delete result uses it to pick the list.
	 */
	private String sendMode;
	/**
	 * Status of the help being closed, saved before the close request; 1 makes the reply credit a
	 * score, 0 only shows a toast.
	 */
	private int state_status;

	/**
	 * "close" when the long-pressed help is the user's own, "report" otherwise; a short click
	 * clears it.
	 */
	String action_longPress = "";
	/**
	 * Registered in onResume and unregistered in onPause; the two calls must stay paired because
	 * unregistering a receiver that was not registered throws.
	 */
	private BroadcastReceiver refreshReciver = new RefreshReceiver(this);

	/**
	 * Exposes the local help store to helper objects that hold a reference to this activity.
	 */
	public final ForHelpWallStore getHelpStore() {
		return helpStore;
	}

	/**
	 * 创建求助墙
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_for_help);
		try {
			// An exception anywhere in this block is caught silently, so the remaining setup in
			// the block is skipped.
			helpStore = BaseApp.getInstance().getServiceManager().getContactTable();
			inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflated up front so the first scroll-triggered page can attach it;
			// onScrollStateChanged inflates it again only if this field is null.
			loadingFooter = (RelativeLayout) inflater.inflate(R.layout.pull_to_refresh_footer, null, false);
			initComponent();
		} catch (Exception e) {
		}
	}

	/**
	 * 初始化组件
	 */
	private void initComponent() {
		// 记录popId
		try {
			// When no customer is signed in, popId stays null and only a toast is shown; the views
			// are still set up below.
			popId = BaseApp.requireCustomer().getPopId().toString();
		} catch (ForceExitException e) {
			showShortToast("未登录");
		}
		// Local table of followed communities; loadCmyList fills it through request 10, and
		// onResume and the title click read it.
		cmyDataManager = BaseApp.getInstance().getServiceManager().getAccountTable();
		titleText = (TextView) this.findViewById(R.id.near_for_help_tv);
		/** 中间进度条布局 **/
		progressBar = (ProgressBar) this.findViewById(R.id.head_title_progress);
		titleText.setText("周边广播");
		// 设置中间标题,也是下拉框
		titleText.setOnClickListener(this);
		// 写求助按钮
		writeBtn = (ImageButton) this.findViewById(R.id.write_for_help_itbn);
		writeBtn.setOnClickListener(this);
		playIcon = (ImageView) this.findViewById(R.id.play_alt_iv);
		/** 初始化上部按钮 **/
		tab1 = (RadioButton) this.findViewById(R.id.all_for_help_tab);
		tab1.setOnClickListener(this);
		// Both tabs also route clicks to onClick; changes to their checked state go to separate
		// listener objects.
		tab1.setOnCheckedChangeListener(new SilentLoginCheckListener(this));
		tab2 = (RadioButton) this.findViewById(R.id.direction_for_help_tab);
		tab2.setOnClickListener(this);
		tab2.setOnCheckedChangeListener(new LoginCheckListener(this));
		
		/**初始化数据**/
		listNearHelpBuffer = new ArrayList<ReqhelpReqhelpinfo>();
		listCmyHelpBuffer = new ArrayList<ReqhelpReqhelpinfo>();
		listCmys = new ArrayList<CommunityCommunityinfo>();
		listMyHelpBuffer = new ArrayList<ReqhelpReqhelpinfo>();
		messageBadge = (ImageView) this.findViewById(R.id.for_help_me_message);
		floatToast = (TextView) this.findViewById(R.id.tv_float_text_toast);
		tv_float = (TextView) this.findViewById(R.id.tv_float_text_anim);
		listView = (MyListView) this.findViewById(R.id.listview);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		listView.setRefreshListener(this);
		listView.setOnScrollListener(this);
		listView.setOnCreateContextMenuListener(new ContextMenuListener(this));
		// Taken once when the screen is built and sent unchanged with every nearby request,
		// including later pages.
		this.timestamp = DateUtils.formatDateTime(new Date());
		// The root view gets its own click listener object.
		this.findViewById(R.id.reqhelpwall_root).setOnClickListener(new LoginClickListener(this));
	}

	/**
	 * 显示标题
	 */
	private void showTitle(String title) {
		// Resets color and gravity and shows the play icon again, because the "@me" tab hides that
		// icon.
		titleText.setText(title);
		titleText.setTextColor(Color.WHITE);
		titleText.setGravity(Gravity.CENTER);
		playIcon.setVisibility(View.VISIBLE);
	}

	/**
	 * 显示周边广播标题
	 */
	private void showNearTitle() {
		titleText.setText("周边广播");
		titleText.setTextColor(Color.WHITE);
		titleText.setGravity(Gravity.CENTER);
		playIcon.setVisibility(View.VISIBLE);
	}

	/**
	 * 切换到周边广播并加载
	 */
	private void loadNearHelps() {
		// Callers reset nearPage and isLoadingNearHelps first when they want page 1; this method
		// only restores the title and requests.
		showNearTitle();
		loadNearMoreHelpData(0);
	}

	/**
	 * 加载附近求助
	 */
	private void loadNearMoreHelpData(int pageIndex){
		// The argument is a delay in milliseconds before the request starts, not a page number.
		// The page sent is always nearPage. onStart passes 2000 when cached items are already on
		// screen and 0 otherwise.
		// A longitude or latitude of exactly 0 is treated as no location fix yet. In that case a
		// full reload runs instead of the paged request.
		if(BaseApp.longitude != 0 && BaseApp.latitude != 0) {
			// A false flag means the last nearby page was already reached, so only the footer is
			// removed.
			if (isLoadingNearHelps) {
				String orderType;
				String catalog;
				// Preferences are read on each request, so a changed order or category applies to
				// the next page without resetting paging.
				if (null != myPreferences) {
					orderType = myPreferences.getString(typeNameKey, "time");
					catalog = myPreferences.getString(categoryNameKey, null);
				} else {
					orderType = "time";
					catalog = null;
				}
				Map<String, Object> maps = new HashMap<String, Object>();
				SelvotoData pdata = new SelvotoData();
				pdata.putContent("popId", this.popId);
				pdata.putContent("pageIndex", nearPage + "");
				pdata.putContent("longitude", BaseApp.longitude + "");
				pdata.putContent("latitude", BaseApp.latitude + "");
				// A null communityId tells this shared condition URL to return nearby items rather
				// than one community's items.
				pdata.putContent("communityId", null);
				pdata.putContent("catalog", catalog);
				pdata.putContent("orderType", orderType);
				pdata.putContent("timeStamp", timestamp);
				maps.put("selvotoData", pdata);
				// The last argument is the delay described above; the reply arrives in
				// onDataReceived under code 10000 like the other list requests.
				this.sendRequest(10000, HelpUrls.reqHelpWithConditionUrl, maps, pageIndex);
			} else {
				removeLoadingFooter();
			}
		} else {
			// 还没有定位,重新下载
			showProgress();
			downloadData();
		}
	}
	
	/**
	 * 加载定向求助
	 */
	final void loadMyHelpsData() {
		// Reports the lack of network and sends nothing; paging flags and page counters are left
		// unchanged.
		if (!isNetworkAvailable()) {
			showShortToast("网络不可用");
		} else {
			if (isLoadingMyHelps) {
				Map<String, Object> maps = new HashMap<String, Object>();
				SelvotoData pdata = new SelvotoData();
				pdata.put("popId", this.popId);
				pdata.put("pageIndex", String.valueOf(myPage));
				pdata.putContent("longitude", String.valueOf(BaseApp.longitude));
				pdata.putContent("latitude", String.valueOf(BaseApp.latitude));
				maps.put("selvotoData", pdata);
				// Sent without a delay; the reply is parsed with helpType "direct", which also
				// refreshes the stored directed helps on every page.
				this.requestWithParams(10000, HelpUrls.reqHelpSelfWallUrl, maps);
			} else {
				// When the end has been reached the cached directed buffer is shown again, and
				// myPage tells whether any page had loaded: for example myPage 2 means one page
				// arrived, so the finished message is shown.
				removeLoadingFooter();
				helpInfoAdapter.setHelpInfos(listMyHelpBuffer);
				if (myPage > 1) {
					showShortToast("定向求助所有数据已加载完毕！");
				} else {
					showShortToast("定向求助暂时没有求助哦");
				}
			}
		}
	}

	/**
	 * 加载关注的社区列表,结果由请求码10保存到本地
	 */
	final void loadCmyList() {
		// The reply under code 10 is only saved to the local table; listCmys picks it up on the
		// next onResume or title click.
		SelvotoData pdata = new SelvotoData();
		pdata.put("popId", popId);
		Map<String, Object> maps = new HashMap<String, Object>();
		maps.put("selvotoData", pdata);
		requestWithParams(10, ConsumerUrls.myAttCmyUrl, maps);
	}

	/**
	 * 加载社区求助
	 */
	private void loadCmyHelpsData() {
		// communityId must already be set by selectCMY or the community picker result, since it
		// selects which community the shared URL returns.
		if (isLoadingCmyHelps) {
			String catalog = null;
			String orderType = "time";
			if (null != myPreferences) {
				orderType = myPreferences.getString(typeNameKey, "time");
				catalog = myPreferences.getString(categoryNameKey, null);
			}
			Map<String, Object> maps = new HashMap<String, Object>();
			SelvotoData pdata = new SelvotoData();
			pdata.put("popId", this.popId);
			pdata.put("communityId", this.communityId);
			pdata.put("catalog", catalog);
			pdata.put("orderType", orderType);
			pdata.putContent("longitude", String.valueOf(BaseApp.longitude));
			pdata.putContent("latitude", String.valueOf(BaseApp.latitude));
			pdata.put("pageIndex", cmyPage + "");
			maps.put("selvotoData", pdata);
			this.requestWithParams(10000, HelpUrls.reqHelpWithConditionUrl, maps);
		} else {
			removeLoadingFooter();
			// At the end of the list the cached community buffer is redisplayed; cmyPage equal to
			// 1 means no page was ever received, so the empty message names the community.
			helpInfoAdapter.setHelpInfos(listCmyHelpBuffer);
			if (cmyPage > 1) {
				showShortToast("所有数据已加载完毕！");
			} else {
				showShortToast(cmyName + "社区暂时没有求助哦");
			}
		}
	}

	
	/**
	 * 移除底部的加载中布局
	 */
	private void removeLoadingFooter() {
		// ListView.removeFooterView returns false when the footer is not attached, so calling this
		// after every response is harmless.
		if (loadingFooter != null) {
			listView.removeFooterView(loadingFooter);
		}
	}

	/**
	 * 标记没有更多数据
	 */
	private void markNoMoreEntries() {
		// Clears the flag of whichever view is active now, so it must run while currentTab and
		// currentType still match the request whose reply is being handled.
		switch (this.currentTab) {
			case broadcastForHelpType:
				switch (this.currentType) {
					case nearForHelpType:
						isLoadingNearHelps = false;
						break;
					case communityForHelpType:
						isLoadingCmyHelps = false;
						break;
				}
				break;
			case directionForHelpType:
				isLoadingMyHelps = false;
				break;
		}
	}

	/**
	 * 下载数据
	 */
	private void downloadData() {
		// A full reload driven by ForHelpLoadTask rather than the paged request methods; it
		// reopens the active view's loading flag first.
		if (!isNetworkAvailable()) {
			// Ends the pull-to-refresh header state even though nothing is loaded.
			listView.resetHeader();
			toastIfNotEmpty("网络不可用");
		} else {
			ForHelpLoadTask loadTask = new ForHelpLoadTask(this);
			String url = null;
			switch (this.currentTab) {
			case broadcastForHelpType:
				switch (this.currentType) {
				case nearForHelpType:
					this.isLoadingNearHelps = true;
					url = HelpUrls.reqHelpWithConditionUrl;
					break;
				case communityForHelpType:
					this.isLoadingCmyHelps = true;
					url = HelpUrls.reqHelpWithConditionUrl;
					break;
				}
				break;
			case directionForHelpType:
				this.isLoadingMyHelps = true;
				url = HelpUrls.reqHelpSelfWallUrl;
				break;
			}
			// The task receives the one URL chosen for the active view: the condition URL for both
			// broadcast scopes, the self-wall URL for "@me".
			loadTask.execute(new String[] { url });
		}
	}

	/**
	 * 刷新事件
	 * 
	 * @see com.selvoto.android.activity.common.ActionCallback#onAction()
	 */
	@Override
	public final void onAction() {
		// Called by the list view's pull-to-refresh, since this activity is its refresh listener.
		downloadData();
	}

	/**
	 * 任务错误后
	 * 
	 * @see com.selvoto.android.base.BaseUi#onTaskError(int)
	 */
	@Override
	public final void onTaskError(int code) {
		// When a close succeeded but a later request fails, any score already held in addHelpScore
		// is still added to the customer, saved, and shown; for example 5 gives "+5" and then
		// resets to 0.
		super.onTaskError(code);
		// 下载积分失败,先更新本地数据库用户信息的积分
		if (pendHelpScore && this.popId != null) {
			pendHelpScore = false;
			if(addHelpScore != 0) {
				Customer customer = BaseApp.getCurrentCustomer();
				customer.addScore(addHelpScore);
				try {
					BaseApp.getInstance().getServiceManager().getSettingTable().saveAccount(customer);
				} catch (Exception e) {
				}	
				showAnimatedText(tv_float, "积分+" + addHelpScore);
				addHelpScore = 0;
			}
		}
		// Reopening paging and removing the footer here lets a failed page be retried by scrolling
		// again.
		canLoadMore = true;
		removeLoadingFooter();
		hideProgress();
	}
	
	/**
	 * 启动浏览器
	 */
	public final void openBrowser() {
		Intent intent = new Intent("android.intent.action.VIEW");
		intent.addFlags(0x80000);
		// Uri.parse throws on a null string, so this needs a scan result in scanUrl first.
		intent.setData(Uri.parse(scanUrl));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("com.android.browser.application_id", "com.android.browser");
		startActivity(intent);
	}
	
	
	/**
	 * 处理返回结果
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			// Scanner result: an address goes to the dialog, any other content is shown as plain
			// text in the common text screen.
			if (requestCode == 11 && resultCode == Activity.RESULT_OK) {
				if (data != null) {
					boolean isAddr = data.getBooleanExtra("isAddr", false);
					this.scanUrl = data.getStringExtra("url");
					if (isAddr) {
						if (urlHandler == null) {
							urlHandler = new ForHelpAddressDialog(this);
						}
						urlHandler.showAddress(this.scanUrl);
					} else {
						CommonTextActivity.start(this, new DialogConfig(1, "返回", null, "二维码内容"), String.format("扫描结果：%s", this.scanUrl));
					}
				}
			} else if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
				// Community chosen elsewhere: its id becomes communityId and its name the title,
				// and community paging restarts from page 1.
				communityId = String.valueOf(data.getIntExtra("cmyId", 0));
				cmyName = data.getStringExtra("cmyName");
				titleText.setText(cmyName);
				canRefreshInfos = true;
				cmyPage = 1;
				isLoadingCmyHelps = true;
				currentType = ForHelpScopeType.communityForHelpType;
				loadCmyHelpsData();
			} else if (requestCode == 3 && resultCode == Activity.RESULT_OK) {
				// Clearing isForeground stops the next onResume from overriding the scope just
				// chosen here.
				isForeground = false;
				String popType = data.getStringExtra("pop_choice_type");
				int position = data.getIntExtra("type_position", 0);
				if ("broadcast".equals(popType)) {
					canRefreshInfos = true;
					isLoadingNearHelps = true;
					currentType = ForHelpScopeType.nearForHelpType;
					nearPage = 1;
					loadNearHelps();
				} else if ("cmy".equals(popType)) {
					canRefreshInfos = true;
					cmyPage = 1;
					isLoadingCmyHelps = true;
					currentType = ForHelpScopeType.communityForHelpType;
					showProgress();
					// The returned position is one past the community index, so position 1 selects
					// listCmys element 0.
					selectCMY(position - 1);
				} else if ("scanner".equals(popType)) {
					Intent intent = new Intent(this, CaptureActivity.class);
					// Launched through the parent activity with code 11, the same code the scan
					// branch above handles.
					getParent().startActivityForResult(intent, 11);
				}
			} else if (requestCode == 2 && data != null) {
				// Detail screen result: a close that earned a score is credited locally, and a
				// deleted help is removed from the buffer it was opened from.
				Bundle bundle = data.getExtras();
				if(bundle != null) {
					boolean delete = bundle.getBoolean("isDelete");
					if(bundle.getBoolean("isCloseAndGetScore")) {
						addHelpScore = bundle.getInt("addScore",0);
						if(addHelpScore != 0) {
							Customer customer = BaseApp.getCurrentCustomer();
							customer.addScore(addHelpScore);
							try {
								BaseApp.getInstance().getServiceManager().getSettingTable().saveAccount(customer);
							} catch (Exception e) {
							}	
							showAnimatedText(tv_float, "积分+" + addHelpScore);
							addHelpScore = 0;
						}
					}
					if(delete) {
						List<ReqhelpReqhelpinfo> list = null;
						// sendMode was set by onItemClick when the detail was opened, so it names
						// the buffer that holds clickedReqhelpinfo.
						if (sendMode.equals("1")) {
							list = listCmyHelpBuffer;
						} else if (sendMode.equals("2")) {
							list = listNearHelpBuffer;
						} else if (sendMode.equals("0")) {
							list = listMyHelpBuffer;
						}
						if (list != null) {
							// Removal uses the list's equality check on the object stored at click
							// time, then the adapter redraws.
							list.remove(clickedReqhelpinfo);
							helpInfoAdapter.notifyDataSetChanged();
						}
					}
				}
			}
		} catch (Exception e) {
			
		}
	}
	
	@Override
	public void onClick(View v)
	{
		// requireCustomer throws when nobody is signed in; the exception is ignored and the null
		// customer leads to the login screen below.
		Customer customer = null;
		try {
			customer = BaseApp.requireCustomer();
		} catch (ForceExitException e) {
			e.toString();
		}
		if (customer == null || customer.getPopId() == null || customer.getPopId() == 0) {// login
			LoginActivity.start(this);
		} else {
			switch (v.getId()) {
			case R.id.all_for_help_tab:
				canRefreshInfos = true;
				writeBtn.setVisibility(View.VISIBLE);
				currentTab = ForHelpSendType.broadcastForHelpType;
				// currentTab was just set to broadcast, so only the broadcast branch of this
				// switch can run.
				switch (currentTab) {
				case broadcastForHelpType:
					switch (currentType) {
					case nearForHelpType:
						// A cached nearby buffer is shown at once; otherwise the loading flag is
						// reopened and page nearPage is requested.
						if (listNearHelpBuffer.size() > 0) {
							showNearTitle();
							helpInfoAdapter.setHelpInfos(listNearHelpBuffer);
						} else {
							isLoadingNearHelps = true;
							loadNearMoreHelpData(0);
						}
						break;
					case communityForHelpType:
						if (listCmyHelpBuffer.size() > 0) {
							showTitle(cmyName);
							helpInfoAdapter.setHelpInfos(listCmyHelpBuffer);
						} else {
							helpInfoAdapter.setHelpInfos(listCmyHelpBuffer);
							if (communityId != null) {
								showTitle(cmyName);
								loadCmyHelpsData();
							} else {
								// With no community chosen yet, this falls back to the community
								// index saved from preferences.
								selectCMY(firstClickCmy);
							}
						}
						break;
					}
					break;
				}
				break;
			case R.id.direction_for_help_tab:
				if (isNetworkAvailable()) {
					currentTab = ForHelpSendType.directionForHelpType;
					// Disables the title popup while "@me" is shown; the broadcast tab turns it
					// back on.
					canRefreshInfos = false;
					writeBtn.setVisibility(View.INVISIBLE);
					titleText.setText("@我的求助");
					titleText.setTextColor(Color.WHITE);
					titleText.setGravity(Gravity.CENTER);
					playIcon.setVisibility(View.GONE);
					if (listMyHelpBuffer.size() > 0) {
						helpInfoAdapter.setHelpInfos(listMyHelpBuffer);
						// Even with a cached list, pending unread ids trigger another request so
						// new directed helps appear.
						if(helpInfoAdapter.getUnreadIds().size() > 0) {
							loadMyHelpsData();
						}
					} else {
						loadMyHelpsData();
					}
				}
				break;
			case R.id.write_for_help_itbn:
				// Writing a help requires a head picture and a score of at least 25; either failed
				// check shows a dialog and stops the screen from opening.
				boolean isCanNotIntoWriteForHelp = false;
				Customer intoAddrCustomer = BaseApp.getCurrentCustomer();
				String headUrl = intoAddrCustomer.getFheadPicUrl();
				if (StringUtil.isEmpty(headUrl)) {// 是否设置头像
					try {
						isCanNotIntoWriteForHelp = true;
						AlertDialog dialog = new AlertDialog.Builder(this)
								.setTitle("温馨提示：").setMessage("为了使您的求助更引人关注，请先上传头像")
								.setPositiveButton("现在就去", new OpenSettingListener(this))
								.setNegativeButton("返回", new ForHelpCancelListener(this))
								.create();
						dialog.show();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (intoAddrCustomer.getPopScore() < 25) {
					// 积分是否达到要求
					try {
						isCanNotIntoWriteForHelp = true;
						new AlertDialog.Builder(this).setTitle("警告：").setMessage("您的积分尚未达到25分，无法发送求助，您可通过帮助别人或分享求助赚取积分").setPositiveButton("知道了", 
								new ForHelpDismissListener(this)).create().show();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if (!isCanNotIntoWriteForHelp) {
					Bundle bundle = new Bundle();
					switch (currentTab) {
					case broadcastForHelpType:
						switch (currentType) {
						case nearForHelpType:
							bundle.putString("broadcast", "@周边广播");
							break;
						case communityForHelpType:
							// In community scope communityId is a number string set by selectCMY
							// or the picker, and it is passed as an int extra.
							bundle.putInt("cmyIds", Integer.parseInt(communityId));
							bundle.putString("broadcast", "@" + cmyName);
							break;
						}
						break;
					}
					openActivityWithBundle(SendForHelpActivity.class, bundle);
				}
				break;
			case R.id.near_for_help_tv:
				try {
					long customId = BaseApp.requireCustomer().getPopId();
					// Rereads the followed communities so the popup's later index refers to a
					// current listCmys.
					listCmys = cmyDataManager.queryInfos(customId, Integer.MAX_VALUE);
					if (canRefreshInfos) {
						Intent intentPop = new Intent(this, ForHelpPopWindowActivity.class);
						intentPop.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						getParent().startActivityForResult(intentPop, 3);
					}
				} catch (Exception e) {
					e.printStackTrace();
					if(!StringUtil.isEmpty(e.getMessage())) {
						showToastIfEnabled(e.getMessage());
					}
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 处理长按菜单选项
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Acts on selectedReqhelpinfo recorded by the preceding long click: item 0 closes the
		// help, item 1 reports it.
		switch (item.getItemId()) {
		case 0:
			// 关闭求助
			this.state_status = selectedReqhelpinfo.getReqHelpStatus();
			String reqhelpId = String.valueOf(selectedReqhelpinfo.getId());
			SelvotoData pdata = new SelvotoData();
			Map<String, Object> maps = new HashMap<String, Object>();
			pdata = new SelvotoData();
			maps.put("selvotoData", pdata);
			pdata.put("popId", this.popId);
			pdata.put("reqhelpId", reqhelpId);
			this.requestWithParams(closeHelpCode, MyHelpUrls.closeReqhelpUrl, maps);
			break;
		case 1:
			// 举报求助
			reqhelpId = String.valueOf(selectedReqhelpinfo.getId());
			// A help whose author id is the string "2" is not reported; a toast is shown instead.
			if (("2").equals(selectedReqhelpinfo.getConsumer().getPopId().toString())) {
				showShortToast("亲，不可以对自己的小秘书打小报告哦!");
			} else {
				SelvotoData reportData = new SelvotoData();
				reportData.put("popId", this.popId);
				reportData.put("reqhelpId", reqhelpId);
				Map<String, Object> reportParams = new HashMap<String, Object>();
				reportParams.put("selvotoData", reportData);
				this.requestWithParams(reportHelpCode, ComplainUrls.complainReqhelpUrl, reportParams);
			}
			break;
		default:
			break;
		}
		return super.onContextItemSelected(item);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	/**
	 * 查看求助详情
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		this.action_longPress = "";
		try {
			try {
				BaseApp.requireCustomer();
			} catch (ForceExitException e) {
				LoginActivity.start(this);
				return;
			}
			// Positions are shifted down by one to index the active buffer, so position 1 maps to
			// element 0.
			int index = position - 1;
			Intent intent = new Intent(this, SeeForHelpInfoActivity.class);
			ReqhelpReqhelpinfo reqhelpinfo = null;
			// Defaults to the nearby value in case neither inner branch assigns one.
			sendMode = "2";
			switch (currentTab) {
			case broadcastForHelpType:
				switch (currentType) {
				case nearForHelpType:
					reqhelpinfo = listNearHelpBuffer.get(index);
					sendMode = "2";
					break;
				case communityForHelpType:
					reqhelpinfo = listCmyHelpBuffer.get(index);
					sendMode = "1";
					break;
				}
				break;
			case directionForHelpType:
				reqhelpinfo = listMyHelpBuffer.get(index);
				sendMode = "0";
				View unreadTag = view.findViewById(R.id.for_help_unreadTag);
				// 标记为已读
				helpStore.clearNewMsg(reqhelpinfo.getSendModeId().toString());
				helpInfoAdapter.removeUnreadId(reqhelpinfo.getSendModeId());
				if (helpInfoAdapter.getUnreadIds().size() == 0) {
					messageBadge.setVisibility(View.GONE);
				}
				if (unreadTag.getVisibility() == View.VISIBLE) {
					view.findViewById(R.id.for_help_unreadTag).setVisibility(View.GONE);
				}
				break;
			}
			if (reqhelpinfo != null) {
				// Kept so a delete result from the detail screen can remove this exact object.
				clickedReqhelpinfo = reqhelpinfo;
				new HashMap<String, Object>().put("pojo", reqhelpinfo);
				intent.putExtra("reqhelpReqhelpinfo", reqhelpinfo);
				intent.putExtra("sendMode", sendMode);
				if (reqhelpinfo.getConsumer() != null) {
					String createId = reqhelpinfo.getConsumer().getPopId().toString();
					// The detail screen is told whether the help is the user's own; its result
					// comes back under code 2.
					if (createId != null && createId.equals(popId)) {
						intent.putExtra("helpType", "my_forhelp_type");
					} else if (createId != null) {
						intent.putExtra("helpType", "other_people_forhelp_type");
					}
					getParent().startActivityForResult(intent, 2);
				} else {
					showToastIfEnabled("没有popId");
				}
			} else {
				showToastIfEnabled("reqhelpReqhelpinfo is null");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// Only records the long-pressed help and whether it may be closed or reported; returning
		// false leaves the event unconsumed, so the context menu listener still runs.
		Customer customer = BaseApp.getCurrentCustomer();
		if (customer == null || customer.getPopId() == null || customer.getPopId() == 0) { // login
			LoginActivity.start(this);
		} else {
			if (!isNetworkAvailable()) {
				showShortToast("网络不可用");
			} else {
				position = position -1;
				switch (currentTab) {
				case broadcastForHelpType:
					switch (currentType) {
					case nearForHelpType:
						selectedReqhelpinfo = listNearHelpBuffer.get(position);
						break;
					case communityForHelpType:
						selectedReqhelpinfo = listCmyHelpBuffer.get(position);
						break;
					}
					break;
				case directionForHelpType:
					selectedReqhelpinfo = listMyHelpBuffer.get(position);
					break;
				}
				if (selectedReqhelpinfo.getConsumer() != null) {
					String createId = selectedReqhelpinfo.getConsumer().getPopId().toString();
					if (createId != null && createId.equals(popId)) {
						this.action_longPress = "close";
					} else {
						this.action_longPress = "report";
					}
				}
			}
		}
		return false;
	}

	@Override
	public void onPause() {
		isForeground = false;
		// Pairs with the registration in onResume.
		unregisterReceiver(refreshReciver);
		super.onPause();
	}

	@Override
	public void onRestart() {
		super.onRestart();
	}

	/**
	 * 重新启动完毕
	 */
	@Override
	public void onResume() {
		// Registered before any of the loading below so refresh broadcasts sent while this screen
		// is resumed are received.
		registerAppReceiver(refreshReciver, new IntentFilter("forhelpwall.directHelp.refresh"));
		super.onResume();
		try {
			// 记录popId
			try {
				Customer customer = BaseApp.requireCustomer();
				popId = customer.getPopId().toString();
				// The star request is sent at most once per instance, and only with a non-empty
				// user id.
				if (showTopStarHint && popId != null && !"".equals(popId)) {
					this.showTopStarHint = false;
					requestWithoutParams(topStarCode, HelpUrls.topStarDailyUrl);
				}
				// An empty local community list triggers a server fetch whose reply is saved under
				// code 10.
				listCmys = cmyDataManager.queryInfos(customer.getPopId().longValue(), Integer.MAX_VALUE);
				if (listCmys == null || listCmys.size() == 0) {
					loadCmyList();
				}
			} catch (ForceExitException e) {
				e.toString();
			}
			// Unread directed ids are reloaded from the store each time the screen resumes.
			helpInfoAdapter.setUnreadIds(helpStore.getNewSendModeIds());
			
			if(popId != null){
				myPreferences = getSharedPreferences(popId, 0);
				// The "cmy" preference picks the starting scope: 0 means nearby, a positive value
				// n means the community at index n - 1.
				int cmy = myPreferences.getInt("cmy", 0);
				if (cmy == 0) {
					// An empty adapter means nothing is displayed yet, so the active view is
					// loaded fresh from page 1.
					if (helpInfoAdapter.getCount() == 0) {
						System.out.println("cmy == 0 loadOnResumeData");
						loadOnResumeData();
					} else {
						// Only when this resume follows onStart is the scope forced back to
						// nearby; a popup result cleared the flag so the user's pick stays.
						if (isForeground) {
							canRefreshInfos = true;
							currentType = ForHelpScopeType.nearForHelpType;
							if (listNearHelpBuffer.size() > 0) {
								showNearTitle();
								helpInfoAdapter.setHelpInfos(listNearHelpBuffer);
							} else {
								nearPage = 1;
								loadNearHelps();
							}
							System.out.println("cmy == 0");
						}
					}
				} else if (cmy > 0) {
					if (helpInfoAdapter.getCount() == 0) {
						loadOnResumeData();
					} else {
						if (isForeground) {
							System.out.println("cmy > 0");
							// For example a stored 2 selects listCmys element 1 and loads its
							// first page.
							cmy--;
							this.firstClickCmy = cmy;
							canRefreshInfos = true;
							currentType = ForHelpScopeType.communityForHelpType;
							cmyPage = 1;
							isLoadingCmyHelps = true;
							showProgress();
							selectCMY(firstClickCmy);
						}
					}
				}
			}
			/** 如果有新求助 显示红点 **/
			if(helpStore.countNewMessages() > 0) {
				messageBadge.setVisibility(View.VISIBLE);
			} else {
				messageBadge.setVisibility(View.GONE);
			}
		} catch (Exception e) {
		}
		// Set to 1 after the first resume completes.
		resumeCount = 1;
	}
	
	/**
	 * Resets the active view's page and loading flag before requesting, so the reply replaces its
	 * buffer instead of appending.
	 */
	private void loadOnResumeData(){
		showProgress();
		switch (currentTab) {
		case broadcastForHelpType:
			switch (currentType) {
			case nearForHelpType:
				nearPage = 1;
				isLoadingNearHelps = true;
				loadNearMoreHelpData(0);
				return;
			case communityForHelpType:
				cmyPage = 1;
				isLoadingCmyHelps = true;
				loadCmyHelpsData();
				return;
			default:
				return;
			}
		case directionForHelpType:
			myPage = 1;
			isLoadingMyHelps = true;
			loadMyHelpsData();
			break;
		}
	}
	
	/**
	 * cmyIndex must be a valid index into listCmys; the chosen community's id and name become the
	 * current community, and its page is requested with the current cmyPage.
	 */
	private void selectCMY(int cmyIndex){
		this.communityId = new StringBuilder(String.valueOf(listCmys.get(cmyIndex).getId())).toString();
		cmyName = listCmys.get(cmyIndex).getCmyName();
		showTitle(cmyName);
		if (communityId != null) {
			loadCmyHelpsData();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Paging starts only when scrolling stops, the active buffer holds at least maxSize items,
		// the last row is visible and no page request is in flight.
		int size = 0;
		String type = null;
		try {
			if (scrollState == SCROLL_STATE_IDLE) {// 判断滚动是否停止
				switch (currentTab) {
				case broadcastForHelpType:
					switch (currentType) {
					case nearForHelpType:
						type = "nearForHelpType";
						size = listNearHelpBuffer.size();
						break;
					case communityForHelpType:
						type = "communityForHelpType";
						size = listCmyHelpBuffer.size();
						break;
					}
					break;
				case directionForHelpType:
					type = "directionForHelpType";
					size = listMyHelpBuffer.size();
					break;
				}
				if (size >= maxSize) {
					// getCount includes header and footer rows, so this compares the last visible
					// position against the very last row.
					if (listView.getLastVisiblePosition() == (listView.getCount() - 1)) {
						if (canLoadMore) {
							canLoadMore = false;
							if (loadingFooter == null) {
								loadingFooter = (RelativeLayout) inflater.inflate(R.layout.pull_to_refresh_footer, null, false);
							}
							listView.addFooterView(loadingFooter);
							if (!isNetworkAvailable()) {
								// Offline, onTaskError reopens paging and removes the footer that
								// was just added.
								onTaskError(0);
							} else {
								// The type string records which buffer was measured, so the
								// matching load method is called even if the tab changes in
								// between.
								if (type.equals("nearForHelpType")) {
									loadNearMoreHelpData(0);
								} else if (type.equals("communityForHelpType")) {
									if (this.communityId != null) {
										loadCmyHelpsData();
									}
								} else if (type.equals("directionForHelpType")) {
									loadMyHelpsData();
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		try {
			// Marks that onResume will follow a fresh start, which lets it apply the saved scope.
			isForeground = true;
			showProgress();
			ArrayList<String> list = helpStore.getHelpContents();
			if (list != null && list.size() > 0) {
				// The store returns one JSON string per help; ArrayList.toString joins them as
				// "[a, b]", which Gson parses as a JSON array.
				listNearHelpBuffer = (ArrayList<ReqhelpReqhelpinfo>) gson.fromJson(list.toString(), new ForHelpListTypeToken(this).getType());
				helpInfoAdapter = new ForHelpAdapter(this, listNearHelpBuffer);
				listView.setListAdapter(this.helpInfoAdapter);
				// Cached items stay visible while a fresh nearby request runs after the delay.
				loadNearMoreHelpData(2000);// 延迟2000毫秒再下载
			}else{
				helpInfoAdapter = new ForHelpAdapter(this, new ArrayList<ReqhelpReqhelpinfo>());
				listView.setListAdapter(this.helpInfoAdapter);
				// With a user, onResume loads the empty view; loading here too fetched page 1 twice.
				if (popId == null) {
					loadNearMoreHelpData(0);
				}
			}
		} catch (Exception e) {
			hideProgress();
		}
	}

	/**
	 * 下载数据后
	 * 
	 * @see com.selvoto.android.base.BaseUi#onDataReceived(int, com.selvoto.android.model.SelvotoData)
	 */
	@Override
	public final void onDataReceived(int requestCode, SelvotoData data) {
		// Every reply, whatever its code, reaches the finally block, which removes the footer,
		// hides the progress bar, reopens paging, may show the star hint and credits a pending
		// score.
		super.onDataReceived(requestCode, data);
		try {
			switch (requestCode) {
			case 10: {
				// Saved only when non-empty, so an empty reply leaves the stored communities as
				// they were.
				List<CommunityCommunityinfo> list = (List<CommunityCommunityinfo>) data.getObjectFromJsonValue("cmy_list", new CommunityInfoListType(this).getType());
				if (list != null && list.size() > 0) {
					cmyDataManager.saveInfos(list);
				}
				break;
			}
			case 10000:
				// A null or empty error message counts as success; the active tab and scope pick
				// the buffer the parsed page goes into.
				if (data.getErrorMsg() == null || data.getErrorMsg().equals("")) {
					switch (this.currentTab) {
					case broadcastForHelpType:
						switch (currentType) {
						case nearForHelpType:
							this.listNearHelpBuffer = this.parseDownloadedData(data, "reqhelp_info_list",
									this.listNearHelpBuffer, this.nearPage, "nearby");
							break;
						case communityForHelpType:
							this.listCmyHelpBuffer = this.parseDownloadedData(data, "reqhelp_info_list",
									this.listCmyHelpBuffer, this.cmyPage, "cmy");
							break;
						}
						break;
					case directionForHelpType:
						this.listMyHelpBuffer = this.parseDownloadedData(data, "reqhelp_info_list",
								this.listMyHelpBuffer, this.myPage, "direct");
						break;
					}
				} else {
					// A reply carrying an error also ends paging for the active view.
					this.markNoMoreEntries();
					if (!StringUtil.isEmpty(data.getErrorMsg())) {
						showToastIfEnabled("错误提示:"+data.getErrorMsg());
					}
				}
				break;
			case closeHelpCode:
				if (data.getErrorMsg() == null || data.getErrorMsg().equals("")) {
					// Status 1 defers the score to the finally block below, which reads "addScore"
					// from this reply.
					if(this.state_status == 1) {
						pendHelpScore = true;
					} else if(this.state_status == 0){
						showShortToast("已成功结束求助");
					}
					// 重新加载列表
					this.downloadData();
				} else {
					this.showToastIfEnabled(data.getErrorMsg());
				}
				break;
			case reportHelpCode:
				showShortToast("举报成功");
				break;
			case topStarCode: {
				this.showTopStarHint = false;
				ConsumerUseraccount topStar = data.getObjectFromJsonValue("topStar", ConsumerUseraccount.class);
				String nickName = topStar.getNickName();
				// Falls back to the account name when the star has no nickname.
				if(nickName == null || "".equals(nickName)) {
					nickName = topStar.getPopAccount();
				}
				showTipView(this.floatToast, "缘助成长之星是 [" + nickName + "],速来追赶Ta吧");
				break;
			}
			default:
				break;
			}
		} catch (Exception e) {
			hideProgress();
		} finally {
			removeLoadingFooter();
			hideProgress();
			this.canLoadMore = true;
			// Shown only when the star request was never sent, since onResume clears the flag when
			// it sends it.
			if (showTopStarHint && popId != null) {
				this.showTopStarHint = false;
				showTipView(this.floatToast, "点击查看今日缘助之星");
			}
			if(pendHelpScore && this.popId != null) {
				pendHelpScore = false;
				// For example an "addScore" of 3 adds 3 to the saved customer and shows "+3"; with
				// no value nothing is credited.
				Integer addScore = data.getContentInteger("addScore");
				if(addScore != null) {
					this.addHelpScore = addScore;
					Customer customer = BaseApp.getCurrentCustomer();
					customer.addScore(addScore);
					try {
						BaseApp.getInstance().getServiceManager().getSettingTable().saveAccount(customer);
					} catch (Exception e) {
					}
					// 刷新浮动文字视图的text
					showAnimatedText(tv_float, "积分+" + addScore);
					addHelpScore = 0;
				}
			}
		}
	}

	/**
	 * 从服务器上获取到数据，然后解析出来进行相应的操作
	 * 
	 * @param data
	 * @param key
	 * @param listHelps
	 * @param page
	 * @param helpType
	 * @return
	 */
	private ArrayList<ReqhelpReqhelpinfo> parseDownloadedData(SelvotoData data, String key,
			ArrayList<ReqhelpReqhelpinfo> listHelps, int page, String helpType) {
		// Returns the list that becomes the caller's buffer: the parsed list on page 1, the old
		// buffer with items appended on later pages, or the old buffer when nothing parsed.
		ArrayList<ReqhelpReqhelpinfo> list = (ArrayList<ReqhelpReqhelpinfo>) data.getObjectFromJsonValue(key,
				new HelpInfoListType(this).getType());
		if (list == null) {
			// 没有解析出数据,保留原来的列表
		} else if (list.size() > 0) {
			if (page == 1) {
				this.helpInfoAdapter = new ForHelpAdapter(this, list);
				listView.setListAdapter(this.helpInfoAdapter);
				// A first page shorter than maxSize, for example 7 items, means no second page is
				// requested.
				if(list.size() < maxSize) {
					this.markNoMoreEntries();
				}
				for (int j = 0; j < list.size(); j++) {
					ReqhelpReqhelpinfo reqhelpinfo = list.get(j);
					// Items with a send mode id have their create time cleared before display and
					// storage.
					if (reqhelpinfo.getSendModeId() != null) {
						reqhelpinfo.setReqhelpCreateTime(null);
					}
				}
				// Nearby and community lists are cached only from page 1, while directed items are
				// stored for every page below.
				if (!"direct".equals(helpType)) {
					updateHelpStore(helpType, list);
				}
				listHelps = list;
			} else {
				for (ReqhelpReqhelpinfo reqhelpinfo : list) {
					listHelps.add(reqhelpinfo);
					if (reqhelpinfo.getSendModeId() != null) {
						reqhelpinfo.setReqhelpCreateTime(null);
					}
				}
				// Later pages are appended to the existing buffer and the current adapter is told
				// to redraw.
				this.helpInfoAdapter.notifyDataSetChanged();
			}
			if ("direct".equals(helpType)) {
				updateHelpStore(helpType, list);
			}
			// The page counter advances only after a non-empty page, so an empty reply leaves the
			// next request on the same page.
			switch (this.currentTab) {
			case broadcastForHelpType:
				switch (currentType) {
				case nearForHelpType:
					this.nearPage += 1;
					break;
				case communityForHelpType:
					this.cmyPage += 1;
					break;
				}
				break;
			case directionForHelpType:
				this.myPage += 1;
				break;
			}
		} else {
			switch (this.currentTab) {
			case broadcastForHelpType:
				switch (currentType) {
				case nearForHelpType:
					// An empty page after page 1 with the last row visible means the end was
					// reached; an empty first page means the view has no items.
					if (nearPage > 1 && listView.getLastVisiblePosition() == listView.getCount() - 1) {
						showShortToast("求助墙数据加载完毕");
						this.isLoadingNearHelps = false;
						listHelps = listNearHelpBuffer;
					} else if(nearPage == 1) {
						this.isLoadingNearHelps = false;
						showShortToast("求助墙暂时没有求助哦");
					}
					break;
				case communityForHelpType:
					if (cmyPage > 1 && listView.getLastVisiblePosition() == listView.getCount() - 1) {
						this.isLoadingCmyHelps = false;
						showShortToast("社区求助数据加载完毕");
						listHelps = listCmyHelpBuffer;
					} else if(cmyPage == 1) {
						this.isLoadingCmyHelps = false;
						showShortToast(cmyName + "社区暂时没有求助哦");
						cmyPage = 1;
						// An empty first community page clears both broadcast buffers so no stale
						// items stay on screen.
						this.listNearHelpBuffer.clear();
						this.listCmyHelpBuffer.clear();
						this.helpInfoAdapter.notifyDataSetChanged();
					}
					break;
				}
				break;
			case directionForHelpType:
				if (page > 1) {
					this.isLoadingMyHelps = false;
					showShortToast("定向求助数据加载完毕");
				} else {
					this.isLoadingMyHelps = false;
					showShortToast("定向求助暂时没有求助哦");
					// An empty first directed page replaces the displayed list with the empty
					// result.
					this.helpInfoAdapter.setHelpInfos(list);
				}
				break;
			}
		}
		return listHelps;
	}
	
	/** 
	 * 将数据更新到本地数据库
	 * 
	 * @param sendMode
	 * @param reqhelpinfos
	 */
	private void updateHelpStore(String sendMode, List<ReqhelpReqhelpinfo> reqhelpinfos) {
		// The type codes stored here match the sendMode values used on item click: "2" nearby, "1"
		// community, "0" directed.
		if ("nearby".equals(sendMode)) {
			helpStore.saveHelpList(reqhelpinfos, defaultNearType);
		} else if ("cmy".equals(sendMode)) {
			helpStore.saveHelpList(reqhelpinfos, "1");
		} else if ("direct".equals(sendMode)) {
			// Directed helps no longer returned are removed before the new list is saved; if any
			// were removed, a "refreshHelpWall" broadcast lets listeners recount.
			int removeCount = helpStore.removeStaleHelps(reqhelpinfos);
			helpStore.saveHelpList(reqhelpinfos, "0");
			if (removeCount > 0) {
				Intent refreshIntent = new Intent();
				refreshIntent.setAction("com.selvoto");
				refreshIntent.putExtra("message", "refreshHelpWall");
				sendBroadcast(refreshIntent);
			}
		}
	}
	
	/**
	 * 隐藏进度条按钮
	 */
	private void hideProgress() {
		if (progressBar != null) {
			progressBar.setVisibility(View.GONE);
		}
	}

	public final void showProgress() {
		// Looks the bar up again if it is not set yet, so this can run before initComponent has
		// assigned it.
		if (progressBar == null) {
			progressBar = (ProgressBar) this.findViewById(R.id.head_title_progress);
		}
		progressBar.setVisibility(View.VISIBLE);
	}

	/**
	 * 处理用户消息
	 * 
	 * @see com.selvoto.android.base.BaseUi#onUiMessage(java.lang.String)
	 */
	@Override
	public final void onUiMessage(String message) {
		// A refresh message only recounts unread messages in the store to show or hide the badge.
		if ("refreshHelpWall".equals(message)) {
			if(helpStore.countNewMessages() > 0) {
				messageBadge.setVisibility(View.VISIBLE);
			} else {
				messageBadge.setVisibility(View.GONE);
			}
		} else {
			OFMsgBody body = JsonUtil.fromJson3(message, OFMsgBody.class);
			// Only "help.toMe" messages act here. They add the unread id and show the badge, then
			// reset my-helps paging to page 1 and reload while "@me" is shown. A malformed content
			// body skips the badge update but not the reload.
			if ("help.toMe".equals(body.getScene())) {
				try {
					if (body.getContent() != null) {
						String content = body.getContent();
						JSONObject jsonObject = new JSONObject(content);
						long sendModeId = jsonObject.getLong("sendModeId");
						if(helpInfoAdapter != null) {
							helpInfoAdapter.addUnreadId(Long.valueOf(sendModeId));
						}
						messageBadge.setVisibility(View.VISIBLE);
					}
					isLoadingMyHelps = true;
					myPage = 1;
				} catch (JSONException e) {
				}
				// Replies are read as the shown tab's list, so "@me" reloads only while it is shown.
				if (currentTab == ForHelpSendType.directionForHelpType) {
					loadMyHelpsData();
				}
			}
		}
	}
}
