/*
 * Shows the nearby menu with four rows and opens the matching screen for whichever row is tapped.
 * onCreate builds the title bar and registers the activity itself as the click listener on all
 * four rows. onClick dispatches by view id, and the community row goes through
 * NearCommunityActivity.start instead of openActivity. The onStart and onResume overrides only
 * print trace lines to standard output.
 */
package com.selvoto.android.activity.strangerhelp;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvoto.android.R;
import com.selvoto.android.activity.community.NearCommunityActivity;
import com.selvoto.android.base.BaseUiAuth;
import com.selvoto.android.util.TitleBarHelper;
import com.selvoto.android.util.TitleBarViews;

public class NearByActivity extends BaseUiAuth implements View.OnClickListener {
	private TextView titleView;
	private RelativeLayout nearPeopleLayout;
	private RelativeLayout nearCommunityLayout;
	private RelativeLayout nearStoreLayout;
	private RelativeLayout rankingLayout;

	@Override
	public void onClick(View v) {
		// Each row's id must match one of these cases; a click from any other view id does
		// nothing.
		switch (v.getId()) {
		case R.id.near_people_rl:
			openActivity(NearPeopleActivity.class);
			break;
		case R.id.near_cmy_rl:
			NearCommunityActivity.start(this);
			break;
		case R.id.near_store_rl:
			openActivity(NearPoiInfoActivity.class);
			break;
		case R.id.ranking_list_rl:
			openActivity(RankingListActivity.class);
			break;
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_nearby);
		TitleBarViews titleBar = TitleBarHelper.createTitleBar(1, this, null, null, "附近");
		this.titleView = titleBar.centerText;

		this.nearPeopleLayout = ((RelativeLayout) findViewById(R.id.near_people_rl));
		this.nearCommunityLayout = ((RelativeLayout) findViewById(R.id.near_cmy_rl));
		this.nearStoreLayout = ((RelativeLayout) findViewById(R.id.near_store_rl));
		this.rankingLayout = ((RelativeLayout) findViewById(R.id.ranking_list_rl));

		// All four rows share this listener, so adding a row needs both a registration here and a
		// case in onClick.
		this.nearPeopleLayout.setOnClickListener(this);
		this.nearCommunityLayout.setOnClickListener(this);
		this.nearStoreLayout.setOnClickListener(this);
		this.rankingLayout.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		System.out.println("----NearByActivity onResume----");
	}

	@Override
	public void onStart() {
		super.onStart();
		System.out.println("----NearByActivity onStart----");
	}
}
