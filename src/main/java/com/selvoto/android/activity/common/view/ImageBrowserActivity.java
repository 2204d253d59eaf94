/*
 * Full-screen pager over a list of image URLs passed in the intent, with a page counter. onCreate
 * reads the start position and the "imageUrl" list and builds an ImagePagerAdapter. For more than
 * one image it jumps to a large offset, so the practically endless pager can be swiped both ways.
 * onPageSelected maps the raw pager position back to an image number with modulo. The adapter
 * calls isNetworkAvailable and toggles the loading bar, which is why both are reachable from the
 * package.
 */
package com.selvoto.android.activity.common.view;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ProgressBar;

import com.selvoto.android.R;

import java.util.List;

/**
 * 大图浏览Activity
 */
public class ImageBrowserActivity extends FragmentActivity implements ViewPager.OnPageChangeListener, View.OnClickListener{
	
	private ScrollViewPager pager; 				//ViewPager控件添加
	private ImagePagerAdapter adapter;
	private PhotoTextView pageText;
	ProgressBar loading;
	
	private int currentIndex;					//选择的第几个图片索引
	private int imageCount;						//总共选择了多少个图片
	
	/**
	 * Returns true at the first network reported as CONNECTED; a null array or no connected entry
	 * yields false.
	 */
	public final boolean isNetworkAvailable() { // 网络不可用就返回false
        boolean result = false;
        @SuppressWarnings("static-access")
        ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext().getSystemService("connectivity");
        NetworkInfo[] networkInfos = connectivityManager.getAllNetworkInfo();
        if (networkInfos != null) {
            for (int i = 0; i < networkInfos.length; i++) {
                NetworkInfo.State state = networkInfos[i].getState();
                if (state == NetworkInfo.State.CONNECTED) {
                    result = true;
                    break;
                }
            }
        }

        return result;
    }
	
	@Override
	public void onBackPressed() {
		// Calling overridePendingTransition right after finish gives the exit the zoom animation
		// and the screen below no enter animation.
		this.finish();
		overridePendingTransition(0, R.anim.zoom_exit);
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_imagebrowser);
		pager  = (ScrollViewPager) findViewById(R.id.imagebrowser_svp_pager); //获得Viewpager
		pageText = (PhotoTextView) findViewById(R.id.imagebrowser_ptv_page); //获得TextView用于显示
		loading = (ProgressBar) findViewById(R.id.loading);
		pager.setOnPageChangeListener(this);
		
		Intent intent = getIntent();                               //从Intent中返回选择了图片的position，既当前第几个图片
		currentIndex = intent.getIntExtra("position", 0);
		
		List<String> urlList = getIntent().getStringArrayListExtra("imageUrl");     //从Intent中获取图片
		imageCount = urlList.size();
		// Only a start position strictly greater than the count is clamped to the last index.
		// Example: with 3 images, position 5 becomes 2.
		if(currentIndex > imageCount){							
			currentIndex = imageCount -1;
		}
		if(imageCount > 1){
			// The start is pushed far from 0 in a pager whose count is Integer.MAX_VALUE, which
			// leaves room to swipe left. Because the offset is a multiple of the count, modulo
			// still picks the same image. Example: with 4 images, position 2 becomes 4002 and
			// shows 3/4.
			currentIndex += (imageCount *1000);
			pageText.setText(String.valueOf(currentIndex%imageCount +1)+"/"+imageCount);
			adapter = new ImagePagerAdapter(this, ImageBrowserActivity.this, urlList);
			pager.setAdapter(adapter);
			// Passing false jumps straight to the page instead of animating through thousands of
			// pages.
			pager.setCurrentItem(currentIndex,false);
		}else{
			// With zero or one image the adapter reports that many pages, so no offset is applied.
			pageText.setText("1/1");
			adapter = new ImagePagerAdapter(this, ImageBrowserActivity.this, urlList);
			pager.setAdapter(adapter);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int position) {
		// Example: with 4 images, position 4003 shows 4/4.
		currentIndex = position;
		pageText.setText(String.valueOf(currentIndex%imageCount +1)+"/"+imageCount);
	}

	@Override
	public void onClick(View v) {
		
	}
}
