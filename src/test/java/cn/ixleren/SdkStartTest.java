/*
 * Drives the SDK's start as a game would, under Robolectric. It checks that the application class
 * and crash handler are in place, that login opens the chooser and then the account screen, and
 * that the chooser's pay and exit buttons cope with data the game never set. It also checks that a
 * crash reaches the handler installed before the SDK's. Each activity is built by open from the
 * intent started last, so steps must follow the order the screens start in.
 */
package cn.ixleren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.widget.EditText;

import cn.ixleren.exception.Zytx_AnyException;
import cn.ixleren.google_wlhd_login.Zytx_Exit_Activity;
import cn.ixleren.google_wlhd_login.Zytx_Login;
import cn.ixleren.google_wlhd_login.Zytx_Pay;
import cn.ixleren.google_wlhd_login.Zytx_jocLoginActivity;
import cn.ixleren.wlhd.util.Zytx_DBHelper;
import cn.ixleren.wlhd.util.Zytx_SdkInterface;
import cn.zalbelix.application.ZytxExecptionApplication;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/* The SDK starts the way a game starts it: the application, then the login chooser, then the account screen. */
@RunWith(RobolectricTestRunner.class)
public class SdkStartTest extends SdkTestSupport {

	@Test
	public void gameOpensLoginChooserThenAccountLogin() {
		assertEquals(ZytxExecptionApplication.class, app.getClass());
		// Expects the SDK's crash handler to be the process default before any test step runs.
		assertSame(Zytx_AnyException.getInstance(), Thread.getDefaultUncaughtExceptionHandler());

		Zytx_SdkInterface.doKysdSdkLogin(app, (code, state) -> { });
		Zytx_Login chooser = open(Zytx_Login.class);
		for (String label : new String[] { "Google 登入", "Facebook 登入", "儲值", "退出" }) {
			assertNotNull(label, withText(chooser, label));
		}
		// open below fails with an AssertionError unless this click started the account login
		// activity.
		withText(chooser, "帳號登入").performClick();

		Zytx_jocLoginActivity login = open(Zytx_jocLoginActivity.class);
		// byName resolves a view by its resource id name, so these asserts fail if the layout
		// lacks those ids.
		EditText username = byName(login, "username");
		EditText password = byName(login, "userpwd");
		assertNotNull(username);
		assertNotNull(password);
		assertNotNull(byName(login, "joclogin"));
	}

	@Test
	public void chooserPayAndExitRunBeforeTheGameEverCalledPayOrExit() throws Exception {
		// as a fresh game process has them: no product data, no user id, no exit callback
		Zytx_Pay.setZytx_PayData(null, null, "", "1", null, null, null, null, null);
		// An empty user id plus null exit data is the state the chooser's buttons must survive.
		Zytx_Exit_Activity.setResponseDataToExit("1", "", null);
		Zytx_DBHelper users = Zytx_DBHelper.getInstance(app);
		// Stores a quick user so the exit flow's removal of it can be checked at the end.
		users.AddUser("visitor1", null, 1, 1);

		Zytx_SdkInterface.doKysdSdkLogin(app, (code, state) -> { });
		Zytx_Login chooser = open(Zytx_Login.class);
		withText(chooser, "儲值").performClick();
		Zytx_Pay pay = open(Zytx_Pay.class);
		// waitFor pumps the main looper for up to 15 seconds while the pay screen closes itself.
		waitFor(pay::isFinishing);
		assertEquals("UserId_NotExist", ShadowToast.getTextOfLatestToast());

		// The chooser is still live after pay closed, so its exit button can be clicked next.
		withText(chooser, "退出").performClick();
		Zytx_Exit_Activity exit = open(Zytx_Exit_Activity.class);
		withText(exit, "確定").performClick();
		waitFor(exit::isFinishing);
		assertFalse(users.HasQuickUser());
	}

	@Test
	public void crashIsLoggedAndHandedOnToTheHandlerBefore() {
		List<Throwable> handedOn = new ArrayList<Throwable>();
		// Installed before init so the SDK's handler wraps it and must pass crashes on to it.
		Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> handedOn.add(ex));
		Zytx_AnyException.getInstance().init(app);

		RuntimeException crash = new RuntimeException("crash");
		Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
		// Exactly one call, with the same exception object, proves the crash was handed on once
		// and unchanged.
		assertEquals(1, handedOn.size());
		assertSame(crash, handedOn.get(0));
	}
}
