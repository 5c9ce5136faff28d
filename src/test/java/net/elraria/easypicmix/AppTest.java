/*
 * Subclasses get a reset before each test and static helpers built on Robolectric shadows. open
 * pops the next started intent and builds that activity, and returnTo feeds its result back. views
 * walks the view tree so that click and pickColor can find widgets by text or type.
 */
package net.elraria.easypicmix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.elraria.easypicmix.Tools.DataStorageManager;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * What the tests share: a fresh collage for each test, background tasks run in turn, and the steps
 * a user takes between screens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	@Before
	public void freshCollage() {
		// AsyncTask background work runs at once on the calling thread; anything it posts to the
		// main looper still waits for idle().
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		DataStorageManager.refreshInstance(RuntimeEnvironment.getApplication());
		// These lists are static, so without clearing they would carry stickers and texts from one
		// test into the next.
		ComposeActivity.stickers.clear();
		ComposeActivity.usedStickers.clear();
		ComposeActivity.textViews.clear();
		ComposeActivity.usedFonts.clear();
	}

	static void idle() {
		// Runs every task now due on the paused main looper; delayed tasks stay queued.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Starts, as Android would, the activity that from started last. */
	static ActivityController<? extends Activity> open(Activity from) throws ClassNotFoundException {
		// Takes the intent off the started-activity queue, so each call moves to the next screen;
		// with none left, the next line throws on the null intent.
		Intent intent = shadowOf(from).getNextStartedActivity();
		Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, intent).setup();
		idle();
		return controller;
	}

	/** Hands the finished activity's result back to the activity that started it. */
	static void returnTo(Activity from, Activity done) {
		// done.getIntent() lets the shadow find the request this result answers before
		// onActivityResult runs on from.
		shadowOf(from).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
		idle();
	}

	static AlertDialog latestDialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static View screen(Activity activity) {
		return activity.getWindow().getDecorView();
	}

	static View screen(Dialog dialog) {
		return dialog.getWindow().getDecorView();
	}

	/**
	 * Depth first, root before children, so the list follows the order of the view tree.
	 */
	static <T extends View> List<T> views(View root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		if (type.isInstance(root))
			found.add(type.cast(root));
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
				found.addAll(views(((ViewGroup) root).getChildAt(i), type));
		return found;
	}

	/** Taps the view that shows text. */
	static void click(View root, String text) {
		// The first match in that order wins; Buttons are TextViews, so buttons are found by their
		// label too.
		for (TextView view : views(root, TextView.class))
			if (text.contentEquals(view.getText())) {
				view.performClick();
				idle();
				return;
			}
		throw new AssertionError("nothing shows " + text);
	}

	/** Picks the colour in the colour picker that is showing, and OK. */
	static void pickColor(int color) {
		View picker = screen(ShadowDialog.getLatestDialog());
		List<SeekBar> channels = views(picker, SeekBar.class);
		// Assumes the picker's first three SeekBars are red, green and blue; alpha is not set.
		channels.get(0).setProgress(Color.red(color));
		channels.get(1).setProgress(Color.green(color));
		channels.get(2).setProgress(Color.blue(color));
		click(picker, "OK");
	}

	/** Colours equal to within the rounding of JPEG and scaling. */
	static void assertColor(int expected, int actual) {
		// Shifts of 0, 8, 16 and 24 compare blue, green, red and alpha one byte at a time, each to
		// within 8: 0xffff0000 against 0xfffa0305 passes, with red off by 5.
		for (int shift = 0; shift < 32; shift += 8)
			assertEquals(expected >>> shift & 0xff, actual >>> shift & 0xff, 8);
	}

	static int imageResource(ImageView view) {
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	static Bitmap shown(ImageView view) {
		return ((BitmapDrawable) view.getDrawable()).getBitmap();
	}

	static Bitmap solid(int width, int height, int color) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		return bitmap;
	}

	static byte[] png(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	static File write(File file, Bitmap bitmap) throws IOException {
		FileOutputStream out = new FileOutputStream(file);
		// PNG is lossless, so decoding the file gives back these exact pixels.
		out.write(png(bitmap));
		out.close();
		return file;
	}
}
