package net.elraria.easypicmix.Tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.widget.ImageView;

import com.android.camera.CropImageIntentBuilder;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * Class containing static methods for common things such as memory handling and intents creating. 
 *
 */
public class Utils 
{
	
	//getting "crop intent" for the given input and output images
	public static Intent getCropIntent(Context ctx, int aspectX, int aspectY, Uri data, Uri outputUri) {
        CropImageIntentBuilder cropImage = new CropImageIntentBuilder(aspectX, aspectY, aspectX, aspectY, outputUri);
        Intent intent = cropImage.getIntent(ctx);
        // The wildcard image type lets the crop activity accept any image format for data.
        intent.setDataAndType(data, "image/*");

        return intent;
    }
	//getting the number of cpu cores on mobile
	public static int getNumCores() 
	{
	    //Private Class to display only CPU devices in the directory listing
	    class CpuFilter implements FileFilter 
	    {
	        @Override
	        public boolean accept(File pathname) 
	        {
	            //Check if filename is "cpu", followed by a number
	            if(Pattern.matches("cpu[0-9]+", pathname.getName())) 
	            {
	                return true;
	            }
	            return false;
	        }
	    }

	    // Counts entries named cpu followed by digits only (cpu0, cpu1, ...), so cpufreq and
	    // cpuidle are excluded. Any exception, including a null listing, falls back to 1.
	    try {
	        //Get directory containing CPU info
	        File dir = new File("/sys/devices/system/cpu/");
	        //Filter to only list the devices we care about
	        File[] files = dir.listFiles(new CpuFilter());
	        //Return the number of cores (virtual CPU devices)
	        return files.length;
	    } catch(Exception e) {
	        //Default to return 1 core
	        return 1;
	    }
	}
	//converting given bitmap to mutable bitmap; the source bitmap is recycled
	public static Bitmap convertToMutable(Context ctx, Bitmap imgIn) {
		// get the width and height of the source bitmap.
		int width = imgIn.getWidth();
		int height = imgIn.getHeight();
		Bitmap.Config type = imgIn.getConfig();
		File file = null;
		RandomAccessFile randomAccessFile = null;
		File outputDir = ctx.getCacheDir();
		// Pixels go through a memory-mapped cache file, so the source can be recycled before the
		// mutable copy is allocated. This keeps the two from being held in memory at once. The
		// size is rowBytes*height, for example 4000*800 = 3,200,000 bytes for a 1000x800 ARGB_8888
		// bitmap.
		try {
			//this is the file going to use temporally to save the bytes. 
			// This file will not be a image, it will store the raw image data.
			file = File.createTempFile(Long.toString(System.currentTimeMillis()), null, outputDir);
			file.deleteOnExit();

			//Open an RandomAccessFile
			randomAccessFile = new RandomAccessFile(file, "rw");

			//Copy the byte to the file
			FileChannel channel = randomAccessFile.getChannel();
			MappedByteBuffer map = channel.map(FileChannel.MapMode.READ_WRITE, 0,	imgIn.getRowBytes() * height);
			imgIn.copyPixelsToBuffer(map);
			//recycle the source bitmap, this will be no longer used.
			imgIn.recycle();

			//Create a new bitmap to load the bitmap again. Probably the memory will be available. 
			imgIn = Bitmap.createBitmap(width, height, type);
			// copyPixelsToBuffer advanced the position, so the buffer is rewound before reading
			// back.
			map.position(0);
			//load it back from temporary 
			imgIn.copyPixelsFromBuffer(map);
			//close the temporary file and channel
			channel.close();
			randomAccessFile.close();
		}
		catch (Exception e) {
			e.printStackTrace();
			// Returns null on failure, and the caller's source bitmap may already be recycled by
			// then.
			return null;
		} finally {
			// closing the file also closes its channel, on the failure path too
			try {
				if (randomAccessFile != null)
					randomAccessFile.close();
			} catch (IOException ignored) {
			}
			// delete the temp file
			if (file != null) {
				// Runs on both the success and failure paths, so the temp file never outlives the
				// call.
				file.delete();
			}
		} 

		return imgIn;
	}
	//creating resizes bitmap with set value of width and height and returning it
	public static Bitmap getResizedBitmap(Bitmap bm, float newWidth, float newHeight) {
		// A null or empty bitmap is returned unchanged.
		if(bm == null || bm.getWidth() < 1 || bm.getHeight() < 1)
			return bm;
		
		int width = bm.getWidth();
		int height = bm.getHeight();
		Bitmap resized = null;
		
		// Each axis scales independently, so the aspect ratio is not kept. For example, 200x100 to
		// 50x50 gives 0.25 and 0.5.
		float scaleWidth = newWidth / width;
		float scaleHeight = newHeight / height;
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		
		resized = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, false);
		// Returns a mutable copy. The input bitmap is not recycled here.
		if(resized != null)
			bm = resized.copy(resized.getConfig(), true);
		
		return bm;
	}
	//simple method for setting clickablity for all the buttons in the list
	public static void setButtonsClickability(ArrayList<? extends ImageView> buttons, boolean clickMode) {
				

		for (ImageView b : buttons)
			b.setClickable(clickMode);
	}
	//make the image accessible from the gallery of the phone.
	public static void galleryAddPic(Activity context, File pic) {
	    // The media scanner broadcast makes the gallery index the saved file.
	    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
	    Uri contentUri = Uri.fromFile(pic);
	    mediaScanIntent.setData(contentUri);
	    context.sendBroadcast(mediaScanIntent);
	}

}
