/*
 * Drives the app's chat and push-notice paths end to end under Robolectric, against a real chat
 * server and the stub backend. Each test registers two chat accounts, then logs the app in as one
 * of them: through the login screen when the chat service must run, or by storing a login directly
 * when only screens are needed. A plain Smack XMPPConnection stands for the other user's phone.
 * Replies cross threads and the network, so tests wait on the main looper with waitUntil or on a
 * PacketCollector, both for up to thirty seconds. The service controller and every phone
 * connection are kept in fields so tearDown can release them after each test, pass or fail.
 */
package com.selvoto.android;

import static com.selvoto.android.AppTestSupport.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selvoto.android.activity.LoginActivity;
import com.selvoto.android.activity.SelvotoActivity;
import com.selvoto.android.activity.common.VoiceRecorder;
import com.selvoto.android.activity.helpeachotherinfo.HelpEachOtherMainActivity;
import com.selvoto.android.activity.setting.CommonActivity;
import com.selvoto.android.activity.strangerhelp.PeopleDetailInfoActivity;
import com.selvoto.android.api.ConsumerUrls;
import com.selvoto.android.api.FriendUrls;
import com.selvoto.android.api.MyHelpUrls;
import com.selvoto.android.api.ServerConfig;
import com.selvoto.android.base.BaseApp;
import com.selvoto.android.base.BaseUiConnection;
import com.selvoto.android.chat.ChatActivity;
import com.selvoto.android.database.LoginStore;
import com.selvoto.android.model.ConversationRecord;
import com.selvoto.android.model.PrivateTalkMsgEntity;
import com.selvoto.android.model.SelvotoData;
import com.selvoto.android.model.pojo.chat.ChatMessage;
import com.selvoto.android.model.pojo.chat.ChatPicture;
import com.selvoto.android.model.pojo.chat.ChatSound;
import com.selvoto.android.model.pojo.consumer.ConsumerUseraccount;
import com.selvoto.android.model.pojo.dohelp.ReshelpReshelpinfo;
import com.selvoto.android.service.DatabaseManager;
import com.selvoto.android.service.OpenfireService;
import com.selvoto.android.util.AppClient;
import com.selvoto.android.util.JsonUtil;
import com.selvoto.android.util.XmppConnectionManager;
import com.selvoto.stub.StubServer;

import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Chat and live notices, with two users on the chat server (prosody, see .ci/chat-server): the app
 * logged in as one, and the other's phone as a plain XMPP client.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
	/**
	 * Returned by AppTestSupport.server(), which resets the device before each test. Also used to
	 * push backend notices to the logged-in user.
	 */
	private StubServer server;
	private BaseApp app;
	private ConsumerUseraccount me;
	private ConsumerUseraccount friend;
	/**
	 * Set only when a test builds OpenfireService itself. It stays null when a test stores a login
	 * directly, so tearDown then has nothing to destroy.
	 */
	private ServiceController<OpenfireService> service;
	/**
	 * Every phone() connection is added here right after it connects and before it logs in, so
	 * tearDown disconnects it even if that login throws.
	 */
	private final List<XMPPConnection> phones = new ArrayList<XMPPConnection>();

	@Before
	public void setUp() throws Exception {
		// This must come first. It clears any stored login and binds LoginService, and the
		// accounts below are created on the server it started.
		server = AppTestSupport.server();
		app = (BaseApp) RuntimeEnvironment.getApplication();
		// The two users every test uses. Their passwords are "pw-chatme" and "pw-chatfriend",
		// which the password-change test relies on.
		me = account("chatme");
		friend = account("chatfriend");
	}

	/** The chat service is stopped as the system stops it, and the other phones go offline. */
	@After
	public void tearDown() {
		if (service != null) {
			service.destroy();
		}
		for (XMPPConnection phone : phones) {
			phone.disconnect();
		}
	}

	/**
	 * The nanoTime suffix gives each run a popAccount not used before. The chat server may still
	 * hold accounts from earlier runs.
	 */
	private ConsumerUseraccount account(String name) throws Exception {
		ConsumerUseraccount account = new ConsumerUseraccount();
		account.setPopAccount(name + System.nanoTime());
		account.setPassword("pw-" + name);
		account.setNickName(name);
		return server.addChatAccount(account);
	}

	/** Logs in on the login screen; the chat service the login starts is created as the system would. */
	private void logIn(ConsumerUseraccount account, String password) throws Exception {
		// Built fresh for each login. The login finishes this screen once the backend has
		// answered.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.user_number)).setText(account.getPopAccount());
		((EditText) login.findViewById(R.id.psd)).setText(password);
		login.findViewById(R.id.login).performClick();
		// waitUntil pumps the main looper while the request thread waits for its reply. Finishing
		// the screen is the sign that the login succeeded.
		waitUntil(() -> login.isFinishing());
		// Robolectric records a started service but does not run it. This takes that start off the
		// list and checks it names OpenfireService.
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(OpenfireService.class.getName(), started.getComponent().getClassName());
		// Builds the service from the very intent the login sent, then calls create and
		// onStartCommand with flags 0 and startId 1, as the system would.
		service = Robolectric.buildService(OpenfireService.class, started).create().startCommand(0, 1);
	}

	/** The other user's phone: a plain XMPP client logged in on the chat server. */
	private XMPPConnection phone(ConsumerUseraccount account) throws XMPPException {
		ConnectionConfiguration config = new ConnectionConfiguration(ServerConfig.host, ServerConfig.port);
		// Reconnection is off, so a phone that drops never retries after tearDown has disconnected
		// it.
		config.setReconnectionAllowed(false);
		// The connection runs without TLS, and the roster is not fetched at login because these
		// phones never read it.
		config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
		config.setRosterLoadedAtLogin(false);
		XMPPConnection phone = new XMPPConnection(config);
		phone.connect();
		phones.add(phone);
		// The username is the popId as text and the resource is "phone". Its full JID therefore
		// differs from the app's, which ends in "/asmack".
		phone.login(String.valueOf(account.getPopId()), account.getPassword(), "phone");
		return phone;
	}

	/** How many broadcasts of an action carried the extra with that value. */
	private int broadcasts(String action, String key, String value) {
		// Counts over every broadcast the app has sent since the test began, not only new ones.
		// For that reason the callers wait for exact totals.
		int count = 0;
		for (Intent intent : shadowOf(app).getBroadcastIntents()) {
			if (action.equals(intent.getAction()) && value.equals(intent.getStringExtra(key))) {
				count++;
			}
		}
		return count;
	}

	private int loginsReported() {
		// Each successful chat login adds one. The count is 1 after the first login and 2 after
		// the reconnect.
		return broadcasts("yuanzq.ofservice.loginStatus", "status", "yuanzq.ofservice.loginStatus.success");
	}

	/** The network as the system reports it: connected over wifi, or none. */
	private void network(boolean up) {
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network stands for "no network". Otherwise the network is a connected wifi
		// network.
		shadowOf(connectivity).setActiveNetworkInfo(up ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
		// Receivers only learn of the change through this broadcast. Setting the shadow's state
		// alone would not reach the service.
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	/** Logs in and waits until the chat service reports its chat login. */
	private void loggedInToChat() throws Exception {
		logIn(me, me.getPassword());
		// Exactly one, so a second login sent by mistake would make this wait time out.
		waitUntil(() -> loginsReported() == 1);
	}

	@Test
	public void afterLoginTheServiceLogsInToChatAndReconnectsWhenTheNetworkReturns() throws Exception {
		loggedInToChat();
		assertTrue(app.isConnected());
		Connection connection = XmppConnectionManager.getConnection();
		assertEquals(me.getPopId() + "@127.0.0.1/asmack", connection.getUser());

		// the network goes, and the connection with it: the service reports it
		network(false);
		// Turning the network off does not touch the real socket. Closing Smack's own socket makes
		// its reader fail, and Smack then reports connectionClosedOnError.
		Field socket = XMPPConnection.class.getDeclaredField("socket");
		socket.setAccessible(true);
		((Socket) socket.get(connection)).close();
		waitUntil(() -> broadcasts("yuanzq.ofservice.connectionStatus", "status", "connectionClosedOnError") > 0);
		assertFalse(connection.isConnected());

		// when it comes back, the service logs in again on a new connection
		network(true);
		// A second reported login is the only sign that the service logged in again after the
		// network came back.
		waitUntil(() -> loginsReported() == 2);
		Connection again = XmppConnectionManager.getConnection();
		// The old connection is not reused. XmppConnectionManager hands out a new, authenticated
		// one.
		assertNotSame(connection, again);
		assertTrue(again.isAuthenticated());
	}

	@Test
	public void aConflictWhileAConnectionScreenIsShownAsksToLogInAgainAndLogsOut() throws Exception {
		AppTestSupport.logIn(me);
		// A connection screen is open, so something is there to react to the status broadcast
		// below.
		Robolectric.buildActivity(BaseUiConnection.class).setup();
		app.sendBroadcast(new Intent("yuanzq.ofservice.connectionStatus").putExtra("status", "connectionClosedOnError")
				.putExtra("errorMessage", "stream:error (conflict)"));
		// Idling delivers the broadcast, and the screen then shows its dialog.
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("网络连接出现错误,请重新登录", shadowOf(warning).getMessage().toString());
		// Tapping the dialog's neutral button ends the login, so no current customer is left.
		warning.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(BaseApp.getCurrentCustomer());
	}

	/** Posts a request to the stand-in backend as the app does, from another phone. */
	private static SelvotoData post(String url, SelvotoData data) throws Exception {
		// The backend reads the whole request from the one selvotoData parameter. fromJson3 turns
		// the JSON reply back into a SelvotoData.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("selvotoData", data);
		return JsonUtil.fromJson3(new AppClient(url).uploadData(params), SelvotoData.class);
	}

	@Test
	public void aChatLoginWithAPasswordChangedElsewhereLogsOutWithItsMessage() throws Exception {
		AppTestSupport.logIn(me);
		SelvotoData change = new SelvotoData();
		change.put("popId", String.valueOf(me.getPopId()));
		// The old password is the one account() gave. The login stored on the device keeps it, so
		// the chat login that follows is refused.
		change.put("oldPassword", "pw-chatme");
		change.put("password", "changed-elsewhere");
		assertTrue(post(ConsumerUrls.updatePwdUrl, change).isSuccess());

		// the phone starts: the chat service starts with it, and its login is refused
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(OpenfireService.class.getName(), started.getComponent().getClassName());
		service = Robolectric.buildService(OpenfireService.class, started).create().startCommand(0, 1);
		// Waits for the refused chat login to end the app's login.
		waitUntil(() -> BaseApp.getCurrentCustomer() == null);
		assertEquals("登录失败:密码错误", ShadowToast.getTextOfLatestToast());
		assertNull(LoginStore.loadCustomer());
		// A refused login sends no success broadcast.
		assertEquals(0, loginsReported());

		// the logout stops the service, which then stays stopped
		assertEquals(OpenfireService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		service.destroy();
		// Destroyed here, so tearDown must not destroy it a second time.
		service = null;
		// No further start is recorded, so nothing brings the service back after the logout.
		assertNull(shadowOf(app).getNextStartedService());
	}

	/** Opens the chat with a relation from the relation's profile, with its 私聊 button. */
	private ChatActivity openChat(ConsumerUseraccount other) throws Exception {
		PeopleDetailInfoActivity profile = Robolectric.buildActivity(PeopleDetailInfoActivity.class,
				new Intent(app, PeopleDetailInfoActivity.class).putExtra("popId", (long) me.getPopId())
						.putExtra("oppPopId", (long) other.getPopId())).setup().get();
		// The button becomes visible only after the profile has loaded. This test relies on the
		// two users being relations.
		waitUntil(() -> profile.findViewById(R.id.private_talk_btn).getVisibility() == View.VISIBLE);
		profile.findViewById(R.id.private_talk_btn).performClick();
		Intent intent = shadowOf(profile).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
	}

	/** The messages the chat shows (the list's first row is its pull-to-refresh header). */
	private static int shownMessages(ChatActivity chat) {
		shadowOf(Looper.getMainLooper()).idle();
		// For example, 20 messages give an adapter count of 21.
		return ((ListView) chat.findViewById(R.id.listview)).getAdapter().getCount() - 1;
	}

	/** A message of the chat, drawn as the list draws it. */
	private static View shownRow(ChatActivity chat, int message) {
		ListView list = (ListView) chat.findViewById(R.id.listview);
		// Adds one to skip the header row, so message 0 is adapter position 1.
		return list.getAdapter().getView(message + 1, null, list);
	}

	/** The text a message of the chat shows. */
	private static CharSequence shownText(ChatActivity chat, int message) {
		return ((TextView) shownRow(chat, message).findViewById(R.id.tv_chatcontent)).getText();
	}

	private static void send(ChatActivity chat, CharSequence text) {
		((EditText) chat.findViewById(R.id.et_sendmessage)).append(text);
		chat.findViewById(R.id.btn_send).performClick();
	}

	/** The next chat message that reaches a phone, waited for as long as waitUntil waits. */
	private static Message received(PacketCollector collector) {
		// nextResult returns null when nothing arrives in time. The assertion turns that into a
		// clear failure.
		Message message = (Message) collector.nextResult(30000);
		assertNotNull("no message reached the phone", message);
		return message;
	}

	private static void sendFromPhone(XMPPConnection phone, ConsumerUseraccount to, String body) {
		// Addressed to the bare JID popId@host, with no resource. The chat server chooses which of
		// the user's sessions gets it.
		Message message = new Message(to.getPopId() + "@" + ServerConfig.host, Message.Type.chat);
		message.setBody(body);
		phone.sendPacket(message);
	}

	@Test
	public void textAndEmojiGoBothWaysAndAreKeptInTheConversationList() throws Exception {
		AppTestSupport.relate(me, friend);
		loggedInToChat();
		XMPPConnection phone = phone(friend);
		// The collector exists before the app sends, so no message can reach the phone before the
		// test is listening.
		PacketCollector toPhone = phone.createPacketCollector(new MessageTypeFilter(Message.Type.chat));
		ChatActivity chat = openChat(friend);
		assertEquals("chatfriend", ((TextView) chat.findViewById(R.id.title_center_text)).getText().toString());

		// With an empty box, the send is refused with a toast and nothing goes out.
		chat.findViewById(R.id.btn_send).performClick();
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		send(chat, "你好");
		Message hello = received(toPhone);
		assertEquals("你好", hello.getBody());
		assertEquals(me.getPopId() + "@127.0.0.1/asmack", hello.getFrom());

		// an emoji from the panel: + then 表情, then the first face
		chat.findViewById(R.id.talk_add).performClick();
		chat.findViewById(R.id.btn_send_face).performClick();
		ViewPager faces = (ViewPager) chat.findViewById(R.id.viewpager);
		// The ViewPager creates its pages while measuring. Without this measure it has no GridView
		// child to tap.
		faces.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
		GridView page = (GridView) faces.getChildAt(0);
		page.performItemClick(page.getChildAt(0), 0, 0);
		chat.findViewById(R.id.btn_send).performClick();
		// The face is sent as the text code "[/笑脸]". The chat shows it as a single ImageSpan,
		// which is checked below.
		assertEquals("[/笑脸]", received(toPhone).getBody());
		assertEquals(2, shownMessages(chat));
		assertEquals("你好", shownText(chat, 0).toString());
		Spanned face = (Spanned) shownText(chat, 1);
		assertEquals(1, face.getSpans(0, face.length(), ImageSpan.class).length);

		// the friend answers: the open chat shows it
		sendFromPhone(phone, me, "收到");
		// The friend's reply becomes the third row of the chat already open.
		waitUntil(() -> shownMessages(chat) == 3);
		assertEquals("收到", shownText(chat, 2).toString());

		// both ways are kept: my conversation list shows the last message, read
		View row = conversation(Robolectric.buildActivity(HelpEachOtherMainActivity.class).setup().get(), "chatfriend");
		assertEquals("收到", ((TextView) row.findViewById(R.id.say_tv)).getText().toString());
		// The count badge is hidden because the reply arrived while its chat was open.
		assertEquals(View.GONE, row.findViewById(R.id.message_count_tv).getVisibility());
		List<PrivateTalkMsgEntity> kept = app.getServiceManager().getCacheTable()
				.loadMessages(String.valueOf(friend.getPopId()), String.valueOf(me.getPopId()), 0);
		assertEquals(3, kept.size());
		assertEquals("[/笑脸]", kept.get(1).getTalkMessage());
		// The received message is stored with type 0, the same type keptMessage uses.
		assertEquals(0, kept.get(2).getMessageType());
	}

	/** A message kept on this device from an earlier chat, as the app stores it. */
	private void keptMessage(ConsumerUseraccount from, ConsumerUseraccount to, String text) {
		PrivateTalkMsgEntity earlier = new PrivateTalkMsgEntity();
		// The receiver's id is stored as "my" id and the sender's as "your" id, so the message
		// reads as one that came in.
		earlier.setMyPopId(String.valueOf(to.getPopId()));
		earlier.setYourPopId(String.valueOf(from.getPopId()));
		earlier.setName(from.getNickName());
		earlier.setMessageType(0);
		// A fixed past date, so these messages sort before any sent during the test.
		earlier.setDate("2024-05-01 10:00:00");
		earlier.setTalkMessage(text);
		app.getServiceManager().getCacheTable().saveMessage(String.valueOf(from.getPopId()), earlier);
	}

	/** A finger drags the list down, past its top, and lets go. */
	private static void pull(ListView list) {
		long t = SystemClock.uptimeMillis();
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 0, 0));
		// Moves in 50 px steps down to 2500, so the list sees a continuous drag rather than a
		// jump.
		for (int y = 50; y <= 2500; y += 50) {
			list.onTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		list.onTouchEvent(MotionEvent.obtain(t, t + 2550, MotionEvent.ACTION_UP, 100, 2500, 0));
	}

	@Test
	public void earlierMessagesLoadOnPull() throws Exception {
		AppTestSupport.relate(me, friend);
		AppTestSupport.logIn(me);
		// 25 kept messages against a first page of 20. The chat first shows 第6条 to 第25条, and the
		// pull adds the five older ones.
		for (int i = 1; i <= 25; i++) {
			keptMessage(friend, me, "第" + i + "条");
		}
		ChatActivity chat = openChat(friend);
		assertEquals(20, shownMessages(chat));
		assertEquals("第6条", shownText(chat, 0).toString());
		pull((ListView) chat.findViewById(R.id.listview));
		assertEquals(25, shownMessages(chat));
		assertEquals("第1条", shownText(chat, 0).toString());
		assertEquals("第25条", shownText(chat, 24).toString());
	}

	private static byte[] download(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			// Reads the whole body and closes the stream even when an assertion fails later.
			return in.readAllBytes();
		}
	}

	@Test
	public void voiceAndPicturesAreUploadedAndShownAndAMessageIsCopiedAndDeleted() throws Exception {
		MediaProviderStandIn.install();
		// The recorder and the picture code expect external storage to be mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		AppTestSupport.relate(me, friend);
		loggedInToChat();
		keptMessage(friend, me, "地址是人民路1号");
		XMPPConnection phone = phone(friend);
		PacketCollector toPhone = phone.createPacketCollector(new MessageTypeFilter(Message.Type.chat));
		ChatActivity chat = openChat(friend);

		// a voice clip: hold 按住 说话 for over a second; the microphone fills the clip meanwhile
		chat.findViewById(R.id.talk_voice).performClick();
		View hold = chat.findViewById(R.id.tv_touch_say);
		long t = SystemClock.uptimeMillis();
		hold.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		// The recorder picked its file when the press began. The test writes known bytes at that
		// path so the uploaded clip can be compared with the download.
		VoiceRecorder recorder = ReflectionHelpers.getField(chat, "voiceRecorder");
		File clip = new File(recorder.getParams().get("voicePath"));
		clip.getParentFile().mkdirs();
		byte[] sound = { '#', '!', 'A', 'M', 'R', '\n', 1, 2, 3 };
		Files.write(clip.toPath(), sound);
		// The press is held until at least 1.2 seconds have passed, over the one second the chat
		// needs for a clip. The sent duration comes out as 1.
		waitUntil(() -> VoiceRecorder.elapsedSeconds >= 1.2f);
		hold.dispatchTouchEvent(MotionEvent.obtain(t, t + 1300, MotionEvent.ACTION_UP, 5, 5, 0));
		// The message body is a ChatMessage in JSON, and its content is a ChatSound in JSON again.
		ChatMessage voice = StubServer.GSON.fromJson(received(toPhone).getBody(), ChatMessage.class);
		assertEquals(ChatMessage.ChatMsgType.SOUND, voice.getType());
		ChatSound clipSent = StubServer.GSON.fromJson(voice.getContent(), ChatSound.class);
		assertEquals(1, clipSent.getAudioDuration());
		// A clip's fileUrl is relative to ServerConfig.baseUrl. A picture's fileUrl, further down,
		// is downloaded as it stands.
		assertArrayEquals(sound, download(ServerConfig.baseUrl + clipSent.getFileUrl()));
		// Row 1, because row 0 holds the kept text message.
		assertEquals(View.VISIBLE, shownRow(chat, 1).findViewById(R.id.voice_layout).getVisibility());
		assertEquals("1″", ((TextView) shownRow(chat, 1).findViewById(R.id.voice_time)).getText().toString());

		// a picture from the album: + then 图片
		chat.findViewById(R.id.talk_add).performClick();
		chat.findViewById(R.id.btn_send_choice_local_photo).performClick();
		ShadowActivity.IntentForResult album = shadowOf(chat).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, album.intent.getAction());
		File photo = new File(app.getCacheDir(), "album/sea.jpg");
		photo.getParentFile().mkdirs();
		// 40 px wide. The friend's picture is 20 wide, so the width checked below tells the two
		// apart.
		Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		try (OutputStream out = new FileOutputStream(photo)) {
			picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// Hands the album's answer back to the chat, as the picker would on returning.
		shadowOf(chat).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(MediaProviderStandIn.addImage(photo)));
		ChatMessage pictureMessage = StubServer.GSON.fromJson(received(toPhone).getBody(), ChatMessage.class);
		assertEquals(ChatMessage.ChatMsgType.PICTURE, pictureMessage.getType());
		String pictureUrl = StubServer.GSON.fromJson(pictureMessage.getContent(), ChatPicture.class).getFileUrl();
		assertArrayEquals(Files.readAllBytes(photo.toPath()), download(pictureUrl));
		assertNotNull(((ImageView) shownRow(chat, 2).findViewById(R.id.iv_send_image)).getDrawable());

		// a picture from the friend comes in and is shown
		File hill = new File(app.getCacheDir(), "album/hill.jpg");
		try (OutputStream out = new FileOutputStream(hill)) {
			Bitmap.createBitmap(20, 50, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		Map<String, Object> upload = new HashMap<String, Object>();
		// The friend uploads a chat file addressed to me, and the backend is then expected to
		// deliver it to the app.
		upload.put("chatFile", hill);
		upload.put("toUserId", String.valueOf(me.getPopId()));
		upload.put("fromUserId", String.valueOf(friend.getPopId()));
		assertTrue(JsonUtil.fromJson3(new AppClient(MyHelpUrls.uploadChatFileUrl).uploadData(upload), SelvotoData.class).isSuccess());
		// Four rows: the kept text, the voice clip, my picture and the friend's picture.
		waitUntil(() -> shownMessages(chat) == 4);
		assertEquals(View.VISIBLE, shownRow(chat, 3).findViewById(R.id.iv_send_image).getVisibility());
		assertNotNull(((ImageView) shownRow(chat, 3).findViewById(R.id.iv_send_image)).getDrawable());
		// a tap on my picture, drawn before the friend's, shows mine large
		View mine = shownRow(chat, 2);
		// The friend's row is drawn after mine on purpose. The tap must still show the picture of
		// the row tapped, not of the row drawn last.
		shownRow(chat, 3);
		mine.findViewById(R.id.frame_content_layout).performClick();
		byte[] shown = shadowOf(chat).getNextStartedActivity().getByteArrayExtra("bitmapBytes");
		// Width 40 proves the large view shows my picture, not the friend's 20 px one.
		assertEquals(40, BitmapFactory.decodeByteArray(shown, 0, shown.length).getWidth());

		// a long press offers copy (the kept text) and delete (the voice clip sent in this chat)
		ListView list = (ListView) chat.findViewById(R.id.listview);
		// List position 1 is message 0, because of the header. Menu item 0 copies the message's
		// text.
		list.getOnItemLongClickListener().onItemLongClick(list, shownRow(chat, 0), 1, 1);
		chat.onContextItemSelected(new RoboMenuItem(0));
		ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("地址是人民路1号", clipboard.getText().toString());
		// Position 2 is the voice clip. Menu item 1 deletes it, which leaves three rows.
		list.getOnItemLongClickListener().onItemLongClick(list, shownRow(chat, 1), 2, 2);
		chat.onContextItemSelected(new RoboMenuItem(1));
		assertEquals(3, shownMessages(chat));
		// it stays gone when the chat is opened again
		ChatActivity reopened = Robolectric.buildActivity(ChatActivity.class, chat.getIntent()).setup().get();
		assertEquals(3, shownMessages(reopened));
		assertEquals("地址是人民路1号", shownText(reopened, 0).toString());
		List<PrivateTalkMsgEntity> kept = app.getServiceManager().getCacheTable()
				.loadMessages(String.valueOf(friend.getPopId()), String.valueOf(me.getPopId()), 0);
		// The three kept messages still match the chat shown: the text, which has no file type,
		// and the two pictures.
		assertEquals(Arrays.asList(null, "photo", "photo"), Arrays.asList(kept.get(0).getFileType(), kept.get(1).getFileType(), kept.get(2).getFileType()));
	}

	/** The main screen with its records tab (the conversation list) open in it. */
	private HelpEachOtherMainActivity openRecordsTab(SelvotoActivity main) {
		ActivityController<HelpEachOtherMainActivity> records = Robolectric.buildActivity(HelpEachOtherMainActivity.class);
		// The parent is set before setup, so the tab's screen already has its tab host while it is
		// being created.
		shadowOf(records.get()).setParent(main);
		return records.setup().get();
	}

	private static String recordsTab(SelvotoActivity main) {
		shadowOf(Looper.getMainLooper()).idle();
		// Reads the label of the "records" tab. An unread count shows in brackets after the name.
		return ((TextView) shadowOf(shadowOf(main.tabHost).getSpecByTag("records")).getIndicatorAsView()).getText().toString();
	}

	/** The position in the conversation list of the conversation that shows this text (a name, say), or -1. */
	private static int conversationAt(HelpEachOtherMainActivity records, String shown) {
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) records.findViewById(R.id.help_each_other_listview);
		// Draws each row through the adapter and searches the texts of its visible TextViews.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (AppTestSupport.texts(list.getAdapter().getView(i, null, list)).contains(shown)) {
				return i;
			}
		}
		return -1;
	}

	/** The conversation that shows this text, as the list shows it, or null. */
	private static View conversation(HelpEachOtherMainActivity records, String shown) {
		int position = conversationAt(records, shown);
		ListView list = (ListView) records.findViewById(R.id.help_each_other_listview);
		return position < 0 ? null : list.getAdapter().getView(position, null, list);
	}

	/** The text of the app's status-bar notification. */
	private String notice() {
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The app posts its notices under id 1000. Each new notice replaces the previous one, so
		// this reads the latest.
		Notification notification = shadowOf(manager).getNotification(1000);
		return notification == null ? null : String.valueOf(shadowOf(notification).getContentText());
	}

	@Test
	public void aChatComingInWhileTheConversationListShowsIsNotifiedMarkedUnreadAndListed() throws Exception {
		AppTestSupport.relate(me, friend);
		loggedInToChat();
		SelvotoActivity main = Robolectric.buildActivity(SelvotoActivity.class).setup().get();
		HelpEachOtherMainActivity records = openRecordsTab(main);
		assertNull(conversation(records, "chatfriend"));
		// With no unread conversation, the label has no count.
		assertEquals("互助记录", recordsTab(main));

		sendFromPhone(phone(friend), me, "你在吗");
		waitUntil(() -> conversation(records, "chatfriend") != null);
		View row = conversation(records, "chatfriend");
		assertEquals("你在吗", ((TextView) row.findViewById(R.id.say_tv)).getText().toString());
		assertEquals(View.VISIBLE, row.findViewById(R.id.message_count_tv).getVisibility());
		// The unread message shows as a count of 1 on the tab label.
		assertEquals("互助记录(1)", recordsTab(main));
		waitUntil(() -> "chatfriend：你在吗".equals(notice()));
	}

	/** A push notice from the friend, as the backend sends one: the scene, and its content's keys and values. */
	private void notice(String scene, Object... content) {
		// content is alternating keys and values. StubServer.notice wraps them with the scene and
		// the sender, and server.notify pushes the result to me.
		server.notify(me.getPopId(), StubServer.notice(scene, friend.getPopId(), content));
	}

	@Test
	public void pushNoticesUpdateTheirRecordsAndBadgesAndShowWithTheSoundAsSet() throws Exception {
		loggedInToChat();
		// sound off in the settings, vibration left on
		CommonActivity common = Robolectric.buildActivity(CommonActivity.class).setup().get();
		// One tap turns sound off. Each MediaPlayer the app creates is counted as a sound played.
		common.findViewById(R.id.setting_soundonoff_rl).performClick();
		AtomicInteger sounds = new AtomicInteger();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> sounds.incrementAndGet());
		Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
		SelvotoActivity main = Robolectric.buildActivity(SelvotoActivity.class).setup().get();
		HelpEachOtherMainActivity records = openRecordsTab(main);
		DatabaseManager db = app.getServiceManager();

		// a help request without a send-mode id is announced too
		notice("help.toMe", "reqhelpId", 30, "fromUserName", "helper0");
		waitUntil(() -> "helper0向您发来一条求助".equals(notice()));

		// a help request sent to me
		notice("help.toMe", "reqhelpId", 31, "sendModeId", 32, "fromUserName", "chatfriend");
		waitUntil(() -> "chatfriend向您发来一条求助".equals(notice()));
		// Only 32 is recorded. The first notice carried no send-mode id, so it added nothing to
		// this list.
		assertEquals(Arrays.asList(32L), db.getContactTable().getNewSendModeIds());
		assertTrue(shadowOf(vibrator).isVibrating());
		assertEquals(0, sounds.get());

		// an answer to my help request
		notice("reply.forMyHelp", "reqhelpId", "41", "fromUserName", "chatfriend");
		waitUntil(() -> "chatfriend帮助了您，赶快去看看吧".equals(notice()));
		assertEquals(1, db.getUserTable().countNewMessages());
		assertEquals("互助记录(1)", recordsTab(main));

		// thanks for my help, with score
		ReshelpReshelpinfo thanked = new ReshelpReshelpinfo();
		thanked.setAnswerContent("我来帮你修水管吧");
		thanked.setThankStatus(1);
		// reshelp_info and consumer travel as JSON strings inside the notice, the score as a
		// number.
		notice("opt.thxMe", "reshelpId", "51", "reshelp_info", StubServer.GSON.toJson(thanked), "addScore", 5,
				"fromUserName", "chatfriend", "consumer", StubServer.GSON.toJson(friend));
		waitUntil(() -> "chatfriend答谢了您的帮助:我来帮你修水管吧...".equals(notice()));
		assertNotNull(db.getTagTable().getContent("51"));
		// The customer's score rises by the notice's addScore, 5 here.
		assertEquals(me.getPopScore() + 5, (long) BaseApp.getCurrentCustomer().getPopScore());
		assertEquals("对方已答谢了你，你们可以私聊啦", ((TextView) conversation(records, "chatfriend").findViewById(R.id.say_tv)).getText().toString());

		// an invitation to become relations, sent from the friend's phone
		vibrator.cancel();
		friend.setPopScore(30);
		SelvotoData invitation = new SelvotoData();
		invitation.put("popId", String.valueOf(friend.getPopId()));
		invitation.put("friendId", String.valueOf(me.getPopId()));
		// The backend answers with the invitation's id, which the app must store with the record
		// that the push creates.
		String inviteId = post(FriendUrls.inviteFriendUrl, invitation).getContent("inviteId");
		waitUntil(() -> "chatfriend邀请您成为缘友".equals(notice()));
		ConversationRecord invite = db.getMessageTable().getRecordByPopId(String.valueOf(friend.getPopId()));
		assertEquals(1, invite.getIsInviteMsg());
		assertEquals(inviteId, invite.getInviteId());
		assertEquals("chatfriend邀请您成为缘友", ((TextView) conversation(records, "chatfriend").findViewById(R.id.say_tv)).getText().toString());
		assertTrue(shadowOf(vibrator).isVibrating());
		assertEquals(0, sounds.get());
	}

	/** Opens a conversation from the records tab's list, as tapping its row does. */
	private ChatActivity openConversation(HelpEachOtherMainActivity records, String shown) {
		int position = conversationAt(records, shown);
		ListView list = (ListView) records.findViewById(R.id.help_each_other_listview);
		// Taps the row. The chat it opens is taken from the started activities and then built.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		return Robolectric.buildActivity(ChatActivity.class, AppTestSupport.started(ChatActivity.class)).setup().get();
	}

	@Test
	public void chatIsRefusedWithAUserWhoIsNoRelationExceptTheAssistant() throws Exception {
		loggedInToChat();
		// a conversation kept from before the relation ended
		ConversationRecord kept = new ConversationRecord();
		kept.setMyPopId(String.valueOf(me.getPopId()));
		kept.setYourPopId(String.valueOf(friend.getPopId()));
		kept.setNickName("chatfriend");
		kept.setPersonality("再见");
		// Kept with inviteId "0". The two users were never related in this test, so the relation
		// check fails.
		kept.setInviteId("0");
		kept.setReciverMessageTime("2024-05-01 10:00:00");
		app.getServiceManager().getMessageTable().saveRecord(kept);
		XMPPConnection phone = phone(friend);
		PacketCollector toPhone = phone.createPacketCollector(new MessageTypeFilter(Message.Type.chat));
		SelvotoActivity main = Robolectric.buildActivity(SelvotoActivity.class).setup().get();
		HelpEachOtherMainActivity records = openRecordsTab(main);

		ChatActivity chat = openConversation(records, "chatfriend");
		// The chat checks the relation only after it opens, so the test waits until canChat has
		// turned false.
		waitUntil(() -> !(Boolean) ReflectionHelpers.getField(chat, "canChat"));
		send(chat, "还在吗");
		assertEquals("你们已不是缘友，不能发送消息", ShadowToast.getTextOfLatestToast());
		assertEquals(0, shownMessages(chat));
		// Nothing is shown, and no message reaches the phone within a second.
		assertNull(toPhone.nextResult(1000));

		// the assistant (缘蜜), whose conversation the list always has, can be written to
		ChatActivity assistant = openConversation(records, "亲，我是缘助圈小秘书，为您服务哦");
		// Clears earlier toasts, so a null latest toast proves that this send was not refused.
		ShadowToast.reset();
		send(assistant, "你好");
		assertEquals(1, shownMessages(assistant));
		assertEquals("你好", shownText(assistant, 0).toString());
		assertNull(ShadowToast.getTextOfLatestToast());
	}
}
