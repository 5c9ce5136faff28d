package net.elraria.easypicmix.Util;

/**
 * Stand-in for the in-app billing helper's record of an owned item.
 */
public class Purchase {

	private final String mSku;

	public Purchase(String sku) {
		mSku = sku;
	}

	public String getSku() {
		return mSku;
	}
}
