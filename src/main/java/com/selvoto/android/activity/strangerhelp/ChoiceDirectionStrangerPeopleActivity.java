/*
 * Lets the user choose nearby strangers for a directed request and returns them to the caller with
 * result code 3 under the popIdList key. loadStrangers fills the list from the local
 * t_near_stranger table. Only when that table has no rows does it ask the server for strangers
 * around the stored coordinates. That reply has request id 10000, arrives in onDataReceived and
 * replaces the adapter. The confirm button hands the adapter's selected items back.
 */
package com.selvoto.android.activity.strangerhelp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvoto.android.R;
import com.selvoto.android.adapter.GalleryImageAdapter;
import com.selvoto.android.api.StrangerUrls;
import com.selvoto.android.base.BaseApp;
import com.selvoto.android.base.BaseUiAuth;
import com.selvoto.android.database.ConsumerAccountStore;
import com.selvoto.android.error.ForceExitException;
import com.selvoto.android.model.SelvotoData;
import com.selvoto.android.model.pojo.consumer.ConsumerUseraccount;
import com.selvoto.android.util.TitleBarHelper;
import com.selvoto.android.util.TitleBarViews;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChoiceDirectionStrangerPeopleActivity extends BaseUiAuth implements View.OnClickListener {
	private ListView strangerListView;
	List<Map<String, String>> resultList = null;
	private List<ConsumerUseraccount> strangerList;
	private List<ConsumerUseraccount> nearbyList;
	private ChoiceStrangerListAdapter strangerAdapter;
	private Gallery headPhotoGallery;
	GalleryImageAdapter galleryAdapter;
	private ConsumerAccountStore db;
	private View emptyView = null;
	private String popId;
	Gson gson = new Gson();
	private Button circleButton;
	private TextView titleView;
	private Button confirmButton;

	/**
	 * 从本地近邻表加载数据，表中没有数据时向服务器请求
	 */
	private void loadStrangers() {
		// Clearing and then notifying keeps the gallery in step with the emptied list. When the
		// list is already empty, both steps are skipped.
		if ((resultList != null) && (resultList.size() > 0)) {
			resultList.clear();
			galleryAdapter.notifyDataSetChanged();
		}
		ArrayList<String> getNearbySQL = db.queryContents("SELECT * FROM t_near_stranger");
		if ((getNearbySQL != null) && (getNearbySQL.size() > 0)) {
			// The rows are fetched a second time and parsed from list.toString(), which for rows
			// r1 and r2 gives [r1, r2]; Gson reads that as an array of users.
			ArrayList<String> list = db.queryContents("SELECT * FROM t_near_stranger");
			this.nearbyList = ((List<ConsumerUseraccount>) gson.fromJson(list.toString(),
					new ChoiceStrangerUsersTypeToken(this).getType()));
			this.strangerAdapter = new ChoiceStrangerListAdapter(this, this, this.nearbyList);
			this.strangerListView.setAdapter(this.strangerAdapter);
		} else {

			Map<String, Object> param = new HashMap<String, Object>();
			SelvotoData data = new SelvotoData();
			param.put("selvotoData", data);
			// The body is a SelvotoData map wrapped under the selvotoData key. The coordinates are
			// read from the static BaseApp fields at call time.
			data.put("popId", String.valueOf(popId));
			data.put("longitude", String.valueOf(BaseApp.longitude));
			data.put("latitude", String.valueOf(BaseApp.latitude));
			data.put("sex", "2");
			// Id 10000 links this request to the matching case in onDataReceived; a failure
			// reaches onTaskError, which only shows a toast.
			requestWithParams(10000, StrangerUrls.aroundStrangerIdListUrl, param);
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.direction_choice_stranger_people_listview);
			setHandler(new NearPeopleHandler(this));
			this.db = BaseApp.getInstance().getServiceManager().getNoticeTable();

			try {
				this.popId = BaseApp.requireCustomer().getPopId().toString();
			} catch (ForceExitException e1) {
				e1.printStackTrace();
			}
			this.resultList = new ArrayList<Map<String, String>>();
			/* 确认按钮 */
			confirmButton = (Button) findViewById(R.id.btn_make_sure);
			confirmButton.setOnClickListener(this);
			
			TitleBarViews titleBar = TitleBarHelper.createTitleBar(1, this, "人缘圈", null, "选择近邻");

			this.circleButton = titleBar.leftBtn;
			this.titleView = titleBar.centerText;
			this.circleButton.setOnClickListener(this.circleListener);
			this.strangerListView = ((ListView) findViewById(R.id.stranger_listview));

			this.nearbyList = new ArrayList<ConsumerUseraccount>();
			this.headPhotoGallery = ((Gallery) findViewById(R.id.head_photo_gallery_view));
			this.galleryAdapter = new GalleryImageAdapter(this, this.resultList);
			this.headPhotoGallery.setAdapter(this.galleryAdapter);

			/*** 加载 近邻的数据 ***/
			loadStrangers();

		} catch (ForceExitException e) {

		} catch (Exception e) {

		}
	}
	/* 取消按钮事件 */
	View.OnClickListener circleListener = new ChoiceStrangerFinishClickListener(this);
	private View.OnClickListener nearbyListener = new ChoiceStrangerViewIdClickListener(this);

	@Override
	public void onStart() {
		super.onStart();
		// onStart follows onCreate, so on first launch loadStrangers runs twice; each later start
		// reloads from the table, or from the server if the table is empty.
		loadStrangers();

	}

	@Override
	public final void onTaskError(int requestId) {
		super.onTaskError(requestId);
		showShortToast("网络不可用");
	}

	@Override
	public final void onDataReceived(int requestId, SelvotoData data) {
		super.onDataReceived(requestId, data);
		switch (requestId) {
		case 10000:
			// A non-empty error message takes precedence: it is passed to showToastIfEnabled and
			// the list is left untouched.
			if ((data.getErrorMsg() != null) && (!data.getErrorMsg().equals("")))
				showToastIfEnabled("错误提示:" + data.getErrorMsg());
			else {
				try {
					this.strangerList = ((List<ConsumerUseraccount>) data.getObjectFromJsonValue("stranger_list",
							new ChoiceStrangerUsersAltTypeToken(this).getType()));
					// A missing or empty stranger_list keeps the adapter already set; a parse
					// exception is caught and has the same effect.
					if ((this.strangerList != null) && (this.strangerList.size() > 0)) {
						this.strangerAdapter = new ChoiceStrangerListAdapter(this, this, this.strangerList);
						this.strangerListView.setAdapter(this.strangerAdapter);
					}
					
				} catch (Exception e) {
				}
				return;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_make_sure:
			// strangerAdapter stays null until either the table or the server has supplied users,
			// and until then confirming only shows the toast.
			ArrayList<Map<String, Object>> selectedItems = this.strangerAdapter == null ? null
					: this.strangerAdapter.getSelectedItems();
			if (selectedItems != null && selectedItems.size() > 0) {
				Intent i = new Intent();
				
				// popIdList is the key ChoiceDirectionPoprelationPeopleActivity reads when it
				// receives result code 3.
				i.putExtra("popIdList", selectedItems);
				
				setResult(3, i);
				finish();
			} else {
				showShortToast("请选择定向人!");
			}

			break;
		}
	}
}
