/*
 * Drives the settings screens against a fresh StubServer. Each test builds a screen, taps its
 * views and checks the toasts, texts and started intents that follow, along with the account state
 * the server or LoginStore keeps. A screen started for a result is built from the captured intent,
 * and the test hands its result back with receiveResult. Server replies arrive off the main
 * thread, so they are awaited with waitUntil. Local input checks are asserted right after the tap.
 */
package com.selvoto.android;

import static com.selvoto.android.AppTestSupport.addAccount;
import static com.selvoto.android.AppTestSupport.logIn;
import static com.selvoto.android.AppTestSupport.png;
import static com.selvoto.android.AppTestSupport.popup;
import static com.selvoto.android.AppTestSupport.text;
import static com.selvoto.android.AppTestSupport.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TimePicker;

import com.selvoto.android.activity.LoginActivity;
import com.selvoto.android.activity.SelvotoActivity;
import com.selvoto.android.activity.Whatsnew;
import com.selvoto.android.activity.account.SinaLoginActivity;
import com.selvoto.android.activity.common.CommonUpdateActivity;
import com.selvoto.android.activity.photo.PersonalPhotoActivity;
import com.selvoto.android.activity.setting.AboutActivity;
import com.selvoto.android.activity.setting.AdviceReturnActivity;
import com.selvoto.android.activity.setting.CommonActivity;
import com.selvoto.android.activity.setting.CommonSilenceActivity;
import com.selvoto.android.activity.setting.SettingActivity;
import com.selvoto.android.activity.setting.SettingMyLoginNumberInfoActivity;
import com.selvoto.android.activity.setting.SettingPasswordActivty;
import com.selvoto.android.activity.setting.SettingPersonalBaseInfoActivity;
import com.selvoto.android.activity.setting.SettingUserAgreementActivity;
import com.selvoto.android.activity.setting.UnbindQQActivity;
import com.selvoto.android.activity.setting.UnbindSinaActivity;
import com.selvoto.android.base.BaseApp;
import com.selvoto.android.database.LoginStore;
import com.selvoto.android.model.pojo.consumer.ConsumerUseraccount;
import com.selvoto.android.model.pojo.version.VersionInfo;
import com.selvoto.android.notification.MessageNotifier;
import com.selvoto.android.service.OpenfireService;
import com.selvoto.stub.StubServer;
import com.tencent.tauth.Tencent;
import com.weibo.sdk.android.sso.SsoHandler;

import java.io.File;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** The settings tab: home, profile, password, login accounts, notifications, about, log out. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	/**
	 * The Robolectric application cast to BaseApp, used for its content resolver and its shared
	 * preferences.
	 */
	private BaseApp app;
	/**
	 * Recreated for every test by setUp, so values put into its store (versions, release files, QQ
	 * and Sina profiles) never carry into another test.
	 */
	private StubServer server;
	/**
	 * The signed-in account. Tests read its getters after a server reply to see what the server
	 * kept, for example the new nickname or a bound QQ openid.
	 */
	private ConsumerUseraccount me;

	/**
	 * Runs before each test, so every test starts signed in with the old password secret1, which
	 * the password test types as the correct one; the server must exist before addAccount and
	 * logIn use it.
	 */
	@Before
	public void setUp() throws Exception {
		server = AppTestSupport.server();
		MediaProviderStandIn.install();
		app = (BaseApp) RuntimeEnvironment.getApplication();
		me = addAccount("小明");
		me.setPassword("secret1");
		logIn(me);
	}

	/** The settings tab as the main screen hosts it. */
	private SettingActivity settings() {
		// setup() runs the lifecycle up to a visible, resumed activity, so findViewById works and
		// any loads started in onCreate are already on their way.
		return Robolectric.buildActivity(SettingActivity.class).setup().get();
	}

	/** Taps a view and builds the screen it started. */
	private static <T extends Activity> T open(Activity from, View tapped, Class<T> type) {
		// A tap that starts nothing leaves started null, so the test fails on getComponent; a
		// different target fails the assertEquals.
		tapped.performClick();
		Intent started = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), started.getComponent().getClassName());
		// The new screen gets the very intent the tap built, so any extras it carries reach the
		// screen.
		return Robolectric.buildActivity(type, started).setup().get();
	}

	/**
	 * Taps go to the label's parent layout, which is the row the screens react to, rather than the
	 * label itself.
	 */
	private static View row(View text) {
		return (View) text.getParent();
	}

	/** Taps a view and builds the text editor it started for a result, checked to be for this request. */
	private static CommonUpdateActivity openEditor(Activity from, View tapped, int requestCode) {
		// The request code is checked so the result handed back later lands in the matching
		// branch: 8 is used for the nickname and 2 for the email.
		tapped.performClick();
		IntentForResult edit = shadowOf(from).getNextStartedActivityForResult();
		assertEquals(requestCode, edit.requestCode);
		return Robolectric.buildActivity(CommonUpdateActivity.class, edit.intent).setup().get();
	}

	/**
	 * Two photos belong to this account and one to another id, so the count must read 共2张图片, which
	 * shows that only the owner's photos are counted.
	 */
	@Test
	public void homeShowsNameHeadPhotoAndPhotoCountAndOpensEachRow() throws Exception {
		// The 33x21 PNG is saved on the server and its URL becomes the head picture. A width of 33
		// in the ImageView later proves this image, not a default drawable, was loaded.
		me.setFheadPicUrl(server.saveFile(new StubServer.Upload("head.png", png(33, 21))));
		logIn(me);
		AppTestSupport.addPhoto(me.getPopId(), "2024-05-01 08:00:00");
		AppTestSupport.addPhoto(me.getPopId(), "2024-05-01 08:00:00");
		AppTestSupport.addPhoto(server.store.nextId(), "2024-05-01 08:00:00");
		SettingActivity home = settings();
		assertEquals("设置", text(home, R.id.title_center_text));
		assertEquals("小明", text(home, R.id.settingmain_nickname));
		waitUntil(() -> "共2张图片".equals(text(home, R.id.setting_photo_count)));
		ImageView head = (ImageView) home.findViewById(R.id.head_photo);
		waitUntil(() -> head.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth() == 33);

		// rows and screens are parallel arrays, so row i must start screen i, and both arrays must
		// keep the same length and order.
		int[] rows = { R.id.setting_relative_layout1, R.id.setting_relative_layout2, R.id.setting_relative_layout4,
				R.id.setting_relative_layout7, R.id.setting_relative_layout8 };
		Class<?>[] screens = { SettingPersonalBaseInfoActivity.class, PersonalPhotoActivity.class,
				SettingMyLoginNumberInfoActivity.class, CommonActivity.class, AboutActivity.class };
		for (int i = 0; i < rows.length; i++) {
			home.findViewById(rows[i]).performClick();
			// Each started intent is popped right after its tap, so the queue holds only the
			// current row's start and a row that starts nothing fails here.
			assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		}
	}

	/**
	 * Nickname edit goes through CommonUpdateActivity with request code 8; the head photo goes
	 * through the popup's camera choice with request code 1.
	 */
	@Test
	public void profileFieldsAndHeadPhotoAreEditedAndKeptByTheServer() throws Exception {
		me.setPersonality("乐于助人");
		SettingActivity home = settings();
		SettingPersonalBaseInfoActivity profile = open(home, home.findViewById(R.id.setting_relative_layout1),
				SettingPersonalBaseInfoActivity.class);
		// the profile comes from the server
		waitUntil(() -> "乐于助人".equals(text(profile, R.id.personal_tv_personality)));
		assertEquals("小明", text(profile, R.id.personal_tv_nickname));

		CommonUpdateActivity editor = openEditor(profile, row(profile.findViewById(R.id.personal_tv_nickname)), 8);
		assertEquals("修改昵称", text(editor, R.id.title_center_text));
		EditText input = (EditText) editor.findViewById(R.id.wet_edit);
		assertEquals("小明", input.getText().toString());
		// An empty name is refused locally with 不能为空 and no request is sent.
		input.setText("");
		editor.findViewById(R.id.title_right_btn).performClick();
		assertEquals("不能为空", ShadowToast.getTextOfLatestToast());
		// This text is 11 characters, one over the limit, so it gets 不能超过10个字 and the editor stays
		// open.
		input.setText("一二三四五六七八九十一");
		editor.findViewById(R.id.title_right_btn).performClick();
		assertEquals("不能超过10个字", ShadowToast.getTextOfLatestToast());
		assertFalse(editor.isFinishing());
		input.setText("明哥");
		editor.findViewById(R.id.title_right_btn).performClick();
		assertTrue(editor.isFinishing());
		// The editor's result is delivered by hand to the profile screen, which then sends the new
		// name to the server.
		shadowOf(profile).receiveResult(editor.getIntent(), Activity.RESULT_OK, shadowOf(editor).getResultIntent());
		waitUntil(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("明哥", me.getNickName());
		// The personality is unchanged, which shows that the nickname update leaves the other
		// profile fields as they were.
		assertEquals("乐于助人", me.getPersonality());
		assertEquals("明哥", text(profile, R.id.personal_tv_nickname));
		// Both the server record and the app's current customer must carry the new name, so both
		// are checked.
		assertEquals("明哥", BaseApp.getCurrentCustomer().getNickName());

		// head photo: the picker's camera choice, then the photo it took
		row(profile.findViewById(R.id.personal_iv_headpic)).performClick();
		// see_male_btn is the popup button that starts the camera picker for result code 1.
		popup().getContentView().findViewById(R.id.see_male_btn).performClick();
		IntentForResult camera = shadowOf(profile).getNextStartedActivityForResult();
		assertEquals(1, camera.requestCode);
		// The PNG is written into the Uri the screen passed as EXTRA_OUTPUT, so the screen finds
		// the photo there. The result intent is null, as the photo travels through that Uri.
		try (OutputStream out = app.getContentResolver().openOutputStream((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
			out.write(png(40, 40));
		}
		shadowOf(profile).receiveResult(camera.intent, Activity.RESULT_OK, null);
		// the server keeps it, and its reply reaches the stored customer
		waitUntil(() -> me.getFheadPicUrl() != null && me.getFheadPicUrl().equals(BaseApp.getCurrentCustomer().getFheadPicUrl()));

		// back on the settings home, the new name shows
		home = settings();
		assertEquals("明哥", text(home, R.id.settingmain_nickname));
	}

	/**
	 * Each local check is asserted right after its tap. The wrong old password is caught only by
	 * the server, so that case waits for the toast.
	 */
	@Test
	public void passwordChangeRefusesAWrongOldPasswordAndAMismatch() throws Exception {
		SettingMyLoginNumberInfoActivity accounts = Robolectric.buildActivity(SettingMyLoginNumberInfoActivity.class).setup().get();
		SettingPasswordActivty screen = open(accounts, row(accounts.findViewById(R.id.setting_logininfo_tv_pwd)),
				SettingPasswordActivty.class);
		assertEquals("修改密码", text(screen, R.id.title_center_text));
		EditText old = (EditText) screen.findViewById(R.id.setting_pwd_et_old);
		EditText fresh = (EditText) screen.findViewById(R.id.setting_pwd_et_new);
		EditText confirm = (EditText) screen.findViewById(R.id.setting_pwd_et_confirm);
		View save = screen.findViewById(R.id.title_right_btn);

		// With all fields empty, the old password is the first thing checked.
		save.performClick();
		assertEquals("请输入原密码", ShadowToast.getTextOfLatestToast());
		old.setText("secret1");
		// new1 has 4 characters, under the minimum of 6, so the length rule fires before the two
		// new fields are compared.
		fresh.setText("new1");
		save.performClick();
		assertEquals("新密码长度为6-30位", ShadowToast.getTextOfLatestToast());
		fresh.setText("newpass1");
		confirm.setText("newpass2");
		save.performClick();
		assertEquals("两次输入的新密码不一致", ShadowToast.getTextOfLatestToast());

		// This input passes every local check, so the request goes out; the server refuses it, the
		// password stays secret1 and the screen stays open.
		old.setText("wrong");
		confirm.setText("newpass1");
		save.performClick();
		waitUntil(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("secret1", me.getPassword());
		assertFalse(screen.isFinishing());

		old.setText("secret1");
		save.performClick();
		waitUntil(() -> "密码修改成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("newpass1", me.getPassword());
		// A success must also update the copy kept by LoginStore, or the next automatic login
		// would use the old password.
		assertEquals("newpass1", LoginStore.loadCustomer().getPassword());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void emailBindingRefusesABadAddressAndOneTakenByAnother() throws Exception {
		// Another account owns this address, so binding it to me must be refused.
		addAccount(null).setEmail("taken@mail.com");
		SettingMyLoginNumberInfoActivity accounts = Robolectric.buildActivity(SettingMyLoginNumberInfoActivity.class).setup().get();
		// me has no email yet, so the row reads 未绑定.
		assertEquals("未绑定", text(accounts, R.id.setting_logininfo_tv_email));
		CommonUpdateActivity editor = openEditor(accounts, row(accounts.findViewById(R.id.setting_logininfo_tv_email)), 2);
		assertEquals("绑定邮箱", text(editor, R.id.title_center_text));
		EditText input = (EditText) editor.findViewById(R.id.wet_edit);
		// The format check is local, so the toast is asserted without waiting.
		input.setText("not-an-address");
		editor.findViewById(R.id.title_right_btn).performClick();
		assertEquals("输入规则不对", ShadowToast.getTextOfLatestToast());

		input.setText("taken@mail.com");
		editor.findViewById(R.id.title_right_btn).performClick();
		// A well-formed address goes back to the accounts screen, which asks the server; the
		// server refuses the taken address and me keeps a null email.
		shadowOf(accounts).receiveResult(editor.getIntent(), Activity.RESULT_OK, shadowOf(editor).getResultIntent());
		waitUntil(() -> "该邮箱已被绑定".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(me.getEmail());

		// The toast is cleared so that the final assertNull shows the success path raises no toast
		// at all.
		ShadowToast.reset();
		// The result is built directly with the extra result, without the editor, to bind a free
		// address.
		shadowOf(accounts).receiveResult(editor.getIntent(), Activity.RESULT_OK, new Intent().putExtra("result", "ming@mail.com"));
		waitUntil(() -> "ming@mail.com".equals(me.getEmail()));
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void loginAccountsShowAndBindAndUnbindQqAndSina() throws Exception {
		SettingActivity home = settings();
		SettingMyLoginNumberInfoActivity accounts = open(home, home.findViewById(R.id.setting_relative_layout4),
				SettingMyLoginNumberInfoActivity.class);
		assertEquals(me.getPopAccount(), text(accounts, R.id.setting_logininfo_tv_popid));
		assertEquals("未绑定", text(accounts, R.id.setting_logininfo_tv_qq));
		assertEquals("未绑定", text(accounts, R.id.setting_logininfo_tv_sina));

		// QQ: sign in with the stand-in, the server binds it
		Tencent.setAnswer(new JSONObject().put("openid", "qq-open-1").put("access_token", "qq-token-1"));
		server.store.qqUsers.put("qq-open-1", "{\"nickname\":\"QQ小明\"}");
		// On an unbound QQ row, one tap signs in and binds with no screen opened, then the row
		// reads 绑定.
		row(accounts.findViewById(R.id.setting_logininfo_tv_qq)).performClick();
		waitUntil(() -> "绑定QQ成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("绑定", text(accounts, R.id.setting_logininfo_tv_qq));
		assertEquals("qq-open-1", me.getQqnumber());

		// bound QQ row opens the unbind screen with the QQ profile
		UnbindQQActivity unbindQq = open(accounts, row(accounts.findViewById(R.id.setting_logininfo_tv_qq)),
				UnbindQQActivity.class);
		waitUntil(() -> "QQ小明".equals(text(unbindQq, R.id.unbindqq_tv_nickName)));
		unbindQq.findViewById(R.id.unbindqq_btn_unbind).performClick();
		waitUntil(() -> unbindQq.isFinishing());
		assertEquals("解绑成功", ShadowToast.getTextOfLatestToast());
		assertNull(me.getQqnumber());

		// Sina: the bind screen signs in with the stand-in
		android.os.Bundle sina = new android.os.Bundle();
		sina.putString("uid", "sina-uid-1");
		sina.putString("access_token", "sina-token-1");
		SsoHandler.setAnswer(sina);
		server.store.sinaUsers.put("sina-uid-1", "{\"name\":\"微博小明\"}");
		// Sina works differently from QQ: the row starts SinaLoginActivity for a result, and that
		// activity does the binding.
		row(accounts.findViewById(R.id.setting_logininfo_tv_sina)).performClick();
		IntentForResult bind = shadowOf(accounts).getNextStartedActivityForResult();
		assertEquals(SinaLoginActivity.class.getName(), bind.intent.getComponent().getClassName());
		SinaLoginActivity sinaLogin = Robolectric.buildActivity(SinaLoginActivity.class, bind.intent).setup().get();
		waitUntil(() -> sinaLogin.isFinishing());
		// me holds the uid before the result is handed back, which shows the bind happened inside
		// SinaLoginActivity; the result only refreshes the row.
		assertEquals("sina-uid-1", me.getMicroBlogging());
		shadowOf(accounts).receiveResult(bind.intent, shadowOf(sinaLogin).getResultCode(), shadowOf(sinaLogin).getResultIntent());
		assertEquals("绑定", text(accounts, R.id.setting_logininfo_tv_sina));

		UnbindSinaActivity unbindSina = open(accounts, row(accounts.findViewById(R.id.setting_logininfo_tv_sina)),
				UnbindSinaActivity.class);
		// The Sina unbind screen shows its nickname in the view with the same id as the QQ one.
		waitUntil(() -> "微博小明".equals(text(unbindSina, R.id.unbindqq_tv_nickName)));
		unbindSina.findViewById(R.id.unbindqq_btn_unbind).performClick();
		waitUntil(() -> unbindSina.isFinishing());
		assertNull(me.getMicroBlogging());

		// back on the accounts screen both show unbound again
		SettingMyLoginNumberInfoActivity again = Robolectric.buildActivity(SettingMyLoginNumberInfoActivity.class).setup().get();
		assertEquals("未绑定", text(again, R.id.setting_logininfo_tv_qq));
		assertEquals("未绑定", text(again, R.id.setting_logininfo_tv_sina));
	}

	/**
	 * The switches are tested by tapping their rows and reading them back from a newly built
	 * CommonActivity, which shows they are saved. MessageNotifier is then run under each setting.
	 */
	@Test
	public void notificationSwitchesAreKeptAndObeyedAndQuietHoursAreSet() throws Exception {
		SettingActivity home = settings();
		CommonActivity common = open(home, home.findViewById(R.id.setting_relative_layout7), CommonActivity.class);
		assertTrue(((CheckBox) common.findViewById(R.id.setting_soundonoff_cb)).isChecked());
		common.findViewById(R.id.setting_soundonoff_rl).performClick();

		// Sound was switched off by the tap above and vibration was left at its default of on, so
		// the new instance must show sound off and vibration on.
		CommonActivity reopened = Robolectric.buildActivity(CommonActivity.class).setup().get();
		assertFalse(((CheckBox) reopened.findViewById(R.id.setting_soundonoff_cb)).isChecked());
		assertTrue(((CheckBox) reopened.findViewById(R.id.setting_shakeonoff_cb)).isChecked());

		// the notifier: vibrates but plays no sound
		AtomicInteger players = new AtomicInteger();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.incrementAndGet());
		// The service is used as the notifier's context and as the source of the vibrator to
		// check.
		OpenfireService service = Robolectric.buildService(OpenfireService.class).get();
		Vibrator vibrator = (Vibrator) service.getSystemService(Context.VIBRATOR_SERVICE);
		new MessageNotifier(service).notifyByRingerMode();
		assertEquals(0, players.get());
		assertTrue(shadowOf(vibrator).isVibrating());

		// the other way round: sound on, vibrate off
		reopened.findViewById(R.id.setting_soundonoff_rl).performClick();
		reopened.findViewById(R.id.setting_shakeonoff_rl).performClick();
		// The vibrator is cancelled first, so isVibrating reflects only the second notification.
		vibrator.cancel();
		new MessageNotifier(service).notifyByRingerMode();
		assertEquals(1, players.get());
		assertFalse(shadowOf(vibrator).isVibrating());

		// quiet hours: the row opens the editor, whose hours come back to the row and are kept
		assertEquals("0:00-0:00", text(reopened, R.id.setting_silenceTime_show));
		row(reopened.findViewById(R.id.setting_silenceTime_show)).performClick();
		IntentForResult edit = shadowOf(reopened).getNextStartedActivityForResult();
		CommonSilenceActivity silence = Robolectric.buildActivity(CommonSilenceActivity.class, edit.intent).setup().get();
		assertEquals("静音时段设置", text(silence, R.id.title_center_text));
		((TimePicker) silence.findViewById(R.id.setting_silenceStart_timePicker)).setCurrentHour(22);
		((TimePicker) silence.findViewById(R.id.setting_silenceEnd_timePicker)).setCurrentHour(7);
		silence.findViewById(R.id.title_right_btn).performClick();
		assertTrue(silence.isFinishing());
		shadowOf(reopened).receiveResult(edit.intent, shadowOf(silence).getResultCode(), shadowOf(silence).getResultIntent());
		assertEquals("22:00-7:00", text(reopened, R.id.setting_silenceTime_show));
		// A new CommonActivity and a CommonSilenceActivity built with no intent both show 22, so
		// the hours are saved, not only returned in the result.
		assertEquals("22:00-7:00", text(Robolectric.buildActivity(CommonActivity.class).setup().get(), R.id.setting_silenceTime_show));
		CommonSilenceActivity editAgain = Robolectric.buildActivity(CommonSilenceActivity.class).setup().get();
		assertEquals(22, (int) ((TimePicker) editAgain.findViewById(R.id.setting_silenceStart_timePicker)).getCurrentHour());
	}

	/**
	 * An update check runs three times: first with a release whose file is missing, then with the
	 * file present, then with a release equal to the installed V1.0.
	 */
	@Test
	public void aboutShowsTheVersionChecksForUpdatesAndOpensGuideFeedbackAndAgreement() throws Exception {
		// The download writes under external storage, so it must read as mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		SettingActivity home = settings();
		AboutActivity about = open(home, home.findViewById(R.id.setting_relative_layout8), AboutActivity.class);
		assertEquals("缘助圈   V1.0", text(about, R.id.yuanzq_version));

		// a newer release is published with its file: the check offers it, 更新 downloads and installs it
		VersionInfo release = new VersionInfo();
		release.setVersion("1.1");
		release.setChangelog("修复了若干问题");
		byte[] apk = "PK release 1.1".getBytes(StandardCharsets.UTF_8);
		// The release is published under the key yuanzqAndroid, while its .apk is not yet in
		// releaseFiles.
		server.store.versions.put("yuanzqAndroid", release);
		// while its file isn't there, the download fails and nothing is installed
		about.findViewById(R.id.checkVersion_rl).performClick();
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil(() -> "文件传输异常,缘助圈下载失败".equals(ShadowToast.getTextOfLatestToast()));
		// A failed download must not start the installer.
		assertNull(shadowOf(about).getNextStartedActivity());
		// Clearing the old dialog lets the next waitUntil see only the dialog from the new check.
		ShadowAlertDialog.reset();
		server.store.releaseFiles.put("yuanzqAndroid.apk", apk);
		about.findViewById(R.id.checkVersion_rl).performClick();
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("缘助圈更新", shadowOf(offer).getTitle().toString());
		assertEquals("修复了若干问题", shadowOf(offer).getMessage().toString());
		assertEquals("更新", offer.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The download is saved as yuanzq.apk in the yuanzq folder on external storage.
		File downloaded = new File(Environment.getExternalStorageDirectory() + "/yuanzq/", "yuanzq.apk");
		// A one-element array lets the lambda keep the intent it pops. getNextStartedActivity
		// removes the intent, so it must be captured in the same call.
		Intent[] install = new Intent[1];
		waitUntil(() -> (install[0] = shadowOf(about).getNextStartedActivity()) != null);
		assertEquals(Uri.fromFile(downloaded), install[0].getData());
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		// The saved file must match the bytes the server published.
		assertArrayEquals(apk, Files.readAllBytes(downloaded.toPath()));

		// the installed version is the last one
		release.setVersion("1.0");
		about.findViewById(R.id.checkVersion_rl).performClick();
		waitUntil(() -> "已经是最新版本".equals(ShadowToast.getTextOfLatestToast()));

		Whatsnew guide = open(about, about.findViewById(R.id.function_declaration_rlayout), Whatsnew.class);
		// The guide pager has 5 pages.
		assertEquals(5, ((ViewPager) guide.findViewById(R.id.whatsnew_viewpager)).getAdapter().getCount());

		AdviceReturnActivity advice = open(about, about.findViewById(R.id.advice_return_rlayout), AdviceReturnActivity.class);
		assertEquals("建议与反馈", text(advice, R.id.title_center_text));

		SettingUserAgreementActivity agreement = open(about, about.findViewById(R.id.user_agreement_tv),
				SettingUserAgreementActivity.class);
		assertEquals("使用协议", text(agreement, R.id.title_center_text));
	}

	/**
	 * A second tap while a check is pending cancels it, and an answer that arrives afterwards must
	 * not open a dialog.
	 */
	@Test
	public void updateCheckCanBeCancelledAndReportsAFailedCheck() throws Exception {
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		VersionInfo release = new VersionInfo();
		release.setVersion("2.0");
		server.store.versions.put("yuanzqAndroid", release);
		// a second tap while checking cancels: no offer comes
		about.findViewById(R.id.checkVersion_rl).performClick();
		about.findViewById(R.id.checkVersion_rl).performClick();
		// the check's answer reaches the main thread, and is dropped
		for (long end = System.currentTimeMillis() + 10000; shadowOf(Looper.getMainLooper()).isIdle()
				&& System.currentTimeMillis() < end;) {
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// nothing published: the check fails
		server.store.versions.remove("yuanzqAndroid");
		about.findViewById(R.id.checkVersion_rl).performClick();
		waitUntil(() -> "网络不可用".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	/**
	 * The exit button opens a popup whose red button logs out. The stored login, the current
	 * customer and the auto-login flag must all be cleared.
	 */
	@Test
	public void logOutClearsTheStoredLoginAndTheMainScreenShowsLoggedOut() throws Exception {
		SettingActivity home = settings();
		home.findViewById(R.id.btn_exit_selvoto_app).performClick();
		PopupWindow panel = popup();
		assertTrue(panel.isShowing());
		TextView logout = (TextView) panel.getContentView().findViewById(R.id.popwindow_btn_red);
		assertEquals("退出登录", logout.getText().toString());
		logout.performClick();
		assertFalse(panel.isShowing());

		assertNull(LoginStore.loadCustomer());
		assertNull(BaseApp.getCurrentCustomer());
		// The default true makes the assertion fail unless false was actually written.
		assertFalse(app.getSharedPreferences("userLoginInfo", Context.MODE_PRIVATE).getBoolean("AUTO_ISLOGIN", true));
		// the main screen, with the login screen on top of it
		assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		Intent main = shadowOf(home).getNextStartedActivity();
		assertEquals(SelvotoActivity.class.getName(), main.getComponent().getClassName());
		assertFalse(Robolectric.buildActivity(SelvotoActivity.class, main).setup().get().loggedIn);
	}
}
