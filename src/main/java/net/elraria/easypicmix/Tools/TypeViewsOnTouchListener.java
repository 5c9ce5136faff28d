package net.elraria.easypicmix.Tools;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import de.devmil.common.ui.color.ColorSelectorDialog;

import net.elraria.easypicmix.ComposeActivity;
import net.elraria.easypicmix2.R;

/**
 * Touch listener for moving, resizing and removing text views in the compose screen. A long press opens a menu.
 */
public class TypeViewsOnTouchListener implements View.OnTouchListener
{
	ViewGroup original_image = null;
	float                scale        = 1.f;
	Matrix               matrix       = new Matrix();
	Matrix               savedMatrix  = new Matrix();
	PointF               DownPT       = new PointF(); // Record Mouse Position When Pressed Down
	PointF               StartPT      = new PointF(); // Record Start Position of 'img'
	PointF               DownRawPT    = new PointF(); // Screen position when pressed down
	/**
	 * Mode values are 0 for drag, 1 for pinch and 2 for no gesture.
	 */
	int                  mode         = 2;                 // No gesture
	PointF               mid          = new PointF();
	float                oldDist      = 1.f;
	Context              context      = null;
	int id;
	AlertDialog          alert        = null;
	TextView             textView     = null;

	public TypeViewsOnTouchListener(ViewGroup original_image, Context context, AlertDialog alert, TextView textView, int id)
	{
		this.original_image = original_image;
		this.context = context;
		this.alert = alert;
		this.textView = textView;
		this.id = id;
	}

	/**
	 * Determine the space between the first two fingers
	 */
	private float spacing(MotionEvent event)
	{
		float x = 0, y = 0;
		x = event.getX(0) - event.getX(1);
		y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	/**
	 * Calculate the mid point of the first two fingers
	 */
	private void midPoint(PointF point, MotionEvent event)
	{
		float x = 0, y = 0;
		x = event.getX(0) + event.getX(1);
		y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

	/**
	 * Runs on the thread that built the listener. mLongPressed is posted 1000 ms after ACTION_DOWN
	 * and cancelled on ACTION_UP, on a cancelled gesture or on moving more than 10 px.
	 */
	final Handler handler = new Handler();
	Runnable mLongPressed = new Runnable() { 
	    @Override
	    @SuppressLint("NewApi")
	    public void run() { 
	        Log.i("", "Long press!");
	        PopupMenu popup = new PopupMenu(context, textView);
			//Inflating the Popup using xml file
			popup.getMenuInflater().inflate(R.menu.textviewmenu, popup.getMenu());

			//registering popup with OnMenuItemClickListener
			popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
				@Override
				public boolean onMenuItemClick(MenuItem item) {
					// Items are matched by their displayed title, so changing a title in
					// textviewmenu makes its action do nothing beyond the toast.
					if (item.getTitle().equals("Change text"))
						alert.show();
					else if (item.getTitle().equals("Change color"))
					{
						ColorSelectorDialog colorDialog;
						colorDialog = new ColorSelectorDialog(context, new ColorSelectorDialog.OnColorChangedListener()
						{ 
							@Override
							public void colorChanged(int color)
							{
								textView.setTextColor(color);
							}
							
						}, 0);
						colorDialog.show();
					}
					Toast.makeText(context,"You Clicked : " + item.getTitle(), Toast.LENGTH_SHORT).show();
					return true;
				}
			});

			popup.show();

	    }   
	};

	@Override
	@SuppressLint("NewApi")
	public boolean onTouch(View v, MotionEvent event)
	{
		
		TextView vv = (TextView) v;
		
		switch (event.getAction() & MotionEvent.ACTION_MASK)
		{
		case MotionEvent.ACTION_DOWN:
			mode = 0; // Set drag mode
			// Fires as a long press only if the finger stays down and within 10 px for 1000 ms.
			handler.postDelayed(mLongPressed, 1000);
			DownPT.x = event.getX();
			DownPT.y = event.getY();
			DownRawPT.set(event.getRawX(), event.getRawY());
			StartPT = new PointF(vv.getX(), vv.getY());
			break;

		case MotionEvent.ACTION_POINTER_UP:
			mode = 2;
			break;

		case MotionEvent.ACTION_UP:
			ComposeActivity.on_screen_movement = false;
			handler.removeCallbacks(mLongPressed);
			ComposeActivity.composeScroll.setEnabled(true);
			// a text dropped outside the picture is removed
			if ((vv.getY() < original_image.getY() -(vv.getHeight()/2)) || (vv.getY() + vv.getHeight() > original_image.getHeight() + original_image.getY() + (vv.getHeight() / 2)) || (vv.getX() + (vv.getWidth() / 2) < original_image.getX()) || (vv.getX() + vv.getWidth()/2 > original_image.getWidth() + original_image.getX()))
			{
				// Clears the text instead of removing the view. The "deleted" marker is stored
				// with set, so other ids stay valid.
				vv.setText(null);
				ComposeActivity.usedFonts.set(id, "deleted");
				ComposeActivity.textViews.get(id).setText(null);	
			}
			break;

		case MotionEvent.ACTION_POINTER_DOWN:
			oldDist = spacing(event);
			if (oldDist > 10f)
			{
				savedMatrix.set(matrix);
				midPoint(mid, event);
				mode = 1;
			}
			break;

		case MotionEvent.ACTION_MOVE:
			ComposeActivity.on_screen_movement = true;
			// The 10 px slop is measured from the down point in screen coordinates, as the view
			// itself follows the finger.
			if ((Math.abs(DownRawPT.x - event.getRawX()) > 10) || (Math.abs(DownRawPT.y - event.getRawY()) > 10))
				handler.removeCallbacks(mLongPressed);
			if (mode == 0)
			{ // movement of a finger
				ComposeActivity.composeScroll.setEnabled(false);
				ComposeActivity.composeScroll.requestDisallowInterceptTouchEvent(true);
				PointF mv = new PointF(event.getX() - DownPT.x, event.getY() - DownPT.y);

				vv.setX((int) (StartPT.x + mv.x));
				vv.setY((int) (StartPT.y + mv.y));
				ComposeActivity.composeScroll.requestDisallowInterceptTouchEvent(true);
				StartPT = new PointF(vv.getX(), vv.getY());
			}
			else if (mode == 1)
			{ // pinch zooming
				float[] f = new float[9];
				float newDist = spacing(event);

				if (newDist > 10f)
				{
					// The ratio is relative to the distance at pinch start, and the size is always
					// recomputed from 65 sp. For example, 100 px to 150 px gives 97.5 sp, and a
					// ratio of exactly 1 leaves the size unchanged.
					scale = newDist / oldDist;
					if (scale > 1)
						vv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 65 * scale);
					else if (scale < 1)
						vv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 65 * scale);
				}
				matrix.getValues(f);

				final float scaleX = f[Matrix.MSCALE_X];
				final float scaleY = f[Matrix.MSCALE_Y];

				if (scaleX <= 0.5f)
				{
					matrix.postScale((0.5f) / scaleX, (0.5f) / scaleY, mid.x, mid.y);
				}
				else if (scaleX >= 2.0f)
				{
					matrix.postScale((2.0f) / scaleX, (2.0f) / scaleY, mid.x, mid.y);
				}
			}
			break;
		default:
			handler.removeCallbacks(mLongPressed);
			ComposeActivity.on_screen_movement = false;
			ComposeActivity.composeScroll.setEnabled(true);
            ComposeActivity.composeScroll.requestDisallowInterceptTouchEvent(false);
		}

		// Every event is consumed, so this view gets the full gesture, including ACTION_UP.
		return true; // indicate event was handled
	}
}
