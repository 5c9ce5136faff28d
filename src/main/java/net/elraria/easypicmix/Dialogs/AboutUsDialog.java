/*
 * An about box built from string resources; its one button has no listener of its own, so pressing
 * it only closes the dialog.
 */
package net.elraria.easypicmix.Dialogs;

import android.app.Activity;
import android.app.AlertDialog;

import net.elraria.easypicmix2.R;

public class AboutUsDialog extends AlertDialog {

	public AboutUsDialog(Activity activity) {
		super(activity);
		setTitle(activity.getString(R.string.aboutUs));
		setMessage(activity.getString(R.string.aboutText));
		setButton(BUTTON_POSITIVE, activity.getString(R.string.close), (OnClickListener) null);
	}
}
