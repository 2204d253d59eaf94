/*
 * Binds a list of user accounts to list rows, keeping inflated rows and their child views in a
 * holder stored as each row's tag. Each row shows a display name taken from the shared preferences
 * or from the account's own fields, a sex icon, distance and personality text, an avatar loaded
 * through ImageLoader, and grade icons. The list and the preferences are held by reference, and
 * positions index straight into that list.
 */
package com.selvoto.android.adapter;

import android.content.Context;
import android.content.SharedPreferences;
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
import com.selvoto.android.util.DisplayHelper;
import com.selvoto.android.util.GradeIcons;
import com.selvoto.android.util.ImageLoader;
import com.selvoto.android.util.StringUtil;

import java.util.List;

public final class NearPeopleAdapter extends BaseListAdapter {
   private List<ConsumerUseraccount> useraccounts;
   private LayoutInflater inflater = null;
   private DisplayHelper sexHelper;
   private Context context = null;
   /**
    * Keyed by an account's popAccount; a non-empty stored value is used as the display name ahead
    * of the account's own names.
    */
   private SharedPreferences prefs;
   public ImageLoader imageLoader = null;

   public NearPeopleAdapter(Context context, List<ConsumerUseraccount> list,
         SharedPreferences prefs) {
      // 初始化类属性
      this.context = context;
      useraccounts = list;
      this.prefs = prefs;
      inflater = (LayoutInflater) context
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      imageLoader = new ImageLoader(context);
      this.sexHelper = new DisplayHelper();
   }

   public final int getCount() {
      return useraccounts.size();
   }

   public final Object getItem(int position) {
      return useraccounts.get(position);
   }

   public final long getItemId(int position) {
      // Row ids come from the account's popId, not from the position.
      return useraccounts.get(position).getPopId();
   }

   public final View getView(int position, View convertView, ViewGroup parent) {

      AdapterViewHolder holder;
      // 如果缓存convertView为空，则需要创建View
      if (convertView == null) {
         // A new row is inflated, each child view is looked up once, and the holder is stored as
         // the tag, so recycled rows skip findViewById.
         holder = new AdapterViewHolder(this);
         convertView = inflater.inflate(
               R.layout.near_people_listview_item, null);
         holder.headPhoto = (ImageView) convertView
               .findViewById(R.id.stranger_image_view);
         holder.nameText = (TextView) convertView.findViewById(R.id.name_tv);
         holder.sexImage = (ImageView) convertView
               .findViewById(R.id.sex_image);
         holder.sayText = (TextView) convertView
               .findViewById(R.id.distance_tv);
         holder.catalogText = (TextView) convertView
               .findViewById(R.id.say_tv);
         holder.popScoreLayout = (LinearLayout) convertView
               .findViewById(R.id.strangerlist_item_layout_lv);
         convertView.setTag(holder);
      }
      else {
         // 直接取出缓存在convertView中的ViewHolder
         holder = (AdapterViewHolder) convertView.getTag();
      }

      ConsumerUseraccount stranger = useraccounts.get(position);
      try {
         String popAccount = stranger.getPopAccount();
         // The name comes from the first non-empty of these: the stored preference value, then the
         // friend alias, then the nickname, then popAccount. For example, with no stored name, no
         // alias and nickname "A", the row shows "A".
         String friendName = prefs.getString(popAccount, "");
         if(StringUtil.isEmpty(friendName)){
        	 friendName = stranger.getFriendAliasName();
        	 if(StringUtil.isEmpty(friendName)){
        		 friendName = stranger.getNickName();
        		 if(StringUtil.isEmpty(friendName)){
        			 friendName = stranger.getPopAccount();
        		 }
        	 }
         }
         holder.nameText.setText(friendName);
         holder.sexImage.setBackgroundResource(sexHelper.sexIcon(stranger
               .getSex()));
         holder.sayText.setText(stranger.getDistance());
         // A null personality is cleared explicitly, so a recycled row does not keep the previous
         // user's text.
         if (stranger.getPersonality() != null) {
            holder.catalogText.setText(stranger.getPersonality());
         }
         else {
            holder.catalogText.setText("");
         }
         String headPhotoUrl = stranger.getFheadPicUrl();
         // A non-empty path first shows the loading placeholder, then gets ServerConfig.baseUrl
         // prepended and goes to ImageLoader. A null or empty path shows the default avatar.
         if (headPhotoUrl != null && headPhotoUrl.length()>0) {
            holder.headPhoto
                  .setImageResource(R.drawable.avatar_default_loading);
            headPhotoUrl = ServerConfig.baseUrl+headPhotoUrl;
            imageLoader.displayImage(headPhotoUrl, holder.headPhoto,5);
         }
         else
            holder.headPhoto.setImageResource(R.drawable.avatar_default);

         // 处理等级显示
         int score = stranger.getPopScore();
         // A positive score makes the layout visible again, because a recycled row may have hidden
         // it. Zero or negative scores hide it.
         if (score > 0) {
            holder.popScoreLayout.setVisibility(View.VISIBLE);
            GradeIcons.applyGrade(stranger.getPopScore(),
                  holder.popScoreLayout);
         }
         else {
            holder.popScoreLayout.setVisibility(View.GONE);
         }

      }
      catch (Exception e) {
         // A failure while binding leaves the row partly filled, and that row is still returned.
         e.printStackTrace();
         return convertView;
      }

      return convertView;
   }

}
