/*
 * Shows remote images in ImageViews through three tiers: a static url-to-SoftReference memory map,
 * files from FileCache, and downloads on a fixed pool of five threads. displayImage resolves a
 * relative url against ServerConfig.baseUrl, records it in viewUrls, then tries memory and file on
 * the calling thread. On a miss, submitLoad gives a LoadTask to the pool; it calls loadBitmap and
 * posts the result to an ImageHandler bound to the view. Both maps are static, so every loader
 * instance sees bitmaps cached by another.
 */
package com.selvoto.android.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.widget.ImageView;

import com.selvoto.android.R;
import com.selvoto.android.api.ServerConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ImageLoader {
	
	private Context context;
	/**
	 * Values can be cleared by the garbage collector, after which getMemoryBitmap returns null and
	 * the image is taken from file or downloaded again.
	 */
	static HashMap<String, SoftReference<Bitmap>> memoryCache = new HashMap<String, SoftReference<Bitmap>>(); 
	/**
	 * Last url requested for each view; weak keys let views be collected, and ImageHandler
	 * compares against this entry to drop stale results.
	 */
	static Map<ImageView, String> viewUrls = Collections.synchronizedMap(new WeakHashMap<ImageView, String>()); 

	private FileCache fileCache;
	private static ExecutorService executor = Executors.newFixedThreadPool(5);
	
	public ImageLoader(Context context){
		this.context= context;
		fileCache=new FileCache(context);
	}
	
	/**
	 * Returns null for a missing file or any IO or decode error. The sample size is the largest
	 * power of two that keeps both sides at least 70 pixels: 1000x600 halves to 500x300, 250x150,
	 * 125x75, then stops because 75/2 is 37, giving scale 8.
	 */
	private static Bitmap decodeSampled(File file) {
		Bitmap sampledBitmap = null;
		try {
			if (file.exists()) {
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inJustDecodeBounds = true;
				/** 先试探性加载原始图像, 然后根据得到的图像分辨率和用户预定的输出大小值进行二次采样比率细化计算 */
				FileInputStream boundsIn = new FileInputStream(file);
				try {
					BitmapFactory.decodeStream(boundsIn, null, opts);
				} finally {
					boundsIn.close();
				}
				/** 得到适当的缩放比率 */
				int scale = 1;
				int checkWidth = opts.outWidth;// 取得图片的原始解析度
				int checkHeight = opts.outHeight;
				while (checkWidth / 2 >= 70 && checkHeight / 2 >= 70) {
					checkWidth /= 2;
					checkHeight /= 2;
					scale *= 2;
				}
				/** 采用符合的样本比率(高或者宽)构造最终的图像 */
				BitmapFactory.Options optsDis = new BitmapFactory.Options();
				optsDis.inSampleSize = scale; // 采样的倍率
				FileInputStream sampledIn = new FileInputStream(file);
				try {
					sampledBitmap = BitmapFactory.decodeStream(sampledIn, null, optsDis);
				} finally {
					sampledIn.close();
				}
			}
		} catch (Exception ex) {
			// Ignore
		}
		return sampledBitmap;
	}

	private static Bitmap getMemoryBitmap(String url) {
		Bitmap entry = null;
			// A url whose SoftReference was cleared yields null, the same as an absent url.
			if (memoryCache.containsKey(url)) {
				entry = memoryCache.get(url).get();
			}
		return entry;
	}
	
	/**
	 * Runs on a pool thread. Tries the cache file first; on a miss it downloads with a 10 second
	 * connect and 30 second read timeout, and any exception there falls back to decoding the
	 * defaultId resource.
	 */
	final Bitmap loadBitmap(String url, int defaultId) {
		Bitmap result = null;
		File file = fileCache.fileForKey(url);
		result = decodeSampled(file);
		
		if (result == null) {
			HttpURLConnection connection = null;
			InputStream in = null;
			OutputStream out = null;
			try {
				connection = (HttpURLConnection) new URL(url).openConnection();
				connection.setConnectTimeout(10000);
				connection.setReadTimeout(30000);
				connection.setInstanceFollowRedirects(true);
				in = connection.getInputStream();
				// The download goes into a file of this thread's own and is decoded there, then
				// becomes the cache file, so later requests hit the file cache and a load of the
				// same url running beside it never reads a half-written file.
				File part = new File(file.getPath() + "." + Thread.currentThread().getId());
				out = new FileOutputStream(part);
				BitmapUtils.copyStream(in, out);
				out.close();
				result = decodeSampled(part);
				part.renameTo(file);
			} catch (Exception ex) {
				/** 获取默认图片 */
				result = BitmapFactory.decodeResource(context.getResources(), defaultId);
			} finally {
				try {
					if (in != null) {
						in.close();
					}
					if (out != null) {
						out.close();
					}
					if (connection != null) {
						connection.disconnect();
					}
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			}
		}
		return result;
	}

	/**
	 * The handler is created on the calling thread, so its handleMessage runs on that thread's
	 * looper once the pool thread sends the result.
	 */
	private void submitLoad(String url, ImageView imageView, int defaultResId, int roundCorner) {
		Handler handler = new ImageHandler(this, imageView, url, roundCorner, defaultResId);
		executor.execute(new LoadTask(this, url, defaultResId, handler));
	}

	/**
	 * @param url
	 * @param imageView
	 * @param roundCorner 圆角程度
	 */
	public final void displayImage(String url, ImageView imageView, int roundCorner) {
		
		if(!StringUtil.isEmpty(url) && url.indexOf("http://") ==-1 && url.indexOf("https://") ==-1){
			url = ServerConfig.baseUrl + url;
		}
		imageView.setTag(url);
		if (StringUtil.isEmpty(url)) {
			imageView.setImageResource(R.drawable.avatar_default);
		}else{
			try{
				// Recorded before any lookup, so a load still pending for an earlier url on this
				// view is ignored by its ImageHandler.
				viewUrls.put(imageView, url);
				
				Bitmap memoryCurrent = getMemoryBitmap(url);
				if (memoryCurrent != null) {
					/**如果照片为圆形的则将bitmap在裁成圆形头像*/
					if(0 != roundCorner){
						memoryCurrent = BitmapUtils.roundCorners(memoryCurrent, roundCorner);
					}
					imageView.setImageBitmap(memoryCurrent);
					return;
				} else {
					File fileCurrent = fileCache.fileForKey(url);
					Bitmap bitmapCurrent = decodeSampled(fileCurrent);
					if (fileCurrent.exists() && bitmapCurrent != null) {
						// A file hit is put into the memory cache unrounded, as ImageHandler does,
						// and only the copy shown here is rounded.
						memoryCache.put(url, new SoftReference<Bitmap>(bitmapCurrent));
						/**如果照片为圆形的则将bitmap在裁成圆形头像*/
						if(0 != roundCorner){
							bitmapCurrent = BitmapUtils.roundCorners(bitmapCurrent, roundCorner);
						}
						imageView.setImageBitmap(bitmapCurrent);
						return; 
					}
				}
				// Missed both caches; the view keeps whatever image it has until the background
				// load posts its result or avatar_default.
				submitLoad(url, imageView, R.drawable.avatar_default, roundCorner);
			}catch (Exception e) {
			
			}
		}
	}
	
	/**
	 * @param url
	 * @param imageView
	 * @param defaultId 本地默认图片
	 * @param roundCorner 圆角程度
	 */
	public final void displayImage(String url, ImageView imageView, int defaultId, int roundCorner) {
		// Same flow as the three-argument displayImage, except defaultId replaces avatar_default
		// both for an empty url and as the fallback after a failed download.
		if(!StringUtil.isEmpty(url) && url.indexOf("http://") ==-1 && url.indexOf("https://") ==-1){
			url = ServerConfig.baseUrl + url;
		}
		imageView.setTag(url);
		if (StringUtil.isEmpty(url)) {
			imageView.setImageResource(defaultId);
		}else{
			try{
				viewUrls.put(imageView, url);
				Bitmap memoryCurrent = getMemoryBitmap(url);
				if (memoryCurrent != null) {
					/**如果照片为圆形的则将bitmap在裁成圆形头像*/
					if(0 != roundCorner){
						memoryCurrent = BitmapUtils.roundCorners(memoryCurrent, roundCorner);
					}
					imageView.setImageBitmap(memoryCurrent);
					return;
				} else {
					File fileCurrent = fileCache.fileForKey(url);
					Bitmap bitmapCurrent = decodeSampled(fileCurrent);
					if (fileCurrent.exists() && bitmapCurrent != null) {
						memoryCache.put(url, new SoftReference<Bitmap>(bitmapCurrent));
						/**如果照片为圆形的则将bitmap在裁成圆形头像*/
						if(0 != roundCorner){
							bitmapCurrent = BitmapUtils.roundCorners(bitmapCurrent, roundCorner);
						}
						imageView.setImageBitmap(bitmapCurrent);
						return; 
					}
				}
				submitLoad(url, imageView, defaultId, roundCorner);
			}catch (Exception e) {
			}
		}
	}
	
}
