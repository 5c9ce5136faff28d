/*
 * Wraps an IabHelper to set up in-app billing, record owned ad-removal purchases, and start or
 * consume purchases. The constructor starts setup asynchronously. When setup succeeds, the owned
 * items are read and isEnded is set, and only then does buyItem launch a purchase flow. Owned
 * matching SKUs set the premium flag and write NOADS=1 into the preferences file also named by
 * DataStorageManager. consumeItem queries the inventory and consumes the test purchase through the
 * chained listeners.
 */
package net.elraria.easypicmix.Tools;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;

import net.elraria.easypicmix.Util.IabHelper;
import net.elraria.easypicmix.Util.IabResult;
import net.elraria.easypicmix.Util.Inventory;
import net.elraria.easypicmix.Util.Purchase;

public class BillingHelper {
	private static final String TAG = "net.elraria.frame";
	public static final String TEST_SKU = "android.test.purchased";
	public static final String NOADS_SKU = "net.elraria.easypicmix2.noads";
	/**
	 * Set true only when checkWhichItemsWereBought finds a matching SKU; nothing here clears it.
	 */
	private boolean mIsPremium;
	IabHelper mHelper;
	ProgressDialog dialog;
	/**
	 * True once billing setup has succeeded; buyItem refuses to start a purchase until then.
	 */
	boolean isEnded = false;
	Context context;
	private SharedPreferences pref;

	public void setIsEnded(boolean isEnded) {
		// Ending also dismisses the progress dialog if one was assigned.
		if (isEnded) if (dialog!=null) dialog.dismiss();
		this.isEnded = isEnded;
	}

	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {

		@Override
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {

			if (result.isFailure()) {
				return;
			}

			else if (purchase.getSku().equals(TEST_SKU)) {

			} else if (purchase.getSku().equals(NOADS_SKU)) {
			}

		}
	};

	IabHelper.QueryInventoryFinishedListener mReceivedInventoryListener = new IabHelper.QueryInventoryFinishedListener() {

		@Override
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {

			if (result.isFailure()) {

				Toast.makeText(context, "mReceived cos tam nie dziala", Toast.LENGTH_LONG).show();

				// Handle failure
			} else {

				// Consumes the test purchase from the fetched inventory; completion is reported to
				// mConsumeFinishedListener.
				mHelper.consumeAsync(inventory.getPurchase(TEST_SKU), mConsumeFinishedListener);

			}
		}
	};

	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {

		@Override
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			if (!result.isSuccess()) {
				Toast.makeText(context, "mConsumeFinishedListener", Toast.LENGTH_LONG).show();
			}

		}
	};

	public BillingHelper(Context context) {
		this.context = context;
		// Mode 0 is private mode; the file name matches DataStorageManager's, so both read the
		// same NOADS flag.
		pref = context.getSharedPreferences(DataStorageManager.sharedPrefName, 0);
		

		String base64EncodedPublicKey ="YOUR_BASE64_ENCODED_PUBLIC_KEY";
		
		mHelper = new IabHelper(context, base64EncodedPublicKey);
				Log.d(TAG,"WCHODZI?");
		// Setup finishes asynchronously, so isEnded stays false and buyItem returns -3 until this
		// callback reports success.
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				if (!result.isSuccess()) {
					Log.d(TAG, "In-app Billing setup failed: " + result);
				} else {
					Log.d(TAG, "In-app Billing is set up OK");

					checkWhichItemsWereBought();
					isEnded = true;

				}
			}
		});

	}

	public void consumeItem() {

		mHelper.queryInventoryAsync(mReceivedInventoryListener);

	}

	public void checkWhichItemsWereBought() {
		try {
			// Asks the billing service, at API version 3, for owned in-app items with no
			// continuation token.
			Bundle ownedItems = mHelper.getmService().getPurchases(3, context.getPackageName(), "inapp", null);
			ownedItems.getInt("RESPONSE_CODE");

			ArrayList<String> ownedSkus = ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");

			// A missing item list leaves the premium flag and preferences unchanged.
			if (ownedSkus!=null)
			for (String s : ownedSkus) {

				// Either the test SKU or the ad-removal SKU counts as premium; each match commits
				// NOADS=1 synchronously.
				if (s.equals(new String(TEST_SKU))) {
					mIsPremium = true;
					SharedPreferences.Editor prefEditor = pref.edit();
					prefEditor.putInt("NOADS", 1);
					prefEditor.commit();
				}
				if (s.equals(new String(NOADS_SKU))) {
					mIsPremium = true;
					SharedPreferences.Editor prefEditor = pref.edit();
					prefEditor.putInt("NOADS", 1);
					prefEditor.commit();
				}

			}

		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public int buyItem(String skuType, Context context) {
		int isBilling;
		if (isEnded) {
			// 10001 is the request code the purchase result comes back with; the context must be
			// an Activity for the cast to succeed.
			isBilling = mHelper.launchPurchaseFlow((Activity) context, skuType, 10001, mPurchaseFinishedListener, "mypurchasetoken");
		} else {
			// -3 tells the caller that billing setup has not finished.
			isBilling = -3;
		}

		return isBilling;
	}

	public IabHelper getmHelper() {
		return mHelper;
	}

	public void setmHelper(IabHelper mHelper) {
		this.mHelper = mHelper;
	}

	public boolean isPremium() {
		return mIsPremium;
	}
}
