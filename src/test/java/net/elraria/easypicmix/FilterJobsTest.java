/*
 * Robolectric checks of FilterActivity on an 80 x 80 piece in four coloured quarters, which is
 * written to temp file 1 before the screen starts. Filters change only the shown bitmap until
 * Finish writes it back to the piece file. Back undoes one step, Reset returns to the piece as
 * read, and a piece that cannot be read closes the screen at once. Colours are sampled at (10,
 * 10), which lies in the orange quarter.
 */
package net.elraria.easypicmix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import net.elraria.easypicmix.Tools.Filterer.FilterType;
import net.elraria.easypicmix.Tools.LoadingManager;
import net.elraria.easypicmix.Widgets.FilterButton;
import net.elraria.easypicmix2.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class FilterJobsTest extends AppTest {

	/**
	 * Not a pure channel colour, so every channel moves under a filter. For example, negative
	 * gives 255 − 200, 255 − 120 and 255 − 40, which is (55, 135, 215).
	 */
	private static final int ORANGE = Color.rgb(200, 120, 40);

	/**
	 * Set by filters(). Tests read it back to tell what Finish wrote from what is only shown.
	 */
	private File piece;

	/** The filter screen as ComposeActivity opens it after the crop, on a piece of four colours. */
	private FilterActivity filters() throws Exception {
		Bitmap colours = Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888);
		int[] quarters = { ORANGE, Color.GREEN, Color.BLUE, Color.GRAY };
		// The index x / 40 + 2 * (y / 40) gives 0 (orange) top left, 1 (green) top right, 2 (blue)
		// bottom left and 3 (gray) bottom right. For example, pixel (50, 10) gives 1 + 0, which is
		// green.
		for (int x = 0; x < 80; x++)
			for (int y = 0; y < 80; y++)
				colours.setPixel(x, y, quarters[x / 40 + 2 * (y / 40)]);
		// The piece must exist before setupActivity, because the screen reads it while starting.
		// Without it, the screen closes, as the last test shows.
		piece = write(LoadingManager.getTempFile(RuntimeEnvironment.getApplication(), 1), colours);
		FilterActivity filters = Robolectric.setupActivity(FilterActivity.class);
		idle();
		return filters;
	}

	/**
	 * Clicks every button of the given type, then lets the queued work run so the new bitmap is
	 * shown.
	 */
	private static void apply(FilterActivity filters, FilterType type) {
		for (FilterButton button : views(screen(filters), FilterButton.class))
			if (button.getFilterType() == type)
				button.performClick();
		idle();
	}

	private static int pieceColour(FilterActivity filters) {
		return shown((ImageView) filters.findViewById(R.id.pieceView)).getPixel(10, 10);
	}

	@Test
	public void filtersChangeThePieceAndFinishWritesIt() throws Exception {
		FilterActivity filters = filters();
		Set<String> thumbnails = new HashSet<String>();
		for (FilterButton button : views(screen(filters), FilterButton.class)) {
			Bitmap thumbnail = shown(button);
			// With w and h a quarter of the thumbnail, (w, h), (3w, h), (w, 3h) and (3w, 3h) are
			// the centres of its four quarters. So each key records the colour each quarter took.
			int w = thumbnail.getWidth() / 4, h = thumbnail.getHeight() / 4;
			thumbnails.add(thumbnail.getPixel(w, h) + " " + thumbnail.getPixel(3 * w, h) + " "
					+ thumbnail.getPixel(w, 3 * h) + " " + thumbnail.getPixel(3 * w, 3 * h));
		}
		// Exactly 19 different keys: the thumbnails show 19 distinct results of the four-colour
		// piece.
		assertEquals(19, thumbnails.size());

		apply(filters, FilterType.NEGATIVE);
		assertColor(Color.rgb(55, 135, 215), pieceColour(filters));
		apply(filters, FilterType.ACTUAL_TINT);
		pickColor(Color.RED);
		// Tinting red drops green to zero and leaves red above 100.
		assertEquals(0, Color.green(pieceColour(filters)));
		assertTrue(Color.red(pieceColour(filters)) > 100);
		// Applying filters has not touched the file yet: it still holds the original orange.
		assertEquals(ORANGE, BitmapFactory.decodeFile(piece.getPath()).getPixel(10, 10));

		filters.findViewById(R.id.finishButton).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(filters).getResultCode());
		// Finish both reports RESULT_OK and writes the shown bitmap over the piece file.
		assertEquals(pieceColour(filters), BitmapFactory.decodeFile(piece.getPath()).getPixel(10, 10));
	}

	@Test
	public void backUndoesOneStepAndResetRestoresTheOriginal() throws Exception {
		FilterActivity filters = filters();
		View back = filters.findViewById(R.id.backButton);
		View reset = filters.findViewById(R.id.resetButton);
		apply(filters, FilterType.NEGATIVE);
		int negative = pieceColour(filters);
		apply(filters, FilterType.GRAYSCALE);
		assertEquals(View.VISIBLE, back.getVisibility());

		// Back undoes only the last filter (grayscale) and then hides itself, so only one step can
		// be undone. Reset stays visible while the piece differs from the original.
		back.performClick();
		assertEquals(negative, pieceColour(filters));
		assertEquals(View.INVISIBLE, back.getVisibility());
		assertEquals(View.VISIBLE, reset.getVisibility());

		reset.performClick();
		assertEquals(ORANGE, pieceColour(filters));
		assertEquals(View.INVISIBLE, reset.getVisibility());
	}

	@Test
	public void aPieceThatCannotBeReadClosesTheScreen() {
		// This test writes no piece file. The screen finishes during start-up, with RESULT_OK
		// rather than RESULT_CANCELED.
		FilterActivity filters = Robolectric.setupActivity(FilterActivity.class);
		assertTrue(filters.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(filters).getResultCode());
	}
}
