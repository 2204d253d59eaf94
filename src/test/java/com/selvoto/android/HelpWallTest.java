/*
 * Robolectric tests for the help wall and the screens it opens, run against the stub server. setUp
 * empties the wall, creates two accounts with a score of 100 and logs in the first. Requests are
 * stored with addRequest and then delivered with sent(request, mode, target, longitude). Here mode
 * 2 with no target is used for the nearby wall, 1 with a community id and 0 with a user's popId.
 * Helpers read rows past the header views, make the list come to rest at the bottom, and pick a
 * long-press menu entry. Each test checks row text, started intents, popups, toasts and changes in
 * server.store.
 */
package com.selvoto.android;

import static com.selvoto.android.AppTestSupport.addAccount;
import static com.selvoto.android.AppTestSupport.addCommunity;
import static com.selvoto.android.AppTestSupport.addHelp;
import static com.selvoto.android.AppTestSupport.addRequest;
import static com.selvoto.android.AppTestSupport.count;
import static com.selvoto.android.AppTestSupport.emptyHelpWall;
import static com.selvoto.android.AppTestSupport.join;
import static com.selvoto.android.AppTestSupport.logIn;
import static com.selvoto.android.AppTestSupport.openRow;
import static com.selvoto.android.AppTestSupport.openWall;
import static com.selvoto.android.AppTestSupport.pullDown;
import static com.selvoto.android.AppTestSupport.sent;
import static com.selvoto.android.AppTestSupport.text;
import static com.selvoto.android.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selvoto.android.activity.LoginActivity;
import com.selvoto.android.activity.common.CommonTextActivity;
import com.selvoto.android.activity.forhelpwall.ForHelpPopWindowActivity;
import com.selvoto.android.activity.forhelpwall.ForHelpWallActivity;
import com.selvoto.android.activity.forhelpwall.SeeForHelpInfoActivity;
import com.selvoto.android.base.BaseApp;
import com.selvoto.android.base.BaseUiAuth;
import com.selvoto.android.database.LoginStore;
import com.selvoto.android.model.pojo.community.CommunityCommunityinfo;
import com.selvoto.android.model.pojo.consumer.ConsumerUseraccount;
import com.selvoto.android.model.pojo.forhelp.ReqhelpForwardreqhelp;
import com.selvoto.android.model.pojo.forhelp.ReqhelpReqhelpinfo;
import com.selvoto.android.model.pojo.forhelp.ReqhelpSendmode;
import com.selvoto.android.model.pojo.sound.SoundUsersound;
import com.android.internal.view.menu.ContextMenuBuilder;
import com.google.zxing.client.android.CaptureActivity;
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

/** The help wall's first part (browse, filter, scan, view one request, visitors). */
@RunWith(RobolectricTestRunner.class)
public class HelpWallTest {
	private StubServer server;
	private BaseApp app;
	private ConsumerUseraccount me;
	private ConsumerUseraccount other;

	@Before
	public void setUp() throws Exception {
		server = AppTestSupport.server();
		app = (BaseApp) RuntimeEnvironment.getApplication();
		emptyHelpWall();
		// Both accounts start at a score of 100, so ending a helped request shows as 110.
		me = addAccount("wallme", 100, "files/head.png");
		other = addAccount("wallother", 100, "files/head.png");
		logIn(me);
	}

	/** A request kept by the server, not yet delivered anywhere. */
	private ReqhelpReqhelpinfo request(ConsumerUseraccount author, String content, String catalog) {
		// Every request gets the same time, so the tests check order by content and distance
		// rather than by time.
		ReqhelpReqhelpinfo reqhelp = addRequest(author, content, "2024-01-01 10:00:00");
		reqhelp.setCatalog(catalog);
		return reqhelp;
	}

	/** A request posted to the nearby wall from the given place. */
	private ReqhelpReqhelpinfo posted(ConsumerUseraccount author, String content, String catalog, double lon) {
		ReqhelpReqhelpinfo reqhelp = request(author, content, catalog);
		// The longitude sets where the post was made, and the wall shows the distance from it. For
		// example, i = 11 posts at 113.27 + 0.11 and the row shows "11km"; i = 0 at 113.27 shows
		// "0m".
		sent(reqhelp, 2, null, lon);
		return reqhelp;
	}

	private static ListView list(Activity wall) {
		return (ListView) wall.findViewById(R.id.listview);
	}

	/** What one row of the wall shows: its text and the distance. */
	private static String row(Activity wall, int index) {
		ListView list = list(wall);
		// Adding the header count makes index 0 the first request. The result is the content and
		// the distance joined by one space.
		View row = list.getAdapter().getView(index + list.getHeaderViewsCount(), null, list);
		return ((TextView) row.findViewById(R.id.for_help_content_tv)).getText() + " "
				+ ((TextView) row.findViewById(R.id.for_helper_distance_tv)).getText();
	}

	private static void scrollToBottom(ForHelpWallActivity wall) {
		ListView list = list(wall);
		list.setSelection(list.getAdapter().getCount() - 1);
		// Measuring and laying out at a fixed 480×800 gives the list real child positions before
		// the idle call, which the wall needs to tell whether the last row is showing.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		wall.onScrollStateChanged(list, android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/**
	 * Stores a forward in the server store with level 0. The detail screen then lists it as "[一般]"
	 * followed by its text.
	 */
	private void forwarded(ReqhelpReqhelpinfo reqhelp, ConsumerUseraccount forwarder, String text) {
		ReqhelpForwardreqhelp forward = new ReqhelpForwardreqhelp();
		forward.setId(server.store.nextId());
		forward.setFreqHelpId(reqhelp.getId());
		forward.setFfwPopId(forwarder.getPopId());
		forward.setFwContent(text);
		forward.setFwLevel(0);
		forward.setFwTime("2024-01-01 12:00:00");
		server.store.forwards.put(forward.getId(), forward);
	}

	@Test
	public void wallListsNearbyRequestsNewestFirstInPagesAndRefreshesOnPull() throws Exception {
		for (int i = 0; i < 12; i++) {
			posted(other, "求助" + i, null, 113.27 + i * 0.01);
		}
		final ForHelpWallActivity wall = openWall();
		waitUntil(() -> count(wall) == 10);
		// Page one holds 10 of the 12 requests. It starts with 求助11 at 11 km and ends with 求助2 at
		// 2 km.
		assertEquals("[一般]求助11 11km", row(wall, 0));
		assertEquals("[一般]求助2 2km", row(wall, 9));

		scrollToBottom(wall);
		// A stop at the bottom loads the last two requests, ending with 求助0 at 0 m.
		waitUntil(() -> count(wall) == 12);
		assertEquals("[一般]求助0 0m", row(wall, 11));

		posted(other, "新的求助", null, 113.27);
		pullDown(list(wall));
		// After the pull, the list holds 10 rows with the new post on top, so the refresh replaced
		// the list with page one instead of adding to the 12 rows.
		waitUntil(() -> count(wall) == 10 && row(wall, 0).startsWith("[一般]新的求助"));
	}

	@Test
	public void emptyWallSaysSo() throws Exception {
		final ForHelpWallActivity wall = openWall();
		// An empty wall shows this toast and leaves the list with no rows.
		waitUntil(() -> "求助墙暂时没有求助哦".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, count(wall));
	}

	@Test
	public void filterWindowSwitchesToACommunitySortsByDistanceFiltersACategoryAndKeepsTheChoice() throws Exception {
		CommunityCommunityinfo community = addCommunity("花园小区");
		join(community, me);
		// Three posts also go to the community that me joined; the fourth stays only on the nearby
		// wall. All four are posted nearby, so the wall first shows 4 rows.
		sent(posted(other, "远处的咨询", "生活咨询", 113.37), 1, (long) community.getId(), 113.37);
		sent(posted(other, "近处的咨询", "生活咨询", 113.28), 1, (long) community.getId(), 113.28);
		sent(posted(other, "近处的招聘", "求职招聘", 113.27), 1, (long) community.getId(), 113.27);
		posted(other, "不在小区的咨询", "生活咨询", 113.27);

		final ForHelpWallActivity wall = openWall();
		waitUntil(() -> count(wall) == 4);
		wall.findViewById(R.id.near_for_help_tv).performClick();
		// The filter is started for a result through the wall's parent activity, so the launch is
		// recorded on the parent's shadow.
		ShadowActivity.IntentForResult opened = shadowOf(wall.getParent()).getNextStartedActivityForResult();
		assertEquals(3, opened.requestCode);
		assertEquals(ForHelpPopWindowActivity.class.getName(), opened.intent.getComponent().getClassName());

		ForHelpPopWindowActivity filter = Robolectric.buildActivity(ForHelpPopWindowActivity.class, opened.intent).setup().get();
		ViewGroup communities = (ViewGroup) filter.findViewById(R.id.forhelp_cmy_gallery);
		assertEquals(2, communities.getChildCount());
		filter.findViewById(R.id.near_for_help_pop_tv).performClick();
		communities.getChildAt(1).findViewById(R.id.forhelp_cmy_gallery_item_iv).performClick();
		ViewGroup categories = (ViewGroup) filter.findViewById(R.id.forhelp_category_gallery);
		// Picks the second community entry and the second category entry, then confirms. The
		// result narrows the wall to the community's 生活咨询 posts.
		categories.getChildAt(1).findViewById(R.id.forhelp_category_gallery_item).performClick();
		filter.findViewById(R.id.pop_sure).performClick();
		assertTrue(filter.isFinishing());

		// Robolectric does not return results between activities, so the filter's result is passed
		// to the wall by hand with the same request code.
		wall.onActivityResult(opened.requestCode, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
		waitUntil(() -> count(wall) == 2);
		assertEquals("花园小区", ((TextView) wall.findViewById(R.id.near_for_help_tv)).getText().toString());
		assertTrue(row(wall, 0).contains("近处的咨询"));
		// Sorted by distance: the post at 113.28 comes before the one at 113.37, and the 求职招聘 post
		// is filtered out.
		assertTrue(row(wall, 1).contains("远处的咨询"));

		final ForHelpWallActivity again = openWall();
		// A second wall starts with the same community and the same two rows, so the choice
		// outlasts the first activity.
		waitUntil(() -> "花园小区".equals(((TextView) again.findViewById(R.id.near_for_help_tv)).getText().toString())
				&& count(again) == 2);
		assertTrue(row(again, 0).contains("近处的咨询"));
	}

	@Test
	public void scannedAddressOffersTheBrowserAndOtherTextShowsInTheTextScreen() throws Exception {
		final ForHelpWallActivity wall = openWall();
		waitUntil(() -> list(wall).getAdapter() != null);
		wall.findViewById(R.id.near_for_help_tv).performClick();
		Intent filterIntent = shadowOf(wall.getParent()).getNextStartedActivityForResult().intent;
		ForHelpPopWindowActivity filter = Robolectric.buildActivity(ForHelpPopWindowActivity.class, filterIntent).setup().get();
		filter.findViewById(R.id.near_for_help_pop_tv_scanner).performClick();
		// The scanner entry in the filter ends with a result. Passing it on under code 3 makes the
		// wall start the capture screen with request code 11.
		wall.onActivityResult(3, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
		ShadowActivity.IntentForResult scan = shadowOf(wall.getParent()).getNextStartedActivityForResult();
		assertEquals(11, scan.requestCode);
		assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());

		// The second argument is true with the web address and false with the plain text below.
		CaptureActivity.setScanResult("http://example.org/help", true);
		CaptureActivity camera = Robolectric.buildActivity(CaptureActivity.class, scan.intent).setup().get();
		wall.onActivityResult(11, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
		PopupWindow dialog = shadowOf(app).getLatestPopupWindow();
		assertTrue(dialog.isShowing());
		assertEquals("是否用浏览器打开：http://example.org/help",
				((TextView) dialog.getContentView().findViewById(R.id.popwindow_tv_title)).getText().toString());
		// see_male_btn confirms the dialog. The wall then starts a VIEW intent for the address and
		// closes the popup.
		dialog.getContentView().findViewById(R.id.see_male_btn).performClick();
		Intent browser = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://example.org/help", browser.getDataString());
		assertTrue(!dialog.isShowing());

		CaptureActivity.setScanResult("门牌 12 号", false);
		camera = Robolectric.buildActivity(CaptureActivity.class, scan.intent).setup().get();
		wall.onActivityResult(11, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
		Intent text = shadowOf(app).getNextStartedActivity();
		assertEquals(CommonTextActivity.class.getName(), text.getComponent().getClassName());
		CommonTextActivity shown = Robolectric.buildActivity(CommonTextActivity.class, text).setup().get();
		// Text that is not an address opens the text screen, with the "扫描结果：" prefix in front of
		// it.
		assertEquals("扫描结果：门牌 12 号", ((TextView) shown.findViewById(R.id.wetcommon_text)).getText().toString());
	}

	@Test
	public void openedRequestShowsItsTextPhotosVoiceHelpsAndForwards() throws Exception {
		ReqhelpReqhelpinfo reqhelp = posted(other, "谁能帮我修一下自行车", "生活咨询", 113.27);
		// Two photos, a 5-second voice clip, one help and one forward, so each part of the detail
		// screen has something to show.
		reqhelp.setPhoto_urls(new ArrayList<String>(java.util.Arrays.asList("files/a.jpg", "files/b.jpg")));
		SoundUsersound voice = new SoundUsersound();
		voice.setSoundUrl("files/v.amr");
		voice.setAudioDuration(5);
		reqhelp.setSound(voice);
		addHelp(reqhelp, me, "我有工具", "2024-01-01 11:00:00");
		forwarded(reqhelp, me, "大家帮帮他");
		final ForHelpWallActivity wall = openWall();
		waitUntil(() -> count(wall) == 1);

		final SeeForHelpInfoActivity detail = openRow(wall, 0);
		waitUntil(() -> ((ViewGroup) detail.findViewById(R.id.reply_for_help_listview)).getChildCount() == 2);
		// The content is shown after the level and the category labels.
		assertEquals("[一般]/[生活咨询] 谁能帮我修一下自行车", text(detail, R.id.for_help_content_tv));
		assertEquals("wallother", text(detail, R.id.name_tv));
		assertEquals(2, ((ViewGroup) detail.findViewById(R.id.gallery_for_help_or_help_photo)).getChildCount());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.for_help_or_help_voice_layout).getVisibility());
		assertEquals("5″", text(detail, R.id.tv_for_help_or_help_voice_time));
		assertEquals("帮助(1)", text(detail, R.id.btn_help_count));
		ViewGroup replies = (ViewGroup) detail.findViewById(R.id.reply_for_help_listview);
		assertEquals("我有工具", ((TextView) replies.getChildAt(0).findViewById(R.id.help_content_tv)).getText().toString());

		assertEquals("转发(1)", text(detail, R.id.btn_send_count));
		// Pressing the forward count switches the lower list from helps to forwards, so its first
		// entry becomes the forward's text.
		detail.findViewById(R.id.btn_send_count).performClick();
		waitUntil(() -> replies.getChildCount() == 2
				&& "[一般]大家帮帮他".equals(((TextView) replies.getChildAt(0).findViewById(R.id.help_content_tv)).getText().toString()));
	}

	@Test
	public void endingOwnHelpedRequestShowsTheScoreAndTakesItOffTheWall() throws Exception {
		ReqhelpReqhelpinfo mine = posted(me, "我的求助已经解决了吗", null, 113.27);
		mine.setReqHelpStatus(1);
		// Status 1 with one help, so the owner sees the "结束求助" button.
		addHelp(mine, other, "我来帮你", "2024-01-01 11:00:00");
		final ForHelpWallActivity wall = openWall();
		waitUntil(() -> count(wall) == 1);
		final SeeForHelpInfoActivity detail = openRow(wall, 0);
		waitUntil(() -> detail.findViewById(R.id.title_right_btn).getVisibility() == View.VISIBLE);
		assertEquals("结束求助", text(detail, R.id.title_right_btn));
		detail.findViewById(R.id.title_right_btn).performClick();
		PopupWindow confirm = shadowOf(app).getLatestPopupWindow();
		confirm.getContentView().findViewById(R.id.popwindow_btn_red).performClick();
		waitUntil(() -> detail.isFinishing());
		assertEquals(2, (int) server.store.reqhelps.get(mine.getId()).getReqHelpStatus());
		// Ending the request sets its status to 2 on the server and adds 10 to the owner's score:
		// 100 becomes 110.
		assertEquals(110, server.store.accounts.get(me.getPopId()).getPopScore());

		// The detail screen's result is passed to the wall by hand with request code 2. The wall
		// then drops the row, shows the "积分+10" animation text and updates the current customer's
		// score.
		wall.onActivityResult(2, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
		assertEquals(0, count(wall));
		assertEquals("积分+10", text(wall, R.id.tv_float_text_anim));
		assertEquals(110, BaseApp.getCurrentCustomer().getPopScore());
	}

	@Test
	public void anotherUsersRequestCanBeReported() throws Exception {
		ReqhelpReqhelpinfo reqhelp = posted(other, "出售二手手机一部", null, 113.27);
		final ForHelpWallActivity wall = openWall();
		waitUntil(() -> count(wall) == 1);
		final SeeForHelpInfoActivity detail = openRow(wall, 0);
		detail.findViewById(R.id.more_btn).performClick();
		PopupWindow share = shadowOf(app).getLatestPopupWindow();
		// The red button is shown on another person's request. Pressing it opens a second
		// confirmation popup, and see_male_btn sends the complaint.
		assertEquals(View.VISIBLE, share.getContentView().findViewById(R.id.popwindow_btn_red).getVisibility());
		share.getContentView().findViewById(R.id.popwindow_btn_red).performClick();
		PopupWindow confirm = shadowOf(app).getLatestPopupWindow();
		assertTrue(confirm != share && confirm.isShowing());
		confirm.getContentView().findViewById(R.id.see_male_btn).performClick();
		waitUntil(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, server.store.reqhelpComplaints.size());
		assertEquals(reqhelp.getId(), server.store.reqhelpComplaints.get(0).getFreqHelpId());
		// The complaint records the request id and the reporting user's popId.
		assertEquals(me.getPopId(), server.store.reqhelpComplaints.get(0).getFprcPopId());
	}

	@Test
	public void atMeTabShowsRequestsSentToMeAndAPushShowsItsUnreadBadge() throws Exception {
		// This request is sent to me directly (mode 0), so it is not on the nearby list, which
		// shows only the one posted nearby.
		sent(request(other, "定向给我的第一条求助", null), 0, me.getPopId(), 113.27);
		posted(other, "周边的求助", null, 113.27);
		final ForHelpWallActivity wall = openWall();
		waitUntil(() -> count(wall) == 1);
		assertEquals(View.GONE, wall.findViewById(R.id.for_help_me_message).getVisibility());

		// A second one arrives by push (as MessageNotifier passes it on) while the nearby tab shows.
		ReqhelpSendmode second = sent(request(other, "定向给我的第二条求助", null), 0, me.getPopId(), 113.27);
		// Marks the second directed request as new in the contact table, under its send-mode id,
		// as a push would.
		app.getServiceManager().getContactTable().saveMessage(second.getId().toString(), "1", "");
		// The broadcast carries a JSON object whose "content" is itself an escaped JSON string
		// holding the send-mode id and the request id, under the "help.toMe" scene.
		app.sendBroadcast(new Intent("com.selvoto").putExtra("message", "{\"scene\":\"help.toMe\",\"content\":\"{\\\"sendModeId\\\":"
				+ second.getId() + ",\\\"reqhelpId\\\":" + second.getFReqHelpId() + "}\"}"));
		waitUntil(() -> wall.findViewById(R.id.for_help_me_message).getVisibility() == View.VISIBLE);
		final long settled = System.currentTimeMillis() + 1000;
		// A real one-second wait, so that any reload caused by the push would have happened before
		// checking that the nearby list still holds only its one row.
		waitUntil(() -> System.currentTimeMillis() > settled);
		assertEquals(1, count(wall));
		assertTrue(row(wall, 0).contains("周边的求助"));

		wall.findViewById(R.id.direction_for_help_tab).performClick();
		waitUntil(() -> count(wall) == 2);
		assertEquals("@我的求助", text(wall, R.id.near_for_help_tv));
		assertTrue(row(wall, 0).contains("定向给我的第二条求助"));
		assertTrue(row(wall, 1).contains("定向给我的第一条求助"));
		ListView list = list(wall);
		View unread = list.getAdapter().getView(1, null, list);
		// Adapter position 1 is the first data row here. Only the second directed request carries
		// the unread tag.
		assertEquals(View.VISIBLE, unread.findViewById(R.id.for_help_unreadTag).getVisibility());
		assertEquals(View.GONE, list.getAdapter().getView(2, null, list).findViewById(R.id.for_help_unreadTag).getVisibility());
		list.performItemClick(unread, 1, 1);
		assertEquals(View.GONE, wall.findViewById(R.id.for_help_me_message).getVisibility());
		// Opening the unread request hides the wall's badge and clears the only new mark in the
		// contact table.
		assertEquals(0, app.getServiceManager().getContactTable().countNewMessages());
	}

	@Test
	public void visitorIsSentToLoginFromEveryWallAction() throws Exception {
		posted(other, "周边的一条求助", null, 113.27);
		LoginStore.logout();
		app.setCustomer(null);
		// The login is cleared in all three places, the store, the app and BaseUiAuth, so the wall
		// treats the user as a visitor.
		BaseUiAuth.resetCustomer();
		final ForHelpWallActivity wall = openWall();
		waitUntil(() -> count(wall) == 1);
		for (int id : new int[] { R.id.write_for_help_itbn, R.id.near_for_help_tv, R.id.direction_for_help_tab, R.id.all_for_help_tab }) {
			// LoginActivity.launchFlag is set back to 0 before each click, so each click starts
			// from the same state.
			LoginActivity.launchFlag = 0;
			wall.findViewById(id).performClick();
			Intent login = shadowOf(app).getNextStartedActivity();
			assertNotNull(login);
			assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		}
		LoginActivity.launchFlag = 0;
		ListView list = list(wall);
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		// Opening a row starts only the login screen, with nothing else queued after it.
		assertNull(shadowOf(app).getNextStartedActivity());
		assertEquals(View.VISIBLE, wall.findViewById(R.id.write_for_help_itbn).getVisibility());
	}

	/** Long-presses a row and picks the only entry of the menu the wall builds for it. */
	private String longPressMenu(ForHelpWallActivity wall, int index) {
		ListView list = list(wall);
		int position = index + list.getHeaderViewsCount();
		View row = list.getAdapter().getView(position, null, list);
		// Calls the long-click listener directly, then builds the context menu the list creates
		// for that row. The row position is passed as the id too.
		list.getOnItemLongClickListener().onItemLongClick(list, row, position, position);
		ContextMenuBuilder menu = new ContextMenuBuilder(wall);
		list.createContextMenu(menu);
		// The wall must offer exactly one entry: "举报求助" on another person's request and "结束求助" on
		// one's own.
		assertEquals(1, menu.size());
		wall.onContextItemSelected(menu.getItem(0));
		return menu.getItem(0).getTitle().toString();
	}

	@Test
	public void longPressEndsOwnRequestWithItsScoreAndReportsAnothers() throws Exception {
		ReqhelpReqhelpinfo mine = posted(me, "我自己的求助", null, 113.27);
		mine.setReqHelpStatus(1);
		ReqhelpReqhelpinfo others = posted(other, "别人的求助", null, 113.27);
		final ForHelpWallActivity wall = openWall();
		waitUntil(() -> count(wall) == 2);

		assertEquals("举报求助", longPressMenu(wall, 0));
		waitUntil(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(others.getId(), server.store.reqhelpComplaints.get(0).getFreqHelpId());

		assertEquals("结束求助", longPressMenu(wall, 1));
		// Ending my own request from the menu gives the same result as the detail screen: status 2
		// on the server, "积分+10" on the wall and a score of 110.
		waitUntil(() -> "积分+10".equals(text(wall, R.id.tv_float_text_anim)));
		assertEquals(2, (int) server.store.reqhelps.get(mine.getId()).getReqHelpStatus());
		assertEquals(110, BaseApp.getCurrentCustomer().getPopScore());
	}
}
