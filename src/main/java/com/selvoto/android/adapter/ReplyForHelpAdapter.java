/*
 * Fills a container view with one freshly inflated row per item, rather than acting as a list
 * adapter; each populate call adds rows without clearing the container. In forward mode each item
 * is cast to ReqhelpForwardreqhelp and shown with its poster, time, content and level tag.
 * Otherwise populateReplies casts each item to ReshelpReshelpinfo and shows the reply text with
 * its @ target, photo and voice markers, and thanks state. Both paths use bindUser for avatar,
 * name and sex, pass the text through EmoticonParser, and add a one-pixel divider after each row.
 * setListener must run before populate, and only the reply path attaches ItemClickListener
 * handlers.
 */
package com.selvoto.android.adapter;

import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvoto.android.R;
import com.selvoto.android.api.ServerConfig;
import com.selvoto.android.model.pojo.consumer.ConsumerUseraccount;
import com.selvoto.android.model.pojo.dohelp.ReshelpReshelpinfo;
import com.selvoto.android.model.pojo.forhelp.ReqhelpForwardreqhelp;
import com.selvoto.android.model.pojo.sound.SoundUsersound;
import com.selvoto.android.util.DateUtils;
import com.selvoto.android.util.DisplayHelper;
import com.selvoto.android.util.EmoticonParser;
import com.selvoto.android.util.ImageLoader;
import com.selvoto.android.util.StringUtil;

import java.util.List;

public final class ReplyForHelpAdapter{
   /**
    * Resource id of the divider background; it is unwrapped each time a divider is made.
    */
   private Integer dividerColor = Integer.valueOf(R.color.divider1);
   private LayoutInflater inflater = null;
   private ImageLoader imageLoader;
   /**
    * Selects the forward or reply path in populate, and enables avatar taps that open the profile.
    */
   private boolean forwardMode = false;
   private int layoutRes = -1;
   /**
    * Items are cast according to the mode. A list of the wrong kind throws inside populate's
    * catch, and filling stops at that item.
    */
   private List<Object> items = null;
   private DisplayHelper sexHelper;
   private EmoticonParser textHelper;
   /**
    * Package-visible so that OpenProfileListener and ItemClickListener can reach the context and
    * the listener.
    */
   Context context = null;
   OnItemClickListener listener = null;

   public ReplyForHelpAdapter(Context context, List<Object> items,
         boolean forwardMode) {
      this.context = context;
      this.inflater = LayoutInflater.from(context);
      this.items = items;
      this.layoutRes = R.layout.reply_for_help_listview_item;
      this.forwardMode = forwardMode;
      this.imageLoader = new ImageLoader(context);
      this.sexHelper = new DisplayHelper();
      this.textHelper = new EmoticonParser(context);
   }

   private View inflateItem() {
      return this.inflater.inflate(this.layoutRes, null);
   }

   /**
    * Sets the avatar, name and sex icon of one row from one user. A null user or a missing view
    * throws inside the catch and is only printed, leaving the row partly bound.
    */
   private void bindUser(ConsumerUseraccount user, View view) {
      String photo = null;

      try {
         ImageView img = (ImageView) view.findViewById(R.id.for_help_head_photo_image_view);
         TextView lbName = (TextView) view.findViewById(R.id.name_tv);
         photo = user.getFheadPicUrl();
         // Only null counts as no photo; an empty path is still sent to ImageLoader with the base
         // URL prepended.
         if (photo != null)
            this.imageLoader.displayImage(ServerConfig.baseUrl + photo, img, 5);
         else
            img.setImageResource(R.drawable.avatar_default);

         if (this.forwardMode) {
            OpenProfileListener listener = new OpenProfileListener(this, user);
            img.setOnClickListener(listener);
         }

         String name = user.getNickName();
         // A null or empty nickname falls back to popAccount.
         if ((name == null) || ("".equals(user.getNickName())))
            name = user.getPopAccount();

         lbName.setText(name);
         ImageView sexImage = (ImageView) view.findViewById(R.id.sex_iv);
         Integer sex = user.getSex();
         // A null sex counts as 0, which shows the male icon; any other value shows the female
         // icon.
         if (sex == null)
            sex = Integer.valueOf(0);

         if (sex.intValue() == 0) {
            sexImage.setImageResource(R.drawable.appitem_sex_male);
         } else {
            sexImage.setImageResource(R.drawable.appitem_sex_female);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   private void populateReplies(ViewGroup container) {
      // i is the item count and count reaches at most i, so the check count < i + 1 holds on every
      // pass. With 3 items, three dividers are added, one after each row.
      int i = this.items.size();

      int count = 0;
      for (int j = 0; j < this.items.size(); j++) {
         View view = inflateItem();
         TextView lbResult = (TextView) view
               .findViewById(R.id.help_content_tv);
         TextView lbTime = (TextView) view
               .findViewById(R.id.date_time_tv);
         ImageView arrowIcon = (ImageView) view.findViewById(R.id.arrow_icon);
         ImageView sexIcon = (ImageView) view.findViewById(R.id.sex_iv);
         ImageView imgPhoto = (ImageView) view.findViewById(R.id.help_content_img);
         ImageView helpVoice = (ImageView) view.findViewById(R.id.help_voice_iv);
         ReshelpReshelpinfo reply = (ReshelpReshelpinfo) this.items.get(j);
         // user may be null. In that case only the photo and voice markers and the click handler
         // are set on the row.
         ConsumerUseraccount user = reply.getReshelp_consumer();

         // 加图标提示
         List<String> photos = reply.getPhoto_urls();
         if (photos != null && photos.size() > 0) {
            imgPhoto.setVisibility(View.VISIBLE);
         }
         else {
            if (imgPhoto.getVisibility() == View.VISIBLE) {
               imgPhoto.setVisibility(View.GONE);
            }
         }

         // 加语音图标
         List<SoundUsersound> sounds = reply.getSound_list();
         // The voice marker needs a first sound with a positive duration; later sounds are not
         // checked.
         if ((sounds != null) && (sounds.size() > 0)
               && (sounds.get(0).getAudioDuration() != null)
               && (sounds.get(0).getAudioDuration()
                     .intValue() > 0)) {
            helpVoice.setVisibility(View.VISIBLE);
         }
         else {
            if (helpVoice.getVisibility() == View.VISIBLE) {
               helpVoice.setVisibility(View.GONE);
            }
         }

         if (user != null) {
            arrowIcon.setVisibility(View.VISIBLE);
            bindUser(user, view);
            TextView replyIcon = (TextView) view.findViewById(R.id.help_icon);

            Integer gender = user.getSex();
            if (gender == null) {
               gender = Integer.valueOf(0);
            }

            if (gender.intValue() == 0) {
               sexIcon.setImageResource(R.drawable.appitem_sex_male);
            }
            else {
               sexIcon.setImageResource(R.drawable.appitem_sex_female);
            }

            // 设置感谢图标
            ImageView thanksIcon = (ImageView) view.findViewById(R.id.thanks_icon);
            // Without a show time, the time view keeps the text from the layout.
            if (reply.getAnswerShowTime() != null) {
               lbTime.setText(reply.getAnswerShowTime());
            }

            // Thanks status 1 or 3 shows the icon with the layout's background, and 2 shows it
            // with the thanks_ok background. Any other value leaves the visibility from the
            // layout.
            int thankStatus = reply.getThankStatus();
            if ((1 == thankStatus) || (3 == thankStatus)) {
               thanksIcon.setVisibility(View.VISIBLE);
            }
            else if (2 == thankStatus) {
               thanksIcon.setVisibility(View.VISIBLE);
               thanksIcon.setBackgroundResource(R.drawable.list_icon_thanks_ok);
            }

            Spanned contentSpan = null;
            ConsumerUseraccount at_user = reply.getAnswer_to_consumer();
            String replyContent = reply.getAnswerContent();
            if (replyContent == null) {
               replyContent = "";
            }

            // 处理有@对象的回复信息
            if (at_user != null) {
               String replyName = at_user.getNickName();
               if ((replyName == null) || (replyName.equals(""))) {
                  replyName = at_user.getPopAccount();
               }
               contentSpan = Html.fromHtml("@<font color=\"#0000ff\">"
                     + replyName + "</font>:" + replyContent);
               replyIcon.setText("回");
               replyIcon.setVisibility(View.VISIBLE);
            }
            else {
               contentSpan = Html.fromHtml(replyContent);
               replyIcon.setText("帮");
               replyIcon.setVisibility(View.VISIBLE);
            }

            // The span already parsed from HTML then goes through EmoticonParser, so both markup
            // and emoticons apply.
            lbResult.setText(textHelper
                  .toSpannable(contentSpan));
         }

         // Handlers exist only if setListener was called before populate; each one captures the
         // item index j.
         if (this.listener != null) {
            ItemClickListener icl = new ItemClickListener(this, j);
            view.setOnClickListener(icl);
         }

         // 给回复之间加分割线
         container.addView(view);
         count++;
         if (count < i + 1) {
            // The divider is a bare TextView sized -1 wide and 1 pixel high, with dividerColor as
            // its background.
            TextView divider = new TextView(this.context, null);
            divider.setBackgroundResource(this.dividerColor.intValue());
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                  -1, 1);
            divider.setLayoutParams(params);
            container.addView(divider);
         }
      }
   }

   public final void populate(ViewGroup container) {
      try {
         if (this.forwardMode) {
            // 先定义一个分隔符的个数
            int count = 0;
            int i = this.items.size();

            for (int j = 0; j < this.items.size(); j++) {
               View view = inflateItem();
               TextView result = (TextView) view
                     .findViewById(R.id.help_content_tv);
               TextView lbTime = (TextView) view
                     .findViewById(R.id.date_time_tv);
               ImageView arrowIcon = (ImageView) view
                     .findViewById(R.id.arrow_icon);

               ReqhelpForwardreqhelp fw = (ReqhelpForwardreqhelp) this.items
                     .get(j);

               arrowIcon.setVisibility(View.GONE);
               // A null forward consumer makes bindUser fail inside its own catch; the row still
               // gets its time and content.
               bindUser(fw.getForward_consumer(), view);

               String time = fw.getFwTime();
               lbTime.setText(DateUtils.formatTimestamp(time));
               TextView replyIcon = (TextView) view
                     .findViewById(R.id.resend_icon);
               replyIcon.setVisibility(View.VISIBLE);

               // 处理回复文本及支持的超链接等功能
               String content = fw.getFwContent();
               if (content == null)
                  content = "";
               // Text containing "http" or "www" gets spaces around URLs through StringUtil and
               // autolink mask 15 on the result view.
               if (content.contains("http") || content.contains("www")) {
                  content = StringUtil.addSpacesAroundUrls(content);
                  result.setAutoLinkMask(15);
               }

               // 处理困难程度
               Integer level = fw.getFwLevel();
               // A non-null level lets DisplayHelper.levelTag build the span; otherwise the
               // content becomes a plain SpannableString.
               Spanned contentSpan = (level != null) ? this.sexHelper.levelTag(
                     level.intValue(), content) : new SpannableString(content);
               CharSequence span = textHelper
                     .toSpannable(contentSpan);
               result.setText(span);

               container.addView(view);
               count++;

               // As in populateReplies, this check holds for every item, so each forward row is
               // followed by a divider.
               if (count < i + 1) {
                  TextView divider = new TextView(this.context, null);
                  divider.setBackgroundResource(this.dividerColor.intValue());
                  ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                        -1, 1);
                  divider.setLayoutParams(params);
                  container.addView(divider);
               }

            }

            // Returning here skips the reply path.
            return;
         }

         populateReplies(container);

      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Rows built before this call keep no handler.
    */
   public final void setListener(OnItemClickListener listener) {
      this.listener = listener;
   }
}
