/*
 * Shows the files in the app's storage directory as a grid of thumbnails, each a quarter of the
 * screen wide, and rebuilds the grid on every onResume. A tap opens a full-screen preview dialog,
 * and a long press offers view or delete. currentFile is shared by these handlers and by the media
 * scanner callbacks. startScan connects, onMediaScannerConnected scans currentFile, and
 * onScanCompleted opens the result in an external viewer with request code 0. A non-cancelled
 * return from that viewer reloads the list.
 */
package net.elraria.easypicmix;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.GridView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import net.elraria.easypicmix.Dialogs.GalleryPreviewDialog;
import net.elraria.easypicmix.Tools.LoadingManager;
import net.elraria.easypicmix.Widgets.ImageViewRecyclable;
import net.elraria.easypicmix2.R;

public class GalleryActivity extends TitledActivity implements
		MediaScannerConnection.MediaScannerConnectionClient {

	private GridView collageGrid;
	private ArrayList<File> collages;
	/**
	 * Overwritten in initializeComponents before loadCollages runs.
	 */
	private int thumbnailSize = 60;
	private File currentFile;

	private MediaScannerConnection conn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gallery);
	}

	@Override
	public void onResume() {
		super.onResume();
		initializeComponents();
	}

	@SuppressLint("NewApi")
	private void initializeComponents() {
		collageGrid = (GridView) findViewById(R.id.collageGrid);
		Display display = getWindowManager().getDefaultDisplay();
		// Display.getSize needs API 13, and older versions use getWidth instead; a 720-pixel-wide
		// screen gives a thumbnail size of 180.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			Point outSize = new Point();
			display.getSize(outSize);
			thumbnailSize = outSize.x / 4;
		} else {
			thumbnailSize = display.getWidth() / 4;
		}

		loadCollages();
		showAds();
	}

	private void loadCollages() {
		File path = LoadingManager.getStoragePath(this);
		// Creates the directory if it is absent, so that listFiles can list it.
		path.mkdirs();
		File[] files = path.listFiles();

		// listFiles gives null when the path cannot be listed; then no adapter is set here and
		// only an error dialog is shown.
		if (files == null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(this.getString(R.string.storageError))
					.setPositiveButton("OK", null).show();
		} else {
			collages = new ArrayList<File>(Arrays.asList(files));
			// An empty directory still gets an adapter, so the grid is cleared, and a message is
			// shown as well.
			if (collages.size() == 0) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(this.getString(R.string.galleryEmptyMsg))
						.setPositiveButton("OK", null).show();
			}

			collageGrid.setAdapter(new BaseAdapter() {

				@Override
				public int getCount() {
					return collages.size();
				}

				@Override
				public Object getItem(int position) {
					return collages.get(position);
				}

				@Override
				public long getItemId(int position) {
					return position;
				}

				@Override
				public View getView(final int position, View convertView,
						ViewGroup parent) {
					ImageViewRecyclable imageView = (ImageViewRecyclable) convertView;
					if (imageView == null) {
						imageView = new ImageViewRecyclable(
								getApplicationContext());
						imageView.setAdjustViewBounds(true);
						imageView.setPadding(3, 3, 3, 3);

						// Listeners are attached only when a view is first created, not on reuse,
						// so they read the file index from the tag rather than from position.
						imageView.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								GalleryActivity.this.currentFile = collages
										.get((Integer) v.getTag());
								GalleryPreviewDialog preview = new GalleryPreviewDialog(
										GalleryActivity.this,
										Uri.parse(GalleryActivity.this.currentFile
												.getAbsolutePath()),
										GalleryActivity.this.currentFile
												.getName());

								// The preview dims what is behind it by 0.8 and fills the window;
								// the long-press view option repeats this same setup.
								WindowManager.LayoutParams lp = preview.getWindow()
										.getAttributes();
								lp.dimAmount = 0.8f;
								lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
								lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
								preview.getWindow().setAttributes(lp);
								preview.show();
							}
						});

						// Keeps a reference to the adapter for the delete option, because inside
						// the dialog listener this refers to that listener.
						final BaseAdapter adapter = this;
						imageView
								.setOnLongClickListener(new View.OnLongClickListener() {

									@Override
									public boolean onLongClick(View v) {
										GalleryActivity.this.currentFile = collages
												.get((Integer) v.getTag());

										String[] options = {
												GalleryActivity.this
														.getString(com.android.gallery.R.string.view),
												GalleryActivity.this
														.getString(R.string.delete) };
										new AlertDialog.Builder(
												GalleryActivity.this)
												.setItems(
														options,
														new DialogInterface.OnClickListener() {
															@Override
															public void onClick(
																	DialogInterface dialog,
																	int which) {
																// The option indexes follow the order of the options
																// array: 0 is view and 1 is delete.
																switch (which) {
																case 0: {
																	GalleryPreviewDialog preview = new GalleryPreviewDialog(
																			GalleryActivity.this,
																			Uri.parse(GalleryActivity.this.currentFile
																					.getAbsolutePath()),
																			GalleryActivity.this.currentFile
																					.getName());

																	WindowManager.LayoutParams lp = preview
																			.getWindow()
																			.getAttributes();

																	lp.dimAmount = 0.8f;
																	lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
																	lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
																	preview.getWindow()
																			.setAttributes(
																					lp);
																	preview.show();
																}
																	break;
																case 1:
																	// The file is removed from disk and from the list,
																	// and the adapter refresh drops its cell from the
																	// grid.
																	GalleryActivity.this.currentFile
																			.delete();
																	GalleryActivity.this.collages
																			.remove(GalleryActivity.this.currentFile);
																	adapter.notifyDataSetChanged();
																	break;
																}
															}
														}).show();

										return true;
									}
								});
					}

					// views are recycled, so the current position is kept in the tag
					imageView.setTag(position);
					// Thumbnails are decoded from disk on every getView call, on the UI thread,
					// with no caching.
					imageView
							.setImageBitmap(LoadingManager.decodeFile(collages
									.get(position).getAbsolutePath(), thumbnailSize));
					return imageView;
				}
			});
		}
	}

	private void startScan() {
		// Any earlier connection is dropped before a new one is made, so only one connection is
		// held.
		if (conn != null)
			conn.disconnect();
		Log.e("Test", "łącze się?");
		conn = new MediaScannerConnection(this, this);
		conn.connect();
	}

	@Override
	public void onMediaScannerConnected() {
		// Scanning needs a file that was first chosen by a tap or a long press.
		if (currentFile != null) {
			Log.e("Test", "a plik jest?");
			String fileName = currentFile.getAbsolutePath();
			if (conn != null) {
				try {
					Log.e("Test", "skanuję jakiś plik");
					// scanFile throws IllegalStateException when the connection is not connected;
					// the exception is printed and ignored.
					conn.scanFile(fileName, "image/*");
					Log.e("Test", "No i po skanowaniu?");
				} catch (IllegalStateException e) {
					e.printStackTrace();
				}
			}
		} else {
			Log.e("Test", "Nie ma pliku");
		}

	}

	@Override
	public void onScanCompleted(String path, Uri uri) {
		Log.e("Test", "Kończę skanoewanie?");
		try {
			if (uri != null) {
				Log.e("Test", "Otwieram");
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(uri, "image/*");
				startActivityForResult(intent, 0);
			}

		} finally {
			// The connection is closed and cleared whether or not the viewer starts.
			conn.disconnect();
			conn = null;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only non-cancelled results with request code 0, the viewer launch, reload the list; the
		// list is cleared first so the new listing replaces it.
		if (resultCode != RESULT_CANCELED) {
			super.onActivityResult(requestCode, resultCode, data);
			if (requestCode == 0) {
				collages.clear();
				loadCollages();
			}
		}
	}
}
