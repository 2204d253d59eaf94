/*
 * Robolectric tests that drive the community screens against a shared stub server: listing,
 * leaving and joining communities, nearby and filtered search, picking several at once, creating,
 * renaming and deleting one, and paging its members. setUp fixes the device position and address,
 * empties the server's community, membership and place stores, makes two accounts and logs in as
 * the first, so every test begins from the same state. Each test seeds the store through community
 * and join, builds the first screen, and taps a view. It then builds the next screen from the
 * intent that tap started and waits for asynchronous server replies with waitUntil before
 * asserting on rows, toasts, result codes and the store itself.
 */
package com.selvoto.android;

import static com.selvoto.android.AppTestSupport.addAccount;
import static com.selvoto.android.AppTestSupport.addCommunity;
import static com.selvoto.android.AppTestSupport.count;
import static com.selvoto.android.AppTestSupport.logIn;
import static com.selvoto.android.AppTestSupport.popup;
import static com.selvoto.android.AppTestSupport.started;
import static com.selvoto.android.AppTestSupport.text;
import static com.selvoto.android.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AbsListView;
import android.widget.PopupWindow;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.selvoto.android.activity.common.CommonUpdateActivity;
import com.selvoto.android.activity.common.PoiListActivity;
import com.selvoto.android.activity.community.ChoiceMoreCommunityActivity;
import com.selvoto.android.activity.community.CmyCreateActivity;
import com.selvoto.android.activity.community.CmyMemberListActivity;
import com.selvoto.android.activity.community.NearCommunityActivity;
import com.selvoto.android.activity.community.SearchMoreCommunityActivity;
import com.selvoto.android.activity.community.SettingMyAttentionCommunityActivity;
import com.selvoto.android.activity.poprelation.PoprelationActivity;
import com.selvoto.android.activity.strangerhelp.NearByActivity;
import com.selvoto.android.activity.strangerhelp.PeopleDetailInfoActivity;
import com.selvoto.android.base.BaseApp;
import com.selvoto.android.model.CurrentLocationResult;
import com.selvoto.android.model.pojo.community.CommunityAttentioncommunity;
import com.selvoto.android.model.pojo.community.CommunityCommunityinfo;
import com.selvoto.android.model.pojo.consumer.ConsumerUseraccount;
import com.selvoto.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CommunityTest {
	/**
	 * Server shared by every test; setUp takes it from AppTestSupport and clears its stores rather
	 * than making a new one.
	 */
	private StubServer server;
	private BaseApp app;
	/**
	 * The logged-in account; its popId is what the membership checks look for.
	 */
	private ConsumerUseraccount me;
	/**
	 * A second account that owns most communities, so that me has something to join or leave.
	 */
	private ConsumerUseraccount other;

	@Before
	public void setUp() throws Exception {
		server = AppTestSupport.server();
		app = (BaseApp) RuntimeEnvironment.getApplication();
		// Static position read by the nearby and place searches; 23.13, 113.27 is the origin from
		// which the expected distances and place order below are measured.
		BaseApp.latitude = 23.13;
		BaseApp.longitude = 113.27;
		BaseApp.location.setAddr("广州市天河区体育西路");
		MediaProviderStandIn.install();
		// The server lives as long as the test run: each test starts with no communities or places.
		server.store.communities.clear();
		server.store.cmyAttentions.clear();
		server.store.places.clear();
		// The refusal test shows an account made with 40 is refused for being under 50 points,
		// while me, made with 60, reaches the create screen.
		me = addAccount("cmyme", 60);
		other = addAccount("cmyother", 300);
		logIn(me);
	}

	/** A community the creator made at the given place; he is its first member. */
	private CommunityCommunityinfo community(ConsumerUseraccount creator, String name, double lat, double lng) {
		// Member count starts at 0 so the join at the end brings it to 1 for the creator;
		// memberMax 2000 leaves room for joins unless a test lowers it, as the full-community test
		// does to 1.
		CommunityCommunityinfo community = addCommunity(name);
		community.setCmyComment(name + "的简介");
		community.setFcmyCreatorPopId(creator.getPopId());
		community.setLatitude(lat);
		community.setLongitude(lng);
		community.setMemberCount(0);
		community.setMemberMax(2000);
		community.setIsVip(0);
		community.setCmyCreateTime("2024-01-01 10:00:00");
		join(community, creator);
		return community;
	}

	/** Makes the user a member of the community, counted in its member count. */
	private static void join(CommunityCommunityinfo community, ConsumerUseraccount account) {
		// The count is raised here next to the membership AppTestSupport.join records, so a
		// community's count matches its rows as long as tests join through this method.
		AppTestSupport.join(community, account);
		community.setMemberCount(community.getMemberCount() + 1);
	}

	private List<Long> members(CommunityCommunityinfo community) {
		// Reads membership straight from the server's store, giving the popIds of accounts joined
		// to the community in store order; this checks what the server kept after a tap, apart
		// from what the screens show.
		List<Long> members = new ArrayList<Long>();
		for (CommunityAttentioncommunity row : server.store.cmyAttentions) {
			if (row.getFcmyId() == community.getId()) {
				members.add(row.getFpopId());
			}
		}
		return members;
	}

	private static View row(ListView list, int index) {
		// Skips header views so index 0 is the first data row; passing null as convertView makes
		// the adapter build a fresh row from its current data on each call, so assertions and
		// clicks go through the adapter's own binding.
		ListAdapter adapter = list.getAdapter();
		return adapter.getView(index + list.getHeaderViewsCount(), null, list);
	}

	private static void click(PopupWindow popup, int id) {
		// Looks the button up in the popup's content view, because popup buttons are not part of
		// the activity's view tree.
		popup.getContentView().findViewById(id).performClick();
	}

	/** A place the place search knows, of its default category (餐馆). */
	private static CurrentLocationResult place(String name, String address, double lat, double lng) {
		// Uid is the name, so places in one test need distinct names; the tag fixes the category
		// to the one the place search uses by default.
		CurrentLocationResult place = new CurrentLocationResult();
		place.setName(name);
		place.setAddress(address);
		place.setLatitude(lat);
		place.setLongitude(lng);
		place.setTag("餐馆");
		place.setUid(name);
		return place;
	}

	/** Opens "我加入的社区" with the intent the relation circle uses, once its list has come. */
	private SettingMyAttentionCommunityActivity myCommunities() throws Exception {
		// Built with a plain intent, matching what the relation circle starts, and set up through
		// resume.
		SettingMyAttentionCommunityActivity mine = Robolectric.buildActivity(SettingMyAttentionCommunityActivity.class,
				new Intent(app, SettingMyAttentionCommunityActivity.class)).setup().get();
		final ListView list = (ListView) mine.findViewById(R.id.attlist_cmylist_lv);
		// The adapter is set only once the server's list has arrived, so a non-null adapter marks
		// the first load as done.
		waitUntil(() -> list.getAdapter() != null);
		return mine;
	}

	/** Taps a row of "我加入的社区" and opens the community screen it starts. */
	private CmyCreateActivity openMine(String name) throws Exception {
		ListView list = (ListView) myCommunities().findViewById(R.id.attlist_cmylist_lv);
		// Finds the row by displayed name rather than position, since list order comes from the
		// server; if no row matches, the AssertionError names the missing community.
		for (int i = 0; i < count(list); i++) {
			View row = row(list, i);
			if (name.equals(text(row, R.id.cmylist_cmyname_tv))) {
				// The click goes to the row's root view, which carries the listener, not to the
				// ListView.
				row.findViewById(R.id.cmylist_root).performClick();
				return shown(started(CmyCreateActivity.class));
			}
		}
		throw new AssertionError("no row " + name);
	}

	/** Builds a community screen and waits for the community's own data from the server. */
	private CmyCreateActivity shown(Intent intent) throws Exception {
		// The creation time is filled only from the server's reply, so a non-empty time marks the
		// screen as loaded; waiting on it keeps later assertions from seeing the blank layout.
		final CmyCreateActivity view = Robolectric.buildActivity(CmyCreateActivity.class, intent).setup().get();
		waitUntil(() -> text(view, R.id.createcmy_ceatetime_tv).length() > 0);
		return view;
	}

	/** Edits a row of the community screen through the text editor it opens. */
	private void edit(CmyCreateActivity screen, int textId, String value) {
		((View) screen.findViewById(textId).getParent()).performClick();
		// The tap on the parent row starts CommonUpdateActivity; the test then feeds back
		// RESULT_OK with the new text under "result" without running that editor.
		shadowOf(screen).receiveResult(started(CommonUpdateActivity.class), Activity.RESULT_OK,
				new Intent().putExtra("result", value));
	}

	/**
	 * Reaches the choice screen the way users do, from the pick-communities row of 我加入的社区, and
	 * waits for the gallery of picks to get its adapter, which marks the first load.
	 */
	private ChoiceMoreCommunityActivity choiceScreen() throws Exception {
		myCommunities().findViewById(R.id.attlist_choicecmy_layout).performClick();
		ChoiceMoreCommunityActivity choice = Robolectric.buildActivity(ChoiceMoreCommunityActivity.class,
				started(ChoiceMoreCommunityActivity.class)).setup().get();
		final android.widget.Gallery picks = (android.widget.Gallery) choice.findViewById(R.id.searchcmy_gallery);
		waitUntil(() -> picks.getAdapter() != null);
		return choice;
	}

	@Test
	public void myCommunitiesFromTheRelationCircleListAndLeaveOne() throws Exception {
		// Both communities are owned by other, then me joins each, so each has two members and me
		// may leave either.
		CommunityCommunityinfo garden = community(other, "花园小区", 23.14, 113.27);
		CommunityCommunityinfo books = community(other, "读书会", 23.15, 113.28);
		join(garden, me);
		join(books, me);
		// Starts from the relation circle screen so the test covers the intent it sends, not one
		// built here.
		PoprelationActivity circle = Robolectric.buildActivity(PoprelationActivity.class).setup().get();
		circle.findViewById(R.id.layout_public_talk_cmy).performClick();
		// Kept as a controller so the list screen can be paused and resumed later in the test.
		ActivityController<SettingMyAttentionCommunityActivity> controller = Robolectric
				.buildActivity(SettingMyAttentionCommunityActivity.class, started(SettingMyAttentionCommunityActivity.class)).setup();
		final ListView list = (ListView) controller.get().findViewById(R.id.attlist_cmylist_lv);
		waitUntil(() -> count(list) == 2);
		assertEquals("花园小区", text(row(list, 0), R.id.cmylist_cmyname_tv));
		assertEquals("读书会", text(row(list, 1), R.id.cmylist_cmyname_tv));

		// Leaving the first row, 花园小区, must leave the second membership untouched, which the store
		// checks below confirm.
		row(list, 0).findViewById(R.id.cmylist_root).performClick();
		CmyCreateActivity view = shown(started(CmyCreateActivity.class));
		final View leave = view.findViewById(R.id.createcmy_cancelatt_btn);
		final View joinButton = view.findViewById(R.id.createcmy_att_btn);
		assertEquals(View.VISIBLE, leave.getVisibility());
		leave.performClick();
		// The join button showing again marks the server's reply to the leave request.
		waitUntil(() -> joinButton.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, leave.getVisibility());
		assertFalse(members(garden).contains(me.getPopId()));
		assertTrue(members(books).contains(me.getPopId()));

		// Cycling the list screen through stop and resume makes it load again, and the reloaded
		// list should hold only 读书会.
		controller.pause().stop().restart().resume();
		waitUntil(() -> count(list) == 1);
		assertEquals("读书会", text(row(list, 0), R.id.cmylist_cmyname_tv));
	}

	@Test
	public void nearbyCommunitiesComeNearestFirstAndOneOpens() throws Exception {
		// The far community is added first, so nearest-first order cannot come from insertion
		// order.
		community(other, "远处的社区", 23.20, 113.30);
		CommunityCommunityinfo near = community(other, "隔壁社区", 23.131, 113.271);
		NearByActivity nearby = Robolectric.buildActivity(NearByActivity.class).setup().get();
		nearby.findViewById(R.id.near_cmy_rl).performClick();
		NearCommunityActivity screen = Robolectric.buildActivity(NearCommunityActivity.class,
				started(NearCommunityActivity.class)).setup().get();
		final ListView list = (ListView) screen.findViewById(R.id.nearcmy_listview);
		waitUntil(() -> count(list) == 2);
		assertEquals("隔壁社区", text(row(list, 0), R.id.createcmyitem_name_tv));
		// From the origin, 0.001° of latitude is about 111 m and 0.001° of longitude about 102 m,
		// so 隔壁社区 is about 151 m away; 远处的社区 is about 7.8 km north and 3.1 km east, about 8.4 km,
		// which the test expects shown as 8km.
		assertEquals("151m", text(row(list, 0), R.id.createcmyitem_distance_tv));
		assertEquals("远处的社区", text(row(list, 1), R.id.createcmyitem_name_tv));
		assertEquals("8km", text(row(list, 1), R.id.createcmyitem_distance_tv));

		// The position given is 1 for row index 0; the opened intent must carry that community's
		// id under "cmyId".
		list.performItemClick(row(list, 0), 1, 0);
		Intent open = started(CmyCreateActivity.class);
		assertEquals(near.getId(), open.getIntExtra("cmyId", 0));
		assertEquals("隔壁社区", text(shown(open), R.id.createcmy_name_tv));
	}

	@Test
	public void searchWithTheFilterPopupAndJoinOne() throws Exception {
		community(other, "普通社区", 23.14, 113.27);
		CommunityCommunityinfo vip = community(other, "VIP俱乐部", 23.15, 113.27);
		// Only VIP俱乐部 has isVip 1, and the filter tapped below is expected to leave just that one.
		vip.setIsVip(1);
		myCommunities().findViewById(R.id.attlist_findallcmy_layout).performClick();
		SearchMoreCommunityActivity search = Robolectric.buildActivity(SearchMoreCommunityActivity.class,
				started(SearchMoreCommunityActivity.class)).setup().get();
		final ListView list = (ListView) search.findViewById(R.id.searchcmy_listview);
		waitUntil(() -> count(list) == 2);
		// The title's right button opens the filter popup; its see_male_btn choice narrows the
		// list from two communities to one.
		search.findViewById(R.id.title_right_img_btn).performClick();
		click(popup(), R.id.see_male_btn);
		waitUntil(() -> count(list) == 1);
		assertEquals("VIP俱乐部", text(row(list, 0), R.id.searchcmyitem_name_tv));

		list.performItemClick(row(list, 0), 0, 0);
		CmyCreateActivity view = shown(started(CmyCreateActivity.class));
		// Joining swaps the buttons: the leave button appears once the server accepts, and the
		// join button is hidden.
		view.findViewById(R.id.createcmy_att_btn).performClick();
		final View leave = view.findViewById(R.id.createcmy_cancelatt_btn);
		waitUntil(() -> leave.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, view.findViewById(R.id.createcmy_att_btn).getVisibility());
		assertTrue(members(vip).contains(me.getPopId()));
	}

	@Test
	public void pickSeveralCommunitiesAndJoinThem() throws Exception {
		// Three communities other owns; me belongs to none, so all three can be picked.
		CommunityCommunityinfo first = community(other, "社区甲", 23.14, 113.27);
		CommunityCommunityinfo second = community(other, "社区乙", 23.15, 113.27);
		CommunityCommunityinfo third = community(other, "社区丙", 23.16, 113.27);
		ChoiceMoreCommunityActivity choice = choiceScreen();
		// searchcmy_sure_ib runs the search that fills the list below the gallery of picks.
		choice.findViewById(R.id.searchcmy_sure_ib).performClick();
		final ListView list = (ListView) choice.findViewById(R.id.searchcmy_listview);
		waitUntil(() -> count(list) == 3);
		assertEquals("社区丙", text(row(list, 0), R.id.choicecmyitem_name_tv));
		// Rows 0 and 2 are picked; row 0 is 社区丙, and the store checks below show row 2 is 社区甲,
		// leaving 社区乙 out, so the confirm label counts two picks.
		row(list, 0).performClick();
		row(list, 2).performClick();
		TextView confirm = (TextView) choice.findViewById(R.id.searchcmy_img_btn);
		assertEquals("确定(2)", confirm.getText().toString());

		// a quick second tap sends the same picks again
		confirm.performClick();
		confirm.performClick();
		// Finishing marks the end of the join; a count of 2 rather than 4 shows the second tap did
		// not add the same picks again.
		waitUntil(choice::isFinishing);
		assertEquals(2, BaseApp.getCurrentCustomer().getAttendCmyCount());
		assertTrue(members(third).contains(me.getPopId()));
		assertTrue(members(first).contains(me.getPopId()));
		assertFalse(members(second).contains(me.getPopId()));
	}

	@Test
	public void createACommunityWithNameIntroPhotoAndPlace() throws Exception {
		// 正佳广场 lies about 111 m from the origin, 天河城 about 300 m, and 白云山餐厅 several kilometres
		// away.
		server.store.places.add(place("天河城", "天河路208号", 23.132, 113.272));
		server.store.places.add(place("正佳广场", "天河路228号", 23.131, 113.270));
		server.store.places.add(place("白云山餐厅", "白云山", 23.18, 113.30));
		// With an empty store me has created nothing, so the create button opens CmyCreateActivity
		// in create mode, titled 创建社区.
		myCommunities().findViewById(R.id.title_right_img_btn).performClick();
		CmyCreateActivity create = Robolectric.buildActivity(CmyCreateActivity.class, started(CmyCreateActivity.class))
				.setup().get();
		assertEquals("创建社区", text(create, R.id.title_center_text));
		// Saving with no name is refused with a toast before any request.
		create.findViewById(R.id.title_right_btn).performClick();
		assertEquals("社区名不能为空", ShadowToast.getTextOfLatestToast());

		edit(create, R.id.createcmy_name_tv, "天河社区");
		edit(create, R.id.createcmy_comment_tv, "体育西路的邻居们");
		((View) create.findViewById(R.id.createcmy_headpic_iv).getParent()).performClick();
		// see_male_btn in the photo popup starts the camera intent.
		click(popup(), R.id.see_male_btn);
		Intent camera = shadowOf(app).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// Writes an 8×8 JPEG to the output Uri the capture intent names, in place of the photo a
		// camera app would save; the result carries no data, so the screen must read the picture
		// from that Uri.
		try (OutputStream out = app.getContentResolver().openOutputStream((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(create).receiveResult(camera, Activity.RESULT_OK, null);
		final View placeRow = (View) create.findViewById(R.id.createcmy_ceateaddr_tv).getParent();
		// The place search runs asynchronously after the screen starts, so the row is tapped
		// repeatedly until a tap starts the place list.
		waitUntil(() -> {
			placeRow.performClick();
			return shadowOf(app).peekNextStartedActivity() != null;
		});
		Intent places = started(PoiListActivity.class);
		// Nearest first: 正佳广场 at about 111 m before 天河城 at about 300 m, with 白云山餐厅 left out.
		assertEquals(Arrays.asList("正佳广场", "天河城"), places.getStringArrayListExtra("list"));
		// Position 1 picks 天河城, so the address row shows its address, 天河路208号.
		shadowOf(create).receiveResult(places, Activity.RESULT_OK, new Intent().putExtra("position", 1));
		assertEquals("天河路208号", text(create, R.id.createcmy_ceateaddr_tv));

		create.findViewById(R.id.title_right_btn).performClick();
		// Finishing marks the end of the save, which also uploads the photo.
		waitUntil(create::isFinishing);
		assertEquals("社区创建成功", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());
		CommunityCommunityinfo kept = null;
		// Finds the community whose creator is me; setUp emptied the store, so it is the only one.
		for (CommunityCommunityinfo community : server.store.communities.values()) {
			if (me.getPopId().equals(community.getFcmyCreatorPopId())) {
				kept = community;
			}
		}
		assertEquals("天河社区", kept.getCmyName());
		assertEquals("体育西路的邻居们", kept.getCmyComment());
		assertEquals("天河路208号", kept.getCreate_addr());
		// The stored position is the device's, 23.13, 113.27, not the chosen place's 23.132,
		// 113.272.
		assertEquals(23.13, kept.getLatitude(), 1e-9);
		assertEquals(113.27, kept.getLongitude(), 1e-9);
		assertTrue(kept.getCmyPicUrl().startsWith("files/"));
		// The creator is its first and only member.
		assertEquals(Arrays.asList(me.getPopId()), members(kept));
	}

	@Test
	public void theCreatorViewsAndRenamesHisCommunity() throws Exception {
		// Final so the lambda below can poll this object for the rename to reach it.
		final CommunityCommunityinfo mine = community(me, "旧名字", 23.14, 113.27);
		CmyCreateActivity view = openMine("旧名字");
		assertEquals("查看社区", text(view, R.id.title_center_text));
		// For the creator the screen shows delete and hides join.
		assertEquals(View.VISIBLE, view.findViewById(R.id.createcmy_del_btn).getVisibility());
		assertEquals(View.GONE, view.findViewById(R.id.createcmy_att_btn).getVisibility());
		edit(view, R.id.createcmy_name_tv, "新名字");
		waitUntil(() -> "新名字".equals(mine.getCmyName()));
		assertEquals("新名字", text(view, R.id.createcmy_name_tv));
	}

	@Test
	public void membersComeTenAPageAndOneOpensHisProfile() throws Exception {
		// Other creates it, me joins, then 11 runners join, making 13 members.
		CommunityCommunityinfo club = community(other, "跑步团", 23.14, 113.27);
		join(club, me);
		ConsumerUseraccount last = null;
		for (int i = 0; i < 11; i++) {
			last = addAccount("runner" + i, 10);
			join(club, last);
		}
		CmyCreateActivity view = openMine("跑步团");
		view.findViewById(R.id.createcmy_layout_count).performClick();
		CmyMemberListActivity members = Robolectric.buildActivity(CmyMemberListActivity.class,
				started(CmyMemberListActivity.class)).setup().get();
		final ListView list = (ListView) members.findViewById(R.id.cmymember_lv);
		// The first page holds ten; other, the creator and first member, heads the list.
		waitUntil(() -> count(list) == 10);
		assertEquals("cmyother", text(row(list, 0), R.id.name_tv));
		// Selecting the last row and idling the main looper moves the list to its end; the
		// scroll-idle call then asks for the next page, bringing the count to 13.
		list.setSelection(list.getCount() - 1);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		members.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitUntil(() -> count(list) == 13);
		assertEquals("runner10", text(row(list, 12), R.id.name_tv));

		// The position given is 13 for row index 12; the profile intent carries the last runner's
		// popId under "oppPopId".
		list.performItemClick(row(list, 12), 13, 0);
		assertEquals(last.getPopId().longValue(), started(PeopleDetailInfoActivity.class).getLongExtra("oppPopId", 0));
	}

	@Test
	public void theCreatorDeletesHisCommunityAfterConfirming() throws Exception {
		CommunityCommunityinfo mine = community(me, "要删的社区", 23.14, 113.27);
		// Two members; me is logged in again after its counts change, as the later checks on
		// requireCustomer expect them.
		join(mine, other);
		me.setCreateCmyCount(1);
		me.setAttendCmyCount(3);
		logIn(me);
		CmyCreateActivity view = openMine("要删的社区");
		view.findViewById(R.id.createcmy_del_btn).performClick();
		PopupWindow confirm = popup();
		assertEquals("删除社区后已加入社区的用户将无法找回。\n你确定删除社区？",
				((TextView) confirm.getContentView().findViewById(R.id.popwindow_tv_title)).getText().toString());
		// see_female_btn confirms the deletion; the test expects result code -4 once the screen
		// finishes.
		click(confirm, R.id.see_female_btn);
		waitUntil(view::isFinishing);
		assertEquals(-4, shadowOf(view).getResultCode());
		// The store keys communities by long id, hence the cast; deleting removes the community
		// and every membership row, other's included.
		assertFalse(server.store.communities.containsKey((long) mine.getId()));
		assertTrue(members(mine).isEmpty());
		// one community fewer, both created and attended
		assertEquals(0, BaseApp.requireCustomer().getCreateCmyCount());
		assertEquals(2, BaseApp.requireCustomer().getAttendCmyCount());
	}

	/** Opens "查找社区" as "我加入的社区" does and taps the row of the named community. */
	private CmyCreateActivity openFromSearch(String name) throws Exception {
		// Uses the same intent 我加入的社区 sends from its find-all row; here the item click position
		// equals the row index.
		SearchMoreCommunityActivity search = Robolectric.buildActivity(SearchMoreCommunityActivity.class,
				new Intent(app, SearchMoreCommunityActivity.class)).setup().get();
		final ListView list = (ListView) search.findViewById(R.id.searchcmy_listview);
		waitUntil(() -> count(list) > 0);
		for (int i = 0; i < count(list); i++) {
			if (name.equals(text(row(list, i), R.id.searchcmyitem_name_tv))) {
				list.performItemClick(row(list, i), i, 0);
				return shown(started(CmyCreateActivity.class));
			}
		}
		throw new AssertionError("no row " + name);
	}

	@Test
	public void pickingNoCommunityShowsTheServersRefusal() throws Exception {
		// With no communities nothing can be picked; confirming at once is refused with 请选择社区, the
		// screen finishes, and no membership is made.
		ChoiceMoreCommunityActivity choice = choiceScreen();
		choice.findViewById(R.id.searchcmy_img_btn).performClick();
		waitUntil(() -> "请选择社区".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(choice.isFinishing());
		assertTrue(server.store.cmyAttentions.isEmpty());
	}

	@Test
	public void picksStopAtTheLimitTheServerGives() throws Exception {
		// Four communities, one more than the picks allowed; the fourth tap is refused with a
		// toast and the label stays at 确定(3).
		for (int i = 0; i < 4; i++) {
			community(other, "社区" + i, 23.14, 113.27);
		}
		ChoiceMoreCommunityActivity choice = choiceScreen();
		choice.findViewById(R.id.searchcmy_sure_ib).performClick();
		final ListView list = (ListView) choice.findViewById(R.id.searchcmy_listview);
		waitUntil(() -> count(list) == 4);
		for (int i = 0; i < 4; i++) {
			row(list, i).performClick();
		}
		assertEquals("你已经加入超过4个社区.", ShadowToast.getTextOfLatestToast());
		assertEquals("确定(3)", text(choice, R.id.searchcmy_img_btn));
	}

	@Test
	public void searchSaysWhenNoCommunityMatches() throws Exception {
		// A single community; see_female_btn in the filter popup matches none, so the list empties
		// and a toast reports no match.
		community(other, "别人的社区", 23.14, 113.27);
		SearchMoreCommunityActivity search = Robolectric.buildActivity(SearchMoreCommunityActivity.class,
				new Intent(app, SearchMoreCommunityActivity.class)).setup().get();
		final ListView list = (ListView) search.findViewById(R.id.searchcmy_listview);
		waitUntil(() -> count(list) == 1);
		search.findViewById(R.id.title_right_img_btn).performClick();
		click(popup(), R.id.see_female_btn);
		waitUntil(() -> "无匹配社区".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, count(list));
	}

	@Test
	public void createIsRefusedForLowScoresAndPastTheLimit() throws Exception {
		// 40 is under the 50 needed, so tapping create shows an alert dialog instead of opening
		// the screen.
		ConsumerUseraccount low = addAccount("lowscore", 40);
		logIn(low);
		myCommunities().findViewById(R.id.title_right_img_btn).performClick();
		assertEquals("您的积分尚未达到50分，无法创建社区，您可通过帮助别人或分享求助赚取积分",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		// Me now owns one community and counts it; the limit is one, so create is refused with a
		// toast and no activity starts.
		community(me, "已有的社区", 23.14, 113.27);
		me.setCreateCmyCount(1);
		logIn(me);
		myCommunities().findViewById(R.id.title_right_img_btn).performClick();
		assertEquals("你最多能创建1个社区", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app).peekNextStartedActivity());
	}

	@Test
	public void createChecksTheIntroAndTheLengths() throws Exception {
		// Built with a plain intent, which opens the create form.
		CmyCreateActivity create = Robolectric.buildActivity(CmyCreateActivity.class,
				new Intent(app, CmyCreateActivity.class)).setup().get();
		edit(create, R.id.createcmy_name_tv, "天河社区");
		create.findViewById(R.id.title_right_btn).performClick();
		assertEquals("社区简介不能为空", ShadowToast.getTextOfLatestToast());
		// Eleven characters, one past the 10-character limit for names.
		edit(create, R.id.createcmy_name_tv, "一二三四五六七八九十一");
		edit(create, R.id.createcmy_comment_tv, "简介");
		create.findViewById(R.id.title_right_btn).performClick();
		assertEquals("社区名不能超过10个字", ShadowToast.getTextOfLatestToast());
		edit(create, R.id.createcmy_name_tv, "天河社区");
		// Thirty-one characters, one past the 30-character limit for intros; after all three
		// refusals the screen is still open and the store empty.
		edit(create, R.id.createcmy_comment_tv, "一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十一");
		create.findViewById(R.id.title_right_btn).performClick();
		assertEquals("社区简介不能超过30个字", ShadowToast.getTextOfLatestToast());
		assertFalse(create.isFinishing());
		assertTrue(server.store.communities.isEmpty());
	}

	@Test
	public void theAddressRowSearchesPlacesAgainWhenNoneCame() throws Exception {
		CmyCreateActivity create = Robolectric.buildActivity(CmyCreateActivity.class,
				new Intent(app, CmyCreateActivity.class)).setup().get();
		final View placeRow = (View) create.findViewById(R.id.createcmy_ceateaddr_tv).getParent();
		// While the first search is on its way the row says so; it finds no place nearby.
		waitUntil(() -> {
			// Toasts are reset before each tap, so a tap showing none marks the first search as
			// finished.
			ShadowToast.reset();
			placeRow.performClick();
			return ShadowToast.shownToastCount() == 0;
		});
		// Once a place exists, a tap on the row searches again and opens the place list holding
		// it.
		server.store.places.add(place("天河城", "天河路208号", 23.132, 113.272));
		waitUntil(() -> {
			placeRow.performClick();
			return shadowOf(app).peekNextStartedActivity() != null;
		});
		assertEquals(Arrays.asList("天河城"), started(PoiListActivity.class).getStringArrayListExtra("list"));
	}

	@Test
	public void aJoinTheServerRefusesShowsWhy() throws Exception {
		CommunityCommunityinfo full = community(other, "满员社区", 23.14, 113.27);
		// The creator already fills its single place, so me's join is refused with 社区成员已满.
		full.setMemberMax(1);
		CmyCreateActivity view = openFromSearch("满员社区");
		final View joinButton = view.findViewById(R.id.createcmy_att_btn);
		joinButton.performClick();
		waitUntil(() -> "社区成员已满".equals(ShadowToast.getTextOfLatestToast()));
		// The button keeps its join text and stays visible, and membership still holds only other.
		assertEquals("加入社区", ((TextView) joinButton).getText().toString());
		assertEquals(View.VISIBLE, joinButton.getVisibility());
		assertEquals(Arrays.asList(other.getPopId()), members(full));
	}
}
