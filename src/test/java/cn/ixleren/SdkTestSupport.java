package cn.ixleren;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.ixleren.DBHelper.Zytx_UserDBHelper;
import cn.ixleren.wlhd.util.Zytx_DBHelper;
import cn.ixleren.wlhd.util.Zytx_MetaDataUtil;

import com.example.android.util.IabHelper;
import com.example.android.util.Purchase;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCloseGuard;
import org.robolectric.shadows.ShadowLog;

import ralriVan.Zytx_DBOrderNoHelper;
import sdkserver.SdkServer;

/* What every job test shares: the stand-in server, a fresh device, and the game's host activity. */
public abstract class SdkTestSupport {
	protected Application app;
	protected Activity game;
	protected String imei;

	@Before
	public void setUpDevice() throws Exception {
		app = RuntimeEnvironment.getApplication();
		SdkServer.start(Zytx_MetaDataUtil.getMetaDataValue("zytx_AppKey", app));
		shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		imei = "imei-" + UUID.randomUUID();
		shadowOf(tm).setDeviceId(imei);
		for (Class<?> helper : new Class<?>[] { Zytx_DBHelper.class, Zytx_UserDBHelper.class, Zytx_DBOrderNoHelper.class }) {
			java.lang.reflect.Field instance = helper.getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, null);
		}
		game = Robolectric.buildActivity(Activity.class).setup().get();
		emptyStore();
	}

	/** What the store holds, unconsumed. */
	protected List<Purchase> held() throws InterruptedException {
		List<Purchase> held = new ArrayList<Purchase>();
		boolean[] done = { false };
		new IabHelper(app).queryInventoryAsync((result, inventory) -> {
			held.addAll(inventory.getAllPurchases());
			done[0] = true;
		});
		waitFor(() -> done[0]);
		return held;
	}

	/** The store keeps purchases across tests; each test starts with none held. */
	private void emptyStore() throws InterruptedException {
		IabHelper store = new IabHelper(app);
		List<Purchase> held = held();
		int[] consumed = { 0 };
		for (Purchase purchase : held) {
			store.consumeAsync(purchase, (p, r) -> consumed[0]++);
		}
		waitFor(() -> consumed[0] == held.size());
	}

	/** Runs the main looper until the condition holds (HTTP answers arrive from background threads). */
	protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	/** No line of the system log shows any of these (a password hash, the device id). */
	protected static void assertLogNeverShows(String... secrets) {
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			for (String secret : secrets) {
				assertFalse(item.msg, String.valueOf(item.msg).contains(secret));
			}
		}
	}

	/** Cursors opened in this test and never closed (Robolectric keeps each open cursor's close guard). */
	protected static long openCursors() {
		return ShadowCloseGuard.getErrors().stream().filter(e -> String.valueOf(e.getMessage()).contains("Cursor")).count();
	}

	/** Waits until the activity starts an outside screen with that action for result (the store, a sign-in). */
	protected static ShadowActivity.IntentForResult waitForScreen(Activity activity, String action)
			throws InterruptedException {
		ShadowActivity.IntentForResult[] screen = { null };
		waitFor(() -> {
			ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
			if (next != null && action.equals(next.intent.getAction())) {
				screen[0] = next;
			}
			return screen[0] != null;
		});
		return screen[0];
	}

	/** Builds the activity that was started last, as Android would. */
	protected <T extends Activity> T open(Class<T> expected) {
		Intent intent = shadowOf(app).getNextStartedActivity();
		if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
			throw new AssertionError("expected " + expected.getSimpleName() + " to start, got " + intent);
		}
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	/** The view showing the given text, as a user finds a button by its label. */
	protected static View withText(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = withText(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	protected static View withText(Activity activity, String text) {
		return withText(activity.getWindow().getDecorView(), text);
	}

	protected static <T extends View> T byName(Activity activity, String name) {
		return activity.findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
	}
}
