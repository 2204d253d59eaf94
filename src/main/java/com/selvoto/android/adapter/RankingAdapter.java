/*
 * Binds ranking entries to rows showing a name, score, sex icon, grade icons and a head photo.
 * Each bound row with a usable photo path starts a new thread running ImageLoadTask, which
 * downloads and decodes the image and then posts a BitmapSetTask to the ImageView. The full URL is
 * stored as the ImageView's tag when the row is bound. Both the worker and the posted runnable
 * compare the URL against that tag, so a row rebound to another user before the download ends does
 * not receive the old picture.
 */
package com.selvoto.android.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvoto.android.R;
import com.selvoto.android.api.ServerConfig;
import com.selvoto.android.base.BaseListAdapter;
import com.selvoto.android.model.pojo.consumer.ConsumerUseraccount;
import com.selvoto.android.util.BitmapUtils;
import com.selvoto.android.util.DisplayHelper;
import com.selvoto.android.util.FileUtil;
import com.selvoto.android.util.GradeIcons;
import com.selvoto.android.util.StringUtils;

import java.io.InputStream;
import java.util.List;

public final class RankingAdapter extends BaseListAdapter {

	private LayoutInflater inflater;
	private Context context;
	private List<ConsumerUseraccount> users;
	private DisplayHelper sexHelper;
	
	public RankingAdapter(Context context, List<ConsumerUseraccount> persons) {
		this.users = persons;
		this.context = context;
		this.sexHelper = new DisplayHelper();
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		return users.size();
	}

	@Override
	public Object getItem(int position) {
		// getItem and getItemId both return the position itself, not the account.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RankingViewHolder holder;
		if (convertView == null) {
			holder = new RankingViewHolder(this);
			convertView = inflater.inflate(R.layout.near_rankinglist_itme,null);
			holder.nameView=(TextView)convertView.findViewById(R.id.name_tv);
			holder.sexView= (ImageView) convertView.findViewById(R.id.sex_iv);
			
			holder.scoreView=(TextView)convertView.findViewById(R.id.daily_score);
			holder.gradeLayout=(LinearLayout)convertView.findViewById(R.id.grade_layout);
			holder.headView=(ImageView)convertView.findViewById(R.id.people_head_photo_iv);
			convertView.setTag(holder);
		} else {
			holder = (RankingViewHolder) convertView.getTag();
		}
		try {
			ConsumerUseraccount user = users.get(position);
			String headPhotoUrl = null;
			String nickName = null;
			String popAccount = null;
			int sex = 0;
			int popScore = 0;
			// A null entry keeps the defaults: no name, score 0, sex 0 and no photo.
			if (user != null) {
				headPhotoUrl = user.getFheadPicUrl();
				nickName = user.getNickName();
				popAccount = user.getPopAccount();
				sex = user.getSex();
				popScore = user.getPopScore();
			}
			// The nickname is used first, then popAccount. If both are null or empty, the text is
			// cleared so a recycled row shows nothing stale.
			if(nickName != null && !"".equals(nickName))
				holder.nameView.setText(nickName);
			else if(popAccount != null && !"".equals(popAccount))
				holder.nameView.setText(popAccount);
			else
				holder.nameView.setText("");
			
			// The score is shown only when it is positive.
			if(popScore > 0)
			holder.scoreView.setText(String.valueOf(popScore));
			else
			holder.scoreView.setText("");
			holder.sexView.setImageResource(sexHelper.sexIcon(sex));
			// Called for every score, including zero or negative ones; what is drawn then depends
			// on GradeIcons.
			GradeIcons.applyGrade(popScore,holder.gradeLayout);
			
			// Null, empty and "$" paths skip the download. "$" shows the loading avatar; null or
			// empty shows the photo cover.
			if (headPhotoUrl != null && !"".equals(headPhotoUrl) && !"$".equals(headPhotoUrl)){
				// A path containing "small" is rewritten with "original" through
				// StringUtils.replaceAll before the base URL is prepended.
				if(headPhotoUrl.contains("small")){
					headPhotoUrl = StringUtils.replaceAll(headPhotoUrl, "small","original"); 
					System.out.println("picUrl:"+headPhotoUrl);
				}
				String url = ServerConfig.baseUrl+headPhotoUrl;
				// The tag is set before the thread starts, so the worker's check sees this URL.
				holder.headView.setTag(url);
				holder.headView.setImageResource(R.drawable.photo_cover);
				try{
					new Thread(new ImageLoadTask(url, holder.headView)).start();
				}catch(Exception e){}
				
			}else{
				// Clearing the tag makes any download still running for this reused view discard
				// its result, since url.equals(null) is false.
				holder.headView.setTag(null);
				if(headPhotoUrl!=null&&"$".equals(headPhotoUrl))
					holder.headView.setImageResource(R.drawable.avatar_default_loading);
				else
					holder.headView.setImageResource(R.drawable.photo_cover);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}
	private class ImageLoadTask implements Runnable{
		private final String url;
		private final ImageView imageView;
		
		ImageLoadTask(String url,ImageView imageView){
			this.url = url;
			this.imageView = imageView;
		}
		@Override
		public void run() {
			Bitmap bitmap;
			try{
				// Opens the stream, reads all the bytes, passes them through
				// FileUtil.compressBytes and decodes them. Any exception ends the task without
				// touching the view.
				InputStream is = BitmapUtils.openUrlStream(url);
				byte[] bytes = BitmapUtils.readStreamBytes(is);
				byte[] compFace = FileUtil.compressBytes(bytes);
				bitmap = BitmapUtils.decodeBytes(compFace);
				// 只在ImageView仍对应该地址时才设置图片
				if(url.equals(imageView.getTag())){
					final Bitmap loaded = bitmap;
					// post runs the setter on the view's UI thread. The tag is checked again there
					// because the row can be rebound between posting and running.
					imageView.post(new Runnable(){
						@Override
						public void run() {
							if(url.equals(imageView.getTag()))
								new BitmapSetTask(loaded, imageView).run();
						}
					});
				}			
			}catch(Exception e){
				;
			}
		}
		
	}
	private class BitmapSetTask implements Runnable{

		private final Bitmap bitmap;
		private final ImageView imageView;
		BitmapSetTask(Bitmap bitmap,ImageView imageView){
			this.bitmap = bitmap;
			this.imageView = imageView;
		}
		@Override
		public void run() {
			// A null bitmap from decoding falls back to the photo cover.
			if(bitmap!=null){
				imageView.setImageBitmap(bitmap);
			}
			else{
				imageView.setImageResource(R.drawable.photo_cover);
			}
			
		}
		
	}
}
