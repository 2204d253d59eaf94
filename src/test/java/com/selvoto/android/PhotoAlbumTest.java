/*
 * Robolectric tests drive the photo album screens against a stub server. Each test seeds accounts
 * and photos through AppTestSupport, opens activities by following the intents the app itself
 * starts, and checks visible text, the server store and toasts. Screens started for a result are
 * built by hand, and their results are handed back with receiveResult. The caller is paused and
 * stopped while the other screen is in front, then restarted and resumed around that result. setUp
 * logs in the account held in me before each test, so "own album" always means that account.
 */
package com.selvoto.android;

import static com.selvoto.android.AppTestSupport.addAccount;
import static com.selvoto.android.AppTestSupport.logIn;
import static com.selvoto.android.AppTestSupport.popup;
import static com.selvoto.android.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selvoto.android.activity.common.CommonRadioActivity;
import com.selvoto.android.activity.photo.LookSinglePhotoActivity;
import com.selvoto.android.activity.photo.PersonalPhotoActivity;
import com.selvoto.android.activity.photo.PhotoCommentActivity;
import com.selvoto.android.activity.photo.SendPhotoActivity;
import com.selvoto.android.activity.setting.SettingActivity;
import com.selvoto.android.activity.strangerhelp.PeopleDetailInfoActivity;
import com.selvoto.android.api.PhotoPaths;
import com.selvoto.android.api.ServerConfig;
import com.selvoto.android.base.BaseApp;
import com.selvoto.android.model.pojo.consumer.ConsumerPoprelative;
import com.selvoto.android.model.pojo.consumer.ConsumerUseraccount;
import com.selvoto.android.model.pojo.photo.PhotoPhotocomment;
import com.selvoto.android.model.pojo.photo.PhotoUserphoto;
import com.selvoto.android.util.DateUtils;
import com.selvoto.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The photo album: browse, add, cover, view one photo, comment. */
@RunWith(RobolectricTestRunner.class)
public class PhotoAlbumTest {
	private BaseApp app;
	private StubServer server;
	private ConsumerUseraccount me;
	/**
	 * Set only by openOwnAlbum; the first test reads the photo count from this settings screen
	 * after the album has loaded.
	 */
	private SettingActivity setting;

	/**
	 * Runs before every test, in this order: a fresh stub server, the account me created and
	 * logged in, then MediaProviderStandIn.install(), whose images() list the save-to-phone check
	 * reads later.
	 */
	@Before
	public void setUp() throws Exception {
		server = AppTestSupport.server();
		app = (BaseApp) RuntimeEnvironment.getApplication();
		me = account("我自己");
		logIn(me);
		MediaProviderStandIn.install();
	}

	/**
	 * Creates a server account and gives it the signature nickname plus "的签名". For example, "我自己"
	 * gets "我自己的签名", the third header text the album test expects.
	 */
	private static ConsumerUseraccount account(String nickName) {
		ConsumerUseraccount account = addAccount(nickName);
		account.setPersonality(nickName + "的签名");
		return account;
	}

	/** A photo already on the server, uploaded daysAgo days ago. */
	private PhotoUserphoto photo(ConsumerUseraccount owner, String description, int daysAgo, int level) {
		// 86400000L makes the product long arithmetic, so 21 days gives 1814400000 ms without int
		// overflow. The upload time is then formatted as yyyy-MM-dd HH:mm:ss before it goes to
		// addPhoto.
		PhotoUserphoto photo = AppTestSupport.addPhoto(owner.getPopId(),
				DateUtils.formatDate(new Date(System.currentTimeMillis() - daysAgo * 86400000L), "yyyy-MM-dd HH:mm:ss"));
		photo.setPicDescription(description);
		photo.setConfineLevel(level);
		return photo;
	}

	/** The texts the user sees on a screen, once the main looper has run. */
	private static List<String> texts(View root) {
		// Idling runs the tasks already posted to the main looper, so the returned texts include
		// UI updates that callbacks have queued.
		shadowOf(Looper.getMainLooper()).idle();
		return AppTestSupport.texts(root);
	}

	private static List<String> texts(Activity activity) {
		return texts(activity.getWindow().getDecorView());
	}

	/** The visible view holding this text, or null. */
	private static View find(View view, String text) {
		// Depth-first search. A view that is not VISIBLE is skipped together with its whole
		// subtree, so a null result means no visible view has exactly this text.
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The album cell whose description is this text. */
	private static View cell(Activity album, String description) {
		// Relies on the description label sitting directly inside the clickable cell. If the text
		// is not visible, find returns null and this line throws NullPointerException.
		return (View) find(album.getWindow().getDecorView(), description).getParent();
	}

	/** The first cell of the first date row: in one's own album, the add-photo cell. */
	private static View firstCell(Activity album) {
		// Idles first so the grid has been filled. findViewById returns the first match in tree
		// order, and that match is the first cell of the first row.
		shadowOf(Looper.getMainLooper()).idle();
		View image = album.getWindow().getDecorView().findViewById(R.id.personalphoto_photoitem_photo_iv);
		return (View) image.getParent();
	}

	/** Opens one's own album as the settings tab does. */
	private ActivityController<PersonalPhotoActivity> openOwnAlbum() throws Exception {
		setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		// The click is only expected to queue an intent for the album. The intent is read from the
		// shadow and built with setup(), which runs create, start and resume.
		setting.findViewById(R.id.setting_relative_layout2).performClick();
		Intent intent = shadowOf(setting).getNextStartedActivity();
		assertEquals(PersonalPhotoActivity.class.getName(), intent.getComponent().getClassName());
		ActivityController<PersonalPhotoActivity> album = Robolectric.buildActivity(PersonalPhotoActivity.class, intent).setup();
		// "今天" appears only in one's own album, so its presence shows that the first page has
		// loaded.
		waitUntil(() -> texts(album.get()).contains("今天"));
		return album;
	}

	/** Opens another user's profile (known from the nearby list) and their album from it. */
	private PersonalPhotoActivity openAlbumOf(ConsumerUseraccount other) throws Exception {
		// The other user is saved into the sync table under me's popId before the profile is built
		// with enterType 1.
		app.getServiceManager().getSyncTable().saveList(me.getPopId(), new ArrayList<ConsumerUseraccount>(Arrays.asList(other)));
		Intent profile = new Intent(app, PeopleDetailInfoActivity.class).putExtra("oppPopId", other.getPopId())
				.putExtra("popId", me.getPopId()).putExtra("enterType", 1);
		PeopleDetailInfoActivity detail = Robolectric.buildActivity(PeopleDetailInfoActivity.class, profile).setup().get();
		// The profile's load must have run before the album icon is clicked.
		shadowOf(Looper.getMainLooper()).idle();
		detail.findViewById(R.id.detail_iv).performClick();
		Intent intent = shadowOf(detail).getNextStartedActivity();
		assertEquals(PersonalPhotoActivity.class.getName(), intent.getComponent().getClassName());
		PersonalPhotoActivity album = Robolectric.buildActivity(PersonalPhotoActivity.class, intent).setup().get();
		// The owner's nickname appearing shows that the album header has loaded.
		waitUntil(() -> texts(album).contains(other.getNickName()));
		return album;
	}

	/** Starts the activity its caller started for a result, and gives it back with that request. */
	private static ShadowActivity.IntentForResult startedForResult(Activity caller, Class<?> target) {
		// Takes the next queued start-for-result. The null check fails fast when the click started
		// nothing, and the class-name check catches a wrong target.
		ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
		assertNotNull(started);
		assertEquals(target.getName(), started.intent.getComponent().getClassName());
		return started;
	}

	/** Picks one row of the radio screen its caller opened, saves, and hands the result back. */
	private static void chooseRadio(Activity caller, String title, String label) {
		ShadowActivity.IntentForResult started = startedForResult(caller, CommonRadioActivity.class);
		CommonRadioActivity radio = Robolectric.buildActivity(CommonRadioActivity.class, started.intent).setup().get();
		// The title confirms that the caller opened the radio screen meant for this choice.
		assertTrue(texts(radio).contains(title));
		((View) find(radio.getWindow().getDecorView(), label).getParent()).performClick();
		// The title's right button saves, after which the radio screen must be finishing. Its
		// result reaches the caller only through receiveResult, because the two activities are
		// built separately.
		radio.findViewById(R.id.title_right_btn).performClick();
		assertTrue(radio.isFinishing());
		shadowOf(caller).receiveResult(started.intent, shadowOf(radio).getResultCode(), shadowOf(radio).getResultIntent());
	}

	/** What a camera or gallery app does: writes a picture to the uri it was given. */
	private static void writeJpeg(Uri uri) throws Exception {
		// A 40x30 ARGB bitmap filled with one opaque colour, compressed to JPEG at quality 90. The
		// stream comes from the app's content resolver, so the uri must be one it can open for
		// writing.
		Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xff3366cc);
		OutputStream out = RuntimeEnvironment.getApplication().getContentResolver().openOutputStream(uri);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
	}

	/** Opens a photo's own screen from its album cell. */
	private ActivityController<LookSinglePhotoActivity> openPhoto(Activity album, String description) {
		// Request code 5 is how the album starts the single-photo screen. The delete test later
		// feeds that screen's result back to the album.
		cell(album, description).performClick();
		ShadowActivity.IntentForResult started = startedForResult(album, LookSinglePhotoActivity.class);
		assertEquals(5, started.requestCode);
		return Robolectric.buildActivity(LookSinglePhotoActivity.class, started.intent).setup();
	}

	@Test
	public void browseOwnAlbumFromSettingsAndAnotherUsersFromTheirProfile() throws Exception {
		// Twelve photos aged 10 to 21 days. "旧照0" is the newest, so a first page of ten ends at
		// "旧照9".
		for (int i = 0; i < 12; i++) {
			photo(me, "旧照" + i, 10 + i, 0);
		}
		PersonalPhotoActivity album = openOwnAlbum().get();
		// The total of 12 shows on the settings screen, which stays alive behind the album.
		waitUntil(() -> texts(setting).contains("共12张图片"));
		List<String> seen = texts(album);
		// Index 0 is skipped. Indexes 1 to 3 are the header: the title, the nickname and the
		// signature built by account().
		assertEquals(Arrays.asList("我的相册", "我自己", "我自己的签名"), seen.subList(1, 4));
		// Newest first, ten to a page, a row per date after the own album's "今天".
		assertTrue(seen.contains("旧照9"));
		assertFalse(seen.contains("旧照10"));
		assertTrue(seen.indexOf("今天") < seen.indexOf("旧照0"));
		assertTrue(seen.indexOf("旧照0") < seen.indexOf("旧照1"));
		// Scrolling far past the end loads the next page, which holds "旧照10" and "旧照11".
		album.findViewById(R.id.personalphoto_scroll).scrollTo(0, 100000);
		waitUntil(() -> texts(album).contains("旧照11"));

		// Another user's album, from their profile.
		ConsumerUseraccount other = account("邻居");
		// The expected date-row label for a photo uploaded one day ago, taken from
		// DateUtils.formatRelativeDate of its upload time.
		String day = DateUtils.formatRelativeDate(photo(other, "公开照", 1, 1).getUploadTime());
		// a profile that never comes (an account the server no longer has) opens no album
		PeopleDetailInfoActivity unknown = Robolectric.buildActivity(PeopleDetailInfoActivity.class, new Intent(app, PeopleDetailInfoActivity.class)
				.putExtra("oppPopId", 999999L).putExtra("popId", me.getPopId())).setup().get();
		// Popid 999999 has no account, so clicking the album icon must start no activity.
		unknown.findViewById(R.id.detail_iv).performClick();
		assertNull(shadowOf(unknown).getNextStartedActivity());
		PersonalPhotoActivity theirs = openAlbumOf(other);
		waitUntil(() -> texts(theirs).contains("公开照"));
		seen = texts(theirs);
		assertTrue(seen.containsAll(Arrays.asList("个人相册", "邻居", "邻居的签名", day)));
		// The "今天" row is not shown in another user's album.
		assertFalse(seen.contains("今天"));
	}

	@Test
	public void addAPhotoFromTheCameraAndPublishItWithAPrivacyLevel() throws Exception {
		for (int i = 0; i < 12; i++) {
			photo(me, "旧照" + i, 10 + i, 0);
		}
		ActivityController<PersonalPhotoActivity> controller = openOwnAlbum();
		PersonalPhotoActivity album = controller.get();
		// In one's own album, the first cell opens the popup for choosing a picture source.
		firstCell(album).performClick();
		PopupWindow source = popup();
		assertTrue(source.isShowing());
		// The camera choice is the button with id see_male_btn. The label check guards against
		// picking the wrong one.
		Button camera = (Button) source.getContentView().findViewById(R.id.see_male_btn);
		assertEquals("拍照", camera.getText().toString());
		camera.performClick();
		assertFalse(source.isShowing());
		// The capture intent carries an EXTRA_OUTPUT uri. The picture is written there before
		// RESULT_OK is delivered with no data intent, as a camera does when it is given an output
		// uri.
		ShadowActivity.IntentForResult capture = shadowOf(album).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
		writeJpeg((Uri) capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		shadowOf(album).receiveResult(capture.intent, Activity.RESULT_OK, null);

		// After the capture, the album starts the publish screen with request code 4.
		ShadowActivity.IntentForResult publish = startedForResult(album, SendPhotoActivity.class);
		assertEquals(4, publish.requestCode);
		// Pausing and stopping the album puts it in the background state it has while the publish
		// screen is in front.
		controller.pause().stop();
		SendPhotoActivity send = Robolectric.buildActivity(SendPhotoActivity.class, publish.intent).setup().get();
		// The publish screen opens with "缘友可见" shown as the privacy choice.
		assertTrue(texts(send).containsAll(Arrays.asList("发送照片", "缘友可见")));
		send.findViewById(R.id.savephoto_layout_confine).performClick();
		// Choosing "公共" is stored as confineLevel 1, which is checked against the server store
		// below.
		chooseRadio(send, "选择公开范围", "公共");
		assertTrue(texts(send).contains("公共"));
		((EditText) send.findViewById(R.id.savephoto_et_description)).setText("海边日落");
		send.findViewById(R.id.title_right_btn).performClick();
		// Sending is asynchronous, and the screen finishes only once the upload is done.
		waitUntil(() -> send.isFinishing());
		assertEquals("上传成功", ShadowToast.getTextOfLatestToast());

		// Scans the store for the photo by owner and description. If several matched, the last one
		// iterated would be kept.
		PhotoUserphoto kept = null;
		for (PhotoUserphoto p : server.store.photos.values()) {
			if (p.getFpopId() == me.getPopId() && "海边日落".equals(p.getPicDescription())) {
				kept = p;
			}
		}
		assertEquals(me.getPopId().longValue(), kept.getFpopId());
		assertEquals(1, kept.getConfineLevel());
		// Reading at least one byte from the server url shows that the image file was stored.
		assertTrue(new URL(ServerConfig.baseUrl + kept.getPhotoUrl()).openStream().read() >= 0);
		// The publish result carries the new photo's id, as a string, in the "p_list" array.
		assertEquals(Arrays.asList(String.valueOf(kept.getId())),
				shadowOf(send).getResultIntent().getStringArrayListExtra("p_list"));

		// Back in the album (Android 9+ order: onRestart, onStart, then the result, then onResume).
		controller.restart();
		shadowOf(album).receiveResult(publish.intent, shadowOf(send).getResultCode(), shadowOf(send).getResultIntent());
		controller.resume();
		List<String> seen = texts(album);
		// The new photo is listed under the "今天" row.
		assertTrue(seen.indexOf("今天") < seen.indexOf("海边日落"));
		album.findViewById(R.id.personalphoto_scroll).scrollTo(0, 100000);
		waitUntil(() -> texts(album).contains("旧照11"));
		// After the second page loads, the new photo still appears exactly once, so the reload did
		// not repeat it.
		assertEquals(1, Collections.frequency(texts(album), "海边日落"));
	}

	@Test
	public void changeTheAlbumCoverFromTheGallery() throws Exception {
		PersonalPhotoActivity album = openOwnAlbum().get();
		// A long press on the cover opens the cover popup in one's own album.
		album.findViewById(R.id.personalphoto_photo_bg).performLongClick();
		PopupWindow source = popup();
		assertTrue(texts(source.getContentView()).containsAll(Arrays.asList("更换相册封面", "拍照", "从手机相册选择")));
		// see_female_btn is the gallery choice, which sends ACTION_GET_CONTENT with request code
		// 0.
		source.getContentView().findViewById(R.id.see_female_btn).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(album).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
		assertEquals(0, pick.requestCode);
		// The image is registered with the media provider first and then filled with JPEG bytes,
		// so the uri returned as the picked data can be read.
		Uri picked = MediaProviderStandIn.addImage(new File(app.getCacheDir(), "gallery/sea.jpg"));
		writeJpeg(picked);
		shadowOf(album).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));

		// The current customer's cover field is set only once the upload has answered.
		waitUntil(() -> BaseApp.getCurrentCustomer().getPhoto_bg() != null);
		String cover = server.store.accounts.get(me.getPopId()).getPhoto_bg();
		assertEquals(cover, BaseApp.getCurrentCustomer().getPhoto_bg());
		// The bytes the app wrote to backgroundImagePath must equal the bytes the server serves at
		// the cover url, so the cover was uploaded unchanged.
		byte[] sent = Files.readAllBytes(new File(PhotoPaths.backgroundImagePath).toPath());
		assertTrue(Arrays.equals(sent, new URL(ServerConfig.baseUrl + cover).openStream().readAllBytes()));
		assertNotNull(((ImageView) album.findViewById(R.id.personalphoto_photo_bg)).getDrawable());

		// The next visit shows the cover the server keeps.
		PersonalPhotoActivity again = openOwnAlbum().get();
		// This is a second, fresh album screen, so its cover must come from the server's record
		// rather than from the first screen.
		waitUntil(() -> ((ImageView) again.findViewById(R.id.personalphoto_photo_bg)).getDrawable() != null);
	}

	@Test
	public void viewOnePhotoPraiseItChangeItsPrivacySaveAndDeleteIt() throws Exception {
		// A level-2 photo uploaded two days ago, so it sits in a dated row below "今天".
		PhotoUserphoto photo = photo(me, "湖边", 2, 2);
		ActivityController<PersonalPhotoActivity> controller = openOwnAlbum();
		PersonalPhotoActivity album = controller.get();
		waitUntil(() -> texts(album).contains("湖边"));
		LookSinglePhotoActivity look = openPhoto(album, "湖边").get();
		controller.pause().stop();
		// The expected time text is the upload time reparsed and reformatted, dropping the year
		// and seconds. For example, an upload at 14:05:09 shows as MM月dd日 14:05.
		String shown = DateUtils.formatDate(DateUtils.parseDate(photo.getUploadTime(), "yyyy-MM-dd HH:mm:ss"), "MM月dd日 HH:mm");
		assertTrue(texts(look).containsAll(Arrays.asList(shown, "湖边", "赞", "赞(0)", "评论(0)")));

		// The button changes to "取消" and the count to 1 right after the click, before the server
		// records the praise, so the server is polled afterwards.
		look.findViewById(R.id.lookphoto_btn_praise).performClick();
		assertTrue(texts(look).containsAll(Arrays.asList("取消", "赞(1)")));
		waitUntil(() -> server.store.photoPraises.get((long) photo.getId()).contains(me.getPopId()));

		look.findViewById(R.id.title_right_img_btn).performClick();
		PopupWindow menu = popup();
		List<String> items = texts(menu.getContentView());
		assertTrue(items.containsAll(Arrays.asList("修改权限", "保存到手机", "删除")));
		assertFalse(items.contains("举报"));
		assertFalse(items.contains("发送给缘友"));
		find(menu.getContentView(), "修改权限").performClick();
		assertFalse(menu.isShowing());
		chooseRadio(look, "修改访问级别", "公共");
		waitUntil(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
		// Reads the object addPhoto returned, so this passes only if that object is the one the
		// server updated to level 1.
		assertEquals(1, photo.getConfineLevel());

		look.findViewById(R.id.title_right_img_btn).performClick();
		find(popup().getContentView(), "保存到手机").performClick();
		// Saving must add exactly one image. Its IS_PENDING flag back at 0 and its non-empty file
		// show that the write was finished.
		assertEquals(1, MediaProviderStandIn.images().size());
		Uri saved = MediaProviderStandIn.images().get(0);
		assertEquals(Integer.valueOf(0), MediaProviderStandIn.values(saved).getAsInteger(MediaStore.MediaColumns.IS_PENDING));
		assertTrue(MediaProviderStandIn.file(saved).length() > 0);

		look.findViewById(R.id.title_right_img_btn).performClick();
		find(popup().getContentView(), "删除").performClick();
		// Deleting goes through the server, and the screen finishes only after it answers.
		waitUntil(() -> look.isFinishing());
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertFalse(server.store.photos.containsKey((long) photo.getId()));
		// The photo is removed both from the server and from the local draft table.
		assertNull(app.getServiceManager().getDraftTable().getPhoto(photo.getId()));
		controller.restart();
		// The result is delivered between restart and resume, the same order the publish step
		// uses.
		shadowOf(album).receiveResult(look.getIntent(), shadowOf(look).getResultCode(), shadowOf(look).getResultIntent());
		controller.resume();
		assertFalse(texts(album).contains("湖边"));
	}

	@Test
	public void commentOnAPhotoEmptyCommentsAreRefused() throws Exception {
		ConsumerUseraccount other = account("邻居");
		PhotoUserphoto photo = photo(other, "公开照", 1, 1);
		// A comment by a third account is stored on the server before the album opens, so the
		// photo screen starts at "评论(1)".
		PhotoPhotocomment first = new PhotoPhotocomment();
		first.setFpicId(photo.getId());
		first.setCommentContent("第一条");
		first.setCommentTime(photo.getUploadTime());
		// The comment's consumer is a separate object holding only the third account's popId and
		// nickname, which the comment list shows.
		ConsumerUseraccount passer = new ConsumerUseraccount();
		passer.setPopId(account("路人").getPopId());
		passer.setNickName("路人");
		first.setFcommentPopId(passer.getPopId());
		first.setConsumer(passer);
		server.store.photoComments.put((long) photo.getId(), new CopyOnWriteArrayList<PhotoPhotocomment>(Arrays.asList(first)));
		PersonalPhotoActivity album = openAlbumOf(other);
		waitUntil(() -> texts(album).contains("公开照"));
		ActivityController<LookSinglePhotoActivity> lookController = openPhoto(album, "公开照");
		LookSinglePhotoActivity look = lookController.get();
		assertTrue(texts(look).contains("评论(1)"));

		look.findViewById(R.id.lookphoto_btn_comment).performClick();
		Intent intent = shadowOf(look).getNextStartedActivity();
		assertEquals(PhotoCommentActivity.class.getName(), intent.getComponent().getClassName());
		// The photo screen is paused and stopped so that resuming it later reloads the comment
		// count.
		lookController.pause().stop();
		PhotoCommentActivity comments = Robolectric.buildActivity(PhotoCommentActivity.class, intent).setup().get();
		waitUntil(() -> texts(comments).containsAll(Arrays.asList("邻居", "公开照", "路人", "第一条")));

		EditText input = (EditText) comments.findViewById(R.id.photocomment_et_talkmessage);
		ListView list = (ListView) comments.findViewById(R.id.photocomment_lv_comment);
		int rows = list.getAdapter().getCount();
		// Text made only of spaces must add no row when sent.
		input.setText("   ");
		comments.findViewById(R.id.photocomment_btn_talksend).performClick();
		assertEquals(rows, list.getAdapter().getCount());
		input.setText("真好看");
		comments.findViewById(R.id.photocomment_btn_talksend).performClick();
		List<String> seen = texts(comments);
		// The new comment is listed above the older one, and the author shown is the logged-in
		// nickname.
		assertTrue(seen.indexOf("真好看") < seen.indexOf("第一条"));
		assertTrue(seen.contains("我自己"));
		// The input box is cleared after a send.
		assertEquals("", input.getText().toString());
		// The local draft table's comment count reaching 2 shows that the send has finished.
		waitUntil(() -> app.getServiceManager().getDraftTable().getPhoto(photo.getId()).getCommentCount() == 2);
		List<PhotoPhotocomment> kept = server.store.photoComments.get((long) photo.getId());
		assertEquals(2, kept.size());
		// The server list has the new comment first, written by me.
		assertEquals("真好看", kept.get(0).getCommentContent());
		assertEquals(me.getPopId().longValue(), kept.get(0).getFcommentPopId());

		// Restarting and resuming the photo screen refreshes its count to 2.
		lookController.restart().resume();
		assertTrue(texts(look).contains("评论(2)"));
	}

	@Test
	public void aStrangersPhotoCanBePraisedAndReportedButNotEditedOrDeleted() throws Exception {
		ConsumerUseraccount other = account("邻居");
		PhotoUserphoto photo = photo(other, "公开照", 1, 1);
		PersonalPhotoActivity album = openAlbumOf(other);
		waitUntil(() -> texts(album).contains("公开照"));
		// A long press on another user's cover opens no popup.
		album.findViewById(R.id.personalphoto_photo_bg).performLongClick();
		assertNull(popup());
		LookSinglePhotoActivity look = openPhoto(album, "公开照").get();

		look.findViewById(R.id.lookphoto_btn_praise).performClick();
		waitUntil(() -> server.store.photoPraises.get((long) photo.getId()).contains(me.getPopId()));
		// A second click withdraws the praise, and the count goes back to 0 on screen and then on
		// the server.
		look.findViewById(R.id.lookphoto_btn_praise).performClick();
		assertTrue(texts(look).containsAll(Arrays.asList("赞", "赞(0)")));
		waitUntil(() -> server.store.photoPraises.get((long) photo.getId()).isEmpty());

		look.findViewById(R.id.title_right_img_btn).performClick();
		PopupWindow menu = popup();
		List<String> items = texts(menu.getContentView());
		// Another user's photo offers save and report, but not the privacy change or delete.
		assertTrue(items.containsAll(Arrays.asList("保存到手机", "举报")));
		assertFalse(items.contains("修改权限"));
		assertFalse(items.contains("删除"));
		find(menu.getContentView(), "举报").performClick();
		assertFalse(menu.isShowing());
	}

	@Test
	public void theOfflineAlbumComesFromTheCache() throws Exception {
		ConsumerUseraccount other = account("缘友");
		photo(other, "缘友照", 1, 2);
		ConsumerPoprelative relation = new ConsumerPoprelative();
		relation.setFpopId(other.getPopId());
		relation.setFfriendPopId(me.getPopId());
		// A relation row with poprelType 3 from the other user to me is added before the first
		// visit.
		relation.setPoprelType(3);
		server.store.relations.add(relation);
		PersonalPhotoActivity album = openAlbumOf(other);
		waitUntil(() -> texts(album).contains("缘友照"));

		// After the online visit, the server copies are removed and every network is reported
		// disconnected, so the second visit can show the photo only from local data.
		server.store.photos.values().removeIf(p -> p.getFpopId() == other.getPopId());
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		for (NetworkInfo network : connectivity.getAllNetworkInfo()) {
			shadowOf(connectivity).setNetworkInfo(network.getType(), ShadowNetworkInfo.newInstance(
					NetworkInfo.DetailedState.DISCONNECTED, network.getType(), 0, false, NetworkInfo.State.DISCONNECTED));
		}
		PersonalPhotoActivity offline = openAlbumOf(other);
		// There is no wait here, because the text must be present right after setup and one idle.
		assertTrue(texts(offline).contains("缘友照"));
	}
}
