package net.elraria.easypicmix.Dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Toast;

import net.elraria.easypicmix.Tools.BillingHelper;
import net.elraria.easypicmix.Tools.DataStorageManager;
import net.elraria.easypicmix2.R;

/**
 * Offers removing the ads. Buying starts the billing purchase flow; its result comes back through
 * the activity's onActivityResult.
 */
public class BuyMenuDialog extends AlertDialog {

	public BuyMenuDialog(final Activity activity) {
		super(activity);
		setTitle(activity.getString(R.string.removeAds));
		setMessage(activity.getString(R.string.removeAdsText));
		setButton(BUTTON_POSITIVE, activity.getString(R.string.buy), new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// buyItem returns 0 once the purchase flow has started, -3 while billing is not set up.
				int result = DataStorageManager.getInstance(activity).getBillingHelper(activity)
						.buyItem(BillingHelper.NOADS_SKU, activity);
				if (result != 0)
					Toast.makeText(activity, activity.getString(R.string.buyError), Toast.LENGTH_LONG).show();
			}
		});
		setButton(BUTTON_NEGATIVE, activity.getString(R.string.close), (OnClickListener) null);
	}
}
