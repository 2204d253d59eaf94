package com.selvoto.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selvoto.android.activity.LoginActivity;
import com.selvoto.android.activity.SelvotoActivity;
import com.selvoto.android.activity.forhelpwall.ForHelpWallActivity;
import com.selvoto.android.activity.forhelpwall.SeeForHelpInfoActivity;
import com.selvoto.android.base.BaseApp;
import com.selvoto.android.base.BaseUiAuth;
import com.selvoto.android.base.DataAccess;
import com.selvoto.android.database.LoginStore;
import com.selvoto.android.model.Customer;
import com.selvoto.android.model.pojo.community.CommunityAttentioncommunity;
import com.selvoto.android.model.pojo.community.CommunityCommunityinfo;
import com.selvoto.android.model.pojo.consumer.ConsumerPoprelative;
import com.selvoto.android.model.pojo.consumer.ConsumerUseraccount;
import com.selvoto.android.model.pojo.dohelp.ReshelpReshelpinfo;
import com.selvoto.android.model.pojo.photo.PhotoUserphoto;
import com.selvoto.android.model.pojo.forhelp.ReqhelpReqhelpinfo;
import com.selvoto.android.model.pojo.forhelp.ReqhelpSendmode;
import com.selvoto.android.service.LoginService;
import com.selvoto.stub.StubServer;
import com.selvoto.stub.StubStore;
import com.baidu.location.LocationClient;
import com.google.zxing.client.android.CaptureActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.weibo.sdk.android.sso.SsoHandler;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Function;

import javax.imageio.ImageIO;

/**
 * Shared by the tests: the stand-in server and its users, communities and help requests, the login
 * kept on the device, waiting for replies that arrive on the main looper from the request threads,
 * reading what screens show, and the help wall as its tests use it.
 */
public final class AppTestSupport {
	/**
	 * The host around the app: the stand-in server, the service binding the system makes for
	 * bindService (Robolectric hands out no binder by itself), and a device as each test meets it:
	 * the app's database and statics outlive a test under Robolectric, so no stored login and no
	 * login screen left open by an earlier test; the stand-ins of outside services (Sina, QQ,
	 * WeChat, the scanner, the location fix) hold no answer an earlier test gave them.
	 */
	public static StubServer server() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		LoginActivity.launchFlag = 0;
		DataAccess.getWritableDb().delete("login", null, null);
		((BaseApp) app).setCustomer(null);
		BaseUiAuth.resetCustomer();
		SsoHandler.setAnswer(null);
		Tencent.setAnswer(null);
		WXAPIFactory.setInstalledApi(0);
		CaptureActivity.setScanResult(null, false);
		LocationClient.setLocation(null);
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, LoginService.class),
				Robolectric.setupService(LoginService.class).onBind(null));
		return StubServer.ensureStarted();
	}

	/** Runs the main looper until the condition holds, for at most thirty seconds. */
	public static void waitUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not met in time");
			}
			Thread.sleep(20);
		}
	}

	/** The stand-in server's data (the server server() started). */
	private static StubStore store() {
		try {
			return StubServer.ensureStarted().store;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * A user the stand-in server keeps: the nickname, password "pw" and a popAccount no other test
	 * uses. The server keeps this very object, so fields set on it later are the server's too.
	 */
	public static ConsumerUseraccount addAccount(String nickName) {
		ConsumerUseraccount account = new ConsumerUseraccount();
		account.setPopAccount("user" + System.nanoTime());
		account.setPassword("pw");
		account.setNickName(nickName);
		return store().addAccount(account);
	}

	/** A user as addAccount(nickName) makes one, with this score. */
	public static ConsumerUseraccount addAccount(String nickName, int popScore) {
		ConsumerUseraccount account = addAccount(nickName);
		account.setPopScore(popScore);
		return account;
	}

	/** A user as addAccount(nickName, popScore) makes one, with this head photo (a url relative to the server root). */
	public static ConsumerUseraccount addAccount(String nickName, int popScore, String headPicUrl) {
		ConsumerUseraccount account = addAccount(nickName, popScore);
		account.setFheadPicUrl(headPicUrl);
		return account;
	}

	/** Makes the two users relations of each other on the server (both ways, not blocked). */
	public static void relate(ConsumerUseraccount a, ConsumerUseraccount b) {
		for (ConsumerUseraccount[] pair : new ConsumerUseraccount[][] { { a, b }, { b, a } }) {
			ConsumerPoprelative rel = new ConsumerPoprelative();
			rel.setId(store().nextId());
			rel.setFpopId(pair[0].getPopId());
			rel.setFfriendPopId(pair[1].getPopId());
			rel.setPoprelType(3);
			rel.setIsBlackList(0);
			store().relations.add(rel);
		}
	}

	/** Stores a login to the account on this device as LoginManager does, with the account's password. */
	public static void logIn(ConsumerUseraccount account) {
		logIn(account, account.getPassword());
	}

	/**
	 * Stores a login on this device as LoginManager does, with the given password: the earlier login
	 * first ends (the database and the screens' cached customer outlive a test).
	 */
	public static void logIn(ConsumerUseraccount account, String password) {
		BaseApp app = (BaseApp) RuntimeEnvironment.getApplication();
		LoginStore logins = app.getServiceManager().getSettingTable();
		LoginStore.logout();
		BaseUiAuth.resetCustomer();
		Customer customer = new Customer();
		customer.setDataByJsonObject(account);
		customer.setPassword(password);
		logins.saveAccount(customer);
		app.setCustomer(customer);
	}

	/** Makes the user a member of the community on the server (the community's member count is left as it is). */
	public static CommunityCommunityinfo addCommunity(String name) {
		CommunityCommunityinfo community = new CommunityCommunityinfo();
		community.setId((int) store().nextId());
		community.setCmyName(name);
		store().communities.put((long) community.getId(), community);
		return community;
	}

	public static void join(CommunityCommunityinfo community, ConsumerUseraccount account) {
		CommunityAttentioncommunity row = new CommunityAttentioncommunity();
		row.setId(store().nextId());
		row.setFcmyId((long) community.getId());
		row.setFpopId(account.getPopId());
		store().cmyAttentions.add(row);
	}

	/** A help request the server keeps, by the author at the given time, not yet delivered anywhere. */
	public static ReqhelpReqhelpinfo addRequest(ConsumerUseraccount author, String content, String time) {
		ReqhelpReqhelpinfo reqhelp = new ReqhelpReqhelpinfo();
		reqhelp.setId(store().nextId());
		reqhelp.setFReqHelpPopId(author.getPopId());
		reqhelp.setReqHelpContent(content);
		reqhelp.setReqHelpTime(time);
		store().reqhelps.put(reqhelp.getId(), reqhelp);
		return reqhelp;
	}

	/** A photo the server keeps in the owner's album, uploaded at that time. */
	public static PhotoUserphoto addPhoto(long owner, String uploadTime) {
		PhotoUserphoto photo = new PhotoUserphoto();
		photo.setId((int) store().nextId());
		photo.setFpopId(owner);
		photo.setUploadTime(uploadTime);
		store().photos.put((long) photo.getId(), photo);
		return photo;
	}

	/** A help (answer) to a request, kept by the server as its help endpoint keeps one. */
	public static ReshelpReshelpinfo addHelp(ReqhelpReqhelpinfo reqhelp, ConsumerUseraccount helper, String text, String time) {
		ReshelpReshelpinfo help = new ReshelpReshelpinfo();
		help.setId(store().nextId());
		help.setfReqhelpId(reqhelp.getId());
		help.setfReqHelpPopId(reqhelp.getFReqHelpPopId());
		help.setFresHelperPopId(helper.getPopId());
		help.setAnswerContent(text);
		help.setAnswerTime(time);
		store().reshelps.put(help.getId(), help);
		return help;
	}

	/**
	 * Delivers a request, from its author, to the nearby wall (mode 2), a community (1) or a user (0),
	 * sent from this longitude at latitude 23.13.
	 */
	public static ReqhelpSendmode sent(ReqhelpReqhelpinfo reqhelp, int mode, Long receiver, double lon) {
		ReqhelpSendmode sendmode = new ReqhelpSendmode();
		sendmode.setId(store().nextId());
		sendmode.setFReqHelpId(reqhelp.getId());
		sendmode.setfSendId(reqhelp.getFReqHelpPopId());
		sendmode.setSendMode(mode);
		sendmode.setFReceiceId(receiver);
		sendmode.setLongitude(lon);
		sendmode.setLatitude(23.13);
		store().sendmodes.add(sendmode);
		return sendmode;
	}

	/**
	 * The help wall as its tests start: no requests, deliveries, shares, reports, communities or
	 * members on the server (they outlive a test), and the device at 23.13, 113.27.
	 */
	public static void emptyHelpWall() {
		store().sendmodes.clear();
		store().reqhelps.clear();
		store().communities.clear();
		store().cmyAttentions.clear();
		store().reqhelpShares.clear();
		store().reqhelpComplaints.clear();
		BaseApp.latitude = 23.13;
		BaseApp.longitude = 113.27;
	}

	/** The text of the TextView with this id on the screen. */
	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The text of the TextView with this id inside the view (a list row, say). */
	public static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** The texts shown inside a view, in order: the non-empty TextViews of its visible part. */
	public static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		if (view.getVisibility() == View.VISIBLE) {
			if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
				out.add(((TextView) view).getText().toString());
			}
			if (view instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
					out.addAll(texts(((ViewGroup) view).getChildAt(i)));
				}
			}
		}
		return out;
	}

	/** The activity the app started last (taken off the list), checked to be of the given class. */
	public static Intent started(Class<?> type) {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull(intent);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** The popup window shown last, once the main looper has run. */
	public static PopupWindow popup() {
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** The help wall as the main screen's first tab holds it: the main screen is its parent. */
	public static ForHelpWallActivity openWall() {
		SelvotoActivity main = Robolectric.buildActivity(SelvotoActivity.class).setup().get();
		ForHelpWallActivity wall = Robolectric.buildActivity(ForHelpWallActivity.class,
				new Intent(main, ForHelpWallActivity.class)).setup().get();
		shadowOf(wall).setParent(main);
		return wall;
	}

	/** The number of requests the help wall shows: its list's rows less the header and footer. */
	public static int count(Activity wall) {
		return count((ListView) wall.findViewById(R.id.listview));
	}

	/** The rows a list shows, without its headers and footers. */
	public static int count(ListView list) {
		return list.getAdapter() == null ? 0
				: list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** Taps a row of the help wall and opens the detail screen the wall asks its tab host to start (request 2). */
	public static SeeForHelpInfoActivity openRow(ForHelpWallActivity wall, int index) {
		ListView list = (ListView) wall.findViewById(R.id.listview);
		int position = index + list.getHeaderViewsCount();
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		ShadowActivity.IntentForResult opened = shadowOf(wall.getParent()).getNextStartedActivityForResult();
		assertEquals(2, opened.requestCode);
		return Robolectric.buildActivity(SeeForHelpInfoActivity.class, opened.intent).setup().get();
	}

	/** The help wall's pull to refresh: the list laid out at its top, a finger drawn quickly 1500 px down. */
	public static void pullDown(ListView list) {
		list.setSelection(0);
		list.layout(0, 0, 480, 800);
		long t = SystemClock.uptimeMillis();
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 0, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, 30, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 10, 1500, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 10, 1500, 0));
	}

	/**
	 * What the rows of a list show, in order, once the main looper has run: read applied to each row
	 * as the adapter draws it, the rows it gives null for left out.
	 */
	public static List<String> rows(ListView list, Function<View, String> read) {
		shadowOf(Looper.getMainLooper()).idle();
		List<String> out = new ArrayList<String>();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			String text = read.apply(adapter.getView(i, null, list));
			if (text != null) {
				out.add(text);
			}
		}
		return out;
	}

	/** A black PNG image of this size. */
	public static byte[] png(int width, int height) throws IOException {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", png);
		return png.toByteArray();
	}
}
