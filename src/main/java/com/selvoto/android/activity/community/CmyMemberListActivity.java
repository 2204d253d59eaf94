/*
 * Shows the members of one community, whose id arrives as the cmyId extra set by start, in a
 * pull-to-refresh list that loads more pages when scrolled to the bottom. loadMember sends task 1
 * for the current pageIndex, and onDataReceived replaces the list on page 1 and appends later
 * pages. loadState 1 marks a request in flight and blocks scroll paging until the reply or an
 * error sets it back to 0. Tapping a row opens that member's detail screen.
 */
package com.selvoto.android.activity.community;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Toast;

import com.selvoto.android.R;
import com.selvoto.android.activity.common.ActionCallback;
import com.selvoto.android.activity.common.MyListView;
import com.selvoto.android.activity.strangerhelp.PeopleDetailInfoActivity;
import com.selvoto.android.nearpeople.NearPeopleAdapter;
import com.selvoto.android.api.StrangerUrls;
import com.selvoto.android.base.BaseUiAuth;
import com.selvoto.android.model.Customer;
import com.selvoto.android.model.SelvotoData;
import com.selvoto.android.model.pojo.consumer.ConsumerUseraccount;
import com.selvoto.android.util.TitleBarHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 显示选中社区的所有成员
 */
public class CmyMemberListActivity extends BaseUiAuth implements
		View.OnClickListener, AbsListView.OnScrollListener,
		AdapterView.OnItemClickListener, ActionCallback {
	/** 列表中的所有成员信息 */
	private List<ConsumerUseraccount> members;
	/** 成员列表适配器 */
	private NearPeopleAdapter cda;
	/** 当前社区id */
	private int cmyId;
	/** 分页 */
	private int pageIndex;
	/**
	 * 0 when idle and 1 while a page is being fetched; onScrollStateChanged only requests a page
	 * when it is 0.
	 */
	private int loadState;
	/** 登录用户的信息 */
	private Customer curr;
	private Button backBtn;
	private MyListView listView;

	public static void start(Activity parent, int cmyId) {
		final Intent intent = new Intent(parent, CmyMemberListActivity.class);
		intent.putExtra("cmyId", cmyId);
		parent.startActivity(intent);
	}

	private void loadMember() {
		// Without network no request is made, so loadState and the refresh indicator are reset
		// right away; listView is null-checked because onCreate assigns it last.
		if (isNetworkAvailable()) {
			Map<String, Object> paramMap = new HashMap<String, Object>();
			SelvotoData pData = new SelvotoData();
			paramMap.put("selvotoData", pData);
			pData.put("popId", String.valueOf(curr.getPopId()));
			pData.put("cmyId", String.valueOf(cmyId));
			pData.put("pageIndex", String.valueOf(pageIndex));
			final String url = StrangerUrls.cmyMemberUrl;
			requestWithParams(1, url, paramMap);
		} else {
			showShortToast("网络不可用");
			loadState = 0;
			if (listView != null) {
				listView.onRefreshComplete();
			}
		}
	}

	@Override
	public void onClick(View view) {
	}

	@Override
	public final void onAction() {
		try {
			// Pull-to-refresh restarts from page 1; the reply then replaces members and installs a
			// new adapter.
			loadState = 1;
			pageIndex = 1;
			loadMember();
		} catch (Exception e) {
		}
	}

	@Override
	public final void onTaskError(int taskId) {
		super.onTaskError(taskId);
		// Clears the in-flight flag so scrolling can request a page again.
		this.loadState = 0;
		Toast.makeText(this, "网络不可用", Toast.LENGTH_SHORT).show();
		listView.onRefreshComplete();
	}

	@Override
	public final void onDataReceived(int taskId, SelvotoData serverData) {
		if (1 == taskId) {
			try {
				final List<ConsumerUseraccount> consumers = (List<ConsumerUseraccount>) serverData
						.getObjectFromJsonValue("consumer_list",
								ConsumerUseraccount.getListTypeToken());
				if (consumers != null && consumers.size() != 0) {
					if (members == null) {
						members = new ArrayList<ConsumerUseraccount>();
					}
					// Page 1 clears members and installs a fresh adapter over the same list; later
					// pages only notify the existing adapter.
					if (pageIndex == 1) {
						members.clear();
					}
					members.addAll(consumers);
					if (pageIndex == 1) {
						this.cda = new NearPeopleAdapter(this, members);
						listView.setListAdapter(cda);
					} else {
						cda.notifyDataSetChanged();
					}
				} else {
					// An empty first page only shows a toast and leaves members as they were. An
					// empty later page sets pageIndex to 0, which onScrollStateChanged treats as
					// the end until onAction sets it back to 1; the loadState of 1 set here is
					// overwritten with 0 by the finally block.
					if (pageIndex == 1) {
						Toast.makeText(this, "该社区没有成员", Toast.LENGTH_SHORT)
								.show();
					} else {
						this.loadState = 1;
						this.pageIndex = 0;
					}
				}
			} catch (Exception e) {
			} finally {
				// Every task 1 reply, even one whose parse fails, ends the refresh indicator and
				// frees loadState.
				this.loadState = 0;
				listView.onRefreshComplete();
			}
		} else {
			this.loadState = 0;
			listView.onRefreshComplete();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.setting_cmy_member);
			// 获取登录用户的信息
			curr = loadCustomer();
			this.pageIndex = 1;
			Bundle bundle = getIntent().getExtras();
			// A missing extras bundle closes the screen.
			if (bundle == null) {
				Toast.makeText(this, "数据丢失", Toast.LENGTH_SHORT).show();
				this.finish();
			} else {
				cmyId = bundle.getInt("cmyId");
				if (!isNetworkAvailable()) {
					Toast.makeText(this, "网络不可用", Toast.LENGTH_SHORT).show();
				} else {
					loadMember();
				}
			}

			this.backBtn = TitleBarHelper.createTitleBar(2, this,
					"取消", null, "社区成员").leftBtn;
			this.backBtn.setOnClickListener(new FinishClickListener(this));
			this.listView = (MyListView) this.findViewById(R.id.cmymember_lv);
			this.listView.setOnScrollListener(this);
			this.listView.setRefreshListener(this);
			this.listView.setOnItemClickListener(this);
		} catch (Exception e) {
		}
	}

	@Override
	public void onItemClick(AdapterView<?> av, View view, int index, long id) {
		try {
			Long popId = curr.getPopId();
			// The row index is one ahead of members, so index 1 maps to members.get(0).
			int pos = index - 1;
			if (members != null && members.size() > 0) {
				ConsumerUseraccount account = members.get(pos);
				PeopleDetailInfoActivity.startWithConsumer(this, account
						.getPopId().longValue(), popId.longValue(), account);
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstRow, int rowCount,
			int totalRows) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		try {
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				if (listView.getCount() > 0) {
					// Requests only when scrolling stops with the last row visible, pageIndex is
					// above 0 and nothing is loading: with page 2 loaded, this sets loadState to 1
					// and asks for page 3.
					if (listView.getLastVisiblePosition() == listView.getCount() - 1) {
						if (pageIndex > 0 && loadState == 0) {
							loadState = 1;
							pageIndex++;
							loadMember();
						}
					}
				}
			}
		} catch (Exception e) {
		}
	}
}
