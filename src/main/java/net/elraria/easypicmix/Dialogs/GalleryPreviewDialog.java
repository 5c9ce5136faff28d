package net.elraria.easypicmix.Dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.net.Uri;
import android.widget.ImageView;

import net.elraria.easypicmix.Tools.LoadingManager;
import net.elraria.easypicmix2.R;

/**
 * Shows a saved collage large, with its file name; the Uri is the file's bare path.
 */
public class GalleryPreviewDialog extends AlertDialog {

	public GalleryPreviewDialog(Activity activity, Uri uri, String name) {
		super(activity);
		setTitle(name);
		ImageView preview = new ImageView(activity);
		int size = activity.getResources().getDisplayMetrics().widthPixels;
		preview.setImageBitmap(LoadingManager.decodeFile(uri.getPath(), size));
		setView(preview);
		setButton(BUTTON_POSITIVE, activity.getString(R.string.close), (OnClickListener) null);
	}
}
