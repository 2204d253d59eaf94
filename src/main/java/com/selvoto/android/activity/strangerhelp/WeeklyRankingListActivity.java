/*
 * Shows the weekly ranking in three grids: first place, second and third, and places four to
 * twelve. onCreate fills the grids with blank placeholder entries and requests the ranking
 * (request 10000). onDataReceived splits the reply across the three lists and sets new adapters.
 * Pull-to-refresh calls invoke, which repeats the request, and both the data and the error path
 * end the refresh. Tapping any grid opens that user's detail page through openPeopleDetail.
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

public class WeeklyRankingListActivity extends BaseUiAuth implements ActionCallback2{
	
	List<ConsumerUseraccount> firstPlaceList;
	List<ConsumerUseraccount> secondPlaceList;
	List<ConsumerUseraccount> otherList;
	private PullScrollView scrollView;
	private LinearLayout listContainer;
	private MyGridView gridOne, gridTwo, gridThree;
	private RankingAdapter firstAdapter;
	private RankingTopAdapter secondAdapter;
	private RankingListAdapter otherAdapter;
	long popId;
	
	// 打开所点用户的详细资料页
	static void openPeopleDetail(WeeklyRankingListActivity activity, long oppPopId) {
		// The detail page gets both the tapped user's id and the viewer's own popId.
		Bundle bundle = new Bundle();
		bundle.putLong("oppPopId", oppPopId);
		bundle.putLong("popId", activity.popId);
		activity.openActivityWithBundle(PeopleDetailInfoActivity.class, bundle);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.near_ranking_scrollview);
		try {
    		// popId stays 0 if requireCustomer throws.
    		popId = BaseApp.requireCustomer().getPopId();
		}catch (ForceExitException e1) {
			e1.printStackTrace();
		}
		// The grids live in a separately inflated layout that becomes the pull-scroll view's inner
		// content, so they are looked up in listContainer.
		listContainer = (LinearLayout) getLayoutInflater().inflate(R.layout.near_ranking_list, null);
		scrollView = (PullScrollView) findViewById(R.id.scroll);
		gridOne = (MyGridView) listContainer.findViewById(R.id.gv_one);
		gridTwo = (MyGridView) listContainer.findViewById(R.id.gv_two);
		gridThree = (MyGridView) listContainer.findViewById(R.id.gv_three);
		
		scrollView.setInnerView(listContainer);
		
		firstPlaceList = new ArrayList<ConsumerUseraccount>();
		secondPlaceList = new ArrayList<ConsumerUseraccount>();
		otherList = new ArrayList<ConsumerUseraccount>();
		
		// The activity is the refresh callback, and its invoke reloads the ranking.
		scrollView.setOnRefreshListener(this);
		
		gridOne.setOnItemClickListener(new WeeklyRankingListItemClickListener(this));
		gridTwo.setOnItemClickListener(new WeeklyRankingAltListItemClickListener(this));
		gridThree.setOnItemClickListener(new WeeklyRankingTabListItemClickListener(this));
		
		// Placeholders are added below after the request call. The grids show 1, 2 and 9 blank
		// rows until a ranking reply replaces them.
		loadRanking();
		
		placeholderUser.setNickName(""); 
		placeholderUser.setPhoto_bg("$");
		placeholderUser.setPopScore(0);
		
		// The same placeholder object fills every slot, 12 in total.
		firstPlaceList.add(placeholderUser); //第一名
		for(int i = 0;i<2;i++){ //第二、三名
			secondPlaceList.add(placeholderUser);
		}
		for(int i = 0;i<9;i++){ //后9名
			otherList.add(placeholderUser);
		}
		
		firstAdapter = new RankingAdapter(WeeklyRankingListActivity.this, firstPlaceList);
		secondAdapter = new RankingTopAdapter(WeeklyRankingListActivity.this, secondPlaceList);
		otherAdapter = new RankingListAdapter(WeeklyRankingListActivity.this, otherList);
		
		gridOne.setAdapter(firstAdapter);
		gridTwo.setAdapter(secondAdapter);
		gridThree.setAdapter(otherAdapter);

	}
	
	private void loadRanking(){
	    requestWithoutParams(10000, StrangerUrls.topNWeeklyUrl);
	}
	
	/**
	 * Created with the instance, so it already exists when onCreate fills it.
	 */
	ConsumerUseraccount placeholderUser = new ConsumerUseraccount();
	
	@Override
	public final void invoke() {
		// A pull-to-refresh sends the same request again.
		loadRanking();
	}
	
	@Override
	public final void onTaskError(int requstType) {
		super.onTaskError(requstType);
		// Ends the refresh spinner on error so it does not keep spinning.
		scrollView.onRefreshComplete();
	}

	@Override
	public final void onDataReceived(int requstType, SelvotoData data) {
		super.onDataReceived(requstType, data);
		// Ends the refresh before checking the reply, for every request type.
		scrollView.onRefreshComplete();
		
		switch (requstType) {
		case 10000:
			if (data.isSuccess()) {
				// The type token gives Gson the element type for the "list" field.
				List<ConsumerUseraccount> rankingList = (List<ConsumerUseraccount>) data.getObjectFromJsonValue("list", new WeeklyRankingTypeToken(this).getType());
				// A null or empty list leaves the grids as they were, either placeholders or the
				// previous ranking.
				if(rankingList != null && rankingList.size() > 0){
                        int index = 0;
                        // Takes at most 12 entries. With 5 entries, index is 5: one goes to first
                        // place, two to second and third, and two to the others.
                        if(rankingList.size()>=12){    //最多取前12名
                        	index = 12;
                        }else{
                        	index = rankingList.size();
                        }

                        // The lists are cleared only after a non-empty reply, so old rows remain
                        // until new ones are ready.
                        if (firstPlaceList.size() > 0) {
                        	firstPlaceList.clear();
                        }
                        if (secondPlaceList.size() > 0) {
                        	secondPlaceList.clear();
                        }
                        if (otherList.size() > 0) {
                        	otherList.clear();
                        }
                        
                        // Entries are split by position: 0 to the first grid, 1 to 2 to the
                        // second, 3 and up to the third.
                        for(int i = 0;i<index;i++){
                        	if (i == 0) {
                        		firstPlaceList.add(rankingList.get(0));		//排行榜第一位
							}else if ((i == 1) || (i == 2)) {
								secondPlaceList.add(rankingList.get(i));		//排行榜第二、三位
							}else if(i >= 3){
								otherList.add(rankingList.get(i));		//排行榜第4-12位
							}
                        	
                        }
                        //设置第一名适配器
                        firstAdapter = new RankingAdapter(WeeklyRankingListActivity.this, firstPlaceList);
                        //设置第二、三名适配器
                        secondAdapter = new RankingTopAdapter(WeeklyRankingListActivity.this, secondPlaceList);
                        //设置其余名次适配器
                        otherAdapter = new RankingListAdapter(WeeklyRankingListActivity.this, otherList);
                        
                        // New adapters are set so the grids show the refilled lists.
                        gridOne.setAdapter(firstAdapter);
                		gridTwo.setAdapter(secondAdapter);
                		gridThree.setAdapter(otherAdapter);
				}
			}else {
				// A failed reply leaves the current rows in place and only shows an error toast.
				showShortToast( "获取数据出错");
			}
			break;

		default:
			break;
		}
	}
}
