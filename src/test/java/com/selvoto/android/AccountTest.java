/*
 * Robolectric tests of the account flows against the local server from AppTestSupport. They cover
 * password login and its messages, and registration with a head photo and its validation. They
 * also cover the remembered password, the forgotten-password mail, Sina and QQ login for known and
 * new accounts, the guide pages and the user agreement. Tests put accounts into server.store, type
 * and click, and follow started intents with open. waitUntil polls for results that come back from
 * background threads.
 */
package com.selvoto.android;

import static com.selvoto.android.AppTestSupport.logIn;
import static com.selvoto.android.AppTestSupport.text;
import static com.selvoto.android.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.selvoto.android.activity.LoginActivity;
import com.selvoto.android.activity.RegistActivity;
import com.selvoto.android.activity.SelvotoActivity;
import com.selvoto.android.activity.Whatsnew;
import com.selvoto.android.activity.account.ForgetPwdEmailActivity;
import com.selvoto.android.activity.account.QQLoginActivity;
import com.selvoto.android.activity.account.RegisterReplenishActivity;
import com.selvoto.android.activity.account.SinaLoginActivity;
import com.selvoto.android.activity.forhelpwall.ForHelpWallActivity;
import com.selvoto.android.activity.setting.AboutActivity;
import com.selvoto.android.activity.setting.SettingUserAgreementActivity;
import com.selvoto.android.api.ServerConfig;
import com.selvoto.android.base.BaseApp;
import com.selvoto.android.database.LoginStore;
import com.selvoto.android.model.pojo.consumer.ConsumerUseraccount;
import com.selvoto.android.util.StringCipher;
import com.selvoto.stub.StubServer;
import com.tencent.tauth.Tencent;
import com.weibo.sdk.android.sso.SsoHandler;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	/**
	 * Tests put accounts into its store and read back what the app sent: accounts, password mails
	 * and open API posts.
	 */
	private StubServer server;
	private BaseApp app;

	@Before
	public void setUp() throws Exception {
		server = AppTestSupport.server();
		// The application Robolectric created, used for preferences, logout and the latest popup.
		app = (BaseApp) RuntimeEnvironment.getApplication();
	}

	private ConsumerUseraccount addAccount(String name, String password) {
		ConsumerUseraccount account = new ConsumerUseraccount();
		account.setPopAccount(name);
		account.setPassword(password);
		account.setNickName(name);
		account.setEmail(name + "@mail.com");
		return server.store.addAccount(account);
	}

	/**
	 * Every controller built through open, so that destroyFinished can tear down the screens that
	 * finished.
	 */
	private final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

	/** Builds the activity an Intent names, after the system has destroyed the finished ones. */
	private <T extends Activity> T open(Class<T> type, Intent intent) {
		// Done first, so screens that already finished get pause, stop and destroy before the next
		// screen starts.
		destroyFinished();
		// Fails at once if the intent names a screen other than the one the test expects.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// setup() takes the screen through create, start and resume, and makes it visible.
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		opened.add(controller);
		return controller.get();
	}

	private void destroyFinished() {
		for (ActivityController<?> controller : opened) {
			// Only screens that are finishing and not yet destroyed, so a later pass skips those
			// already torn down.
			if (controller.get().isFinishing() && !controller.get().isDestroyed()) {
				controller.pause().stop().destroy();
			}
		}
	}

	/** The login screen as a login-only action of the main screen's help wall opens it. */
	private LoginActivity openLogin() {
		destroyFinished();
		// Built directly, not through open, so it is not kept in opened and destroyFinished never
		// tears it down.
		ForHelpWallActivity wall = Robolectric.buildActivity(ForHelpWallActivity.class).setup().get();
		// getNextStartedActivity then takes the intent this click started.
		wall.findViewById(R.id.reqhelpwall_root).performClick();
		return open(LoginActivity.class, shadowOf(wall).getNextStartedActivity());
	}

	/**
	 * setText fires the field's text watchers as typing would.
	 */
	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	@Test
	public void logsInWithAccountAndPassword() throws Exception {
		ConsumerUseraccount account = addAccount("login1", "secret1");
		// Built before the login, so the test can check through loggedIn that it learned of it.
		SelvotoActivity main = Robolectric.buildActivity(SelvotoActivity.class).setup().get();
		final LoginActivity login = openLogin();
		type(login, R.id.user_number, "login1");
		type(login, R.id.psd, "secret1");
		login.findViewById(R.id.login).performClick();
		// The login screen finishes only after the server accepts; waitUntil polls until then.
		waitUntil(() -> login.isFinishing());
		// The customer is checked both in memory and as saved by LoginStore.
		assertEquals(account.getPopId(), BaseApp.getCurrentCustomer().getPopId());
		assertEquals(account.getPopId(), LoginStore.loadCustomer().getPopId());
		assertTrue(main.loggedIn);
	}

	@Test
	public void loginShowsEmptyWrongPasswordAndUnknownAccountMessages() throws Exception {
		addAccount("login2", "secret2");
		final LoginActivity login = openLogin();
		View button = login.findViewById(R.id.login);
		// The empty fields are checked on the client, so their messages are there at once, with no
		// waiting.
		type(login, R.id.user_number, "");
		button.performClick();
		assertEquals("用户名不能为空", text(login, R.id.account));
		type(login, R.id.user_number, "login2");
		button.performClick();
		assertEquals("密码不能为空", text(login, R.id.pwd));
		type(login, R.id.psd, "wrong");
		button.performClick();
		// The wrong password and the unknown account are reported by the server, so these results
		// arrive later.
		waitUntil(() -> "密码错误".equals(text(login, R.id.pwd)));
		type(login, R.id.user_number, "nobody2");
		button.performClick();
		waitUntil(() -> "用户不存在".equals(text(login, R.id.account)));
		// No failed attempt logs anyone in or closes the screen.
		assertFalse(login.isFinishing());
		assertNull(BaseApp.getCurrentCustomer());
	}

	/** Opens a screen from the login screen's button: registration (the title button), or the Sina or QQ login. */
	private <T extends Activity> T openFromLogin(int buttonId, Class<T> type) {
		LoginActivity login = openLogin();
		login.findViewById(buttonId).performClick();
		// The login screen finishes as it opens the next one.
		assertTrue(login.isFinishing());
		return open(type, shadowOf(login).getNextStartedActivity());
	}

	/** Opens registration from the login screen's title button. */
	private RegistActivity openRegister() {
		return openFromLogin(R.id.title_right_btn, RegistActivity.class);
	}

	@Test
	public void registersWithHeadPhotoAndLogsIn() throws Exception {
		final RegistActivity regist = openRegister();
		// head photo: the avatar offers the album, whose picture comes back as result 0
		regist.findViewById(R.id.register_headpic_ib).performClick();
		// getLatestPopupWindow returns the popup that the avatar click just showed.
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		((Button) popup.getContentView().findViewById(R.id.see_female_btn)).performClick();
		// The album is opened for a result, and receiveResult below answers it.
		Intent pick = shadowOf(regist).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		// Known bytes, compared at the end with what the server serves at the stored head-photo
		// path.
		File photo = new File(app.getCacheDir(), "head.jpg");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			out.write("head-photo".getBytes("UTF-8"));
		}
		// Installed before receiveResult, so the returned content URI resolves to the file.
		MediaProviderStandIn.install();
		shadowOf(regist).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(MediaProviderStandIn.addImage(photo)));
		type(regist, R.id.register_account_et, "reg1");
		type(regist, R.id.register_pwd_et, "secret1");
		// Choosing woman is stored as sex 1, which is checked below.
		regist.findViewById(R.id.register_sex_woman_rb).performClick();
		type(regist, R.id.register_email_et, "reg1@mail.com");
		regist.findViewById(R.id.register_submit).performClick();
		waitUntil(() -> regist.isFinishing());
		ConsumerUseraccount kept = server.store.findAccount("reg1");
		assertEquals("secret1", kept.getPassword());
		assertEquals(1, kept.getSex());
		assertEquals("reg1@mail.com", kept.getEmail());
		// The upload is checked end to end by fetching the photo from the server at its stored
		// path.
		try (java.io.InputStream in = new URL(ServerConfig.baseUrl + kept.getFheadPicUrl()).openStream()) {
			assertEquals("head-photo", new String(in.readAllBytes(), "UTF-8"));
		}
		// Registration also logs the new account in.
		assertEquals(kept.getPopId(), BaseApp.getCurrentCustomer().getPopId());
		// registered without a nickname: shown by the account name
		assertEquals("reg1", BaseApp.getCurrentCustomer().getNickName());
	}

	@Test
	public void registerRefusesBadInputAndTakenAccountOrEmail() throws Exception {
		addAccount("taken3", "secret3");
		final RegistActivity regist = openRegister();
		View submit = regist.findViewById(R.id.register_submit);
		// "ab_c" has an underscore and "123" has no letter; both get the same account message.
		type(regist, R.id.register_account_et, "ab_c");
		submit.performClick();
		assertEquals("账号必须由字母或数字组合", text(regist, R.id.account_check));
		type(regist, R.id.register_account_et, "123");
		submit.performClick();
		assertEquals("账号必须由字母或数字组合", text(regist, R.id.account_check));
		type(regist, R.id.register_account_et, "taken3");
		// "12345" is one character short of the six-character minimum; "123456" passes.
		type(regist, R.id.register_pwd_et, "12345");
		submit.performClick();
		assertEquals("密码长度不能少于6位", text(regist, R.id.pwd_check));
		type(regist, R.id.register_pwd_et, "123456");
		submit.performClick();
		// With no sex chosen, submitting shows this message; choosing one hides it.
		assertEquals("请选择性别", text(regist, R.id.sex_tv));
		regist.findViewById(R.id.register_sex_man_rb).performClick();
		assertEquals(View.GONE, regist.findViewById(R.id.sex_tv).getVisibility());
		type(regist, R.id.register_email_et, "not-an-email");
		submit.performClick();
		assertEquals("邮箱格式不正确", text(regist, R.id.email_check));
		// Every field is now valid on the client, so the request reaches the server, which reports
		// the taken account.
		type(regist, R.id.register_email_et, "new3@mail.com");
		submit.performClick();
		waitUntil(() -> "账号已存在".equals(text(regist, R.id.account_check)));
		// A free account with a taken email gets the email message instead.
		type(regist, R.id.register_account_et, "new3");
		type(regist, R.id.register_email_et, "taken3@mail.com");
		submit.performClick();
		waitUntil(() -> "邮箱已被注册".equals(text(regist, R.id.email_check)));
		// Neither refused attempt created an account.
		assertNull(server.store.findAccount("new3"));
		assertFalse(regist.isFinishing());
	}

	@Test
	public void remembersThePasswordEncryptedAndFillsItInNextTime() throws Exception {
		addAccount("remember4", "secret4");
		final LoginActivity login = openLogin();
		type(login, R.id.user_number, "remember4");
		type(login, R.id.psd, "secret4");
		// Remember is checked by default.
		assertTrue(((CheckBox) login.findViewById(R.id.login_chk_remember)).isChecked());
		login.findViewById(R.id.login).performClick();
		waitUntil(() -> login.isFinishing());
		// The remembered password is stored under PASSWORD in the userLoginInfo preferences, not
		// as plain text.
		String kept = app.getSharedPreferences("userLoginInfo", Context.MODE_PRIVATE).getString("PASSWORD", null);
		assertNotEquals("secret4", kept);
		// Decrypting with the shared StringCipher instance gives back the typed password.
		assertEquals("secret4", StringCipher.getInstance().decrypt(kept));
		// After logout, the next login screen fills in both the account and the password.
		app.logout();
		LoginActivity again = openLogin();
		assertEquals("remember4", text(again, R.id.user_number));
		assertEquals("secret4", text(again, R.id.psd));

		// not remembered: the next login screen leaves the password empty
		type(again, R.id.psd, "secret4");
		// Tapping the remember label unchecks the box, so the following login screen shows an
		// empty password.
		again.findViewById(R.id.login_tv_remember).performClick();
		again.findViewById(R.id.login).performClick();
		waitUntil(() -> again.isFinishing());
		app.logout();
		assertEquals("", text(openLogin(), R.id.psd));
	}

	@Test
	public void forgotPasswordSendsTheMailAndShowsTheResult() throws Exception {
		addAccount("forget5", "secret5");
		LoginActivity login = openLogin();
		type(login, R.id.user_number, "forget5");
		login.findViewById(R.id.forget_passwd).performClick();
		final ForgetPwdEmailActivity forget = open(ForgetPwdEmailActivity.class, shadowOf(login).getNextStartedActivity());
		// The account typed on the login screen is carried over to the forgot-password screen.
		assertEquals("forget5", text(forget, R.id.forget_pwd_email_et));
		Button submit = forget.findViewById(R.id.forget_pwd_submit);
		submit.performClick();
		// While the request runs, the button shows a busy text and ignores clicks.
		assertEquals("系统处理中...", submit.getText().toString());
		assertFalse(submit.isClickable());
		waitUntil(() -> forget.isFinishing());
		// On success, a toast shows, the screen finishes and the server records a mail to the
		// account's email.
		assertEquals("密码已发送到您的注册邮箱，请查收", ShadowToast.getTextOfLatestToast());
		assertTrue(server.store.passwordMails.contains("forget5@mail.com"));

		// an unknown account: the server's message, and the button works again
		final ForgetPwdEmailActivity again = open(ForgetPwdEmailActivity.class,
				new Intent(app, ForgetPwdEmailActivity.class));
		// An email address is accepted as input too; this one belongs to no account.
		type(again, R.id.forget_pwd_email_et, "nobody5@mail.com");
		again.findViewById(R.id.forget_pwd_submit).performClick();
		waitUntil(() -> "帐号或邮箱不存在".equals(ShadowToast.getTextOfLatestToast()));
		// After a failure, the button gets its normal text back.
		assertEquals("找回密码", text(again, R.id.forget_pwd_submit));
		assertFalse(again.isFinishing());
	}

	private RegisterReplenishActivity replenish(final Activity thirdParty, String account) throws Exception {
		waitUntil(() -> thirdParty.isFinishing());
		RegisterReplenishActivity replenish = open(RegisterReplenishActivity.class,
				shadowOf(thirdParty).getNextStartedActivity());
		type(replenish, R.id.replenish_account_et, account);
		type(replenish, R.id.replenish_pwd_et, "secret6");
		type(replenish, R.id.replenish_email_et, account + "@mail.com");
		replenish.findViewById(R.id.replenish_submit).performClick();
		return replenish;
	}

	@Test
	public void sinaLoginLogsInAKnownAccountAndRegistersAnUnknownOne() throws Exception {
		ConsumerUseraccount known = addAccount("sina6", "secret6");
		// The account's Sina uid is what the SSO answer's uid is matched against.
		known.setMicroBlogging("sinauid6");
		Bundle answer = new Bundle();
		answer.putString("uid", "sinauid6");
		answer.putString("access_token", "sinatoken6");
		// setAnswer fixes the bundle that the next SSO authorization returns.
		SsoHandler.setAnswer(answer);
		final Activity sina = openFromLogin(R.id.login_btn_sina, SinaLoginActivity.class);
		waitUntil(() -> sina.isFinishing());
		assertEquals(known.getPopId(), BaseApp.getCurrentCustomer().getPopId());
		// A uid match logs in with the stored password and saves the new token on the account.
		assertEquals("secret6", BaseApp.getCurrentCustomer().getPassword());
		assertEquals("sinatoken6", known.getSinatoken());
		app.logout();

		// The same bundle with a uid no account has leads to the completion screen.
		answer.putString("uid", "sinauid7");
		answer.putString("access_token", "sinatoken7");
		SsoHandler.setAnswer(answer);
		final RegisterReplenishActivity replenish = replenish(openFromLogin(R.id.login_btn_sina, SinaLoginActivity.class), "sina7");
		waitUntil(() -> replenish.isFinishing());
		ConsumerUseraccount kept = server.store.findAccount("sina7");
		assertEquals("sinauid7", kept.getMicroBlogging());
		assertEquals(kept.getPopId(), BaseApp.getCurrentCustomer().getPopId());
		// shared to Sina Weibo (the stand-in) with the new account's token
		waitUntil(() -> server.store.openApiPosts.stream().anyMatch(p -> p.startsWith("sina:sinatoken7:")));
	}

	@Test
	public void qqLoginLogsInAKnownAccountAndRegistersAnUnknownOne() throws Exception {
		ConsumerUseraccount known = addAccount("qq8", "secret8");
		known.setQqnumber("openid8");
		// setAnswer fixes the JSON the next QQ login receives; openid8 is the known account's QQ
		// number.
		Tencent.setAnswer(new JSONObject().put("openid", "openid8").put("access_token", "qqtoken8"));
		final Activity qq = openFromLogin(R.id.login_btn_qq, QQLoginActivity.class);
		waitUntil(() -> qq.isFinishing());
		assertEquals(known.getPopId(), BaseApp.getCurrentCustomer().getPopId());
		assertEquals("secret8", BaseApp.getCurrentCustomer().getPassword());
		app.logout();

		// openid9 matches no account, so the completion screen follows.
		Tencent.setAnswer(new JSONObject().put("openid", "openid9").put("access_token", "qqtoken9"));
		final RegisterReplenishActivity replenish = replenish(openFromLogin(R.id.login_btn_qq, QQLoginActivity.class), "qq9");
		waitUntil(() -> replenish.isFinishing());
		ConsumerUseraccount kept = server.store.findAccount("qq9");
		assertEquals("openid9", kept.getQqnumber());
		assertEquals(kept.getPopId(), BaseApp.getCurrentCustomer().getPopId());
		// shared to Tencent Weibo (the stand-in) with the new account's token
		waitUntil(() -> server.store.openApiPosts.stream().anyMatch(p -> p.startsWith("qq:qqtoken9:")));
	}

	@Test
	public void guidePagesSwipeWithTheirDotsAndReturnToAbout() {
		// logIn from AppTestSupport makes the About screen open for a logged-in user.
		logIn(addAccount("guide10", "secret10"));
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		about.findViewById(R.id.function_declaration_rlayout).performClick();
		Whatsnew guide = open(Whatsnew.class, shadowOf(about).getNextStartedActivity());
		ViewPager pager = guide.findViewById(R.id.whatsnew_viewpager);
		// Five pages, each with a dot; only the current page's dot uses the focused drawable.
		assertEquals(5, pager.getAdapter().getCount());
		int[] dots = { R.id.page1, R.id.page2, R.id.page3, R.id.page4, R.id.page5 };
		// Starts at 1, since page 0 is the pager's starting item.
		for (int page = 1; page < 5; page++) {
			pager.setCurrentItem(page);
			for (int i = 0; i < 5; i++) {
				ImageView dot = guide.findViewById(dots[i]);
				assertEquals(i == page ? R.drawable.face_page_focused : R.drawable.face_page_unfocused,
						shadowOf(dot.getDrawable()).getCreatedFromResId());
			}
		}
		// Found through the pager because the button sits in a page; opened from About it shows
		// and goto_main_tab is hidden.
		Button back = pager.findViewById(R.id.return_yuanzq);
		assertEquals(View.VISIBLE, back.getVisibility());
		assertEquals(View.GONE, pager.findViewById(R.id.goto_main_tab).getVisibility());
		back.performClick();
		assertTrue(guide.isFinishing());
		// Returning only finishes the guide, and no other screen is started.
		assertNull(shadowOf(guide).getNextStartedActivity());
	}

	@Test
	public void registrationOpensTheUserAgreement() {
		RegistActivity regist = openRegister();
		// The protocol link opens the agreement screen, whose title bar shows the agreement's
		// title.
		regist.findViewById(R.id.register_protocol).performClick();
		SettingUserAgreementActivity agreement = open(SettingUserAgreementActivity.class,
				shadowOf(regist).getNextStartedActivity());
		assertEquals("使用协议", text(agreement, R.id.title_center_text));
	}
}
