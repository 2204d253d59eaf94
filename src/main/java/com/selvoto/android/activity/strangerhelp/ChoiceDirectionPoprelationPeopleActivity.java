/*
 * Lets the signed-in user pick people from their locally stored relation list for a directed
 * request, and returns the picks to the caller with result code 3. onCreate wires the views and
 * reads the user's popId. onStart queries the local relation table for that popId and, when rows
 * exist, parses them into ConsumerUseraccount objects for the list adapter. The confirm button
 * reads the adapter's selected items. A code-3 result from a launched screen is forwarded to the
 * caller under the same popId key.
 */
package com.selvoto.android.activity.strangerhelp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ListView;

import com.google.gson.Gson;
import com.selvoto.android.R;
import com.selvoto.android.activity.common.KeyboardHelper;
import com.selvoto.android.adapter.GalleryImageAdapter;
import com.selvoto.android.base.BaseApp;
import com.selvoto.android.base.BaseUiAuth;
import com.selvoto.android.database.ConsumerAccountStore;
import com.selvoto.android.error.ForceExitException;
import com.selvoto.android.model.Customer;
import com.selvoto.android.model.SelvotoData;
import com.selvoto.android.model.pojo.consumer.ConsumerUseraccount;
import com.selvoto.android.util.TitleBarHelper;
import com.selvoto.android.util.TitleBarViews;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ChoiceDirectionPoprelationPeopleActivity extends BaseUiAuth implements View.OnClickListener {
	private ListView friendListView;
	List<Map<String, String>> resultList = null;
	private List<ConsumerUseraccount> peopleList;
	private ChoicePoprelationListAdapter poprelationAdapter;
	private Gallery headPhotoGallery;
	GalleryImageAdapter galleryAdapter;
	private ConsumerAccountStore db;
	private EditText searchEdit;
	private KeyboardHelper searchHelper;
	/* 当前登录用户 */
	private Customer customer = null;
	Gson gson = new Gson();

	/* 标题部分 */
	private Button cancelButton;
	private Button nearbyButton;
	private Button confirmButton;
	private String popId;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_make_sure:
			// The adapter is only created in onStart when the query returns rows, so with no
			// stored relations it stays null and the toast branch runs.
			ArrayList<Map<String, Object>> idlist = this.poprelationAdapter == null ? null
					: this.poprelationAdapter.getSelectedItems();
			if (idlist != null && idlist.size() > 0) {
				Intent i = new Intent();

				// The selected list goes out as a Serializable extra under popId, paired with
				// result code 3.
				i.putExtra("popId", idlist);

				setResult(3, i);
				finish();
			} else {
				showShortToast("请选择定向求助的人");
			}

			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.direction_choice_poprelation_people_listview);
		setHandler(new ChoicePoprelationHandler(this));
		this.db = BaseApp.getInstance().getServiceManager().getNoticeTable();
		try {
			this.customer = BaseApp.requireCustomer();
			// When requireCustomer throws ForceExitException, only the stack trace is printed and
			// popId stays null; that value is then the single query argument in onStart.
			this.popId = this.customer.getPopId().toString();
		} catch (ForceExitException e1) {
			e1.printStackTrace();
		}
		// resultList starts empty and is handed to the gallery adapter, so the head-photo gallery
		// has nothing to show until this list is filled.
		this.resultList = new ArrayList<Map<String, String>>();

		initTitle();

		/* 确认按钮 */
		confirmButton = (Button) findViewById(R.id.btn_make_sure);
		confirmButton.setOnClickListener(this);

		this.headPhotoGallery = ((Gallery) findViewById(R.id.head_photo_gallery_view));
		this.galleryAdapter = new GalleryImageAdapter(this, this.resultList);
		this.headPhotoGallery.setAdapter(this.galleryAdapter);
		this.friendListView = ((ListView) findViewById(R.id.poprelation_listview));
		this.peopleList = new ArrayList<ConsumerUseraccount>();
		this.searchEdit = ((EditText) findViewById(R.id.editText));
		this.searchHelper = new KeyboardHelper(this);
		this.searchHelper.bindTouchToHide(this, this.searchEdit);
	}

	private void initTitle() {
		TitleBarViews titleBar = TitleBarHelper.createTitleBar(7, this, "取消", "近邻", "选择缘友");

		this.cancelButton = titleBar.leftBtn;
		this.nearbyButton = titleBar.rightBtn;
		this.cancelButton.setOnClickListener(this.cancelListener);
		this.nearbyButton.setOnClickListener(this.nearbyListener);
	}

	/* 取消按钮事件 */
	View.OnClickListener cancelListener = new ChoiceFinishListener(this);
	/* 近邻按钮点击事件 */
	View.OnClickListener nearbyListener = new ChoiceDirectionStartClickListener(this);

	@Override
	public void onStart() {
		super.onStart();

		String[] params = new String[] { this.popId };

		// This runs on every start, so coming back from another screen rebuilds the list from the
		// table. Gson parses list.toString(), which for rows r1 and r2 gives [r1, r2], so each
		// stored row is read as one array element.
		if ((db.queryContentsWithArgs("SELECT * FROM t_poprelation_my_people_relation WHERE myPopId = ? ORDER BY nickName", params) != null)
				&& (db.queryContentsWithArgs("SELECT * FROM t_poprelation_my_people_relation WHERE myPopId = ? ORDER BY nickName",
						params).size() > 0)) {
			ArrayList<String> list = db.queryContentsWithArgs("SELECT * FROM t_poprelation_my_people_relation WHERE myPopId = ? ORDER BY nickName",
					params);
			this.peopleList = ((List<ConsumerUseraccount>) this.gson.fromJson(list.toString(),
					new ChoicePoprelationTypeToken(this).getType()));
			this.poprelationAdapter = new ChoicePoprelationListAdapter(this, this, this.peopleList);
			this.friendListView.setAdapter(this.poprelationAdapter);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Code 3 with a popIdList extra is what ChoiceDirectionStrangerPeopleActivity returns. The
		// list is re-sent under popId, so the caller reads one key from either screen. data is
		// read without a null check, so a code-3 result must carry an Intent.
		if (resultCode == 3) {
			Bundle b = data.getExtras();
			ArrayList popIdList = (ArrayList) b.get("popIdList");
			Intent i = new Intent();
			i.putExtra("popId", popIdList);
			setResult(3, i);
			finish();
		}
	}

	@Override
	public final void onTaskError(int requestId) {
		super.onTaskError(requestId);
		showShortToast("网络不可用");
	}

	@Override
	public final void onDataReceived(int requestId, SelvotoData data) {
		super.onDataReceived(requestId, data);
	}
}
