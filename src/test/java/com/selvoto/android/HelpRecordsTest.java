/*
 * Robolectric tests for the help records screens, run against the stub server and the app's local
 * database. setUp creates two accounts, logs in the first as the current user and keeps the
 * database manager. Helpers seed server requests and local conversation rows, open the hub or one
 * of its lists, draw list rows through the adapter and simulate a scroll that comes to rest at the
 * end. Each test then sends broadcasts or clicks, idles the main looper so queued work runs, and
 * checks views, started intents and database state. The record lists count a pull-to-refresh
 * header as position 0, so a page of n items gives n+1 adapter entries.
 */
package com.selvoto.android;

import static com.selvoto.android.AppTestSupport.addAccount;
import static com.selvoto.android.AppTestSupport.addHelp;
import static com.selvoto.android.AppTestSupport.logIn;
import static com.selvoto.android.AppTestSupport.started;
import static com.selvoto.android.AppTestSupport.text;
import static com.selvoto.android.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.selvoto.android.activity.SelvotoActivity;
import com.selvoto.android.activity.forhelpwall.SeeForHelpInfoActivity;
import com.selvoto.android.activity.forhelpwall.SeePeopleHelpInfoActivity;
import com.selvoto.android.activity.forhelpwall.SeeReplyInfoActivity;
import com.selvoto.android.activity.helpeachotherinfo.HelpEachOtherMainActivity;
import com.selvoto.android.activity.helpeachotherinfo.PrivateTalkDetailActivity;
import com.selvoto.android.activity.helpeachotherinfo.RecordMyForHelpActivity;
import com.selvoto.android.activity.helpeachotherinfo.RecordMyHelpActivity;
import com.selvoto.android.activity.helpeachotherinfo.UnfinishHelpsActivity;
import com.selvoto.android.activity.strangerhelp.PeopleDetailInfoActivity;
import com.selvoto.android.base.BaseApp;
import com.selvoto.android.chat.ChatActivity;
import com.selvoto.android.model.ConversationRecord;
import com.selvoto.android.model.OFMsgBody;
import com.selvoto.android.model.PrivateTalkMsgEntity;
import com.selvoto.android.model.pojo.consumer.ConsumerUseraccount;
import com.selvoto.android.model.pojo.dohelp.ReshelpReshelpinfo;
import com.selvoto.android.model.pojo.forhelp.ReqhelpReqhelpinfo;
import com.selvoto.android.service.DatabaseManager;
import com.selvoto.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The help records tab: the hub, my help, my requests, conversations, chat settings, a user's open requests. */
@RunWith(RobolectricTestRunner.class)
public class HelpRecordsTest {
	/**
	 * setUp assigns every field again before each test, so no test sees another test's accounts or
	 * screens.
	 */
	private BaseApp app;
	private StubServer server;
	private DatabaseManager db;
	private ConsumerUseraccount me;
	private ConsumerUseraccount other;

	@Before
	public void setUp() throws Exception {
		// The tests read and change server.store directly, for example to remove a request or to
		// check a saved status.
		server = AppTestSupport.server();
		app = (BaseApp) RuntimeEnvironment.getApplication();
		// Both accounts exist before logIn(me), so in every test me is the current user and other
		// is the person on the other side.
		me = addAccount("小林");
		other = addAccount("老王");
		logIn(me);
		// The local tables that hold unread marks, conversations and cached messages; tests seed
		// and check them here without going through any screen.
		db = app.getServiceManager();
	}

	/** A help request kept by the server as the help wall's endpoints keep one. */
	private ReqhelpReqhelpinfo request(ConsumerUseraccount author, String content, String time, int status) {
		ReqhelpReqhelpinfo req = AppTestSupport.addRequest(author, content, time);
		// The status is set on the object that addRequest returned. The tests use 0, 1 and 2, and
		// the unresolved list shows only the requests with 0 and 1.
		req.setReqHelpStatus(status);
		return req;
	}

	/**
	 * Builds a conversation between me and friend with a fixed preview text, and inserts it into
	 * the message table with null as the first argument.
	 */
	private ConversationRecord conversation(ConsumerUseraccount friend, String time, int unread) {
		ConversationRecord record = new ConversationRecord();
		record.setMyPopId(me.getPopId().toString());
		record.setYourPopId(friend.getPopId().toString());
		record.setNickName(friend.getNickName());
		record.setPersonality("在吗");
		record.setReciverMessageTime(time);
		// A value of 1 marks the conversation unread; it adds one to the tab count and shows the
		// row's badge.
		record.setHasNewMsg(unread);
		db.getMessageTable().insertRecord(null, record);
		return record;
	}

	private static void idle() {
		// Runs everything queued on the main looper, so broadcast receivers and posted view
		// updates have finished before the next assertion.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private HelpEachOtherMainActivity openHub(Activity parent) {
		ActivityController<HelpEachOtherMainActivity> hub = Robolectric.buildActivity(HelpEachOtherMainActivity.class);
		// The parent must be set before setup(), because the activity is created during setup.
		// With a parent, the hub is a child of SelvotoActivity and can update that activity's tab.
		if (parent != null) {
			shadowOf(hub.get()).setParent(parent);
		}
		return hub.setup().get();
	}

	/** Opens a record list the way the hub's row does, and waits for the server's page to show. */
	private <T extends Activity> T openFromHub(int rowId, Class<T> type, int rows) throws Exception {
		// The click starts the list screen, and started(type) returns that intent, so the screen
		// is built with exactly the extras the hub passes.
		openHub(null).findViewById(rowId).performClick();
		T screen = Robolectric.buildActivity(type, started(type)).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.help_each_other_listview);
		// The wait is for rows + 1 entries because of the header: with rows = 10 it waits until
		// the adapter holds 11.
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows + 1);
		return screen;
	}

	/** Row `position` of a list (the pull-to-refresh header counts as 0), drawn as the list draws it. */
	private static View row(ListView list, int position) {
		// A null convertView makes the adapter inflate a new row, so the row shows the adapter's
		// current data even when the list has not laid itself out again.
		return list.getAdapter().getView(position, null, list);
	}

	/** Scrolls a list to its last row and lets it come to rest, as a user's fling does. */
	private static void scrollToEnd(ListView list, AbsListView.OnScrollListener screen) {
		list.setSelection(list.getCount() - 1);
		// The 100 ms idle lets the list lay out at the new selection before the assert reads its
		// last visible position.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
		// This precondition makes sure the last row is really on screen, so the following idle
		// event looks to the screen like a stop at the bottom.
		assertEquals(list.getCount() - 1, list.getLastVisiblePosition());
		// The screen is the list's scroll listener. Calling it with SCROLL_STATE_IDLE is the step
		// that makes it ask the server for the next page.
		screen.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	private static String recordsTab(SelvotoActivity main) {
		// Reads the label of the "records" tab in SelvotoActivity's tab host. The unread total is
		// shown after the label in parentheses.
		return ((TextView) shadowOf(shadowOf(main.tabHost).getSpecByTag("records")).getIndicatorAsView()).getText().toString();
	}

	@Test
	public void hubShowsUnreadCountsAndOpensEachList() {
		// Three unread sources: one unread conversation, one answer mark in the user table (key
		// "41") and one reply mark in the tag table (key "42"). Together they give the "(3)" on
		// the tab.
		conversation(other, "2024-05-01 09:00:00", 1);
		db.getUserTable().insertRecord("41", "2024-05-01 09:00:00", "");
		db.getUserTable().markNewMessage("41");
		db.getTagTable().insertRecord("42", "2024-05-01 09:00:00", "{}");
		db.getTagTable().markNewMessage("42");
		SelvotoActivity main = Robolectric.buildActivity(SelvotoActivity.class).setup().get();
		assertEquals("互助记录(3)", recordsTab(main));

		HelpEachOtherMainActivity hub = openHub(main);
		assertEquals("互助记录", ((TextView) hub.findViewById(R.id.title_center_text)).getText().toString());
		View myRequests = hub.findViewById(R.id.helpeachother_myforhelp_item);
		View myHelp = hub.findViewById(R.id.helpeachother_myhelp_item);
		assertEquals("我的求助", text(myRequests, R.id.tv_helpeachother_listitem_name));
		assertEquals(View.VISIBLE, myRequests.findViewById(R.id.iv_helpeachother_listitem_tag).getVisibility());
		assertEquals(View.VISIBLE, myHelp.findViewById(R.id.iv_helpeachother_listitem_tag).getVisibility());

		// a request's new answers read elsewhere: the mark and the tab's count follow
		db.getUserTable().clearNewMessage("41");
		// This broadcast makes the hub recount its marks, and idle() lets the receiver run. The
		// request mark is cleared, so the tab drops from 3 to 2 and the row's tag is hidden.
		app.sendBroadcast(new Intent("HELPEACHOTHER_MSG_TAG_GROUP"));
		idle();
		assertEquals(View.GONE, myRequests.findViewById(R.id.iv_helpeachother_listitem_tag).getVisibility());
		assertEquals("互助记录(2)", recordsTab(main));

		// started(...) fetches the intent each row click launched, of the expected class.
		myRequests.performClick();
		started(RecordMyForHelpActivity.class);
		myHelp.performClick();
		started(RecordMyHelpActivity.class);
	}

	@Test
	public void myHelpListsMyAnswersMarksNewRepliesAndOpensTheAnswer() throws Exception {
		ReqhelpReqhelpinfo req = request(other, "谁有梯子借用一下", "2024-05-01 08:00:00", 0);
		ReshelpReshelpinfo mine = addHelp(req, me, "我家有，来拿吧", "2024-05-01 09:00:00");
		// This help is written by other, on a request of mine. The my-help list must leave it out,
		// which is why the screen waits for exactly one row.
		addHelp(request(me, "别人的帮助不算", "2024-05-01 08:30:00", 0), other, "我来", "2024-05-01 10:00:00");
		RecordMyHelpActivity screen = openFromHub(R.id.helpeachother_myhelp_item, RecordMyHelpActivity.class, 1);
		ListView list = (ListView) screen.findViewById(R.id.help_each_other_listview);
		View row = row(list, 1);
		assertEquals("老王", text(row, R.id.name_tv));
		assertTrue(text(row, R.id.for_help_content_tv).contains("谁有梯子借用一下"));
		assertEquals("我家有，来拿吧", text(row, R.id.reply_content_tv));
		assertEquals(View.GONE, row.findViewById(R.id.for_help_wall_message).getVisibility());

		// a reply to my help arrives (MessageNotifier marks it and tells the screen)
		db.getTagTable().markNewMessage(mine.getId().toString());
		// The message is a JSON body with the scene "reply.myHelp". Rows drawn after idle() show
		// the reply mark for the answer whose id was marked just above.
		app.sendBroadcast(new Intent("com.selvoto").putExtra("message", new OFMsgBody("reply.myHelp", "notify", null).toJson()));
		idle();
		row = row(list, 1);
		assertEquals(View.VISIBLE, row.findViewById(R.id.for_help_wall_message).getVisibility());

		// Position 1, because position 0 is the header.
		list.performItemClick(row, 1, 0);
		Intent open = started(SeePeopleHelpInfoActivity.class);
		// The intent carries the answer itself and the "reshelp_people" help type.
		assertEquals(mine.getId(), ((ReshelpReshelpinfo) open.getSerializableExtra("reshelpReshelpinfo")).getId());
		assertEquals("reshelp_people", open.getStringExtra("helpType"));
	}

	@Test
	public void anAnswerWhoseRequestIsGoneClosesRatherThanShowHalfOfIt() throws Exception {
		ReqhelpReqhelpinfo gone = request(other, "谁有梯子借用一下", "2024-05-01 08:00:00", 0);
		addHelp(gone, me, "我家有，来拿吧", "2024-05-01 09:00:00");
		// The request is removed from the server after the answer was added, so the answer now
		// points to a request the server no longer has.
		server.store.reqhelps.remove(gone.getId());
		RecordMyHelpActivity screen = openFromHub(R.id.helpeachother_myhelp_item, RecordMyHelpActivity.class, 1);
		ListView list = (ListView) screen.findViewById(R.id.help_each_other_listview);
		list.performItemClick(row(list, 1), 1, 0);
		Intent open = started(SeePeopleHelpInfoActivity.class);
		// isFinishing() right after setup shows that the screen gave up while it was being
		// created. The same intent, retargeted, checks SeeReplyInfoActivity the same way.
		assertTrue(Robolectric.buildActivity(SeePeopleHelpInfoActivity.class, open).setup().get().isFinishing());
		open.setClass(app, SeeReplyInfoActivity.class);
		assertTrue(Robolectric.buildActivity(SeeReplyInfoActivity.class, open).setup().get().isFinishing());
	}

	@Test
	public void myRequestsListShowsAnswerCountsAndOpensTheRequest() throws Exception {
		ReqhelpReqhelpinfo older = request(me, "求推荐牙医", "2024-05-01 08:00:00", 0);
		// The newer request has status 1 and two answers. The request by other must not be listed,
		// so the list has two rows, with the newer one first.
		ReqhelpReqhelpinfo newer = request(me, "周末谁去爬山", "2024-05-02 08:00:00", 1);
		addHelp(newer, other, "我去", "2024-05-02 09:00:00");
		addHelp(newer, addAccount("小张"), "算我一个", "2024-05-02 10:00:00");
		request(other, "不是我的求助", "2024-05-03 08:00:00", 0);
		// MessageNotifier has marked the newer request: it has a new answer
		db.getUserTable().insertRecord(newer.getId().toString(), "2024-05-02 10:00:00", "");
		db.getUserTable().markNewMessage(newer.getId().toString());

		RecordMyForHelpActivity screen = openFromHub(R.id.helpeachother_myforhelp_item, RecordMyForHelpActivity.class, 2);
		ListView list = (ListView) screen.findViewById(R.id.help_each_other_listview);
		View first = row(list, 1);
		assertTrue(text(first, R.id.for_help_content_tv).contains("周末谁去爬山"));
		// "帮助(2)" counts the two answers added to the newer request. The older request has none,
		// so it shows "帮助(0)".
		assertEquals("帮助(2)", text(first, R.id.reply_count_tv));
		assertEquals(View.VISIBLE, first.findViewById(R.id.message_count_iv).getVisibility());
		assertEquals("帮助(0)", text(row(list, 2), R.id.reply_count_tv));
		assertTrue(text(row(list, 2), R.id.for_help_content_tv).contains("求推荐牙医"));

		list.performItemClick(first, 1, 0);
		// `first` is the same view that was clicked, so the badge is hidden on it directly, and
		// the mark is also cleared in the user table.
		assertEquals(View.GONE, first.findViewById(R.id.message_count_iv).getVisibility());
		assertFalse(db.getUserTable().hasNewMessage(newer.getId().toString()));
		// The detail screen is started for a result, so its intent is read from the screen's
		// shadow rather than through started().
		IntentForResult open = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(SeeForHelpInfoActivity.class.getName(), open.intent.getComponent().getClassName());
		assertEquals(newer.getId(), ((ReqhelpReqhelpinfo) open.intent.getSerializableExtra("reqhelpReqhelpinfo")).getId());
		assertEquals("my_forhelp_type", open.intent.getStringExtra("helpType"));
		// Opening a request leaves the adapter's order unchanged: position 2 is still the older
		// request.
		assertEquals(older.getId(), ((ReqhelpReqhelpinfo) list.getAdapter().getItem(2)).getId());
	}

	@Test
	public void conversationsNewestFirstOpenTheChatAndDelete() {
		ConsumerUseraccount third = addAccount("小张");
		conversation(other, "2024-05-01 09:00:00", 1);
		HelpEachOtherMainActivity hub = openHub(null);
		ListView list = (ListView) hub.findViewById(R.id.help_each_other_listview);
		// One seeded conversation gives two entries, because the hub also adds the secretary's
		// conversation, as the check of row 0 below shows.
		assertEquals(2, list.getAdapter().getCount());

		// a message from 小张 arrives: the chat listener keeps it and asks the list to refresh
		conversation(third, "2024-05-02 09:00:00", 0);
		PrivateTalkMsgEntity message = new PrivateTalkMsgEntity();
		message.setMyPopId(me.getPopId().toString());
		message.setYourPopId(third.getPopId().toString());
		message.setTalkMessage("明天见");
		// A cached message for 小张, so that deleting the conversation later has messages to remove
		// along with it.
		db.getCacheTable().saveMessage(third.getPopId().toString(), message);
		app.sendBroadcast(new Intent("conversionsRefresh"));
		idle();
		assertEquals(3, list.getAdapter().getCount());
		// the secretary's conversation is added today, so it comes first
		assertEquals("亲，我是缘助圈小秘书，为您服务哦", text(row(list, 0), R.id.say_tv));
		assertEquals("小张", text(row(list, 1), R.id.name_tv));
		// getChildAt returns the view the list actually laid out, so a badge change made by the
		// click is visible on this same view.
		View oldest = list.getChildAt(2);
		assertEquals("老王", text(oldest, R.id.name_tv));
		assertEquals(View.VISIBLE, oldest.findViewById(R.id.message_count_tv).getVisibility());

		list.performItemClick(oldest, 2, 0);
		Intent chat = started(ChatActivity.class);
		assertEquals(other.getPopId(), ((ConsumerUseraccount) chat.getSerializableExtra("friendInfo")).getPopId());
		assertEquals(View.GONE, oldest.findViewById(R.id.message_count_tv).getVisibility());
		// Only 老王's conversation was unread, so opening it brings the unread count to zero.
		assertEquals(0, db.getMessageTable().countUnread());

		// long press on 小张's conversation, then the menu's first item deletes it with its messages
		list.getChildAt(1).showContextMenu();
		// The long-press menu is shown as an AlertDialog. Its first item deletes the conversation;
		// idle() lets the list reload.
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(menu).clickOnItem(0);
		idle();
		assertEquals(2, list.getAdapter().getCount());
		assertFalse(db.getMessageTable().hasRecord(null, third.getPopId().toString()));
		// Both the conversation row and 小张's cached messages are gone after the delete.
		assertTrue(db.getCacheTable().loadMessages(third.getPopId().toString(), me.getPopId().toString(), 0).isEmpty());
	}

	@Test
	public void chatSettingsOpenFromTheChatAndAddTheFriend() {
		other.setFheadPicUrl("files/head.jpg");
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class,
				new Intent(app, ChatActivity.class).putExtra("friendInfo", other)).setup().get();
		chat.findViewById(R.id.title_right_img_btn).performClick();
		// The right title button opens the chat settings screen, and that screen is built from the
		// intent the chat started.
		Intent open = started(PrivateTalkDetailActivity.class);
		PrivateTalkDetailActivity settings = Robolectric.buildActivity(PrivateTalkDetailActivity.class, open).setup().get();
		assertEquals("老王", ((TextView) settings.findViewById(R.id.title_center_text)).getText().toString());

		((CheckBox) settings.findViewById(R.id.is_talk_msg_to_top)).setChecked(true);
		assertEquals("聊天记录成功置顶", ShadowToast.getTextOfLatestToast());

		settings.findViewById(R.id.add_people_ibtn).performClick();
		Intent profile = started(PeopleDetailInfoActivity.class);
		// The (long) cast unboxes the popId, so assertEquals compares two primitive longs.
		assertEquals((long) other.getPopId(), profile.getLongExtra("oppPopId", 0));
		assertEquals((long) me.getPopId(), profile.getLongExtra("popId", 0));
	}

	@Test
	public void unresolvedRequestsPageOnAndShowNoRowTwiceOnReturn() throws Exception {
		for (int i = 10; i < 22; i++) {
			// Seconds run from 10 to 21, always two digits, so the time strings sort in the same
			// order as i.
			request(other, "第" + i + "个求助", "2024-05-01 09:00:" + i, 0);
		}
		ActivityController<UnfinishHelpsActivity> controller = Robolectric.buildActivity(UnfinishHelpsActivity.class,
				new Intent(app, UnfinishHelpsActivity.class).putExtra("popId", (long) other.getPopId())).setup();
		ListView list = (ListView) controller.get().findViewById(R.id.unfinish_reqhelp_lv);
		// 12 requests and a first page of 10 items: 10 rows plus the header make 11 entries.
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 11);
		scrollToEnd(list, controller.get());
		waitUntil(() -> list.getAdapter().getCount() == 13);
		// The full pause, stop, restart, start and resume cycle reloads the list. The count falls
		// back to 11, so page one replaces the list instead of being added to the 13 entries
		// already shown.
		controller.pause().stop().restart().start().resume();
		waitUntil(() -> list.getAdapter().getCount() == 11);
	}

	@Test
	public void unresolvedRequestsOfAUserOpenFromTheProfile() throws Exception {
		ReqhelpReqhelpinfo open = request(other, "找人拼车去机场", "2024-05-01 08:00:00", 0);
		// Status 2 is left out of the unresolved list, and so is my own request, so only the open
		// request and the one being solved remain.
		request(other, "已经解决的求助", "2024-05-02 08:00:00", 2);
		ReqhelpReqhelpinfo solving = request(other, "家里水管漏了", "2024-05-03 08:00:00", 1);
		request(me, "我自己的求助", "2024-05-03 09:00:00", 0);
		PeopleDetailInfoActivity profile = Robolectric.buildActivity(PeopleDetailInfoActivity.class,
				new Intent(app, PeopleDetailInfoActivity.class).putExtra("popId", (long) me.getPopId())
						.putExtra("oppPopId", (long) other.getPopId())).setup().get();
		profile.findViewById(R.id.poprel_detail_unfinish_reqhelp).performClick();
		UnfinishHelpsActivity screen = Robolectric.buildActivity(UnfinishHelpsActivity.class,
				started(UnfinishHelpsActivity.class)).setup().get();
		assertEquals("未解决的求助", ((TextView) screen.findViewById(R.id.title_center_text)).getText().toString());
		ListView list = (ListView) screen.findViewById(R.id.unfinish_reqhelp_lv);
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		assertTrue(text(row(list, 1), R.id.for_help_content_tv).contains("家里水管漏了"));
		// Newest first: the 05-03 request is above the 05-01 one.
		assertTrue(text(row(list, 2), R.id.for_help_content_tv).contains("找人拼车去机场"));

		// The row's own click handler opens the request as another person's request, with the
		// "other_people_forhelp_type" help type.
		row(list, 2).performClick();
		Intent see = started(SeeForHelpInfoActivity.class);
		assertEquals(open.getId(), ((ReqhelpReqhelpinfo) see.getSerializableExtra("reqhelpReqhelpinfo")).getId());
		assertEquals("other_people_forhelp_type", see.getStringExtra("helpType"));
		assertEquals(solving.getId(), ((ReqhelpReqhelpinfo) list.getAdapter().getItem(1)).getId());
	}

	@Test
	public void myHelpPagesThroughTheServerListUntilItEnds() throws Exception {
		ReqhelpReqhelpinfo req = request(other, "搬家缺人手", "2024-05-01 08:00:00", 0);
		for (int i = 10; i < 22; i++) {
			// Twelve answers by me on one request. The times rise with i, so "第21个帮助" is the
			// newest and comes first.
			addHelp(req, me, "第" + i + "个帮助", "2024-05-01 09:00:" + i);
		}
		RecordMyHelpActivity screen = openFromHub(R.id.helpeachother_myhelp_item, RecordMyHelpActivity.class, 10);
		ListView list = (ListView) screen.findViewById(R.id.help_each_other_listview);
		assertEquals("第21个帮助", text(row(list, 1), R.id.reply_content_tv));
		scrollToEnd(list, screen);
		// The second page holds the remaining two answers: 10 + 2 + header gives 13, with the
		// oldest, "第10个帮助", at position 12.
		waitUntil(() -> list.getAdapter().getCount() == 13);
		assertEquals("第10个帮助", text(row(list, 12), R.id.reply_content_tv));
		scrollToEnd(list, screen);
		// A third stop at the bottom finds nothing more. The screen shows the "没有更多的数据" toast and
		// keeps its 13 entries.
		waitUntil(() -> "没有更多的数据".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(13, list.getAdapter().getCount());
	}

	@Test
	public void myRequestsPageThroughTheServerList() throws Exception {
		// with nothing cached or sent yet, the list may come to rest all the same
		RecordMyForHelpActivity none = openFromHub(R.id.helpeachother_myforhelp_item, RecordMyForHelpActivity.class, 0);
		// With only the header present, calling the idle scroll handler must not fail or add rows.
		none.onScrollStateChanged((ListView) none.findViewById(R.id.help_each_other_listview), AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		for (int i = 10; i < 22; i++) {
			request(me, "第" + i + "个求助", "2024-05-01 09:00:" + i, 0);
		}
		// A new screen is opened from the hub, so it loads the 12 requests fresh: one page of 10,
		// then 2 more after the scroll.
		RecordMyForHelpActivity screen = openFromHub(R.id.helpeachother_myforhelp_item, RecordMyForHelpActivity.class, 10);
		ListView list = (ListView) screen.findViewById(R.id.help_each_other_listview);
		scrollToEnd(list, screen);
		waitUntil(() -> list.getAdapter().getCount() == 13);
		assertTrue(text(row(list, 12), R.id.for_help_content_tv).contains("第10个求助"));
	}
}
