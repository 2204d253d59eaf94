package com.selvoto.android;

import static com.selvoto.android.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selvoto.android.activity.community.NearCommunityActivity;
import com.selvoto.android.activity.strangerhelp.NearByActivity;
import com.selvoto.android.activity.strangerhelp.NearPeopleActivity;
import com.selvoto.android.activity.strangerhelp.NearPoiInfoActivity;
import com.selvoto.android.activity.strangerhelp.PeopleDetailInfoActivity;
import com.selvoto.android.activity.strangerhelp.RankingListActivity;
import com.selvoto.android.base.BaseApp;
import com.selvoto.android.base.BaseUiAuth;
import com.selvoto.android.model.Customer;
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
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Nearby: the hub, people nearby, a person's profile, rankings, places, picking help targets (issue 7). */
@RunWith(RobolectricTestRunner.class)
public class NearbyTest {
	/** Each test is somewhere else, out of reach of the people the earlier tests left on the server. */
	private static double nextLatitude = 40;

	private StubServer server;
	private BaseApp app;
	private ConsumerUseraccount me;
	private double lat;
	private double lng;

	@Before
	public void setUp() throws Exception {
		server = AppTestSupport.server();
		app = (BaseApp) RuntimeEnvironment.getApplication();
		lat = nextLatitude;
		lng = 100;
		nextLatitude += 0.5;
		BaseApp.latitude = lat;
		BaseApp.longitude = lng;
		me = account("我", 0, 30, lat, lng);
		Customer customer = new Customer();
		customer.setDataByJsonObject(me);
		customer.setPassword("pw");
		app.getServiceManager().getSettingTable().saveAccount(customer);
		app.setCustomer(customer);
		BaseUiAuth.resetCustomer();
	}

	/** A user who registered metresNorth of this test's place. */
	private ConsumerUseraccount account(String nickName, int sex, int score, double atLat, double atLng) {
		ConsumerUseraccount account = new ConsumerUseraccount();
		account.setPopAccount("near" + System.nanoTime());
		account.setPassword("pw");
		account.setNickName(nickName);
		account.setSex(sex);
		account.setPopScore(score);
		account.setReg_latitude(atLat);
		account.setReg_longitude(atLng);
		return server.store.addAccount(account);
	}

	private ConsumerUseraccount neighbour(String nickName, int sex, double metresNorth) {
		return account(nickName, sex, 10, lat + metresNorth / 111195.0, lng);
	}

	/** The text of a view with this id inside a row, or null. */
	private static String text(View row, int id) {
		View view = row.findViewById(id);
		return view instanceof TextView ? ((TextView) view).getText().toString() : null;
	}

	/** The rows of a list as the user reads them: the text of the given view of each row. */
	private static List<String> rows(ListView list, int id) {
		shadowOf(Looper.getMainLooper()).idle();
		List<String> out = new ArrayList<String>();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			String text = text(adapter.getView(i, null, list), id);
			if (text != null) {
				out.add(text);
			}
		}
		return out;
	}

	private static PopupWindow popup() {
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** The screen the caller started, checked to be of the given class. */
	private static Intent started(Activity caller, Class<?> target) {
		Intent intent = shadowOf(caller).getNextStartedActivity();
		assertNotNull(intent);
		assertEquals(target.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private NearPeopleActivity openNearPeople() {
		NearByActivity hub = Robolectric.buildActivity(NearByActivity.class).setup().get();
		hub.findViewById(R.id.near_people_rl).performClick();
		return Robolectric.buildActivity(NearPeopleActivity.class, started(hub, NearPeopleActivity.class)).setup().get();
	}

	@Test
	public void hubOpensPeopleCommunitiesRankingsAndPlaces() {
		NearByActivity hub = Robolectric.buildActivity(NearByActivity.class).setup().get();
		assertEquals("附近", ((TextView) hub.findViewById(R.id.title_center_text)).getText().toString());
		hub.findViewById(R.id.near_people_rl).performClick();
		started(hub, NearPeopleActivity.class);
		hub.findViewById(R.id.near_cmy_rl).performClick();
		started(hub, NearCommunityActivity.class);
		hub.findViewById(R.id.ranking_list_rl).performClick();
		started(hub, RankingListActivity.class);
		hub.findViewById(R.id.near_store_rl).performClick();
		started(hub, NearPoiInfoActivity.class);
	}

	@Test
	public void nearbyPeopleByDistanceFilteredBySexAndARowOpensTheProfile() throws Exception {
		ConsumerUseraccount far = neighbour("远邻", 1, 1200);
		ConsumerUseraccount near = neighbour("近邻", 0, 50);
		neighbour("中邻", 1, 300);
		neighbour("城外", 1, 20000);
		NearPeopleActivity people = openNearPeople();
		ListView list = (ListView) people.findViewById(R.id.stranger_listview);
		try { waitUntil(() -> rows(list, R.id.name_tv).size() == 3); } catch (AssertionError e) {
			System.out.println("DBG rows=" + rows(list, R.id.name_tv) + " adapter=" + list.getAdapter() + " count=" + (list.getAdapter()==null?-1:list.getAdapter().getCount()) + " toast=" + ShadowToast.getTextOfLatestToast() + " pos=" + server.store.positions.get(me.getPopId()) + " net=" + people.isNetworkAvailable() + " cust=" + BaseApp.getCurrentCustomer().getPopId() + " me=" + me.getPopId());
			for (String f : new String[]{"customer","consumerDao","strangerListView","menuButton","titleView","communities","backButton","progressBar"}) { try { java.lang.reflect.Field fl = NearPeopleActivity.class.getDeclaredField(f); fl.setAccessible(true); System.out.println("DBG " + f + "=" + fl.get(people)); } catch (Exception x) { System.out.println("DBG " + x); } }
			throw e; }
		assertEquals(Arrays.asList("近邻", "中邻", "远邻"), rows(list, R.id.name_tv));
		assertEquals(Arrays.asList("50m", "300m", "1km"), rows(list, R.id.distance_tv));
		// The server keeps where I asked from.
		assertEquals(lat, server.store.positions.get(me.getPopId())[0], 1e-9);

		people.findViewById(R.id.title_right_img_btn).performClick();
		popup().getContentView().findViewById(R.id.see_female_btn).performClick();
		waitUntil(() -> rows(list, R.id.name_tv).size() == 2);
		assertEquals(Arrays.asList("中邻", "远邻"), rows(list, R.id.name_tv));

		list.performItemClick(null, 2, 0);
		Intent profile = started(people, PeopleDetailInfoActivity.class);
		assertEquals((long) far.getPopId(), profile.getLongExtra("oppPopId", 0));
		assertEquals((long) me.getPopId(), profile.getLongExtra("popId", 0));

		// Back to everyone; the back button closes the screen.
		people.findViewById(R.id.title_right_img_btn).performClick();
		popup().getContentView().findViewById(R.id.see_all).performClick();
		waitUntil(() -> rows(list, R.id.name_tv).size() == 3);
		people.findViewById(R.id.title_left_btn).performClick();
		assertTrue(people.isFinishing());
		assertNotNull(near);
	}

	@Test
	public void aCommunityFromTheTitleMenuListsItsMembersPageByPage() throws Exception {
		CommunityCommunityinfo community = new CommunityCommunityinfo();
		community.setId((int) server.store.nextId());
		community.setCmyName("翠苑");
		server.store.communities.put((long) community.getId(), community);
		join(community, me);
		for (int i = 1; i <= 11; i++) {
			join(community, neighbour("成员" + i, 0, 100000));
		}
		NearPeopleActivity people = openNearPeople();
		ListView list = (ListView) people.findViewById(R.id.stranger_listview);
		people.findViewById(R.id.title_center_text).performClick();
		PopupWindow menu = popup();
		ListView communities = (ListView) menu.getContentView().findViewById(R.id.near_cmy_listview);
		waitUntil(() -> communities.getAdapter() != null && communities.getAdapter().getCount() == 1);
		assertEquals("翠苑", communities.getAdapter().getItem(0));
		communities.performItemClick(null, 0, 0);
		assertFalse(menu.isShowing());
		waitUntil(() -> rows(list, R.id.name_tv).size() == 10);
		assertEquals("我", rows(list, R.id.name_tv).get(0));

		// Scrolled to the end, the next page is added.
		list.setSelection(list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		people.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitUntil(() -> rows(list, R.id.name_tv).size() == 12);
		assertEquals("成员11", rows(list, R.id.name_tv).get(11));

		// "附近的人" in the menu goes back to the people nearby.
		people.findViewById(R.id.title_center_text).performClick();
		popup().getContentView().findViewById(R.id.near_for_help_tv).performClick();
		waitUntil(() -> rows(list, R.id.name_tv).isEmpty());
	}

	private void join(CommunityCommunityinfo community, ConsumerUseraccount account) {
		CommunityAttentioncommunity row = new CommunityAttentioncommunity();
		row.setId(server.store.nextId());
		row.setFcmyId((long) community.getId());
		row.setFpopId(account.getPopId());
		server.store.cmyAttentions.add(row);
	}
}
