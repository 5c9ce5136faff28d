/*
 * Robolectric checks of ComposeActivity rules, each starting from the compose screen that
 * ComposeJobsTest.compose() opens. A cancelled result deletes the temp files its request code
 * owns. A sticker or text dragged far off the picture is dropped, and its slot in the static
 * usedStickers or usedFonts list is marked "deleted". After any drag, including one the system
 * cancels, composeScroll is enabled again. A blank name stops the save with a toast.
 */
package net.elraria.easypicmix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;

import net.elraria.easypicmix.Tools.DataStorageManager;
import net.elraria.easypicmix.Tools.LoadingManager;
import net.elraria.easypicmix2.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ComposeRulesTest extends AppTest {

	/** Drags the view by dx, dy and lets go. */
	private static void drag(View view, float dx, float dy) {
		// The three events have rising times (0, 10, 20) and the same pointer. The move and the up
		// land at (5 + dx, 5 + dy), so the view travels by exactly dx, dy from where it was
		// pressed.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 5 + dx, 5 + dy, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 5 + dx, 5 + dy, 0));
		idle();
	}

	@Test
	public void aCancelledStepDeletesTheFileOfItsFlow() throws Exception {
		ComposeActivity compose = ComposeJobsTest.compose().get();
		// The piece index is set before any result arrives, so the piece file checked here is temp
		// file 2.
		DataStorageManager.getInstance(compose).setPieceIndex(1);
		File piece = LoadingManager.getTempFile(compose, 2);
		File background = LoadingManager.getTempFile(compose, 7);
		// Both files are rewritten on every pass, so each request code is judged alone. For
		// example, code 5 keeps the piece (5 > 3) and deletes the background (4 ≤ 5 ≤ 6), while
		// code 7 deletes neither.
		for (int requestCode = 0; requestCode <= 7; requestCode++) {
			write(piece, solid(4, 4, Color.RED));
			write(background, solid(4, 4, Color.RED));
			compose.onActivityResult(requestCode, Activity.RESULT_CANCELED, null);
			// Codes 0 to 3 delete the piece file, and every higher code keeps it.
			assertEquals("request " + requestCode, requestCode > 3, piece.exists());
			assertEquals("request " + requestCode, requestCode < 4 || requestCode > 6, background.exists());
		}
	}

	@Test
	public void aStickerDroppedOutsideThePictureIsRemoved() throws Exception {
		ComposeActivity compose = ComposeJobsTest.compose().get();
		compose.findViewById(R.id.stickers).performClick();
		ViewGroup buttons = (ViewGroup) compose.findViewById(R.id.stickerButtons);
		// Each tap on a sticker button adds one sticker to the static ComposeActivity.stickers
		// list, in tap order, so index 0 is the first button's sticker.
		buttons.getChildAt(0).performClick();
		buttons.getChildAt(1).performClick();
		ImageView kept = ComposeActivity.stickers.get(0);
		ImageView dropped = ComposeActivity.stickers.get(1);
		drag(kept, 40, 60);
		// A 2000 px drop lands well outside the picture, whatever its size on the test screen.
		drag(dropped, 0, 2000);
		assertNotNull(shown(kept));
		assertNull(shown(dropped));
		assertEquals("ssticker1.png", ComposeActivity.usedStickers.get(0));
		// The dropped sticker keeps its place in usedStickers, with "deleted" in place of its file
		// name.
		assertEquals("deleted", ComposeActivity.usedStickers.get(1));
		// The drag turns scrolling off while it runs. Each drop must turn it back on, or the
		// screen stays stuck.
		assertTrue(ComposeActivity.composeScroll.isEnabled());

		// a drag that the system cancels leaves the screen scrolling and the slots taking taps
		kept.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		kept.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 15, 15, 0));
		kept.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_CANCEL, 15, 15, 0));
		assertTrue(ComposeActivity.composeScroll.isEnabled());
		// A tap on the first slot that still opens a dialog shows the slots take taps after the
		// cancelled drag.
		compose.findViewById(R.id.imageView1).performClick();
		assertNotNull(latestDialog());
	}

	@Test
	public void aTextDroppedOutsideThePictureIsCleared() throws Exception {
		ComposeActivity compose = ComposeJobsTest.compose().get();
		ViewGroup buttons = (ViewGroup) compose.findViewById(R.id.textButtons);
		for (int font = 0; font < 2; font++) {
			// Each font button asks for the text in a dialog, and OK with "Hi" adds one TextView
			// to ComposeActivity.textViews.
			buttons.getChildAt(font).performClick();
			AlertDialog input = latestDialog();
			views(screen(input), EditText.class).get(0).setText("Hi");
			input.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			idle();
		}
		TextView kept = ComposeActivity.textViews.get(0);
		TextView dropped = ComposeActivity.textViews.get(1);
		drag(kept, 40, 60);
		drag(dropped, -2000, 0);
		assertEquals("Hi", kept.getText().toString());
		// A dropped text is not removed from the list. It is left with empty text, and its
		// usedFonts entry becomes "deleted".
		assertEquals("", dropped.getText().toString());
		assertEquals("deleted", ComposeActivity.usedFonts.get(1));
		assertTrue(ComposeActivity.composeScroll.isEnabled());
	}

	@Test
	public void saveRefusesAnEmptyName() throws Exception {
		ComposeActivity compose = ComposeJobsTest.compose().get();
		compose.findViewById(R.id.nextButton).performClick();
		AlertDialog save = latestDialog();
		// Two spaces must count as empty, so the name is judged after blanks are taken off, not by
		// its raw length.
		views(screen(save), EditText.class).get(0).setText("  ");
		save.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(compose.getString(R.string.emptyNameMsg), ShadowToast.getTextOfLatestToast());
		// The storage folder stays empty, and the screen stays open so the user can try another
		// name.
		assertEquals(0, LoadingManager.getStoragePath(compose).list().length);
		assertFalse(compose.isFinishing());
	}
}
