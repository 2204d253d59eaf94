/*
 * Image viewer built on a DragImageView and fed in layers: an optional bitmapBytes placeholder,
 * then a static memory cache, the FileCache file, a path on external storage, and finally a
 * BigImageLoader thread for the network URL. onCreate hands the view this activity and registers a
 * BigImageLayoutListener on its view tree observer, so layout passes reach that listener. The
 * BigImageHandler field is created with this activity.
 */
package com.selvoto.android.activity.common;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ProgressBar;

import com.selvoto.android.R;
import com.selvoto.android.api.ServerConfig;
import com.selvoto.android.base.BaseUiAuth;
import com.selvoto.android.util.BitmapUtils;
import com.selvoto.android.util.FileCache;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.HashMap;

public class ShowBigImage extends BaseUiAuth {
	
	DragImageView imageView;
	private Bitmap bitmap;
	ProgressBar progressBar;
	int imageState;
	
	private FileCache photoLoader;
	/**
	 * Kept apart from the cache in ShowBigHeadPhotoImage, so a URL decoded in one viewer is not
	 * found in the other.
	 */
	static HashMap<String, SoftReference<Bitmap>> photoCache = new HashMap<String, SoftReference<Bitmap>>();

	private ViewTreeObserver layoutObserver;
	
	Handler bigImageHandler = new BigImageHandler(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.show_big_image);
		
		imageView = (DragImageView) findViewById(R.id.iv_show_big_image);
		
		progressBar = (ProgressBar) findViewById(R.id.progressBar1);
				
		photoLoader = new FileCache(this);

		imageView.setActivity(this);
	
		layoutObserver = imageView.getViewTreeObserver();
		layoutObserver.addOnGlobalLayoutListener(new BigImageLayoutListener(this));
	}

	@Override
	public void onStart() {
		super.onStart();
		byte[] bitmapBytes = getIntent().getByteArrayExtra("bitmapBytes");
		if (bitmapBytes != null && bitmapBytes.length > 0) {
			bitmap = BitmapUtils.decodeBytes(bitmapBytes);
			imageView.setImageBitmap(bitmap);
		}
		
		String imageUrl = getIntent().getStringExtra("imageUrl");
		
		/**
		 * 显示从内存中读取的图片
		 */
		Bitmap cachedBitmap = null;
		// A cleared reference leaves cachedBitmap null, so the disk branch still runs.
		if (photoCache.containsKey(imageUrl)) {
			cachedBitmap = photoCache.get(imageUrl).get();
			if (cachedBitmap != null) {
				imageView.setImageBitmap(cachedBitmap);
			}
		}
		
		/**
		 * 显示从磁盘中读取的图片
		 */
		if (cachedBitmap == null && photoLoader.fileForKey(imageUrl) != null) {
			File imageFile = photoLoader.fileForKey(imageUrl);
			if (imageFile.exists()) {
				byte[] cachedFileBytes = BitmapUtils.readFileBytes(imageFile);
				if (cachedFileBytes != null && cachedFileBytes.length > 0) {
					cachedBitmap = BitmapUtils.decodeBytes(cachedFileBytes);
					if (cachedBitmap != null) {
						// Caching the decoded file lets the next open of the same URL take the
						// memory branch.
						photoCache.put(imageUrl, new SoftReference<Bitmap>(cachedBitmap));
						imageView.setImageBitmap(cachedBitmap);
					}
				}
			}
		}
		
		
		/**
		 * 显示从本地卡中读取的图片
		 */
		if (imageUrl.startsWith(Environment.getExternalStorageDirectory().getPath())) {
			try {
				cachedBitmap = BitmapUtils.loadBitmapFromPath(imageUrl);
				if (cachedBitmap != null) {
					imageView.setImageBitmap(cachedBitmap);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		if (cachedBitmap == null) {
			
			// Any value not starting with http gets ServerConfig.baseUrl in front, and the loader
			// then starts with no second http check.
			if (!imageUrl.startsWith("http")) {
				imageUrl = ServerConfig.baseUrl + imageUrl;
			}
			
			// A failure while checking the network or starting the thread is swallowed, leaving
			// only the placeholder if one was given.
			try {
				/**
				 * 显示网络图片
				 */
				if (isNetworkAvailable()) {
					progressBar.setVisibility(View.VISIBLE);
					new Thread(new BigImageLoader(this, imageUrl)).start();
				} else {
					this.showShortToast("网络不可用");
				}
				
			} catch (Exception e) {}
		}
	}
}
