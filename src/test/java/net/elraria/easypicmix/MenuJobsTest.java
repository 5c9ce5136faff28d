/*
 * Robolectric checks of MainActivity and the menu it opens. Each launch raises a stored count. New
 * collage stores the chosen layout and clears what an unsaved collage left. Settings store the
 * output size, and the gallery lists, previews and deletes saved PNGs and reports an empty or
 * broken storage folder. About shows the app text. Buying the no-ads item fails against the
 * IabHelper in use, and the banner hides only once the store lists NOADS_SKU.
 */
package net.elraria.easypicmix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import com.android.vending.billing.IInAppBillingService;

import net.elraria.easypicmix.Tools.BillingHelper;
import net.elraria.easypicmix.Tools.DataStorageManager;
import net.elraria.easypicmix.Tools.LoadingManager;
import net.elraria.easypicmix.Util.IabHelper;
import net.elraria.easypicmix2.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class MenuJobsTest extends AppTest {

	/** The menu as the launcher opens it. */
	static Activity menu() throws Exception {
		// MainActivity finishes and starts the menu, so the helper returns the activity that
		// open() takes from it.
		return open(Robolectric.setupActivity(MainActivity.class)).get();
	}

	@Test
	public void launchCountsAndOpensTheMenu() throws Exception {
		Robolectric.setupActivity(MainActivity.class);
		// Two launches give a count of 2: each start of MainActivity adds one to a count that
		// begins at 0.
		Activity main = Robolectric.setupActivity(MainActivity.class);
		Context app = RuntimeEnvironment.getApplication();
		assertEquals(2, app.getSharedPreferences(DataStorageManager.sharedPrefName, 0).getInt(DataStorageManager.launchCountName, 0));
		assertTrue(main.isFinishing());
		assertTrue(open(main).get() instanceof MenuActivity);
	}

	@Test
	public void newCollageOpensComposeWithThePickedNumberOfEmptySlots() throws Exception {
		Activity menu = menu();
		// an unsaved collage left a piece and a sticker behind
		File oldPiece = write(LoadingManager.getTempFile(menu, 1), solid(10, 10, Color.RED));
		ComposeActivity.stickers.add(new ImageView(menu));
		click(screen(menu), "New collage");
		click(screen(latestDialog()), "4");
		// Picking "4" stores the layout id in the "layout" preferences under "id"; the compose
		// screen then builds from it.
		assertEquals(R.layout.activity_compose_4_1, menu.getSharedPreferences("layout", 0).getInt("id", 0));
		Activity compose = open(menu).get();
		for (int slot : new int[] { R.id.imageView1, R.id.imageView2, R.id.imageView3, R.id.imageView4 })
			assertEquals(R.drawable.add_image_button, imageResource((ImageView) compose.findViewById(slot)));
		assertNull(compose.findViewById(R.id.imageView5));
		assertFalse(oldPiece.exists());
		assertTrue(ComposeActivity.stickers.isEmpty());
	}

	@Test
	public void settingsStoreTheCollageSize() throws Exception {
		Activity menu = menu();
		click(screen(menu), "Settings");
		AlertDialog settings = latestDialog();
		// Before any choice, the second size option is the one checked.
		assertTrue(views(screen(settings), android.widget.RadioButton.class).get(1).isChecked());
		// Picking an option stores its pixel size under "size" and closes the dialog without any
		// OK button.
		click(screen(settings), "1200 px");
		assertEquals(1200, menu.getSharedPreferences("size", 0).getInt("size", 0));
		assertFalse(settings.isShowing());
	}

	@Test
	public void galleryPreviewsAndDeletesSavedCollages() throws Exception {
		Activity menu = menu();
		File saved = write(new File(LoadingManager.getStoragePath(menu), "beach.png"), solid(90, 90, Color.BLUE));
		write(new File(LoadingManager.getStoragePath(menu), "party.png"), solid(90, 90, Color.RED));
		click(screen(menu), "Gallery");
		Activity gallery = open(menu).get();
		GridView grid = (GridView) gallery.findViewById(R.id.collageGrid);
		assertEquals(2, grid.getCount());
		// The grid's order of files is not fixed, so the cell for beach.png is found by comparing
		// the first item with its File.
		int beach = saved.equals(grid.getItemAtPosition(0)) ? 0 : 1;
		View cell = grid.getChildAt(beach);
		cell.performClick();
		AlertDialog preview = latestDialog();
		assertTrue(preview.isShowing());
		// The preview draws the saved PNG: its centre pixel (45, 45 of 90 × 90) is the blue that
		// was written.
		assertEquals(Color.BLUE, shown(views(preview.findViewById(android.R.id.custom), ImageView.class).get(0)).getPixel(45, 45));
		cell.performLongClick();
		// Item 1 of the long-press menu deletes the file, and the grid drops it at once, going
		// from 2 items to 1.
		shadowOf(latestDialog()).clickOnItem(1);
		idle();
		assertFalse(saved.exists());
		assertEquals(1, grid.getCount());
	}

	@Test
	public void galleryTellsWhenThereIsNothingToShow() throws Exception {
		Activity menu = menu();
		click(screen(menu), "Gallery");
		open(menu);
		assertEquals(menu.getString(R.string.galleryEmptyMsg), shadowOf(latestDialog()).getMessage());
		File storage = LoadingManager.getStoragePath(menu);
		// Putting a plain file where the storage folder was makes the folder unreadable, which
		// gives the storage error rather than the empty message.
		storage.delete();
		storage.createNewFile();
		click(screen(menu), "Gallery");
		open(menu);
		assertEquals(menu.getString(R.string.storageError), shadowOf(latestDialog()).getMessage());
	}

	@Test
	public void aboutShowsWhatTheAppIs() throws Exception {
		Activity menu = menu();
		click(screen(menu), "About");
		AlertDialog about = latestDialog();
		assertEquals(menu.getString(R.string.aboutText), shadowOf(about).getMessage());
		about.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertFalse(about.isShowing());
	}

	@Test
	public void removeAdsEndsUnpaidWithTheBannerShown() throws Exception {
		Activity menu = menu();
		// The buy entry asks for confirmation first; only OK starts the purchase.
		shadowOf(menu).clickMenuItem(R.id.action_buy);
		AlertDialog buy = latestDialog();
		buy.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		// The IabHelper in use ends every purchase as unavailable, so the menu shows buyError,
		// keeps NOADS at 0 and leaves the banner visible.
		assertEquals(menu.getString(R.string.buyError), ShadowToast.getTextOfLatestToast());
		assertEquals(0, menu.getSharedPreferences(DataStorageManager.sharedPrefName, 0).getInt("NOADS", 0));
		assertEquals(View.VISIBLE, menu.findViewById(R.id.custom_ads_view).getVisibility());
	}

	/** Billing whose store owns the one item given. */
	private static IabHelper owning(Context context, final String sku) {
		// An IabHelper whose getmService() is replaced. queryInventoryAsync reads the owned list
		// through getmService(), so the list names only sku. The lambda stands for the service
		// interface's single method.
		return new IabHelper(context, "") {
			@Override
			public IInAppBillingService getmService() {
				return (apiVersion, packageName, type, continuationToken) -> {
					Bundle owned = new Bundle();
					owned.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>(Arrays.asList(sku)));
					return owned;
				};
			}
		};
	}

	@Test
	public void onlyAnOwnedNoAdsItemHidesTheBanner() throws Exception {
		MenuActivity menu = (MenuActivity) menu();
		BillingHelper billing = DataStorageManager.getInstance(menu).getBillingHelper(menu);
		SharedPreferences preferences = menu.getSharedPreferences(DataStorageManager.sharedPrefName, 0);
		billing.setmHelper(owning(menu, "another.item"));
		// Request code 10001 makes the menu read the owned items through the helper set just
		// before. Owning another SKU leaves NOADS at 0; only NOADS_SKU sets it to 1.
		menu.onActivityResult(10001, Activity.RESULT_OK, null);
		assertEquals(0, preferences.getInt("NOADS", 0));
		billing.setmHelper(owning(menu, BillingHelper.NOADS_SKU));
		menu.onActivityResult(10001, Activity.RESULT_OK, null);
		assertEquals(1, preferences.getInt("NOADS", 0));
		// A newly opened menu reads NOADS as 1 and removes the banner with GONE, not just hiding
		// it.
		assertEquals(View.GONE, menu().findViewById(R.id.custom_ads_view).getVisibility());
	}
}
