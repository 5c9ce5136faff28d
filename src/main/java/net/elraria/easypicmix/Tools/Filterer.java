package net.elraria.easypicmix.Tools;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

/**
 * The photo filters. Each returns a new bitmap and keeps no state, so thumbnails can be filtered
 * on several threads at once.
 */
public class Filterer {

	/**
	 * FilterActivity makes one button per value and splits them 0-10-19 between threads, so there
	 * are exactly 19. ACTUAL_TINT takes the user's colour through colorImage.
	 */
	public enum FilterType {
		GRAYSCALE, SEPIA, NEGATIVE, BRIGHTEN, DARKEN, CONTRAST, FADE, SATURATE, DESATURATE,
		RED, GREEN, BLUE, WARM, COLD, VINTAGE, NIGHT, SWAP_CHANNELS, POLAROID, ACTUAL_TINT
	}

	public static Bitmap applyFilter(Bitmap bitmap, FilterType filterType) {
		ColorMatrix cm = new ColorMatrix();
		switch (filterType) {
		case GRAYSCALE:
			cm.setSaturation(0);
			break;
		case SEPIA:
			cm.setSaturation(0);
			cm.postConcat(channels(1.07f, 0.74f, 0.43f, 0));
			break;
		case NEGATIVE:
			cm.set(channels(-1, -1, -1, 255));
			break;
		case BRIGHTEN:
			cm.set(channels(1, 1, 1, 60));
			break;
		case DARKEN:
			cm.set(channels(0.6f, 0.6f, 0.6f, 0));
			break;
		case CONTRAST:
			cm.set(channels(1.6f, 1.6f, 1.6f, -77));
			break;
		case FADE:
			cm.set(channels(0.6f, 0.6f, 0.6f, 51));
			break;
		case SATURATE:
			cm.setSaturation(2);
			break;
		case DESATURATE:
			cm.setSaturation(0.4f);
			break;
		case RED:
			cm.set(channels(1.4f, 0.9f, 0.9f, 0));
			break;
		case GREEN:
			cm.set(channels(0.9f, 1.4f, 0.9f, 0));
			break;
		case BLUE:
			cm.set(channels(0.9f, 0.9f, 1.4f, 0));
			break;
		case WARM:
			cm.set(channels(1.2f, 1.05f, 0.75f, 0));
			break;
		case COLD:
			cm.set(channels(0.8f, 1, 1.25f, 0));
			break;
		case VINTAGE:
			cm.setSaturation(0.5f);
			cm.postConcat(channels(0.8f, 0.75f, 0.6f, 40));
			break;
		case NIGHT:
			cm.setSaturation(0);
			cm.postConcat(channels(0.3f, 0.9f, 0.4f, 0));
			break;
		case SWAP_CHANNELS:
			cm.set(new float[] { 0, 0, 1, 0, 0, 0, 1, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 1, 0 });
			break;
		case POLAROID:
			cm.set(new float[] { 1.44f, -0.06f, -0.06f, 0, -8, -0.12f, 1.38f, -0.12f, 0, 13, -0.02f, -0.02f, 1.48f, 0, -5, 0, 0, 0, 1, 0 });
			break;
		default:
			break;
		}
		return draw(bitmap, cm);
	}

	/**
	 * Tints the image with the colour given as hex ARGB, such as "ffff0000": the image's brightness
	 * is kept and shown in that colour.
	 */
	public static Bitmap colorImage(Bitmap bitmap, String hex) {
		int color = (int) Long.parseLong(hex, 16);
		ColorMatrix cm = new ColorMatrix();
		cm.setSaturation(0);
		cm.postConcat(channels((color >> 16 & 0xff) / 255f, (color >> 8 & 0xff) / 255f, (color & 0xff) / 255f, 0));
		return draw(bitmap, cm);
	}

	/**
	 * A matrix that scales the red, green and blue channels and adds offset to each.
	 */
	private static ColorMatrix channels(float r, float g, float b, float offset) {
		return new ColorMatrix(new float[] { r, 0, 0, 0, offset, 0, g, 0, 0, offset, 0, 0, b, 0, offset, 0, 0, 0, 1, 0 });
	}

	private static Bitmap draw(Bitmap bitmap, ColorMatrix cm) {
		Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Paint paint = new Paint();
		paint.setColorFilter(new ColorMatrixColorFilter(cm));
		new Canvas(result).drawBitmap(bitmap, 0, 0, paint);
		return result;
	}
}
