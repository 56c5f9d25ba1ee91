/*
 * Drives the account screens under Robolectric against the test server. It covers login, startup
 * login with the saved user, register, password recovery and change, and binding or releasing a
 * mobile. Helpers start an activity fully, type into fields, read text, and read or close the
 * latest dialog. Checks that depend on a reply poll with waitFor, because the screens' requests
 * finish after the click has returned. Tests that need a logged-in user call login first, and the
 * helpers run each screen the way a user would.
 */
package com.sm.cheplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sm.api.API;
import com.sm.bean.NativeUserInfo;
import com.sm.bean.User;
import com.sm.common.Common;
import com.sm.view.BaseActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends StandInTest {

	static ChePlusApplication app() {
		return (ChePlusApplication) RuntimeEnvironment.getApplication();
	}

	static <T extends Activity> T start(Class<T> type) {
		// setup runs create, start, postCreate, resume and visible, so the views exist and the
		// resume work has run when the activity comes back.
		return Robolectric.buildActivity(type).setup().get();
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String title(BaseActivity a) {
		return a.getCustomTitle().getTitle().getText().toString();
	}

	/** The message of the dialog shown last, or "" while that is the waiting dialog. */
	static String dialogText() {
		Dialog d = ShadowDialog.getLatestDialog();
		// A dismissed dialog counts as none. A dialog without dlg_summary, such as the waiting
		// dialog, gives the empty string, so waitForDialog keeps polling past it.
		TextView summary = d == null || !d.isShowing() ? null : (TextView) d.findViewById(R.id.dlg_summary);
		return summary == null ? "" : summary.getText().toString();
	}

	/**
	 * Polls rather than reading once, because the reply dialog appears only after the request ends
	 * and the waiting dialog may come first.
	 */
	static void waitForDialog(String text) {
		waitFor(() -> text.equals(dialogText()));
	}

	static void clickOk() {
		// Assumes the latest dialog is a message dialog with a positive button. On any other
		// dialog findViewById returns null and performClick throws.
		ShadowDialog.getLatestDialog().findViewById(R.id.dlg_button_positive).performClick();
	}

	static AccountLoginActivity logIn(AccountLoginActivity login, String name, String password) {
		type(login, R.id.ed_username, name);
		type(login, R.id.ed_password, password);
		login.findViewById(R.id.tv_login).performClick();
		// The login screen finishes only on success;
		// loginRefusesShortInputAndShowsTheServerMessage shows that a refused login leaves it
		// open.
		waitFor(login::isFinishing);
		return login;
	}

	static void login(String name, String password) {
		// Used where only the logged-in state matters; the login activity is not kept.
		logIn(start(AccountLoginActivity.class), name, password);
	}

	/** Sends a code from the screen and types the code the stand-in sent. */
	void sendCode(Activity a, String mobile) {
		a.findViewById(R.id.tv_send_rcode).performClick();
		// Waits until the server has recorded a code for this number, then types that exact code,
		// so the later submit passes the code check.
		waitFor(() -> server.lastCode(mobile) != null);
		type(a, R.id.ed_rcode, server.lastCode(mobile));
	}

	@Test
	public void loginKeepsAndSavesTheUser() {
		AccountLoginActivity login = logIn(start(AccountLoginActivity.class), "zhangsan", "123456");
		// On success, the login screen returns RESULT_OK to whoever started it.
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		// Logging in by user name still fills in the account's mobile from the reply.
		assertEquals("13800138000", app().getUser_2().getMobile());
		assertEquals("123456", app().getUser_2().getPassword());
		// getNativeUserInfo reads what was saved, which is separate from the in-memory user
		// returned by getUser_2.
		NativeUserInfo saved = app().getNativeUserInfo(login);
		assertEquals("zhangsan", saved.getUserName());
		assertEquals("123456", saved.getPassword());
	}

	@Test
	public void loginRefusesShortInputAndShowsTheServerMessage() {
		AccountLoginActivity login = start(AccountLoginActivity.class);
		type(login, R.id.ed_username, "zhangsan");
		// Five characters are refused, and dialogText is read with no wait. So the check runs on
		// the main thread before any request is made.
		type(login, R.id.ed_password, "12345");
		login.findViewById(R.id.tv_login).performClick();
		assertEquals("请正确输入用户名和密码", dialogText());
		clickOk();

		type(login, R.id.ed_username, "zhangsan");
		// Seven characters pass the local check, so this attempt reaches the server, which refuses
		// it with its own message.
		type(login, R.id.ed_password, "1234567");
		login.findViewById(R.id.tv_login).performClick();
		View tips = login.findViewById(R.id.tv_tips);
		waitFor(() -> tips.getVisibility() == View.VISIBLE);
		assertEquals("用户名或密码错误", text(login, R.id.tv_tips));
		// Editing the password hides the tip again without a new request.
		type(login, R.id.ed_password, "123456");
		assertEquals(View.INVISIBLE, tips.getVisibility());
		assertNull(app().getUser_2());
		assertFalse(login.isFinishing());
	}

	@Test
	public void loginWithoutAConnectionShowsTheFailure() throws Exception {
		// Port 0 gets a free port. Closing the socket at once leaves nothing listening there, so
		// the login connection is refused.
		try (java.net.ServerSocket closed = new java.net.ServerSocket(0)) {
			API.BASE_URL = "http://127.0.0.1:" + closed.getLocalPort() + "/api?m=wclientapi";
		}
		AccountLoginActivity login = start(AccountLoginActivity.class);
		type(login, R.id.ed_username, "zhangsan");
		type(login, R.id.ed_password, "123456");
		login.findViewById(R.id.tv_login).performClick();
		waitFor(() -> login.findViewById(R.id.tv_tips).getVisibility() == View.VISIBLE);
		assertEquals("网络连接失败，请稍后重试", text(login, R.id.tv_tips));
	}

	@Test
	public void startupLogsInWithTheSavedUser() {
		// Marks the guide as already shown, so StartupActivity goes on to the home tabs instead of
		// the guide pages.
		Common.dbSetValue(app(), "guideShowned", true);
		User saved = new User();
		saved.setUserName("zhangsan");
		saved.setPassword("123456");
		app().saveNativeUserInfo(app(), saved);
		StartupActivity start = start(StartupActivity.class);
		// Advances the paused main looper's clock by one second, running every task posted with a
		// delay up to that point.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		waitFor(start::isFinishing);
		next(start, TabHostHome.class);
		// Id 1 comes from the server's reply to the saved name and password.
		assertEquals("1", app().getUser_2().getId());
		assertEquals("123456", app().getUser_2().getPassword());
	}

	@Test
	public void registerWithTheSmsCodeAndTheSendLock() {
		AccountRegisterActivity reg = start(AccountRegisterActivity.class);
		type(reg, R.id.ed_mobile, "13912345678");
		sendCode(reg, "13912345678");
		// Once a code is sent, the button counts down from 60.
		assertEquals("重新发送(60秒)", text(reg, R.id.tv_send_rcode));
		// A second tap while the button is locked only shows a toast; no new code appears.
		reg.findViewById(R.id.tv_send_rcode).performClick();
		assertEquals("验证码已发出请耐心等待", ShadowToast.getTextOfLatestToast());
		type(reg, R.id.ed_password, "abcdef");
		type(reg, R.id.ed_password_confirm, "abcdef");
		reg.findViewById(R.id.tv_register).performClick();
		waitForDialog("注册成功");
		assertEquals("13912345678", app().getUser_2().getUserName());
		assertEquals("abcdef", app().getUser_2().getPassword());

		// Each tick is posted a second after the last one ran, so the lock lasts a little over 60 s.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(58));
		// 58 s after sending, the countdown is still running.
		assertTrue(reg.isLocked());
		// At 63 s in all, the label is back to its first text and the lock is off.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals("获取手机验证码", text(reg, R.id.tv_send_rcode));
		assertFalse(reg.isLocked());
	}

	@Test
	public void registerRefusesABadMobileAndBadPasswords() {
		AccountRegisterActivity reg = start(AccountRegisterActivity.class);
		// Ten digits fail Common.isMobileNum. An error line appears and no code is requested,
		// which the final assertNull confirms.
		type(reg, R.id.ed_mobile, "1391234567");
		reg.findViewById(R.id.tv_send_rcode).performClick();
		assertEquals(View.VISIBLE, reg.findViewById(R.id.tv_error).getVisibility());
		assertFalse(reg.isLocked());
		// Each row holds password, confirmation, code and expected message: passwords that differ,
		// a five-character password, and an empty code. One screen is reused for all rows, and
		// clickOk closes each message before the next row.
		String[][] cases = { { "abcdef", "abcdeg", "1", "两次密码输入不一致" }, { "abcde", "abcde", "1", "密码至少需要6位" },
				{ "abcdef", "abcdef", "", "请输入验证码" } };
		for (String[] c : cases) {
			type(reg, R.id.ed_password, c[0]);
			type(reg, R.id.ed_password_confirm, c[1]);
			type(reg, R.id.ed_rcode, c[2]);
			reg.findViewById(R.id.tv_register).performClick();
			assertEquals(c[3], dialogText());
			clickOk();
		}
		assertNull(server.lastCode("1391234567"));
	}

	@Test
	public void resetThePasswordBySmsThenLogInWithIt() {
		AccountFogotPasswordActivity forgot = start(AccountFogotPasswordActivity.class);
		// Here the forgot-password screen only leads on to the find-password screen.
		forgot.findViewById(R.id.tv_findpassword).performClick();
		AccountFindPasswordActivity find = next(forgot, AccountFindPasswordActivity.class);
		type(find, R.id.ed_mobile, "13800138000");
		sendCode(find, "13800138000");
		type(find, R.id.ed_password, "newpass");
		type(find, R.id.ed_password_confirm, "newpass");
		find.findViewById(R.id.tv_register).performClick();
		waitForDialog("密码找回成功");
		clickOk();
		// The password was reset by mobile, yet the new password also works with the user name
		// zhangsan.
		logIn(next(find, AccountLoginActivity.class), "zhangsan", "newpass");
		assertEquals("1", app().getUser_2().getId());
	}

	@Test
	public void managerShowsTheUserOpensItsScreensAndLogsOut() {
		login("zhangsan", "123456");
		AccountManagerActivity manager = start(AccountManagerActivity.class);
		assertEquals("zhangsan", text(manager, R.id.tv_username));
		// The mobile is shown masked: the first three and last four digits are kept.
		assertEquals("138****8000", text(manager, R.id.tv_mobile));
		manager.findViewById(R.id.pnl_change_password).performClick();
		next(manager, AccountChangePasswordActivity.class);
		manager = start(AccountManagerActivity.class);
		manager.findViewById(R.id.pnl_bind_phone).performClick();
		next(manager, AccountRelaseBindActivity.class);

		manager = start(AccountManagerActivity.class);
		manager.findViewById(R.id.tv_logout).performClick();
		// Logout returns RESULT_OK and clears both the in-memory user and the saved one.
		assertEquals(Activity.RESULT_OK, shadowOf(manager).getResultCode());
		assertNull(app().getUser_2());
		assertNull(app().getNativeUserInfo(manager));
	}

	@Test
	public void changePasswordChecksTheOldOneThenSendsTheNewOne() {
		login("zhangsan", "123456");
		AccountManagerActivity manager = start(AccountManagerActivity.class);
		manager.findViewById(R.id.pnl_change_password).performClick();
		AccountChangePasswordActivity change = next(manager, AccountChangePasswordActivity.class);
		type(change, R.id.ed_password_old, "654321");
		type(change, R.id.ed_password_new, "abcdef");
		type(change, R.id.ed_password_confirm, "abcdef");
		change.findViewById(R.id.tv_submit).performClick();
		// The dialog is read with no wait, so the old password is checked before any request is
		// made.
		assertEquals("原始密码错误", dialogText());
		clickOk();
		type(change, R.id.ed_password_old, "123456");
		change.findViewById(R.id.tv_submit).performClick();
		waitForDialog("密码修改成功");
		assertEquals("abcdef", app().getUser_2().getPassword());
		clickOk();
		// Moves the clock 200 ms so the tasks posted after OK have run before isFinishing is
		// checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertTrue(change.isFinishing());
		// Logging in again shows the server now accepts the new password.
		login("zhangsan", "abcdef");
	}

	@Test
	public void bindAMobileToAUserWithout() {
		// lisi has no mobile. The manager shows 无, and the bind panel opens the bind screen rather
		// than the release screen it opens for zhangsan.
		login("lisi", "654321");
		AccountManagerActivity manager = start(AccountManagerActivity.class);
		assertEquals("无", text(manager, R.id.tv_mobile));
		manager.findViewById(R.id.pnl_bind_phone).performClick();
		AccountMobileBindActivity bind = next(manager, AccountMobileBindActivity.class);
		assertEquals("绑定手机", title(bind));
		type(bind, R.id.ed_mobile, "13712345678");
		sendCode(bind, "13712345678");
		bind.findViewById(R.id.tv_bind).performClick();
		waitForDialog("手机绑定成功");
		assertEquals("13712345678", app().getUser_2().getMobile());
		clickOk();
		// Logging in with the newly bound mobile as the user name returns lisi.
		logIn(next(bind, AccountLoginActivity.class), "13712345678", "654321");
		assertEquals("lisi", app().getUser_2().getUserName());
	}

	@Test
	public void releaseTheMobileThenBindANewOne() {
		login("zhangsan", "123456");
		AccountManagerActivity manager = start(AccountManagerActivity.class);
		manager.findViewById(R.id.pnl_bind_phone).performClick();
		AccountRelaseBindActivity release = next(manager, AccountRelaseBindActivity.class);
		assertEquals("138****8000", text(release, R.id.tv_mobile));
		sendCode(release, "13800138000");
		release.findViewById(R.id.tv_relase).performClick();
		// Release asks for confirmation. After OK the screen finishes and opens the bind screen
		// with its new-phone title.
		assertEquals("确定放弃绑定手机?", dialogText());
		clickOk();
		waitFor(release::isFinishing);
		AccountMobileBindActivity bind = next(release, AccountMobileBindActivity.class);
		assertEquals("绑定新手机", title(bind));
		assertEquals("确定", text(bind, R.id.tv_bind));
	}

	@Test
	public void aCodeRefusedWithinTheMinuteIsShownAndSendingUnlocks() {
		login("zhangsan", "123456");
		// One release screen sends a code for 13800138000; a second screen then asks again within
		// the same minute.
		sendCode(start(AccountRelaseBindActivity.class), "13800138000");
		AccountRelaseBindActivity release = start(AccountRelaseBindActivity.class);
		release.findViewById(R.id.tv_send_rcode).performClick();
		waitForDialog("验证码发送过于频繁，请稍后再试");
		clickOk();
		// A refused send leaves the button unlocked, so the user can try again.
		assertFalse(release.isLocked());

		AccountMobileBindActivity bind = start(AccountMobileBindActivity.class);
		type(bind, R.id.ed_mobile, "13800138000");
		bind.findViewById(R.id.tv_send_rcode).performClick();
		waitForDialog("验证码发送过于频繁，请稍后再试");
		clickOk();
		assertFalse(bind.isLocked());

		AccountRegisterActivity reg = start(AccountRegisterActivity.class);
		type(reg, R.id.ed_mobile, "13800138000");
		reg.findViewById(R.id.tv_send_rcode).performClick();
		// Register shows its own failure text, not the server's message about sending too often.
		waitForDialog("验证码获取失败");
		assertFalse(reg.isLocked());
		assertEquals("获取手机验证码", text(reg, R.id.tv_send_rcode));
	}

	@Test
	public void mobileRules() {
		// Only some prefixes in each series pass: for example 150 passes but 154 does not. A
		// number must also have eleven digits.
		for (String ok : new String[] { "13012345678", "15012345678", "18012345678" })
			assertTrue(ok, Common.isMobileNum(ok));
		for (String bad : new String[] { "15412345678", "18112345678", "17012345678", "1381234567" })
			assertFalse(bad, Common.isMobileNum(bad));
		// securityMobile masks digits four to seven of an eleven-digit number and returns a
		// ten-digit one unchanged.
		assertEquals("138****5678", Common.securityMobile("13812345678"));
		assertEquals("1381234567", Common.securityMobile("1381234567"));
	}
}
