/*
 * Shows the communities the current user has joined. On each onStart it either requests the list
 * from the server under code 10000 when a network is available, or reads the cached copy from the
 * local DAO. A server reply replaces both the in-memory list and that user's cache.
 * showCommunities binds the adapter on first use and resizes the list view to its rows. Clicks on
 * the title bar and the two rows go to separate listener classes, which reach back into this
 * activity's customer, toast and showWarningDialog.
 */
package com.selvoto.android.activity.community;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.selvoto.android.R;
import com.selvoto.android.adapter.MyCommunityAdapter;
import com.selvoto.android.api.ConsumerUrls;
import com.selvoto.android.base.BaseApp;
import com.selvoto.android.base.BaseUiAuth;
import com.selvoto.android.database.CommunityDao;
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

/**
 * 我的社区
 */
public class SettingMyAttentionCommunityActivity extends BaseUiAuth implements OnClickListener {

	private ListView communityListView;
	private RelativeLayout choiceLayout;
	private RelativeLayout findAllLayout;
	private Button backButton;
	private MyCommunityAdapter adapter;
	/**
	 * Working list shared with the adapter. It is cleared and refilled in place, so the adapter
	 * keeps the same instance.
	 */
	private List<CommunityCommunityinfo> communities;
	private List<CommunityCommunityinfo> originalCommunities;
	/**
	 * Local cache of joined communities, read and written per user popId.
	 */
	private CommunityDao attentionCache;
	Customer customer;
	/**
	 * Last toast shown by the create listener, kept so that it can be cancelled before a new one
	 * appears.
	 */
	Toast toast;

	/**创建社区按钮*/
	private ImageButton addButton;
	private ProgressBar progressBar;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.setting_my_attention_community_listview);
			this.attentionCache = BaseApp.getInstance().getServiceManager().getAccountTable();
			this.customer = loadCustomer();
			
			// 标题栏
			DialogConfig titleConfig = new DialogConfig(4, "返回", "", "我加入的社区");
			TitleBarViews tbv = TitleBarHelper.createTitleBarFromConfig(this, titleConfig);
			this.addButton = tbv.rightImgBtn;
			this.backButton = tbv.leftBtn;
			this.addButton.setImageResource(R.drawable.title_btn_icon_addcmy);

			this.choiceLayout = (RelativeLayout) super.findViewById(R.id.attlist_choicecmy_layout);
			this.findAllLayout = (RelativeLayout) super.findViewById(R.id.attlist_findallcmy_layout);
			this.communityListView = (ListView) super.findViewById(R.id.attlist_cmylist_lv);
			this.progressBar = (ProgressBar) this.findViewById(R.id.head_title_progress);

			// Each control gets its own listener class holding this activity.
			this.addButton.setOnClickListener(new SettingMyAttentionCreateClickListener(this));
			this.backButton.setOnClickListener(new SettingMyAttentionBackClickListener(this));
			this.findAllLayout.setOnClickListener(new SettingMyAttentionSearchClickListener(this));
			this.choiceLayout.setOnClickListener(new SettingMyAttentionChoiceClickListener(this));
		} catch (Exception e) {
		}
	}

	/**社区列表*/
	private void showCommunities() {
		// The first call copies the list, binds the adapter and sizes the ListView to its
		// children. Later calls notify the adapter and size the ListView again.
		if (this.adapter == null) {
			originalCommunities = new ArrayList<CommunityCommunityinfo>();
			for(int i = 0, len = communities.size(); i < len; i ++) {
				CommunityCommunityinfo communityCommunityinfo = communities.get(i);
				originalCommunities.add(communityCommunityinfo);
			}
			// The adapter receives the live communities list, not the copy, so later in-place
			// refills show up through notifyDataSetChanged.
			this.adapter = new MyCommunityAdapter(this, communities);
			communityListView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			ViewUtil.setListViewHeightByChildren(communityListView);
			return;
		}
		this.adapter.notifyDataSetChanged();
		// The height is recomputed after each change because it is derived from the current
		// children.
		ViewUtil.setListViewHeightByChildren(communityListView);
	}
	
	@Override
	public final void onTaskError(int requestCode) {
		super.onTaskError(requestCode);
		showShortToast("网络不可用");
	}

	@Override
	public final void onDataReceived(int requestCode,
			SelvotoData responseData) {
		super.onDataReceived(requestCode, responseData);

		switch (requestCode) {
		case 10000:
			try {
				// 反序列化
				List<CommunityCommunityinfo> newCommunities = (List<CommunityCommunityinfo>) responseData
						.getObjectFromJsonValue("cmy_list",
								new SettingMyAttentionListTypeToken(this).getType());
				// A missing cmy_list counts as an empty list, so the screen and the cache are
				// cleared rather than left stale.
				if (newCommunities == null) {
					newCommunities = new ArrayList<CommunityCommunityinfo>();
				}
				// The list is cleared in place rather than replaced, so the adapter's reference
				// stays valid.
				if(communities != null) {
					communities.clear();
				} else {
					this.communities = new ArrayList<CommunityCommunityinfo>();
				}
				communities.addAll(newCommunities);
				
				// 移除旧缓存
				this.attentionCache.deleteByPopId(customer.getPopId().longValue());
				// Both branches redraw, but only a non-empty list is saved.
				if (communities != null && communities.size() > 0) {
					showCommunities();
					this.attentionCache.saveInfos(communities);
				} else {
					showCommunities();
				}
			} catch (Exception e) {
				// On any failure the adapter is refreshed with whatever the list holds now, and a
				// network toast is shown.
				if (this.adapter != null) {
					this.adapter.notifyDataSetChanged();
				}
				showShortToast("网络不可用");
			} finally {
				// The progress bar shown in onStart is hidden here whether or not parsing
				// succeeded; other request codes hide it in the default branch.
				if(progressBar != null) {
					progressBar.setVisibility(ProgressBar.GONE);
				}
			}
			break;
		default:
			if(progressBar != null) {
				progressBar.setVisibility(ProgressBar.GONE);
			}
			break;
		}
	}
	@Override
	public void onStart() {
		super.onStart();
		try {
			// This runs on every start, so returning from the create, choice or search screens
			// reloads the list.
			if (isNetworkAvailable()) {
				// Sleep one second
				Thread.sleep(1000l);
				SelvotoData requestData = new SelvotoData();
				requestData.put("popId", loadCustomer().getPopId().toString());
				Map<String, Object> queryConditions = new HashMap<String, Object>();
				queryConditions.put("selvotoData", requestData);
				progressBar.setVisibility(ProgressBar.VISIBLE);
				this.requestWithParams(10000,
						ConsumerUrls.myAttCmyUrl, queryConditions);
			} else {
				// The offline path reads up to Integer.MAX_VALUE cached rows for this user and
				// fills the shared list in place; no progress bar is shown.
				List<CommunityCommunityinfo> cached = this.attentionCache.queryInfos(customer.getPopId().longValue(), Integer.MAX_VALUE);
				if (communities == null) {
					communities = new ArrayList<CommunityCommunityinfo>();
				}
				communities.clear();
				communities.addAll(cached);
				showCommunities();
			}
		} catch (Exception e) {
		}
	}

	/**显示警告对话框*/
	public final void showWarningDialog(final String message) {
		try {
			// The positive button only dismisses the dialog; the create listener calls this when
			// the score is below 50.
			new AlertDialog.Builder(this)
			.setTitle("警告：")
			.setMessage(message)
			.setPositiveButton("知道了", new SettingMyAttentionWarningDismissListener(this))
			.create()
			.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		v.getId();
	}

}
