/*
 * Lists places of one of five categories around the coordinates stored in BaseApp, with the
 * category chosen by radio buttons in the list header. Each category keeps its own cached result
 * list: checking a category with cached results shows them at once, otherwise requestPoi sends a
 * type 10009 search. Only one search is pending at a time, recorded in pendingPoiType. When its
 * response or error arrives, requestSelectedIfSwitched either sends the search for a category
 * chosen in the meantime or lets the response be parsed, sorted by distance, cached and shown.
 */
package com.selvoto.android.activity.strangerhelp;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import com.selvoto.android.R;
import com.selvoto.android.adapter.PoiListAdapter;
import com.selvoto.android.base.BaseApp;
import com.selvoto.android.base.BaseUiAuth;
import com.selvoto.android.model.CurrentLocationResult;
import com.selvoto.android.util.HttpUtil;
import com.selvoto.android.util.TitleBarHelper;
import com.selvoto.android.util.TitleBarViews;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class NearPoiInfoActivity extends BaseUiAuth implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {

	private Button backButton;
	// 顶部标题框显示的 商户类型 名称
	private TextView titleView;
	/**
	 * Header row holding the five category radio buttons; added to the list in onCreate.
	 */
	LinearLayout headerView;

	// 进度条
	private ProgressBar progressBar;

	// 列表控件
	private ListView poiListView;

	// Adapter
	private PoiListAdapter poiAdapter;

	/**
	 * Per-category caches, created empty in onCreate and replaced by each non-empty response for
	 * that category, so an empty list means the category has no results loaded yet.
	 */
	private List<CurrentLocationResult> restaurantResults;
	private List<CurrentLocationResult> homemakingResults;
	private List<CurrentLocationResult> supermarketResults;
	private List<CurrentLocationResult> bankResults;
	private List<CurrentLocationResult> hospitalResults;

	private RadioButton restaurantRb;
	private RadioButton homemakingRb;
	private RadioButton supermarketRb;
	private RadioButton bankRb;
	private RadioButton hospitalRb;

	/**
	 * 当前显示的地点类型
	 */
	private String poiType = "restaurant";

	/**
	 * 餐馆
	 */
	private final String restaurantType = "restaurant";

	/**
	 * 家政
	 */
	private final String homemakingType = "homemaking";

	/**
	 * 超市
	 */
	private final String supermarketType = "supermarket";

	/**
	 * 银行
	 */
	private final String bankType = "bank";

	/**
	 * 医院
	 */
	private final String hospitalType = "hospital";

	/**
	 * 餐馆
	 */
	private final String restaurantKeywordEnc = "%E9%A4%90%E9%A6%86";

	/**
	 * 家政
	 */
	private final String homemakingKeywordEnc = "%E5%AE%B6%E6%94%BF";

	/**
	 * 超市
	 */
	private final String supermarketKeywordEnc = "%E8%B6%85%E5%B8%82";

	/**
	 * 银行
	 */
	private final String bankKeywordEnc = "%E9%93%B6%E8%A1%8C";

	/**
	 * 医院
	 */
	private final String hospitalKeywordEnc = "%E5%8C%BB%E9%99%A2";

	/**
	 * 餐馆
	 */
	private final String restaurantLabel = "餐馆";

	/**
	 * 家政
	 */
	private final String homemakingLabel = "家政";

	/**
	 * 超市
	 */
	private final String supermarketLabel = "超市";

	/**
	 * 银行
	 */
	private final String bankLabel = "银行";

	/**
	 * 医院
	 */
	private final String hospitalLabel = "医院";

	/**
	 * 正在请求的地点类型，无请求时为 null
	 */
	private String pendingPoiType;

	private String keywordFor(String type) {
		// Maps a category key to its encoded search keyword; any other value, including the
		// restaurant key and null, yields the restaurant keyword.
		if (homemakingType.equals(type)) {
			return homemakingKeywordEnc;
		} else if (supermarketType.equals(type)) {
			return supermarketKeywordEnc;
		} else if (bankType.equals(type)) {
			return bankKeywordEnc;
		} else if (hospitalType.equals(type)) {
			return hospitalKeywordEnc;
		}
		return restaurantKeywordEnc;
	}

	/**
	 * Clears the in-flight category. If the selected category has changed since the request, the
	 * selected category is requested instead and true is returned.
	 */
	private boolean requestSelectedIfSwitched() {
		// Example: a restaurant search is pending and the user checks bank with no cached bank
		// results, so requestPoi returns early. When the restaurant response arrives, restaurant
		// differs from bank: the bank search is sent, true is returned and the restaurant response
		// is dropped.
		String requestedPoiType = pendingPoiType;
		// Cleared before calling requestPoi, which refuses to send while a category is pending.
		pendingPoiType = null;
		if (requestedPoiType != null && !requestedPoiType.equals(poiType)) {
			requestPoi(keywordFor(poiType));
			return true;
		}
		return false;
	}

	/**
	 * 隐藏进度
	 */
	private void hideProgressBar() {
		if (this.progressBar != null) {
			this.progressBar.setVisibility(View.GONE);
		}
	}

	private static void highlightButton(RadioButton button) {
		try {
			// Selected look; unhighlightButton below gives the unselected look, and each selection
			// applies one to the chosen button and the other to the remaining four.
			button.setBackgroundResource(R.color.choice_poi_bg);
			button.setTextColor(Color.parseColor("#414141"));
		} catch (Exception e) {
		}
	}

	private static void unhighlightButton(RadioButton button) {
		try {
			button.setBackgroundResource(R.color.page_bg_color);
			button.setTextColor(Color.parseColor("#949494"));
		} catch (Exception e) {
		}
	}

	private void selectPoiType(String poiType,
			List<CurrentLocationResult> results, String requestUrl,
			String title) {
		this.poiType = poiType;
		// Cached results are shown at once. An empty cache sends a search, which requestPoi skips
		// while another is pending and requestSelectedIfSwitched sends later. The parameter named
		// requestUrl carries the encoded keyword that requestPoi expects.
		if (results.size() > 0) {
			poiAdapter.update(results, title);
		} else {
			requestPoi(requestUrl);
		}
	}

	private void sortByDistance(List<CurrentLocationResult> results) {
		int size = results.size();
		// Each result's distance is computed from BaseApp's current coordinates before sorting, so
		// DistanceComparator compares values for the current position.
		for (int i = 0; i < size; i++) {
			CurrentLocationResult locResult = results.get(i);
			locResult.calDistance(BaseApp.longitude,
					BaseApp.latitude);
		}
		DistanceComparator comparator = new DistanceComparator(NearPoiInfoActivity.this);
		Collections.sort(results, comparator);
	}

	private void requestPoi(final String encodedKeyword) {
		// Only one search runs at a time; a selection made meanwhile is picked up by
		// requestSelectedIfSwitched when this search finishes.
		if (pendingPoiType != null) {
			return;
		}
		if (this.isNetworkAvailable()) {
			// 显示进度
			if (progressBar == null) {
				progressBar = (ProgressBar) findViewById(R.id.head_title_progress);
			}
			progressBar.setVisibility(View.VISIBLE);
			requestStartTime = System.currentTimeMillis();
			String requestUrl = buildPlaceSearchUrl(encodedKeyword,
					BaseApp.latitude, BaseApp.longitude);
			
			System.out.println("url:"+requestUrl);

			// Recorded before sending, so the response can be matched against the selection
			// current when it arrives.
			pendingPoiType = poiType;
			// Type 10009 routes the response to the matching case in onStringReceived.
			this.requestWithCallback(10009, requestUrl);
		} else {// 网络不可用

			showShortToast("网络不可用");
		}
	}

	@Override
	public final void onTaskError(int type) {

		super.onTaskError(type);
		hideProgressBar();
		// An error also releases the pending slot, and a category chosen in the meantime is
		// requested straight away.
		requestSelectedIfSwitched();
	}

	/**
	 * 请求开始时间
	 */
	long requestStartTime;

	@Override
	public final void onStringReceived(int type, String stringResult) {

		super.onStringReceived(type, stringResult);
		hideProgressBar();
		switch (type) {
		case 10009:
			// A response for a category that is no longer selected is discarded; the selected
			// category has just been requested instead.
			if (requestSelectedIfSwitched()) {
				break;
			}
			// Any parse failure leaves status empty, which leads to the failure toast below.
			String status = "";
			try {
				JSONObject jsonData = new JSONObject(stringResult);
				status = jsonData.getString("status");
			} catch (Exception e) {

			}
			if ("OK".equals(status)) {
				List<CurrentLocationResult> results = HttpUtil.parseLocationResults(stringResult);

				// Since the pending category matched, poiType names the category these results
				// belong to: they are cached under it, sorted and shown, and its button gets the
				// selected look. Null or empty results leave the cache unchanged.
				if (results != null && results.size() > 0) {
					if (poiType.equals(restaurantType)) {
						highlightButton(restaurantRb);
						unhighlightButton(homemakingRb);
						unhighlightButton(supermarketRb);
						unhighlightButton(bankRb);
						unhighlightButton(hospitalRb);

						restaurantResults = results;
						sortByDistance(restaurantResults);
						poiAdapter.update(restaurantResults, restaurantLabel);
					} else if (poiType.equals(homemakingType)) {
						highlightButton(homemakingRb);
						unhighlightButton(restaurantRb);
						unhighlightButton(supermarketRb);
						unhighlightButton(bankRb);
						unhighlightButton(hospitalRb);
						homemakingResults = results;
						sortByDistance(homemakingResults);
						poiAdapter.update(homemakingResults, homemakingLabel);
					} else if (poiType.equals(supermarketType)) {
						highlightButton(supermarketRb);
						unhighlightButton(restaurantRb);
						unhighlightButton(homemakingRb);
						unhighlightButton(bankRb);
						unhighlightButton(hospitalRb);
						supermarketResults = results;
						sortByDistance(supermarketResults);
						poiAdapter.update(supermarketResults, supermarketLabel);
					} else if (poiType.equals(bankType)) {
						highlightButton(bankRb);
						unhighlightButton(restaurantRb);
						unhighlightButton(homemakingRb);
						unhighlightButton(supermarketRb);
						unhighlightButton(hospitalRb);
						bankResults = results;
						sortByDistance(bankResults);
						poiAdapter.update(bankResults, bankLabel);
					} else if (poiType.equals(hospitalType)) {
						highlightButton(hospitalRb);
						unhighlightButton(restaurantRb);
						unhighlightButton(homemakingRb);
						unhighlightButton(supermarketRb);
						unhighlightButton(bankRb);
						hospitalResults = results;
						sortByDistance(hospitalResults);
						poiAdapter.update(hospitalResults, hospitalLabel);
					}
					System.out.println("take time:"
							+ (System.currentTimeMillis() - requestStartTime));
				} else {
					showShortToast("暂未有与之相关的数据!");
				}

			} else {
				showShortToast("获取数据失败!");
			}

			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		// Only the newly checked button acts; the callback for the button being unchecked is
		// ignored.
		if (isChecked) {
			switch (buttonView.getId()) {
			case R.id.restaurant_rb:
				// The selected look is applied at once only when cached results exist; otherwise
				// onStringReceived applies it when the response arrives.
				if (restaurantResults.size() > 0) {
					highlightButton(restaurantRb);
					unhighlightButton(homemakingRb);
					unhighlightButton(supermarketRb);
					unhighlightButton(bankRb);
					unhighlightButton(hospitalRb);
				}
				selectPoiType(restaurantType, restaurantResults,
						restaurantKeywordEnc, restaurantLabel);
				break;
			case R.id.homemaking_rb:
				if (homemakingResults.size() > 0) {
					highlightButton(homemakingRb);
					unhighlightButton(restaurantRb);
					unhighlightButton(supermarketRb);
					unhighlightButton(bankRb);
					unhighlightButton(hospitalRb);
				}
				selectPoiType(homemakingType, homemakingResults,
						homemakingKeywordEnc, homemakingLabel);
				break;
			case R.id.supermarket_rb:
				if (supermarketResults.size() > 0) {
					highlightButton(supermarketRb);
					unhighlightButton(restaurantRb);
					unhighlightButton(homemakingRb);
					unhighlightButton(bankRb);
					unhighlightButton(hospitalRb);
				}
				selectPoiType(supermarketType, supermarketResults,
						supermarketKeywordEnc, supermarketLabel);
				break;
			case R.id.bank_rb:
				if (bankResults.size() > 0) {
					highlightButton(bankRb);
					unhighlightButton(restaurantRb);
					unhighlightButton(homemakingRb);
					unhighlightButton(supermarketRb);
					unhighlightButton(hospitalRb);
				}
				selectPoiType(bankType, bankResults, bankKeywordEnc, bankLabel);
				break;
			case R.id.hospital_rb:
				if (hospitalResults.size() > 0) {
					highlightButton(hospitalRb);
					unhighlightButton(restaurantRb);
					unhighlightButton(homemakingRb);
					unhighlightButton(supermarketRb);
					unhighlightButton(bankRb);
				}
				selectPoiType(hospitalType, hospitalResults, hospitalKeywordEnc,
						hospitalLabel);
				break;
			default:
				break;
			}

		}
	}

	@Override
	public void onClick(View view) {
	}

	View.OnClickListener backClickListener = new NearPoiFinishListener(
			NearPoiInfoActivity.this);

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.near_poi_details_listview);

		TitleBarViews btnViews = TitleBarHelper.createTitleBar(
				3, this, "返回", null, "附近商户");
		backButton = btnViews.leftBtn;
		titleView = btnViews.centerText;

		poiListView = (ListView) findViewById(R.id.near_poi_listview);
		LayoutInflater inflater = LayoutInflater.from(NearPoiInfoActivity.this);
		
		// Inflated without a parent; it becomes the list's header below.
		headerView = (LinearLayout) inflater.inflate(
				R.layout.near_poi_type_title, null);		
		
		progressBar = (ProgressBar) findViewById(R.id.head_title_progress);

		restaurantRb = (RadioButton) headerView
				.findViewById(R.id.restaurant_rb);
		homemakingRb = (RadioButton) headerView
				.findViewById(R.id.homemaking_rb);
		supermarketRb = (RadioButton) headerView
				.findViewById(R.id.supermarket_rb);
		bankRb = (RadioButton) headerView.findViewById(R.id.bank_rb);
		hospitalRb = (RadioButton) headerView.findViewById(R.id.hospital_rb);
		// The header is added before setAdapter, which older ListView versions require.
		poiListView.addHeaderView(headerView);
		// Created empty rather than null, so the size() checks in onCheckedChanged and
		// selectPoiType work before any response.
		restaurantResults = new ArrayList<CurrentLocationResult>();
		homemakingResults = new ArrayList<CurrentLocationResult>();
		supermarketResults = new ArrayList<CurrentLocationResult>();
		bankResults = new ArrayList<CurrentLocationResult>();
		hospitalResults = new ArrayList<CurrentLocationResult>();
		// Starts with no rows and an empty label until the first response arrives.
		poiAdapter = new PoiListAdapter(NearPoiInfoActivity.this,
				new ArrayList<CurrentLocationResult>(), "");
		poiListView.setAdapter(poiAdapter);
		backButton.setOnClickListener(backClickListener);
		restaurantRb.setOnCheckedChangeListener(this);
		homemakingRb.setOnCheckedChangeListener(this);
		supermarketRb.setOnCheckedChangeListener(this);
		bankRb.setOnCheckedChangeListener(this);
		hospitalRb.setOnCheckedChangeListener(this);
		// Asks for a new location fix; the search in onStart and the distance sort use whatever
		// coordinates BaseApp holds when they run.
		BaseApp.locationClient.requestLocation();

	}

	@Override
	public void onStart() {
		super.onStart();
		// Runs on every start, so the selected category is fetched again each time the activity
		// becomes visible.
		requestPoi(keywordFor(poiType));
	}
}
