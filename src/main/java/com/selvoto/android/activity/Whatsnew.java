/*
 * Shows five intro pages in a ViewPager that reports page changes to WhatsnewPageListener; the
 * five indicator images are package-private fields. The whereGoto extra decides which button on
 * the last page is visible: gotoPopersionActivity shows the button that opens the main screen and
 * hides the other, returnYuanzq shows the button that only closes this screen and hides the other.
 * A missing or different value leaves both buttons as the layout sets them.
 */
package com.selvoto.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.selvoto.android.R;

import java.util.ArrayList;

public class Whatsnew extends Activity implements View.OnClickListener {

	private ViewPager pager;
	ImageView indicator1, indicator2, indicator3, indicator4, indicator5;
	private String gotoTarget;
	private Button gotoMainButton, returnButton;
	int startPage = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.whats_new_viewpager);
		pager = (ViewPager) findViewById(R.id.whatsnew_viewpager);
		pager.setOnPageChangeListener(new WhatsnewPageListener(this));
		indicator1 = (ImageView) findViewById(R.id.page1);
		indicator2 = (ImageView) findViewById(R.id.page2);
		indicator3 = (ImageView) findViewById(R.id.page3);
		indicator4 = (ImageView) findViewById(R.id.page4);
		indicator5 = (ImageView) findViewById(R.id.page5);

		LayoutInflater mInflater = LayoutInflater.from(this);
		View whatsnew_one = mInflater
				.inflate(R.layout.whats_news_gallery_one, null);
		View whatsnew_two = mInflater
				.inflate(R.layout.whats_news_gallery_two, null);
		View whatsnew_three = mInflater
				.inflate(R.layout.whats_news_gallery_three, null);
		View whatsnew_four = mInflater
				.inflate(R.layout.whats_news_gallery_four, null);
		View whatsnew_five = mInflater
				.inflate(R.layout.whats_news_gallery_five, null);

		gotoTarget = getIntent().getStringExtra("whereGoto");
		// Both buttons live in the fifth page's view, so they are looked up there rather than in
		// the activity layout.
		gotoMainButton = (Button) whatsnew_five.findViewById(R.id.goto_main_tab);
		gotoMainButton.setOnClickListener(this);
		returnButton = (Button) whatsnew_five.findViewById(R.id.return_yuanzq);
		returnButton.setOnClickListener(this);
		if (gotoTarget != null && gotoTarget.equals("gotoPopersionActivity")) {
			gotoMainButton.setVisibility(View.VISIBLE);
			returnButton.setVisibility(View.GONE);
		} else if (gotoTarget != null && gotoTarget.equals("returnYuanzq")) {
			returnButton.setVisibility(View.VISIBLE);
			gotoMainButton.setVisibility(View.GONE);
		}

		// The adapter shows the pages in the order of this list.
		ArrayList<View> array = new ArrayList<View>();
		array.add(whatsnew_one);
		array.add(whatsnew_two);
		array.add(whatsnew_three);
		array.add(whatsnew_four);
		array.add(whatsnew_five);
		WhatsnewPagerAdapter adapter = new WhatsnewPagerAdapter(this, array);
		pager.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// There is no break here: after SelvotoActivity starts, control falls into the next case
		// and this screen is finished too.
		case R.id.goto_main_tab:
			Intent intent = new Intent();
			intent.setClass(this, SelvotoActivity.class);
			startActivity(intent);
		case R.id.return_yuanzq:
			this.finish();
			break;
		default:
			break;
		}

	}

}
