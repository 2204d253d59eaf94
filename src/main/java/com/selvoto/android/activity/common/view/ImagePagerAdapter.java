/*
 * Supplies PhotoView pages to the image browser. With two or more URLs it reports
 * Integer.MAX_VALUE pages so the pager can cycle, and maps each position back to a URL with
 * modulo. Each page first tries loadBitmap, which looks in a soft-reference memory map, then the
 * file cache, then a local path on external storage. On a miss it prefixes the server base URL to
 * relative paths. It then starts an ImageLoadTask thread if a network is up, or shows the default
 * picture otherwise.
 */
package com.selvoto.android.activity.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.selvoto.android.R;
import com.selvoto.android.api.ServerConfig;
import com.selvoto.android.photoview.PhotoView;
import com.selvoto.android.util.BitmapUtils;
import com.selvoto.android.util.FileCache;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * ImageBrowserActivity的adapter
 */
public final class ImagePagerAdapter extends PagerAdapter {

	private FileCache cacheLoader;
	Context context;
	final ImageBrowserActivity activity;
	private List<String> imageUrls = new ArrayList<String>();                 //Url用于加载图片
	Map<String, SoftReference<Bitmap>> bitmapCache;		                      //Bitmap缓存

	/**
	 * 圖片Pager适配器构造函数
	 * 
	 * @param activity
	 * @param context
	 * @param imageUrls
	 */
	public ImagePagerAdapter(ImageBrowserActivity activity, Context context,List imageUrls) {
		this.activity = activity;
		this.context = context;
		cacheLoader = new FileCache(this.context);                       //文件缓存
		bitmapCache = Collections.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());
		if (imageUrls != null) {
			// A null list keeps the empty default, so getCount returns 0.
			this.imageUrls = imageUrls;
		}
	}

	@Override
	public int getCount() {
		// Example: 3 URLs report Integer.MAX_VALUE pages; a single URL reports 1 page and does not
		// cycle.
		return imageUrls.size() > 1 ? Integer.MAX_VALUE : imageUrls.size(); // 设置Pager首张可向左循环滚动
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The object is the PhotoView returned by createPage, so it can be removed directly.
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		return createPage(container, position);
	}

	/**
	 * 创建页
	 */
	private View createPage(ViewGroup container, int position) {
		PhotoView view = new PhotoView(container.getContext());
		// Example: with 3 URLs, position 3004 reads index 1.
		String url = imageUrls.get(position % imageUrls.size());      // 循环取图片地址
		Bitmap bitmap = this.loadBitmap(url);
		if (bitmap == null) {                                         // 本地未取到图片
			// 非路径于SD卡里图片 开启线程异步加载单页bitmap
			if (url.startsWith("http") == false) {
				url = (ServerConfig.baseUrl) + url;
			}
			try {
				if(activity.isNetworkAvailable()){
					// All pages share this one loading bar, and whichever ImageSetTask runs next
					// hides it.
					activity.loading.setVisibility(View.VISIBLE);
					new Thread(new ImageLoadTask(this, url, view)).start();
				}else{
					Toast.makeText(activity, "网络不可用", Toast.LENGTH_SHORT).show();
					view.setImageBitmap(BitmapFactory.decodeResource(this.context.getResources(),R.drawable.avatar_pic_default));
				}
			}catch(Exception e){
			}
		} else {
			// 直接设置已获取到的bitmap
			view.setImageBitmap(bitmap);
		}
		container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		return view;
	}

	private Bitmap loadBitmap(String url) {
		// 1.从内存获取
		Bitmap bitmap = null;
		// If the garbage collector has cleared the soft reference, the lookup falls through to the
		// file cache.
		if (bitmapCache.containsKey(url)) {
			bitmap = bitmapCache.get(url).get();
			if (bitmap != null) {
				return bitmap;
			}
		}
		// A cached file is used only if it exists, has bytes and decodes; a successful decode is
		// also put in the memory map.
		if (cacheLoader.fileForKey(url) != null) {
			// 2.从缓存文件获取
			File file = cacheLoader.fileForKey(url);
			if (file.exists()) {
				byte[] bytes = BitmapUtils.readFileBytes(file);
				if (bytes != null && bytes.length > 0) {
					bitmap = BitmapUtils.decodeBytes(bytes);
					if (bitmap != null) {
						bitmapCache.put(url, new SoftReference<Bitmap>(bitmap));
						return bitmap;
					}
				}
			}
		}
		// 3.从手机SD卡获取
		if (url.startsWith(Environment.getExternalStorageDirectory().getPath())) {
			try {
				bitmap = BitmapUtils.loadBitmapFromPath(url);
			} catch (Exception e) {
				// A failed local decode is printed and leaves bitmap null.
				e.printStackTrace();
			}
		}
		return bitmap;
	}

}
