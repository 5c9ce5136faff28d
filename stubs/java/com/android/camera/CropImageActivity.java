package com.android.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for the crop library's activity: it reads the image through the ContentResolver, cuts
 * the largest centred region of the requested aspect, scales it to outputX x outputY and writes
 * it to the EXTRA_OUTPUT Uri, returning RESULT_OK; an unreadable image returns RESULT_CANCELED.
 */
public class CropImageActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		setResult(RESULT_CANCELED);
		try {
			InputStream in = getContentResolver().openInputStream(intent.getData());
			Bitmap image = BitmapFactory.decodeStream(in);
			in.close();
			if (image != null) {
				int aspectX = intent.getIntExtra("aspectX", 1);
				int aspectY = intent.getIntExtra("aspectY", 1);
				int width = image.getWidth();
				int height = image.getHeight();
				if ((long) width * aspectY > (long) height * aspectX)
					width = (int) ((long) height * aspectX / aspectY);
				else
					height = (int) ((long) width * aspectY / aspectX);
				Bitmap cropped = Bitmap.createBitmap(image, (image.getWidth() - width) / 2,
						(image.getHeight() - height) / 2, width, height);
				cropped = Bitmap.createScaledBitmap(cropped, intent.getIntExtra("outputX", width),
						intent.getIntExtra("outputY", height), true);
				Uri saveUri = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
				OutputStream out = getContentResolver().openOutputStream(saveUri);
				cropped.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.close();
				setResult(RESULT_OK);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		finish();
	}
}
