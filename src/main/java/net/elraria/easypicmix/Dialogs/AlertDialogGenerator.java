/*
 * A single static helper opens the save prompt; the analytics events and the collage build both
 * run only inside its OK listener, after the name check.
 */
package net.elraria.easypicmix.Dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;

import java.io.File;
import java.util.ArrayList;

import net.elraria.easypicmix.Tools.CollageBuilder;
import net.elraria.easypicmix.Tools.LoadingManager;
import net.elraria.easypicmix2.R;

public class AlertDialogGenerator {

	/**
	 * Asks for the collage's file name, then builds and saves the collage under the storage path.
	 * An empty name saves nothing.
	 */
	public static void showSaveDialog(final Activity activity, final ArrayList<String> usedStickers,
			final ArrayList<String> usedFonts) {
		// Final so the OK listener can read the typed name when it runs.
		final EditText input = new EditText(activity);
		new AlertDialog.Builder(activity)
				.setTitle(activity.getString(R.string.saveTitle))
				.setView(input)
				.setPositiveButton(activity.getString(android.R.string.ok), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// Trimmed first, so a name made only of spaces counts as empty and is
						// refused too.
						String name = input.getText().toString().trim();
						if (name.length() == 0) {
							Toast.makeText(activity, activity.getString(R.string.emptyNameMsg), Toast.LENGTH_LONG).show();
							return;
						}
						// Each list is sent as its toString text, such as "[ssticker1.png]", with
						// the value 1.
						EasyTracker.getTracker().sendEvent("user_choice", "stickers", usedStickers.toString(), 1L);
						EasyTracker.getTracker().sendEvent("user_choice", "fonts", usedFonts.toString(), 1L);
						// "trip" becomes trip.png in the app's external pictures folder.
						File file = new File(LoadingManager.getStoragePath(activity), name + ".png");
						CollageBuilder.buildCollage(activity, file);
					}
				})
				.setNegativeButton(activity.getString(android.R.string.cancel), null).show();
	}
}
