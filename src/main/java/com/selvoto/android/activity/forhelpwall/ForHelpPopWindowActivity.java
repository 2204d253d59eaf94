/*
 * Full-screen chooser for how the help list is filtered: a sort type (time, distance or scanner),
 * a community and a category. Community position 0 is a placeholder built in place, followed by
 * the user's communities from CommunityDao; the categories are nine fixed entries. Each tap is
 * written at once to preferences named after the current user's popId. type2, cmyButClick and
 * category2 hold the values present when the screen opened, so the up button, or a confirm with no
 * change, writes them back. Confirm returns "pop_choice_type" and "type_position", scanner returns
 * "scanner" at once, and onStart rebuilds both strips and scrolls to the saved positions.
 */
package com.selvoto.android.activity.forhelpwall;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvoto.android.R;
import com.selvoto.android.activity.common.MyAttentionCmyForHelpPopLayout;
import com.selvoto.android.activity.common.MyCategoryForHelpPopLayout;
import com.selvoto.android.adapter.CategorySelectListener;
import com.selvoto.android.adapter.CmySelectListener;
import com.selvoto.android.adapter.HelpCategoryAdapter;
import com.selvoto.android.adapter.HelpCmyAdapter;
import com.selvoto.android.base.BaseApp;
import com.selvoto.android.base.BaseUiAuth;
import com.selvoto.android.database.CommunityDao;
import com.selvoto.android.error.ForceExitException;
import com.selvoto.android.model.pojo.community.CommunityCommunityinfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives taps on the type buttons and on the up and confirm buttons, plus strip selections
 * through onSelect for categories and onSelect2 for communities.
 */
public class ForHelpPopWindowActivity extends BaseUiAuth implements
		View.OnClickListener, CmySelectListener, CategorySelectListener {

	private List<CommunityCommunityinfo> cmyList;
	/**
	 * Two-line strip labels; categoryNames holds the same entries in the same order, and the same
	 * position picks the stored "category_name", with position 0 storing null.
	 */
	private static String[] categoryLabels = new String[] { "\u5168\u90e8\n\u5206\u7c7b", "\u751f\u6d3b\n\u54a8\u8be2",
			"\u975e\u8bda\n\u52ff\u6270", "\u5bfb\u4eba\n\u5bfb\u7269", "\u5065\u5eb7\n\u54a8\u8be2",
			"\u6c42\u804c\n\u62db\u8058", "\u7269\u54c1\n\u4ea4\u6362", "\u5bfb\u79df\n\u62db\u79df",
			"\u5176\u5b83\n\u6c42\u52a9" };

	private TextView recentButton;// 最新的
	private TextView scannerButton;// 二维码扫描
	private TextView nearButton;// 地理位置
	private ImageView sureButton;// 确定的按钮
	private HelpCategoryAdapter categoryAdapter;
	private ImageView upButton;
	private SharedPreferences prefs;

	private CommunityDao communityService;
	private HelpCmyAdapter cmyAdapter;
	private static String[] categoryNames = new String[] { "\u5168\u90e8\u5206\u7c7b", "\u751f\u6d3b\u54a8\u8be2",
			"\u975e\u8bda\u52ff\u6270", "\u5bfb\u4eba\u5bfb\u7269", "\u5065\u5eb7\u54a8\u8be2",
			"\u6c42\u804c\u62db\u8058", "\u7269\u54c1\u4ea4\u6362", "\u5bfb\u79df\u62db\u79df",
			"\u5176\u5b83\u6c42\u52a9", };
	private final String typeKey = "type";
	private final String typeNameKey = "type_name";
	private final String categoryNameKey = "category_name";

	private final int timeType = 0;// type: 0 time, 1 distance, 2 scanner
	private final int distanceType = 1;
	private final int scannerType = 2;
	private MyAttentionCmyForHelpPopLayout cmyLayout;
	HorizontalScrollView cmyScroll;
	HorizontalScrollView categoryScroll;
	private MyCategoryForHelpPopLayout categoryLayout;

	@Override
	public void onClick(View v) {
		// prefs is null when the user id could not be read; every write is then skipped, but the
		// in-memory fields still change.
		SharedPreferences.Editor editor = null;
		if (prefs != null) {
			editor = prefs.edit();
		}

		switch (v.getId()) {
		case R.id.recent_forhelp:// 最新的
			if (editor != null) {
				editor.putInt(typeKey, timeType).commit();
				editor.putString(typeNameKey, "time").commit();// 存储类型
			}
			// refreshTypeButtons reads "type" back from prefs, so the stored value wins over this
			// assignment whenever prefs exists.
			type = timeType;
			refreshTypeButtons();
			break;
		case R.id.near_for_help_pop_tv_scanner:// 二维码的
			if (editor != null) {
				editor.putInt(typeKey, scannerType).commit();
			}
			// The button is disabled so a second tap can't fire before finish; type_name is left
			// as it was.
			scannerButton.setClickable(false);

			Intent scannerResult = new Intent();
			scannerResult.putExtra("pop_choice_type", "scanner");
			scannerResult.putExtra("type_position", scannerType);
			setResult(RESULT_OK, scannerResult);
			finish();

			break;
		case R.id.forhelp_entrance_up:// 保存点击过的按钮
			saveAndFinish(editor);
			break;
		case R.id.near_for_help_pop_tv:// 附近
			if (editor != null) {
				editor.putInt(typeKey, distanceType).commit();
				editor.putString(typeNameKey, "distance").commit();
			}
			type = distanceType;
			refreshTypeButtons();
			break;
		case R.id.pop_sure:
			// If nothing changed since opening, the original values are rewritten and the screen
			// closes without setResult, so the caller gets Android's default canceled result.
			if (type == type2 && cmyButClick == cmy && category == category2) {
				saveAndFinish(editor);
				break;
			}
			if (editor != null) {
				editor.putInt(typeKey, type).commit();
				if (type == timeType) {
					editor.putString(typeNameKey, "time").commit();
				} else if (type == distanceType) {
					editor.putString(typeNameKey, "distance").commit();
				}
				editor.putInt("cmy", cmy).commit();
				editor.putInt("category", category).commit();
				if (category != 0) {
					editor.putString(categoryNameKey, categoryNames[category])
							.commit();
				} else {
					editor.putString(categoryNameKey, null).commit();
				}
			}

			Intent cmyResult = new Intent();
			// Position 0 is the placeholder community and is reported as "broadcast". Any other
			// position is reported as "cmy", and its index is offset by one from the user's own
			// communities because of the placeholder.
			if(cmy ==0){
				cmyResult.putExtra("pop_choice_type", "broadcast");
			}else{
			cmyResult.putExtra("pop_choice_type", "cmy");
			}
			cmyResult.putExtra("type_position", cmy);
			setResult(RESULT_OK, cmyResult);
			finish();
		}
	}

	@Override
	public final void onSelect2(int position) {
		if (prefs != null) {
			prefs.edit().putInt("cmy", position).commit();
		}
		if (cmyAdapter != null) {
			cmyLayout.removeAllViews();
		}
		cmy = position;
		cmyLayout.addViews(cmyAdapter);
	}

	@Override
	public final void onSelect(int position) {
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt("category", position).commit();
			if (position != 0) {
				editor.putString(categoryNameKey, categoryNames[position])
						.commit();
			} else {
				editor.putString(categoryNameKey, null).commit();
			}
		}
		category = position;
		if (categoryAdapter != null) {
			categoryLayout.removeAllViews();
		}

		categoryLayout.addViews(categoryAdapter);

	}

	/**
	 * Writes back the values from when the screen opened, undoing the taps that were already
	 * persisted. When type2 is the scanner type, type_name is not touched.
	 */
	private void saveAndFinish(final SharedPreferences.Editor editor) {
		if (editor != null) {

			editor.putInt(typeKey, type2).commit();
			if (type2 == timeType) {
				editor.putString(typeNameKey, "time").commit();
			} else if (type2 == distanceType) {
				editor.putString(typeNameKey, "distance").commit();
			}
			editor.putInt("cmy", cmyButClick).commit();
			editor.putInt("category", category2).commit();
			if (category2 != 0) {
				editor.putString(categoryNameKey, categoryNames[category2])
						.commit();
			} else {
				editor.putString(categoryNameKey, null).commit();
			}
		}
		finish();

	}

	/**
	 * Reads "type" (same key as typeKey), defaulting to time, and gives exactly one of the three
	 * buttons its checked drawable; a value outside 0 to 2 leaves the backgrounds unchanged.
	 */
	private void refreshTypeButtons() {
		if (prefs != null) {
			type = prefs.getInt("type", timeType);
		}
		if (type == distanceType) {
			nearButton.setBackgroundResource(R.drawable.help_entrance_gis_checked);
			recentButton
					.setBackgroundResource(R.drawable.help_entrance_time_unchecked);
			scannerButton
					.setBackgroundResource(R.drawable.help_entrance_code_unchecked);
		} else if (type == scannerType) {
			scannerButton
					.setBackgroundResource(R.drawable.help_entrance_code_checked);
			nearButton
					.setBackgroundResource(R.drawable.help_entrance_gis_unchecked);
			recentButton
					.setBackgroundResource(R.drawable.help_entrance_time_unchecked);
		}

		else if (type == timeType) {
			recentButton
					.setBackgroundResource(R.drawable.help_entrance_time_checked);
			scannerButton
					.setBackgroundResource(R.drawable.help_entrance_code_unchecked);
			nearButton
					.setBackgroundResource(R.drawable.help_entrance_gis_unchecked);
		}
	}

	private List<String> categoryItems = new ArrayList<String>();
	private int type = 0;
	private int cmy = 0;
	/**
	 * cmy as it stood at the first onStart; together with type2 and category2 it forms the
	 * snapshot that the confirm button compares against.
	 */
	private int cmyButClick = 0;
	private int category = 0;
	private int type2 = 0;
	private int category2 = 0;
	/**
	 * Set after the first onStart so later onStart calls refresh cmy and category without
	 * overwriting the snapshot.
	 */
	private boolean originalsRead = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_entrance_listvite);
		WindowManager.LayoutParams params = getWindow().getAttributes();
		// 设置窗口的位置
		params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		params.width = WindowManager.LayoutParams.FILL_PARENT;
		params.height = WindowManager.LayoutParams.FILL_PARENT;
		getWindow().setLayout(WindowManager.LayoutParams.FILL_PARENT,
				WindowManager.LayoutParams.FILL_PARENT);
		
		communityService = BaseApp.getInstance().getServiceManager()
				.getAccountTable();

		// If requireCustomer throws, popId stays null, so prefs stays null and nothing is
		// persisted.
		String popId = null;
		try {
			// 获取当前用户
			popId = BaseApp.requireCustomer().getPopId().toString();
		} catch (ForceExitException e) {
		}
		// 记录用户的选择
		if (popId != null) {
			prefs = getSharedPreferences(popId, MODE_PRIVATE);
		}
		recentButton = (TextView) findViewById(R.id.recent_forhelp);
		nearButton = (TextView) findViewById(R.id.near_for_help_pop_tv);
		scannerButton = (TextView) findViewById(R.id.near_for_help_pop_tv_scanner);
		recentButton.setOnClickListener(this);
		nearButton.setOnClickListener(this);
		scannerButton.setOnClickListener(this);
		cmyScroll = (HorizontalScrollView) findViewById(R.id.cmy_hsv);
		cmyLayout = (MyAttentionCmyForHelpPopLayout) findViewById(R.id.forhelp_cmy_gallery);
		categoryScroll = (HorizontalScrollView) findViewById(R.id.category_hsv);
		categoryLayout = (MyCategoryForHelpPopLayout) findViewById(R.id.forhelp_category_gallery);
		sureButton = (ImageView) findViewById(R.id.pop_sure);
		sureButton.setOnClickListener(this);
		upButton = (ImageView) findViewById(R.id.forhelp_entrance_up);
		upButton.setOnClickListener(this);

		// Position 0 is a local entry with a fixed name; the user's communities follow it, and a
		// failure while loading leaves only this entry.
		cmyList = new ArrayList<CommunityCommunityinfo>();
		CommunityCommunityinfo community = new CommunityCommunityinfo();
		community.setCmyName("\u5468\u8fb9\u5e7f\u64ad");
		cmyList.add(community);

		try {
			// 获取当前用户
			long customerPopId = BaseApp.requireCustomer().getPopId();
			List<CommunityCommunityinfo> userCmyList = communityService
					.queryInfos(customerPopId, Integer.MAX_VALUE);
			if(userCmyList!=null&&userCmyList.size()>0){
			for (int i = 0; i < userCmyList.size(); i++) {
				cmyList.add(userCmyList.get(i));
			}
			}
		} catch (ForceExitException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
		type = 0;
		if (prefs != null) {
			type = prefs.getInt("type", timeType);
		}
		// Snapshot of the type when the screen opened, used by saveAndFinish and the unchanged
		// check.
		type2 = type;
		refreshTypeButtons();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Each onStart rebuilds the strip, so the old views are removed first to avoid duplicates.
		if (cmyAdapter != null) {
			cmyLayout.removeAllViews();
		}
		cmyAdapter = new HelpCmyAdapter(this, cmyList);
		cmyAdapter.setListener(this);
		cmyLayout.addViews(cmyAdapter);
		if (prefs != null) {
			cmy = prefs.getInt("cmy", 0);
		}
		if (!originalsRead) {
			cmyButClick = cmy;
		}
		if (cmy > 0) {
			// Scrolls 90 dp per community position; for example, cmy 3 scrolls 270 dp, converted
			// to pixels, after a 100 ms delay once the strip has been filled.
			final int x = dpToPx(90.0F) * cmy;
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					// 慢慢滑过
					cmyScroll.smoothScrollTo(x, 0);
				}
			}, 100);

		}
		if (categoryAdapter != null) {
			categoryItems.clear();
			categoryLayout.removeAllViews();
		}
		for (int i = 0; i < categoryLabels.length; i++) {
			categoryItems.add(categoryLabels[i]);
		}

		categoryAdapter = new HelpCategoryAdapter(this, categoryItems);
		categoryAdapter.setListener(this);
		categoryLayout.addViews(categoryAdapter);
		if (prefs != null) {
			category = prefs.getInt("category", 0);
		}

		if (!originalsRead) {
			category2 = category;
		}
		originalsRead = true;
		if (category > 0) {
			// Scrolls 70 dp per category position; for example, category 4 scrolls 280 dp,
			// converted to pixels.
			final int x = dpToPx(70.0F) * category;
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					// 慢慢滑过
					categoryScroll.smoothScrollTo(x, 0);
				}
			}, 100);
		}

	}
}
