/*
 * Robolectric tests of the relation circle list and of inviting a user, run against the stub
 * server. Each test creates accounts and relations through AppTestSupport, builds
 * PoprelationActivity and reads rows of its ListView by view id. It then follows the started
 * intents into the profile, chat, communities and add-friend screens. The invite test switches the
 * logged-in user with logIn so it can act on both sides. The last test makes the list reload
 * through an app broadcast instead of a pull.
 */
package com.selvoto.android;

import static com.selvoto.android.AppTestSupport.addAccount;
import static com.selvoto.android.AppTestSupport.logIn;
import static com.selvoto.android.AppTestSupport.relate;
import static com.selvoto.android.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.selvoto.android.activity.community.SettingMyAttentionCommunityActivity;
import com.selvoto.android.activity.poprelation.AddPoprelationFriendActivity;
import com.selvoto.android.activity.poprelation.PoprelationActivity;
import com.selvoto.android.activity.strangerhelp.PeopleDetailInfoActivity;
import com.selvoto.android.base.BaseApp;
import com.selvoto.android.chat.ChatActivity;
import com.selvoto.android.model.pojo.consumer.ConsumerInvite;
import com.selvoto.android.model.pojo.consumer.ConsumerUseraccount;
import com.selvoto.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** The relation circle: my relations, finding and inviting a user. */
@RunWith(RobolectricTestRunner.class)
public class RelationTest {
	private StubServer server;
	private BaseApp app;
	private ConsumerUseraccount me;

	@Before
	public void setUp() throws Exception {
		server = AppTestSupport.server();
		app = (BaseApp) RuntimeEnvironment.getApplication();
		me = addAccount("我", 30);
		logIn(me);
	}

	/**
	 * Returns null for a missing, non-text or not visible view. That is how rows() leaves out rows
	 * that do not show the given view, such as letter headers.
	 */
	private static String text(View row, int id) {
		View view = row.findViewById(id);
		return view instanceof TextView && view.getVisibility() == View.VISIBLE ? ((TextView) view).getText().toString() : null;
	}

	/** The given text of each row of a list, as shown (rows without it are left out). */
	private static List<String> rows(ListView list, int id) {
		return AppTestSupport.rows(list, row -> text(row, id));
	}

	/** The activity the app started last, once the main looper has run. */
	private static Intent started(Class<?> target) {
		// Idles first so that work posted by a click has run before the started intent is looked
		// up.
		shadowOf(Looper.getMainLooper()).idle();
		return AppTestSupport.started(target);
	}

	/** A finger dragged down the list from its top: the pull to refresh. */
	private static void pullDown(ListView list) {
		// ACTION_DOWN at y 10, then 15 moves every 40 px from 40 to 600, with event times t+y so
		// they increase. ACTION_UP comes at y 600 and t+700.
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 40; y <= 600; y += 40) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 100, 600, 0));
	}

	@Test
	public void myRelationsByLetterWithTheSideBarCommunitiesRowAndAProfileWithChat() throws Exception {
		// Twelve relations that fall into four letter groups of three. "Alice" lands under A
		// together with the names whose pinyin starts with A.
		for (String name : new String[] { "张三", "王五", "李四", "阿明", "Alice", "王芳", "李雷", "张伟", "安娜", "王强", "李娜", "赵六" }) {
			relate(me, addAccount(name, 5));
		}
		PoprelationActivity circle = Robolectric.buildActivity(PoprelationActivity.class).setup().get();
		assertEquals("我的人缘圈", ((TextView) circle.findViewById(R.id.title_center_text)).getText().toString());
		ListView list = (ListView) circle.findViewById(R.id.poprelation_listview);
		waitUntil(() -> rows(list, R.id.name_tv).size() == 12);
		// Grouped by first letter, each group under its letter.
		assertEquals(Arrays.asList("A", "L", "W", "Z"), rows(list, R.id.catalog));
		List<String> names = rows(list, R.id.name_tv);
		// Only the members of each group are checked, not their order within the group.
		assertTrue(names.subList(0, 3).containsAll(Arrays.asList("阿明", "Alice", "安娜")));
		assertTrue(names.subList(3, 6).containsAll(Arrays.asList("李四", "李雷", "李娜")));
		assertTrue(names.subList(9, 12).containsAll(Arrays.asList("张三", "张伟", "赵六")));
		// A search by the start of the names' pinyin: "zha" finds 张三, 张伟 and 赵六 (zhang san, zhang wei, zhao liu).
		((EditText) circle.findViewById(R.id.search_popfriend)).setText("zha");
		shadowOf(Looper.getMainLooper()).idle();
		// The search filters the rows shown in the same list, and clearing it restores the earlier
		// order.
		assertEquals(3, rows(list, R.id.name_tv).size());
		assertTrue(rows(list, R.id.name_tv).containsAll(Arrays.asList("张三", "张伟", "赵六")));
		((EditText) circle.findViewById(R.id.search_popfriend)).setText("");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(names, rows(list, R.id.name_tv));

		// The side bar jumps to a letter's first row.
		View sideBar = circle.findViewById(R.id.sidrbar);
		// The side bar height is split into 27 equal slots. The touch goes to the middle of slot
		// 22, counted from 0, which is W. For example, a height of 540 gives w 20 and y 450.
		float w = sideBar.getHeight() / 27f;
		long t = SystemClock.uptimeMillis();
		sideBar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, w * 22 + w / 2, 0));
		assertEquals("W", ((TextView) circle.findViewById(R.id.dialog)).getText().toString());
		shadowOf(Looper.getMainLooper()).idle();
		View top = list.getChildAt(0);
		// After the jump, the first visible child is W's header row.
		assertEquals("W", text(top, R.id.catalog));
		sideBar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 5, w * 22, 0));

		// My communities.
		list.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		circle.findViewById(R.id.layout_public_talk_cmy).performClick();
		started(SettingMyAttentionCommunityActivity.class);

		// A row opens the profile, where a relation can chat.
		int row = 2 + names.indexOf("李雷");
		list.performItemClick(null, row, 0);
		Intent profile = started(PeopleDetailInfoActivity.class);
		PeopleDetailInfoActivity detail = Robolectric.buildActivity(PeopleDetailInfoActivity.class, profile).setup().get();
		// Waits for both the name and the chat button, since the button becomes visible only after
		// the profile has loaded the relation.
		waitUntil(() -> "李雷".equals(((TextView) detail.findViewById(R.id.poprelation_people_name_tv)).getText().toString())
				&& detail.findViewById(R.id.private_talk_btn).getVisibility() == View.VISIBLE);
		detail.findViewById(R.id.private_talk_btn).performClick();
		Intent chat = started(ChatActivity.class);
		assertEquals("李雷", ((ConsumerUseraccount) chat.getSerializableExtra("friendInfo")).getNickName());
	}

	@Test
	public void findAUserInviteThemAndTheAcceptedInvitationShowsAfterRefresh() throws Exception {
		ConsumerUseraccount other = addAccount("小美", 10);
		PoprelationActivity circle = Robolectric.buildActivity(PoprelationActivity.class).setup().get();
		ListView list = (ListView) circle.findViewById(R.id.poprelation_listview);
		circle.findViewById(R.id.title_right_img_btn).performClick();
		AddPoprelationFriendActivity add = Robolectric.buildActivity(AddPoprelationFriendActivity.class,
				started(AddPoprelationFriendActivity.class)).setup().get();
		assertEquals("直接邀请为缘友", ((TextView) add.findViewById(R.id.title_center_text)).getText().toString());
		ListView found = (ListView) add.findViewById(R.id.search_add_poprelation_listview);

		// An unknown account.
		((EditText) add.findViewById(R.id.editText)).setText("nobody" + System.nanoTime());
		add.findViewById(R.id.search_ibtn).performClick();
		waitUntil(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
		// The explanation text shows after a miss and is hidden again after a hit.
		assertEquals(View.VISIBLE, add.findViewById(R.id.explain_tv).getVisibility());

		((EditText) add.findViewById(R.id.editText)).setText(other.getPopAccount());
		add.findViewById(R.id.search_ibtn).performClick();
		waitUntil(() -> rows(found, R.id.name_tv).equals(Arrays.asList("小美")));
		assertEquals(View.GONE, add.findViewById(R.id.explain_tv).getVisibility());
		found.performItemClick(null, 0, 0);
		Intent profileIntent = started(PeopleDetailInfoActivity.class);
		PeopleDetailInfoActivity profile = Robolectric.buildActivity(PeopleDetailInfoActivity.class, profileIntent).setup().get();
		waitUntil(() -> profile.findViewById(R.id.invite_btn).getVisibility() == View.VISIBLE);
		profile.findViewById(R.id.invite_btn).performClick();
		waitUntil(() -> "邀请发送成功".equals(ShadowToast.getTextOfLatestToast()));
		// Finds the invite the server stored from me to her, so its id can be used on her side.
		ConsumerInvite invite = server.store.invites.values().stream()
				.filter(i -> i.getFromUser().equals(me.getPopId()) && i.getToUser().equals(other.getPopId())).findFirst().get();

		// She accepts on her own device, from the invitation in her conversations.
		logIn(other);
		// The extras open the profile as her invitation record does: her popId, my popId as the
		// other party, and the invite id.
		Bundle fromRecord = new Bundle();
		fromRecord.putLong("popId", other.getPopId());
		fromRecord.putLong("oppPopId", me.getPopId());
		fromRecord.putInt("inviteId", invite.getId().intValue());
		PeopleDetailInfoActivity invitation = Robolectric.buildActivity(PeopleDetailInfoActivity.class,
				new Intent(app, PeopleDetailInfoActivity.class).putExtras(fromRecord)).setup().get();
		waitUntil(() -> invitation.findViewById(R.id.handle_invite_layout).getVisibility() == View.VISIBLE
				&& "我".equals(((TextView) invitation.findViewById(R.id.poprelation_people_name_tv)).getText().toString()));
		invitation.findViewById(R.id.accept_invite_btn).performClick();
		waitUntil(() -> "成为缘友，你们可以互发信息聊天啦".equals(ShadowToast.getTextOfLatestToast()));
		// Accepting stores a message record for me, under my nickname, in her message table.
		assertEquals("我", app.getServiceManager().getMessageTable().getRecordByPopId(me.getPopId().toString()).getNickName());

		// Back on my list, a pull to refresh shows her.
		logIn(me);
		// The list built earlier for me stays empty until a refresh.
		assertTrue(rows(list, R.id.name_tv).isEmpty());
		pullDown(list);
		waitUntil(() -> rows(list, R.id.name_tv).equals(Arrays.asList("小美")));
	}

	@Test
	public void theListOnScreenReloadsWhenAnInvitationIsAcceptedElsewhere() throws Exception {
		PoprelationActivity circle = Robolectric.buildActivity(PoprelationActivity.class).setup().get();
		ListView list = (ListView) circle.findViewById(R.id.poprelation_listview);
		// Lets the first, empty load finish before the relation exists.
		shadowOf(Looper.getMainLooper()).idle();
		// He accepts my invitation on his device; the server tells me with a notice.
		relate(me, addAccount("阿强", 5));
		app.sendBroadcast(new Intent("com.selvoto").putExtra("message", "{\"scene\":\"stranger.agreeInivte\"}"));
		waitUntil(() -> rows(list, R.id.name_tv).equals(Arrays.asList("阿强")));
	}
}
