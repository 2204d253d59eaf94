/*
 * Shows the current customer's "my help" entries in a pull-to-refresh list backed by a local cache
 * table. Server pages for request code 10000 are written into the cache, keyed by help id, and the
 * list is then read back from the cache, so entries carry over across pages and visits. onStart
 * builds the adapter from the cache and asks the server for page one only when the cache is empty.
 * Scrolling to the bottom requests the next page, and pulling calls onAction, which starts again
 * from page one. A receiver reloads the cache when a thank or reply message arrives.
 */
package com.selvoto.android.activity.helpeachotherinfo;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.selvoto.android.R;
import com.selvoto.android.activity.common.ActionCallback;
import com.selvoto.android.activity.common.MyListView;
import com.selvoto.android.activity.forhelpwall.SeePeopleHelpInfoActivity;
import com.selvoto.android.adapter.RecordMyHelpAdapter;
import com.selvoto.android.api.MyHelpUrls;
import com.selvoto.android.base.BaseApp;
import com.selvoto.android.base.BaseUiAuth;
import com.selvoto.android.database.HelpPageHolder;
import com.selvoto.android.error.ForceExitException;
import com.selvoto.android.model.SelvotoData;
import com.selvoto.android.model.pojo.dohelp.ReshelpReshelpinfo;
import com.selvoto.android.util.ImageLoader;
import com.selvoto.android.util.TitleBarHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecordMyHelpActivity extends BaseUiAuth implements View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener, ActionCallback {

	private static int defaultPage = 1;
	private MyListView listView;
	List<ReshelpReshelpinfo> helpList = new ArrayList<ReshelpReshelpinfo>();
	RecordMyHelpAdapter adapter;
	private HelpPageHolder cacheDb;
	private ImageLoader helper;
	/**
	 * Next page to request, starting at 1. It goes up only after a successful page, and only when
	 * the cached list then holds at least pageSize entries.
	 */
	private int pageIndex = 1;
	/**
	 * Cleared when a page comes back empty, or when the first page leaves fewer than pageSize
	 * cached entries. While it is false, searchMyHelpList sends nothing until onAction sets it
	 * again.
	 */
	private boolean hasMore = true;
	private int scrollY, scrollX;
	/**
	 * Customer id sent with each request and compared with a help's requester id on item click. It
	 * stays null if requireCustomer throws.
	 */
	private String popId = null;
	Gson gson = new Gson();
	/**
	 * Expected number of entries per page. It decides whether more pages exist and whether a
	 * bottom scroll should load.
	 */
	private int pageSize = 10;
	/**
	 * True while a pull-to-refresh request is pending, so that the reply or the error handler
	 * calls onRefreshComplete on the list.
	 */
	private boolean refreshing = false;
	/**
	 * Blocks a second list request while one is pending. searchMyHelpList sets it, and both the
	 * reply and the error for request 10000 clear it.
	 */
	private boolean loading = false;
	/**
	 * Registered in onResume and unregistered in onPause, so it only receives broadcasts while the
	 * screen is in the foreground.
	 */
	private BroadcastReceiver messageReceiver = new ReplyMyHelpReceiver(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.record_help_each_other_listview);
		// The title bar's left button closes this screen.
		TitleBarHelper.createTitleBar(3, this, "返回", null, "我的帮助").leftBtn.setOnClickListener(new FinishClickListener4(this));

		helper = new ImageLoader(this);

		try {
			// If no customer is available, the exception is only printed and popId stays null.
			popId = BaseApp.requireCustomer().getPopId().toString();
		} catch (ForceExitException e1) {
			e1.printStackTrace();
		}

		helpList = new ArrayList<ReshelpReshelpinfo>();
		listView = (MyListView) this.findViewById(R.id.help_each_other_listview);
		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(this);
		listView.setRefreshListener(this);
		listView.setCacheColorHint(0);
		// onStart reads from this table straight after onCreate, so it has to be set here.
		cacheDb = BaseApp.getInstance().getServiceManager().getTagTable();
	}

	/**
	 * 将组件对象的数据保存到缓存数据库
	 */
	private void saveToCache(ReshelpReshelpinfo reshelpinfo) throws ForceExitException {
		// 去掉转换后的时间记录
		reshelpinfo.setAnswerShowTime(null);
		String key = reshelpinfo.getId().toString(); // 使用帮助消息id作为缓存
		String value = gson.toJson(reshelpinfo);
		// An existing key only has its JSON replaced. A new key is inserted together with the
		// help's answer time.
		if (cacheDb.exists(key)) {
			cacheDb.updateContent(key, value);
		} else {
			cacheDb.insertRecord(key, reshelpinfo.getAnswerTime(), value);
		}
	}

	/**
	 * 从数据库加载我的帮助列表
	 */
	final ArrayList<ReshelpReshelpinfo> loadCachedHelps() {
		ArrayList<ReshelpReshelpinfo> cachedHelps = new ArrayList<ReshelpReshelpinfo>();
		try {
			ArrayList<String> helpsFromDb = cacheDb.listRecords();
			if (helpsFromDb != null && helpsFromDb.size() > 0) {
				// listRecords gives one JSON object per row, and the list's toString joins them as
				// "[{...}, {...}]", which parses as a JSON array. Any failure returns an empty
				// list, never null.
				cachedHelps = gson.fromJson(helpsFromDb.toString(), new ReshelpListTypeToken(this).getType());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cachedHelps;
	}

	@Override
	public final void onDataReceived(int requestCode, SelvotoData data) {
		super.onDataReceived(requestCode, data);
		// Only request code 10000, the help list, is handled here.
		switch (requestCode) {
			case 10000: {
				try {

					if (data.isSuccess()) {
						// The reply's reshelp_list field is parsed into help entries. A null or
						// empty list means there are no more pages.
						List<ReshelpReshelpinfo> resultList = (List<ReshelpReshelpinfo>) data.getObjectFromJsonValue("reshelp_list", new ReshelpListTypeToken2(this).getType());
						if (resultList != null && resultList.size() > 0) {
							// The first page rebuilds the adapter from the whole cache, while
							// later pages merge into the cache and hand the adapter the cache.
							if (pageIndex == 1) {
								try {
									for (int i = 0; i < resultList.size(); i++) {
										// Each entry is saved on its own. A failure stops the
										// loop, but entries already saved stay and the list is
										// still reloaded from the cache.
										saveToCache(resultList.get(i));
									}
								} catch (Exception e) {
									Log.e(this.getClass().toString(), "保存我的帮助到sqlite异常", e);
								}
								helpList = loadCachedHelps();
								adapter = new RecordMyHelpAdapter(this, helpList);
								listView.setListAdapter(adapter);
								// Paging stops early when the cache holds fewer than pageSize
								// entries after page one. For example, 7 cached entries with
								// pageSize 10 clear hasMore.
								if (helpList.size() < pageSize) {
									hasMore = false;
								}
							} else {
								try {
									for (ReshelpReshelpinfo reshelpinfo : resultList) {
										saveToCache(reshelpinfo);
									}
									// If saving throws, this reload is skipped and the adapter
									// gets the previous list.
									helpList = loadCachedHelps();
								} catch (Exception e) {
									Log.e(this.getClass().toString(), "保存我的帮助到sqlite异常", e);
								}
								adapter.setItems(helpList);
							}
							// The page number advances only when the cached list reaches pageSize.
							// For example, 10 cached entries after page one move pageIndex to 2,
							// while 9 leave it at 1.
							if (helpList.size() >= pageSize) {
								pageIndex++;
							}
						} else {
							hasMore = false;
							// The first page gets no toast, so an empty history loads quietly.
							if (pageIndex != 1) {
								showShortToast("没有更多的数据");
							}
						}
					} else {
						// A failed reply shows the server's error message and leaves pageIndex and
						// hasMore unchanged.
						showToastIfEnabled(data.getErrorMsg());
					}
				} catch (Exception e) {
					Log.e(this.getClass().toString(), "解析我的帮助列表异常", e);
				}
				// Runs after success, failure or a parse error, so the next scroll or refresh can
				// send a request again.
				loading = false;

				if (refreshing) {
					refreshing = false;
					listView.onRefreshComplete();
				}
			}
				break;
			default:
				break;
		}
	}

	@Override
	public final void onTaskError(int requestCode) {
		super.onTaskError(requestCode);
		showShortToast("网络不可用");
		// Only a failed list request clears loading and ends a pending refresh. The toast appears
		// for every failed request code.
		if (requestCode == 10000) {
			loading = false;
			if (refreshing) {
				refreshing = false;
				listView.onRefreshComplete();
			}
		}
	}

	@Override
	public final void onUiMessage(String message) {
		super.onUiMessage(message);
	}

	public final HelpPageHolder getCacheDb() {
		return cacheDb;
	}

	@Override
	public final void onAction() {
		// Restarts from page one. hasMore and loading are reset so that searchMyHelpList is not
		// blocked, and refreshing makes the reply end the pull.
		this.pageIndex = 1;
		hasMore = true;
		refreshing = true;
		loading = false;
		searchMyHelpList();
	}

	/**
	 * 查询我的帮助列表
	 */
	private void searchMyHelpList() {
		// Sends nothing while a request is pending or after paging has ended.
		if (hasMore && !loading) {
			Map<String, Object> params = new HashMap<String, Object>();

			SelvotoData remoteData = new SelvotoData();
			params.put("selvotoData", remoteData);
			remoteData.put("popId", popId);
			// Both values go to the server as strings inside the selvotoData parameter.
			remoteData.put("pageIndex", String.valueOf(pageIndex));
			// Set before the request goes out, so a scroll event in the meantime cannot send a
			// duplicate.
			loading = true;
			this.requestWithParams(10000, MyHelpUrls.myResHelpListUrl, params);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		this.unregisterReceiver(messageReceiver);
	}

	@Override
	public void onResume() {
		super.onResume();
		IntentFilter intentFilter = new IntentFilter();
		// Takes every "com.selvoto" broadcast; ReplyMyHelpReceiver filters them by scene.
		intentFilter.addAction("com.selvoto");
		registerAppReceiver(messageReceiver, intentFilter);

		try {
			// Reads the cache again so that changes made while paused are shown. An empty cache
			// keeps the list already shown.
			List<ReshelpReshelpinfo> cachedHelps = this.loadCachedHelps();
			if (cachedHelps != null && cachedHelps.size() > 0) {
				helpList = cachedHelps;
				adapter.setItems(helpList);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		try {
			// Runs on every start. It rebuilds the adapter from the cache and goes to the server
			// only when the cache is empty, so cached data is shown without a request.
			helpList = loadCachedHelps();
			adapter = new RecordMyHelpAdapter(this, helpList);
			listView.setListAdapter(adapter);
			if (helpList == null || helpList.size() <= 0) {
				searchMyHelpList();
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		}

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		this.scrollY = firstVisibleItem;
		this.scrollX = visibleItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		try {
			if (this.isNetworkAvailable()) {
				if (scrollState == SCROLL_STATE_IDLE) {
					// A load is tried only when scrolling stops with at least pageSize rows and
					// the last row visible. searchMyHelpList then applies its own hasMore and
					// loading checks.
					if ((listView.getCount() >= pageSize) && listView.getLastVisiblePosition() == listView.getCount() - 1) {
						// 滚动到最底端
						this.searchMyHelpList();
					}
				}
			} else {
				// Without a network no request is made, and the list's refresh state is ended.
				toastIfNotEmpty("网络不可用");
				refreshing = false;
				listView.onRefreshComplete();
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		int pos = position;
		// The clicked position is shifted down by one before the adapter lookup. For example,
		// position 1 reads item 0.
		pos = pos - 1;
		try {
			Intent intent = new Intent(this, SeePeopleHelpInfoActivity.class);

			ReshelpReshelpinfo itemInfo = (ReshelpReshelpinfo) adapter.getItem(pos);

			itemInfo.getId().toString();

			intent.putExtra("reshelpReshelpinfo", itemInfo);

			// When the help's requester is not the current customer, the detail screen receives
			// helpType "reshelp_people". Otherwise no helpType is sent.
			if (!itemInfo.getfReqHelpPopId().toString().equals(popId)) {
				intent.putExtra("helpType", "reshelp_people");
			}

			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
