/*
 * Robolectric tests that drive the app's nearby screens by clicks and read back both what the
 * screens show and what the server's store holds: the hub, the people-nearby list, a person's
 * profile and its action menu, the rankings, nearby places, and the pickers for a directed help
 * request. Each setUp claims a new latitude from the static nextLatitude, writes it into BaseApp's
 * position fields and logs in a fresh account there; helpers then place other users and places a
 * given number of metres north of it. Started screens are rebuilt from the Intent their caller
 * started, and results are handed back by hand through the callers' shadows.
 */
package com.selvoto.android;

import static com.selvoto.android.AppTestSupport.addAccount;
import static com.selvoto.android.AppTestSupport.addCommunity;
import static com.selvoto.android.AppTestSupport.join;
import static com.selvoto.android.AppTestSupport.logIn;
import static com.selvoto.android.AppTestSupport.popup;
import static com.selvoto.android.AppTestSupport.relate;
import static com.selvoto.android.AppTestSupport.started;
import static com.selvoto.android.AppTestSupport.texts;
import static com.selvoto.android.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.support.v4.view.ViewPager;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selvoto.android.account.CommunityManager;
import com.selvoto.android.adapter.ViewPagerAdapter;
import com.selvoto.android.activity.common.CommonUpdateActivity;
import com.selvoto.android.activity.forhelpwall.DoSendActivity;
import com.selvoto.android.activity.helpeachotherinfo.UnfinishHelpsActivity;
import com.selvoto.android.activity.photo.PersonalPhotoActivity;
import com.selvoto.android.activity.forhelpwall.SendForHelpActivity;
import com.selvoto.android.activity.poprelation.PoprelationActivity;
import com.selvoto.android.activity.strangerhelp.ChoiceDirectionPoprelationPeopleActivity;
import com.selvoto.android.activity.strangerhelp.ChoiceDirectionStrangerPeopleActivity;
import com.selvoto.android.model.pojo.consumer.ConsumerInvite;
import com.selvoto.android.model.pojo.consumer.ConsumerPoprelative;
import com.selvoto.android.model.pojo.forhelp.ReqhelpReqhelpinfo;
import com.selvoto.android.model.pojo.photo.PhotoUserphoto;
import com.selvoto.android.util.DateUtils;
import com.selvoto.android.activity.community.NearCommunityActivity;
import com.selvoto.android.activity.strangerhelp.NearByActivity;
import com.selvoto.android.activity.strangerhelp.NearPeopleActivity;
import com.selvoto.android.activity.strangerhelp.NearPoiInfoActivity;
import com.selvoto.android.activity.strangerhelp.PeopleDetailInfoActivity;
import com.selvoto.android.activity.strangerhelp.RankingListActivity;
import com.selvoto.android.base.BaseApp;
import com.selvoto.android.model.CurrentLocationResult;
import com.selvoto.android.model.pojo.community.CommunityCommunityinfo;
import com.selvoto.android.model.pojo.consumer.ConsumerUseraccount;
import com.selvoto.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** Nearby: the hub, people nearby, a person's profile, rankings, places, picking help targets. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSdkSandboxActivityAuthority.class)
public class NearbyTest {
	/** Each test is somewhere else, out of reach of the people the earlier tests left on the server. */
	private static double nextLatitude = 40;

	/**
	 * Tests read server.store directly to check what the screens sent, such as positions,
	 * relations, invites, complaints and ranking shares.
	 */
	private StubServer server;
	private BaseApp app;
	private ConsumerUseraccount me;
	/**
	 * This test's place, also written into BaseApp.latitude and BaseApp.longitude so the screens
	 * ask from here.
	 */
	private double lat;
	private double lng;

	@Before
	public void setUp() throws Exception {
		// Taken anew in each setUp from AppTestSupport.server(); the tests below read only its
		// store.
		server = AppTestSupport.server();
		app = (BaseApp) RuntimeEnvironment.getApplication();
		// Claim the next free latitude and advance it by 0.5 degrees, about 55.6 km (0.5 × 111195
		// m), so each test sits well apart from the one before.
		lat = nextLatitude;
		lng = 100;
		nextLatitude += 0.5;
		// The static position fields are set before logIn and before any activity is built, so
		// every screen in the test starts from this place.
		BaseApp.latitude = lat;
		BaseApp.longitude = lng;
		// Score 30 is the base that the ranking-share test expects to grow to 32.
		me = account("我", 0, 30, lat, lng);
		// After this, BaseApp.getCurrentCustomer() is the account the tests adjust (score, head
		// photo, Sina token).
		logIn(me);
	}

	/** A user who registered at the given place (the server's last known place for them). */
	private ConsumerUseraccount account(String nickName, int sex, int score, double atLat, double atLng) {
		// Sex and registration place are set on the account that addAccount returns, after it is
		// created with the nickname and score.
		ConsumerUseraccount account = addAccount(nickName, score);
		account.setSex(sex);
		account.setReg_latitude(atLat);
		account.setReg_longitude(atLng);
		return account;
	}

	/** A user who registered metresNorth of this test's place. */
	private ConsumerUseraccount neighbour(String nickName, int sex, double metresNorth) {
		// 111195 m is about one degree of latitude, so 1200 m north becomes lat + 0.010792 and 300
		// m becomes lat + 0.002698; longitude stays the same, and every neighbour gets score 10.
		return account(nickName, sex, 10, lat + metresNorth / 111195.0, lng);
	}

	/** The text of a view with this id inside a row, or null. */
	private static String text(View row, int id) {
		// Yields null when the row has no such view or it is not a TextView, so rows without that
		// field give null instead of throwing.
		View view = row.findViewById(id);
		return view instanceof TextView ? ((TextView) view).getText().toString() : null;
	}

	/** The rows of a list as the user reads them: the text of the given view of each row. */
	private static List<String> rows(ListView list, int id) {
		// Each row that AppTestSupport.rows walks is mapped through text, so a row without the
		// view shows up as null in the result.
		return AppTestSupport.rows(list, row -> text(row, id));
	}

	private NearPeopleActivity openNearPeople() {
		// Clicking the hub's entry first lets started() check that it launched NearPeopleActivity;
		// the screen is then built from that very Intent, so it gets the same extras the app gave
		// it.
		NearByActivity hub = Robolectric.buildActivity(NearByActivity.class).setup().get();
		hub.findViewById(R.id.near_people_rl).performClick();
		return Robolectric.buildActivity(NearPeopleActivity.class, started(NearPeopleActivity.class)).setup().get();
	}

	@Test
	public void hubOpensPeopleCommunitiesRankingsAndPlaces() {
		// One hub serves all four clicks; each click is checked with started() before the next
		// one, so the started Intents are taken in order.
		NearByActivity hub = Robolectric.buildActivity(NearByActivity.class).setup().get();
		assertEquals("附近", ((TextView) hub.findViewById(R.id.title_center_text)).getText().toString());
		hub.findViewById(R.id.near_people_rl).performClick();
		started(NearPeopleActivity.class);
		hub.findViewById(R.id.near_cmy_rl).performClick();
		started(NearCommunityActivity.class);
		hub.findViewById(R.id.ranking_list_rl).performClick();
		started(RankingListActivity.class);
		hub.findViewById(R.id.near_store_rl).performClick();
		started(NearPoiInfoActivity.class);
	}

	@Test
	public void nearbyPeopleByDistanceFilteredBySexAndARowOpensTheProfile() throws Exception {
		// Four neighbours; only the one 20000 m away is absent from the list, which waits for
		// exactly three rows, nearest first.
		ConsumerUseraccount far = neighbour("远邻", 1, 1200);
		neighbour("近邻", 0, 50);
		neighbour("中邻", 1, 300);
		neighbour("城外", 1, 20000);
		NearPeopleActivity people = openNearPeople();
		ListView list = (ListView) people.findViewById(R.id.stranger_listview);
		waitUntil(() -> rows(list, R.id.name_tv).size() == 3);
		// Distances as shown: 50 m and 300 m stay in metres, while 1200 m is shown as "1km".
		assertEquals(Arrays.asList("近邻", "中邻", "远邻"), rows(list, R.id.name_tv));
		assertEquals(Arrays.asList("50m", "300m", "1km"), rows(list, R.id.distance_tv));
		// The server keeps where I asked from.
		assertEquals(lat, server.store.positions.get(me.getPopId())[0], 1e-9);

		// The title's right button opens a filter popup; see_female_btn leaves only the two
		// neighbours of sex 1.
		people.findViewById(R.id.title_right_img_btn).performClick();
		popup().getContentView().findViewById(R.id.see_female_btn).performClick();
		waitUntil(() -> rows(list, R.id.name_tv).size() == 2);
		assertEquals(Arrays.asList("中邻", "远邻"), rows(list, R.id.name_tv));

		// Position 2 of the full, unfiltered list (one row further than the two filtered names) is
		// the farthest neighbour, which the next lines expect as oppPopId; the view argument is
		// null and the id is 0.
		list.performItemClick(null, 2, 0);
		// The profile Intent carries the other user as oppPopId and me as popId, both as longs; 0
		// is only the default used if the extra is missing.
		Intent profile = started(PeopleDetailInfoActivity.class);
		assertEquals((long) far.getPopId(), profile.getLongExtra("oppPopId", 0));
		assertEquals((long) me.getPopId(), profile.getLongExtra("popId", 0));

		// Back to everyone; the title bar's one back button, the arrow button, closes the screen.
		people.findViewById(R.id.title_right_img_btn).performClick();
		// see_all from the same popup brings back all three rows.
		popup().getContentView().findViewById(R.id.see_all).performClick();
		waitUntil(() -> rows(list, R.id.name_tv).size() == 3);
		// On this screen the plain left title button is hidden; the back text sits on the arrow
		// button inside title_bar_arrow.
		assertEquals(View.GONE, people.findViewById(R.id.title_left_btn).getVisibility());
		assertEquals("返回", text(people.findViewById(R.id.title_bar_arrow), R.id.title_left_arrow_btn));
		assertEquals(View.VISIBLE, people.findViewById(R.id.title_left_arrow_btn).getVisibility());
		// The arrow button finishes the activity, which isFinishing reports without the activity
		// having been destroyed.
		people.findViewById(R.id.title_left_arrow_btn).performClick();
		assertTrue(people.isFinishing());
	}

	@Test
	public void aCommunityFromTheTitleMenuListsItsMembersPageByPage() throws Exception {
		// Me plus eleven members 100 km north; the last check expects the nearby list to come back
		// empty, so none of them counts as nearby.
		CommunityCommunityinfo community = addCommunity("翠苑");
		join(community, me);
		for (int i = 1; i <= 11; i++) {
			join(community, neighbour("成员" + i, 0, 100000));
		}
		NearPeopleActivity people = openNearPeople();
		ListView list = (ListView) people.findViewById(R.id.stranger_listview);
		// The screen fetches my communities and keeps them on the device.
		waitUntil(() -> !new CommunityManager().getCommunitiesById(me.getPopId()).isEmpty());
		// Tapping the title opens a menu whose community list adapter yields the community names
		// as its items.
		people.findViewById(R.id.title_center_text).performClick();
		PopupWindow menu = popup();
		ListView communities = (ListView) menu.getContentView().findViewById(R.id.near_cmy_listview);
		// The adapter is set later, so the wait checks for null before counting.
		waitUntil(() -> communities.getAdapter() != null && communities.getAdapter().getCount() == 1);
		assertEquals("翠苑", communities.getAdapter().getItem(0));
		// Picking a community closes the menu and lists that community's members instead of the
		// people nearby.
		communities.performItemClick(null, 0, 0);
		assertFalse(menu.isShowing());
		// The first page holds 10 of the 12 members, me first.
		waitUntil(() -> rows(list, R.id.name_tv).size() == 10);
		assertEquals("我", rows(list, R.id.name_tv).get(0));

		// Scrolled to the end, the next page is added.
		list.setSelection(list.getCount() - 1);
		// Idling lets setSelection take effect; the test then calls the activity's scroll listener
		// itself with SCROLL_STATE_IDLE, the state that ends a scroll, to ask for the next page.
		shadowOf(Looper.getMainLooper()).idle();
		people.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// 10 rows from the first page plus the 2 left make 12, with the eleventh member last.
		waitUntil(() -> rows(list, R.id.name_tv).size() == 12);
		assertEquals("成员11", rows(list, R.id.name_tv).get(11));

		// "附近的人" in the menu goes back to the people nearby.
		people.findViewById(R.id.title_center_text).performClick();
		// near_for_help_tv in the same menu switches back to the nearby people, who are none here
		// because the members are 100 km away.
		popup().getContentView().findViewById(R.id.near_for_help_tv).performClick();
		waitUntil(() -> rows(list, R.id.name_tv).isEmpty());
	}

	/** What a view with this id shows, read from the screen. */
	private static String shown(Activity activity, int id) {
		// Runs queued main-looper work first so the text read reflects posted updates; inside
		// waitUntil this happens on each check.
		shadowOf(Looper.getMainLooper()).idle();
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static boolean visible(Activity activity, int id) {
		// Idles for the same reason as shown before reading visibility.
		shadowOf(Looper.getMainLooper()).idle();
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** A profile opened as a row of the nearby list opens it. */
	private PeopleDetailInfoActivity openProfile(ConsumerUseraccount other) throws Exception {
		// start is called on a hub so the Intent is the one the app would build; the profile is
		// then built from it and is ready once the other user's nickname is on screen.
		NearByActivity hub = Robolectric.buildActivity(NearByActivity.class).setup().get();
		PeopleDetailInfoActivity.start(hub, other.getPopId(), me.getPopId());
		PeopleDetailInfoActivity profile = Robolectric.buildActivity(PeopleDetailInfoActivity.class,
				started(PeopleDetailInfoActivity.class)).setup().get();
		waitUntil(() -> other.getNickName().equals(shown(profile, R.id.poprelation_people_name_tv)));
		return profile;
	}

	/** The rows of the profile's action menu as shown, after opening it from the title bar. */
	private static PopupWindow openActions(Activity profile) {
		// The same title button is tapped each time; popup() is expected to give the menu it
		// opened.
		profile.findViewById(R.id.title_right_img_btn).performClick();
		return popup();
	}

	private static void tap(PopupWindow popup, int id) {
		// Fails if the popup was already closed, so a tap never goes to a hidden menu.
		assertTrue(popup.isShowing());
		popup.getContentView().findViewById(id).performClick();
		// Idles so the click's effects, such as toasts, dialogs or further popups, are posted
		// before the next check.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private ConsumerPoprelative relation(ConsumerUseraccount from, ConsumerUseraccount to) {
		// Relations are directed: this finds only the row from from to to, and returns null when
		// none is in the store.
		for (ConsumerPoprelative rel : server.store.relations) {
			if (rel.getFpopId().equals(from.getPopId()) && rel.getFfriendPopId().equals(to.getPopId())) {
				return rel;
			}
		}
		return null;
	}

	@Test
	public void aProfileShowsDetailsPhotosAndRequestsTakesAHelpRequestAndAnInvitation() throws Exception {
		// A stranger 80 m away with profile fields, one photo and one open help request dated now.
		ConsumerUseraccount other = neighbour("邻居", 1, 80);
		other.setPersonality("乐于助人");
		other.setHauntAddress("体育公园");
		other.setEmail("neighbour@example.com");
		other.setPopScore(120);
		PhotoUserphoto photo = AppTestSupport.addPhoto(other.getPopId(), "2024-05-01 10:00:00");
		// One photo fills the first slot only; the profile checks show photo1 and hide photo2.
		photo.setConfineLevel(1);
		photo.setPhotoUrl("files/none.jpg");
		ReqhelpReqhelpinfo request = AppTestSupport.addRequest(other, "帮我搬家", DateUtils.formatDateTime(new java.util.Date()));
		// Giving me a head photo lets the help-request button open SendForHelpActivity; the next
		// test shows the dialog shown without one.
		BaseApp.getCurrentCustomer().setFheadPicUrl("files/me.jpg");

		PeopleDetailInfoActivity profile = openProfile(other);
		assertEquals(other.getPopAccount(), shown(profile, R.id.popid_tv));
		assertEquals("120", shown(profile, R.id.poprelation_score_tv));
		assertEquals("乐于助人", shown(profile, R.id.poprelation_say_tv));
		assertEquals("体育公园", shown(profile, R.id.poprelation_haunt_tv));
		assertEquals("neighbour@example.com", shown(profile, R.id.people_email_number_tv));
		assertTrue(visible(profile, R.id.poprelation_photo1));
		assertFalse(visible(profile, R.id.poprelation_photo2));
		// The count of the other user's open help requests, here the single one added above.
		assertEquals("1", shown(profile, R.id.poprel_detail_lastreqhelp_content_tv));
		assertEquals("帮我搬家", shown(profile, R.id.poprel_detail_lastreqhelp_tv));
		// Each click is checked against the Intent it started before the next click.
		profile.findViewById(R.id.poprel_detail_unfinish_reqhelp).performClick();
		assertEquals((long) other.getPopId(), started(UnfinishHelpsActivity.class).getLongExtra("popId", 0));
		profile.findViewById(R.id.poprelation_photos_layout).performClick();
		started(PersonalPhotoActivity.class);
		// A stranger: no chat, but a help request and an invitation.
		assertFalse(visible(profile, R.id.private_talk_btn));
		assertTrue(visible(profile, R.id.invite_btn));

		profile.findViewById(R.id.private_send_or_direction_send_btn).performClick();
		Intent send = started(SendForHelpActivity.class);
		// The extras are strings here, and the key is spelled "nickeName" as the screen sets it.
		assertEquals("邻居", send.getStringExtra("nickeName"));
		assertEquals(String.valueOf(other.getPopId()), send.getStringExtra("oppPopId"));

		// Inviting shows the success toast and closes the profile.
		profile.findViewById(R.id.invite_btn).performClick();
		waitUntil(() -> "邀请发送成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(profile.isFinishing());
		boolean invited = false;
		// Scans every invite and ORs in whether any goes from me to the other user.
		for (ConsumerInvite invite : server.store.invites.values()) {
			invited |= invite.getFromUser().equals(me.getPopId()) && invite.getToUser().equals(other.getPopId());
		}
		assertTrue(invited);
	}

	@Test
	public void aLowScoreCannotInviteAndAHelpRequestNeedsAHeadPhoto() throws Exception {
		// With my score at 24 the invite is refused by a dialog and nothing reaches the server.
		BaseApp.getCurrentCustomer().setPopScore(24);
		ConsumerUseraccount other = neighbour("路人", 0, 60);
		PeopleDetailInfoActivity profile = openProfile(other);
		profile.findViewById(R.id.invite_btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("无法直接邀请缘友"));
		assertTrue(server.store.invites.values().stream().noneMatch(i -> i.getFromUser().equals(me.getPopId())));
		profile.findViewById(R.id.private_send_or_direction_send_btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("为了使您的求助更引人关注，请先上传头像", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertNull(shadowOf(profile).getNextStartedActivity());
	}

	@Test
	public void theActionMenuSetsARemarkBlocksReportsAndDeletesARelation() throws Exception {
		// Related users: chat becomes visible once the profile has loaded the relation.
		ConsumerUseraccount other = neighbour("老王", 0, 30);
		relate(me, other);
		PeopleDetailInfoActivity profile = openProfile(other);
		waitUntil(() -> visible(profile, R.id.private_talk_btn));

		// Remark name: saved, shown and kept by the server; an empty one is not taken.
		tap(openActions(profile), R.id.see_male_btn);
		// The editor is started for a result, so it is rebuilt from that Intent and its result is
		// passed back by hand with receiveResult.
		ShadowActivity.IntentForResult edit = shadowOf(profile).getNextStartedActivityForResult();
		assertEquals(CommonUpdateActivity.class.getName(), edit.intent.getComponent().getClassName());
		CommonUpdateActivity editor = Robolectric.buildActivity(CommonUpdateActivity.class, edit.intent).setup().get();
		assertEquals("更改备注名", shown(editor, R.id.title_center_text));
		((TextView) editor.findViewById(R.id.wet_edit)).setText("隔壁老王");
		editor.findViewById(R.id.title_right_btn).performClick();
		shadowOf(profile).receiveResult(edit.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
		assertEquals("隔壁老王", shown(profile, R.id.pop_another_name_tv));
		// The screen shows the remark at once, while the server's relation row may update later,
		// hence the wait.
		waitUntil(() -> "隔壁老王".equals(relation(me, other).getFriendAliasName()));
		tap(openActions(profile), R.id.see_male_btn);
		edit = shadowOf(profile).getNextStartedActivityForResult();
		editor = Robolectric.buildActivity(CommonUpdateActivity.class, edit.intent).setup().get();
		((TextView) editor.findViewById(R.id.wet_edit)).setText("  ");
		editor.findViewById(R.id.title_right_btn).performClick();
		shadowOf(profile).receiveResult(edit.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("隔壁老王", relation(me, other).getFriendAliasName());
		assertEquals("隔壁老王", app.getSharedPreferences("aliasName", 0).getString(other.getPopAccount(), null));

		// Block private messages, then unblock.
		PopupWindow actions = openActions(profile);
		assertEquals("屏蔽私信", ((TextView) actions.getContentView().findViewById(R.id.see_all)).getText().toString());
		tap(actions, R.id.see_all);
		waitUntil(() -> "已屏蔽私信".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(Integer.valueOf(1), relation(me, other).getIsBlackList());
		assertTrue(visible(profile, R.id.peopledetail_blacklist));
		actions = openActions(profile);
		assertEquals("解除屏蔽", ((TextView) actions.getContentView().findViewById(R.id.see_all)).getText().toString());
		tap(actions, R.id.see_all);
		waitUntil(() -> "已解除屏蔽".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(Integer.valueOf(0), relation(me, other).getIsBlackList());

		// Report after confirming; a second report is refused by the server.
		tap(openActions(profile), R.id.popwindow_btn_red2);
		PopupWindow confirm = popup();
		assertEquals("您是否确定要举报此该用户？", ((TextView) confirm.getContentView().findViewById(R.id.popwindow_tv_title)).getText().toString());
		tap(confirm, R.id.see_male_btn);
		waitUntil(() -> "举报成功!".equals(ShadowToast.getTextOfLatestToast()));
		// userComplaints maps the reported user's popId to those who reported them.
		assertTrue(server.store.userComplaints.get(other.getPopId()).contains(me.getPopId()));
		// Reporting the same user again gets a refusal toast from the server.
		tap(openActions(profile), R.id.popwindow_btn_red2);
		tap(popup(), R.id.see_male_btn);
		waitUntil(() -> "你已举报过该用户".equals(ShadowToast.getTextOfLatestToast()));

		// Delete the relation after confirming: gone on the server.
		tap(openActions(profile), R.id.popwindow_btn_red);
		tap(popup(), R.id.see_male_btn);
		assertTrue(profile.isFinishing());
		waitUntil(() -> relation(me, other) == null && relation(other, me) == null);
	}

	/** The daily (0) or weekly (1) page of the ranking screen. */
	private static View rankingPage(RankingListActivity ranking, int page) {
		// Idles before reading, then takes the page views from the pager's ViewPagerAdapter: 0 is
		// daily, 1 is weekly.
		shadowOf(Looper.getMainLooper()).idle();
		ViewPager pager = (ViewPager) ranking.findViewById(R.id.vPager);
		return ((ViewPagerAdapter) pager.getAdapter()).views.get(page);
	}

	@Test
	public void rankingsDailyAndWeeklyOpenAProfileAndAreShared() throws Exception {
		// Three accounts at this place with very high scores; the first is checked in gv_one and
		// the other two in gv_two.
		ConsumerUseraccount first = account("达人甲", 1, 9000000, lat, lng);
		account("达人乙", 0, 8000000, lat, lng);
		account("达人丙", 1, 7000000, lat, lng);
		NearByActivity hub = Robolectric.buildActivity(NearByActivity.class).setup().get();
		hub.findViewById(R.id.ranking_list_rl).performClick();
		RankingListActivity ranking = Robolectric.buildActivity(RankingListActivity.class, started(RankingListActivity.class)).setup().get();
		assertEquals("缘助达人排行榜", shown(ranking, R.id.title_center_text));
		waitUntil(() -> texts(rankingPage(ranking, 0).findViewById(R.id.gv_one)).contains("达人甲"));
		assertTrue(texts(rankingPage(ranking, 0).findViewById(R.id.gv_two)).containsAll(Arrays.asList("达人乙", "达人丙")));
		// The score is shown as plain digits.
		assertTrue(texts(rankingPage(ranking, 0).findViewById(R.id.gv_one)).contains("9000000"));
		waitUntil(() -> texts(rankingPage(ranking, 1).findViewById(R.id.gv_one)).contains("达人甲"));
		// The text2 tab switches the pager to the weekly page.
		ranking.findViewById(R.id.text2).performClick();
		assertEquals(1, ((ViewPager) ranking.findViewById(R.id.vPager)).getCurrentItem());

		// The first of the weekly list opens their profile.
		GridView top = (GridView) rankingPage(ranking, 1).findViewById(R.id.gv_one);
		// This item click starts the profile through the application, so its Intent is read from
		// the app's shadow.
		top.performItemClick(top.getChildAt(0), 0, 0);
		Intent profile = shadowOf(app).getNextStartedActivity();
		assertEquals(PeopleDetailInfoActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals((long) first.getPopId(), profile.getLongExtra("oppPopId", 0));

		// Share to Sina Weibo: posted, logged by the server and scored once a day.
		BaseApp.getCurrentCustomer().setSinatoken("sina-token-" + me.getPopId());
		int score = BaseApp.getCurrentCustomer().getPopScore();
		ranking.findViewById(R.id.title_right_btn).performClick();
		tap(popup(), R.id.see_female_btn);
		waitUntil(() -> server.store.rankingShares.stream().anyMatch(share -> share.getFpopId() == me.getPopId()));
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		assertTrue(server.store.openApiPosts.stream().anyMatch(post -> post.startsWith("sina:sina-token-" + me.getPopId() + ":")));
		// The local score rises by 2; the server's copy goes from setUp's 30 to 32.
		waitUntil(() -> BaseApp.getCurrentCustomer().getPopScore() == score + 2);
		assertEquals(30 + 2, server.store.accounts.get(me.getPopId()).getPopScore());
	}

	@Test
	public void sharingTheRankingUnboundAsksToBindAndLogsNothing() throws Exception {
		// Without a Sina token, sharing only asks to bind.
		BaseApp.getCurrentCustomer().setSinatoken(null);
		RankingListActivity ranking = Robolectric.buildActivity(RankingListActivity.class).setup().get();
		ranking.findViewById(R.id.title_right_btn).performClick();
		tap(popup(), R.id.see_female_btn);
		waitUntil(() -> "请先绑定新浪微博".equals(ShadowToast.getTextOfLatestToast()));
		// Waits 300 ms and idles, so a share sent late would have had time to reach the store
		// before checking that none was logged.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(server.store.rankingShares.stream().noneMatch(share -> share.getFpopId() == me.getPopId()));
	}

	/**
	 * Adds a place to the server's store metresNorth of this test's place, with a unique uid taken
	 * from the store's id counter.
	 */
	private void place(String name, String tag, double metresNorth) {
		CurrentLocationResult place = new CurrentLocationResult();
		place.setName(name);
		place.setTag(tag);
		place.setAddress(name + "的地址");
		place.setUid("uid" + server.store.nextId());
		place.setLatitude(lat + metresNorth / 111195.0);
		place.setLongitude(lng);
		server.store.places.add(place);
	}

	@Test
	public void nearbyPlacesByCategoryNearestFirst() throws Exception {
		// The 30 km supermarket is the only one of its category, and the category tab reports no
		// data.
		place("远餐馆", "餐馆", 900);
		place("近餐馆", "餐馆", 100);
		place("社区医院", "医院", 400);
		place("远方超市", "超市", 30000);
		NearByActivity hub = Robolectric.buildActivity(NearByActivity.class).setup().get();
		hub.findViewById(R.id.near_store_rl).performClick();
		NearPoiInfoActivity places = Robolectric.buildActivity(NearPoiInfoActivity.class, started(NearPoiInfoActivity.class)).setup().get();
		ListView list = (ListView) places.findViewById(R.id.near_poi_listview);
		// Restaurants are the first category; the list waits for its two, nearest first.
		waitUntil(() -> rows(list, R.id.name_tv).size() == 2);
		assertEquals(Arrays.asList("近餐馆", "远餐馆"), rows(list, R.id.name_tv));
		assertEquals("近餐馆的地址", rows(list, R.id.detail_address_tv).get(0));

		// The category radio buttons are found through the list, so they are part of the list's
		// views.
		list.findViewById(R.id.hospital_rb).performClick();
		waitUntil(() -> rows(list, R.id.name_tv).equals(Arrays.asList("社区医院")));
		list.findViewById(R.id.supermarket_rb).performClick();
		// When a category has no results the toast appears and the rows shown before stay.
		waitUntil(() -> "暂未有与之相关的数据!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(Arrays.asList("社区医院"), rows(list, R.id.name_tv));
		// Back to the restaurants, kept from the first answer.
		list.findViewById(R.id.restaurant_rb).performClick();
		assertEquals(Arrays.asList("近餐馆", "远餐馆"), rows(list, R.id.name_tv));
	}

	/** Ticks the box of the row showing this name. */
	private static void tick(ListView list, String name, int boxId) {
		// Only the rows currently laid out are searched; a missing name fails the test.
		shadowOf(Looper.getMainLooper()).idle();
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (name.equals(text(row, R.id.name_tv))) {
				row.findViewById(boxId).performClick();
				return;
			}
		}
		throw new AssertionError("no row " + name);
	}

	/** The picker its caller opened for request 3, built from that Intent. */
	private static <T extends Activity> T picker(Activity caller, Class<T> type) {
		// Checks both the class started and the request code 3 before building the picker from
		// that Intent.
		ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
		assertEquals(type.getName(), started.intent.getComponent().getClassName());
		assertEquals(3, started.requestCode);
		return Robolectric.buildActivity(type, started.intent).setup().get();
	}

	/** Hands a finished picker's result back to its caller. */
	private static void giveBack(Activity caller, Activity picker) {
		// The picker must have finished; its result goes back with its own Intent passed as the
		// request Intent.
		assertTrue(picker.isFinishing());
		shadowOf(caller).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	@Test
	public void aForwardPicksRelationsAndNearbyStrangersAndPickingNobodyIsRefused() throws Exception {
		// Two relations several km away and one stranger 70 m away.
		relate(me, neighbour("缘友甲", 0, 5000));
		relate(me, neighbour("缘友乙", 1, 6000));
		neighbour("近邻丙", 1, 70);
		// The relation circle keeps my relations on the device.
		PoprelationActivity circle = Robolectric.buildActivity(PoprelationActivity.class).setup().get();
		waitUntil(() -> rows((ListView) circle.findViewById(R.id.poprelation_listview), R.id.name_tv).size() == 2);

		// The help request to forward travels as the "forHelpInfo" extra.
		ReqhelpReqhelpinfo help = new ReqhelpReqhelpinfo();
		help.setId(server.store.nextId());
		help.setReqHelpContent("求助");
		DoSendActivity forward = Robolectric.buildActivity(DoSendActivity.class,
				new Intent(app, DoSendActivity.class).putExtra("forHelpInfo", help)).setup().get();
		// The broadcast choice is tapped before the people choice is opened.
		forward.findViewById(R.id.btn_choice_broadcast).performClick();
		forward.findViewById(R.id.layout_choice_people).performClick();
		ChoiceDirectionPoprelationPeopleActivity relations = picker(forward, ChoiceDirectionPoprelationPeopleActivity.class);
		ListView relationList = (ListView) relations.findViewById(R.id.poprelation_listview);
		// The relation picker lists the relation added later first.
		assertEquals(Arrays.asList("缘友乙", "缘友甲"), rows(relationList, R.id.name_tv));
		// Confirming with nothing ticked shows a toast and keeps the picker open.
		relations.findViewById(R.id.btn_make_sure).performClick();
		assertEquals("请选择定向求助的人", ShadowToast.getTextOfLatestToast());
		tick(relationList, "缘友甲", R.id.cb_popid);
		relations.findViewById(R.id.btn_make_sure).performClick();
		giveBack(forward, relations);
		// One relation picked is shown with an "@" before the name.
		assertEquals("@缘友甲", shown(forward, R.id.tv_show_choice));

		// Again, this time a stranger nearby through "近邻".
		forward.findViewById(R.id.layout_choice_people).performClick();
		relations = picker(forward, ChoiceDirectionPoprelationPeopleActivity.class);
		// The relation picker's right title button opens the stranger picker, which answers the
		// relation picker, and that one answers the forward screen.
		relations.findViewById(R.id.title_right_btn).performClick();
		ChoiceDirectionStrangerPeopleActivity strangers = picker(relations, ChoiceDirectionStrangerPeopleActivity.class);
		ListView strangerList = (ListView) strangers.findViewById(R.id.stranger_listview);
		waitUntil(() -> rows(strangerList, R.id.name_tv).contains("近邻丙"));
		strangers.findViewById(R.id.btn_make_sure).performClick();
		assertEquals("请选择定向人!", ShadowToast.getTextOfLatestToast());
		tick(strangerList, "近邻丙", R.id.cb_people_choice);
		strangers.findViewById(R.id.btn_make_sure).performClick();
		giveBack(relations, strangers);
		giveBack(forward, relations);
		// The second pick adds the stranger after the earlier choice, joined by "||".
		assertEquals("@缘友甲||@近邻丙", shown(forward, R.id.tv_show_choice));
	}
}
