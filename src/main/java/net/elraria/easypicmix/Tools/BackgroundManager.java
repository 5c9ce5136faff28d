/*
 * Builds and applies collage backgrounds from the type and code held in DataStorageManager.
 * createBackground reads the stored type and code and turns them into a square bitmap of the
 * requested size. When memory runs out or no bitmap results, it shows a dialog on the UI thread.
 * setBackground puts a bitmap on a view, and generateBgButtons lists the background choices
 * offered to the user.
 */
package net.elraria.easypicmix.Tools;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.View;

import java.util.ArrayList;

import net.elraria.easypicmix.Widgets.BackgroundButton;
import net.elraria.easypicmix2.R;

public class BackgroundManager {
	/**
	 * Type codes stored as the background type. createBackground reads the code as a drawable
	 * resource id for BG_RESOURCE, as an ARGB hex colour for BG_SOLID, and as a file path for
	 * every other value.
	 */
	public static final int BG_RESOURCE = 0;
	public static final int BG_SOLID = 1;
	public static final int BG_PHOTO = 2;
	public static final int BG_GALLERY = 3;
	public static final int BG_STICKER = 4;
	public static final int BG_TEXT = 5;
	
	/**
	 * The solid button is always present; the sticker and text buttons are added only on Honeycomb
	 * or later, so older devices get a one-item list.
	 */
	public static ArrayList<BackgroundButton> generateBgButtons(Context context){
		ArrayList<BackgroundButton> bgButtons = new ArrayList<BackgroundButton>();
		bgButtons.add(new BackgroundButton(context, 0, BG_SOLID, "solid"));
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			bgButtons.add(new BackgroundButton(context, R.drawable.stikery, BG_STICKER, "sticker"));
			bgButtons.add(new BackgroundButton(context, R.drawable.tekst, BG_TEXT, "text"));
		}		
		
		return bgButtons;
	}
	
	/**
	 * The newer setBackground call is reached only on Jelly Bean or later, which is why the lint
	 * check is suppressed.
	 */
	@SuppressLint("NewApi")
    public static void setBackground(View view, Bitmap background, Resources resources) { 

        BitmapDrawable bd = new BitmapDrawable(resources, background);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) { 
            view.setBackground(bd); 
        } else {
            view.setBackgroundDrawable(bd);
        }
    } 
	
	public static Bitmap createBackground(final Activity activity, int size){		
		String backgroundCode = DataStorageManager.getInstance(activity).getBackgroundCode();
		int backgroundType = DataStorageManager.getInstance(activity).getBackgroundType();
		Bitmap modBackground = null;
		// A size of zero, such as an unset collage size, is raised to 1 so bitmap creation gets a
		// positive dimension.
		if (size == 0){
			size = 1;
		}
		try{
			if (backgroundType == BG_RESOURCE){
				modBackground = LoadingManager.decodeResources(Integer.parseInt(backgroundCode), size, activity.getResources());
				modBackground = Utils.getResizedBitmap(modBackground, size, size);
			} else if (backgroundType == BG_SOLID) {
				modBackground = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
				// The code is parsed as a long and then narrowed so that colours with the top
				// alpha bit set still fit: FFFFFFFF is 4294967295 as a long and becomes -1, which
				// is opaque white 0xFFFFFFFF.
				int color = (int)Long.parseLong(backgroundCode, 16);
				modBackground.eraseColor(color);
			} else {
				// Photo, gallery, sticker and text types all load from the path in the code; a
				// failed decode leaves null for the check below.
				modBackground = LoadingManager.decodeFile(backgroundCode, size);
				if (modBackground != null) modBackground = Utils.getResizedBitmap(modBackground, size, size);
			}
		} catch (OutOfMemoryError e){
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					new AlertDialog.Builder(activity)
			        .setMessage("Not enough memory for bitmap processing. Please select a lower bitmap size in application settings.")
			        .setPositiveButton("OK", null)
			        .show();			
				}
			});
			return null;
		}
		
		
		// runOnUiThread lets the dialog be shown from any calling thread; the null bitmap is still
		// returned to the caller.
		if (modBackground == null){
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					new AlertDialog.Builder(activity)
			        .setMessage("Error loading the background. Please make sure that storage space (preferably the SD card) is available.")
			        .setPositiveButton("OK", null)
			        .show();
				}
			});
		}
	
		return modBackground;
	}
}
