/*
 * Runs the collage editing screen. Each onResume inflates the layout id saved in preferences,
 * sizes the collage, repaints the background and reloads every slot's thumbnail from the collage
 * pieces held by the DataStorageManager singleton. Tapping a slot records its position in collage
 * pixels and the piece index, then starts a chain of photo or gallery pick, crop and filter steps
 * that onActivityResult advances by request code; background photos follow a parallel chain.
 * Sticker and text buttons add movable views to the compose layout and append them to static
 * lists, which the next button hands to storage before the save dialog opens.
 */
package net.elraria.easypicmix;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.analytics.tracking.android.EasyTracker;

import de.devmil.common.ui.color.ColorSelectorDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import net.elraria.easypicmix.Dialogs.AlertDialogGenerator;
import net.elraria.easypicmix.Dialogs.BuyMenuDialog;
import net.elraria.easypicmix.Tools.BackgroundManager;
import net.elraria.easypicmix.Tools.CollagePiece;
import net.elraria.easypicmix.Tools.Composer;
import net.elraria.easypicmix.Tools.DataStorageManager;
import net.elraria.easypicmix.Tools.LoadingManager;
import net.elraria.easypicmix.Tools.StickersOnTouchListener;
import net.elraria.easypicmix.Tools.StickersOnTouchListenerNewApi;
import net.elraria.easypicmix.Tools.TypeViewsOnTouchListener;
import net.elraria.easypicmix.Tools.Utils;
import net.elraria.easypicmix.Widgets.BackgroundButton;
import net.elraria.easypicmix2.R;

/**
 * Implements the color picker callback so that choosing a solid background delivers its color to
 * colorChanged.
 */
public class ComposeActivity extends TitledActivity implements
		ColorSelectorDialog.OnColorChangedListener {
	/**
	 * Request codes handed to Composer and matched in onActivityResult. The cancel branch treats 0
	 * to 3 as the collage piece chain and 4 to 6 as the background chain, so new codes must keep
	 * those ranges intact.
	 */
	public static final int RESULT_TAKE_PHOTO = 0;
	public static final int RESULT_LOAD_IMAGE = 1;
	public static final int RESULT_CROP_IMAGE = 2;
	public static final int RESULT_FILTER_IMAGE = 3;
	public static final int RESULT_BG_PHOTO = 4;
	public static final int RESULT_BG_LOAD = 5;
	public static final int RESULT_BG_CROP = 6;

	/**
	 * Collage layout inflated into vg on every resume; slot positions are measured relative to it
	 * and backgrounds are drawn onto it.
	 */
	private RelativeLayout sl;
	/**
	 * Slot views in id order; after nulls are removed, a view's position in this list is the index
	 * of its collage piece.
	 */
	private ArrayList<ImageView> imageViews;
	/**
	 * While true, addImage ignores slot taps.
	 */
	public static boolean on_screen_movement = false;
	private LinearLayout bgList;
	private ArrayList<BackgroundButton> bgButtons;
	private ProgressDialog pd;
	private LinearLayout fontButton;
	private LinearLayout stickersButton;
	/**
	 * Parallel to stickersID: loadThumbs fills both in the same order, so one index j selects both
	 * a thumbnail and its resource id.
	 */
	private ArrayList<Drawable> miniatureStickers = new ArrayList<Drawable>();
	private ArrayList<Integer> stickersID = new ArrayList<Integer>();
	public static ScrollView composeScroll;
	/**
	 * Filled with sl's on-screen x at index 0 and y at index 1 each time a sticker is added.
	 */
	public static int[] Y_DIFFERENCE = new int[2];
	/**
	 * Static lists that grow by one entry per added sticker or text view and survive new activity
	 * instances; the used-name lists keep duplicates and go to the save dialog.
	 */
	public static ArrayList<ImageView> stickers = new ArrayList<ImageView>();
	public static ArrayList<String> usedStickers = new ArrayList<String>();
	public static ArrayList<String> usedFonts = new ArrayList<String>();
	public static List<TextView> textViews = new ArrayList();
	public static ViewGroup vg;
	/**
	 * scale is collage size divided by screen width minus two 10dp margins. For a 900px collage on
	 * a 720px screen at density 2, px is 20, the width is 680 and scale is about 1.32; scale2
	 * keeps the raw 900.
	 */
	public static float scale, scale2;
	/**
	 * Compose container height as measured when onResume last ran.
	 */
	public static int COMPOSE_HEIGHT;

	/**
	 * loadThumbs runs once here, before onResume, because addStickerBtnLogic builds its buttons
	 * from the lists it fills.
	 */
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_compose);
		loadThumbs();
		showAds();
	}

	/**
	 * Only the positive button finishes the activity; the negative button has no listener and just
	 * closes the dialog.
	 */
	@Override
	public void onBackPressed() {
		new AlertDialog.Builder(this)
				.setMessage(getString(R.string.quitConfirm))
				.setPositiveButton(getString(android.R.string.yes),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
												int whichButton) {
								finish();
							}
						})
				.setNegativeButton(getString(android.R.string.no),
						null).show();
	}



	/**
	 * Rebuilds the screen on every resume, including returns from the camera, crop and filter
	 * steps, so slots show the latest state of the pieces.
	 */
	@Override
	public void onResume() {
		super.onResume();

		// Google Analytics
		System.gc();
		EasyTracker easyTracker = EasyTracker.getInstance();

		composeScroll = (ScrollView) findViewById(R.id.scrollView1);

		// Both panels start hidden on each resume; the toggle handlers open them later.
		findViewById(R.id.textCompose).setVisibility(View.GONE);
		fontButton = (LinearLayout) findViewById(R.id.textButtons);

		findViewById(R.id.stickerCompose).setVisibility(View.GONE);
		stickersButton = (LinearLayout) findViewById(R.id.stickerButtons);

		// Both helpers are safe to call on every resume: the sticker helper returns once its
		// buttons exist, and the text helper only reconfigures buttons already in the layout.
		addTextBtnLogic(fontButton);
		addStickerBtnLogic(stickersButton);

		// The layout id and collage size come from the "layout" and "size" preferences, defaulting
		// to the 3_1 layout and 900px. The size is stored before anything reads it back.
		SharedPreferences sp = getSharedPreferences("layout", 0);
		int layoutId = sp.getInt("id", R.layout.activity_compose_3_1);
		SharedPreferences sp2 = getSharedPreferences("size", 0);
		int collageSize = sp2
				.getInt("size", 900);
		DataStorageManager.getInstance(this).setCollageSize(collageSize);
		LayoutInflater inflater = getLayoutInflater();
		vg = (ViewGroup) findViewById(R.id.squareLayoutHolder);
		// Removing the old children first stops repeated resumes from stacking copies of the
		// collage layout.
		sl = (RelativeLayout) inflater.inflate(layoutId, null);
		vg.removeAllViews();

		vg.addView(sl);

		// The lookup runs after sl is attached, so ids inside the inflated layout resolve. Layouts
		// with fewer than six slots return nulls, which are then removed.
		imageViews = new ArrayList<ImageView>(Arrays.asList(
				(ImageView) findViewById(R.id.imageView1),
				(ImageView) findViewById(R.id.imageView2),
				(ImageView) findViewById(R.id.imageView3),
				(ImageView) findViewById(R.id.imageView4),
				(ImageView) findViewById(R.id.imageView5),
				(ImageView) findViewById(R.id.imageView6)));

		imageViews.removeAll(Collections.singleton(null));

		scale2 = collageSize;
		COMPOSE_HEIGHT = findViewById(R.id.linear_compose).getHeight();
		// 10dp converted to pixels; it is subtracted once for each side margin.
		float px = TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics() );
		DisplayMetrics dimension = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dimension);
		float screen_w2 = dimension.widthPixels - 2*px;

		scale = collageSize / screen_w2;

		// Copies the static text and sticker lists into storage, logs the chosen background name
		// as an analytics event, then opens the save dialog with the used sticker and font names.
		findViewById(R.id.nextButton).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						DataStorageManager.getInstance(ComposeActivity.this).setTextList(textViews);
						DataStorageManager.getInstance(ComposeActivity.this).setStickerList(stickers);


						String backgroundName = DataStorageManager.getInstance(ComposeActivity.this).getBackgroundName();

						EasyTracker.getTracker().sendEvent("user_choice", "background",
								backgroundName, 1L);

						AlertDialogGenerator.showSaveDialog(ComposeActivity.this, usedStickers, usedFonts);
					}
				});

		 // The background is rebuilt at the width stored by setTempSize just before the user left
		 // for a picker.
		 int currentSize = DataStorageManager.getInstance(this).getTempSize();
		Bitmap background = BackgroundManager.createBackground(this,
				currentSize);
		BackgroundManager.setBackground(sl, background, getResources());

		// The slot's list index selects its collage piece. A blank piece shows the add button;
		// otherwise the file is decoded at the larger thumbnail side, then resized to the exact
		// size that addImage recorded.
		for (ImageView imageView : imageViews) {
			CollagePiece cp = DataStorageManager.getInstance(this)
					.getCollagePieces()[imageViews.indexOf(imageView)];
			if (cp.isBlank()) {
				imageView.setBackgroundResource(0);
				imageView.setImageResource(R.drawable.add_image_button);
			} else {
				Uri uri = cp.getUri();
				float thumbnailWidth = cp.getThumbnailWidth();
				float thumbnailHeight = cp.getThumbnailHeight();
				String savePath = uri.getPath();
				if (savePath != null && savePath.length() != 0) {
					Bitmap bitmap = LoadingManager.decodeFile(savePath,
							(int) Math.max(thumbnailWidth, thumbnailHeight));
					// An empty branch covers a failed decode or a thumbnail size not yet recorded,
					// leaving the slot as inflated.
					if (bitmap == null || bitmap.getHeight() < 1
							|| bitmap.getWidth() < 1 || thumbnailWidth < 1
							|| thumbnailHeight < 1) {
					} else {
						try {
							Bitmap thumbnail = Utils.getResizedBitmap(bitmap,
									thumbnailWidth, thumbnailHeight);
							if (thumbnail != null) {
								imageView.setImageBitmap(thumbnail);
							}

							// Only the resized thumbnail is kept on the view; the full decoded
							// bitmap is recycled.
							bitmap.recycle();
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}


	}

	/**
	 * Stores the background name and the current sl width before branching, so the next onResume
	 * rebuild uses that width. Resource backgrounds are built on a background thread with all
	 * buttons disabled until onPostExecute. Solid opens the color picker, sticker and text toggle
	 * their panels, photo starts the camera on the stored background uri, and any other type opens
	 * the gallery.
	 */
	private void assignListenerToButton(final BackgroundButton bb) {
		bb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// preprocessing
				DataStorageManager.getInstance(ComposeActivity.this)
						.setBackgroundName(bb.getBackgroundName());
				DataStorageManager.getInstance(ComposeActivity.this).setTempSize(
						sl.getWidth());
				if (bb.getType() == BackgroundManager.BG_RESOURCE) {
					Utils.setButtonsClickability(bgButtons, false);
					new LongOperation().execute(bb);
				} else if (bb.getType() == BackgroundManager.BG_SOLID) {
					ColorSelectorDialog csd = new ColorSelectorDialog(
							ComposeActivity.this, ComposeActivity.this, 0);
					csd.show();
				} else if (bb.getType() == BackgroundManager.BG_STICKER) {
					if (findViewById(R.id.stickerCompose).getVisibility() == View.VISIBLE) {
						findViewById(R.id.stickerCompose).setVisibility(
								View.GONE);
					} else {
						findViewById(R.id.stickerCompose).setVisibility(
								View.VISIBLE);
						findViewById(R.id.stickerCompose).bringToFront();
					}
				} else if (bb.getType() == BackgroundManager.BG_TEXT) {
					if (findViewById(R.id.textCompose).getVisibility() == View.VISIBLE) {
						findViewById(R.id.textCompose).setVisibility(View.GONE);
					} else {
						findViewById(R.id.textCompose).setVisibility(
								View.VISIBLE);
						findViewById(R.id.textCompose).bringToFront();
					}
				} else if (bb.getType() == BackgroundManager.BG_PHOTO) {
					Uri uri = DataStorageManager.getInstance(ComposeActivity.this)
							.getBgUri();
					Composer.takePhoto(ComposeActivity.this,
							ComposeActivity.RESULT_BG_PHOTO, uri);
				} else {
					Composer.loadImage(ComposeActivity.this,
							ComposeActivity.RESULT_BG_LOAD);
				}
			}
		});
	}

	/**
	 * Stores the temp size and the piece index, which onActivityResult later reads to know which
	 * piece a result belongs to. The slot's offset inside sl is scaled to collage pixels: a slot
	 * 150px from the left of a 600px-wide sl in a 900px collage gets left 225.
	 */
	public void addImage(final View v) {
		if (!ComposeActivity.on_screen_movement) {
			// preprocesing
			DataStorageManager.getInstance(this).setTempSize(sl.getWidth());
			final int pieceIndex = imageViews.indexOf(v);
			DataStorageManager.getInstance(this).setPieceIndex(pieceIndex);
			CollagePiece cp = DataStorageManager.getInstance(this)
					.getCollagePieces()[pieceIndex];
			final int collageSize = DataStorageManager.getInstance(this)
					.getCollageSize();
			float left = (float) getAbsoluteLeft(v) / (float) sl.getWidth()
					* collageSize;
			float top = (float) getAbsoluteTop(v) / (float) sl.getHeight()
					* collageSize;
			cp.setLeft(left);
			cp.setTop(top);
			// The thumbnail size is kept in screen pixels, because onResume decodes and resizes to
			// exactly this size.
			cp.setThumbnailWidth(v.getWidth());
			cp.setThumbnailHeight(v.getHeight());
			final Uri uri = cp.getUri();

			String[] addOptions = {
					getString(R.string.takePhotoItem),
					getString(R.string.loadImageItem),
					getString(R.string.delete)};
			// Option 0 takes a photo into the piece's uri, option 1 picks from the gallery, and
			// option 2 clears the slot.
			new AlertDialog.Builder(this)
					.setItems(addOptions, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							switch (which) {
								case 0:
									Composer.takePhoto(ComposeActivity.this,
											RESULT_TAKE_PHOTO, uri);
									break;
								case 1:
									Composer.loadImage(ComposeActivity.this,
											RESULT_LOAD_IMAGE);
									break;
								case 2:
									// Clearing resets the view to the add button, marks the piece
									// blank and deletes its file if one exists.
									v.setBackgroundResource(0);
									((ImageView) v)
											.setImageResource(R.drawable.add_image_button);

									int pieceIndex = DataStorageManager
											.getInstance(ComposeActivity.this)
											.getPieceIndex();
									CollagePiece cp = DataStorageManager
											.getInstance(ComposeActivity.this)
											.getCollagePieces()[pieceIndex];
									cp.setBlank(true);
									Uri uri = cp.getUri();
									if (uri != null) {
										File file = new File(uri.getPath());
										if (file != null) {
											if (file.exists()) {
												file.delete();
											}
										}
									}
									break;
								default:
									break;
							}
						}
					}).show();
		}
	}

	/**
	 * Adds left plus left padding for v and for each ancestor up to sl. v must lie inside sl,
	 * because the recursion stops only when the parent is sl. For example, a view at left 10 with
	 * padding 5, inside a child at left 100 that sits directly in sl, gives 115.
	 */
	private float getAbsoluteLeft(View v) {
		View vp = (View) v.getParent();
		if (vp == sl) {
			return v.getLeft() + v.getPaddingLeft();
		} else {
			return v.getLeft() + v.getPaddingLeft() + getAbsoluteLeft(vp);
		}
	}

	/**
	 * Same summation as getAbsoluteLeft, using top offsets and top padding.
	 */
	private float getAbsoluteTop(View v) {
		View vp = (View) v.getParent();
		if (vp == sl) {
			return v.getTop() + v.getPaddingTop();
		} else {
			return v.getTop() + v.getPaddingTop() + getAbsoluteTop(vp);
		}
	}

	/**
	 * On success, each code starts the next step. A photo goes to crop with no source uri, a
	 * gallery pick goes to crop with the picked uri, a crop opens the filter screen, and a
	 * finished filter marks the piece non-blank so onResume shows it. The background photo and
	 * load codes go to background crop.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK) {
			if (requestCode == RESULT_TAKE_PHOTO) {
				Composer.cropImage(this, null);

			} else if (requestCode == RESULT_LOAD_IMAGE && data != null) {
				Composer.cropImage(this, data.getData());

			} else if (requestCode == RESULT_CROP_IMAGE) {

				Log.e("ASDASDAS", "A tutaj dzia\u0142a czy jednak nie?");
				Intent intent = new Intent(this, FilterActivity.class);
				startActivityForResult(intent, RESULT_FILTER_IMAGE);

			} else if (requestCode == RESULT_FILTER_IMAGE) {
				int pieceIndex = DataStorageManager.getInstance(this)
						.getPieceIndex();
				DataStorageManager.getInstance(this).getCollagePieces()[pieceIndex]
						.setBlank(false);
			} else if (requestCode == RESULT_BG_PHOTO) {
				Composer.cropBackground(this, null);
			} else if (requestCode == RESULT_BG_LOAD && data != null) {
				Composer.cropBackground(this, data.getData());
			} else if (requestCode == RESULT_BG_CROP) {
				String backgroundCode = DataStorageManager.getInstance(this)
						.getBgUri().getPath();
				DataStorageManager.getInstance(this).setBackgroundCode(
						backgroundCode);
				DataStorageManager.getInstance(this).setBackgroundType(BackgroundManager.BG_PHOTO);
				DataStorageManager.getInstance(this)
						.setBackgroundName("custom");
			}
		} else {
			Uri uri = null;
			if (requestCode >= RESULT_TAKE_PHOTO
					&& requestCode <= RESULT_FILTER_IMAGE) {
				int pieceIndex = DataStorageManager.getInstance(this)
						.getPieceIndex();
				CollagePiece cp = DataStorageManager.getInstance(this)
						.getCollagePieces()[pieceIndex];
				uri = cp.getUri();
			} else if (requestCode >= RESULT_BG_PHOTO
					&& requestCode <= RESULT_BG_CROP) {
				uri = DataStorageManager.getInstance(this).getBgUri();
			}
			if (uri != null) {
				File file = new File(uri.getPath());
				if (file != null) {
					if (file.exists()) {
						file.delete();
					}
				}
			}
		}
	}

	/**
	 * Same panel toggles and color picker as the background buttons, chosen by view id; other ids
	 * do nothing.
	 */
	public void onViewClick(View v) {
		if (v.getId() == R.id.bg_solid) {
			ColorSelectorDialog csd = new ColorSelectorDialog(ComposeActivity.this,
					ComposeActivity.this, 0);
			csd.show();
		} else if (v.getId() == R.id.stickers) {
			if (findViewById(R.id.stickerCompose).getVisibility() == View.VISIBLE) {
				findViewById(R.id.stickerCompose).setVisibility(
						View.GONE);
			} else {
				findViewById(R.id.stickerCompose).setVisibility(
						View.VISIBLE);
				findViewById(R.id.stickerCompose).bringToFront();
			}
		} else if (v.getId() == R.id.text) {
			if (findViewById(R.id.textCompose).getVisibility() == View.VISIBLE) {
				findViewById(R.id.textCompose).setVisibility(View.GONE);
			} else {
				findViewById(R.id.textCompose).setVisibility(
						View.VISIBLE);
				findViewById(R.id.textCompose).bringToFront();
			}
		}
	}

	/**
	 * Builds a resource background off the main thread. onPreExecute shows the progress dialog,
	 * and onPostExecute applies the bitmap, then re-enables the buttons that
	 * assignListenerToButton disabled.
	 */
	private class LongOperation extends
			AsyncTask<BackgroundButton, Void, Bitmap> {
		@Override
		protected Bitmap doInBackground(final BackgroundButton... params) {
			// The background code is the drawable resource id written as a decimal string.
			final String backgroundCode = String.valueOf(params[0]
					.getBackgroundId());
			DataStorageManager.getInstance(ComposeActivity.this).setBackgroundCode(
					backgroundCode);
			DataStorageManager.getInstance(ComposeActivity.this).setBackgroundType(
					BackgroundManager.BG_RESOURCE);
			return BackgroundManager.createBackground(ComposeActivity.this,
					sl.getWidth());
		}

		@Override
		protected void onPreExecute() {
			pd = ProgressDialog
					.show(ComposeActivity.this, null,
							getString(com.android.gallery.R.string.wait), true);
		}

		@Override
		protected void onPostExecute(final Bitmap result) {
			BackgroundManager
					.setBackground(sl, result, getResources());
			// onPause may already have dismissed the dialog and set it to null.
			if (pd != null) {
				pd.dismiss();
			}
			Utils.setButtonsClickability(bgButtons, true);
		}
	}

	/**
	 * The ARGB color becomes lowercase hex, so opaque red 0xFFFF0000 gives "ffff0000". Only the
	 * int 0, fully transparent black, gives "0"; that color is ignored and the background is left
	 * unchanged.
	 */
	@Override
	public void colorChanged(int color) {
		String result = Integer.toHexString(color);

		if (!result.equals("0")) {
			DataStorageManager.getInstance(ComposeActivity.this).setBackgroundCode(
					result);
			DataStorageManager.getInstance(ComposeActivity.this).setBackgroundType(
					BackgroundManager.BG_SOLID);
			DataStorageManager.getInstance(ComposeActivity.this)
					.setBackgroundName("solid");
			Bitmap bitmap = BackgroundManager.createBackground(
					ComposeActivity.this, 1);

			BackgroundManager.setBackground(sl, bitmap,
					getResources());
		}
	}

	/**
	 * Dismissing the dialog here stops it outliving the window. Setting it to null tells a later
	 * onPostExecute to skip its own dismiss.
	 */
	@Override
	public void onPause() {
		super.onPause();
		if (pd != null) {
			pd.dismiss();
		}
		pd = null;
	}

	/**
	 * Collects every R.drawable field whose name starts with "ssticker", in the order reflection
	 * returns them. That order sets the order of the sticker buttons and the meaning of each index
	 * j.
	 */
	private void loadThumbs() {
		Field[] fields = R.drawable.class.getFields();

		for (Field field : fields) {
			if (field.getName().startsWith("ssticker")) {
				try {
					stickersID.add(field.getInt(null));
					miniatureStickers.add(getResources()
							.getDrawable(field.getInt(null)));
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Scales to a fixed 100x100 without keeping the aspect ratio; the drawable must be a
	 * BitmapDrawable.
	 */
	private Drawable resize(Drawable image) {

		Bitmap bitmapResized = Bitmap.createScaledBitmap(
				((BitmapDrawable) image).getBitmap(), 100, 100, false);

		return new BitmapDrawable(getResources(), bitmapResized);
	}

	/**
	 * Returns early once the panel has at least as many children as there are stickers, so
	 * repeated resumes do not add duplicate buttons. Each new button is inserted at index i.
	 */
	private void addStickerBtnLogic(final LinearLayout ll) {
		if (ll.getChildCount() >= stickersID.size())
			return;
		else {
			for (int i = 0; i < stickersID.size(); i++) {
				final int j = i;
				Button button = new Button(this);
				ll.addView(button, i);

				button.setOnClickListener(null);
				button.setText(null);

				Drawable drawing = miniatureStickers.get(j);
				Bitmap bitmap = ((BitmapDrawable) drawing).getBitmap();
				int width = bitmap.getWidth();
				int height = bitmap.getHeight();
				int bounding = dpToPx(100);

				// Determine how much to scale: the dimension requiring less
				// scaling is
				// closer to the its side. This way the image always stays
				// inside your
				// bounding box AND either x/y axis touches it.
				float xScale = ((float) bounding) / width;
				float yScale = ((float) bounding) / height;
				// Takes the smaller factor so the thumbnail fits a 100dp box. A 300x150 bitmap at
				// density 2 (a 200px box) gets factors 0.667 and 1.333, uses 0.667 and becomes
				// 200x100.
				float scale = (xScale <= yScale) ? xScale : yScale;

				// Create a matrix for the scaling and add the scaling data
				Matrix matrix = new Matrix();
				matrix.postScale(scale, scale);

				// Create a new bitmap and convert it to a format understood by
				// the ImageView
				Bitmap scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, width,
						height, matrix, true);

				width = scaledBitmap.getWidth(); // re-use
				height = scaledBitmap.getHeight(); // re-use
				BitmapDrawable result = new BitmapDrawable(scaledBitmap);

				button.setBackgroundDrawable(result);

				// addView has already given the button LinearLayout params, so they can be read
				// and resized here.
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) button
						.getLayoutParams();
				params.width = width;
				params.height = height;
				button.setLayoutParams(params);

				button.setOnClickListener(new View.OnClickListener() {
					@Override
					@SuppressLint("NewApi")
					public void onClick(View v) {

						// Each tap adds a new sticker view to the compose layout and the static
						// list, hides the panel and records sl's screen position. On Honeycomb and
						// later the touch listener gets the new sticker's index; on older versions
						// it gets the compose container.
						ImageView sticker = new ImageView(ComposeActivity.this);
						RelativeLayout composeLayout = (RelativeLayout) findViewById(R.id.compose_layout_id);
						composeLayout.addView(sticker);
						stickers.add(sticker);

						findViewById(R.id.stickerCompose).setVisibility(
								View.GONE);

						sl.getLocationOnScreen(Y_DIFFERENCE);
						sticker.setImageBitmap(drawSticker(ComposeActivity.this, j));

						sticker.bringToFront();

						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
							sticker.setOnTouchListener(new StickersOnTouchListenerNewApi(
									vg, ComposeActivity.this, null, sticker, stickers
									.size() - 1));
						} else {
							sticker.setOnTouchListener(new StickersOnTouchListener(
									vg, ComposeActivity.this, null, sticker,
									(LinearLayout) findViewById(R.id.linear_compose)));
						}
					}
				});

			}
		}
	}

	/**
	 * Decodes sticker i and appends its name to usedStickers. Returns null when i has no matching
	 * sticker.
	 */
	private Bitmap drawSticker(Context context, int i) {
		Bitmap bm = null;
		int width;
		int height;
		int defaultStickerSize = 200;

		for (int j = 0; j < stickersID.size(); j++) {
			if (j == i) {

				bm = BitmapFactory.decodeResource(context.getResources(),
						stickersID.get(j));
				// the resource value is the file path; strip its directory prefix
				String name = context.getResources()
						.getString(stickersID.get(j)).substring(13);
				usedStickers.add(name);

				// Resize sticker if its bigger than compose, or smaller than
				// 150
				if (bm.getWidth() > vg.getWidth()) {
					float helper = (float) (vg.getWidth() - 100)
							/ bm.getWidth();
					width = (int) (bm.getWidth() * helper);
					height = (int) (bm.getHeight() * helper);

					bm = Bitmap.createScaledBitmap(bm, width, height, true);

				} else if (bm.getWidth() < 150 || bm.getHeight() < 150) {
					float helper = (float) defaultStickerSize / bm.getWidth();
					width = (int) (bm.getWidth() * helper);
					height = (int) (bm.getHeight() * helper);

					bm = Bitmap.createScaledBitmap(bm, width, height, true);

				}

			}

		}
		return bm;

	}

	/**
	 * Configures only those of the first six panel children that are Buttons. Each child's index
	 * selects a font asset; index 0 matches no case, so it keeps the default typeface and records
	 * a null font name.
	 */
	private void addTextBtnLogic(final LinearLayout ll) {

		for (int i = 0; i < 6; i++) {
			if (ll.getChildAt(i) instanceof Button) {
				final int j = i;
				Button button = (Button) ll.getChildAt(i);
				button.setVisibility(View.VISIBLE);
				button.setOnClickListener(null);

				Typeface chooser = null;
				String name = null;

				switch (j) {
					case 1:
						chooser = Typeface.createFromAsset(getAssets(), "fonts/Quicksand.otf");
						name = "Quicksand.otf";
						break;
					case 2:
						chooser = Typeface.createFromAsset(getAssets(), "fonts/impact.ttf");
						name = "impact.ttf";
						break;
					case 3:
						chooser = Typeface.createFromAsset(getAssets(), "fonts/OCRAStd.otf");
						name = "OCRAStd.otf";
						break;
					case 4:
						chooser = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");
						name = "Roboto-Light.ttf";
						break;
					case 5:
						chooser = Typeface.createFromAsset(getAssets(), "fonts/segoesc.ttf");
						name = "segoesc.ttf";
						break;
				}
				final Typeface typeFace = chooser;
				final String name_f = name;
				button.setTypeface(typeFace);
				button.setText("Text");
				button.setTextColor(Color.WHITE);

				button.setOnClickListener(new View.OnClickListener() {
					private int timer;

					@SuppressLint("NewApi")
					public void onClick(View v) {
						findViewById(R.id.textCompose).setVisibility(View.GONE);

						RelativeLayout composeLayout = (RelativeLayout) findViewById(R.id.compose_layout_id);
						final TextView textView = new TextView(ComposeActivity.this);

						composeLayout.addView(textView);
						usedFonts.add(name_f);

						textView.setDrawingCacheEnabled(true);
						textView.setTypeface(typeFace);

						textViews.add(textView);

						textView.setTextSize(35);
						textView.setMaxWidth(vg.getWidth());
						textView.setMaxHeight(vg.getHeight());

						final TextView input = new EditText(ComposeActivity.this);
						AlertDialog alert = new AlertDialog.Builder(ComposeActivity.this)
								.setTitle("Change text")
								.setView(input)
								.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int whichButton) {
										textView.setText(input.getText());

									}
								})
								.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int whichButton) {
									}
								}).show();


						// setX and setY exist only from API 11, which is what the NewApi lint
						// suppression on this method covers.
						textView.setY(vg.getTop());
						textView.setX(vg.getLeft());

						timer = 0;

						textView.setOnTouchListener(new TypeViewsOnTouchListener(
								vg, ComposeActivity.this, alert, textView, textViews.size() - 1));
					}
				});
			}
		}
	}

	/**
	 * Rounds dp times the display density: 100dp at density 1.5 gives 150px.
	 */
	private int dpToPx(int dp) {
		float density = getApplicationContext().getResources()
				.getDisplayMetrics().density;
		return Math.round((float) dp * density);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Opens the purchase dialog with the window behind it dimmed to 0.8.
	 */
	public void showBuyMenu() {
		BuyMenuDialog buyDialog = new BuyMenuDialog(this);
		WindowManager.LayoutParams lp = buyDialog.getWindow().getAttributes();
		lp.dimAmount=0.8f;
		buyDialog.getWindow().setAttributes(lp);
		buyDialog.show();
	}

	/**
	 * Id of the buy item, cached by onCreateOptionsMenu; it stays 0 until the menu has been
	 * created.
	 */
	int itemId;

	/**
	 * Returns true for every item, so all selections count as handled, even though only the buy
	 * item triggers an action.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		if (item.getItemId()==itemId){
			showBuyMenu();
		}

		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.buy_menu, menu);
		MenuItem buyItem = menu.findItem(R.id.action_buy);
		itemId = buyItem.getItemId();
		return true;
	}

}
