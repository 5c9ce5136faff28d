package com.android.vending.billing;

import android.os.Bundle;
import android.os.RemoteException;

/**
 * Stand-in for the Play Store's in-app billing service interface, with the one call the app makes:
 * the SKUs owned, under "INAPP_PURCHASE_ITEM_LIST", and "RESPONSE_CODE".
 */
public interface IInAppBillingService {

	Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken)
			throws RemoteException;
}
