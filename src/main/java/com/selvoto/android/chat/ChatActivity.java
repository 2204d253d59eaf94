/*
 * Runs the one-to-one chat screen on top of AChatActivity: it wires the input bar, shows stored
 * messages through ChatMessageAdapter and sends text, photos and voice clips. Text goes out on a
 * daemon SendMessageThread and is added to the list at once; photos and voice are uploaded by
 * sendChatFile under task 10002 and then turned into a stored message by prepareMediaMessage,
 * which reads and clears pendingFilePath. onStart builds the adapter from loadMessages and asks
 * the server for the relation under task 10000, whose answer in onDataReceived sets canChat;
 * onClick refuses every action while canChat is false. Pull-to-refresh calls onDone, which raises
 * messageOffset and reloads the list.
 */
package com.selvoto.android.chat;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.ClipboardManager;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selvoto.android.R;
import com.selvoto.android.activity.common.FaceExpressionPanel;
import com.selvoto.android.activity.common.KeyboardHelper;
import com.selvoto.android.activity.common.MyChatListView;
import com.selvoto.android.activity.common.SimpleCallback;
import com.selvoto.android.activity.common.VoiceRecorder;
import com.selvoto.android.adapter.ChatMessageAdapter;
import com.selvoto.android.api.MyHelpUrls;
import com.selvoto.android.api.StoragePaths;
import com.selvoto.android.model.SelvotoData;
import com.selvoto.android.model.PrivateTalkMsgEntity;
import com.selvoto.android.model.pojo.consumer.ConsumerPoprelative;
import com.selvoto.android.util.BitmapUtils;
import com.selvoto.android.util.DateUtils;
import com.selvoto.android.util.FileUtil;
import com.selvoto.android.util.ImageCompressor;
import com.selvoto.android.util.RingtonePlayer;
import com.selvoto.android.util.StringUtil;
import com.selvoto.android.util.TitleBarHelper;
import com.selvoto.android.util.TitleBarViews;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ChatActivity extends AChatActivity
  implements View.OnClickListener, View.OnTouchListener, AdapterView.OnItemLongClickListener, SimpleCallback
{
  private final int textType = 0;
  private final int voiceType = 1;
  /**
   * Adapter index of the long-pressed row, set in onItemLongClick; onContextItemSelected deletes
   * at this index and onStart uses it for the first scroll position.
   */
  private int selectedPosition = 0;

  MyChatListView chatListView;
  KeyboardHelper inputHelper;

  private TextView titleView;
  private Button backButton;
  private Button voiceToggleButton;
  private Button addToggleButton;
  private Button sendButton;

  private Button touchSayButton;
  private EditText inputEditText;

  private Button faceButton;
  private Button takePhotoButton;
  private Button localPhotoButton;

  private RelativeLayout textInputLayout;
  LinearLayout addPanelLayout;
  LinearLayout expressionLayout;
  ViewPager viewPager;
  boolean isVoiceMode = false;
  boolean isAddPanelShown = false;
  boolean isFaceMode = false;
  /**
   * File waiting to be sent: set by a gallery pick or by captureImage before the camera opens,
   * replaced by a recorded voice path in prepareMediaMessage, and set to null there once the
   * message is built.
   */
  String pendingFilePath;
  List<ImageView> pageDots;
  ImageView page0Dot;
  ImageView page1Dot;
  ImageView page2Dot;
  private TextView selectedTextView;
  /**
   * A friend with this pop id keeps canChat true even when the relation query returns no relation.
   */
  private final String systemPopId = "2";

  String myHeadPicUrl;
  String myNickName;
  private String myPopAccount = null;
  String friendHeadPicUrl;

  View.OnClickListener backClickListener;
  View.OnClickListener faceClickListener;

  RingtonePlayer messageStore;

  /**
   * 偏移量
   */
  int messageOffset = 0;

  /**
   * 录音机
   */
  VoiceRecorder voiceRecorder;

  public ChatActivity() {
    this.backClickListener = new FinishClickListener(this);
    this.faceClickListener = new OpenDetailClickListener(this);
  }

  /**
   * Uploads one file with both pop ids under task 10002; voiceTime is only sent for a positive
   * length, so photo calls pass 0 and leave it out. The reply is handled in onDataReceived.
   */
  private void sendChatFile(File file, int secLength) {
    Map<String, Object> params = new HashMap<>();
    params.put("chatFile", file);
    params.put("toUserId", this.friendPopId);
    params.put("fromUserId", this.myPopId);
    if (secLength > 0) {
      params.put("voiceTime", Integer.valueOf(secLength));
    }
    this.requestWithParams(10002, MyHelpUrls.uploadChatFileUrl, params);
  }

  /**
   * Reads the page of stored messages for this pair at messageOffset and fills display fields: a
   * row with a name gets the friend's nickname for type 0 or mine for type 1, the type this screen
   * gives outgoing messages; a row without a name shows its yourPopId; a row with any head picture
   * URL gets mine. No stored rows give an empty list.
   */
  private List<PrivateTalkMsgEntity> loadMessages() {
    List<PrivateTalkMsgEntity> list = this.messageDao.loadMessages(this.friendPopId, this.myPopId, this.messageOffset);
    List<PrivateTalkMsgEntity> messageList = new ArrayList<>();
    if (list.size() > 0) {
      Iterator<PrivateTalkMsgEntity> iterator = list.iterator();
      while (iterator.hasNext()) {
        PrivateTalkMsgEntity entity = iterator.next();
        if ((entity.getName() != null) && (entity.getName().length() > 0)) {
          if (entity.getMessageType() == 0) {
            entity.setName(this.friendNickName);
          } else if (entity.getMessageType() == 1) {
            entity.setName(this.me.getNickName());
          }
        } else {
          entity.setName(entity.getYourPopId());
        }
        if ((entity.getImgUrl() != null) && (entity.getImgUrl().length() > 0)) {
          entity.setImgUrl(this.me.getFheadPicUrl());
        }
        messageList.add(entity);
      }
      return messageList;
    }

    return messageList;
  }

  /**
   * Builds and stores the outgoing media message for a file just uploaded. A voicePath in the
   * recorder's params takes priority over pendingFilePath, and the params are cleared so the same
   * clip is not picked up again. The extension sets the type: jpg, png or jpeg make a photo, amr
   * makes voice with VoiceRecorder.elapsedSeconds as its length, and other extensions leave the
   * type unset. One of the two paths must be non-null, since endsWith is called on it.
   */
  private PrivateTalkMsgEntity prepareMediaMessage() {
    PrivateTalkMsgEntity entity = new PrivateTalkMsgEntity();
    entity.setYourPopId(this.friendPopId);
    entity.setMyPopId(this.myPopId);
    entity.setDate(DateUtils.formatDateTime(new Date()));
    entity.setName(this.friendNickName);
    entity.setTalkMessage(null);
    entity.setMessageType(1);
    if (this.voiceRecorder.getParams().get("voicePath") != null) {
      this.pendingFilePath = this.voiceRecorder.getParams().get("voicePath");
      this.voiceRecorder.getParams().clear();
    }
    if ((this.pendingFilePath.endsWith("jpg")) || (this.pendingFilePath.endsWith("png")) || (this.pendingFilePath.endsWith("jpeg")))
      entity.setFileType("photo");
    else if (this.pendingFilePath.endsWith("amr")) {
      entity.setFileType("voice");
      entity.setMediaTotalTime((int)VoiceRecorder.elapsedSeconds);
    }
    entity.setFileUrl(this.pendingFilePath);
    this.pendingFilePath = null;
    entity.setImgUrl(this.myHeadPicUrl);
    sendMessageRecord(entity);
    return entity;
  }

  /**
   * Pull-to-refresh callback: raises messageOffset by one, replaces the adapter's whole list with
   * the reloaded page and ends the refresh indicator.
   */
  @Override
  public final void onDone() {
    this.messageOffset += 1;
    List<PrivateTalkMsgEntity> list = loadMessages();
    this.chatAdapter.setMessages(list);
    this.chatListView.onRefreshComplete();
  }

  @Override
  public final void onTaskError(int taskId) {
    super.onTaskError(taskId);
    showShortToast("网络异常,请稍后再试");
  }

  @Override
  public final void onDataReceived(int taskId, SelvotoData data) {
    super.onDataReceived(taskId, data);
    String sendFileError;
    switch (taskId) {
    // Relation reply: an empty relativeObj turns chatting off unless the friend is systemPopId,
    // and any relation turns it on; a failed reply leaves canChat as it was.
    case 10000:
      if (data.isSuccess()) {
        String relation = data.getContent("relativeObj");
        if (StringUtil.isEmpty(relation)) {
          if (this.systemPopId.equals(this.friendPopId))
          {
            this.canChat = true;
          } else {
            this.canChat = false;

          }
        } else {
          String debugText = "relation:" + data.getObjectFromJsonValue("relativeObj", ConsumerPoprelative.class).getPoprelType();
          this.canChat = true;
        }
      }
      break;
    // Upload reply: only a failure is shown, with the server's message; the local message was
    // already added when the upload started.
    case 10002:
      try
      {
        if (!data.isSuccess()) {
          sendFileError = data.getErrorMsg();
          showShortToast("发送文件失败:" + sendFileError);
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  @Override
  public void finish()
  {
    // Asks the conversation list to refresh whenever finish is called on this screen.
    sendBroadcast(new Intent("conversionsRefresh"));
    super.finish();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    // -1 is Activity.RESULT_OK; canceled results are ignored.
    if (resultCode != -1) {
      return;
    }
    switch (requestCode) {
    // Gallery pick: the Uri in data is resolved to a file path, compressed into a new file,
    // uploaded and then recorded.
    case 0:
      try {
        Uri targetUri = data.getData();
        this.pendingFilePath = BitmapUtils.getRealPathFromUri(this, targetUri);
        // The compressed copy is named by the current millisecond time plus the source's
        // extension, e.g. a.png becomes reqHelpImagesDir/<millis>.png.
        String fileName = StoragePaths.reqHelpImagesDir + File.separator + 
          System.currentTimeMillis() + 
          this.pendingFilePath.substring(this.pendingFilePath.lastIndexOf("."), this.pendingFilePath
          .length());
        sendChatFile(ImageCompressor.compressFile(new File(this.pendingFilePath), fileName), 0);
        // Must follow sendChatFile: prepareMediaMessage reads pendingFilePath and then clears it,
        // so the stored message points at the uncompressed source path.
        PrivateTalkMsgEntity prepareMediaMessage = prepareMediaMessage();
        this.chatAdapter.addMessage(prepareMediaMessage);
      }
      catch (Exception e) {
      }
      break;
    // Camera capture: the photo sits at pendingFilePath from captureImage; it is decoded,
    // re-encoded as JPEG over the same file and compressed in place before upload. Any exception
    // in either case skips both the upload and the local message.
    case 1:
      try {
        File file = new File(this.pendingFilePath);
        Bitmap bitmap = BitmapUtils.loadCompressedBitmap(this.pendingFilePath);
        byte[] jpegBytes = BitmapUtils.toJpegBytes(bitmap);
        file = ImageCompressor.compressFile(FileUtil.writeBytes(jpegBytes, file), this.pendingFilePath);
        sendChatFile(file, 0);
        PrivateTalkMsgEntity prepareMediaMessage = prepareMediaMessage();
        this.chatAdapter.addMessage(prepareMediaMessage);
      }
      catch (Exception e) {
      }
    }
  }

  @Override
  public void onClick(View view)
  {
    // While canChat is false, every control only shows the same toast.
    if (this.canChat)
    {
      switch (view.getId()) {
      case R.id.talk_add:
        this.inputHelper.hideKeyboard(this.inputEditText);
        // isFaceMode doubles as this button's toggle memory: from the start state the first press
        // shows the add panel, switches back to text input and sets isFaceMode, and the next press
        // sees isFaceMode and hides the panel. After the face button has set isFaceMode, a press
        // only hides panels.
        if (this.isFaceMode) {
          this.isAddPanelShown = true;
          this.isFaceMode = false;
        } else {
          this.isAddPanelShown = false;
          this.isFaceMode = true;
        }

        if (this.isAddPanelShown) {
          // Visibility 8 is View.GONE and 0 is View.VISIBLE.
          this.addPanelLayout.setVisibility(8);
          this.isAddPanelShown = false;
        } else {
          this.addPanelLayout.setVisibility(0);
          this.textInputLayout.setVisibility(0);
          this.touchSayButton.setVisibility(8);
          this.voiceToggleButton.setBackgroundResource(R.drawable.talk_voice_btn);
          isVoiceMode = false;
          this.isAddPanelShown = true;
        }
        this.expressionLayout.setVisibility(8);

        break;
      // Switches between the hold-to-talk button and the text input, swapping the toggle icon;
      // both panels close either way.
      case R.id.talk_voice:
        this.inputHelper.hideKeyboard(this.inputEditText);

        if (this.isVoiceMode) {
          this.touchSayButton.setVisibility(8);
          this.textInputLayout.setVisibility(0);
          isVoiceMode = false;
          this.voiceToggleButton.setBackgroundResource(R.drawable.talk_voice_btn);
        } else {
          this.touchSayButton.setVisibility(0);
          this.textInputLayout.setVisibility(8);
          this.voiceToggleButton.setBackgroundResource(R.drawable.talk_key_btn);
          isVoiceMode = true;
        }

        isFaceMode = false;
        this.addPanelLayout.setVisibility(8);
        this.expressionLayout.setVisibility(8);

        break;

      case R.id.btn_send:
      {
        String talkMsg = this.inputEditText.getText().toString();
        // Only an exact empty string is refused, so whitespace-only text is sent. Toast duration 0
        // is LENGTH_SHORT.
        if ("".equals(talkMsg)) {
          Toast.makeText(this, "内容不能为空", 0).show();
        } else {
          PrivateTalkMsgEntity phMsg = new PrivateTalkMsgEntity();
          phMsg.setYourPopId(this.friendPopId);
          phMsg.setMyPopId(this.myPopId);
          phMsg.setDate(DateUtils.formatDateTime(new Date()));
          phMsg.setName(this.myNickName);
          phMsg.setMessageType(1);
          phMsg.setTalkMessage(talkMsg);
          phMsg.setImgUrl(this.myHeadPicUrl);

          // Sending runs on a separate daemon thread, and the message is added to the list without
          // waiting for it.
          Thread phMsgThread = new SendMessageThread(this, phMsg);
          phMsgThread.setDaemon(true);
          phMsgThread.start();

          this.chatAdapter.addMessage(phMsg);
          this.inputEditText.setText("");
          this.addPanelLayout.setVisibility(8);
          this.expressionLayout.setVisibility(8);
        }
        break; }
      // Opens the expression panel over the text input and leaves voice and add modes.
      case R.id.btn_send_face:
        this.inputHelper.hideKeyboard(this.inputEditText);
        this.isFaceMode = true;
        this.isVoiceMode = false;
        this.isAddPanelShown = false;
        this.touchSayButton.setVisibility(8);
        this.voiceToggleButton.setBackgroundResource(R.drawable.talk_voice_btn);
        this.addPanelLayout.setVisibility(8);
        this.textInputLayout.setVisibility(0);
        this.expressionLayout.setVisibility(0);

        break;
      case R.id.btn_send_choice_local_photo:
        pickImage();
        this.addPanelLayout.setVisibility(8);
        break;
      case R.id.btn_send_take_photo:
        // The returned path is kept in pendingFilePath, which request code 1 in onActivityResult
        // reads.
        this.pendingFilePath = captureImage();
        this.addPanelLayout.setVisibility(8);
        break;
      default:
        break;
      }
    }else{
      this.showShortToast("你们已不是缘友，不能发送消息");
    }
  }

  @Override
  public boolean onContextItemSelected(MenuItem item)
  {
    switch (item.getItemId())
    {
    // Copy: puts the text of the bubble saved in onItemLongClick on the clipboard.
    case 0:
      ClipboardManager clipboardManager = 
        (ClipboardManager)getSystemService("clipboard");
      clipboardManager.setText(this.selectedTextView.getText()
        .toString());
      return super.onContextItemSelected(item);
    case 1:
      // Deletes the stored row (_id = messageId) of the entry at selectedPosition, the adapter
      // index set in onItemLongClick.
      this.messageDao.deleteMessage(this.friendPopId, this.myPopId, ((PrivateTalkMsgEntity)this.chatAdapter.getItem(this.selectedPosition)).getMessageId());
      // The adapter row at the same index is removed after the stored row is deleted, keeping the
      // list and the database in step.
      this.chatAdapter.removeMessage(this.selectedPosition);
      return super.onContextItemSelected(item);
    }
    return super.onContextItemSelected(item);
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    try
    {
      setContentView(R.layout.private_talk);
      this.inputHelper = new KeyboardHelper(this);

      // friendNickName is already set here because super.onCreate filled it first.
      TitleBarViews titleBar = TitleBarHelper.createTitleBar(1, this, "返回", null, this.friendNickName);
      this.backButton = titleBar.leftBtn;
      this.titleView = titleBar.centerText;

      this.chatListView = ((MyChatListView)findViewById(R.id.listview));
      this.chatListView.setOnItemLongClickListener(this);
      this.chatListView.setRefreshListener(this);

      this.voiceToggleButton = ((Button)findViewById(R.id.talk_voice));
      this.voiceToggleButton.setOnClickListener(this);
      this.addToggleButton = ((Button)findViewById(R.id.talk_add));
      this.addToggleButton.setOnClickListener(this);

      this.touchSayButton = ((Button)findViewById(R.id.tv_touch_say));
      this.touchSayButton.setOnTouchListener(this);

      this.faceButton = ((Button)findViewById(R.id.btn_send_face));
      this.faceButton.setOnClickListener(this);
      this.localPhotoButton = ((Button)findViewById(R.id.btn_send_choice_local_photo));
      this.localPhotoButton.setOnClickListener(this);
      this.takePhotoButton = ((Button)findViewById(R.id.btn_send_take_photo));
      this.takePhotoButton.setOnClickListener(this);
      this.sendButton = ((Button)findViewById(R.id.btn_send));
      this.sendButton.setOnClickListener(this);

      this.backButton.setOnClickListener(this.backClickListener);
      // The title bar's right button opens the chat's settings (PrivateTalkDetailActivity).
      titleBar.rightImgBtn.setVisibility(View.VISIBLE);
      titleBar.rightImgBtn.setOnClickListener(this.faceClickListener);

      this.textInputLayout = ((RelativeLayout)findViewById(R.id.text_input_layout));
      this.addPanelLayout = ((LinearLayout)findViewById(R.id.add_face_or_photo_layout));
      this.expressionLayout = ((LinearLayout)findViewById(R.id.expression_layout));

      this.inputEditText = ((EditText)findViewById(R.id.et_sendmessage));
      this.inputEditText.setOnTouchListener(new TranscriptTouchListener(this));
      this.voiceRecorder = new VoiceRecorder(this);
      this.inputHelper.bindTouchToHide(this, this.inputEditText);

      this.pageDots = new ArrayList<>();
      this.page0Dot = ((ImageView)findViewById(R.id.page0_select));
      this.page1Dot = ((ImageView)findViewById(R.id.page1_select));
      this.page2Dot = ((ImageView)findViewById(R.id.page2_select));
      this.pageDots.add(this.page0Dot);
      this.pageDots.add(this.page1Dot);
      this.pageDots.add(this.page2Dot);
      this.viewPager = ((ViewPager)findViewById(R.id.viewpager));
      // One FaceExpressionPanel, given the input field and the three page dots, supplies the
      // pager's adapter and listens for its page changes.
      FaceExpressionPanel expressionViewPager = new FaceExpressionPanel(this, this.inputEditText, this.pageDots);
      this.viewPager.setAdapter(expressionViewPager.getPagerAdapter());
      this.viewPager.setOnPageChangeListener(expressionViewPager);
    }
    catch (Exception e)
    {
    }
  }

  @Override
  public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
  {
    this.selectedTextView = ((TextView)view.findViewById(R.id.tv_chatcontent));
    // Stored as position minus one, the index used with chatAdapter afterwards; e.g. list position
    // 3 addresses adapter entry 2.
    this.selectedPosition = (position - 1);
    if (this.selectedTextView != null)
      this.selectedTextView.setOnCreateContextMenuListener(new CopyMenuListener(this));
    // Returning false leaves the long press unconsumed, so the context menu can still open.
    return false;
  }

  @Override
  public void onPause()
  {
    // Stops any voice playback when the screen leaves the foreground; the adapter may still be
    // null if onStart failed.
    if (this.chatAdapter != null) {
      this.chatAdapter.stopVoice();
    }

    super.onPause();
  }

  @Override
  public void onStart()
  {
    try
    {
      super.onStart();
      this.messageStore = new RingtonePlayer();
      // me and friend come from onCreate; the adapter is rebuilt from storage on every start.
      this.myHeadPicUrl = this.me.getFheadPicUrl();
      this.myNickName = this.me.getNickName();
      this.myPopAccount = this.me.getPopAccount();
      this.friendHeadPicUrl = this.friend.getFheadPicUrl();
      this.chatAdapter = new ChatMessageAdapter(this, loadMessages(), this.chatListView, this.friend);
      this.chatListView.setListAdapter(this.chatAdapter);
      // Scrolls to count − selectedPosition − 1; with no long press yet (0) and 20 entries, that
      // is row 19, the last.
      this.chatListView.setSelection(this.chatAdapter.getCount() - this.selectedPosition - 1);

      Map<String, Object> params = new HashMap<>();
      SelvotoData selvotoData = new SelvotoData();
      selvotoData.put("popId", this.myPopId);
      selvotoData.put("oppPopId", this.friendPopId);
      params.put("selvotoData", selvotoData);
      // Relation query under task 10000; onDataReceived sets canChat from the answer.
      this.requestWithParams(10000, MyHelpUrls.queryConsumerRelationUrl, params);
    }
    catch (Exception e) {
    }
  }

  @Override
  public void onStop() {
    super.onStop();
  }

  /**
   * Hold-to-talk: down starts recording, and up or cancel stops it. A clip is sent only when
   * elapsedSeconds is at least 1 after the int cast, so shorter presses are dropped; the path is
   * read before prepareMediaMessage clears the recorder's params.
   */
  @Override
  public boolean onTouch(View view, MotionEvent motionEvent) {
    int action = motionEvent.getAction();

    String file;
    int secs;
    switch (action) {
      case MotionEvent.ACTION_DOWN:
      {
        voiceRecorder.startRecording();
        break;
      }
      case MotionEvent.ACTION_CANCEL:
      case MotionEvent.ACTION_UP:
      {
        voiceRecorder.stopRecording();
        secs = (int) VoiceRecorder.elapsedSeconds;
        if (secs > 0) {
          file = voiceRecorder.getParams().get("voicePath");
          sendChatFile(
                  new File(file),
                  secs);
          PrivateTalkMsgEntity prepareMediaMessage = prepareMediaMessage();
          chatAdapter.addMessage(prepareMediaMessage);
        }
      }
    }

    return false;
  }
}
