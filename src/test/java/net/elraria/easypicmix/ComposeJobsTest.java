/*
 * End-to-end tests of the compose screen through its slot, background, sticker, text and save
 * flows, plus the camera screen on its own. Each test builds the screen, drives it with clicks and
 * shadowed results, and checks pixels, temp files and the static lists. The two camera shadows
 * stand in for a device whose photo is solid red and for a device with no camera.
 */
package net.elraria.easypicmix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;
import java.util.Arrays;

import net.elraria.easypicmix.Tools.LoadingManager;
import net.elraria.easypicmix2.R;
import net.elraria.takephotolibrary.TakePhotoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowPopupMenu;

public class ComposeJobsTest extends AppTest {

	/** The camera device: it takes a photo of solid red, 40 x 20, as JPEG. */
	@Implements(Camera.class)
	public static class RedCamera extends ShadowCamera {
		/**
		 * Calls the JPEG callback at once, so the photo is written before performClick returns;
		 * the camera argument is null, and onPictureTaken does not read it.
		 */
		@Implementation
		protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// JPEG is lossy, so checks on this photo use assertColor rather than exact equality.
			solid(40, 20, Color.RED).compress(Bitmap.CompressFormat.JPEG, 100, out);
			jpeg.onPictureTaken(out.toByteArray(), null);
		}
	}

	/** The compose screen on the default layout: one wide slot above two square ones. */
	static ActivityController<ComposeActivity> compose() {
		ActivityController<ComposeActivity> controller = Robolectric.buildActivity(ComposeActivity.class).setup();
		idle();
		return controller;
	}

	/** Crop, then finish in the filter screen, and back on the compose screen. */
	static void cropAndFinish(ActivityController<ComposeActivity> controller) throws Exception {
		ComposeActivity compose = controller.get();
		// The first screen started after a pick is the crop screen; it is handed back with
		// whatever result it set during setup, without any input.
		returnTo(compose, open(compose).get());
		// The next screen started is the filter screen.
		Activity filters = open(compose).get();
		filters.findViewById(R.id.finishButton).performClick();
		returnTo(compose, filters);
		// Runs the compose screen's pause and resume callbacks, as coming back from another screen
		// would.
		controller.pause().resume();
		idle();
	}

	/** Tap on the slot, load image, pick the picture, crop and filter. */
	static void load(ActivityController<ComposeActivity> controller, int slot, Bitmap picture) throws Exception {
		ComposeActivity compose = controller.get();
		compose.findViewById(slot).performClick();
		// Item 1 of the slot menu loads an image; the other tests use item 0 to take a photo and
		// item 2 to delete.
		shadowOf(latestDialog()).clickOnItem(1);
		Intent pick = shadowOf(compose).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// Any content Uri works; registering it makes the content resolver return the picture's
		// PNG bytes.
		Uri picked = Uri.parse("content://media/external/images/media/7");
		shadowOf(compose.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png(picture)));
		// Delivers the gallery's answer as if the pick screen had finished.
		shadowOf(compose).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
		idle();
		cropAndFinish(controller);
	}

	@Test
	@Config(shadows = RedCamera.class)
	public void takePhotoFillsTheSlot() throws Exception {
		ActivityController<ComposeActivity> controller = compose();
		ComposeActivity compose = controller.get();
		compose.findViewById(R.id.imageView2).performClick();
		shadowOf(latestDialog()).clickOnItem(0);
		Activity camera = open(compose).get();
		camera.findViewById(R.id.takeButton).performClick();
		returnTo(compose, camera);
		cropAndFinish(controller);
		Bitmap slot = shown((ImageView) compose.findViewById(R.id.imageView2));
		// The centre pixel is checked with tolerance, since the photo went through JPEG and
		// scaling.
		assertColor(Color.RED, slot.getPixel(slot.getWidth() / 2, slot.getHeight() / 2));
	}

	@Test
	public void loadImageFillsTheSlotCroppedToItsShape() throws Exception {
		ActivityController<ComposeActivity> controller = compose();
		load(controller, R.id.imageView1, solid(100, 100, Color.BLUE));
		ImageView slot = (ImageView) controller.get().findViewById(R.id.imageView1);
		// A solid picture gives the exact colour anywhere, whatever the crop.
		assertEquals(Color.BLUE, shown(slot).getPixel(10, 10));
		Bitmap piece = BitmapFactory.decodeFile(LoadingManager.getTempFile(controller.get(), 1).getPath());
		// The saved piece's width-to-height ratio matches the slot's to within 0.02, so the square
		// picture was cut to the slot's shape.
		assertEquals(slot.getWidth() / (float) slot.getHeight(), piece.getWidth() / (float) piece.getHeight(), 0.02);
	}

	@Test
	public void deleteEmptiesTheSlot() throws Exception {
		ActivityController<ComposeActivity> controller = compose();
		load(controller, R.id.imageView3, solid(100, 100, Color.BLUE));
		ComposeActivity compose = controller.get();
		compose.findViewById(R.id.imageView3).performClick();
		shadowOf(latestDialog()).clickOnItem(2);
		assertEquals(R.drawable.add_image_button, imageResource((ImageView) compose.findViewById(R.id.imageView3)));
		assertFalse(LoadingManager.getTempFile(compose, 3).exists());
	}

	@Test
	public void backgroundTakesThePickedColour() throws Exception {
		ComposeActivity compose = compose().get();
		compose.findViewById(R.id.bg_solid).performClick();
		pickColor(0xff008000);
		// The collage is the holder's first child; its background is read back as a bitmap.
		View collage = ((ViewGroup) compose.findViewById(R.id.squareLayoutHolder)).getChildAt(0);
		assertEquals(0xff008000, ((BitmapDrawable) collage.getBackground()).getBitmap().getPixel(0, 0));
	}

	@Test
	public void stickerButtonAddsTheSticker() throws Exception {
		ComposeActivity compose = compose().get();
		compose.findViewById(R.id.stickers).performClick();
		assertEquals(View.VISIBLE, compose.findViewById(R.id.stickerCompose).getVisibility());
		ViewGroup buttons = (ViewGroup) compose.findViewById(R.id.stickerButtons);
		// This build offers two sticker buttons; the first adds ssticker1.png.
		assertEquals(2, buttons.getChildCount());
		buttons.getChildAt(0).performClick();
		ImageView sticker = ComposeActivity.stickers.get(0);
		// The sticker is added straight to the compose layout and recorded in both static lists.
		assertTrue(sticker.getParent() == compose.findViewById(R.id.compose_layout_id));
		assertColor(0xffe53935, shown(sticker).getPixel(shown(sticker).getWidth() / 2, shown(sticker).getHeight() / 2));
		assertEquals(Arrays.asList("ssticker1.png"), ComposeActivity.usedStickers);
	}

	@Test
	public void textButtonAddsTextThatALongPressRecolours() throws Exception {
		ComposeActivity compose = compose().get();
		compose.findViewById(R.id.text).performClick();
		assertEquals(View.VISIBLE, compose.findViewById(R.id.textCompose).getVisibility());
		((ViewGroup) compose.findViewById(R.id.textButtons)).getChildAt(2).performClick();
		AlertDialog input = latestDialog();
		views(screen(input), EditText.class).get(0).setText("Hello");
		input.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		TextView text = ComposeActivity.textViews.get(0);
		assertEquals("Hello", text.getText().toString());
		// A typeface other than the default shows that the font file was loaded.
		assertNotSame(Typeface.DEFAULT, text.getTypeface());
		assertEquals(Arrays.asList("impact.ttf"), ComposeActivity.usedFonts);

		// A slow drag in steps under 10 px: the finger moves on the screen, the view follows it.
		float startX = text.getX();
		text.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		for (int step = 1; step <= 4; step++) {
			MotionEvent move = MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 5 + 7 * step, 5, 0);
			// The view moves during the drag, so each event is shifted by how far the view has
			// gone: the finger's place on screen stays at startX + 5 + 7 * step, which is 28 px to
			// the right after step 4.
			move.offsetLocation(startX - text.getX(), 0);
			text.dispatchTouchEvent(move);
			// The pauses add up to 1.2 s, longer than the one-second hold used below, so the null
			// check shows that a moving finger opens no menu.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		}
		text.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
		assertEquals(startX + 28, text.getX(), 0.5);
		assertNull(ShadowPopupMenu.getLatestPopupMenu());

		text.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		// Holding still for a second opens the text's popup menu.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
		assertEquals("Change text", popup.getMenu().getItem(0).getTitle());
		// Item 1 picks the text colour, which pickColor then sets.
		shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(1));
		pickColor(Color.BLUE);
		assertEquals(Color.BLUE, text.getCurrentTextColor());
	}

	@Test
	public void saveDrawsTheCollageAtTheSetSizeAndShowsIt() throws Exception {
		// Written before the compose screen is built, under the same preferences and key that
		// SettingsDialog uses.
		RuntimeEnvironment.getApplication().getSharedPreferences("size", 0).edit().putInt("size", 600).commit();
		ActivityController<ComposeActivity> controller = compose();
		load(controller, R.id.imageView1, solid(100, 100, Color.BLUE));
		ComposeActivity compose = controller.get();
		// Next opens the file-name prompt.
		compose.findViewById(R.id.nextButton).performClick();
		AlertDialog save = latestDialog();
		views(screen(save), EditText.class).get(0).setText("trip");
		save.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		File saved = new File(LoadingManager.getStoragePath(compose), "trip.png");
		Bitmap collage = BitmapFactory.decodeFile(saved.getPath());
		// The collage is drawn at the set 600 px, not at the screen's size; (300, 100) lies in the
		// loaded slot and (450, 450) in a lower slot left empty, which stays white.
		assertEquals(600, collage.getWidth());
		assertColor(Color.BLUE, collage.getPixel(300, 100));
		assertColor(Color.WHITE, collage.getPixel(450, 450));
		// Saving also starts the result screen, given the file's path.
		Activity result = open(compose).get();
		assertEquals(saved.getPath(), result.getIntent().getStringExtra("fileName"));
		assertColor(Color.BLUE, shown((ImageView) result.findViewById(R.id.resultView)).getPixel(300, 100));
	}

	@Test
	public void backLeavesComposeOnceConfirmed() {
		ComposeActivity compose = compose().get();
		// Back does not leave at once; it asks first.
		compose.onBackPressed();
		AlertDialog confirm = latestDialog();
		assertEquals(compose.getString(R.string.quitConfirm), shadowOf(confirm).getMessage());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(compose.isFinishing());
	}

	@Test
	@Config(shadows = RedCamera.class)
	public void thePhotoIsTurnedByTheCameraRotation() {
		// A back camera mounted at 90 degrees, with the display at rotation 0, gives (90 - 0 +
		// 360) % 360 = 90, so the 40 x 20 red photo is saved 20 wide and 40 high.
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		back.orientation = 90;
		ShadowCamera.addCameraInfo(0, back);
		File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo.jpg");
		// The uri extra is a plain file path, which onPictureTaken opens with FileOutputStream.
		Activity camera = Robolectric.buildActivity(TakePhotoActivity.class, new Intent().putExtra("uri", photo.getPath())).setup().get();
		camera.findViewById(R.id.takeButton).performClick();
		// The result is already set, since the shadow's takePicture answers at once.
		assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
		Bitmap taken = BitmapFactory.decodeFile(photo.getPath());
		assertEquals(20, taken.getWidth());
		assertEquals(40, taken.getHeight());
	}

	/** A device without a camera. */
	@Implements(Camera.class)
	public static class NoCamera {
		/**
		 * open returning null takes TakePhotoActivity's no-camera branch, which cancels and
		 * finishes inside onCreate.
		 */
		@Implementation
		protected static Camera open() {
			return null;
		}
	}

	@Test
	@Config(shadows = NoCamera.class)
	public void withoutACameraThePhotoIsCancelled() {
		Activity camera = Robolectric.buildActivity(TakePhotoActivity.class, new Intent().putExtra("uri", "photo.jpg")).setup().get();
		assertTrue(camera.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(camera).getResultCode());
	}
}
