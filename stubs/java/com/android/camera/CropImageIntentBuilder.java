package com.android.camera;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Stand-in for the crop library's intent builder: the intent opens CropImageActivity, which cuts
 * the image given as the intent's data and saves it to saveUri.
 */
public class CropImageIntentBuilder {

	private final int aspectX, aspectY, outputX, outputY;
	private final Uri saveUri;

	public CropImageIntentBuilder(int aspectX, int aspectY, int outputX, int outputY, Uri saveUri) {
		this.aspectX = aspectX;
		this.aspectY = aspectY;
		this.outputX = outputX;
		this.outputY = outputY;
		this.saveUri = saveUri;
	}

	public Intent getIntent(Context context) {
		Intent intent = new Intent(context, CropImageActivity.class);
		intent.putExtra("aspectX", aspectX);
		intent.putExtra("aspectY", aspectY);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, saveUri);
		return intent;
	}
}
