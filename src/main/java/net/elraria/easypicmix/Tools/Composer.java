/*
 * Starts the activities that supply collage images: the camera screen, the system image picker and
 * the crop screen. Results return to the calling activity under the given request code or under
 * ComposeActivity's crop codes. Crop targets come from the slot and background URIs held in
 * DataStorageManager.
 */
package net.elraria.easypicmix.Tools;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import net.elraria.easypicmix.ComposeActivity;
import net.elraria.easypicmix2.R;
import net.elraria.takephotolibrary.TakePhotoActivity;

public class Composer {
	public static void takePhoto(Activity activity, int requestCode, Uri uri) {
		try {
			Intent i = new Intent(activity, TakePhotoActivity.class);
			// Only the file path of the URI is passed, under the extra key uri.
			i.putExtra("uri", uri.getPath());
			activity.startActivityForResult(i, requestCode);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(activity, activity.getString(R.string.cameraErrorMsg), Toast.LENGTH_LONG).show();
		}		
	}

	public static void loadImage(Activity activity,	int requestCode) {
		try{
			// If no app handles the pick, a toast is shown instead of the exception propagating.
			Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			activity.startActivityForResult(intent, requestCode);
		}catch (ActivityNotFoundException e) {
			Toast.makeText(activity, "File picker application not found!", Toast.LENGTH_LONG).show();
		}
	}
	
	public static void cropImage(Activity activity, Uri imageData) {
		int pieceIndex = DataStorageManager.getInstance(activity).getPieceIndex();
		CollagePiece cp = DataStorageManager.getInstance(activity).getCollagePieces()[pieceIndex];
		float currentWidth = cp.getThumbnailWidth();
		float currentHeight = cp.getThumbnailHeight();
		float currentSize = DataStorageManager.getInstance(activity).getTempSize();
		float collageSize = DataStorageManager.getInstance(activity).getCollageSize();
		Uri uri = cp.getUri();
		// Thumbnail size is scaled from layout size to collage pixels: a 150-wide thumbnail with
		// temp size 300 and collage size 1200 gives 150/300*1200 = 600. Float math keeps the
		// fraction until the final int cast.
		float actualWidth = currentWidth/currentSize*collageSize;
		float actualHeight = currentHeight/currentSize*collageSize;
		
		// With no new image data the slot's own file is cropped again; either way the result is
		// written to the slot's URI.
		Intent intent = Utils.getCropIntent(activity, (int)actualWidth, (int)actualHeight, (imageData==null)?uri:imageData, uri);
		activity.startActivityForResult(intent, ComposeActivity.RESULT_CROP_IMAGE);
	}
	
	public static void cropBackground(Activity activity, Uri data) {
		int collageSize = DataStorageManager.getInstance(activity).getCollageSize();		
		Uri uri = DataStorageManager.getInstance(activity).getBgUri();
		
		// The background crop is a square of the collage size, written to the background URI.
		Intent intent = Utils.getCropIntent(activity, collageSize, collageSize, (data==null)?uri:data, uri);
		activity.startActivityForResult(intent, ComposeActivity.RESULT_BG_CROP);
	}
}
