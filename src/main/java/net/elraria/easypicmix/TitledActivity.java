package net.elraria.easypicmix;

import android.content.SharedPreferences;
import android.view.View;

import com.actionbarsherlock.app.SherlockActivity;

import net.elraria.easypicmix.Tools.DataStorageManager;
import net.elraria.easypicmix2.R;

/**
 * Base of the screens that have the action bar and the ad banner.
 */
public class TitledActivity extends SherlockActivity {

	/**
	 * Shows the layout's ad banner, or hides it once BillingHelper has recorded the no-ads purchase.
	 */
	public void showAds() {
		SharedPreferences pref = getSharedPreferences(DataStorageManager.sharedPrefName, 0);
		View ads = findViewById(R.id.custom_ads_view);
		ads.setVisibility(pref.getInt("NOADS", 0) == 1 ? View.GONE : View.VISIBLE);
	}
}
