/*
 * Shows a list of users, either those near the current location or the members of one of the
 * user's communities, with the mode picked from a popup under the title. User lists are requested
 * through requestWithParams with type 2, and the community list with type 1. Results come back to
 * onDataReceived or onTaskError, which fill the adapter, start background saving of alias names
 * and end pull-to-refresh. communityIndex picks the mode, and together with pageIndex and
 * loadingMore it pages through community members as the list is scrolled to its end. The sex
 * filters and pull-to-refresh send the request for the current mode again, from the first page.
 */
package com.selvoto.android.activity.strangerhelp;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.selvoto.android.R;
import com.selvoto.android.activity.LoginActivity;
import com.selvoto.android.activity.common.ActionCallback;
import com.selvoto.android.activity.common.MyListView;
import com.selvoto.android.activity.strangerhelp.actions.NearPeopleFilterButtons;
import com.selvoto.android.activity.strangerhelp.actions.PopupMenuWindow;
import com.selvoto.android.adapter.PeopleListAdapter;
import com.selvoto.android.api.ConsumerUrls;
import com.selvoto.android.api.StrangerUrls;
import com.selvoto.android.base.BaseApp;
import com.selvoto.android.base.BaseUiAuth;
import com.selvoto.android.account.AccountListManager;
import com.selvoto.android.account.CommunityManager;
import com.selvoto.android.error.ForceExitException;
import com.selvoto.android.model.Customer;
import com.selvoto.android.model.SelvotoData;
import com.selvoto.android.model.pojo.community.CommunityCommunityinfo;
import com.selvoto.android.model.pojo.consumer.ConsumerUseraccount;
import com.selvoto.android.util.ImageLoader;
import com.selvoto.android.util.StringUtil;
import com.selvoto.android.util.TaskRunner;
import com.selvoto.android.util.TitleBarHelper;
import com.selvoto.android.util.TitleBarViews;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 附近的人的Activity
 */
public class NearPeopleActivity extends BaseUiAuth implements
		View.OnClickListener, AbsListView.OnScrollListener,
		AdapterView.OnItemClickListener, ActionCallback {

	/**
	 * Selects the list mode: 0 shows nearby users, and a value n of 1 or more shows the members of
	 * communities.get(n - 1). The request, response, click and scroll handlers all read it to
	 * choose which request and which data list apply.
	 */
	private int communityIndex = 0;

	/**
	 * Communities shown in the title popup; loaded from CommunityManager in onCreate and onResume,
	 * and set to an empty list in onCreate when none are stored.
	 */
	List<CommunityCommunityinfo> communities;

	/**
	 * Community members gathered across pages: reset when page 1 arrives and extended by each
	 * later page, so it holds every member loaded so far for the selected community.
	 */
	private List<ConsumerUseraccount> consumers;
	/**
	 * Nearby users: first filled from the stored account list in onStart, then replaced by the
	 * "stranger_list" of each nearby response. onItemClick reads it in nearby mode.
	 */
	List<ConsumerUseraccount> strangers;

	// 两个包含标题按钮
	private Button backButton;
	private ImageButton menuButton;
	// 标题，点击切换附近/社区
	private TextView titleView;

	// 依赖UI
	MyListView strangerListView;
	/**
	 * Created on first use by showFilterButtons and reused afterwards.
	 */
	NearPeopleFilterButtons locationLoader;

	// 依赖弹出对话框
	private PopupMenuWindow helpDialog;

	// Adapter
	PeopleListAdapter strangerAdapter;

	// 进度条
	private ProgressBar progressBar;

	// 瀑布流滚动变量
	private Integer firstVisibleItem;
	/**
	 * Latest values from onScroll; used when scrolling stops to pick which rows get their avatars
	 * loaded.
	 */
	private Integer visibleItemCount;

	// 附近搜索性别
	private int sex;
	// 刷新标志
	private boolean refreshing;

	/**
	 * When false, showProgressBar does nothing. Pull-to-refresh clears it and every received
	 * response sets it back to true.
	 */
	private boolean showProgress;
	// 当前经纬度
	private double latitude;
	/**
	 * Coordinates sent with nearby requests. They are copied from BaseApp before most nearby
	 * requests, but the sex filter paths reuse the last copy.
	 */
	private double longitude;
	// 已登录的用户
	Customer customer;
	AccountListManager consumerDao;
	CommunityManager communityDao;
	/**
	 * Preferences file "aliasName", passed to each PeopleListAdapter built for a first community
	 * page.
	 */
	SharedPreferences preferences;

	private ImageLoader imageLoader;

	/**
	 * Community page being requested, starting at 1. Scrolling to the end raises it, and a failed
	 * later page lowers it again.
	 */
	private int pageIndex;
	/**
	 * Set to 1 while a community page request is pending and 0 otherwise. It blocks further page
	 * requests from onScrollStateChanged until the response or error arrives.
	 */
	private int loadingMore;

	private void loadStrangers(boolean isNearService) {
		// The flag is true after a nearby response and false when onStart shows the stored account
		// list.
		TaskRunner.executeTask(new NearPeopleLoadCallback(this,
				isNearService));
	}

	/**
	 * 后台线程保存联系人备注名
	 */
	private void cacheStrangersTask(List<ConsumerUseraccount> consumerList) {
		// The whole passed list is handed to the task; in community mode that is every page loaded
		// so far.
		SaveAliasNamesTask aliasNamesTask = new SaveAliasNamesTask(this,
				consumerList);
		aliasNamesTask.execute("");
	}

	private void showProgressBar() {
		if (showProgress) {
			// Looked up lazily, so this works even if the field has not been assigned yet.
			if (progressBar == null) {
				progressBar = (ProgressBar) findViewById(R.id.head_title_progress);
			}
			progressBar.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 显示筛选按钮
	 */
	static void showFilterButtons(NearPeopleActivity activity) {
		if (activity.locationLoader == null) {
			activity.locationLoader = new NearPeopleFilterButtons(activity);
		}
		activity.locationLoader.show();
	}
	
	/**
	 * 显示附近/社区切换菜单：near_for_help_tv 回到附近的人，社区行切换到该社区的成员
	 */
	private void showCommunityMenu() {
		// The popup and its "nearby" entry are built once and reused. The community list inside it
		// is rebuilt on every call, so it reflects the communities loaded most recently.
		if (helpDialog == null) {
			View menu = getLayoutInflater().inflate(R.layout.near_people_menu, null);
			menu.findViewById(R.id.near_for_help_tv).setOnClickListener(this);
			helpDialog = new PopupMenuWindow();
			helpDialog.setContentView(menu);
			helpDialog.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			helpDialog.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			helpDialog.setFocusable(true);
		}
		List<String> names = new ArrayList<String>();
		for (CommunityCommunityinfo community : communities) {
			names.add(community.getCmyName());
		}
		ListView cmyList = (ListView) helpDialog.getContentView().findViewById(R.id.near_cmy_listview);
		cmyList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		cmyList.setOnItemClickListener(new NearPeopleCommunityClickListener(this));
		// Anchored below the title text, whose click opens this menu.
		helpDialog.showAsDropDown(titleView);
	}

	/**
	 * 切换到社区模式：index 从 1 起，对应 communities.get(index - 1)
	 */
	final void selectCommunity(int index) {
		// Switching community starts again from page 1, so the response replaces consumers and
		// builds a new adapter.
		helpDialog.dismiss();
		this.communityIndex = index;
		this.pageIndex = 1;
		requestCommunityStrangers();
	}

	private void requestNearbyStrangers() {
		// Without a network nothing is sent and no callback follows; onAction checks for this case
		// and ends the refresh itself.
		if (isNetworkAvailable()) {
			showProgressBar();
			Map<String, Object> maps = new HashMap<String, Object>();
			SelvotoData selvotoData = new SelvotoData();
			maps.put("selvotoData", selvotoData);
			selvotoData.put("popId", String.valueOf(customer.getPopId()));
			selvotoData.put("longitude", String.valueOf(longitude));
			selvotoData.put("latitude", String.valueOf(latitude));
			selvotoData.put("sex", String.valueOf(sex));
			// Type 2 routes the response to the user-list branch of onDataReceived, which reads
			// communityIndex to parse it as a nearby list.
			this.requestWithParams(2, StrangerUrls.aroundStrangerIdListUrl, maps);
		}
	}
	
	private void requestCommunityStrangers() {
		// Only the first page shows the title progress bar; later pages load while the user is
		// scrolling.
		if (pageIndex == 1) {
			showProgressBar();
		}
		// Set before sending, so onScrollStateChanged does not request another page while this one
		// is pending.
		loadingMore = 1;
		// communityIndex counts from 1, so a value of 1 selects communities.get(0).
		int idx = (communityIndex-1);
		CommunityCommunityinfo selCommunity = communities.get(idx);
		Map<String, Object> maps = new HashMap<String, Object>();
		SelvotoData selvotoData = new SelvotoData();
		maps.put("selvotoData", selvotoData);
		selvotoData.put("popId", String.valueOf(customer.getPopId()));
		selvotoData.put("cmyId", String.valueOf(selCommunity.getId()));
		selvotoData.put("sex", String.valueOf(sex));
		selvotoData.put("pageIndex", String.valueOf(pageIndex));
		this.requestWithParams(2, StrangerUrls.cmyMemberUrl, maps);
	}

	private void hideProgressBar() {
		if (progressBar != null) {
			progressBar.setVisibility(View.GONE);
		}
	}

	/**
	 * 下拉刷新回调，<br>
	 * 调用时机：下拉刷新
	 * 
	 */
	@Override
	public final void onAction() {
		try {
			// Pull-to-refresh has its own indicator, so the title progress bar stays hidden until
			// the next response sets this back.
			showProgress = false;
			// Asks the location client for a new fix. The request below still uses the coordinates
			// BaseApp holds at this moment.
			BaseApp.locationClient.requestLocation();
			refreshing = true;
			if (this.communityIndex == 0) {
				longitude = BaseApp.longitude;
				latitude = BaseApp.latitude;
				requestNearbyStrangers();
				// requestNearbyStrangers sends nothing when offline, so no callback would end the
				// refresh; it is ended here instead.
				if (!isNetworkAvailable()) {
					refreshing = false;
					strangerListView.onRefreshComplete();
				}
			} else if (this.communityIndex > 0) {
				pageIndex = 1;
				requestCommunityStrangers();
			}
		} catch (Exception e) {
			hideProgressBar();
		}
	}

	@Override
	public final void onTaskError(int type) {
		super.onTaskError(type);
		// When a later community page fails, the page number is stepped back so the next scroll to
		// the end asks for it again. For example, a failed page 3 leaves pageIndex at 2, and the
		// next attempt raises it to 3.
		if (type == 2 && loadingMore == 1 && pageIndex > 1) {
			pageIndex--;
		}
		// Cleared on every error, so paging is not left blocked.
		loadingMore = 0;
		hideProgressBar();
		if (type == 2 && refreshing) {
			refreshing = false;
			strangerListView.onRefreshComplete();
		}
		showShortToast("网络不可用");
	}

	public final void loadVisibleImages(int mStart, int mEnd)
			throws IllegalAccessException, NoSuchMethodException,
			InvocationTargetException {
		// Calls AbsListView's non-public clearScrollingCache by reflection before touching rows;
		// any reflection failure is thrown to the caller.
		Method m = AbsListView.class.getDeclaredMethod("clearScrollingCache");
		m.setAccessible(true);
		m.invoke(strangerListView);

		// mStart is a child index relative to the first visible row and mEnd is a row count, so
		// the loop visits children mStart to mStart+mEnd-1. For example, with firstVisibleItem 5,
		// first visible position 5 and 7 visible rows, onScrollStateChanged passes 0 and 7, and
		// children 0 to 6 are visited.
		int count = mStart + mEnd;
		for (int i = mStart; i < count; i++) {
			View itemView = strangerListView.getChildAt(i);
			if (itemView == null) {
				continue;
			}
			ImageView imageView = (ImageView) itemView
					.findViewById(R.id.stranger_image_view);
			if (imageView == null) {
				continue;
			}
			// Each row keeps its avatar URL as the image view's tag; when StringUtil finds that
			// text empty, the default avatar is shown instead.
			String url = String.valueOf(imageView.getTag());
			if (!StringUtil.isEmpty(url)) {
				imageLoader.displayImage(url, imageView, 5);
			} else {
				imageView.setImageResource(R.drawable.avatar_default);
			}
		}
	}

	/**
	 * 本Activity异步回调函数
	 */
	@SuppressWarnings("unchecked")
	@Override
	public final void onDataReceived(int type, SelvotoData selvotoData) {
		super.onDataReceived(type, selvotoData);
		try {
			// Re-enables the title progress bar for later requests, including after a
			// pull-to-refresh.
			this.showProgress = true;
			if (type == 1) {
				// An error message stops processing, leaving the community list as onCreate loaded
				// it; otherwise NearPeopleLoadCommunitiesTask handles the data.
				String errMsg = selvotoData.getErrorMsg();
				if (errMsg != null && !errMsg.equals("")) {
					return;
				}
				NearPeopleLoadCommunitiesTask nearPeopleCommunities = 
					new NearPeopleLoadCommunitiesTask(this, selvotoData);
				nearPeopleCommunities.execute("");
			} else if (type == 2) {
				String errMsg = selvotoData.getErrorMsg();
				if (errMsg != null && !errMsg.equals("")) {
					// This one message is always toasted; every error message also goes to
					// showToastIfEnabled.
					if (errMsg.equals("你已被屏蔽")) {
						showShortToast(errMsg);
					}
					// 出错提示
					super.showToastIfEnabled("错误提示:"
							+ selvotoData.getErrorMsg());
					// Ends pull-to-refresh, so the list does not stay in its refreshing state
					// after an error.
					if (refreshing) {
						refreshing = false;
						strangerListView.onRefreshComplete();
					}
					return;
				}
				if (communityIndex == 0) {
					NearPeopleUsersTypeToken nearPersonToken = new NearPeopleUsersTypeToken(
							this);
					Type strangerType = nearPersonToken.getType();
					strangers = (List<ConsumerUseraccount>) selvotoData
							.getObjectFromJsonValue("stranger_list", strangerType);
					// A non-empty list has its alias names saved in the background and is
					// displayed through NearPeopleLoadCallback; an empty list clears the adapter's
					// rows instead.
					if (strangers != null && strangers.size() > 0) {
						cacheStrangersTask(strangers);
						loadStrangers(true);
					} else {
						strangerAdapter.getUsers().clear();
						strangerAdapter.notifyDataSetChanged();
					}
				} else {
					// Clears the pending flag, so scrolling to the end can request the next page.
					loadingMore = 0;
					// Page 1 starts a fresh list, dropping members of the previously shown
					// community.
					if (pageIndex == 1 || consumers == null) {
						this.consumers = new ArrayList<ConsumerUseraccount>();
					}
					
					NearPeopleUsersAltTypeToken nearPersonToken = new NearPeopleUsersAltTypeToken(this);
					Type consumerType = nearPersonToken.getType();
					List<ConsumerUseraccount> consumerList = 
						(List<ConsumerUseraccount>) selvotoData.getObjectFromJsonValue("consumer_list", consumerType);
					// An empty page ends paging without changing the rows; only an empty first
					// page clears the list and tells the user the community has no members. A null
					// list changes nothing.
					if (consumerList == null || consumerList.size() == 0) {
						if (pageIndex == 1 && consumerList != null) {
							strangerAdapter.getUsers().clear();
							this.consumers.clear();
							strangerAdapter.notifyDataSetChanged();
							Toast.makeText(this,"该社区暂无成员", Toast.LENGTH_SHORT).show();
						}
						return;
					}
					this.consumers.addAll(consumerList);
					cacheStrangersTask(this.consumers);
					// Page 1 builds a new adapter over consumers; later pages only notify the
					// existing adapter.
					if (pageIndex == 1) {
						strangerAdapter = new PeopleListAdapter(this, this.consumers, preferences);
						strangerListView.setListAdapter(strangerAdapter);
					} else {
						strangerAdapter.notifyDataSetChanged();
					}
					//加载头像
					new Handler().postDelayed(new NearPeopleLoadRunnable(NearPeopleActivity.this), 200);
				}
				if (refreshing) {
					refreshing = false;
					//停止刷新
					strangerListView.onRefreshComplete();
				}
			}
		} catch (Exception e) {
		} finally {
			// Runs on every path, including the early returns and caught exceptions, so the
			// progress bar is hidden after each response.
			hideProgressBar();
		}
	}

	/**
	 * 缓存附近联系人备注名
	 * 
	 * @param consumerList
	 *            附近联系人
	 */
	public final void cacheStrangers(final List<ConsumerUseraccount> consumerList) {
			// Unlike cacheStrangersTask, this starts a plain new Thread on each call.
			Runnable cacheRun = new SaveAliasNamesRunnable(this, consumerList);
			new Thread(cacheRun).start();
	}

	/**
	 * Each sex filter stores its value (0, 1 or 2; onCreate starts at 2) and reloads the current
	 * mode: nearby mode uses the last stored coordinates, and community mode starts again from
	 * page 1.
	 */
	public final void setSexFilterTwo() {
		sex = 2;
		if (this.communityIndex == 0) {
			requestNearbyStrangers();
		} else {
			pageIndex = 1;
			requestCommunityStrangers();
		}
	}

	public final void setSexFilterOne() {
		sex = 1;
		if (this.communityIndex == 0) {
			requestNearbyStrangers();
		} else {
			pageIndex = 1;
			requestCommunityStrangers();
		}
	}

	public final void setSexFilterZero() {
		sex = 0;
		if (this.communityIndex == 0) {
			requestNearbyStrangers();
		} else {
			pageIndex = 1;
			requestCommunityStrangers();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 刷新adapter
		if (strangerAdapter != null) {
			// Redraws the rows after another activity returns a result.
			strangerAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 
	 * 视图的点击事件 Callback 方法 (non-Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View view) {
		try {
			// The "nearby" entry of the community popup returns to nearby mode with fresh
			// coordinates from BaseApp.
			if (view.getId() == R.id.near_for_help_tv) {
				this.pageIndex = 1;
				helpDialog.dismiss();
				this.communityIndex = 0;
				longitude = BaseApp.longitude;
				latitude = BaseApp.latitude;
				//加载附近的人的联系人
				requestNearbyStrangers();
			} else if (view.getId() == R.id.title_center_text) {
				showCommunityMenu();
			}
		} catch (Exception e) {
			hideProgressBar();
		}
	}

	/**
	 * 创建 Activity
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		try {
			setContentView(R.layout.near_people);
			consumerDao = new AccountListManager(NearPeopleActivity.this);
			// requireCustomer may throw ForceExitException, which the outer catch absorbs, so the
			// rest of the setup is skipped.
			customer = BaseApp.requireCustomer();
			// Mode 0 is Context.MODE_PRIVATE.
			preferences = getSharedPreferences("aliasName", 0);
			communityDao = new CommunityManager();
			
			imageLoader = new ImageLoader(this);
			pageIndex = 1;
			showProgress = true;
			sex = 2;
			// 标识刷新操作取消
			refreshing = false;
	
			TitleBarViews btnViews = TitleBarHelper.createTitleBar(
					4, NearPeopleActivity.this,
					"返回", null, "附近的人");
			this.backButton = btnViews.leftBtn;
			this.menuButton = btnViews.rightImgBtn;
			this.menuButton.setImageResource(R.drawable.title_btn_icon_menu);
			this.titleView = btnViews.centerText;
			this.titleView.setOnClickListener(this);
			try {
				communities = this.communityDao.getCommunitiesById(customer.getPopId());
				if (communities == null || communities.size() == 0) {
					communities = new ArrayList<CommunityCommunityinfo>();
				}
			} catch (NumberFormatException e) {
			} catch (Exception e) {
			} finally {
				// The finally block runs whether or not the local lookup failed. With a network,
				// an empty community list triggers a type 1 request to the server; without one,
				// the user is told the network is unavailable.
				if (isNetworkAvailable()) {//更新群组信息
					if (communities == null || communities.size() == 0) {
						SelvotoData selvotoData = new SelvotoData();
						selvotoData.put("popId", String.valueOf(customer.getPopId()));
						Map<String, Object> maps = new HashMap<String, Object>();
						maps.put("selvotoData", selvotoData);
						requestWithParams(1, ConsumerUrls.myAttCmyUrl, maps);
					}
				} else {
					showShortToast("网络不可用");
				}
			}
			this.progressBar = (ProgressBar) this
					.findViewById(R.id.head_title_progress);
			// 获取 附近的人 的列表控件
			this.strangerListView = (MyListView) this
					.findViewById(R.id.stranger_listview);
			// Replaces the back button taken from the title bar with the view looked up by id.
			this.backButton = (Button) this.findViewById(R.id.title_left_arrow_btn);
			this.strangerListView.setOnItemClickListener(this);
			this.strangerListView.setOnScrollListener(this);
			// Pull-to-refresh calls onAction on this activity.
			this.strangerListView.setRefreshListener(this);
			this.menuButton.setOnClickListener(new NearPeopleRefreshClickListener(this));
			this.backButton.setOnClickListener(new NearPeopleFinishClickListener(this));
		} catch (ForceExitException e) {
		} catch (Exception fe) {
		}
	}

	/**
	 * 开发者不应该显式调用
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 点击附近的人信息触发
	 */
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {
		long popId = 0l;
		try {
			// Positions are offset by one from the data lists, so position 1 opens item 0 of
			// strangers in nearby mode or of consumers in community mode. Out-of-range positions
			// such as 0 end in the catch.
			if (this.communityIndex == 0) {
				popId = this.strangers.get(position - 1).getPopId();
			} else {
				popId = this.consumers.get(position - 1).getPopId();
			}
			// A popId of 0 opens nothing.
			if (popId != 0) {// 跳转联系人基特信息
				PeopleDetailInfoActivity.start(this, popId, customer.getPopId());
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 可以不用实现
	 */
	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * 可以不用实现
	 */
	@Override
	public void onRestart() {
		super.onRestart();
	}

	/**
	 * OnResume
	 */
	@Override
	public void onResume() {
		super.onResume();
		try {
			// Reloads the signed-in customer and the stored communities each time the activity
			// resumes; a ForceExitException sends the user to the login screen.
			customer = BaseApp.requireCustomer();
			communities = this.communityDao.getCommunitiesById(customer.getPopId());
		} catch (ForceExitException e) {
			LoginActivity.start(this);
		} catch (Exception e) {
		}
	}

	/**
	 * 瀑布流加载效果
	 */
	@Override
	public void onScroll(AbsListView absListView, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		try {
			// Only stored here; the work happens in onScrollStateChanged when scrolling stops.
			this.firstVisibleItem = firstVisibleItem;
			this.visibleItemCount = visibleItemCount;
		} catch (Exception e) {
		}
	}

	/**
	 * 瀑布流加载效果
	 */
	@Override
	public void onScrollStateChanged(AbsListView listView, int scrollState) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			try {
				// Converts the adapter position to a child index, since getChildAt counts from the
				// first visible row.
				int mStart = this.strangerListView.getFirstVisiblePosition();
				loadVisibleImages(this.firstVisibleItem - mStart,
						this.visibleItemCount);
				// In community mode, reaching the last row while no page is pending requests the
				// next page; nearby mode has no paging.
				if (this.strangerListView.getCount() > 0
						&& this.strangerListView.getLastVisiblePosition() == this.strangerListView
								.getCount() - 1 && this.communityIndex != 0) {
					if (this.loadingMore == 0) {
						this.pageIndex ++;
						requestCommunityStrangers();
					}
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 加载数据的初始化方法
	 */
	@Override
	public void onStart() {
		super.onStart();
		try {
			// Shows the stored account list first, then asks the server for nearby users with the
			// current coordinates. This runs on every start, whatever communityIndex holds.
			strangers = this.consumerDao.getAccountList();
			loadStrangers(false);
			longitude = BaseApp.longitude;
			latitude = BaseApp.latitude;
			// 加载 附近的人 的联系人
			requestNearbyStrangers();
		} catch (Exception e) {
			hideProgressBar();
		}
	}

	/**
	 * OnStop
	 */
	@Override
	public void onStop() {
		super.onStop();
	}
}
