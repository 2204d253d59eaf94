/*
 * Searches communities page by page and shows them in a list. A search starts from the confirm
 * button, from the popup filter menu, or by scrolling to the end of the list. Each sets pageIndex,
 * description and the optional isVip and creatorId filters, then requestCommunities posts them
 * under request code 10000. onDataReceived starts a new list for page 1 and appends for later
 * pages. Tapping a row either returns the chosen community to the caller in select mode, or opens
 * it for editing under request code 1, whose result later replaces or removes that row.
 */
package com.selvoto.android.activity.community;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.selvoto.android.R;
import com.selvoto.android.adapter.SearchCommunityAdapter;
import com.selvoto.android.api.HelpUrls;
import com.selvoto.android.base.BaseUiAuth;
import com.selvoto.android.error.ForceExitException;
import com.selvoto.android.model.Customer;
import com.selvoto.android.model.SelvotoData;
import com.selvoto.android.model.pojo.community.CommunityCommunityinfo;
import com.selvoto.android.util.DialogConfig;
import com.selvoto.android.util.TitleBarHelper;
import com.selvoto.android.util.TitleBarViews;
import com.selvoto.android.util.ViewUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchMoreCommunityActivity extends BaseUiAuth implements
		OnClickListener, OnScrollListener, OnItemClickListener {

	/**
	 * Loaded in onCreate; the popup's created-by-me filter reads its popId.
	 */
	Customer customer;
	private Button backButton, sureButton;
	private ListView listView;
	private TextView titleView;
	private ImageButton menuButton;
	private ImageView clearButton;
	/**
	 * A new popup is built on every menu click.
	 */
	private SearchMoreCommunityPopupWindow popupWindow;
	/** 输入关键字 */
	EditText searchInput;
	/** 是不是VIP */
	Integer isVip;
	/** 创建者 */
	Long creatorId;
	/** 社区关键字 */
	String description;
	/** 是否是选择模式 */
	private boolean isSelectMode;
	/** 点击了那个item */
	private int selectedPosition;
	private CommunityCommunityinfo selectedCommunity;
	private SearchCommunityAdapter adapter;
	/**
	 * Results gathered across pages, recreated for each page-1 reply and shared with the adapter,
	 * so changes made here show after notifyDataSetChanged.
	 */
	private List<CommunityCommunityinfo> communities;
	/** 页码 */
	Integer pageIndex = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Any exception is swallowed, so a failure at one step leaves the later views and
		// listeners unset.
		try {
			setContentView(R.layout.search_more_community_listview);
			this.customer = loadCustomer();

			/* 标题栏 */
			DialogConfig titleConfig = new DialogConfig(4,
					"返回", "", "查找所有社区");
			TitleBarViews tbv = TitleBarHelper.createTitleBarFromConfig(this,
					titleConfig);
			backButton = tbv.leftBtn;
			titleView = tbv.centerText;
			menuButton = tbv.rightImgBtn;
			menuButton.setImageResource(R.drawable.title_btn_icon_menu);
			// 如果是选择模式的话重新设置按钮和标题
			String searchMoreCmyFromForHelpWall = getIntent().getStringExtra(
					"searchMoreCmyFromForHelpWall");
			// Select mode is on only when the launching intent carries this extra with exactly the
			// value searchMoreCmy; a missing extra means browse mode.
			if (searchMoreCmyFromForHelpWall != null
					&& searchMoreCmyFromForHelpWall.equals("searchMoreCmy")) {
				titleView.setText("选择社区");
				isSelectMode = true;
			} else {
				titleView.setText("查找社区");
			}
			backButton.setText("返回");

			listView = (ListView) this
					.findViewById(R.id.searchcmy_listview);
			sureButton = (Button) this
					.findViewById(R.id.searchcmy_sure_ib);
			searchInput = (EditText) this
					.findViewById(R.id.searchcmy_et);
			clearButton = (ImageView) this
					.findViewById(R.id.wet_clear);

			// The listeners must be set before the performClick below, or the initial search would
			// never reach onClick.
			sureButton.setOnClickListener(this);
			backButton.setOnClickListener(this);
			listView.setOnScrollListener(this);
			listView.setOnItemClickListener(this);
			menuButton.setOnClickListener(this);
			
			// Refresh immediately
			sureButton.performClick();
			ViewUtil.bindClearButton(searchInput, clearButton);
			
			// 隐藏幻灯片
			View topAd = this.findViewById(R.id.searchcmy_gallery);
			// The gallery's parent is hidden rather than the gallery alone, so the whole area
			// collapses.
			View topAdContainer = (View) topAd.getParent();
			topAdContainer.setVisibility(View.GONE);
		} catch (Exception e) {
		}
	}

	@Override
	public void onClick(View v) {
		try {
			int viewId = v.getId();
			// The confirm branch restarts at page 1 with the typed keyword, but it keeps any isVip
			// or creatorId filter that the popup menu set earlier.
			if (viewId == sureButton.getId()) {
				// 查询
				pageIndex = 1;
				description = searchInput.getText().toString();
				requestCommunities();
			} else if (viewId == backButton.getId()) {
				// 返回
				finish();
			} else if (viewId == menuButton.getId()) {
				// 菜单 弹出 查看更多PopupWindow
				popupWindow = new SearchMoreCommunityPopupWindow(this, this);
				// The popup is anchored to the bottom centre of the root layout, with no offset.
				popupWindow.showAtLocation(
						(View) this.findViewById(R.id.searchcmy_root),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
						0, 0);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 读取社区列表
	 * @throws ForceExitException 
	 */
	final void requestCommunities() throws ForceExitException {
		// popId, pageIndex and description are always sent; isVip and creatorId are sent only when
		// non-null, so setting them to null drops that filter. Example: after the VIP menu item,
		// page 1 sends pageIndex 1 and isVip 1 with no creatorId.
		SelvotoData requestData = new SelvotoData();
		requestData.put("popId", loadCustomer().getPopId().toString());
		requestData.put("pageIndex", pageIndex.toString());
		requestData.put("description", description);
		if(isVip != null) {
			requestData.put("isVip", isVip.toString());
		}
		if(creatorId != null) {
			requestData.put("creatorId", creatorId.toString());
		}
		
		Map<String, Object> queryConditions = new HashMap<String, Object>();
		queryConditions.put("selvotoData", requestData);
		// Request code 10000 is the one onDataReceived matches to handle this reply.
		requestWithParams(10000, HelpUrls.cmyListUrl,
				queryConditions);
	}

	@Override
	public final void onDataReceived(int requestCode,
			SelvotoData responseData) {
		super.onDataReceived(requestCode, responseData);

		switch (requestCode) {
			case 10000:
				
				try {
					// Page 1 marks a fresh search, so the adapter and list binding are dropped and
					// an empty list is started; later pages append to the existing list.
					if (pageIndex == 1) {
						adapter = null;
						listView.setAdapter(null);
						communities = new ArrayList<CommunityCommunityinfo>();
					}

					List<CommunityCommunityinfo> newCommunities = (List<CommunityCommunityinfo>) responseData.getObjectFromJsonValue(
							"cmy_list",
							new SearchMoreCommunityListTypeToken(this).getType());

					if(newCommunities != null) {
						communities.addAll(newCommunities);
					}

					// The adapter is created once per fresh search over the shared list. The toast
					// shows only when the list stays empty, for example when page 1 returns no
					// rows.
					if (communities != null && communities.size() != 0) {
						if (adapter == null) {
							adapter = new SearchCommunityAdapter(this, communities);
							listView.setAdapter(adapter);
						}
						adapter.notifyDataSetChanged();
					} else {
						Toast.makeText(this, "无匹配社区", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
				}

				break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			// Result -4 from request 1 removes the edited row at selectedPosition; RESULT_OK
			// replaces that row with the cmy extra from the returned bundle.
			if (resultCode == -4
					&& requestCode == 1) {
				if (communities == null || communities.size() == 0)
					return;
				communities.remove(selectedPosition);
				if (adapter != null)
					adapter.notifyDataSetChanged();
			} else if (resultCode == RESULT_OK
					&& requestCode == 1) {

				Bundle bundle = data.getExtras();
				if (communities == null || communities.size() == 0 || bundle == null || communities == null || communities.size() == 0) {
					return;
				}
				CommunityCommunityinfo cmy = (CommunityCommunityinfo) bundle.get("cmy");
				// Guards the index. Example: with 3 rows, size minus one is 2, so selectedPosition
				// 2 is replaced, while selectedPosition 3 changes nothing.
				if ((communities.size() - 1) >= selectedPosition) {
					communities.set(selectedPosition, cmy);
				}
				if (adapter != null)
					adapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (communities == null || communities.size() == 0) {
			return;
		} else {
			CommunityCommunityinfo cmy = communities.get(position);
			 
			String searchMoreCmyFromForHelpWall = getIntent().getStringExtra(
					"searchMoreCmyFromForHelpWall");
			// In select mode the chosen id and name go back to the caller as result extras, and
			// the screen closes.
			if (searchMoreCmyFromForHelpWall != null
					&& searchMoreCmyFromForHelpWall.equals("searchMoreCmy")) {
				Intent selectCmyTag = new Intent();
				selectCmyTag.putExtra("cmyId", cmy.getId());
				selectCmyTag.putExtra("cmyName", cmy.getCmyName());
				setResult(RESULT_OK, selectCmyTag);
				finish();
			} else {
				// The position is kept so that onActivityResult can update or remove the same row
				// after editing.
				selectedPosition = position;
				selectedCommunity = cmy;
				CmyCreateActivity.launchForEdit(this, cmy,
						1);
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	// 滚动
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		try {
			// When scrolling stops with the last row visible and a network up, the next page is
			// requested with the current filters. The reply is appended because pageIndex is now
			// above 1; for example, from page 1 it asks for page 2.
			if (isNetworkAvailable() && scrollState == SCROLL_STATE_IDLE) {
				// 判断滚动到底部
				if (listView.getLastVisiblePosition() == listView.getCount() - 1) {
					pageIndex = pageIndex + 1;
					this.requestCommunities();
				}
			}
		} catch (Exception e) {
		}
	}

}
