package net.elraria.easypicmix.Widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * An ImageView that recycles the bitmap it showed once it is given another one, so a grid that
 * decodes a new thumbnail at every bind does not keep the old ones in memory.
 */
public class ImageViewRecyclable extends ImageView {

	private Bitmap bitmap;

	public ImageViewRecyclable(Context context) {
		super(context);
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		Bitmap old = bitmap;
		bitmap = bm;
		super.setImageBitmap(bm);
		if (old != null && old != bm)
			old.recycle();
	}
}
