/*
 * Drives the account screens under Robolectric. Each test starts from
 * Zytx_SdkInterface.doKysdSdkLogin or doKysdSdkExit, taps the screens' own buttons, waits for
 * SdkServer's answer by polling for a toast, a finished screen or a callback, and then checks what
 * the game was handed, the users saved by Zytx_DBHelper and the floating view. The helpers build
 * on each other: openLoginScreen records every login callback, fillRegister goes through the
 * register screen, register waits for it to succeed, and accountLogin registers and then logs in
 * with the fields that registering fills in.
 */
package cn.ixleren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import cn.ixleren.google_wlhd_login.Zytx_Exit_Activity;
import cn.ixleren.google_wlhd_login.Zytx_Login;
import cn.ixleren.google_wlhd_login.Zytx_jocBindActivity;
import cn.ixleren.google_wlhd_login.Zytx_jocChangePwdActivity;
import cn.ixleren.google_wlhd_login.Zytx_jocLoginActivity;
import cn.ixleren.google_wlhd_login.Zytx_jocLoginOutActivity;
import cn.ixleren.google_wlhd_login.Zytx_jocRegisterActivity;
import cn.ixleren.view.KysdFloatingView;
import cn.ixleren.wlhd.util.Zytx_DBHelper;
import cn.ixleren.wlhd.util.Zytx_SdkInterface;
import cn.ixleren.wlhd.util.zytx_MD5Helper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import sdkserver.SdkServer;

/* The account jobs, from the game's call through the screens' own buttons to the stand-in login server. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends SdkTestSupport {
	/**
	 * Every code handed to the login callback, in order; tests wait on its size to know that a
	 * login has finished.
	 */
	private final List<String> codes = new ArrayList<String>();
	/**
	 * Every state from the login callback, kept in step with codes.
	 */
	private final List<Integer> states = new ArrayList<Integer>();
	/**
	 * JUnit makes a fresh instance for each test method, so each test registers its own random
	 * address.
	 */
	private final String email = "u" + UUID.randomUUID().toString().substring(0, 8) + "@mail.example";

	private Zytx_jocLoginActivity openLoginScreen() {
		// The callback fires later, once a login completes; it appends, so a second automatic
		// login shows up as codes.size() == 2.
		Zytx_SdkInterface.doKysdSdkLogin(app, (code, state) -> {
			codes.add(code);
			states.add(state);
		});
		// Choosing account login on the first screen is what starts the login activity opened
		// next.
		withText(open(Zytx_Login.class), "帳號登入").performClick();
		return open(Zytx_jocLoginActivity.class);
	}

	private static void type(EditText field, String text) {
		field.requestFocus();
		field.setText(text);
	}

	private void waitForToast(String text) throws InterruptedException {
		// Only the latest toast is compared, so the wait ends when the newest message matches.
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Taps the button and waits for the answer's message. */
	private void tapAndWaitForToast(View button, String text) throws InterruptedException {
		// Clearing old toasts first keeps a message left by an earlier tap from satisfying this
		// wait, which matters where several screens show the same text.
		ShadowToast.reset();
		button.performClick();
		waitForToast(text);
	}

	private Zytx_jocRegisterActivity fillRegister(String password, String repeat) {
		Zytx_jocLoginActivity login = openLoginScreen();
		// On the login screen, jocregister opens the register screen; the register screen's submit
		// button has the same name.
		byName(login, "jocregister").performClick();
		Zytx_jocRegisterActivity register = open(Zytx_jocRegisterActivity.class);
		type(byName(register, "username"), email);
		type(byName(register, "userpwd"), password);
		type(byName(register, "userrepwd"), repeat);
		// Submits without waiting, so each caller decides whether to wait for the screen to finish
		// or for a toast; a password-mismatch toast appears at once.
		byName(register, "jocregister").performClick();
		return register;
	}

	/** Registers the account and returns the login screen that registering opens. */
	private Zytx_jocLoginActivity register(String password) throws InterruptedException {
		Zytx_jocRegisterActivity register = fillRegister(password, password);
		// The register screen finishes on success and starts the login screen with the new account
		// filled in.
		waitFor(register::isFinishing);
		return open(Zytx_jocLoginActivity.class);
	}

	private Zytx_jocLoginActivity accountLogin(String password) throws InterruptedException {
		Zytx_jocLoginActivity login = register(password);
		// The name and password are already filled in by registering, so only focus is set before
		// the tap.
		EditText username = byName(login, "username");
		username.requestFocus();
		// Makes the username field the activity's current focus in the shadow as well as on the
		// view.
		shadowOf(login).setCurrentFocus(username);
		byName(login, "joclogin").performClick();
		// The server answer arrives asynchronously, and login counts as done once the game
		// callback has fired.
		waitFor(() -> !codes.isEmpty());
		return login;
	}

	private Zytx_jocLoginActivity quickLogin() throws InterruptedException {
		Zytx_jocLoginActivity login = openLoginScreen();
		byName(login, "jocquicklogin").performClick();
		waitFor(() -> !codes.isEmpty());
		return login;
	}

	private Zytx_DBHelper users() {
		return Zytx_DBHelper.getInstance(app);
	}

	private KysdFloatingView floatingView() {
		WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
		// Searches the windows added through the window manager, where addKysdFloatingView puts
		// the overlay; null means no floating view was shown.
		for (View view : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
			if (view instanceof KysdFloatingView) {
				return (KysdFloatingView) view;
			}
		}
		return null;
	}

	@Test
	public void accountLoginHandsCodeToGameSavesUserShowsFloatingViewAndCloses() throws Exception {
		Zytx_jocLoginActivity login = accountLogin("abc12345");

		assertEquals(1, codes.size());
		// The login code has 32 characters, the same length as the hex strings from
		// zytx_MD5Helper.
		assertEquals(32, codes.get(0).length());
		// Both account login and quick login report state 3 here.
		assertEquals(Integer.valueOf(3), states.get(0));
		assertEquals(email, users().GetLastUser()[0]);
		assertTrue(floatingView() != null);
		assertTrue(login.isFinishing());
		// The chooser screen held in Zytx_Login.Wlhd_Login must also be finishing, not just the
		// login screen.
		assertTrue(Zytx_Login.Wlhd_Login.isFinishing());
		// Neither the password's MD5 nor the device IMEI may appear in the log.
		assertLogNeverShows(zytx_MD5Helper.getMD5("abc12345"), imei);
	}

	@Test
	public void loginRefusesWrongPasswordAndEmptyField() throws Exception {
		Zytx_jocLoginActivity login = register("abc12345");
		// A registered account with a wrong password gets the server's error toast.
		type(byName(login, "userpwd"), "wrong999");
		byName(login, "joclogin").performClick();
		waitForToast("帳號或密碼錯誤");

		// An empty password is caught on the device before any request, so the toast is checked at
		// once without waiting.
		type(byName(login, "userpwd"), "");
		byName(login, "joclogin").performClick();
		assertEquals("帳號或密碼不能為空", ShadowToast.getTextOfLatestToast());
		// Neither attempt hands a code to the game, and the screen stays open for another try.
		assertTrue(codes.isEmpty());
		assertFalse(login.isFinishing());
	}

	@Test
	public void quickLoginMakesVisitorAndLogsItInByItselfNextTime() throws Exception {
		Zytx_jocLoginActivity login = quickLogin();
		assertEquals(Integer.valueOf(3), states.get(0));
		// Quick login saves a visitor user marked as the quick user.
		assertTrue(users().HasQuickUser());
		assertTrue(users().GetLastUser()[0].startsWith("visitor"));
		assertTrue(login.isFinishing());

		// Reopening the login screen logs the saved visitor in with no tap, which the second
		// callback proves.
		openLoginScreen();
		waitFor(() -> codes.size() == 2);
	}

	@Test
	public void registerFillsLoginScreenAndRefusesExistingAccountAndMismatchedPasswords() throws Exception {
		Zytx_jocLoginActivity login = register("abc12345");
		// Registering fills both the name and the password into the login screen.
		assertEquals(email, ((EditText) byName(login, "username")).getText().toString());
		assertEquals("abc12345", ((EditText) byName(login, "userpwd")).getText().toString());

		// The server refuses the same address a second time, and the register screen stays open.
		Zytx_jocRegisterActivity again = fillRegister("abc12345", "abc12345");
		waitForToast("帳號已存在，請用帳號直接登入");
		assertFalse(again.isFinishing());

		// A repeat password that differs is refused on the device, so no wait is needed.
		fillRegister("abc12345", "abc123456");
		assertEquals("兩次密碼輸入不一致", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void accountScreensShowNetworkErrorWhenServerCannotBeReached() throws Exception {
		String networkError = "網路錯誤，請檢查網路設置";
		Zytx_jocLoginActivity login = openLoginScreen();
		byName(login, "jocregister").performClick();
		Zytx_jocRegisterActivity register = open(Zytx_jocRegisterActivity.class);
		// The bind and change-password screens are built directly instead of being reached through
		// the floating view.
		Zytx_jocBindActivity bind = Robolectric.buildActivity(Zytx_jocBindActivity.class).setup().get();
		Zytx_jocChangePwdActivity change = Robolectric.buildActivity(Zytx_jocChangePwdActivity.class).setup().get();
		// All four screens are open before the server stops, so only their submit requests fail.
		SdkServer.stop();

		type(byName(login, "username"), email);
		type(byName(login, "userpwd"), "abc12345");
		// Each tap clears toasts first, because every screen shows the same network message.
		tapAndWaitForToast(byName(login, "joclogin"), networkError);
		tapAndWaitForToast(byName(login, "jocquicklogin"), networkError);
		for (String field : new String[] { "username", "userpwd", "userrepwd" }) {
			type(byName(register, field), field.equals("username") ? email : "abc12345");
		}
		tapAndWaitForToast(byName(register, "jocregister"), networkError);
		type(byName(bind, "username"), email);
		type(byName(bind, "userpwd"), "abc12345");
		tapAndWaitForToast(byName(bind, "jocbind"), networkError);
		for (String field : new String[] { "oldpwd", "newpwd", "renewpwd" }) {
			type(byName(change, field), "abc12345");
		}
		tapAndWaitForToast(byName(change, "jocchangepwd"), networkError);
		assertTrue(codes.isEmpty());
		// No screen closes on a network error, and no login code reaches the game.
		assertFalse(login.isFinishing() || register.isFinishing() || bind.isFinishing() || change.isFinishing());
	}

	@Test
	public void bindReplacesVisitorWithAccountAndQuickLoginThenFillsIt() throws Exception {
		quickLogin();
		// Index 0 of GetLastUser is the user name.
		String visitor = users().GetLastUser()[0];
		Zytx_jocBindActivity bind = Robolectric.buildActivity(Zytx_jocBindActivity.class).setup().get();
		type(byName(bind, "username"), email);
		type(byName(bind, "userpwd"), "abc12345");
		byName(bind, "jocbind").performClick();
		// Bind finishes its screen once the server accepts the email.
		waitFor(bind::isFinishing);
		// Binding removes the visitor row and the quick-user mark, and makes the bound email the
		// last user.
		assertFalse(users().HasQuickUser());
		assertFalse(users().HasUser(visitor));
		assertEquals(email, users().GetLastUser()[0]);

		Zytx_jocLoginActivity login = openLoginScreen();
		// With the name field cleared, quick login is still refused, and the bound email is
		// written back into the field.
		type(byName(login, "username"), "");
		byName(login, "jocquicklogin").performClick();
		waitForToast("您已綁定帳號，請用帳號登入");
		assertEquals(email, ((EditText) byName(login, "username")).getText().toString());
		// Only the first quick login reached the game, so reopening the screen after binding did
		// not log anyone in automatically.
		assertEquals(1, codes.size());
	}

	@Test
	public void changePasswordChecksRepeatAndOldPassword() throws Exception {
		accountLogin("abc12345");
		Zytx_jocChangePwdActivity change = Robolectric.buildActivity(Zytx_jocChangePwdActivity.class).setup().get();
		type(byName(change, "oldpwd"), "abc12345");
		type(byName(change, "newpwd"), "new12345");
		// A new password that differs from its repeat is refused on the device before any request.
		type(byName(change, "renewpwd"), "new123456");
		byName(change, "jocchangepwd").performClick();
		assertEquals("兩次密碼輸入不一致", ShadowToast.getTextOfLatestToast());

		// A wrong old password reaches the server, fails, and leaves the screen open; the repeat
		// field is corrected at the same time.
		type(byName(change, "oldpwd"), "wrong999");
		type(byName(change, "renewpwd"), "new12345");
		byName(change, "jocchangepwd").performClick();
		waitForToast("修改失敗");
		assertFalse(change.isFinishing());

		// With the right old password, the change succeeds and the screen closes.
		type(byName(change, "oldpwd"), "abc12345");
		byName(change, "jocchangepwd").performClick();
		waitForToast("修改成功");
		assertTrue(change.isFinishing());
	}

	@Test
	public void exitLogsOutOnServerDropsQuickUserAndHandsCodeToGame() throws Exception {
		quickLogin();
		List<String> exitCodes = new ArrayList<String>();
		// Each exit code handed to the game's callback is collected in exitCodes.
		Zytx_SdkInterface.doKysdSdkExit(game, "s1", "u1", exitCodes::add);
		Zytx_Exit_Activity exit = open(Zytx_Exit_Activity.class);
		// Confirming the exit logs out on the server and drops the quick user before the code
		// reaches the game.
		withText(exit, "確定").performClick();
		waitFor(() -> !exitCodes.isEmpty());
		assertFalse(users().HasQuickUser());
		assertTrue(exit.isFinishing());
		// The IMEI must not appear in the log during the exit.
		assertLogNeverShows(imei);
	}

	@Test
	public void exitClearsSavedPasswordOfAccountAndNoButtonJustCloses() throws Exception {
		accountLogin("abc12345");
		List<String> exitCodes = new ArrayList<String>();
		Zytx_SdkInterface.doKysdSdkExit(game, "s1", "u1", exitCodes::add);
		Zytx_Exit_Activity exit = open(Zytx_Exit_Activity.class);
		// Cancel just closes the exit screen; the exit is started again below to confirm it.
		withText(exit, "取消").performClick();
		assertTrue(exit.isFinishing());

		Zytx_SdkInterface.doKysdSdkExit(game, "s1", "u1", exitCodes::add);
		withText(open(Zytx_Exit_Activity.class), "確定").performClick();
		waitFor(() -> !exitCodes.isEmpty());
		assertEquals(email, users().GetLastUser()[0]);
		// After a confirmed exit, the account stays as last user, but its saved password at index
		// 1 is cleared.
		assertNull(users().GetLastUser()[1]);
	}

	@Test
	public void localLogoutDropsQuickUserAndTellsGameListener() throws Exception {
		quickLogin();
		List<Integer> results = new ArrayList<Integer>();
		// The listener is set on the shared Zytx_jocLoginOutActivity instance before the screen is
		// built.
		Zytx_jocLoginOutActivity.getInstance().setListener(results::add);
		Zytx_jocLoginOutActivity logout = Robolectric.buildActivity(Zytx_jocLoginOutActivity.class).setup().get();
		withText(logout, "確定").performClick();
		assertEquals(1, results.size());
		// Logout reports result 1 once, right after the tap, with no wait needed.
		assertEquals(Integer.valueOf(1), results.get(0));
		assertFalse(users().HasQuickUser());
		assertTrue(logout.isFinishing());
	}

	@Test
	public void floatingViewEntriesOpenBindChangePasswordAndLogout() throws Exception {
		accountLogin("abc12345");
		KysdFloatingView floating = floatingView();
		String[] entries = { "綁定帳號", "修改密碼", "登出" };
		Class<?>[] screens = { Zytx_jocBindActivity.class, Zytx_jocChangePwdActivity.class, Zytx_jocLoginOutActivity.class };
		for (int i = 0; i < entries.length; i++) {
			// An entry is hidden before the main button is tapped; tapping an entry hides the menu
			// again, which the next pass of the loop relies on.
			assertFalse(withText(floating, entries[i]).isShown());
			withText(floating, "帳號").performClick();
			withText(floating, entries[i]).performClick();
			// Expects the entry to have started its matching screen.
			open(screens[i].asSubclass(android.app.Activity.class));
		}
	}
}
