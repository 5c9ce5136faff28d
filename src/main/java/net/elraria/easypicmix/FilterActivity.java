/*
 * Lets the user apply filters one at a time to the selected collage piece, undo the latest one,
 * reset to the starting image, and write the result over the piece's file on finish. onCreate
 * decodes the piece and stores two temp copies. One is an original kept for reset. The other is a
 * backup that each PreviewUpdater overwrites just before filtering, so back restores only the
 * state before the latest filter. After every change, updateViews shows the bitmap and starts
 * ThumbnailUpdater tasks that redraw each button's preview from a third temp copy. The filter
 * buttons stay disabled from the start of a filter until the last thumbnail task leaves the
 * threads list.
 */
package net.elraria.easypicmix;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.analytics.tracking.android.EasyTracker;

import de.devmil.common.ui.color.ColorSelectorDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.elraria.easypicmix.Tools.CollagePiece;
import net.elraria.easypicmix.Tools.DataStorageManager;
import net.elraria.easypicmix.Tools.Filterer;
import net.elraria.easypicmix.Tools.LoadingManager;
import net.elraria.easypicmix.Tools.Utils;
import net.elraria.easypicmix.Widgets.FilterButton;
import net.elraria.easypicmix2.R;

public class FilterActivity extends TitledActivity implements View.OnClickListener, ColorSelectorDialog.OnColorChangedListener{

	private ArrayList<FilterButton> filterButtons;
	private LinearLayout filterList;
	private ImageView backButton, finishButton, resetButton;
	
	/**
	 * fileName is the piece's own file and is written only on finish; the other three are temp
	 * files used only by this screen.
	 */
	private String fileName, originalPath, backupPath, thumbnailPath;
	private Bitmap filteredPiece;
	/**
	 * Names of the applied filters in order, sent with the analytics event on finish; back drops
	 * the last name and reset clears them all.
	 */
	private ArrayList<String> filtersUsed;
	
	public ProgressDialog pd;
	/**
	 * Thumbnail tasks that are pending or running; each removes itself when done, and an empty
	 * list is the signal to dismiss the dialog and re-enable the filter buttons.
	 */
	public ArrayList<AsyncTask<?, ?, ?>> threads = new ArrayList<AsyncTask<?,?,?>>(); 	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_filters);
	    int pieceIndex = DataStorageManager.getInstance(this).getPieceIndex();
	    CollagePiece cp = DataStorageManager.getInstance(this).getCollagePieces()[pieceIndex];
	    Uri uri = cp.getUri();
	    this.fileName = uri.getPath();
	    
	    File original = LoadingManager.getTempFile(this, 10);
	    originalPath = original.getAbsolutePath();
	    File backup = LoadingManager.getTempFile(this, 11);
	    backupPath = backup.getAbsolutePath();
	    thumbnailPath = LoadingManager.getTempFile(this, 12).getAbsolutePath();
	    
	    filtersUsed = new ArrayList<>();
	    filteredPiece = LoadingManager.decodeFile(fileName, 0);
	    	
	    // If the piece cannot be decoded, the screen closes at once with RESULT_OK and an empty
	    // intent, and the piece is left untouched.
	    if(filteredPiece == null){
	    	Intent result = new Intent();
			setResult(RESULT_OK, result);
			finish();
	    } else {
	    	// An immutable decode is converted to a mutable bitmap, here and after every reload in
	    	// onClick.
	    	if(!filteredPiece.isMutable())
	    		filteredPiece = Utils.convertToMutable(this, filteredPiece);
	    	
			// Both copies start identical, so back before any filter and reset give the same
			// image.
			LoadingManager.saveBitmapToFile(filteredPiece, originalPath);
			LoadingManager.saveBitmapToFile(filteredPiece, backupPath);
	    
			initializeComponents();
			showAds();
	    }
	}
	
	private void initializeComponents(){
		filterList = (LinearLayout)findViewById(R.id.filterList);
		filterButtons = new ArrayList<>();
	
		backButton = (ImageView)findViewById(R.id.backButton);
		finishButton = (ImageView)findViewById(R.id.finishButton);
		resetButton = (ImageView)findViewById(R.id.resetButton);
		
		backButton.setVisibility(View.INVISIBLE);
		resetButton.setVisibility(View.INVISIBLE);
		
		generateFilterButtons();
		populateFilterList();
		assignListenersToControlButtons();
		updateViews();
	}
	
	private void generateFilterButtons(){
		for(Filterer.FilterType ft : Filterer.FilterType.values())
			filterButtons.add(new FilterButton(this, ft));
	}
	
	private void populateFilterList(){		
		// Each button fills the list width and is 200 pixels tall, since layout params are in
		// pixels.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 200);
		lp.setMargins(10, 3, 10, 3);
			
		for(final FilterButton fb : filterButtons){
			assignListenerToButton(fb);
			filterList.addView(fb, lp);
		}
	}
	
	private void assignListenerToButton(final FilterButton fb){
		fb.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// The tint filter needs a colour first; the dialog reports back through
				// colorChanged, which starts the task.
				if(fb.getFilterType().equals(Filterer.FilterType.ACTUAL_TINT))
					new ColorSelectorDialog(FilterActivity.this, FilterActivity.this, 0).show();
				else
					new PreviewUpdater(fb.getFilterType()).execute();
			}					
		});
	}
	
	private void updateViews(){
		ImageView pieceView = (ImageView)findViewById(R.id.pieceView);
		pieceView.setImageBitmap(filteredPiece);
		updateThumbnails();
	}
	
	@SuppressLint("NewApi")
	private void updateThumbnails(){
		// Thumbnails are rendered from their own copy of the current image, written once before
		// the tasks start, so the piece's file changes only on finish.
		LoadingManager.saveBitmapToFile(filteredPiece, thumbnailPath);
		try {
			// If the window token is no longer valid, the dialog is skipped and the tasks still
			// start.
			pd = ProgressDialog.show(this, null, getString(com.android.gallery.R.string.wait), true);
		} catch (WindowManager.BadTokenException e) {
			e.printStackTrace();
		}
		
		// Parallel tasks need executeOnExecutor, available from Honeycomb. Older versions run one
		// task via execute(); that task is never added to threads, so its onPostExecute finds the
		// list empty and re-enables the buttons.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			int cores = Utils.getNumCores();
			
			// The split needs at least 19 buttons, since subList throws otherwise. Two cores give
			// buttons 0–9 and 10–18. Four or eight cores give four tasks of 5, 5, 5 and 4 buttons.
			// Any other count runs one task over all buttons.
			switch(cores){
			case 2:
				List<FilterButton> coreOne = filterButtons.subList(0, 10);
				List<FilterButton> coreTwo = filterButtons.subList(10, 19);
				threads.add(new ThumbnailUpdater(coreOne));
				threads.add(new ThumbnailUpdater(coreTwo));
				break;
			case 4:
				coreOne = filterButtons.subList(0, 5);
				coreTwo = filterButtons.subList(5, 10);
				List<FilterButton> coreThree = filterButtons.subList(10, 15);
				List<FilterButton> coreFour = filterButtons.subList(15, 19);
				threads.add(new ThumbnailUpdater(coreOne));
				threads.add(new ThumbnailUpdater(coreTwo));
				threads.add(new ThumbnailUpdater(coreThree));
				threads.add(new ThumbnailUpdater(coreFour));
				break;
			case 8:
				coreOne = filterButtons.subList(0, 5);
				coreTwo = filterButtons.subList(5, 10);
				coreThree = filterButtons.subList(10, 15);
				coreFour = filterButtons.subList(15, 19);
				threads.add(new ThumbnailUpdater(coreOne));
				threads.add(new ThumbnailUpdater(coreTwo));
				threads.add(new ThumbnailUpdater(coreThree));
				threads.add(new ThumbnailUpdater(coreFour));
				break;
			default:
				threads.add(new ThumbnailUpdater(filterButtons));				
				break;
			}
			
			for(AsyncTask<?, ?, ?> t : threads){
				// Tasks still running from an earlier call stay in the list and are not started
				// again; only new ones are executed.
				if(t.getStatus() != AsyncTask.Status.RUNNING){
					t.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}
			}
		} else {
			new ThumbnailUpdater(filterButtons).execute();
		}
	}
	
	private void assignListenersToControlButtons(){
		backButton.setOnClickListener(this);
		finishButton.setOnClickListener(this);
		resetButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if(v == findViewById(R.id.backButton)){
			// The backup holds the image from before the latest filter; after restoring it, back
			// is hidden because a second step back would give the same image.
			filteredPiece = LoadingManager.decodeFile(backupPath, 0);
			if(filteredPiece != null){
				if(!filteredPiece.isMutable())
					filteredPiece = Utils.convertToMutable(this, filteredPiece);
				
				backButton.setVisibility(View.INVISIBLE);
				if(!filtersUsed.isEmpty())
					filtersUsed.remove(filtersUsed.size()-1);
				if(filtersUsed.isEmpty())
					resetButton.setVisibility(View.INVISIBLE);
				updateViews();
			}
		} else if (v == findViewById(R.id.finishButton)){
			// Overwrites the piece's source file with the filtered bitmap; the caller gets
			// RESULT_OK with no extras.
			LoadingManager.saveBitmapToFile(filteredPiece, fileName);
			EasyTracker.getTracker().sendEvent("user_choice", "filters", filtersUsed.toString(), 1L);
			Intent result = new Intent();
			setResult(RESULT_OK, result);
			finish();
		} else if (v == findViewById(R.id.resetButton)){
			filteredPiece = LoadingManager.decodeFile(originalPath, 0);
			if(filteredPiece != null){
				if(!filteredPiece.isMutable())
					filteredPiece = Utils.convertToMutable(this, filteredPiece);
				
				resetButton.setVisibility(View.INVISIBLE);
				backButton.setVisibility(View.INVISIBLE);
				filtersUsed.clear();
				updateViews();
			}
		}
	}

	@Override
	public void colorChanged(int color) {
		// The colour becomes lowercase hex without leading zeros, so opaque red 0xFFFF0000 gives
		// "ffff0000"; only colour 0, which gives "0", is ignored.
		String result = Integer.toHexString(color);
		if(!result.equals("0"))
			new PreviewUpdater(Filterer.FilterType.ACTUAL_TINT).execute(result);
	}
	
	@Override
	public void onPause(){
		super.onPause();
		// Dismissing on pause keeps the dialog from staying attached to the window; tasks that
		// finish later check pd for null.
		if(pd != null)
			pd.dismiss();
		pd = null;
	}
	
	private class PreviewUpdater extends AsyncTask<String, Object, Object> {

		Filterer.FilterType ft;
		
		public PreviewUpdater(Filterer.FilterType ft) {
			this.ft = ft;
		}
		
		@Override
		protected Void doInBackground(String... params) {
			// The current image is saved as the backup before it is replaced, and back restores
			// exactly this copy.
			LoadingManager.saveBitmapToFile(filteredPiece, backupPath);

			if(ft.equals(Filterer.FilterType.ACTUAL_TINT))
				filteredPiece = Filterer.colorImage(filteredPiece, params[0]);
			else
				filteredPiece = Filterer.applyFilter(filteredPiece, ft);

			return null;
		}
		
		@Override
		protected void onPreExecute(){
			// widoczne aby użytkownik mógł wrócic do poprzedniej wersji
			Utils.setButtonsClickability(filterButtons, false);
			filtersUsed.add(ft.name());
			backButton.setVisibility(View.VISIBLE);
			resetButton.setVisibility(View.VISIBLE);
			pd = ProgressDialog.show(FilterActivity.this, null, getString(com.android.gallery.R.string.wait), true);
		}
		
		@Override
		protected void onPostExecute(Object result){
			if(pd != null)
				pd.dismiss();
			// Refreshing the views starts new thumbnail tasks, and those re-enable the filter
			// buttons disabled in onPreExecute.
			updateViews();
		}
		
	}	
	
	private class ThumbnailUpdater extends AsyncTask<Object, Object, Object> {

		private List<FilterButton> thumbnails;
		
		public ThumbnailUpdater(List<FilterButton> thumbnails) {
			this.thumbnails = thumbnails;
		}

		@Override
		protected Void doInBackground(Object... params) {
			for(FilterButton fb : thumbnails)
				fb.setThumbnail(thumbnailPath, FilterActivity.this);
			return null;
		}	
		
		@Override
		protected void onPostExecute(Object result){
			// This runs on the UI thread, so removals and the size check happen one task at a
			// time, and only the last task to finish dismisses the dialog.
			threads.remove(this);
			if(threads.size() == 0){
				if(pd != null)
					pd.dismiss();
				Utils.setButtonsClickability(filterButtons, true);
			}	
		}
		
	}
}
