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

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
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
import com.selvoto.android.activity.common.VoiceRecorder;
import com.selvoto.android.activity.helpeachotherinfo.HelpEachOtherMainActivity;
import com.selvoto.android.activity.strangerhelp.PeopleDetailInfoActivity;
import com.selvoto.android.api.ConsumerUrls;
import com.selvoto.android.api.MyHelpUrls;
import com.selvoto.android.api.ServerConfig;
import com.selvoto.android.base.BaseApp;
import com.selvoto.android.base.BaseUiAuth;
import com.selvoto.android.chat.ChatActivity;
import com.selvoto.android.database.LoginStore;
import com.selvoto.android.model.Customer;
import com.selvoto.android.model.PrivateTalkMsgEntity;
import com.selvoto.android.model.SelvotoData;
import com.selvoto.android.model.pojo.chat.ChatMessage;
import com.selvoto.android.model.pojo.chat.ChatPicture;
import com.selvoto.android.model.pojo.chat.ChatSound;
import com.selvoto.android.model.pojo.consumer.ConsumerPoprelative;
import com.selvoto.android.model.pojo.consumer.ConsumerUseraccount;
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
import org.robolectric.android.controller.ServiceController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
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

/**
 * Chat and live notices, with two users on the chat server (prosody, see .ci/chat-server): the app
 * logged in as one, and the other's phone as a plain XMPP client.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
	private StubServer server;
	private BaseApp app;
	private ConsumerUseraccount me;
	private ConsumerUseraccount friend;
	private ServiceController<OpenfireService> service;
	private final List<XMPPConnection> phones = new ArrayList<XMPPConnection>();

	@Before
	public void setUp() throws Exception {
		server = AppTestSupport.server();
		app = (BaseApp) RuntimeEnvironment.getApplication();
		app.logout();
		BaseUiAuth.resetCustomer();
		LoginActivity.launchFlag = 0;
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

	private ConsumerUseraccount account(String name) throws Exception {
		ConsumerUseraccount account = new ConsumerUseraccount();
		account.setPopAccount(name + System.nanoTime() % 100000);
		account.setPassword("pw-" + name);
		account.setNickName(name);
		return server.addChatAccount(account);
	}

	/** Logs in on the login screen; the chat service the login starts is created as the system would. */
	private void logIn(ConsumerUseraccount account, String password) throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.user_number)).setText(account.getPopAccount());
		((EditText) login.findViewById(R.id.psd)).setText(password);
		login.findViewById(R.id.login).performClick();
		waitUntil(() -> login.isFinishing());
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(OpenfireService.class.getName(), started.getComponent().getClassName());
		service = Robolectric.buildService(OpenfireService.class, started).create().startCommand(0, 1);
	}

	/** The other user's phone: a plain XMPP client logged in on the chat server. */
	private XMPPConnection phone(ConsumerUseraccount account) throws XMPPException {
		ConnectionConfiguration config = new ConnectionConfiguration(ServerConfig.host, ServerConfig.port);
		config.setReconnectionAllowed(false);
		config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
		config.setRosterLoadedAtLogin(false);
		XMPPConnection phone = new XMPPConnection(config);
		phone.connect();
		phones.add(phone);
		phone.login(String.valueOf(account.getPopId()), account.getPassword(), "phone");
		return phone;
	}

	/** How many broadcasts of an action carried the extra with that value. */
	private int broadcasts(String action, String key, String value) {
		int count = 0;
		for (Intent intent : shadowOf(app).getBroadcastIntents()) {
			if (action.equals(intent.getAction()) && value.equals(intent.getStringExtra(key))) {
				count++;
			}
		}
		return count;
	}

	private int loginsReported() {
		return broadcasts("yuanzq.ofservice.loginStatus", "status", "yuanzq.ofservice.loginStatus.success");
	}

	/** The network as the system reports it: connected over wifi, or none. */
	private void network(boolean up) {
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setActiveNetworkInfo(up ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	@Test
	public void afterLoginTheServiceLogsInToChatAndReconnectsWhenTheNetworkReturns() throws Exception {
		logIn(me, "pw-chatme");
		waitUntil(() -> loginsReported() == 1);
		assertTrue(app.isConnected());
		Connection connection = XmppConnectionManager.getConnection();
		assertEquals(me.getPopId() + "@127.0.0.1/asmack", connection.getUser());

		// the network goes, and the connection with it: the service reports it
		network(false);
		Field socket = XMPPConnection.class.getDeclaredField("socket");
		socket.setAccessible(true);
		((Socket) socket.get(connection)).close();
		waitUntil(() -> broadcasts("yuanzq.ofservice.connectionStatus", "status", "connectionClosedOnError") == 1);
		assertFalse(connection.isConnected());

		// when it comes back, the service logs in again on a new connection
		network(true);
		waitUntil(() -> loginsReported() == 2);
		Connection again = XmppConnectionManager.getConnection();
		assertNotSame(connection, again);
		assertTrue(again.isAuthenticated());
	}

	/** Stores a login on this device as LoginManager does after a successful login. */
	private void storeLogin(ConsumerUseraccount account) {
		Customer customer = new Customer();
		customer.setDataByJsonObject(account);
		customer.setPassword(account.getPassword());
		app.getServiceManager().getSettingTable().saveAccount(customer);
		app.setCustomer(customer);
	}

	/** Posts a request to the stand-in backend as the app does, from another phone. */
	private static SelvotoData post(String url, SelvotoData data) throws Exception {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("selvotoData", data);
		return JsonUtil.fromJson3(new AppClient(url).uploadData(params), SelvotoData.class);
	}

	@Test
	public void aChatLoginWithAPasswordChangedElsewhereLogsOutWithItsMessage() throws Exception {
		storeLogin(me);
		SelvotoData change = new SelvotoData();
		change.put("popId", String.valueOf(me.getPopId()));
		change.put("oldPassword", "pw-chatme");
		change.put("password", "changed-elsewhere");
		assertTrue(post(ConsumerUrls.updatePwdUrl, change).isSuccess());

		// the phone starts: the chat service starts with it, and its login is refused
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(OpenfireService.class.getName(), started.getComponent().getClassName());
		service = Robolectric.buildService(OpenfireService.class, started).create().startCommand(0, 1);
		waitUntil(() -> BaseApp.getCurrentCustomer() == null);
		assertEquals("登录失败:密码错误", ShadowToast.getTextOfLatestToast());
		assertNull(LoginStore.loadCustomer());
		assertEquals(0, loginsReported());

		// the logout stops the service, which then stays stopped
		assertEquals(OpenfireService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		service.destroy();
		service = null;
		assertNull(shadowOf(app).getNextStartedService());
	}

	/** Makes two users relations, as an accepted invitation does (a row each way). */
	private void relate(ConsumerUseraccount a, ConsumerUseraccount b) {
		for (ConsumerUseraccount[] pair : new ConsumerUseraccount[][] { { a, b }, { b, a } }) {
			ConsumerPoprelative rel = new ConsumerPoprelative();
			rel.setId(server.store.nextId());
			rel.setFpopId(pair[0].getPopId());
			rel.setFfriendPopId(pair[1].getPopId());
			rel.setPoprelType(3);
			rel.setIsBlackList(0);
			server.store.relations.add(rel);
		}
	}

	/** Logs in and waits until the chat service reports its chat login. */
	private void loggedInToChat() throws Exception {
		logIn(me, me.getPassword());
		waitUntil(() -> loginsReported() == 1);
	}

	/** Opens the chat with a relation from the relation's profile, with its 私聊 button. */
	private ChatActivity openChat(ConsumerUseraccount other) throws Exception {
		PeopleDetailInfoActivity profile = Robolectric.buildActivity(PeopleDetailInfoActivity.class,
				new Intent(app, PeopleDetailInfoActivity.class).putExtra("popId", (long) me.getPopId())
						.putExtra("oppPopId", (long) other.getPopId())).setup().get();
		waitUntil(() -> profile.findViewById(R.id.private_talk_btn).getVisibility() == View.VISIBLE);
		profile.findViewById(R.id.private_talk_btn).performClick();
		Intent intent = shadowOf(profile).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
	}

	/** The messages the chat shows (the list's first row is its pull-to-refresh header). */
	private static int shownMessages(ChatActivity chat) {
		shadowOf(Looper.getMainLooper()).idle();
		return ((ListView) chat.findViewById(R.id.listview)).getAdapter().getCount() - 1;
	}

	/** The text a message of the chat shows. */
	private static CharSequence shownText(ChatActivity chat, int message) {
		ListView list = (ListView) chat.findViewById(R.id.listview);
		View row = list.getAdapter().getView(message + 1, null, list);
		return ((TextView) row.findViewById(R.id.tv_chatcontent)).getText();
	}

	private static void send(ChatActivity chat, CharSequence text) {
		((EditText) chat.findViewById(R.id.et_sendmessage)).append(text);
		chat.findViewById(R.id.btn_send).performClick();
	}

	/** The next chat message that reaches a phone. */
	private static Message received(PacketCollector collector) {
		Message message = (Message) collector.nextResult(10000);
		assertNotNull("no message reached the phone", message);
		return message;
	}

	private static void sendFromPhone(XMPPConnection phone, ConsumerUseraccount to, String body) {
		Message message = new Message(to.getPopId() + "@" + ServerConfig.host, Message.Type.chat);
		message.setBody(body);
		phone.sendPacket(message);
	}

	/** My conversation with a user as the records tab's conversation list shows it. */
	private View conversationRow(ConsumerUseraccount other) {
		HelpEachOtherMainActivity records = Robolectric.buildActivity(HelpEachOtherMainActivity.class).setup().get();
		ListView list = (ListView) records.findViewById(R.id.help_each_other_listview);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (other.getNickName().equals(((TextView) row.findViewById(R.id.name_tv)).getText().toString())) {
				return row;
			}
		}
		return null;
	}

	@Test
	public void textAndEmojiGoBothWaysAndAreKeptInTheConversationList() throws Exception {
		relate(me, friend);
		loggedInToChat();
		XMPPConnection phone = phone(friend);
		PacketCollector toPhone = phone.createPacketCollector(new MessageTypeFilter(Message.Type.chat));
		ChatActivity chat = openChat(friend);
		assertEquals("chatfriend", ((TextView) chat.findViewById(R.id.title_center_text)).getText().toString());

		send(chat, "你好");
		Message hello = received(toPhone);
		assertEquals("你好", hello.getBody());
		assertEquals(me.getPopId() + "@127.0.0.1/asmack", hello.getFrom());

		// an emoji from the panel: + then 表情, then the first face
		chat.findViewById(R.id.talk_add).performClick();
		chat.findViewById(R.id.btn_send_face).performClick();
		ViewPager faces = (ViewPager) chat.findViewById(R.id.viewpager);
		faces.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
		GridView page = (GridView) faces.getChildAt(0);
		page.performItemClick(page.getChildAt(0), 0, 0);
		chat.findViewById(R.id.btn_send).performClick();
		assertEquals("[/笑脸]", received(toPhone).getBody());
		assertEquals(2, shownMessages(chat));
		assertEquals("你好", shownText(chat, 0).toString());
		Spanned face = (Spanned) shownText(chat, 1);
		assertEquals(1, face.getSpans(0, face.length(), ImageSpan.class).length);

		// the friend answers: the open chat shows it
		sendFromPhone(phone, me, "收到");
		waitUntil(() -> shownMessages(chat) == 3);
		assertEquals("收到", shownText(chat, 2).toString());

		// both ways are kept: my conversation list shows the last message, read
		View row = conversationRow(friend);
		assertEquals("收到", ((TextView) row.findViewById(R.id.say_tv)).getText().toString());
		assertEquals(View.GONE, row.findViewById(R.id.message_count_tv).getVisibility());
		List<PrivateTalkMsgEntity> kept = app.getServiceManager().getCacheTable()
				.loadMessages(String.valueOf(friend.getPopId()), String.valueOf(me.getPopId()), 0);
		assertEquals(3, kept.size());
		assertEquals("[/笑脸]", kept.get(1).getTalkMessage());
		assertEquals(0, kept.get(2).getMessageType());
	}

	/** A finger drags the list down, past its top, and lets go. */
	private static void pull(ListView list) {
		long t = SystemClock.uptimeMillis();
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 0, 0));
		for (int y = 50; y <= 2500; y += 50) {
			list.onTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		list.onTouchEvent(MotionEvent.obtain(t, t + 2550, MotionEvent.ACTION_UP, 100, 2500, 0));
	}

	@Test
	public void earlierMessagesLoadOnPull() throws Exception {
		relate(me, friend);
		storeLogin(me);
		for (int i = 1; i <= 25; i++) {
			PrivateTalkMsgEntity earlier = new PrivateTalkMsgEntity();
			earlier.setMyPopId(String.valueOf(me.getPopId()));
			earlier.setYourPopId(String.valueOf(friend.getPopId()));
			earlier.setName("chatfriend");
			earlier.setMessageType(0);
			earlier.setDate("2024-05-01 10:" + (10 + i) + ":00");
			earlier.setTalkMessage("第" + i + "条");
			app.getServiceManager().getCacheTable().saveMessage(String.valueOf(friend.getPopId()), earlier);
		}
		ChatActivity chat = openChat(friend);
		assertEquals(20, shownMessages(chat));
		assertEquals("第6条", shownText(chat, 0).toString());
		pull((ListView) chat.findViewById(R.id.listview));
		assertEquals(25, shownMessages(chat));
		assertEquals("第1条", shownText(chat, 0).toString());
		assertEquals("第25条", shownText(chat, 24).toString());
	}

	/** A message kept on this device from an earlier chat, as the app stores it. */
	private void keptMessage(ConsumerUseraccount from, ConsumerUseraccount to, String text) {
		PrivateTalkMsgEntity earlier = new PrivateTalkMsgEntity();
		earlier.setMyPopId(String.valueOf(to.getPopId()));
		earlier.setYourPopId(String.valueOf(from.getPopId()));
		earlier.setName(from.getNickName());
		earlier.setMessageType(0);
		earlier.setDate("2024-05-01 10:00:00");
		earlier.setTalkMessage(text);
		app.getServiceManager().getCacheTable().saveMessage(String.valueOf(from.getPopId()), earlier);
	}

	private static View shownRow(ChatActivity chat, int message) {
		ListView list = (ListView) chat.findViewById(R.id.listview);
		return list.getAdapter().getView(message + 1, null, list);
	}

	private static byte[] download(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		}
	}

	@Test
	public void voiceAndPicturesAreUploadedAndShownAndAMessageIsCopiedAndDeleted() throws Exception {
		MediaProviderStandIn.install();
		relate(me, friend);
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
		VoiceRecorder recorder = ReflectionHelpers.getField(chat, "voiceRecorder");
		File clip = new File(recorder.getParams().get("voicePath"));
		clip.getParentFile().mkdirs();
		byte[] sound = { '#', '!', 'A', 'M', 'R', '\n', 1, 2, 3 };
		Files.write(clip.toPath(), sound);
		waitUntil(() -> VoiceRecorder.elapsedSeconds >= 1.2f);
		hold.dispatchTouchEvent(MotionEvent.obtain(t, t + 1300, MotionEvent.ACTION_UP, 5, 5, 0));
		ChatMessage voice = StubServer.GSON.fromJson(received(toPhone).getBody(), ChatMessage.class);
		assertEquals(ChatMessage.ChatMsgType.SOUND, voice.getType());
		ChatSound clipSent = StubServer.GSON.fromJson(voice.getContent(), ChatSound.class);
		assertEquals(1, clipSent.getAudioDuration());
		assertArrayEquals(sound, download(ServerConfig.baseUrl + clipSent.getFileUrl()));
		assertEquals(View.VISIBLE, shownRow(chat, 1).findViewById(R.id.voice_layout).getVisibility());
		assertEquals("1″", ((TextView) shownRow(chat, 1).findViewById(R.id.voice_time)).getText().toString());

		// a picture from the album: + then 图片
		chat.findViewById(R.id.talk_add).performClick();
		chat.findViewById(R.id.btn_send_choice_local_photo).performClick();
		ShadowActivity.IntentForResult album = shadowOf(chat).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, album.intent.getAction());
		File photo = new File(app.getCacheDir(), "album/sea.jpg");
		photo.getParentFile().mkdirs();
		Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		try (OutputStream out = new FileOutputStream(photo)) {
			picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(chat).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(MediaProviderStandIn.addImage(photo)));
		ChatMessage pictureMessage = StubServer.GSON.fromJson(received(toPhone).getBody(), ChatMessage.class);
		assertEquals(ChatMessage.ChatMsgType.PICTURE, pictureMessage.getType());
		String pictureUrl = StubServer.GSON.fromJson(pictureMessage.getContent(), ChatPicture.class).getFileUrl();
		assertArrayEquals(Files.readAllBytes(photo.toPath()), download(pictureUrl));
		assertNotNull(((ImageView) shownRow(chat, 2).findViewById(R.id.iv_send_image)).getDrawable());

		// a picture from the friend comes in and is shown
		Map<String, Object> upload = new HashMap<String, Object>();
		upload.put("chatFile", photo);
		upload.put("toUserId", String.valueOf(me.getPopId()));
		upload.put("fromUserId", String.valueOf(friend.getPopId()));
		assertTrue(JsonUtil.fromJson3(new AppClient(MyHelpUrls.uploadChatFileUrl).uploadData(upload), SelvotoData.class).isSuccess());
		waitUntil(() -> shownMessages(chat) == 4);
		assertEquals(View.VISIBLE, shownRow(chat, 3).findViewById(R.id.iv_send_image).getVisibility());
		assertNotNull(((ImageView) shownRow(chat, 3).findViewById(R.id.iv_send_image)).getDrawable());

		// the kept text: a long press offers copy and delete
		ListView list = (ListView) chat.findViewById(R.id.listview);
		list.getOnItemLongClickListener().onItemLongClick(list, shownRow(chat, 0), 1, 1);
		chat.onContextItemSelected(new RoboMenuItem(0));
		ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("地址是人民路1号", clipboard.getText().toString());
		list.getOnItemLongClickListener().onItemLongClick(list, shownRow(chat, 0), 1, 1);
		chat.onContextItemSelected(new RoboMenuItem(1));
		assertEquals(3, shownMessages(chat));
		List<PrivateTalkMsgEntity> kept = app.getServiceManager().getCacheTable()
				.loadMessages(String.valueOf(friend.getPopId()), String.valueOf(me.getPopId()), 0);
		assertEquals(Arrays.asList("voice", "photo", "photo"), Arrays.asList(kept.get(0).getFileType(), kept.get(1).getFileType(), kept.get(2).getFileType()));
	}
}
