/*
 * Lists the unresolved help requests of the person whose popId comes in the launching intent;
 * start() builds that intent. Each onStart resets to page one and requests the list. Replies to
 * request code 1 replace the rows for page one and append them for later pages. Pulling restarts
 * at page one, and scrolling to the last row asks for the next page. loadState gates scroll loads,
 * and every reply or error sets it back to 0 and ends the refresh.
 */
package com.selvoto.android.activity.helpeachotherinfo;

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
import com.selvoto.android.adapter.UnresolvedForHelpAdapter;
import com.selvoto.android.api.ForhelpUrls;
import com.selvoto.android.base.BaseApp;
import com.selvoto.android.base.BaseUiAuth;
import com.selvoto.android.model.Customer;
import com.selvoto.android.model.SelvotoData;
import com.selvoto.android.model.pojo.forhelp.ReqhelpReqhelpinfo;
import com.selvoto.android.util.TitleBarHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 未解决的求助Activity
 * 
 */
public class UnfinishHelpsActivity extends BaseUiAuth implements View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener, ActionCallback {

	/**
	 * Stores popId as a long extra, which matches the getLongExtra call in onStart.
	 */
	public static void start(Activity activity, long popId) {
		Intent intent = new Intent(activity, UnfinishHelpsActivity.class);
		intent.putExtra("popId", popId);
		activity.startActivity(intent);
	}

	/**
	 * Page to request next. The reply for page 1 clears the existing rows before adding its own.
	 */
	private int pageIndex;

	private long popId;
	
	private Customer customer;
	
	private Button backButton;
	
	private MyListView listView;
	
	/**
	 * 0 when idle and 1 while a pull or scroll request is pending. A scroll load is sent only at
	 * 0.
	 */
	private int loadState;
	
	private List<ReqhelpReqhelpinfo> helpList;
	
	private UnresolvedForHelpAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.unresolved_for_help_listview);

			customer = BaseApp.requireCustomer();
			pageIndex = 1;
			
			backButton = TitleBarHelper.createTitleBar(1, this, "返回", null, "未解决的求助").leftBtn;
			backButton.setOnClickListener(new FinishClickListener5(this));
			listView = (MyListView) findViewById(R.id.unfinish_reqhelp_lv);
			listView.setRefreshListener(this);
			listView.setOnScrollListener(this);
		} catch (Exception e) {
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
		try {
			Intent intent = this.getIntent();
			// A missing extra gives 0. This runs on every onStart, so returning to the screen
			// requests the first page again, which replaces the rows.
			popId = intent.getLongExtra("popId", 0);
			pageIndex = 1;
			requestList();
		} catch (Exception e) {
		}
	}
	
	/**
	 * Sends popId and pageIndex as strings inside selvotoData under request code 1, which
	 * onDataReceived and onTaskError handle.
	 */
	private void requestList() {
		SelvotoData remoteData = new SelvotoData();
		remoteData.put("popId", String.valueOf(popId));
		remoteData.put("pageIndex", String.valueOf(pageIndex));

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("selvotoData", remoteData);
		this.requestWithParams(1, ForhelpUrls.unfinishedReqhelpListUrl, params);
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public final void onDataReceived(int requestCode, SelvotoData data) {
		super.onDataReceived(requestCode, data);
		// A null reply only clears the pending state and ends the refresh.
		if(data == null) {
			this.loadState = 0;
			this.listView.onRefreshComplete();
			return;
		}
		
		switch(requestCode) {
			case 1:
				try {
					// Rows come from the reply's result_list field, parsed as a list of
					// ReqhelpReqhelpinfo.
					List<ReqhelpReqhelpinfo> addedHelpList = (List<ReqhelpReqhelpinfo>) data.getObjectFromJsonValue("result_list", new ReqhelpListTypeToken3(this).getType());
					if(this.helpList == null) {
						this.helpList = new ArrayList<ReqhelpReqhelpinfo>();
					}
					
					// Page one replaces the rows and later pages append. For example, once
					// pageIndex has moved to 2, the new entries are added below the existing ones.
					if(this.pageIndex == 1) {
						this.helpList.clear();
					}
					
					this.helpList.addAll(addedHelpList);
					
					// The adapter is created once over helpList itself, so later changes to that
					// list only need notifyDataSetChanged.
					if(this.adapter == null) {
						this.adapter = new UnresolvedForHelpAdapter(this, this.helpList);
						this.listView.setListAdapter(this.adapter);
					} else {
						this.adapter.notifyDataSetChanged();
					}
				} catch(Exception ignore) {
				} finally {
					// The finally block resets the state even when parsing throws, so scrolling
					// can load again.
					this.loadState = 0;
					this.listView.onRefreshComplete();
				}
				break;
			default:
				// Other request codes still clear the state and end the refresh.
				this.loadState = 0;
				this.listView.onRefreshComplete();
				break;
		}
	}

	@Override
	public final void onTaskError(int requestCode) {
		super.onTaskError(requestCode);
		// Any failed request clears the pending state and ends the refresh after the toast.
		this.loadState = 0;
		Toast.makeText(this, "网络不可用", Toast.LENGTH_SHORT).show();
		this.listView.onRefreshComplete();
	}

	@Override
	public final void onAction() {
		try {
			// Pull-to-refresh marks a request as pending and asks for page one again, which
			// replaces the rows.
			this.pageIndex = 1;
			this.loadState = 1;
			this.requestList();
		} catch (Exception ignore) {
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		try {
			if(scrollState == SCROLL_STATE_IDLE) {
				// Loads more only when scrolling stops with the last row visible and nothing
				// pending. The page number rises before the request, for example from 1 to 2.
				if(this.listView.getCount() > 0 && this.listView.getLastVisiblePosition() == this.listView.getCount() - 1) {
					if(this.pageIndex > 0 && this.loadState == 0) {
						this.loadState = 1;
						this.pageIndex++;
						this.requestList();
					}
				}
			}
		} catch (Exception ignore) {
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
	}

}
