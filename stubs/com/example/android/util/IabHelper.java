/* Stand-in for the in-app billing helper of the Play Store (Google sample code, served by no registry): only what the SDK calls. */
package com.example.android.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/*
 * The store is not played here and never pays by itself: launchPurchaseFlow starts the Play Store's purchase
 * screen for result, and only the answer a test or a person gives to it (RESULT_OK with INAPP_PURCHASE_DATA
 * and INAPP_DATA_SIGNATURE) makes a purchase. Purchases not yet consumed stay held across helper instances,
 * as the store keeps them across launches.
 */
public class IabHelper {
	public static final String ACTION_PURCHASE = "com.android.vending.billing.PURCHASE";

	private static final List<Purchase> held = new ArrayList<Purchase>();

	private final Handler handler = new Handler(Looper.getMainLooper());
	private int requestCode = -1;
	private OnIabPurchaseFinishedListener purchaseListener;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	public IabHelper(Context context) {
	}

	public void enableDebugLogging(boolean enable) {
	}

	public void startSetup(final OnIabSetupFinishedListener listener) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onIabSetupFinished(new IabResult(true, "Setup successful."));
			}
		});
	}

	public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onQueryInventoryFinished(new IabResult(true, "Inventory refresh successful."),
						new Inventory(held));
			}
		});
	}

	public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener, String payload) {
		this.requestCode = requestCode;
		this.purchaseListener = listener;
		Intent intent = new Intent(ACTION_PURCHASE);
		intent.putExtra("sku", sku);
		intent.putExtra("developerPayload", payload);
		activity.startActivityForResult(intent, requestCode);
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != this.requestCode || purchaseListener == null) {
			return false;
		}
		String purchaseData = data == null ? null : data.getStringExtra("INAPP_PURCHASE_DATA");
		String signature = data == null ? null : data.getStringExtra("INAPP_DATA_SIGNATURE");
		if (resultCode == Activity.RESULT_OK && purchaseData != null && signature != null) {
			try {
				Purchase purchase = new Purchase(purchaseData);
				held.add(purchase);
				purchaseListener.onIabPurchaseFinished(new IabResult(true, "Success"), purchase);
				return true;
			} catch (JSONException e) {
				purchaseListener.onIabPurchaseFinished(new IabResult(false, "Bad purchase data"), null);
				return true;
			}
		}
		purchaseListener.onIabPurchaseFinished(new IabResult(false, "Purchase failed: " + resultCode), null);
		return true;
	}

	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				boolean consumed = held.remove(purchase);
				listener.onConsumeFinished(purchase, new IabResult(consumed,
						consumed ? "Successful consume" : "Item not owned"));
			}
		});
	}
}
