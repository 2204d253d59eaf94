/*
 * Drives the help wall's posting flows end to end under Robolectric against a StubServer, and
 * checks both what the screens show and what the server's store holds afterwards. setUp empties
 * the wall, installs MediaProviderStandIn, marks external storage mounted, sets a location and
 * logs in the first of two fresh accounts, so each test starts from known scores and an empty
 * wall. The helpers open screens the way a tap would: they click, read the intent the shadow
 * recorded, assert its target and build that activity from the intent. giveBack then returns a
 * finished screen's result to the screen that started it. Assertions read server.store
 * collections, toasts and popup text.
 */
package com.selvoto.android;

import static com.selvoto.android.AppTestSupport.addAccount;
import static com.selvoto.android.AppTestSupport.addCommunity;
import static com.selvoto.android.AppTestSupport.addHelp;
import static com.selvoto.android.AppTestSupport.addRequest;
import static com.selvoto.android.AppTestSupport.count;
import static com.selvoto.android.AppTestSupport.emptyHelpWall;
import static com.selvoto.android.AppTestSupport.logIn;
import static com.selvoto.android.AppTestSupport.openRow;
import static com.selvoto.android.AppTestSupport.openWall;
import static com.selvoto.android.AppTestSupport.pullDown;
import static com.selvoto.android.AppTestSupport.sent;
import static com.selvoto.android.AppTestSupport.text;
import static com.selvoto.android.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.selvoto.android.activity.account.QQLoginActivity;
import com.selvoto.android.activity.account.SinaLoginActivity;
import com.selvoto.android.activity.forhelpwall.ChoiceBroadcastCommunityPeopleActivity;
import com.selvoto.android.activity.forhelpwall.DoHelpActivity;
import com.selvoto.android.activity.forhelpwall.DoSendActivity;
import com.selvoto.android.activity.forhelpwall.ForHelpWallActivity;
import com.selvoto.android.activity.forhelpwall.SeeForHelpInfoActivity;
import com.selvoto.android.activity.forhelpwall.SeePeopleHelpInfoActivity;
import com.selvoto.android.activity.forhelpwall.SeeReplyInfoActivity;
import com.selvoto.android.activity.forhelpwall.SendForHelpActivity;
import com.selvoto.android.activity.forhelpwall.ShareHelpActivity;
import com.selvoto.android.activity.strangerhelp.ChoiceDirectionPoprelationPeopleActivity;
import com.selvoto.android.base.BaseApp;
import com.selvoto.android.model.LocationModel;
import com.selvoto.android.model.pojo.community.CommunityCommunityinfo;
import com.selvoto.android.model.pojo.consumer.ConsumerUseraccount;
import com.selvoto.android.model.pojo.dohelp.ReshelpReshelpinfo;
import com.selvoto.android.model.pojo.forhelp.ReqhelpForwardreqhelp;
import com.selvoto.android.model.pojo.forhelp.ReqhelpReqhelpinfo;
import com.selvoto.android.model.pojo.forhelp.ReqhelpSendmode;
import com.selvoto.android.model.pojo.share.LogShareReqhelp;
import com.selvoto.android.template.qq.QQTemplate;
import com.selvoto.stub.StubServer;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The help wall's second part (post, pick communities, help, forward, share, answers). */
@RunWith(RobolectricTestRunner.class)
public class HelpPostTest {
	/**
	 * The in-process server; every test reads its store to see what the screens actually sent.
	 */
	private StubServer server;
	private BaseApp app;
	/**
	 * The logged-in user, who posts, helps, forwards and shares; other authors most requests so
	 * that me can act on them.
	 */
	private ConsumerUseraccount me;
	private ConsumerUseraccount other;

	@Before
	public void setUp() throws Exception {
		server = AppTestSupport.server();
		app = (BaseApp) RuntimeEnvironment.getApplication();
		// The first test expects the empty-wall toast, and onlyRequest expects exactly one stored
		// request, so the wall is cleared before each test.
		emptyHelpWall();
		MediaProviderStandIn.install();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// BaseApp.location is static state, so it is replaced for every test; the address set here
		// is what the text-only test finds in getReqHelpAddress.
		BaseApp.location = new LocationModel();
		BaseApp.location.setAddr("广州市天河路1号");
		// Both accounts start at score 100, the base the score assertions count from: 110 after
		// one help, 105 to 120 across four shares, and 104 for the thanked helper.
		me = addAccount("postme", 100, "files/head.png");
		other = addAccount("postother", 100, "files/head.png");
		logIn(me);
	}

	/** Opens the form the wall's write button starts. */
	private SendForHelpActivity openForm(ForHelpWallActivity wall) {
		// The click only records the intent on the shadow application; nothing runs until the
		// activity is built from that intent with setup(), which takes it through create, start
		// and resume.
		wall.findViewById(R.id.write_for_help_itbn).performClick();
		Intent form = shadowOf(app).getNextStartedActivity();
		assertEquals(SendForHelpActivity.class.getName(), form.getComponent().getClassName());
		return Robolectric.buildActivity(SendForHelpActivity.class, form).setup().get();
	}

	private static String row(Activity wall, int index) {
		ListView list = (ListView) wall.findViewById(R.id.listview);
		// With header views, the ListView's adapter counts them as positions, so data row index is
		// shifted by the header count; with one header, row 0 is adapter position 1.
		View row = list.getAdapter().getView(index + list.getHeaderViewsCount(), null, list);
		return ((TextView) row.findViewById(R.id.for_help_content_tv)).getText().toString();
	}

	private static void pickCategory(SendForHelpActivity form, int index) {
		form.findViewById(R.id.category_btn).performClick();
		// The category list lives in a popup window, so it is reached through the shadow's latest
		// popup rather than the form's own views.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView categories = (ListView) popup.getContentView().findViewById(R.id.category_listview);
		// Index is passed as position and id alike; index 0 yields the life-advice category and
		// index 2 the lost-and-found one, as the tests assert.
		categories.performItemClick(categories.getAdapter().getView(index, null, categories), index, index);
	}

	/** Picks a photo from the album. */
	private static void pickPhoto(Activity form) throws Exception {
		form.findViewById(R.id.btn_choice_photo).performClick();
		// The form must start the album with ACTION_GET_CONTENT for a result; the shadow records
		// that intent so its request code can be answered below.
		ShadowActivity.IntentForResult album = shadowOf(form).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, album.intent.getAction());
		// A real 40x30 JPEG is written through AWT so the screen can decode and upload an actual
		// image; MediaProviderStandIn.addImage registers the file and returns the uri handed back
		// as result data.
		File photo = File.createTempFile("picked", ".jpg");
		java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB);
		javax.imageio.ImageIO.write(image, "jpg", photo);
		// receiveResult matches album.intent to the recorded request, so the form's
		// onActivityResult receives the right request code with RESULT_OK.
		shadowOf(form).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(MediaProviderStandIn.addImage(photo)));
	}

	/** Holds the record button for a bit over a second; the microphone leaves its clip in the file. */
	private static void recordVoice(Activity form, int buttonId) throws Exception {
		View button = form.findViewById(buttonId);
		// The up event's time is set 1300 ms after the down event; the posting test expects that
		// to be stored as a one-second clip.
		long t = SystemClock.uptimeMillis();
		button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		// The wait runs on the wall clock, since the recorder may also measure real elapsed time;
		// waitUntil just polls until 1300 ms have passed.
		final long until = System.currentTimeMillis() + 1300;
		waitUntil(() -> System.currentTimeMillis() > until);
		button.dispatchTouchEvent(MotionEvent.obtain(t, t + 1300, MotionEvent.ACTION_UP, 5, 5, 0));
		// The screen keeps the clip's path in its private voiceInfo map, read by reflection; a
		// short byte sequence is written there so the upload finds a non-empty file.
		Map<String, String> voice = ReflectionHelpers.getField(form, "voiceInfo");
		File clip = new File(voice.get("voicePath"));
		clip.getParentFile().mkdirs();
		Files.write(clip.toPath(), new byte[] { '#', '!', 'A', 'M', 'R', '\n', 1, 2, 3 });
	}

	private ReqhelpReqhelpinfo onlyRequest() {
		// Asserting one stored request first keeps the returned value well defined, because the
		// map's iteration order would otherwise pick an arbitrary entry.
		assertEquals(1, server.store.reqhelps.size());
		return server.store.reqhelps.values().iterator().next();
	}

	/**
	 * Collects the deliveries of one request in store order; tests index the result, so entry 0 is
	 * the first delivery the server recorded.
	 */
	private List<ReqhelpSendmode> deliveries(Long reqhelpId) {
		List<ReqhelpSendmode> found = new ArrayList<ReqhelpSendmode>();
		for (ReqhelpSendmode sendmode : server.store.sendmodes) {
			if (reqhelpId.equals(sendmode.getFReqHelpId())) {
				found.add(sendmode);
			}
		}
		return found;
	}

	/** A request of the other user, sent to the nearby wall. */
	private ReqhelpReqhelpinfo othersRequest(String content) {
		ReqhelpReqhelpinfo reqhelp = addRequest(other, content, "2024-01-01 10:00:00");
		// Delivered with send mode 2, the mode the text-only test gets for the default nearby
		// broadcast, so the request shows on the logged-in user's wall.
		sent(reqhelp, 2, null, 113.27);
		return reqhelp;
	}

	/** Opens the wall's only request the way a tap on its row does. */
	private static SeeForHelpInfoActivity openOnlyRequest() throws Exception {
		final ForHelpWallActivity wall = openWall();
		// The wall loads asynchronously; waiting for exactly one row guarantees row 0 is this
		// request before it is opened.
		waitUntil(() -> count(wall) == 1);
		return openRow(wall, 0);
	}

	/** Opens the wall's only request, once its help button shows. */
	private SeeForHelpInfoActivity openFirstRequest() throws Exception {
		final SeeForHelpInfoActivity opened = openOnlyRequest();
		// The detail screen fills itself in after opening; clicks on do_help_btn or do_send_btn
		// before it is visible would be meaningless, so callers wait for it.
		waitUntil(() -> opened.findViewById(R.id.do_help_btn).getVisibility() == View.VISIBLE);
		return opened;
	}

	/** Follows a button of the detail screen to the screen it starts for a result. */
	private static <T extends Activity> T follow(Activity from, int buttonId, Class<T> screen, int requestCode) {
		from.findViewById(buttonId).performClick();
		// The request code is asserted because the detail screen routes results by it: 1 for a
		// help and 2 for a forward or the community picker.
		ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
		assertEquals(screen.getName(), started.intent.getComponent().getClassName());
		assertEquals(requestCode, started.requestCode);
		return Robolectric.buildActivity(screen, started.intent).setup().get();
	}

	/** Hands a finished screen's result back to the screen that started it. */
	private static void giveBack(Activity to, Activity finished) {
		// Passing the finished screen's own intent lets receiveResult find the matching request;
		// the code and data are those the finished screen set with setResult.
		shadowOf(to).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
	}

	@Test
	public void textOnlyRequestIsSentAfterTheMediaHintAndAppearsOnTheWall() throws Exception {
		final ForHelpWallActivity wall = openWall();
		// The toast proves the wall finished its first, empty load before the form is opened.
		waitUntil(() -> "求助墙暂时没有求助哦".equals(ShadowToast.getTextOfLatestToast()));
		final SendForHelpActivity form = openForm(wall);
		// With nothing picked, the form targets the nearby broadcast only.
		assertEquals("@周边广播", text(form, R.id.tv_show_choice));
		pickCategory(form, 0);
		assertEquals("生活咨询", text(form, R.id.category_btn));
		// This text is 32 characters, just over the 30-character minimum for a request with no
		// photo or voice, so only the media hint stands in the way.
		String content = "楼下的快递柜坏了，有谁知道物业的电话吗？我等着取一个很急的包裹呢";
		((EditText) form.findViewById(R.id.ed_content)).setText(content);
		form.findViewById(R.id.title_right_btn).performClick();
		// A text-only request is not sent on the first press: a hint popup asks for a photo or
		// voice, and the store is still empty until the popup's go-on button is pressed.
		PopupWindow hint = shadowOf(app).getLatestPopupWindow();
		assertEquals("亲，妈妈说有图片或语音的求助才更容易获得帮助哦！",
				((TextView) hint.getContentView().findViewById(R.id.popwindow_tv_title)).getText().toString());
		assertTrue(server.store.reqhelps.isEmpty());
		hint.getContentView().findViewById(R.id.popwindow_btn_six).performClick();
		waitUntil(() -> form.isFinishing());

		ReqhelpReqhelpinfo kept = onlyRequest();
		assertEquals(content, kept.getReqHelpContent());
		assertEquals("生活咨询", kept.getCatalog());
		// With the urgency checkbox left unchecked the stored level is 1; the next test checks it
		// and gets 0.
		assertEquals(1, (int) kept.getReqHelpLevel());
		assertEquals("广州市天河路1号", kept.getReqHelpAddress());
		assertEquals(me.getPopId(), kept.getFReqHelpPopId());
		assertEquals(1, deliveries(kept.getId()).size());
		// The default target becomes exactly one delivery, in send mode 2.
		assertEquals(2, (int) deliveries(kept.getId()).get(0).getSendMode());

		// The wall was loaded empty, so a pull-down refresh is needed before the new request shows
		// as a row, with the level-1 and category tags before the content.
		pullDown((ListView) wall.findViewById(R.id.listview));
		waitUntil(() -> count(wall) == 1);
		assertEquals("[紧急]/[生活咨询] " + content, row(wall, 0));
	}

	@Test
	public void requestWithAPhotoAndAVoiceClipIsSentAtOnce() throws Exception {
		final SendForHelpActivity form = openForm(openWall());
		pickCategory(form, 2);
		((EditText) form.findViewById(R.id.ed_content)).setText("谁捡到一串红色的钥匙了吗");
		((android.widget.CheckBox) form.findViewById(R.id.cb_commonly_or_instancy)).setChecked(true);
		pickPhoto(form);
		// With both a photo and a voice clip the hint popup is skipped, so one press of the send
		// button submits and finishes the form.
		recordVoice(form, R.id.btn_catch_say);
		assertEquals(View.VISIBLE, form.findViewById(R.id.relative_voice_layout).getVisibility());
		form.findViewById(R.id.title_right_btn).performClick();
		waitUntil(() -> form.isFinishing());

		ReqhelpReqhelpinfo kept = onlyRequest();
		assertEquals("寻人寻物", kept.getCatalog());
		assertEquals(0, (int) kept.getReqHelpLevel());
		assertEquals(1, kept.getPhoto_urls().size());
		// The 1300 ms hold is stored as a duration of 1.
		assertEquals(1, (int) kept.getSound().getAudioDuration());
		assertTrue(kept.getSound().getSoundUrl().endsWith(".amr"));
	}

	@Test
	public void tooShortOrTooLongTextIsRefused() throws Exception {
		final SendForHelpActivity form = openForm(openWall());
		// The checks come in a fixed order: category first, then the minimum length without media,
		// then the 140 maximum, then the minimum with media.
		form.findViewById(R.id.title_right_btn).performClick();
		assertEquals("亲，请选择求助分类哦", ShadowToast.getTextOfLatestToast());
		pickCategory(form, 0);
		EditText content = (EditText) form.findViewById(R.id.ed_content);
		// 14 characters and no media, below the 30 needed in that case.
		content.setText("只有十几个字的求助，没有图片");
		form.findViewById(R.id.title_right_btn).performClick();
		assertEquals("亲，没有语音或图片时，至少要30字才能描述清楚你的求助哦", ShadowToast.getTextOfLatestToast());
		StringBuilder longText = new StringBuilder();
		// 141 characters, one past the 140 limit.
		for (int i = 0; i < 141; i++) {
			longText.append('长');
		}
		content.setText(longText);
		form.findViewById(R.id.title_right_btn).performClick();
		assertEquals("亲，内容不能超过140个字", ShadowToast.getTextOfLatestToast());
		// The counter shows 140 minus the length, here 140 - 141 = -1.
		assertEquals("-1/140字", text(form, R.id.input_count));
		pickPhoto(form);
		// With a photo attached the minimum drops to 10, and 3 characters still fail it.
		content.setText("太短了");
		form.findViewById(R.id.title_right_btn).performClick();
		assertEquals("亲，有语音或图片时，也至少要10个字描述你的求助哦", ShadowToast.getTextOfLatestToast());
		// None of the refused presses reached the server.
		assertTrue(server.store.reqhelps.isEmpty());
	}

	@Test
	public void requestIsBroadcastToTheChosenCommunitiesAndNoneChosenIsRefused() throws Exception {
		CommunityCommunityinfo garden = addCommunity("花园小区");
		addCommunity("湖畔社区");
		final SendForHelpActivity form = openForm(openWall());
		form.findViewById(R.id.layout_choice_people).performClick();
		ShadowActivity.IntentForResult picker = shadowOf(form).getNextStartedActivityForResult();
		// The community picker is started with request code 2, the code the result is later passed
		// back under.
		assertEquals(2, picker.requestCode);
		final ChoiceBroadcastCommunityPeopleActivity choose = Robolectric.buildActivity(
				ChoiceBroadcastCommunityPeopleActivity.class, picker.intent).setup().get();
		final ListView list = (ListView) choose.findViewById(R.id.send_broadcast_for_help_listview);
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		choose.findViewById(R.id.btn_make_sure).performClick();
		// Confirming with no community ticked is refused with a toast and the picker stays open.
		assertEquals("请选择社区!", ShadowToast.getTextOfLatestToast());
		assertTrue(!choose.isFinishing());

		// Position 1 of the picker's adapter is the garden community, as the name check confirms
		// before it is ticked.
		View gardenRow = list.getAdapter().getView(1, null, list);
		assertEquals("花园小区", ((TextView) gardenRow.findViewById(R.id.name_tv)).getText().toString());
		((View) gardenRow.findViewById(R.id.cb_community).getParent()).performClick();
		choose.findViewById(R.id.btn_make_sure).performClick();
		assertTrue(choose.isFinishing());
		// The picker finishes with result code 2, which onActivityResult is called with directly.
		assertEquals(2, shadowOf(choose).getResultCode());
		form.onActivityResult(picker.requestCode, 2, shadowOf(choose).getResultIntent());
		// Picked communities are appended to the default broadcast target, joined by a double bar.
		assertEquals("@周边广播||@花园小区", text(form, R.id.tv_show_choice));

		pickCategory(form, 0);
		pickPhoto(form);
		((EditText) form.findViewById(R.id.ed_content)).setText("小区里谁家有梯子可以借用一下");
		form.findViewById(R.id.title_right_btn).performClick();
		waitUntil(() -> form.isFinishing());
		List<ReqhelpSendmode> sent = deliveries(onlyRequest().getId());
		// One delivery per target, in order: the broadcast in mode 2, then the community in mode
		// 1, addressed to the garden's id.
		assertEquals(2, sent.size());
		assertEquals(2, (int) sent.get(0).getSendMode());
		assertEquals(1, (int) sent.get(1).getSendMode());
		assertEquals((long) garden.getId(), (long) sent.get(1).getFReceiceId());
	}

	@Test
	public void helpingARequestWithTextPhotoAndVoiceShowsTheScore() throws Exception {
		ReqhelpReqhelpinfo reqhelp = othersRequest("哪里可以修电脑？");
		final SeeForHelpInfoActivity detail = openFirstRequest();
		final DoHelpActivity help = follow(detail, R.id.do_help_btn, DoHelpActivity.class, 1);
		// The help screen quotes the request's author before the reply box.
		assertEquals("@postother : ", text(help, R.id.for_help_content));
		EditText input = (EditText) help.findViewById(R.id.et_do_help);
		// Two characters fail the help screen's 5-character minimum.
		input.setText("太短");
		help.findViewById(R.id.title_right_btn).performClick();
		assertEquals("内容不能少于5个字", ShadowToast.getTextOfLatestToast());
		input.setText("我会修，明天上午过来看看");
		pickPhoto(help);
		recordVoice(help, R.id.btn_catch_say);
		help.findViewById(R.id.title_right_btn).performClick();
		waitUntil(() -> help.isFinishing());

		// Exactly one help is stored against this request, checked before the single match is
		// fetched.
		assertEquals(1, server.store.reshelps.values().stream().filter(h -> reqhelp.getId().equals(h.getfReqhelpId())).count());
		ReshelpReshelpinfo kept = server.store.reshelps.values().stream().filter(h -> reqhelp.getId().equals(h.getfReqhelpId())).findFirst().get();
		assertEquals("我会修，明天上午过来看看", kept.getAnswerContent());
		assertEquals(me.getPopId(), kept.getFresHelperPopId());
		assertEquals(1, kept.getPhoto_urls().size());
		assertEquals(1, kept.getSound_list().size());
		// Helping moves the request to status 1, and the server adds 10 to the helper's score,
		// from 100 to 110.
		assertEquals(1, (int) reqhelp.getReqHelpStatus());
		assertEquals(110, server.store.accounts.get(me.getPopId()).getPopScore());

		// Only after the result is handed back does the detail screen float the score gain and
		// update the current customer to 110.
		giveBack(detail, help);
		assertEquals("积分+10", text(detail, R.id.tv_float_text_anim));
		assertEquals(110, BaseApp.getCurrentCustomer().getPopScore());
	}

	@Test
	public void forwardingGoesToTheChosenCommunitiesOrRelations() throws Exception {
		CommunityCommunityinfo garden = addCommunity("花园小区");
		ReqhelpReqhelpinfo reqhelp = othersRequest("有没有人知道附近哪里有打印店");
		final SeeForHelpInfoActivity detail = openFirstRequest();
		final DoSendActivity forward = follow(detail, R.id.do_send_btn, DoSendActivity.class, 2);
		assertEquals("@周边广播", text(forward, R.id.tv_show_choice));
		// The forward screen reuses the same community picker under request code 2.
		final ChoiceBroadcastCommunityPeopleActivity choose = follow(forward, R.id.layout_choice_people,
				ChoiceBroadcastCommunityPeopleActivity.class, 2);
		final ListView list = (ListView) choose.findViewById(R.id.send_broadcast_for_help_listview);
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		((View) list.getAdapter().getView(0, null, list).findViewById(R.id.cb_community).getParent()).performClick();
		choose.findViewById(R.id.btn_make_sure).performClick();
		forward.onActivityResult(2, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
		assertEquals("@周边广播||@花园小区", text(forward, R.id.tv_show_choice));
		((EditText) forward.findViewById(R.id.ed_resend)).setText("大家帮忙看看");
		forward.findViewById(R.id.title_right_btn).performClick();
		waitUntil(() -> forward.isFinishing());
		ReqhelpForwardreqhelp kept = server.store.forwards.values().stream()
				.filter(f -> reqhelp.getId().equals(f.getFreqHelpId())).findFirst().get();
		assertEquals("大家帮忙看看", kept.getFwContent());
		List<ReqhelpSendmode> sent = new ArrayList<ReqhelpSendmode>();
		// Deliveries are narrowed by forward id so that only those of this forward are counted,
		// not the request's original broadcast.
		for (ReqhelpSendmode sendmode : deliveries(reqhelp.getId())) {
			if (kept.getId().equals(sendmode.getFforwardId())) {
				sent.add(sendmode);
			}
		}
		// Broadcast and garden community, in that order, as for a new request.
		assertEquals(2, sent.size());
		assertEquals((long) garden.getId(), (long) sent.get(1).getFReceiceId());
		giveBack(detail, forward);
		// A forward floats +20 back on the detail screen.
		assertEquals("积分+20", text(detail, R.id.tv_float_text_anim));

		final DoSendActivity again = follow(detail, R.id.do_send_btn, DoSendActivity.class, 2);
		// After the broadcast button is pressed, the people picker starts the relation-people
		// screen instead of the community one.
		again.findViewById(R.id.btn_choice_broadcast).performClick();
		again.findViewById(R.id.layout_choice_people).performClick();
		ShadowActivity.IntentForResult people = shadowOf(again).getNextStartedActivityForResult();
		assertEquals(ChoiceDirectionPoprelationPeopleActivity.class.getName(), people.intent.getComponent().getClassName());
		ConsumerUseraccount friend = addAccount("postfriend", 100, "files/head.png");
		// The relation screen's result is built by hand: a list of maps with popId and nickName,
		// passed under the popId extra with result code 3.
		ArrayList<Map<String, String>> chosen = new ArrayList<Map<String, String>>();
		Map<String, String> one = new java.util.HashMap<String, String>();
		one.put("popId", friend.getPopId().toString());
		one.put("nickName", "postfriend");
		chosen.add(one);
		again.onActivityResult(people.requestCode, 3, new Intent().putExtra("popId", chosen));
		assertEquals("@postfriend", text(again, R.id.tv_show_choice));
		((EditText) again.findViewById(R.id.ed_resend)).setText("你可能知道，帮个忙");
		again.findViewById(R.id.title_right_btn).performClick();
		waitUntil(() -> again.isFinishing());
		assertEquals("成功发送转发", ShadowToast.getTextOfLatestToast());
		// A forward to a chosen person is stored as one delivery in send mode 0, addressed to that
		// person's popId.
		assertEquals(1, server.store.sendmodes.stream()
				.filter(m -> m.getSendMode() == 0 && friend.getPopId().equals(m.getFReceiceId())).count());
	}

	/** Picks a platform in the detail screen's share window. */
	private static void shareVia(SeeForHelpInfoActivity detail, int buttonId) {
		// The share platforms sit in the popup the more button opens.
		detail.findViewById(R.id.more_btn).performClick();
		PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		share.getContentView().findViewById(buttonId).performClick();
	}

	@Test
	public void requestIsSharedToEachPlatformThroughItsStandInAndEachFirstShareScores() throws Exception {
		// The account gets QQ and Sina identifiers and tokens, then is logged in again so the
		// app's current customer carries them and the share path needs no binding.
		me.setQqnumber("openid21");
		me.setQqtoken("qqtoken21");
		me.setMicroBlogging("sinauid21");
		me.setSinatoken("sinatoken21");
		logIn(me);
		QQTemplate.setToken(app, "openid21", "qqtoken21");
		WXAPIFactory.setInstalledApi(0x21020001);
		// The Tencent class is told to answer every call with ret 0, so the QQ share completes.
		Tencent.setAnswer(new JSONObject().put("ret", 0));
		ReqhelpReqhelpinfo reqhelp = othersRequest("周末谁一起去爬白云山");
		final SeeForHelpInfoActivity detail = openFirstRequest();
		// Each pair is the platform's button and the type id it must log; each platform is shared
		// once, and each share adds 5, so the score goes 105, 110, 115, 120.
		int[][] platforms = { { R.id.popwindow_btn_four, 1 }, { R.id.see_female_btn, 3 }, { R.id.see_all, 4 }, { R.id.see_male_btn, 2 } };
		int score = 100;
		for (int[] platform : platforms) {
			shareVia(detail, platform[0]);
			ShadowActivity.IntentForResult started = shadowOf(detail).getNextStartedActivityForResult();
			// The share screen is started for a result with request code 0.
			assertEquals(0, started.requestCode);
			final ShareHelpActivity share = Robolectric.buildActivity(ShareHelpActivity.class, started.intent).setup().get();
			assertTrue(text(share, R.id.sharewb_content).startsWith("@postother : 周末谁一起去爬白云山"));
			share.findViewById(R.id.title_right_btn).performClick();
			// Waiting for the result intent as well as finishing makes sure the share's result was
			// set before it is handed back.
			waitUntil(() -> share.isFinishing() && shadowOf(share).getResultIntent() != null);
			score += 5;
			assertEquals(score, server.store.accounts.get(me.getPopId()).getPopScore());
			// The newest share log must name this platform's type and this request.
			LogShareReqhelp logged = server.store.reqhelpShares.get(server.store.reqhelpShares.size() - 1);
			assertEquals(platform[1], logged.getTypeId());
			assertEquals((long) reqhelp.getId(), logged.getfReqhelpId());
			giveBack(detail, share);
			assertEquals("积分+5", text(detail, R.id.tv_float_text_anim));
		}
		// The QQ and Sina posts are recorded with the platform and token in front of the shared
		// text; the last check confirms the current customer ended at the same score as the
		// server.
		assertTrue(server.store.openApiPosts.stream().anyMatch(p -> p.startsWith("qq:qqtoken21:@postother : 周末谁一起去爬白云山")));
		assertTrue(server.store.openApiPosts.stream().anyMatch(p -> p.startsWith("sina:sinatoken21:@postother : 周末谁一起去爬白云山")));
		assertEquals(1, WXAPIFactory.getSentRequests().size());
		assertEquals(score, BaseApp.getCurrentCustomer().getPopScore());
	}

	@Test
	public void sharingFromAnUnboundAccountAsksToBindFirst() throws Exception {
		// Unlike the previous test, no tokens are set on the account, so each platform asks to
		// bind first.
		WXAPIFactory.setInstalledApi(0x21020001);
		othersRequest("周末谁一起去爬白云山");
		final SeeForHelpInfoActivity detail = openFirstRequest();
		// Each pair is a platform button and the login request code it must start: 802 for both
		// QQ-bound buttons, 803 for Sina.
		int[][] platforms = { { R.id.popwindow_btn_four, 802 }, { R.id.see_male_btn, 802 }, { R.id.see_female_btn, 803 } };
		String[] asks = { "您还没有绑定QQ账号,想要绑定吗？", "您还没有绑定QQ账号,想要绑定吗？", "您还没有绑定新浪账号,想要绑定吗？" };
		for (int i = 0; i < platforms.length; i++) {
			shareVia(detail, platforms[i][0]);
			PopupWindow bind = shadowOf(app).getLatestPopupWindow();
			assertEquals(asks[i], ((TextView) bind.getContentView().findViewById(R.id.popwindow_tv_title)).getText().toString());
			// The bind popup's see_male_btn is its confirm; pressing it starts the matching login
			// screen.
			bind.getContentView().findViewById(R.id.see_male_btn).performClick();
			ShadowActivity.IntentForResult login = shadowOf(detail).getNextStartedActivityForResult();
			assertEquals(platforms[i][1], login.requestCode);
			assertEquals(platforms[i][1] == 803 ? SinaLoginActivity.class.getName() : QQLoginActivity.class.getName(),
					login.intent.getComponent().getClassName());
		}
		// No bind flow got as far as a share, so nothing was logged.
		assertTrue(server.store.reqhelpShares.isEmpty());
	}

	/** Opens a request from the wall (the first row) and waits for its helps. */
	@Test
	public void answerIsPraisedReportedThankedAndRepliedToAndTheReplyOpens() throws Exception {
		// The request is reassigned to the logged-in user with status 1, so the answer screen
		// opens as the owner's view with the thanks button.
		ReqhelpReqhelpinfo mine = othersRequest("我的猫走丢了，谁见过一只白猫");
		mine.setFReqHelpPopId(me.getPopId());
		mine.setReqHelpStatus(1);
		ReshelpReshelpinfo answer = addHelp(mine, other, "在三号楼下见过一只", "2024-01-01 11:00:00");
		answer.setAgreeFriend(1);

		final SeeForHelpInfoActivity detail = openOnlyRequest();
		// Help rows are filled asynchronously; the wait is for the first row's content view, not
		// only for a child to exist.
		waitUntil(() -> ((ViewGroup) detail.findViewById(R.id.reply_for_help_listview)).getChildCount() > 0
				&& ((ViewGroup) detail.findViewById(R.id.reply_for_help_listview)).getChildAt(0).findViewById(R.id.help_content_tv) != null);
		ViewGroup helps = (ViewGroup) detail.findViewById(R.id.reply_for_help_listview);
		helps.getChildAt(0).performClick();
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(SeePeopleHelpInfoActivity.class.getName(), opened.getComponent().getClassName());
		SeePeopleHelpInfoActivity view = Robolectric.buildActivity(SeePeopleHelpInfoActivity.class, opened).setup().get();
		assertEquals("在三号楼下见过一只", text(view, R.id.tv_help_content));

		view.findViewById(R.id.btn_do_praise).performClick();
		// Praising adds the user to the answer's praise set; the button switches to cancel with a
		// count of 1, and a second press removes the user and restores the praise label with 0.
		waitUntil(() -> server.store.reshelpPraises.getOrDefault(answer.getId(), java.util.Collections.emptySet()).contains(me.getPopId()));
		assertEquals("  取消(1)", text(view, R.id.btn_do_praise));
		view.findViewById(R.id.btn_do_praise).performClick();
		waitUntil(() -> server.store.reshelpPraises.get(answer.getId()).isEmpty());
		assertEquals("  赞(0)  ", text(view, R.id.btn_do_praise));

		view.findViewById(R.id.btn_accusation).performClick();
		PopupWindow report = shadowOf(app).getLatestPopupWindow();
		assertEquals("您是否确定要举报此帮助？", ((TextView) report.getContentView().findViewById(R.id.popwindow_tv_title)).getText().toString());
		// Confirming the report stores a complaint against this answer.
		report.getContentView().findViewById(R.id.see_male_btn).performClick();
		waitUntil(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(answer.getId(), server.store.reshelpComplaints.get(server.store.reshelpComplaints.size() - 1).getFresHelpId());

		view.findViewById(R.id.btn_reply).performClick();
		Intent replyForm = shadowOf(app).getNextStartedActivity();
		// The reply reuses DoHelpActivity under the reply title.
		final DoHelpActivity reply = Robolectric.buildActivity(DoHelpActivity.class, replyForm).setup().get();
		assertEquals("回复", text(reply, R.id.title_center_text));
		((EditText) reply.findViewById(R.id.et_do_help)).setText("谢谢，我这就去看看");
		reply.findViewById(R.id.title_right_btn).performClick();
		waitUntil(() -> reply.isFinishing());
		assertEquals("回复成功", ShadowToast.getTextOfLatestToast());

		assertEquals("答谢并详聊", text(view, R.id.btn_thanks_and_talk));
		((RatingBar) view.findViewById(R.id.rb_score)).setRating(4);
		recordVoice(view, R.id.tv_record_voice);
		view.findViewById(R.id.btn_thanks_and_talk).performClick();
		waitUntil(() -> "你已成功答谢对方".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, answer.getThankStatus());
		assertEquals(4, answer.getThanksLevel());
		assertNotNull(answer.getSoundUrl());
		assertEquals(104, server.store.accounts.get(other.getPopId()).getPopScore());

		// Back on the answer, its replies list the new one, which opens as an answer to an answer.
		final SeePeopleHelpInfoActivity again = Robolectric.buildActivity(SeePeopleHelpInfoActivity.class, opened).setup().get();
		// A freshly built answer screen loads its replies; the reply count label confirms the
		// reply is there before the list is expanded.
		waitUntil(() -> "回复(1)".equals(text(again, R.id.reply_tv)));
		again.findViewById(R.id.reply_layout).performClick();
		ViewGroup replies = (ViewGroup) again.findViewById(R.id.reply_listview);
		assertEquals("谢谢，我这就去看看", ((TextView) replies.getChildAt(0).findViewById(R.id.reply_content)).getText().toString());
		// A reply row opens SeeReplyInfoActivity, whose title and content confirm it shows this
		// reply.
		replies.getChildAt(0).performClick();
		Intent replyView = shadowOf(app).getNextStartedActivity();
		assertEquals(SeeReplyInfoActivity.class.getName(), replyView.getComponent().getClassName());
		SeeReplyInfoActivity seen = Robolectric.buildActivity(SeeReplyInfoActivity.class, replyView).setup().get();
		assertEquals("查看回复信息", text(seen, R.id.title_center_text));
		assertEquals("谢谢，我这就去看看", text(seen, R.id.tv_help_content));
	}
}
