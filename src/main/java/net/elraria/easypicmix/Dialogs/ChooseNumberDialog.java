package net.elraria.easypicmix.Dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import net.elraria.easypicmix.ComposeActivity;
import net.elraria.easypicmix.Tools.DataStorageManager;
import net.elraria.easypicmix.Tools.LoadingManager;
import net.elraria.easypicmix2.R;

/**
 * The user picks how many pictures the new collage has; button n starts a collage on the layout
 * with n slots.
 */
public class ChooseNumberDialog extends AlertDialog {

	private static final int[] LAYOUTS = { R.layout.activity_compose_1_1, R.layout.activity_compose_2_1,
			R.layout.activity_compose_3_1, R.layout.activity_compose_4_1, R.layout.activity_compose_5_1,
			R.layout.activity_compose_6_1 };

	public ChooseNumberDialog(final Activity activity) {
		super(activity);
		setTitle(activity.getString(R.string.chooseNumber));
		LinearLayout numbers = new LinearLayout(activity);
		for (int i = 0; i < LAYOUTS.length; i++) {
			final int layoutId = LAYOUTS[i];
			Button button = new Button(activity);
			button.setText(String.valueOf(i + 1));
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SharedPreferences sp = activity.getSharedPreferences("layout", 0);
					sp.edit().putInt("id", layoutId).commit();
					startCollage(activity);
					activity.startActivity(new Intent(activity, ComposeActivity.class));
					dismiss();
				}
			});
			numbers.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}
		setView(numbers);
	}

	/**
	 * A new collage starts with every slot empty: the piece and background files, stickers and texts
	 * of an earlier unsaved collage are dropped before a fresh DataStorageManager is made.
	 */
	private static void startCollage(Activity activity) {
		for (int i = 1; i <= 7; i++)
			LoadingManager.getTempFile(activity, i).delete();
		ComposeActivity.stickers.clear();
		ComposeActivity.usedStickers.clear();
		ComposeActivity.textViews.clear();
		ComposeActivity.usedFonts.clear();
		DataStorageManager.refreshInstance(activity);
	}
}
