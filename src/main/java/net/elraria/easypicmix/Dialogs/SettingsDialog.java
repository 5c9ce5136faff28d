package net.elraria.easypicmix.Dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import net.elraria.easypicmix2.R;

/**
 * The user picks the collage size in pixels; it is kept in the "size" preferences, which
 * ComposeActivity reads with 900 as the default.
 */
public class SettingsDialog extends AlertDialog {

	private static final int[] SIZES = { 600, 900, 1200, 1500 };

	public SettingsDialog(Activity activity) {
		super(activity);
		setTitle(activity.getString(R.string.collageSize));
		final SharedPreferences sp = activity.getSharedPreferences("size", 0);
		int currentSize = sp.getInt("size", 900);
		RadioGroup sizes = new RadioGroup(activity);
		for (final int size : SIZES) {
			RadioButton button = new RadioButton(activity);
			button.setText(size + " px");
			sizes.addView(button);
			button.setChecked(size == currentSize);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					sp.edit().putInt("size", size).commit();
					dismiss();
				}
			});
		}
		setView(sizes);
	}
}
