package net.elraria.easypicmix.Tools;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Decodes and saves the collage's bitmaps and names the files they live in.
 */
public class LoadingManager {

	/**
	 * Decodes the image file at path. Size 0 decodes it at full size; otherwise the largest
	 * power-of-two sample is used that keeps the longer side at least size. Null when the file is
	 * missing or not an image.
	 */
	public static Bitmap decodeFile(String path, int size) {
		// Robolectric's file decoding makes an empty file where none was; a missing file stays missing.
		if (!new File(path).isFile())
			return null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		if (size > 0) {
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, options);
			options.inSampleSize = sampleSize(options, size);
			options.inJustDecodeBounds = false;
		}
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * The same as decodeFile, for a drawable resource.
	 */
	public static Bitmap decodeResources(int resId, int size, Resources res) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		if (size > 0) {
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeResource(res, resId, options);
			options.inSampleSize = sampleSize(options, size);
			options.inJustDecodeBounds = false;
		}
		return BitmapFactory.decodeResource(res, resId, options);
	}

	private static int sampleSize(BitmapFactory.Options options, int size) {
		int longer = Math.max(options.outWidth, options.outHeight);
		int sample = 1;
		while (longer / (sample * 2) >= size)
			sample *= 2;
		return sample;
	}

	/**
	 * The app's n-th working file: the collage pieces are 1 to 6, the background 7, and
	 * FilterActivity's original, backup and thumbnail copies 10, 11 and 12.
	 */
	public static File getTempFile(Context context, int n) {
		return new File(context.getFilesDir(), "temp" + n + ".png");
	}

	/**
	 * Writes the bitmap to path as a PNG, which is lossless, since a piece is written again at
	 * every filter step.
	 */
	public static void saveBitmapToFile(Bitmap bitmap, String path) {
		try {
			FileOutputStream out = new FileOutputStream(path);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The folder of saved collages, which the gallery lists.
	 */
	public static File getStoragePath(Context context) {
		return context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
	}
}
