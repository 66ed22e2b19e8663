/*
 * Drives Google and Facebook sign-in from the login chooser, through the Play services and
 * Facebook classes the SDK calls, to the login server started in setup. The chooser helper
 * registers a game callback that records each code and state, so tests wait until codes is
 * non-empty and then check the state: 2 after Google, 1 after Facebook. Each sign-in screen is
 * answered by finding the intent the activity started for result and feeding a result back. The
 * Google account comes from GoogleApiClient.setDeviceAccount, which connect reads only when its
 * posted task runs.
 */
package cn.ixleren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import cn.ixleren.google_wlhd_login.Zytx_FaceBookLogin;
import cn.ixleren.google_wlhd_login.Zytx_Login;
import cn.ixleren.google_wlhd_login.Zytx_Login_Google;
import cn.ixleren.wlhd.util.Zytx_SdkInterface;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.model.people.Person;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import sdkserver.SdkServer;

/* Google and Facebook login from the chooser's buttons, through the sign-in stand-ins to the login server. */
@RunWith(RobolectricTestRunner.class)
public class ThirdLoginTest extends SdkTestSupport {
	/**
	 * Codes handed to the game's login callback, in call order; states holds the matching state at
	 * the same index.
	 */
	private final List<String> codes = new ArrayList<String>();
	private final List<Integer> states = new ArrayList<Integer>();

	/**
	 * Starts login, opens the chooser and clicks the labelled button; the chooser is returned so
	 * tests can check whether it finished.
	 */
	private Zytx_Login chooser(String button) {
		Zytx_SdkInterface.doKysdSdkLogin(app, (code, state) -> {
			codes.add(code);
			states.add(state);
		});
		Zytx_Login chooser = open(Zytx_Login.class);
		withText(chooser, button).performClick();
		return chooser;
	}

	/** Opens Facebook login from the chooser and answers Facebook's login screen with an account. */
	private Zytx_FaceBookLogin facebookAnsweredWithAccount() throws InterruptedException {
		// The current token is static and outlives a test, so it is cleared to start signed out.
		AccessToken.setCurrentAccessToken(null);
		chooser("Facebook 登入");
		Zytx_FaceBookLogin facebook = open(Zytx_FaceBookLogin.class);
		// Pumps the looper until the Facebook activity has started the login screen for result.
		ShadowActivity.IntentForResult loginScreen = waitForScreen(facebook, LoginManager.ACTION_LOGIN);
		// RESULT_OK with an id is what the callback manager turns into a token and onSuccess; the
		// nanoTime id differs on every run.
		shadowOf(facebook).receiveResult(loginScreen.intent, Activity.RESULT_OK,
				new Intent().putExtra("id", "fb-" + System.nanoTime()).putExtra("name", "FB Player"));
		return facebook;
	}

	@Test
	public void googleLoginWithSignedInAccountHandsCodeToGame() throws Exception {
		// Set before the chooser opens, so connect's posted task finds an account and connects
		// without the picker.
		GoogleApiClient.setDeviceAccount(new Person("g-" + System.nanoTime(), "Player One"));
		Zytx_Login chooser = chooser("Google 登入");
		Zytx_Login_Google google = open(Zytx_Login_Google.class);
		waitFor(() -> !codes.isEmpty());
		assertEquals(Integer.valueOf(2), states.get(0));
		assertTrue(google.isFinishing());
		// A successful Google login is expected to close both the sign-in screen and the chooser.
		assertTrue(chooser.isFinishing());
		// The random device id from setup must not appear in any log line.
		assertLogNeverShows(imei);
	}

	@Test
	public void googleLogoutClearsAccountSoNextLoginGoesThroughAccountPicker() throws Exception {
		GoogleApiClient.setDeviceAccount(new Person("g-" + System.nanoTime(), "Player One"));
		// The logout extra is expected to clear the device account, so the next connect fails with
		// SIGN_IN_REQUIRED and shows the account picker.
		Robolectric.buildActivity(Zytx_Login_Google.class,
				new Intent(app, Zytx_Login_Google.class).putExtra("logout", "1")).setup();
		shadowOf(Looper.getMainLooper()).idle();

		chooser("Google 登入");
		Zytx_Login_Google google = open(Zytx_Login_Google.class);
		ShadowActivity.IntentForResult picker = waitForScreen(google, ConnectionResult.ACTION_CHOOSE_ACCOUNT);
		// No code may reach the game while the picker is still open.
		assertTrue(codes.isEmpty());

		// Picking an account is played by setting a device account and then answering the picker
		// with RESULT_OK.
		GoogleApiClient.setDeviceAccount(new Person("g-" + System.nanoTime(), "Player Two"));
		shadowOf(google).receiveResult(picker.intent, Activity.RESULT_OK, new Intent());
		waitFor(() -> !codes.isEmpty());
		assertEquals(Integer.valueOf(2), states.get(0));
	}

	@Test
	public void facebookLoginAnsweredWithAccountHandsCodeToGame() throws Exception {
		Zytx_FaceBookLogin facebook = facebookAnsweredWithAccount();
		waitFor(() -> !codes.isEmpty());
		assertEquals(Integer.valueOf(1), states.get(0));
		assertTrue(facebook.isFinishing());
		// The chooser is reached through its static Wlhd_Login field because the helper does not
		// return it.
		assertTrue(Zytx_Login.Wlhd_Login.isFinishing());
		assertLogNeverShows(imei);
	}

	@Test
	public void googleAndFacebookLoginShowNetworkErrorWhenServerCannotBeReached() throws Exception {
		// With the server stopped, each login request fails and the game must get no code.
		SdkServer.stop();
		GoogleApiClient.setDeviceAccount(new Person("g-" + System.nanoTime(), "Player One"));
		chooser("Google 登入");
		open(Zytx_Login_Google.class);
		waitFor(() -> "网络错误，请检查您的网络设置".equals(ShadowToast.getTextOfLatestToast()));

		facebookAnsweredWithAccount();
		// The Facebook path shows its own error text, which differs from the Google path's.
		waitFor(() -> "網絡錯誤，請檢查您的網絡設定！".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(codes.isEmpty());
	}

	@Test
	public void facebookLoginCancelledClosesWithMessage() throws Exception {
		AccessToken.setCurrentAccessToken(null);
		Zytx_Login chooser = chooser("Facebook 登入");
		Zytx_FaceBookLogin facebook = open(Zytx_FaceBookLogin.class);
		ShadowActivity.IntentForResult loginScreen = waitForScreen(facebook, LoginManager.ACTION_LOGIN);
		// RESULT_CANCELED with no data makes the callback manager call onCancel.
		shadowOf(facebook).receiveResult(loginScreen.intent, Activity.RESULT_CANCELED, null);
		assertEquals("初始化失敗！", ShadowToast.getTextOfLatestToast());
		assertTrue(facebook.isFinishing());
		// After a cancel only the Facebook screen closes; the chooser stays open for another
		// choice.
		assertFalse(chooser.isFinishing());
		assertTrue(codes.isEmpty());
	}
}
