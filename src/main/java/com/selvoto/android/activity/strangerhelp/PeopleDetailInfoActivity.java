/*
 * Shows another user's profile and the actions the viewer can take on that person: chatting,
 * sending a help request, inviting, answering an invite, setting an alias, blacklisting, reporting
 * and deleting the relation. onCreate binds the views, picks a locally cached ConsumerUseraccount
 * according to the intent's enterType, and fires request 4 for the full record. onStart draws the
 * cached copy once, and onDataReceived redraws from the server copy. Each server call here goes
 * through requestWithParams with a numeric id, and onDataReceived branches on that same id.
 * Sending or answering an invite also updates the local conversation store and broadcasts
 * "conversionsRefresh".
 */
package com.selvoto.android.activity.strangerhelp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvoto.android.R;
import com.selvoto.android.activity.common.CommonUpdateActivity;
import com.selvoto.android.activity.common.ShowBigHeadPhotoImage;
import com.selvoto.android.activity.common.UpdateInfo;
import com.selvoto.android.activity.forhelpwall.SendForHelpActivity;
import com.selvoto.android.activity.photo.PersonalPhotoActivity;
import com.selvoto.android.activity.strangerhelp.actions.DeleteConfirmDialog;
import com.selvoto.android.activity.strangerhelp.actions.PeopleDetailButtons;
import com.selvoto.android.activity.strangerhelp.actions.ReportConfirmDialog;
import com.selvoto.android.api.ComplainUrls;
import com.selvoto.android.api.ConsumerRelationUrls;
import com.selvoto.android.api.FriendUrls;
import com.selvoto.android.api.ServerConfig;
import com.selvoto.android.api.StrangerUrls;
import com.selvoto.android.base.BaseApp;
import com.selvoto.android.base.BaseUiAuth;
import com.selvoto.android.chat.ChatActivity;
import com.selvoto.android.account.AccountListManager;
import com.selvoto.android.account.ConsumerAccountManager;
import com.selvoto.android.database.ConversationDao;
import com.selvoto.android.error.ForceExitException;
import com.selvoto.android.error.crash.CrashUtil;
import com.selvoto.android.model.ConversationRecord;
import com.selvoto.android.model.Customer;
import com.selvoto.android.model.SelvotoData;
import com.selvoto.android.model.PrivateTalkMsgEntity;
import com.selvoto.android.model.pojo.consumer.ConsumerUseraccount;
import com.selvoto.android.model.pojo.forhelp.ReqhelpReqhelpinfo;
import com.selvoto.android.model.pojo.photo.PhotoUserphoto;
import com.selvoto.android.util.BitmapUtils;
import com.selvoto.android.util.HeadPhotoTask;
import com.selvoto.android.util.DateUtils;
import com.selvoto.android.util.DialogConfig;
import com.selvoto.android.util.DisplayHelper;
import com.selvoto.android.util.EmoticonParser;
import com.selvoto.android.util.GradeIcons;
import com.selvoto.android.util.ImageLoader;
import com.selvoto.android.util.StringUtil;
import com.selvoto.android.util.StringUtils;
import com.selvoto.android.util.TaskRunner;
import com.selvoto.android.util.TitleBarHelper;
import com.selvoto.android.util.TitleBarViews;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PeopleDetailInfoActivity extends BaseUiAuth implements AdapterView.OnItemClickListener, View.OnClickListener {

  /**
   * Created lazily by showDetailButtons, so it stays null until the first call.
   */
  PeopleDetailButtons relationLoader;

  /**
   * Built once in onCreate and shown by refreshProfile.
   */
  private ReportConfirmDialog profileLoader;

  /**
   * Created lazily by showReportDialog and reused on later calls.
   */
  private DeleteConfirmDialog reportDialog;

  /**
   * Account store used for enterType 2 lookups and for removing the local entry in deleteFriend.
   */
  ConsumerAccountManager friendDao;

  protected TextView reqHelpCountText;

  protected TextView lastReqHelpContentText;

  protected TextView lastReqHelpTimeText;

  /**
   * Source selector read from the intent in onCreate: 1 (also the default) reads
   * AccountListManager, 2 reads ConsumerAccountManager, and any other value parses the "consumer"
   * JSON extra.
   */
  private int enterType;

  private EmoticonParser emojiFormatter;

  /**
   * Preferences file "aliasName", keyed by a user's popAccount string. It is read when the server
   * record has no alias and written when an alias is saved.
   */
  private SharedPreferences aliasPrefs;

  private LinearLayout emailLayout;

  private LinearLayout relationLayout;

  private TextView aliasNameText;

  private LinearLayout aliasNameLayout;

  private ImageView headPhoto;

  private ImageView photo1;

  private ImageView photo2;

  private LinearLayout detailLayout;

  /**
   * Bitmap currently shown in headPhoto: the default avatar until HeadPhotoTask hands over the
   * loaded one. The head-photo click sends it as JPEG bytes to ShowBigHeadPhotoImage.
   */
  private Bitmap headBitmap;

  private Button backButton;

  /**
   * Profile being shown. It starts as the cached copy from onCreate and is replaced by the server
   * copy when request 4 succeeds, so it can be null until then.
   */
  ConsumerUseraccount consumerInfo;

  private TextView nameText;

  private ImageView sexImage;

  private TextView popIdText;

  private TextView scoreText;

  private ImageButton menuButton;

  private TextView addressText;

  private TextView hauntAddressText;

  private TextView personalityText;

  private TextView specialityText;

  private TextView favorText;

  private TextView emailText;

  private ProgressBar progressBar;

  private ImageView relationImage;

  private DisplayHelper genderUtil;

  /**
   * Viewer's id from the "popId" extra. When it equals oppPopId the viewer is looking at their own
   * profile, which forces relType -1.
   */
  private long popId;

  /**
   * Id of the person shown, from the "oppPopId" extra; it is 0 when the extra is missing.
   */
  long oppPopId;

  /**
   * Display name taken once in onCreate from the cached profile (nick name, falling back to
   * popAccount) and passed to PersonalPhotoActivity. Request 4 does not refresh it.
   */
  private String oppNickName;

  private ConversationDao conversationStore;

  /**
   * Viewer's account, obtained in onCreate. Its score gates the invite button, and
   * toggleBlacklist, deleteFriend and reportUser send its popId.
   */
  private Customer customer;

  private ImageView blacklistImage;

  private Gson gson;

  private ImageView detailImage;

  private View photosLayout;

  private View noPhotoCueLayout;

  private Button sendHelpButton;

  private ImageLoader imageLoader;

  private LinearLayout talkOrHelpLayout;

  private LinearLayout unfinishReqHelpLayout;

  private Button privateTalkButton;

  private Button inviteButton;

  private LinearLayout handleInviteLayout;

  private Button acceptInviteButton;

  private Button rejectInviteButton;

  private LinearLayout specialityLayout;

  private LinearLayout favorLayout;

  /**
   * Opens the screen with enterType 1, so the profile is first read from AccountListManager before
   * the server copy arrives.
   */
  public static void start(Activity activity, long oppPopId, long popId) {
    Intent intent = new Intent(activity, PeopleDetailInfoActivity.class);
    intent.putExtra("oppPopId", oppPopId);
    intent.putExtra("popId", popId);
    intent.putExtra("enterType", 1);
    activity.startActivity(intent);
  }

  /**
   * Passes the profile as Gson JSON under "consumer". onCreate parses that extra only when
   * enterType is neither 1 nor 2. A null consumer writes no extra.
   */
  public static void startWithConsumer(Activity activity, long oppPopId, long mePopId,
      ConsumerUseraccount consumer) {
    Intent intent = new Intent(activity, PeopleDetailInfoActivity.class);
    intent.putExtra("oppPopId", oppPopId);
    intent.putExtra("popId", mePopId);
    if (consumer != null) {
      Gson gson = new Gson();
      intent.putExtra("consumer", gson.toJson(consumer));
    }
    activity.startActivity(intent);
  }

  // Shows the relation action buttons, creating them on first use.
  void showDetailButtons() {
    if (relationLoader == null) {
      relationLoader = new PeopleDetailButtons(this);
    }
    relationLoader.show();
  }

  /**
   * Fills the profile views from consumerInfo and chooses which action buttons show from relType.
   * -1 (own profile or pending invite) hides help, invite, email and menu. 0 (no relation) shows
   * those and hides chat and the relation icon. 1, 2 and 3 show chat, help, email and menu and
   * pick one of three relation icons. Any exception is swallowed, so views after the failing step
   * keep their previous state. Called from onStart with the cached copy and from the request 4
   * response.
   */
  private void updateProfileView(int relType) {
    try {
      if (consumerInfo != null) {
        String name = consumerInfo.getNickName();
        if (StringUtil.isEmpty(name)) {
          name = consumerInfo.getPopAccount();
        }
        nameText.setText(name);
        // popId
        String popId = consumerInfo.getPopAccount();
        // This local String holds popAccount and shadows the long popId field; the alias lookup
        // below keys on it.
        if (!StringUtil.isEmpty(popId)) {
          popIdText.setText(popId);
        }
        // 性别
        int genderIcon = 0;
        Integer sex = consumerInfo.getSex();
        // A null or negative sex maps to 0 before the icon lookup, so -1 shows the same icon as 0.
        if (sex == null || sex < 0) {
          sex = 0;
        }
        genderIcon = genderUtil.sexIcon(sex);
        sexImage.setImageResource(genderIcon);

        // head
        String headPhotoUrl = consumerInfo.getFheadPicUrl();
        if (!StringUtil.isEmpty(headPhotoUrl)) {
          // Stored photo URLs are relative, so ServerConfig.baseUrl is prefixed.
          String url = ServerConfig.baseUrl + headPhotoUrl;
          // The default avatar shows until HeadPhotoTask has loaded the photo off the UI thread,
          // where network access is not allowed.
          if (this.headBitmap == null) {
            this.headBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.avatar_default);
          }
          headPhoto.setImageBitmap(this.headBitmap);
          new HeadPhotoTask(headPhoto, url) {
            @Override
            protected void keep(Bitmap bitmap) {
              // Remembers the bitmap the task hands to keep, so the head-photo click forwards it
              // instead of the default avatar.
              headBitmap = bitmap;
            }
          }.execute();
        } else {
          this.headBitmap = BitmapFactory.decodeResource(getResources(),
              R.drawable.avatar_default);
          headPhoto.setImageBitmap(this.headBitmap);
        }
        // 显示屏蔽私信
        if (consumerInfo.getIsBlackList() == 0) {
          blacklistImage.setVisibility(View.GONE);
        } else {
          blacklistImage.setVisibility(View.VISIBLE);
        }
        // 积分
        Integer popScore = consumerInfo.getPopScore();
        // A null score leaves scoreText as it was but still grades the layout as score 0.
        if (popScore != null) {
          scoreText.setText(String.valueOf(popScore));
        } else {
          popScore = 0;
        }
        GradeIcons.applyGrade(popScore, detailLayout);

        // 备注名称
        String aliasName = consumerInfo.getFriendAliasName();
        if (StringUtil.isEmpty(aliasName)) {
          // An empty server alias falls back to the one saved locally, and that value is copied
          // into consumerInfo for later use.
          aliasName = aliasPrefs.getString(popId, "");
          consumerInfo.setFriendAliasName(aliasName);
        }
        if (!StringUtil.isEmpty(aliasName)) {
          aliasNameText.setText(aliasName);
          aliasNameLayout.setVisibility(View.VISIBLE);
        } else {
          aliasNameLayout.setVisibility(View.GONE);
        }
        // 常驻地址
        String address = consumerInfo.getArea();
        // Address, personality and email are set only when present, so an empty value leaves the
        // old text. Haunt address, speciality and favor hide their view instead.
        if (!StringUtil.isEmpty(address)) {
          addressText.setText(address);
        }
        // 出没区域
        String hauntPlace = consumerInfo.getHauntAddress();
        if (!StringUtil.isEmpty(hauntPlace)) {
          hauntAddressText.setText(hauntPlace);
          hauntAddressText.setVisibility(View.VISIBLE);
        } else {
          hauntAddressText.setVisibility(View.GONE);
        }
        // 个人宣言
        String personality = consumerInfo.getPersonality();
        if (!StringUtil.isEmpty(personality)) {
          personalityText.setText(personality);
        }
        // 联系邮箱
        String email = consumerInfo.getEmail();
        if (!StringUtil.isEmpty(email)) {
          emailText.setText(email);
        }
        // 特长
        String speciality = consumerInfo.getSpeciality();
        if (!StringUtil.isEmpty(speciality)) {
          specialityText.setText(speciality);
          specialityLayout.setVisibility(View.VISIBLE);
        } else {
          specialityLayout.setVisibility(View.GONE);
        }
        // 爱好
        String hobby = consumerInfo.getFavor();
        if (!StringUtil.isEmpty(hobby)) {
          favorText.setText(hobby);
          favorLayout.setVisibility(View.VISIBLE);
        } else {
          favorLayout.setVisibility(View.GONE);
        }
        // 关系图片
        if (relType > 0) {
          relationLayout.setVisibility(View.VISIBLE);
          talkOrHelpLayout.setVisibility(View.VISIBLE);
          privateTalkButton.setVisibility(View.VISIBLE);
          sendHelpButton.setVisibility(View.VISIBLE);
          emailLayout.setVisibility(View.VISIBLE);
          menuButton.setVisibility(View.VISIBLE);
          handleInviteLayout.setVisibility(View.GONE);
          inviteButton.setVisibility(View.GONE);
          // Values above 3 show the actions but keep whatever relation icon was set before.
          if (relType == 1) {
            relationImage.setBackgroundResource(R.drawable.list_icon_helpme);
          } else if (relType == 2) {
            relationImage.setBackgroundResource(R.drawable.list_icon_myhelp);
          } else if (relType == 3) {
            relationImage.setBackgroundResource(R.drawable.list_icon_help_each_other);
          }
        } else {
          relationLayout.setVisibility(View.GONE);
          privateTalkButton.setVisibility(View.GONE);
          // Values below -1 hide the relation icon and chat button but leave the other actions as
          // they were.
          if (relType == 0) {
            sendHelpButton.setVisibility(View.VISIBLE);
            inviteButton.setVisibility(View.VISIBLE);
            emailLayout.setVisibility(View.VISIBLE);
            menuButton.setVisibility(View.VISIBLE);
          } else if (relType == -1) {
            sendHelpButton.setVisibility(View.GONE);
            inviteButton.setVisibility(View.GONE);
            emailLayout.setVisibility(View.GONE);
            menuButton.setVisibility(View.GONE);
          }
        }
      }
      // A pending invite swaps the chat/help bar for the accept and reject buttons, whatever
      // relType was.
      if (inviteId > 0) {
        handleInviteLayout.setVisibility(View.VISIBLE);
        talkOrHelpLayout.setVisibility(View.GONE);
      }

      // 显示照片
      if (consumerInfo != null && consumerInfo.getPhotos() != null
          && consumerInfo.getPhotos().size() > 0) {
        // Only the first two photos are shown. A list of one hides photo2, and an empty or missing
        // list shows the no-photo cue.
        noPhotoCueLayout.setVisibility(View.GONE);
        photosLayout.setVisibility(View.VISIBLE);
        List<PhotoUserphoto> photos = consumerInfo.getPhotos();
        imageLoader.displayImage(ServerConfig.baseUrl + photos.get(0).getPhotoUrl(),
            photo1, 0);
        photo1.setVisibility(View.VISIBLE);
        if (consumerInfo.getPhotos().size() > 1) {
          photo2.setVisibility(View.VISIBLE);
          imageLoader.displayImage(ServerConfig.baseUrl + photos.get(1).getPhotoUrl(),
              photo2, 0);
        } else {
          photo2.setVisibility(View.GONE);
        }
      } else {
        noPhotoCueLayout.setVisibility(View.VISIBLE);
        photosLayout.setVisibility(View.GONE);
      }

      // 显示 求助记录 ，
      if (consumerInfo.getUf_reqhelp_count() != null) {
        // A null count leaves the previous count text.
        long reqHelpCount = consumerInfo.getUf_reqhelp_count();
        reqHelpCountText.setText(reqHelpCount + "");
      }
      ReqhelpReqhelpinfo lastReqHelp = consumerInfo.getLast_reqhelp();
      if (lastReqHelp == null) {
        unfinishReqHelpLayout.setVisibility(View.GONE);
      } else {
        unfinishReqHelpLayout.setVisibility(View.VISIBLE);
        String reqHelpContent = lastReqHelp.getReqHelpContent();
        // The content is converted to an emoji span before the empty check and set only when
        // non-empty, so empty content keeps the old text.
        CharSequence span = emojiFormatter.toSpannable(reqHelpContent);
        if (!StringUtil.isEmpty(reqHelpContent)) {
          // for emoji
          lastReqHelpContentText.setText(span);
        }
        String reqHelpTime = lastReqHelp.getReqhelpCreateTime();
        if (!StringUtil.isEmpty(reqHelpTime)) {
          lastReqHelpTimeText.setText(reqHelpTime + "");
        }
      }

    } catch (Exception e) {
    }

  }

  /**
   * Shows a titled alert with a single dismiss button; the score-below-25 checks use it.
   */
  private void showWarningDialog(String msg) {
    try {
      AlertDialog.Builder builder = new AlertDialog.Builder(
          PeopleDetailInfoActivity.this);
      builder.setTitle("警告：").setMessage(msg)
          .setPositiveButton("知道了", new DismissDialogListener(
              PeopleDetailInfoActivity.this)).create().show();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Handles the alias editor that editAliasName opens with request code 3; resultCode -1 is
   * Activity.RESULT_OK. A non-blank "result" is shown and saved to aliasPrefs under the
   * popAccount. Unless rel_type is 0, it is also sent to the server as request 8. A blank result
   * hides the alias row.
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    try {
      if (resultCode == -1 && requestCode == 3) {
        Bundle bundle = data.getExtras();
        // The row containing aliasNameText is toggled as a whole.
        View parentView = (View) aliasNameText.getParent();
        if (bundle != null && !bundle.getString("result").trim().equals("")) {
          String alias = bundle.getString("result");
          aliasNameText.setText(alias);
          parentView.setVisibility(View.VISIBLE);
          String friendId = consumerInfo.getPopAccount();
          SharedPreferences.Editor editor = aliasPrefs.edit();
          editor.putString(friendId, alias);
          // commit writes the preference synchronously before the server request is built.
          editor.commit();
          if (consumerInfo.getRel_type() != 0) {
            SelvotoData data2 = new SelvotoData();
            data2.put("popId", String.valueOf(popId));
            data2.put("oppPopId", String.valueOf(oppPopId));
            data2.put("aliasName", alias);
            Map<String, Object> paramsMap = new HashMap<String, Object>();
            paramsMap.put("selvotoData", data2);
            requestWithParams(8,
                ConsumerRelationUrls.updateFriendAliasUrl, paramsMap);
          }
        } else {
          parentView.setVisibility(View.GONE);
        }
      }
    } catch (Exception e) {
    }
  }

  /**
   * Failures of any request id end here: a toast, and the progress bar is hidden so the load
   * spinner does not stay up.
   */
  @Override
  public final void onTaskError(int taskId) {
    super.onTaskError(taskId);
    this.showShortToast("网络异常");
    hideProgress();
  }

  /**
   * Dispatches by view id the clicks of the views registered with this listener in onCreate.
   */
  @Override
  public void onClick(View v) {
    int i = v.getId();
    if (i == R.id.head_photo) {
      if (consumerInfo != null) {
        String picUrl = consumerInfo.getFheadPicUrl();
        if (StringUtil.isEmpty(picUrl)) {
          return;
        }
        // 获取上传后的url大图
        if (picUrl.contains("small"))
          picUrl = StringUtils.replaceAll(picUrl, "small", "original");

        String imageUrl = picUrl;
        if (picUrl != null) {
          imageUrl = ServerConfig.baseUrl + picUrl;
        }
        try {
          Bundle bundle = new Bundle();
          bundle.putString("imageUrl", imageUrl);
          // The current bitmap goes along as JPEG bytes with the full-size URL. A failure here is
          // swallowed and nothing opens.
          bundle.putByteArray("bitmapBytes", BitmapUtils.toJpegBytes(headBitmap));
          this.openActivityWithBundle(ShowBigHeadPhotoImage.class, bundle);
        } catch (Exception e) {
        }
      }
    } else if (i == R.id.detail_iv) {
      if (consumerInfo != null) {
        PersonalPhotoActivity.startWithProfile(this, oppPopId, oppNickName,
            consumerInfo.getPersonality(), consumerInfo.getFheadPicUrl(), consumerInfo.getSex());
      }
    } else if (i == R.id.private_talk_btn) {
      try {
        Bundle bundle = new Bundle();
        // The whole profile is passed as a Serializable under "friendInfo", the same key the
        // accept-invite response uses.
        bundle.putSerializable("friendInfo", consumerInfo);
        this.openActivityWithBundle(ChatActivity.class, bundle);
      } catch (Exception e) {
        e.printStackTrace();
      }
    } else if (i == R.id.invite_btn) {
      try {
        // Uses the score captured in onCreate. Below 25, only a warning shows and no request is
        // sent; the request 5 response is handled in onDataReceived.
        if (customer.getPopScore() < 25) {
          this.showWarningDialog("您的积分尚未到达25分，无法直接邀请缘友，您可通过帮助别人或分享求助赚取积分");
          return;
        }
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        SelvotoData selvotoData = new SelvotoData();
        selvotoData.put("popId", String.valueOf(popId));
        selvotoData.put("friendId", String.valueOf(oppPopId));
        paramsMap.put("selvotoData", selvotoData);
        requestWithParams(5, FriendUrls.inviteFriendUrl,
            paramsMap);
      } catch (Exception e) {
        e.printStackTrace();
      }
    } else if (i == R.id.private_send_or_direction_send_btn) {
      // Unlike the invite check, this reads the current customer at click time. A missing head
      // photo is checked first and prompts an upload. Only when a photo exists does a score below
      // 25 block. Either case sets interrupt, so SendForHelpActivity does not open.
      Customer currUser = BaseApp.getCurrentCustomer();
      boolean interrupt = false;
      if (StringUtil.isEmpty(currUser.getFheadPicUrl())) {
        try {
          interrupt = true;
          new AlertDialog.Builder(this)
          .setTitle("温馨提示：")
          .setMessage("为了使您的求助更引人关注，请先上传头像")
          .setPositiveButton("现在就去", new OpenSettingsListener(this))
          .setNegativeButton("返回", new CancelDialogListener(this)).create().show();
        } catch (Exception e) {
          e.printStackTrace();
        }
      } else if (currUser.getPopScore() < 25) {
        interrupt = true;
        this.showWarningDialog("您的积分尚未达到25分，无法发送求助，您可通过帮助别人或分享求助赚取积分");
      }
      if (!interrupt) {
        Bundle bundle = new Bundle();
        String name = consumerInfo.getNickName();
        if (StringUtil.isEmpty(name)) {
          name = consumerInfo.getPopAccount();
        }
        bundle.putString("nickeName", name);
        bundle.putString("oppPopId", String.valueOf(consumerInfo.getPopId()));
        this.openActivityWithBundle(SendForHelpActivity.class, bundle);
      }
    } else if (i == R.id.accept_invite_btn) {
      // 接受邀请
      respondToInvite(6);
    } else if (i == R.id.reject_invite_btn) {
      // 拒绝邀请
      respondToInvite(7);
    }
  }

  /**
   * 处理本地邀请记录
   */
  private void respondToInvite(int actionId) {
    // The local conversation store is changed before the server replies. Accepting marks the
    // invite accepted with a friend built from the profile and caches a type-2 message. Rejecting
    // marks it rejected. Then request actionId is sent, conversation lists are told to refresh and
    // the screen closes. An exception skips every step after it.
    try {
      Map<String, Object> paramsMap = new HashMap<String, Object>();
      SelvotoData selvotoData = new SelvotoData();
      selvotoData.put("popId", String.valueOf(popId));
      selvotoData.put("inviteId", String.valueOf(inviteId));
      paramsMap.put("selvotoData", selvotoData);

      // friend is built with the other user's id, display name (nick name or popAccount) and head
      // photo URL for acceptInvite.
      ConsumerUseraccount friend = new ConsumerUseraccount();
      friend.setPopId(oppPopId);
      String nickName = consumerInfo.getNickName();
      if (StringUtil.isEmpty(nickName)) {
        friend.setNickName(consumerInfo.getPopAccount());
      } else {
        friend.setNickName(nickName);
      }
      friend.setFheadPicUrl(consumerInfo.getFheadPicUrl());
      if (actionId == 6) {
        selvotoData.put("agree", "true");
        conversationStore.acceptInvite(String.valueOf(inviteId), friend);
        PrivateTalkMsgEntity talkMsg = new PrivateTalkMsgEntity();
        talkMsg.setDate(DateUtils.formatDateTime(new Date()));
        talkMsg.setMessageType(2);
        talkMsg.setMyPopId(customer.getPopId().toString());
        talkMsg.setYourPopId(oppPopId + "");
        talkMsg.setName(nickName);
        talkMsg.setTalkMessage("您已接收了对方的邀请，直接开始聊天吧");
        // The message is cached under the other user's popId string.
        BaseApp.getInstance().getServiceManager().getCacheTable()
            .saveMessage(talkMsg.getYourPopId(), talkMsg);
      } else {
        selvotoData.put("agree", "false");
        conversationStore.markInviteRejected(String.valueOf(inviteId));
      }

      requestWithParams(actionId, FriendUrls.dealInviteUrl, paramsMap);
      this.sendBroadcast(new Intent("conversionsRefresh"));
      this.finish();
    } catch (Exception e) {
    }
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
  }

  /**
   * Binds views, loads the cached profile and starts request 4 for the server copy; no data is
   * drawn here, which is left to onStart and onDataReceived. setContentView must come before every
   * findViewById. A ForceExitException goes to CrashUtil; other exceptions are swallowed and leave
   * later fields null.
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    try {
      setContentView(R.layout.people_detail_info);
      customer = BaseApp.requireCustomer();
      imageLoader = new ImageLoader(this);
      genderUtil = new DisplayHelper();
      conversationStore = BaseApp.getInstance().getServiceManager().getMessageTable();
      aliasPrefs = this.getSharedPreferences("aliasName", Context.MODE_PRIVATE);
      profileLoader = new ReportConfirmDialog(this);
      consumerDao = new AccountListManager(this);
      friendDao = new ConsumerAccountManager(this);

      emojiFormatter = new EmoticonParser(this);
      gson = new Gson();

      TitleBarViews titleBarViews = TitleBarHelper.createTitleBar(
          4,
          this, "返回", null, "详细信息");
      backButton = titleBarViews.leftBtn;
      menuButton = titleBarViews.rightImgBtn;
      // The menu stays hidden until updateProfileView shows it for a relType of 0 or above.
      menuButton.setVisibility(View.GONE);
      menuButton.setImageResource(R.drawable.title_btn_icon_menu);
      relationImage = (ImageView) findViewById(R.id.iv_people_relation);
      headPhoto = (ImageView) findViewById(R.id.head_photo);
      nameText = (TextView) findViewById(R.id.poprelation_people_name_tv);
      sexImage = (ImageView) findViewById(R.id.sex_iv);
      popIdText = (TextView) findViewById(R.id.popid_tv);
      aliasNameText = (TextView) findViewById(R.id.pop_another_name_tv);
      scoreText = (TextView) findViewById(R.id.poprelation_score_tv);
      relationLayout = (LinearLayout) findViewById(R.id.relation_layout);
      aliasNameLayout = (LinearLayout) findViewById(R.id.another_name_layout);
      blacklistImage = (ImageView) findViewById(R.id.peopledetail_blacklist);
      detailImage = (ImageView) findViewById(R.id.detail_iv);

      photosLayout = findViewById(R.id.poprelation_photos_layout);
      photo1 = (ImageView) findViewById(R.id.poprelation_photo1);
      photo2 = (ImageView) findViewById(R.id.poprelation_photo2);

      addressText = (TextView) findViewById(R.id.poprelation_address_tv);
      personalityText = (TextView) findViewById(R.id.poprelation_say_tv);
      specialityText = (TextView) findViewById(R.id.poprelation_occupation_tv);
      favorText = (TextView) findViewById(R.id.poprelation_hobby_tv);
      noPhotoCueLayout = findViewById(R.id.poprelation_no_photo_cue_layout);
      emailText = (TextView) findViewById(R.id.people_email_number_tv);

      detailLayout = (LinearLayout) findViewById(R.id.consumerdetail_layout_lv);
      emailLayout = (LinearLayout) findViewById(R.id.people_email_layout);
      hauntAddressText = (TextView) findViewById(R.id.poprelation_haunt_tv);
      specialityLayout = (LinearLayout) findViewById(R.id.people_tr_speciality);
      favorLayout = (LinearLayout) findViewById(R.id.people_tr_favor);

      // 最近求助
      unfinishReqHelpLayout = (LinearLayout) findViewById(R.id.poprel_detail_unfinish_reqhelp);
      reqHelpCountText = (TextView) unfinishReqHelpLayout
          .findViewById(R.id.poprel_detail_lastreqhelp_content_tv);
      lastReqHelpContentText = (TextView) unfinishReqHelpLayout
          .findViewById(R.id.poprel_detail_lastreqhelp_tv);
      lastReqHelpTimeText = (TextView) unfinishReqHelpLayout
          .findViewById(R.id.poprel_detail_time_tv);

      // 底部按钮
      sendHelpButton = (Button) findViewById(R.id.private_send_or_direction_send_btn);
      privateTalkButton = (Button) findViewById(R.id.private_talk_btn);
      talkOrHelpLayout = (LinearLayout) findViewById(R.id.talkorforhelp_layout);
      inviteButton = (Button) findViewById(R.id.invite_btn);
      handleInviteLayout = (LinearLayout) findViewById(R.id.handle_invite_layout);
      acceptInviteButton = (Button) findViewById(R.id.accept_invite_btn);
      rejectInviteButton = (Button) findViewById(R.id.reject_invite_btn);

      progressBar = (ProgressBar) findViewById(R.id.head_title_progress);
      if (progressBar == null) {
        progressBar = (ProgressBar) findViewById(R.id.head_title_progress);
      }
      // The spinner runs until request 4 answers or a task fails.
      progressBar.setVisibility(View.VISIBLE);

      Intent intent = getIntent();
      popId = intent.getLongExtra("popId", 0);
      oppPopId = intent.getLongExtra("oppPopId", 0);
      // inviteId defaults to 0, meaning no pending invite; a positive value switches the screen to
      // accept/reject mode.
      inviteId = intent.getIntExtra("inviteId", 0);
      enterType = intent.getIntExtra("enterType", 1);
      if (enterType == 1) {
        consumerInfo = consumerDao.getAccountItem(oppPopId);
      } else if (enterType == 2) {
        consumerInfo = friendDao.getAccount(oppPopId);
      } else {
        String consumerJson = intent.getStringExtra("consumer");
        if (StringUtil.isNotEmpty(consumerJson)) {
          consumerInfo = gson.fromJson(consumerJson, ConsumerUseraccount.getTypeToken());
        }
      }

      if (consumerInfo != null) {
        oppNickName = consumerInfo.getNickName();
        if (StringUtil.isEmpty(oppNickName)) {
          oppNickName = consumerInfo.getPopAccount();
        }
      }

      // Request 4 is sent even when a cached profile was found, and its response replaces
      // consumerInfo.
      Map<String, Object> paramsMap = new HashMap<String, Object>();
      SelvotoData selvotoData = new SelvotoData();
      paramsMap.put("selvotoData", selvotoData);
      selvotoData.put("popId", popId + "");
      selvotoData.put("oppPopId", oppPopId + "");
      // 初始化陌生人求助者信息
      requestWithParams(4, StrangerUrls.consumerAllInfoUrl,
          paramsMap);

      backButton.setOnClickListener(new PeopleDetailFinishListener(
          PeopleDetailInfoActivity.this));
      menuButton.setOnClickListener(new PeopleDetailActionListener(
          PeopleDetailInfoActivity.this));

      detailImage.setOnClickListener(this);
      sendHelpButton.setOnClickListener(this);
      privateTalkButton.setOnClickListener(this);
      headPhoto.setOnClickListener(this);
      inviteButton.setOnClickListener(this);
      acceptInviteButton.setOnClickListener(this);
      rejectInviteButton.setOnClickListener(this);

      unfinishReqHelpLayout.setOnClickListener(new PeopleDetailHelpsListener(
          PeopleDetailInfoActivity.this));

      photosLayout.setOnClickListener(new PeopleDetailPhotoListener(
          PeopleDetailInfoActivity.this));

    } catch (ForceExitException e) {
      CrashUtil.handleException(this, e);
    } catch (Exception e) {
    }

  }

  /**
   * Id of the pending invite from the intent, 0 meaning none. respondToInvite sends it, and the
   * request 5 response stores it on the new record.
   */
  private int inviteId;

  /**
   * Account store read for enterType 1.
   */
  AccountListManager consumerDao;

  /**
   * Renders the cached profile only on the first start, so returning from chat, photos or the
   * alias editor does not redraw over the server copy. An own profile gives -1 and a missing
   * rel_type gives 0. A pending invite still shows because updateProfileView checks inviteId
   * itself.
   */
  @Override
  public void onStart() {
    super.onStart();
    if (firstStart) {
      firstStart = false;
      try {
        if (consumerInfo != null) {

          Integer relType = consumerInfo.getRel_type();
          if (popId == oppPopId) {
            relType = -1;
          } else {
            if (null == relType) {
              relType = 0;
            }
          }
          updateProfileView(relType);
        }
      } catch (Exception e) {
      }
    }
  }

  /**
   * Guards against onCreate having stopped before the progress bar was found.
   */
  private void hideProgress() {
    if (progressBar != null) {
      progressBar.setVisibility(View.GONE);
    }
  }

  /**
   * Only shows the ReportConfirmDialog created in onCreate.
   */
  public final void refreshProfile() {
    this.profileLoader.show();
  }

  /**
   * Cleared by the first onStart so later starts skip the redraw.
   */
  private boolean firstStart = true;

  /**
   * Handles each response by the request id given to requestWithParams: 4 profile load, 5 invite
   * sent, 6 and 7 invite answers, 9 report, 11 blacklist toggle, 12 relation delete. Any exception
   * is swallowed.
   */
  @Override
  public final void onDataReceived(int id, SelvotoData responseData) {
    super.onDataReceived(id, responseData);
    try {
      if (id == 12) {
        if (!responseData.isSuccess()) {
          showShortToast(responseData.getErrorMsg());
        }
      } else if (id == 11) {
        if (responseData.isSuccess()) {
          // The toast and the mark follow the old flag, and then the flag is flipped. With
          // isBlackList 0, the blocked toast shows, the mark appears and the flag becomes 1.
          if (consumerInfo.getIsBlackList() == 0) {
            showShortToast("已屏蔽私信");
            blacklistImage.setVisibility(View.VISIBLE);
          } else {
            showShortToast("已解除屏蔽");
            blacklistImage.setVisibility(View.GONE);
          }
          consumerInfo.setIsBlackList(consumerInfo.getIsBlackList() == 0 ? 1 : 0);
          // PeopleDetailCallback is queued only after the flag has been flipped.
          TaskRunner.executeTask(new PeopleDetailCallback(this));
        } else {
          showShortToast(responseData.getErrorMsg());
        }
      } else if (id == 9) {
        if (responseData.isSuccess()) {
          showShortToast("举报成功!");
        } else {
          if (responseData.getErrorMsg() != null
              && !responseData.getErrorMsg().equals(""))
            showShortToast(responseData.getErrorMsg());
        }
      } else if (id == 4) {
        try {
          // A non-empty error message means failure and keeps the current consumerInfo; otherwise
          // the "consumer" object replaces it.
          if (responseData.getErrorMsg() != null
              && !responseData.getErrorMsg().equals("")) {
            showLongToast("错误提示:" + responseData.getErrorMsg());
          } else {
            consumerInfo = responseData.getObjectFromJsonValue("consumer",
                ConsumerUseraccount.class);
            if (consumerInfo != null) {
              Integer relType = consumerInfo.getRel_type();
              if (popId == oppPopId) {
                relType = -1;
              } else {
                if (null == relType) {
                  relType = 0;
                }
              }
              // 邀请成为好友
              if (inviteId > 0) {
                relType = -1;
              }
              updateProfileView(relType);
            }
          }
        } catch (Exception e) {
          // The finally block still hides the progress bar on this return.
          return;
        } finally {
          hideProgress();
        }
      } else if (id == 5) {
        if (responseData.isSuccess()) {
          showShortToast("邀请发送成功");
          // Saves a conversation entry flagged as an invite with no new messages, then refreshes
          // the lists and closes.
          ConversationRecord record = new ConversationRecord();
          record.setYourPopId(oppPopId + "");
          record.setMyPopId(String.valueOf(popId));
          record.setHeadPhotoUrl(consumerInfo.getFheadPicUrl());
          String nickName = consumerInfo.getNickName();
          if (StringUtil.isEmpty(nickName)) {
            nickName = consumerInfo.getPopAccount();
          }
          record.setNickName(nickName);
          record.setHasNewMsg(0);
          record.setIsInviteMsg(1);
          record.setPersonality("向" + nickName + "发送好友邀请");
          record.setInviteId(inviteId + "");
          record.setReciverMessageTime(DateUtils.formatDateTime(new Date()));
          conversationStore.saveRecord(record);
          this.sendBroadcast(new Intent("conversionsRefresh"));
          this.finish();
        } else {
          showLongToast("帐号不存在");
        }
        // 接受邀请
      } else if (id == 6) {
        if (responseData.isSuccess()) {
          showLongToast("成为缘友，你们可以互发信息聊天啦");
          try {
            // The stored conversation with this user loses its invite flag and invite id.
            ConversationRecord record = conversationStore
                .getRecordByPopId(String.valueOf(oppPopId));
            if (record != null) {
              record.setIsInviteMsg(0);
              record.setInviteId(null);
              record.setHasNewMsg(0);
              conversationStore.updateRecord(null, record);
            }
          } catch (Exception e) {
          }
          Bundle bundle = new Bundle();
          bundle.putSerializable("friendInfo", consumerInfo);
          this.sendBroadcast(new Intent("conversionsRefresh"));
          this.openActivityWithBundle(ChatActivity.class, bundle);
        } else {
          showShortToast("接受失败");
        }
      } else if (id == 7) {
        if (responseData.isSuccess()) {
          showShortToast("已成功拒绝成为Ta缘友");
          try {
            // Removes the stored conversation with this user.
            conversationStore.deleteRecord(String.valueOf(oppPopId));
          } catch (Exception e) {
            e.printStackTrace();
          }
          this.sendBroadcast(new Intent("conversionsRefresh"));
        } else {
          showShortToast("拒绝失败");
        }
      }
    } catch (Exception e) {
    }

  }

  /**
   * Sends request 11. Its response flips consumerInfo's blacklist flag, so the same call both
   * blocks and unblocks. The viewer id comes from customer rather than the popId extra.
   */
  public final void toggleBlacklist() {
    SelvotoData postData = new SelvotoData();
    postData.putContent("popId", customer.getPopId());
    postData.putContent("oppPopId", consumerInfo.getPopId());
    Map<String, Object> paramsMap = new HashMap<String, Object>();
    paramsMap.put("selvotoData", postData);
    requestWithParams(11, ConsumerRelationUrls.pullBlackListUrl,
        paramsMap);
  }

  /**
   * Created on first use and reused after that.
   */
  public final void showReportDialog() {
    if (reportDialog == null) {
      reportDialog = new DeleteConfirmDialog(this);
    }
    reportDialog.show();
  }

  /**
   * Sends request 12, removes the local ConsumerAccountManager entry and closes without waiting
   * for the reply. Only a failed reply produces feedback, through request 12's toast.
   */
  public final void deleteFriend() {
    SelvotoData postData = new SelvotoData();
    postData.putContent("popId", customer.getPopId());
    postData.putContent("oppPopId", consumerInfo.getPopId());
    Map<String, Object> paramsMap = new HashMap<String, Object>();
    paramsMap.put("selvotoData", postData);
    requestWithParams(12,
        ConsumerRelationUrls.delRelUrl,
        paramsMap);
    try {
      friendDao.deleteAccount(consumerInfo.getPopId().longValue());
    } catch (Exception e) {
    }
    this.finish();
  }

  /**
   * Opens CommonUpdateActivity with request code 3 and the current alias as its starting text;
   * onActivityResult receives the result.
   */
  public final void editAliasName() {
    UpdateInfo i = new UpdateInfo();
    i.enabled = true;
    DialogConfig config = new DialogConfig(2, "取消", "保存", "更改备注名");
    i.picture = config;
    i.title = aliasNameText.getText().toString();
    i.content = "请输入备注名";
    i.count = 15;
    CommonUpdateActivity.start(this, i, 3);
  }

  /**
   * Sends request 9; onDataReceived toasts on success or shows any non-empty error.
   */
  public final void reportUser() {
    SelvotoData selvotoData = new SelvotoData();
    selvotoData.put("popId", String.valueOf(customer.getPopId()));
    selvotoData.put("oppPopId", String.valueOf(oppPopId));
    Map<String, Object> paramsMap = new HashMap<String, Object>();
    paramsMap.put("selvotoData", selvotoData);
    requestWithParams(9,
        ComplainUrls.complainUserUrl, paramsMap);
  }

  /**
   * Null until a profile is found locally or returned by request 4.
   */
  public final ConsumerUseraccount getConsumerInfo() {
    return this.consumerInfo;
  }

}
