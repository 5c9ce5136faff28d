/*
 * Robolectric checks of the Tools helpers. Error reports go out as events that the EasyTracker
 * logs. Backgrounds are built from a resource, a hex colour or a photo file, and a file that is
 * not an image gives null and an error dialog. decodeFile samples by powers of two. Resizing gives
 * a mutable bitmap of exactly the asked size, and the mutable copy keeps the pixels and recycles
 * the source.
 */
package net.elraria.easypicmix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.File;
import java.io.FileWriter;

import net.elraria.easypicmix.Tools.BackgroundManager;
import net.elraria.easypicmix.Tools.DataStorageManager;
import net.elraria.easypicmix.Tools.IssueReporter;
import net.elraria.easypicmix.Tools.LoadingManager;
import net.elraria.easypicmix.Tools.Utils;
import net.elraria.easypicmix2.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

public class ToolsTest extends AppTest {

	@Test
	public void errorReportSendsAnErrorsEvent() {
		IssueReporter.sendReport(ComposeActivity.class, "OutOfMemoryError");
		String event = ShadowLog.getLogsForTag("EasyTracker").get(0).msg;
		// The tracker logs category/action/label/value. So the report is category "errors", action
		// "<error> in <simple class name>", and a label beginning "Model: ".
		assertTrue(event, event.startsWith("errors/OutOfMemoryError in ComposeActivity/Model: "));
	}

	@Test
	public void backgroundIsMadeForEachTypeAndNotFromABadFile() throws Exception {
		Activity activity = Robolectric.setupActivity(Activity.class);
		DataStorageManager collage = DataStorageManager.getInstance(activity);

		collage.setBackgroundType(BackgroundManager.BG_RESOURCE);
		collage.setBackgroundCode(String.valueOf(R.drawable.tlo));
		Bitmap resource = BackgroundManager.createBackground(activity, 50);
		// A resource background is scaled to the asked size of 50 px in height.
		assertEquals(50, resource.getHeight());
		assertColor(0xff00897b, resource.getPixel(25, 2));

		collage.setBackgroundType(BackgroundManager.BG_SOLID);
		// The code is read as hex ARGB: ff alpha, 00 red, ff green, 00 blue, which is opaque
		// green, filling the 50 px picture to its corner (49, 49).
		collage.setBackgroundCode("ff00ff00");
		assertEquals(Color.GREEN, BackgroundManager.createBackground(activity, 50).getPixel(49, 49));

		collage.setBackgroundType(BackgroundManager.BG_PHOTO);
		collage.setBackgroundCode(write(LoadingManager.getTempFile(activity, 7), solid(30, 60, Color.RED)).getPath());
		Bitmap photo = BackgroundManager.createBackground(activity, 50);
		// A 30 × 60 photo comes back 50 px wide, so the asked size sets the photo's width.
		assertEquals(50, photo.getWidth());
		assertEquals(Color.RED, photo.getPixel(25, 25));

		File notAnImage = new File(activity.getFilesDir(), "notes.txt");
		new FileWriter(notAnImage).append("not a picture").close();
		collage.setBackgroundCode(notAnImage.getPath());
		// An unreadable photo gives null rather than an exception, and the error shows as a dialog
		// once the queued work has run.
		assertNull(BackgroundManager.createBackground(activity, 50));
		idle();
		assertTrue(shadowOf(latestDialog()).getMessage().toString().startsWith("Error loading the background"));
	}

	@Test
	public void decodeFileSamplesByPowersOfTwo() throws Exception {
		String path = write(new File(Robolectric.setupActivity(Activity.class).getFilesDir(), "wide.png"), solid(400, 200, Color.RED)).getPath();
		// 0 means no sampling, so the full 400 px comes back. Asking 150 gives sample 2 (200 px),
		// since sample 4 would give 100 px, below 150. Asking 100 gives sample 4 (exactly 100 px).
		assertEquals(400, LoadingManager.decodeFile(path, 0).getWidth());
		assertEquals(200, LoadingManager.decodeFile(path, 150).getWidth());
		assertEquals(100, LoadingManager.decodeFile(path, 100).getWidth());
		assertNull(LoadingManager.decodeFile(path + ".missing", 100));
	}

	@Test
	public void resizedAndMutableCopiesKeepThePixels() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		Bitmap source = solid(200, 100, Color.BLUE);
		// The size is taken as given, not kept in proportion: 200 × 100 becomes 50 × 40. A null
		// bitmap gives null instead of failing.
		Bitmap resized = Utils.getResizedBitmap(source, 50, 40);
		assertEquals(50, resized.getWidth());
		assertEquals(40, resized.getHeight());
		assertTrue(resized.isMutable());
		assertNull(Utils.getResizedBitmap(null, 50, 40));

		Bitmap immutable = Bitmap.createBitmap(new int[] { Color.RED, Color.GREEN }, 2, 1, Bitmap.Config.ARGB_8888);
		Bitmap mutable = Utils.convertToMutable(activity, immutable);
		assertTrue(mutable.isMutable());
		assertEquals(Color.GREEN, mutable.getPixel(1, 0));
		// The source is recycled by the copy, so a caller must not draw or read the bitmap it
		// passed in afterwards.
		assertTrue(immutable.isRecycled());
	}
}
