package net.elraria.easypicmix.Util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;

/**
 * Stand-in for the in-app billing helper. The store is not rebuilt and answers unpaid: setup
 * succeeds, the billing service owns nothing, and a purchase flow ends at once with
 * BILLING_UNAVAILABLE.
 */
public class IabHelper {

	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	public static final int BILLING_RESPONSE_RESULT_ERROR = 6;
	public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	private final Context mContext;

	private final IInAppBillingService mService = new IInAppBillingService() {
		@Override
		public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
			Bundle ownedItems = new Bundle();
			ownedItems.putInt("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
			ownedItems.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>());
			return ownedItems;
		}
	};

	public IabHelper(Context context, String base64PublicKey) {
		mContext = context;
	}

	public void startSetup(OnIabSetupFinishedListener listener) {
		listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
	}

	public IInAppBillingService getmService() {
		return mService;
	}

	public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
		try {
			Bundle ownedItems = getmService().getPurchases(3, mContext.getPackageName(), "inapp", null);
			Inventory inventory = new Inventory();
			for (String sku : ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST"))
				inventory.addPurchase(new Purchase(sku));
			listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refreshed."), inventory);
		} catch (RemoteException e) {
			listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_ERROR, e.toString()), null);
		}
	}

	public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
		if (purchase == null)
			listener.onConsumeFinished(null, new IabResult(BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED, "Nothing to consume."));
		else
			listener.onConsumeFinished(purchase, new IabResult(BILLING_RESPONSE_RESULT_OK, "Consumed " + purchase.getSku() + "."));
	}

	/**
	 * The store cannot be reached, so the flow ends here: the listener gets the failure, which is
	 * also returned.
	 */
	public int launchPurchaseFlow(Activity activity, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) {
		listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
				"Billing unavailable, " + sku + " not bought."), null);
		return BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE;
	}

	/**
	 * No purchase flow of this stand-in is left waiting for a result, so no result is its own.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}
}
