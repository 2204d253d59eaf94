/*
 * Exercises the app's shared screens (pickers, text editors, image viewers, pull-to-refresh views
 * and the voice recorder) under Robolectric, opening each one from the screen that launches it.
 * Before every test, setUp gets the server from AppTestSupport, adds a test account and logs it
 * in. A typical test builds the calling activity, clicks the control that launches the screen, and
 * then builds the started Intent as a real activity. Robolectric does not pass results between
 * activities built this way, so the tests read each result Intent from the shadow and hand it back
 * with receiveResult or onActivityResult. Server-backed loads finish asynchronously, so tests wait
 * on them with waitUntil before asserting.
 */
package com.selvoto.android;

import static com.selvoto.android.AppTestSupport.addAccount;
import static com.selvoto.android.AppTestSupport.logIn;
import static com.selvoto.android.AppTestSupport.png;
import static com.selvoto.android.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.selvoto.android.activity.common.AreaSelectorActivity;
import com.selvoto.android.activity.common.CommonRadioActivity;
import com.selvoto.android.activity.common.CommonTextActivity;
import com.selvoto.android.activity.common.DragImageView;
import com.selvoto.android.activity.common.HeaderView;
import com.selvoto.android.activity.common.MyGalleryViewLayout;
import com.selvoto.android.activity.common.MyListView;
import com.selvoto.android.activity.common.PlayerView;
import com.selvoto.android.activity.common.PullScrollView;
import com.selvoto.android.activity.common.VoiceRecorder;
import com.selvoto.android.activity.forhelpwall.SendForHelpActivity;
import com.selvoto.android.activity.helpeachotherinfo.UnfinishHelpsActivity;
import com.selvoto.android.activity.common.view.ImageBrowserActivity;
import com.selvoto.android.activity.forhelpwall.SeeForHelpInfoActivity;
import com.selvoto.android.model.pojo.forhelp.ReqhelpReqhelpinfo;
import com.selvoto.android.photoview.PhotoView;
import com.selvoto.android.activity.common.ShowBigHeadPhotoImage;
import com.selvoto.android.activity.common.ShowBigImage;
import com.selvoto.android.activity.photo.PersonalPhotoActivity;
import com.selvoto.android.activity.setting.SettingActivity;
import com.selvoto.android.adapter.ChatMessageAdapter;
import com.selvoto.android.api.ServerConfig;
import com.selvoto.android.model.PrivateTalkMsgEntity;
import com.selvoto.android.activity.common.CommonUpdateActivity;
import com.selvoto.android.activity.common.PoiListActivity;
import com.selvoto.android.activity.community.CmyCreateActivity;
import com.selvoto.android.activity.forhelpwall.ForHelpWallActivity;
import com.selvoto.android.activity.setting.SettingPersonalBaseInfoActivity;
import com.selvoto.android.activity.strangerhelp.RemarkNameEditActivity;
import com.google.zxing.client.android.CaptureActivity;
import com.selvoto.android.base.BaseApp;
import com.selvoto.android.model.pojo.community.CommunityCommunityinfo;
import com.selvoto.android.model.pojo.consumer.ConsumerUseraccount;
import com.selvoto.stub.StubServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** The common screens (pickers, editors, viewers, pull-to-refresh, voice), each opened by its caller. */
@RunWith(RobolectricTestRunner.class)
public class CommonScreensTest {
	/**
	 * The application instance, used for system services and for the SharedPreferences that the
	 * remark editor writes.
	 */
	private BaseApp app;
	/**
	 * The server that receives image uploads and keeps help requests; its saveFile returns a url
	 * relative to the server root.
	 */
	private StubServer server;
	/**
	 * The logged-in account; tests compare its nickname, sex and popId with what the screens show
	 * or send.
	 */
	private ConsumerUseraccount me;

	@Before
	public void setUp() throws Exception {
		// The server is fetched before the account is added, so the account and its login go to
		// this server.
		server = AppTestSupport.server();
		app = (BaseApp) RuntimeEnvironment.getApplication();
		me = addAccount("阿明");
		// Sex 0 decides which option the gender picker preselects; that test expects the first row
		// to start checked.
		me.setSex(0);
		logIn(me);
	}

	/** The activity a screen started for a result, built with the Intent it was given. */
	private static <T extends Activity> T open(Class<T> type, IntentForResult started, int requestCode) {
		// Checks that the caller launched the expected class with the expected request code before
		// building it, so a wrong target fails here and not later as a cast or lookup error.
		assertEquals(type.getName(), started.intent.getComponent().getClassName());
		assertEquals(requestCode, started.requestCode);
		// setup() runs create, start, postCreate, resume and visible, so the returned screen is
		// laid out and ready for clicks.
		return Robolectric.buildActivity(type, started.intent).setup().get();
	}

	/**
	 * Reads the text of the shared title bar's centre label.
	 */
	private static String title(Activity activity) {
		return ((TextView) activity.findViewById(R.id.title_center_text)).getText().toString();
	}

	/** The row of a list whose text view (id) shows the given text, as the list draws it. */
	private static View row(ListView list, int textId, String text) {
		// Builds each row through getView with a null convertView, so each call inflates a new row
		// detached from the list; the first matching row is returned, and the loop throws once
		// every row has been checked without a match.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (text.equals(((TextView) row.findViewById(textId)).getText().toString())) {
				return row;
			}
		}
		throw new AssertionError("no row " + text);
	}

	/** A small PNG kept by the stand-in server; its url relative to the server root. */
	private String serverImage(String name, int width, int height) throws Exception {
		return server.saveFile(new StubServer.Upload(name, png(width, height)));
	}

	private static MotionEvent touch(int action, float... xy) {
		// Pairs the coordinates: two values per pointer, so touch(MOVE, 10, 10, 50, 10) yields two
		// pointers at (10,10) and (50,10); a trailing odd value is ignored.
		int count = xy.length / 2;
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			props[i] = new MotionEvent.PointerProperties();
			// Pointer ids run 0..count-1, matching the pointer index that the ACTION_POINTER_*
			// actions carry.
			props[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		// The down time and the event time are both now; gesture detectors that time taps use
		// touchAt, which takes an explicit time.
		long now = SystemClock.uptimeMillis();
		// The trailing arguments are metaState and buttonState 0, x and y precision 1, and
		// deviceId, edgeFlags, source and flags 0.
		return MotionEvent.obtain(now, now, action, count, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	/** Taps a received chat photo with the given url and returns the screen it opens. */
	private static Intent tapChatPhoto(String url) {
		// A bare activity hosts the chat adapter so that the click's startActivity can be read
		// from its shadow.
		Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
		PrivateTalkMsgEntity message = new PrivateTalkMsgEntity();
		message.setMyPopId("1");
		message.setYourPopId("99");
		// The message is built from the other side, with popIds 1 and 99 and a photo file, so the
		// adapter draws a photo row whose content frame opens the big image.
		message.setMessageType(0);
		message.setFileType("photo");
		message.setFileUrl(url);
		List<PrivateTalkMsgEntity> messages = new ArrayList<PrivateTalkMsgEntity>();
		messages.add(message);
		ListView list = new ListView(chat);
		// The adapter gets an empty ConsumerUseraccount as its account argument.
		View row = new ChatMessageAdapter(chat, messages, list, new ConsumerUseraccount()).getView(0, null, list);
		row.findViewById(R.id.frame_content_layout).performClick();
		// Reading the next started activity removes it from the shadow's queue, so a later call
		// would not return it again.
		Intent opened = shadowOf(chat).getNextStartedActivity();
		assertEquals(ShowBigImage.class.getName(), opened.getComponent().getClassName());
		assertEquals(url, opened.getStringExtra("imageUrl"));
		return opened;
	}

	private static MotionEvent touchAt(long time, int action, float x, float y) {
		// A single-pointer event whose time is given, so a double tap's spacing can be set
		// exactly.
		return MotionEvent.obtain(time, time, action, x, y, 0);
	}

	/** The pager's page now shown. */
	private static PhotoView currentPage(ViewPager pager) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			// A page is on screen when its left edge equals the pager's horizontal scroll; throws
			// if no child is at that offset, for example before the first layout.
			if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
				return (PhotoView) pager.getChildAt(i);
			}
		}
		throw new AssertionError("no page shown");
	}

	/** A request by the author, kept by the server, that nobody has resolved yet. */
	private static ReqhelpReqhelpinfo unresolved(ConsumerUseraccount author, String content) {
		// Passes a fixed time string and no photos or helpers.
		return AppTestSupport.addRequest(author, content, "2024-01-01 10:00:00");
	}

	/** A finger put down near the top and drawn 600 px down. */
	private static void pullDown(View view) {
		// Starts 10 px from the top so the pull begins at the top edge of the view.
		view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 50, 10));
		// Moves from y 30 to 610 in 20 px steps, which is 30 events and 600 px of travel, far
		// enough to pass the release threshold; callers lift at (50, 610), the last position.
		for (int y = 30; y <= 610; y += 20) {
			view.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 50, y));
		}
	}

	@Test
	public void genderPickerShowsTheOptionsAndReturnsTheChoice() {
		SettingPersonalBaseInfoActivity profile = Robolectric.buildActivity(SettingPersonalBaseInfoActivity.class).setup().get();
		((View) profile.findViewById(R.id.personal_tv_sex).getParent()).performClick();
		// Request code 2 is the one the profile uses for the gender picker.
		CommonRadioActivity radio = open(CommonRadioActivity.class, shadowOf(profile).getNextStartedActivityForResult(), 2);
		assertEquals("修改性别", title(radio));
		ListView list = (ListView) radio.findViewById(R.id.commonradio_lv);
		assertEquals(2, list.getAdapter().getCount());
		View male = row(list, R.id.commonradio_item_tv, "男");
		// Before any click, the first option is checked; see the sex set in setUp.
		assertTrue(((RadioButton) male.findViewById(R.id.commonradio_item_rb)).isChecked());
		row(list, R.id.commonradio_item_tv, "女").performClick();
		// The first row's radio button is cleared by clicking the second row, so each click
		// updates the other rows' state.
		assertFalse(((RadioButton) male.findViewById(R.id.commonradio_item_rb)).isChecked());
		radio.findViewById(R.id.title_right_btn).performClick();
		assertTrue(radio.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(radio).getResultCode());
		// checkedIndex is the zero-based position of the chosen option: the second row gives 1.
		assertEquals(1, shadowOf(radio).getResultIntent().getIntExtra("checkedIndex", -1));
	}

	@Test
	public void nicknameEditorRefusesInvalidValuesAndReturnsAValidOne() {
		SettingPersonalBaseInfoActivity profile = Robolectric.buildActivity(SettingPersonalBaseInfoActivity.class).setup().get();
		((View) profile.findViewById(R.id.personal_tv_nickname).getParent()).performClick();
		// Request code 8 opens the shared editor for the nickname, filled with the current name.
		CommonUpdateActivity editor = open(CommonUpdateActivity.class, shadowOf(profile).getNextStartedActivityForResult(), 8);
		EditText edit = (EditText) editor.findViewById(R.id.wet_edit);
		assertEquals("阿明", edit.getText().toString());
		View save = editor.findViewById(R.id.title_right_btn);
		// An empty value brings up a toast, and the editor stays open.
		edit.setText("");
		save.performClick();
		assertEquals("不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(editor.isFinishing());
		// This value is 21 characters long; the toast text names the limit, and the editor stays
		// open.
		edit.setText("一二三四五六七八九十一二三四五六七八九十一");
		save.performClick();
		assertEquals("不能超过10个字", ShadowToast.getTextOfLatestToast());
		assertFalse(editor.isFinishing());
		edit.setText("小明");
		save.performClick();
		assertTrue(editor.isFinishing());
		// A valid value is returned in the "result" extra and the editor finishes.
		assertEquals("小明", shadowOf(editor).getResultIntent().getStringExtra("result"));
	}

	@Test
	public void remarkEditorKeepsTheNameUntilTypedOverAndSavesTheNewOne() {
		// The editor gets its current name and the target's popId as extras.
		Intent intent = new Intent(app, RemarkNameEditActivity.class).putExtra("remarkName", "老王").putExtra("popId", "42");
		RemarkNameEditActivity editor = Robolectric.buildActivity(RemarkNameEditActivity.class, intent).setup().get();
		assertEquals("修改备注名", title(editor));
		EditText edit = (EditText) editor.findViewById(R.id.wet_edit);
		assertEquals("老王", edit.getText().toString());
		// Focusing the field empties it for typing, and losing focus with nothing typed puts the
		// old name back.
		edit.requestFocus();
		assertEquals("", edit.getText().toString());
		edit.clearFocus();
		assertEquals("老王", edit.getText().toString());
		edit.setText("王哥");
		editor.findViewById(R.id.title_right_btn).performClick();
		assertTrue(editor.isFinishing());
		assertEquals("王哥", shadowOf(editor).getResultIntent().getStringExtra("remarkName"));
		// Saving returns the new name and also writes it to the "aliasName" preferences under the
		// popId key "42".
		assertEquals("王哥", app.getSharedPreferences("aliasName", 0).getString("42", null));
	}

	@Test
	public void scanResultIsShownAsReadOnlyText() {
		// The capture screen is given its result in advance, so building it produces a result
		// Intent with no camera.
		CaptureActivity.setScanResult("HELLO-42", false);
		CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class).setup().get();
		ForHelpWallActivity wall = Robolectric.buildActivity(ForHelpWallActivity.class).setup().get();
		// Request code 11 is passed in by hand, because results move between built activities only
		// when a test hands them over.
		wall.onActivityResult(11, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
		Intent shown = shadowOf(wall).getNextStartedActivity();
		assertEquals(CommonTextActivity.class.getName(), shown.getComponent().getClassName());
		CommonTextActivity text = Robolectric.buildActivity(CommonTextActivity.class, shown).setup().get();
		assertEquals("二维码内容", title(text));
		// The scanned text is shown after a fixed label prefix.
		assertEquals("扫描结果：HELLO-42", ((TextView) text.findViewById(R.id.wetcommon_text)).getText().toString());
		// The left title button only closes the screen.
		text.findViewById(R.id.title_left_btn).performClick();
		assertTrue(text.isFinishing());
	}

	@Test
	public void areaPickerReturnsProvinceAndCity() {
		SettingPersonalBaseInfoActivity profile = Robolectric.buildActivity(SettingPersonalBaseInfoActivity.class).setup().get();
		((View) profile.findViewById(R.id.personal_tv_area).getParent()).performClick();
		// The request-for-result is kept so that its Intent can be used to route the city result
		// back later.
		IntentForResult provincesOpened = shadowOf(profile).getNextStartedActivityForResult();
		// Request code 3 opens the province list.
		AreaSelectorActivity provinces = open(AreaSelectorActivity.class, provincesOpened, 3);
		ListView list = (ListView) provinces.findViewById(R.id.areaselect_listview);
		View guangdong = row(list, R.id.areaselect_item_tv, "广东省");
		// A province row shows the arrow image, because clicking it opens a second level.
		assertEquals(View.VISIBLE, guangdong.findViewById(R.id.areaselect_item_iv).getVisibility());
		guangdong.performClick();
		IntentForResult citiesOpened = shadowOf(provinces).getNextStartedActivityForResult();
		// The city level is the same activity, started by the province picker with request code 0.
		AreaSelectorActivity cities = open(AreaSelectorActivity.class, citiesOpened, 0);
		ListView cityList = (ListView) cities.findViewById(R.id.areaselect_listview);
		View shenzhen = row(cityList, R.id.areaselect_item_tv, "深圳市");
		// A city row hides the arrow, because clicking it ends the pick.
		assertEquals(View.GONE, shenzhen.findViewById(R.id.areaselect_item_iv).getVisibility());
		shenzhen.performClick();
		assertTrue(cities.isFinishing());
		// Hands the city result back to the province picker, which finishes and returns province
		// and city joined by one space.
		shadowOf(provinces).receiveResult(citiesOpened.intent, Activity.RESULT_OK, shadowOf(cities).getResultIntent());
		assertTrue(provinces.isFinishing());
		assertEquals("广东省 深圳市", shadowOf(provinces).getResultIntent().getStringExtra("area"));
	}

	@Test
	public void poiPickerReturnsThePlaceChosenFromTheListHandedIn() throws Exception {
		// An existing community created by this account, so launchForEdit opens the creator's edit
		// form.
		CommunityCommunityinfo cmy = new CommunityCommunityinfo();
		cmy.setId(7);
		cmy.setCmyName("绿园");
		cmy.setFcmyCreatorPopId(me.getPopId());
		cmy.setMemberCount(1);
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		CmyCreateActivity.launchForEdit(host, cmy, 1);
		// The form is built from the Intent that launchForEdit started on the host.
		CmyCreateActivity create = Robolectric.buildActivity(CmyCreateActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
		// The nearby places, as the place search answers them.
		create.onStringReceived(10009, "{\"results\":[{\"name\":\"甲大厦\",\"address\":\"一路1号\",\"location\":{\"lat\":0.0,\"lng\":0.0}},"
				+ "{\"name\":\"乙花园\",\"address\":\"二路2号\",\"location\":{\"lat\":0.01,\"lng\":0.0}}]}");
		((View) create.findViewById(R.id.createcmy_ceateaddr_tv).getParent()).performClick();
		// The address row launches the POI list with request code 12, passing it the places the
		// form already has.
		IntentForResult opened = shadowOf(create).getNextStartedActivityForResult();
		PoiListActivity poi = open(PoiListActivity.class, opened, 12);
		assertEquals("选取附近地址", title(poi));
		ListView list = (ListView) poi.findViewById(R.id.commonlist_lv);
		// Both places from the injected response are listed, in their given order.
		assertEquals(2, list.getAdapter().getCount());
		View second = list.getAdapter().getView(1, null, list);
		assertEquals("乙花园", ((TextView) second.findViewById(R.id.commonlist_item_tv)).getText().toString());
		assertEquals("二路2号", ((TextView) second.findViewById(R.id.commonlist_item_comment_tv)).getText().toString());
		// Chooses the second entry by position, as a real tap on the list would.
		list.performItemClick(second, 1, 0);
		assertTrue(poi.isFinishing());
		shadowOf(create).receiveResult(opened.intent, Activity.RESULT_OK, shadowOf(poi).getResultIntent());
		// The form shows the chosen place's address, not its name.
		assertEquals("二路2号", ((TextView) create.findViewById(R.id.createcmy_ceateaddr_tv)).getText().toString());
	}

	@Test
	public void chatPhotoOpensFullScreenAndPinchZoomsIt() throws Exception {
		// The chat url is the server base url plus the relative path saveFile returned.
		Intent opened = tapChatPhoto(ServerConfig.baseUrl + serverImage("chat.png", 40, 30));
		// Only create and start run at first, so the progress bar can be seen while the image has
		// not loaded yet.
		ActivityController<ShowBigImage> controller = Robolectric.buildActivity(ShowBigImage.class, opened).create().start();
		ShowBigImage big = controller.get();
		DragImageView image = (DragImageView) big.findViewById(R.id.iv_show_big_image);
		View progress = big.findViewById(R.id.progressBar1);
		assertEquals(View.VISIBLE, progress.getVisibility());
		// Resuming and making visible lets the load run; the test then waits until the progress
		// bar is hidden.
		controller.resume().visible();
		waitUntil(() -> progress.getVisibility() == View.GONE);
		assertEquals(40, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
		// Idles the main looper so pending layout work runs before the width is read.
		shadowOf(Looper.getMainLooper()).idle();
		int before = image.getWidth();
		image.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 10));
		// Pointer index 1 goes down 20 px from pointer 0; the index is shifted into the action
		// bits as ACTION_POINTER_DOWN requires.
		image.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 10, 10, 30, 10));
		// The second pointer moves to 50, so the gap grows from 20 px to 40 px, a pinch outward.
		image.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 10, 10, 50, 10));
		image.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 10, 10, 50, 10));
		image.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 10, 10));
		// After the pinch the view's width is larger than before.
		assertTrue(image.getWidth() > before);
	}

	@Test
	public void albumHeadPhotoOpensFullScreenAndClosesOnTap() throws Exception {
		// The head photo url is stored relative to the server root.
		me.setFheadPicUrl(serverImage("head.png", 24, 24));
		// Logs in again so the login holds the account with its new head photo url.
		logIn(me);
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		setting.findViewById(R.id.setting_relative_layout2).performClick();
		PersonalPhotoActivity album = Robolectric.buildActivity(PersonalPhotoActivity.class, shadowOf(setting).getNextStartedActivity()).setup().get();
		album.findViewById(R.id.personalphoto_avatar).performClick();
		Intent opened = shadowOf(album).getNextStartedActivity();
		assertEquals(ShowBigHeadPhotoImage.class.getName(), opened.getComponent().getClassName());
		ShowBigHeadPhotoImage big = Robolectric.buildActivity(ShowBigHeadPhotoImage.class, opened).setup().get();
		ImageView image = (ImageView) big.findViewById(R.id.iv_show_big_image);
		View progress = big.findViewById(R.id.progressBar1);
		waitUntil(() -> progress.getVisibility() == View.GONE);
		assertEquals(24, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
		// Tapping anywhere on the full-screen layout closes it.
		big.findViewById(R.id.layout_big_image).performClick();
		assertTrue(big.isFinishing());
	}

	@Test
	public void helpPhotosOpenInTheBrowserToZoomAndSwipe() throws Exception {
		ReqhelpReqhelpinfo req = AppTestSupport.addRequest(me, "帮我看看这个", null);
		// Two photos, 40 px and 20 px wide, so the width shows which one is on screen.
		req.setPhoto_urls(new ArrayList<String>(Arrays.asList(serverImage("a.png", 40, 30), serverImage("b.png", 20, 10))));
		Activity wall = Robolectric.buildActivity(Activity.class).setup().get();
		SeeForHelpInfoActivity.start(wall, req);
		SeeForHelpInfoActivity detail = Robolectric.buildActivity(SeeForHelpInfoActivity.class, shadowOf(wall).getNextStartedActivity()).setup().get();
		MyGalleryViewLayout gallery = (MyGalleryViewLayout) detail.findViewById(R.id.gallery_for_help_or_help_photo);
		assertEquals(2, gallery.getChildCount());
		// Clicking the second thumbnail opens the browser at that photo.
		gallery.getChildAt(1).performClick();
		Intent opened = shadowOf(detail).getNextStartedActivity();
		assertEquals(ImageBrowserActivity.class.getName(), opened.getComponent().getClassName());
		ImageBrowserActivity browser = Robolectric.buildActivity(ImageBrowserActivity.class, opened).setup().get();
		TextView counter = (TextView) browser.findViewById(R.id.imagebrowser_ptv_page);
		// The counter reads position over total, one-based.
		assertEquals("2/2", counter.getText().toString());
		ViewPager pager = (ViewPager) browser.findViewById(R.id.imagebrowser_svp_pager);
		View loading = browser.findViewById(R.id.loading);
		// Waits until the spinner is hidden and the current page has an image.
		waitUntil(() -> loading.getVisibility() == View.GONE && currentPage(pager).getDrawable() != null);
		PhotoView page = currentPage(pager);
		assertEquals(20, ((BitmapDrawable) page.getDrawable()).getBitmap().getWidth());
		float[] before = new float[9];
		page.getImageMatrix().getValues(before);
		// Two taps 150 ms apart, each held for 50 ms, make a double tap with times set by touchAt.
		long t = SystemClock.uptimeMillis();
		page.dispatchTouchEvent(touchAt(t, MotionEvent.ACTION_DOWN, 100, 100));
		page.dispatchTouchEvent(touchAt(t + 50, MotionEvent.ACTION_UP, 100, 100));
		page.dispatchTouchEvent(touchAt(t + 150, MotionEvent.ACTION_DOWN, 100, 100));
		page.dispatchTouchEvent(touchAt(t + 200, MotionEvent.ACTION_UP, 100, 100));
		// Idles two seconds of looper time so the zoom animation finishes before the matrix is
		// read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		float[] after = new float[9];
		page.getImageMatrix().getValues(after);
		// Compares scale factors rather than raw values, so the fitted starting scale cancels out:
		// the double tap zooms to 1.75 times it.
		assertEquals(1.75f, after[Matrix.MSCALE_X] / before[Matrix.MSCALE_X], 0.01f);
		// Moving one page past the last photo brings the counter back to 1/2.
		pager.setCurrentItem(pager.getCurrentItem() + 1);
		assertEquals("1/2", counter.getText().toString());
		browser.onBackPressed();
		assertTrue(browser.isFinishing());
		// Closing applies the zoom_exit animation as the exit transition.
		assertEquals(R.anim.zoom_exit, shadowOf(browser).getPendingTransitionExitAnimationResourceId());
	}

	@Test
	public void pullingTheListDownReloadsItsFirstPage() throws Exception {
		unresolved(me, "找猫");
		Activity profile = Robolectric.buildActivity(Activity.class).setup().get();
		UnfinishHelpsActivity.start(profile, me.getPopId());
		UnfinishHelpsActivity helps = Robolectric.buildActivity(UnfinishHelpsActivity.class, shadowOf(profile).getNextStartedActivity()).setup().get();
		MyListView list = (MyListView) helps.findViewById(R.id.unfinish_reqhelp_lv);
		// The adapter count is one more than the number of requests: one request gives 2, two give
		// 3.
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		// A second request is added after the first load, so only a refresh can show it.
		unresolved(me, "找狗");
		TextView tips = (TextView) list.findViewById(R.id.head_tipsTextView);
		pullDown(list);
		// The tip text changes to its release prompt once the pull has passed the threshold.
		assertEquals("松开刷新", tips.getText().toString());
		// Lifting at the last move position starts the refresh, and the tip shows its refreshing
		// text.
		list.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 50, 610));
		assertEquals("正在刷新...", tips.getText().toString());
		// The reload replaces the first page, which now holds both requests, and the tip goes back
		// to its pull prompt.
		waitUntil(() -> list.getAdapter().getCount() == 3);
		assertEquals("下拉刷新", tips.getText().toString());
		assertTrue(((TextView) list.findViewById(R.id.head_lastUpdatedTextView)).getText().toString().startsWith("最近更新:"));
	}

	@Test
	public void pullingTheHelpDetailDownReloadsIt() throws Exception {
		ReqhelpReqhelpinfo req = unresolved(me, "帮我搬家");
		Activity wall = Robolectric.buildActivity(Activity.class).setup().get();
		SeeForHelpInfoActivity.start(wall, req);
		SeeForHelpInfoActivity detail = Robolectric.buildActivity(SeeForHelpInfoActivity.class, shadowOf(wall).getNextStartedActivity()).setup().get();
		Button helpCount = (Button) detail.findViewById(R.id.btn_help_count);
		// Waits for the initial load to show zero helps, so the later change comes from the
		// refresh.
		waitUntil(() -> "帮助(0)".equals(helpCount.getText().toString()));
		// A help added on the server only reaches the screen through a reload.
		AppTestSupport.addHelp(req, me, null, null);
		PullScrollView scroll = (PullScrollView) detail.findViewById(R.id.scroll);
		TextView tips = (TextView) scroll.findViewById(R.id.head_tipsTextView);
		pullDown(scroll);
		// The scroll view's release prompt is worded differently from the list's.
		assertEquals("松开手刷新", tips.getText().toString());
		scroll.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 50, 610));
		assertEquals("正在刷新...", tips.getText().toString());
		waitUntil(() -> "帮助(1)".equals(helpCount.getText().toString()));
		View header = tips;
		// Walks up from the tip label to its HeaderView, whose padding moves the header in and out
		// of view.
		while (!(header instanceof HeaderView)) {
			header = (View) header.getParent();
		}
		// A negative top padding after the reload means the header has been hidden again.
		assertTrue(header.getPaddingTop() < 0);
	}

	@Test
	public void voiceClipIsRecordedWhileHeldAndPlaysBack() throws Exception {
		// Recording needs mounted external storage; this makes it mounted for the test.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// elapsedSeconds is static and survives between tests, so it is reset before recording.
		VoiceRecorder.elapsedSeconds = 0;
		// Every media source reports a 1500 ms duration, so playback ends within the two seconds
		// idled later.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1500, 0));
		List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
		// Collects each media player's shadow, so the test can count how many players playback
		// creates.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		SendForHelpActivity send = Robolectric.buildActivity(SendForHelpActivity.class).setup().get();
		// The voice button switches the input to the hold-to-talk button.
		send.findViewById(R.id.ibtn_send_voice).performClick();
		Button hold = (Button) send.findViewById(R.id.btn_catch_say);
		hold.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 5, 5));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// Holds until at least 1.2 s has been recorded, over the one-second minimum.
		waitUntil(() -> VoiceRecorder.elapsedSeconds >= 1.2f);
		hold.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 5, 5));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("重新录音", hold.getText().toString());
		// 1.2 s is shown as whole seconds, 1.
		assertEquals("1″", ((TextView) send.findViewById(R.id.tv_voice_time)).getText().toString());
		assertEquals(View.VISIBLE, send.findViewById(R.id.relative_voice_layout).getVisibility());
		PlayerView player = (PlayerView) send.findViewById(R.id.iv_record_voice);
		player.performClick();
		assertTrue(player.isPlaying());
		// Starting playback creates exactly one player.
		assertEquals(1, players.size());
		// Two seconds exceeds the 1500 ms duration, so completion stops the player.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertFalse(player.isPlaying());
	}

	@Test
	public void areaOfAMunicipalityIsTheCityAlone() {
		Activity profile = Robolectric.buildActivity(Activity.class).setup().get();
		// start opens the province picker with request code 3, as the profile row does.
		AreaSelectorActivity.start(profile);
		AreaSelectorActivity provinces = open(AreaSelectorActivity.class, shadowOf(profile).getNextStartedActivityForResult(), 3);
		row((ListView) provinces.findViewById(R.id.areaselect_listview), R.id.areaselect_item_tv, "直辖市").performClick();
		IntentForResult citiesOpened = shadowOf(provinces).getNextStartedActivityForResult();
		AreaSelectorActivity cities = open(AreaSelectorActivity.class, citiesOpened, 0);
		row((ListView) cities.findViewById(R.id.areaselect_listview), R.id.areaselect_item_tv, "上海市").performClick();
		shadowOf(provinces).receiveResult(citiesOpened.intent, Activity.RESULT_OK, shadowOf(cities).getResultIntent());
		// For a city under the municipality group, the area is the city name alone, with no group
		// name in front.
		assertEquals("上海市", shadowOf(provinces).getResultIntent().getStringExtra("area"));
	}

	@Test
	public void fullScreenImageWithoutNetworkSaysSo() throws Exception {
		// Uses the same chat photo path as the zoom test, but with a separate upload.
		Intent opened = tapChatPhoto(ServerConfig.baseUrl + serverImage("offline.png", 40, 30));
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The network is switched off before the viewer is built, so its first check finds it
		// offline.
		shadowOf(connectivity).setDefaultNetworkActive(false);
		ShowBigImage big = Robolectric.buildActivity(ShowBigImage.class, opened).setup().get();
		assertEquals("网络不可用", ShadowToast.getTextOfLatestToast());
		// Without a network the viewer toasts and hides the progress bar instead of loading.
		assertEquals(View.GONE, big.findViewById(R.id.progressBar1).getVisibility());
	}

	@Test
	public void voiceClipUnderASecondIsDropped() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Resets the shared static counter so the previous test's recording time does not carry
		// over.
		VoiceRecorder.elapsedSeconds = 0;
		SendForHelpActivity send = Robolectric.buildActivity(SendForHelpActivity.class).setup().get();
		send.findViewById(R.id.ibtn_send_voice).performClick();
		Button hold = (Button) send.findViewById(R.id.btn_catch_say);
		hold.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 5, 5));
		// Lifting at once records close to zero seconds, under the minimum.
		hold.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 5, 5));
		// The toast uses a custom view whose second child holds the message text.
		TextView message = (TextView) ((ViewGroup) ShadowToast.getLatestToast().getView()).getChildAt(1);
		assertEquals("时间太短   录音失败", message.getText().toString());
		// The dropped clip leaves the voice layout hidden.
		assertEquals(View.GONE, send.findViewById(R.id.relative_voice_layout).getVisibility());
	}
}
