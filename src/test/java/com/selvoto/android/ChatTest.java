package com.selvoto.android;

import static com.selvoto.android.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.selvoto.android.activity.LoginActivity;
import com.selvoto.android.activity.helpeachotherinfo.HelpEachOtherMainActivity;
import com.selvoto.android.activity.strangerhelp.PeopleDetailInfoActivity;
import com.selvoto.android.api.ConsumerUrls;
import com.selvoto.android.api.ServerConfig;
import com.selvoto.android.base.BaseApp;
import com.selvoto.android.base.BaseUiAuth;
import com.selvoto.android.chat.ChatActivity;
import com.selvoto.android.database.LoginStore;
import com.selvoto.android.model.Customer;
import com.selvoto.android.model.PrivateTalkMsgEntity;
import com.selvoto.android.model.SelvotoData;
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
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.Socket;
import java.util.ArrayList;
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
}
