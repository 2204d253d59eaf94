/*
 * Full-screen viewer for one image named by the imageUrl extra, with an optional bitmapBytes extra
 * shown first as a placeholder. onStart tries sources in order: a static SoftReference cache, the
 * FileCache file for the URL, and a path on external storage. Only if none yields a bitmap does it
 * start a HeadPhotoLoader thread for the network URL, with the progress bar visible. The
 * HeadPhotoHandler field is created with this activity, and tapping layout_big_image goes to
 * HeadPhotoCloseListener.
 */
package com.selvoto.android.activity.common;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.selvoto.android.R;
import com.selvoto.android.api.ServerConfig;
import com.selvoto.android.base.BaseUiAuth;
import com.selvoto.android.util.BitmapUtils;
import com.selvoto.android.util.FileCache;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.HashMap;

public class ShowBigHeadPhotoImage extends BaseUiAuth {
	
	private FileCache photoLoader;
	/**
	 * Static, so the cache outlives each activity instance and is shared by every opening of this
	 * screen in the process; soft references let the runtime reclaim bitmaps under memory
	 * pressure.
	 */
	static HashMap<String, SoftReference<Bitmap>> photoCache = new HashMap<String, SoftReference<Bitmap>>();
	
	ImageView bigImageView;
	Bitmap bitmap;
	ProgressBar progressBar;
	
	Handler headPhotoHandler = new HeadPhotoHandler(this);
	
	/**
	 * 显示大图片
	 * @param bitmapBytes 先显示本地小图片
	 * @param imageUrl 要显示的图片url
	 */
	public static void start3(Activity activity, byte[] bitmapBytes, String imageUrl) {
		
		Intent intent = new Intent(activity, ShowBigHeadPhotoImage.class);
		intent.putExtra("imageUrl", imageUrl);
		intent.putExtra("bitmapBytes", bitmapBytes);
		
		activity.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.show_big_head_photo_image);
		
		bigImageView = (ImageView) findViewById(R.id.iv_show_big_image);
		
		progressBar = (ProgressBar) findViewById(R.id.progressBar1);
		
		photoLoader = new FileCache(this);
	}

	@Override
	public void onStart() {
		super.onStart();
		
		byte[] bitmapBytes = getIntent().getByteArrayExtra("bitmapBytes");
		// A null or empty array skips the placeholder, leaving the view empty until a later source
		// fills it.
		if (bitmapBytes != null && bitmapBytes.length > 0) {
			bitmap = BitmapUtils.decodeBytes(bitmapBytes);
			bigImageView.setImageBitmap(bitmap);
		}
		
		String imageUrl = getIntent().getStringExtra("imageUrl");
		
		/**
		 * 显示从内存中读取的图片
		 */
		Bitmap cachedBitmap = null;
		// A key whose soft reference was cleared still counts as present; the disk branch is then
		// tried because cachedBitmap stays null.
		if (photoCache.containsKey(imageUrl)) {
			cachedBitmap = photoCache.get(imageUrl).get();
			if (cachedBitmap != null) {
				bigImageView.setImageBitmap(cachedBitmap);
			}
		}
		
		/**
		 * 显示从磁盘中读取的图片
		 */
		if (cachedBitmap == null && photoLoader.fileForKey(imageUrl) != null) {
			File imageFile = photoLoader.fileForKey(imageUrl);
			if (imageFile.exists()) {
				byte[] cachedFileBytes = BitmapUtils.readFileBytes(imageFile);
				// An unreadable or empty file leaves cachedBitmap null, so the network path is
				// still tried.
				if (cachedFileBytes != null && cachedFileBytes.length > 0) {
					cachedBitmap = BitmapUtils.decodeBytes(cachedFileBytes);
					if (cachedBitmap != null) {
						bigImageView.setImageBitmap(cachedBitmap);
						// Caching the decoded file lets the next open of this URL in the same
						// process take the memory branch.
						photoCache.put(imageUrl, new SoftReference<Bitmap>(cachedBitmap));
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
					photoCache.put(imageUrl, new SoftReference<Bitmap>(cachedBitmap));
					bigImageView.setImageBitmap(cachedBitmap);
				}
			} catch (Exception e) {}
		}
		
		if (cachedBitmap == null) {
			
			String url = "";
			// A relative value is joined to ServerConfig.baseUrl; e.g. /a.jpg becomes baseUrl
			// followed by /a.jpg.
			if (!imageUrl.startsWith("http")) {
				url = ServerConfig.baseUrl + imageUrl;
			} else {
				url = imageUrl;
			}
			
			/**
			 * 显示网络图片
			 */
			if (url.startsWith("http")) {
				if (isNetworkAvailable()) {
					progressBar.setVisibility(View.VISIBLE);
					new Thread(new HeadPhotoLoader(this, url)).start();
				} else {
					this.showShortToast("网络不可用");
				}
			}
		}
		
		View bigImageLayout = findViewById(R.id.layout_big_image);
		// The listener is attached on each onStart, replacing any earlier one on the same view.
		bigImageLayout.setOnClickListener(new HeadPhotoCloseListener(this));
	}
}
