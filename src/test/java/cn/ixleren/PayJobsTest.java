/*
 * Runs Google Play purchases through Zytx_Pay, starting from Zytx_SdkInterface.doKysdSdkPay, and
 * answers the store's purchase screen by feeding a result intent back into the activity. Each
 * result handed to the game is collected in results: 1 when the purchase is verified, 0 when it is
 * refused. The tests then check the saved rows in Zytx_DBOrderNoHelper and the purchases left in
 * held().
 */
package cn.ixleren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import cn.ixleren.google_wlhd_login.Zytx_Pay;
import cn.ixleren.wlhd.util.Zytx_SdkInterface;

import com.example.android.util.IabHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import ralriVan.Zytx_DBOrderNoHelper;

/* Google Play payment from Zytx_SdkInterface.doKysdSdkPay; a test answers the store's purchase screen. */
@RunWith(RobolectricTestRunner.class)
public class PayJobsTest extends SdkTestSupport {
	private final List<Integer> results = new ArrayList<Integer>();

	private Zytx_Pay openPay() {
		// Calls pay the way a game would; results::add collects each result the game receives.
		Zytx_SdkInterface.doKysdSdkPay(game, "samplegame", "GO-1", "u1", "s1", "gem100", "gems", "Gems", "100",
				results::add);
		return open(Zytx_Pay.class);
	}

	/** Waits for the store's purchase screen and answers it with a purchase of that payload. */
	private void pay(Zytx_Pay pay, String orderNoOrNull) throws InterruptedException {
		// Waits until Zytx_Pay starts the store's purchase intent, then reads the payload it sent.
		ShadowActivity.IntentForResult screen = waitForScreen(pay, IabHelper.ACTION_PURCHASE);
		String payload = screen.intent.getStringExtra("developerPayload");
		// When an order number is given, the payload is replaced so the purchase names that order
		// instead; null keeps the payload that was sent.
		if (orderNoOrNull != null) {
			payload = "100|" + orderNoOrNull;
		}
		String purchase = "{\"productId\":\"gem100\",\"developerPayload\":\"" + payload + "\"}";
		// Delivers RESULT_OK with purchase data and signature extras, as the store would return
		// them.
		shadowOf(pay).receiveResult(screen.intent, Activity.RESULT_OK,
				new Intent().putExtra("INAPP_PURCHASE_DATA", purchase).putExtra("INAPP_DATA_SIGNATURE", "c2ln+/="));
	}

	/** Case 3: the store answers with a purchase whose payload names an order the server never issued. */
	private Zytx_Pay refusedPurchase() throws InterruptedException {
		Zytx_Pay pay = openPay();
		// PO-unknown was never issued by the server, so verification refuses it.
		pay(pay, "PO-unknown");
		waitFor(() -> !results.isEmpty());
		return pay;
	}

	@Test
	public void paidPurchaseIsVerifiedNotifiedConsumedAndGameToldPaid() throws Exception {
		Zytx_Pay pay = openPay();
		pay(pay, null);
		waitFor(() -> !results.isEmpty());
		assertEquals(Arrays.asList(1), results);
		assertTrue(pay.isFinishing());
		// A verified purchase leaves no unfinished order row and nothing held.
		assertTrue(Zytx_DBOrderNoHelper.getInstance(app).GetMissOrder().isEmpty());
		assertTrue(held().isEmpty());
	}

	@Test
	public void cancelledPurchaseClosesWithoutVerifying() throws Exception {
		Zytx_Pay pay = openPay();
		shadowOf(pay).receiveResult(waitForScreen(pay, IabHelper.ACTION_PURCHASE).intent, Activity.RESULT_CANCELED,
				new Intent());
		assertTrue(pay.isFinishing());
		// Cancelling keeps the order row with empty purchase data, and the game receives no
		// result.
		assertEquals("", Zytx_DBOrderNoHelper.getInstance(app).GetMissOrder().get(0).getPurchasedata());
		assertTrue(results.isEmpty());
	}

	@Test
	public void refusedReceiptTellsGameCancelAndStoreKeepsPurchase() throws Exception {
		Zytx_Pay pay = refusedPurchase();
		assertEquals(Arrays.asList(0), results);
		assertTrue(pay.isFinishing());
		// The store still holds the refused purchase.
		assertEquals(1, held().size());
	}

	@Test
	public void heldPurchaseIsRecoveredInsteadOfFetchingNewOrder() throws Exception {
		refusedPurchase();
		// The refused receipt was saved on its order row and is put back as a new row further
		// down.
		String receipt = Zytx_DBOrderNoHelper.getInstance(app).GetMissOrder().get(0).getPurchasedata();

		results.clear();
		// With a held purchase but no matching row, opening pay settles it as refused instead of
		// asking for a new order.
		Zytx_Pay noRow = openPay();
		waitFor(() -> !results.isEmpty());
		assertEquals(Arrays.asList(0), results);
		assertTrue(noRow.isFinishing());
		assertEquals(1, held().size());

		// Adds a row matching the held purchase's order, so the next pay call can recover it.
		Zytx_DBOrderNoHelper.getInstance(app).AddOrderNo("s", receipt, "c2ln+/=", "PO-unknown", "u1", "samplegame", "");
		results.clear();
		openPay();
		// Two results arrive, one paid and one refused, in either order.
		waitFor(() -> results.size() == 2);
		assertTrue(results.contains(1));
		assertTrue(results.contains(0));
		assertTrue(held().isEmpty());
		// Afterwards nothing is held, one order row remains, and no database cursor is left open.
		assertEquals(1, Zytx_DBOrderNoHelper.getInstance(app).GetMissOrder().size());
		assertEquals(0, openCursors());
	}
}
