/*
 * Shows the daily user ranking in three grids: one slot for first place, two for second and third,
 * and the remainder below. onCreate fills the grids with twelve copies of a blank placeholder so
 * the layout keeps its shape before data arrives. onStart and each pull-to-refresh (invoke) send
 * request 10000, and onDataReceived splits the returned list across three new adapters. Both the
 * data callback and the error callback end the scroll view's refresh state.
 */
package com.selvoto.android.activity.strangerhelp;

import android.os.Bundle;
import android.widget.LinearLayout;

import com.selvoto.android.R;
import com.selvoto.android.activity.common.ActionCallback2;
import com.selvoto.android.activity.common.MyGridView;
import com.selvoto.android.activity.common.PullScrollView;
import com.selvoto.android.adapter.RankingAdapter;
import com.selvoto.android.adapter.RankingListAdapter;
import com.selvoto.android.adapter.RankingTopAdapter;
import com.selvoto.android.api.StrangerUrls;
import com.selvoto.android.base.BaseApp;
import com.selvoto.android.base.BaseUiAuth;
import com.selvoto.android.error.ForceExitException;
import com.selvoto.android.model.SelvotoData;
import com.selvoto.android.model.pojo.consumer.ConsumerUseraccount;

import java.util.ArrayList;
import java.util.List;

public class DailyRankingListActivity extends BaseUiAuth implements ActionCallback2 {
	private PullScrollView scrollView;
	private MyGridView topGrid;
	private MyGridView secondGrid;
	private MyGridView thirdGrid;
	private LinearLayout rankingContainer;
	List<ConsumerUseraccount> firstRankList;
	List<ConsumerUseraccount> secondRankList;
	List<ConsumerUseraccount> restRankList;
	private RankingAdapter firstRankAdapter;
	private RankingTopAdapter secondRankAdapter;
	private RankingListAdapter restRankAdapter;
	long popId;
	/**
	 * One shared object fills every empty slot, so the blank name, photo_bg value and zero score
	 * set in onCreate appear in all twelve cells.
	 */
	ConsumerUseraccount placeholderUser = new ConsumerUseraccount();

	/* 打开排行榜中某人的详细资料 */
	static void openPeopleDetail(DailyRankingListActivity activity, long oppPopId) {
		// The detail screen receives both the tapped user's popId and the viewer's own popId.
		Bundle bundle = new Bundle();
		bundle.putLong("oppPopId", oppPopId);
		bundle.putLong("popId", activity.popId);
		activity.openActivityWithBundle(PeopleDetailInfoActivity.class, bundle);
	}

	@Override
	public final void invoke() {
		loadRanking();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.near_ranking_scrollview);

		try {
			// On ForceExitException only the stack trace is printed, and popId keeps its default
			// of 0.
			this.popId = BaseApp.requireCustomer().getPopId().longValue();
		} catch (ForceExitException e) {
			e.printStackTrace();
		}

		// The grids live in a separately inflated layout that becomes the PullScrollView's inner
		// view, so they are looked up on rankingContainer, not on the activity.
		this.rankingContainer = ((LinearLayout) getLayoutInflater().inflate(R.layout.near_ranking_list, null));

		this.scrollView = ((PullScrollView) findViewById(R.id.scroll));

		this.topGrid = ((MyGridView) this.rankingContainer.findViewById(R.id.gv_one));
		this.secondGrid = ((MyGridView) this.rankingContainer.findViewById(R.id.gv_two));
		this.thirdGrid = ((MyGridView) this.rankingContainer.findViewById(R.id.gv_three));

		this.scrollView.setInnerView(this.rankingContainer);

		this.firstRankList = new ArrayList<ConsumerUseraccount>();
		this.secondRankList = new ArrayList<ConsumerUseraccount>();
		this.restRankList = new ArrayList<ConsumerUseraccount>();

		// The activity is the refresh listener; invoke, its ActionCallback2 method, reloads the
		// ranking.
		this.scrollView.setOnRefreshListener(this);
		this.topGrid.setOnItemClickListener(new DailyRankingListItemClickListener(this));
		this.secondGrid.setOnItemClickListener(new DailyRankingAltListItemClickListener(this));
		this.thirdGrid.setOnItemClickListener(new DailyRankingTabListItemClickListener(this));

		this.placeholderUser.setNickName("");
		this.placeholderUser.setPhoto_bg("$");
		this.placeholderUser.setPopScore(Integer.valueOf(0));
		this.firstRankList.add(this.placeholderUser);
		// 1 + 2 + 9 placeholders make 12 cells, the same number as the cap applied to server
		// results.
		for (int i = 0; i < 2; i++) {
			this.secondRankList.add(this.placeholderUser);
		}

		for (int i = 0; i < 9; i++) {
			this.restRankList.add(this.placeholderUser);
		}

		this.firstRankAdapter = new RankingAdapter(this, this.firstRankList);
		this.secondRankAdapter = new RankingTopAdapter(this, this.secondRankList);
		this.restRankAdapter = new RankingListAdapter(this, this.restRankList);

		this.topGrid.setAdapter(this.firstRankAdapter);
		this.secondGrid.setAdapter(this.secondRankAdapter);
		this.thirdGrid.setAdapter(this.restRankAdapter);
	}

	@Override
	public void onStart() {
		super.onStart();

		loadRanking();
	}

	private void loadRanking() {
		requestWithoutParams(10000, StrangerUrls.topNDailyUrl);
	}

	@Override
	public final void onTaskError(int requestId) {
		super.onTaskError(requestId);
		// Ending the refresh here as well stops the pull indicator from staying active when the
		// request fails.
		this.scrollView.onRefreshComplete();
	}

	@Override
	public final void onDataReceived(int requestId, SelvotoData data) {
		super.onDataReceived(requestId, data);
		this.scrollView.onRefreshComplete();
		switch (requestId) {
		case 10000:
			if (data.isSuccess()) {
				List<ConsumerUseraccount> rankingUserList = (List<ConsumerUseraccount>) data.getObjectFromJsonValue(
						"list", new DailyRankingTypeToken(this).getType());
				if ((rankingUserList != null) && (rankingUserList.size() > 0)) {
					// j caps how many users are placed: with 20 users j is 12, and with 5 users j
					// is 5.
					int j = 12;
					if (rankingUserList.size() < 12) {
						j = rankingUserList.size();
					}

					// Placeholders are dropped only once a non-empty list arrives; a missing or
					// empty list leaves the current cells as they are.
					if (this.firstRankList.size() > 0) {
						this.firstRankList.clear();
					}
					if (this.secondRankList.size() > 0) {
						this.secondRankList.clear();
					}
					if (this.restRankList.size() > 0) {
						this.restRankList.clear();
					}
					// Index 0 goes to the top grid, 1 and 2 to the second, and 3 up to j-1 to the
					// third. With 5 users that gives 1, 2 and 2 entries, so the third grid shows
					// only two cells.
					for (int i = 0; i < j; i++) {
						if (i == 0) {
							this.firstRankList.add(rankingUserList.get(0));
						} else if ((i == 1) || (i == 2)) {
							this.secondRankList.add(rankingUserList.get(i));
						} else if (i >= 3) {
							this.restRankList.add(rankingUserList.get(i));
						}
					}
					// Fresh adapters are built and set on every response rather than the old ones
					// being notified.
					this.firstRankAdapter = new RankingAdapter(this, this.firstRankList);
					this.secondRankAdapter = new RankingTopAdapter(this, this.secondRankList);
					this.restRankAdapter = new RankingListAdapter(this, this.restRankList);

					this.topGrid.setAdapter(this.firstRankAdapter);
					this.secondGrid.setAdapter(this.secondRankAdapter);
					this.thirdGrid.setAdapter(this.restRankAdapter);
				}

			} else {
				showShortToast("获取数据出错");
			}
		}
	}
}
