package com.selvoto.android;

import static com.selvoto.android.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.selvoto.android.activity.LoginActivity;
import com.selvoto.android.activity.SelvotoActivity;
import com.selvoto.android.activity.forhelpwall.ForHelpPopWindowActivity;
import com.selvoto.android.activity.forhelpwall.ForHelpWallActivity;
import com.selvoto.android.base.BaseApp;
import com.selvoto.android.base.BaseUiAuth;
import com.selvoto.android.model.Customer;
import com.selvoto.android.model.pojo.community.CommunityAttentioncommunity;
import com.selvoto.android.model.pojo.community.CommunityCommunityinfo;
import com.selvoto.android.model.pojo.consumer.ConsumerUseraccount;
import com.selvoto.android.model.pojo.forhelp.ReqhelpReqhelpinfo;
import com.selvoto.android.model.pojo.forhelp.ReqhelpSendmode;
import com.selvoto.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Issue 5: the help wall's first part (browse, filter, scan, view one request, visitors). */
@RunWith(RobolectricTestRunner.class)
public class HelpWallTest {
	private StubServer server;
	private BaseApp app;
	private ConsumerUseraccount me;
	private ConsumerUseraccount other;
	private SelvotoActivity main;

	@Before
	public void setUp() throws Exception {
		server = AppTestSupport.server();
		app = (BaseApp) RuntimeEnvironment.getApplication();
		server.store.sendmodes.clear();
		server.store.reqhelps.clear();
		BaseUiAuth.resetCustomer();
		LoginActivity.launchFlag = 0;
		BaseApp.latitude = 23.13;
		BaseApp.longitude = 113.27;
		me = server.store.addAccount(account("wallme"));
		other = server.store.addAccount(account("wallother"));
		storeLogin(me);
	}

	private static ConsumerUseraccount account(String name) {
		ConsumerUseraccount account = new ConsumerUseraccount();
		account.setPopAccount(name + System.nanoTime());
		account.setPassword("pw");
		account.setNickName(name);
		account.setFheadPicUrl("files/head.png");
		account.setPopScore(100);
		return account;
	}

	private void storeLogin(ConsumerUseraccount account) {
		Customer customer = new Customer();
		customer.setDataByJsonObject(account);
		customer.setPassword("pw");
		app.getServiceManager().getSettingTable().saveAccount(customer);
		app.setCustomer(customer);
	}

	/** A request posted to the nearby wall from the given place. */
	private ReqhelpReqhelpinfo posted(ConsumerUseraccount author, String content, String catalog, double lon) {
		ReqhelpReqhelpinfo reqhelp = new ReqhelpReqhelpinfo();
		reqhelp.setId(server.store.nextId());
		reqhelp.setFReqHelpPopId(author.getPopId());
		reqhelp.setReqHelpContent(content);
		reqhelp.setCatalog(catalog);
		reqhelp.setReqHelpTime("2024-01-01 10:00:00");
		server.store.reqhelps.put(reqhelp.getId(), reqhelp);
		sent(reqhelp, 2, null, lon);
		return reqhelp;
	}

	/** Delivers a request to the nearby wall (2), a community (1) or a user (0). */
	private ReqhelpSendmode sent(ReqhelpReqhelpinfo reqhelp, int mode, Long receiver, double lon) {
		ReqhelpSendmode sendmode = new ReqhelpSendmode();
		sendmode.setId(server.store.nextId());
		sendmode.setFReqHelpId(reqhelp.getId());
		sendmode.setfSendId(reqhelp.getFReqHelpPopId());
		sendmode.setSendMode(mode);
		sendmode.setFReceiceId(receiver);
		sendmode.setLongitude(lon);
		sendmode.setLatitude(23.13);
		server.store.sendmodes.add(sendmode);
		return sendmode;
	}

	/** The wall as the main screen's first tab holds it. */
	private ForHelpWallActivity openWall() {
		main = Robolectric.buildActivity(SelvotoActivity.class).setup().get();
		ForHelpWallActivity wall = Robolectric.buildActivity(ForHelpWallActivity.class,
				new Intent(main, ForHelpWallActivity.class)).setup().get();
		shadowOf(wall).setParent(main);
		return wall;
	}

	private static ListView list(Activity wall) {
		return (ListView) wall.findViewById(R.id.listview);
	}

	/** The number of requests the wall shows. */
	private static int count(Activity wall) {
		ListView list = list(wall);
		return list.getAdapter() == null ? 0
				: list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** What one row of the wall shows: its text and the distance. */
	private static String row(Activity wall, int index) {
		ListView list = list(wall);
		View row = list.getAdapter().getView(index + list.getHeaderViewsCount(), null, list);
		return ((TextView) row.findViewById(R.id.for_help_content_tv)).getText() + " "
				+ ((TextView) row.findViewById(R.id.for_helper_distance_tv)).getText();
	}

	private static void pullDown(ListView list) {
		list.setSelection(0);
		list.layout(0, 0, 480, 800);
		long t = SystemClock.uptimeMillis();
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 0, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, 30, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 10, 1500, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 10, 1500, 0));
	}

	private static void scrollToBottom(ForHelpWallActivity wall) {
		ListView list = list(wall);
		list.setSelection(list.getAdapter().getCount() - 1);
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		wall.onScrollStateChanged(list, android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	@Test
	public void wallListsNearbyRequestsNewestFirstInPagesAndRefreshesOnPull() throws Exception {
		for (int i = 0; i < 12; i++) {
			posted(other, "求助" + i, null, 113.27 + i * 0.01);
		}
		final ForHelpWallActivity wall = openWall();
		waitUntil(() -> count(wall) == 10);
		assertEquals("[一般]求助11 11km", row(wall, 0));
		assertEquals("[一般]求助2 2km", row(wall, 9));

		scrollToBottom(wall);
		waitUntil(() -> count(wall) == 12);
		assertEquals("[一般]求助0 0m", row(wall, 11));

		posted(other, "新的求助", null, 113.27);
		pullDown(list(wall));
		waitUntil(() -> count(wall) == 10 && row(wall, 0).startsWith("[一般]新的求助"));
	}

	@Test
	public void emptyWallSaysSo() throws Exception {
		final ForHelpWallActivity wall = openWall();
		waitUntil(() -> "求助墙暂时没有求助哦".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, count(wall));
	}

	@Test
	public void filterWindowSwitchesToACommunitySortsByDistanceFiltersACategoryAndKeepsTheChoice() throws Exception {
		CommunityCommunityinfo community = new CommunityCommunityinfo();
		community.setId((int) server.store.nextId());
		community.setCmyName("花园小区");
		server.store.communities.put((long) community.getId(), community);
		CommunityAttentioncommunity joined = new CommunityAttentioncommunity();
		joined.setFcmyId((long) community.getId());
		joined.setFpopId(me.getPopId());
		server.store.cmyAttentions.add(joined);
		sent(posted(other, "远处的咨询", "生活咨询", 113.37), 1, (long) community.getId(), 113.37);
		sent(posted(other, "近处的咨询", "生活咨询", 113.28), 1, (long) community.getId(), 113.28);
		sent(posted(other, "近处的招聘", "求职招聘", 113.27), 1, (long) community.getId(), 113.27);
		posted(other, "不在小区的咨询", "生活咨询", 113.27);

		final ForHelpWallActivity wall = openWall();
		waitUntil(() -> count(wall) == 4);
		wall.findViewById(R.id.near_for_help_tv).performClick();
		ShadowActivity.IntentForResult opened = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(3, opened.requestCode);
		assertEquals(ForHelpPopWindowActivity.class.getName(), opened.intent.getComponent().getClassName());

		ForHelpPopWindowActivity filter = Robolectric.buildActivity(ForHelpPopWindowActivity.class, opened.intent).setup().get();
		ViewGroup communities = (ViewGroup) filter.findViewById(R.id.forhelp_cmy_gallery);
		assertEquals(2, communities.getChildCount());
		filter.findViewById(R.id.near_for_help_pop_tv).performClick();
		communities.getChildAt(1).findViewById(R.id.forhelp_cmy_gallery_item_iv).performClick();
		ViewGroup categories = (ViewGroup) filter.findViewById(R.id.forhelp_category_gallery);
		categories.getChildAt(1).findViewById(R.id.forhelp_category_gallery_item).performClick();
		filter.findViewById(R.id.pop_sure).performClick();
		assertTrue(filter.isFinishing());

		wall.onActivityResult(opened.requestCode, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
		waitUntil(() -> count(wall) == 2);
		assertEquals("花园小区", ((TextView) wall.findViewById(R.id.near_for_help_tv)).getText().toString());
		assertTrue(row(wall, 0).contains("近处的咨询"));
		assertTrue(row(wall, 1).contains("远处的咨询"));

		final ForHelpWallActivity again = openWall();
		waitUntil(() -> "花园小区".equals(((TextView) again.findViewById(R.id.near_for_help_tv)).getText().toString())
				&& count(again) == 2);
		assertTrue(row(again, 0).contains("近处的咨询"));
	}
}
