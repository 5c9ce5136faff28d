/*
 * Renders the final collage and hands it to the result screen. buildCollage asks BackgroundManager
 * for a square background and draws on it in order: the cropped piece files, the sticker views,
 * then the text views, so text ends up on top. saveCollageToFile writes the bitmap, registers it
 * with the gallery and switches to ResultActivity. Sticker and text positions are converted from
 * screen coordinates using ComposeActivity's container view and scale.
 */
package net.elraria.easypicmix.Tools;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.elraria.easypicmix.ComposeActivity;
import net.elraria.easypicmix.ResultActivity;

public class CollageBuilder {
	public static float x, y;
	@SuppressLint("NewApi")
	public static void buildCollage(Activity context, File file) {
		List<TextView> textList = DataStorageManager.getInstance(context).getTextList();
		ArrayList<ImageView> stickerList = DataStorageManager.getInstance(context).getStickerList();
		
		int collageSize = DataStorageManager.getInstance(context).getCollageSize();
		Bitmap collage = BackgroundManager.createBackground(context, collageSize);
		CollagePiece[] collagePieces = DataStorageManager.getInstance(context).getCollagePieces();
		
		// A null background means createBackground has already shown an error dialog, so nothing
		// is drawn or saved.
		if (collage != null){
			Canvas c = new Canvas(collage);
			for (CollagePiece cp : collagePieces){
				String savePath = cp.getUri().getPath();					
				// Pieces whose file does not decode are skipped and their file is left in place;
				// each drawn piece has its temp file deleted after use.
				Bitmap bitmap = LoadingManager.decodeFile(savePath, 0);
				if (bitmap != null){
					// Left and top are used directly as collage pixel offsets, so pieces get no
					// scaling.
					float left = cp.getLeft();
					float top = cp.getTop();
					c.drawBitmap(bitmap, left, top, null);
					bitmap.recycle();
					File deleteMe = new File(savePath);
					if (deleteMe != null && deleteMe.exists()) {deleteMe.delete();}
				}
			}
			for (ImageView v : stickerList) {

				
				// Each sticker view must hold a BitmapDrawable, since its drawable is cast to one.
				if (((BitmapDrawable)v.getDrawable()).getBitmap() != null) {

					Bitmap bitmap = ((BitmapDrawable)v.getDrawable()).getBitmap().copy(Bitmap.Config.ARGB_8888, true);

					if (bitmap != null) {
												
						float px =  TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics());
						int t[]= new int[2];
						int t2[]= new int[2];
						v.getLocationOnScreen(t);
						ComposeActivity.vg.getLocationOnScreen(t2);
						bitmap = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * ComposeActivity.scale), (int) (bitmap.getHeight() * ComposeActivity.scale), true);
						// Screen x minus a 10 dp margin, and y relative to the container, are
						// scaled to collage pixels. With density 2 (margin 20 px) and scale 2, a
						// sticker at screen x 120 and y 500 under a container at y 300 lands at
						// (200, 400).
						c.drawBitmap(bitmap, (t[0]-px) *ComposeActivity.scale, (t[1]-t2[1])*ComposeActivity.scale, null);
											}
				}

			}
			
			for (TextView v : textList) {
				// Text views without a drawing cache are skipped, so their cache must be built
				// before this runs.
				if (v.getDrawingCache() != null) {
					
					
					Bitmap bitmap = v.getDrawingCache().copy(Bitmap.Config.ARGB_8888, true);

					if (bitmap != null) {
												
						float px =  TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics());
						int t[]= new int[2];
						int t2[]= new int[2];
						v.getLocationOnScreen(t);
						ComposeActivity.vg.getLocationOnScreen(t2);
						bitmap = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * ComposeActivity.scale), (int) (bitmap.getHeight() * ComposeActivity.scale), true);
						c.drawBitmap(bitmap, (t[0]-px) *ComposeActivity.scale, (t[1]-t2[1])*ComposeActivity.scale, null);
											}
				}

			}
			// Clearing the shared singleton lists keeps the next collage from redrawing these
			// overlays.
			stickerList.clear();
			textList.clear();
			
			saveCollageToFile(context, collage, file);
		}
	}
	
	public static void saveCollageToFile(final Activity context, final Bitmap collage, final File file){			
		final String fileName = file.getAbsolutePath();				
		LoadingManager.saveBitmapToFile(collage, fileName);				
		
		Intent intent = new Intent(context, ResultActivity.class);
		intent.putExtra("fileName", fileName);
		Utils.galleryAddPic(context, file);
		// Finishing before starting ResultActivity removes the compose screen from the back stack.
		context.finish();
		context.startActivity(intent);			
	}
	
}
