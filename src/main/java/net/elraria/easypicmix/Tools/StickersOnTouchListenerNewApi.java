/*
 * Lets the user drag a sticker with one finger and scale it with a pinch clamped to 0.5–2,
 * redrawing the view from the source bitmap through matrix. A drag moves the view with setX/setY.
 * The listener shares state with ComposeActivity: on_screen_movement is set during moves and
 * cleared on release and other actions, and composeScroll is disabled while dragging. On release,
 * a sticker lying too far outside original_image is cleared, and its entry in the activity's
 * usedStickers and stickers lists at index id is marked or emptied. An IllegalArgumentException
 * from reading pointers is shown as a Toast instead of ending the app.
 */
package net.elraria.easypicmix.Tools;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import net.elraria.easypicmix.ComposeActivity;

public class StickersOnTouchListenerNewApi implements View.OnTouchListener
{
    public int X, Y;
    RelativeLayout.LayoutParams params;
    ViewGroup original_image = null;
    float                scale        = 1.f;
    Matrix               matrix       = new Matrix();
    Matrix               savedMatrix  = new Matrix();
    PointF               DownPT       = new PointF(); // Record Mouse Position When Pressed Down
    PointF               StartPT      = new PointF(); // Record Start Position of 'img'
    /**
     * 0 is drag, 1 is pinch and 2 is none; only ACTION_MOVE reads it.
     */
    int                  mode         = 2;                 // No gesture
    PointF               mid          = new PointF();
    float                oldDist      = 1.f;
    Context              context      = null;
    AlertDialog          alert        = null;
    ImageView            sticker      = null;
    /**
     * Index into ComposeActivity.usedStickers and ComposeActivity.stickers; it must be valid for
     * both lists when a deletion happens.
     */
    int id = 0;
    Bitmap        bm                  = null;
    int           width               = 0;
    int           height              = 0;
    int           iv_width            = 0;
    int           iv_height           = 0;
    
    public StickersOnTouchListenerNewApi(ViewGroup original_image, Context context, AlertDialog alert, ImageView sticker, int id)
    {
        this.original_image = original_image;
        this.context = context;
        this.alert = alert;
        this.sticker = sticker;
        this.id = id;
        bm = ((BitmapDrawable) sticker.getDrawable()).getBitmap();
        width = bm.getWidth();
        height = bm.getHeight();
    }
    
    /**
     * Determine the space between the first two fingers
     */
    private float spacing(MotionEvent event)
    {
        float x = 0, y = 0;
        try
        {
            // With a single pointer, getX(1) throws IllegalArgumentException; x and y then stay 0,
            // so 0 is returned, which is below the 10 px pinch threshold.
            x = event.getX(0) - event.getX(1);
            y = event.getY(0) - event.getY(1);
        }
        catch (IllegalArgumentException err)
        {
            Toast.makeText(context, err.toString(), Toast.LENGTH_LONG).show();
        }
        return (float) Math.sqrt(x * x + y * y);
    }
    
    /**
     * Calculate the mid point of the first two fingers
     */
    private void midPoint(PointF point, MotionEvent event)
    {
        float x = 0, y = 0;
        try
        {
            // On the same failure the midpoint becomes (0,0).
            x = event.getX(0) + event.getX(1);
            y = event.getY(0) + event.getY(1);
        }
        catch (IllegalArgumentException err)
        {
            Toast.makeText(context, err.toString(), Toast.LENGTH_LONG).show();
        }
        point.set(x / 2, y / 2);
    }
    
    @SuppressLint("NewApi")
    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        // An exception skips the rest of the event, including the redraw, while state set before
        // it stays changed.
        try
        {
            ImageView vv = (ImageView) v;
            boolean deleted = false;
            width = bm.getWidth();
            height = bm.getHeight();
            
            switch (event.getAction() & MotionEvent.ACTION_MASK)
            {
                case MotionEvent.ACTION_DOWN:
                    mode = 0; // Set drag mode
                    DownPT.x = event.getX();
                    DownPT.y = event.getY();
                    // The start position is read from sticker, while moves are applied to the touched
                    // view v.
                    StartPT = new PointF(sticker.getX(), sticker.getY());
                    break;
                
                case MotionEvent.ACTION_POINTER_UP:
                    mode = 2;
                    break;
                
                case MotionEvent.ACTION_UP:
                    ComposeActivity.on_screen_movement = false;
                    // Re-enables the scroll container that the drag disabled.
                    ComposeActivity.composeScroll.setEnabled(true);
                    // a sticker dropped outside the picture is removed
                    if ((vv.getY() < original_image.getY() -(vv.getHeight()/2)) || (vv.getY() + vv.getHeight() > original_image.getHeight() + original_image.getY() + (vv.getHeight() / 2)) || (vv.getX() + (vv.getWidth() / 2) < original_image.getX()) || (vv.getX() + vv.getWidth()/2 > original_image.getWidth() + original_image.getX()))
                    {
                    	// Setting deleted skips the redraw below, so the cleared bitmap is not
                    	// painted back.
                    	deleted = true;
                    	sticker.setImageBitmap(null);
                    	// The list entry becomes the string "deleted" rather than being removed,
                    	// so the indices of the other stickers stay valid.
                    	ComposeActivity.usedStickers.set(id, "deleted");
                    	ComposeActivity.stickers.get(id).setImageBitmap(null);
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
                    // Set on every move, in pinch and idle modes as well as drag.
                    ComposeActivity.on_screen_movement = true;
                    if (mode == 0)
                    { // movement of a finger
                    	
                        // Disabling the scroll container and refusing interception keep the scroll
                        // view from consuming the drag.
                        ComposeActivity.composeScroll.setEnabled(false);
                        ComposeActivity.composeScroll.requestDisallowInterceptTouchEvent(true);
                        PointF mv = new PointF(event.getX() - DownPT.x, event.getY() - DownPT.y);
                        // setX/setY move the view by translation; the cast truncates to whole
                        // pixels, so 120.7 becomes 120.
                        vv.setX((int) (StartPT.x + mv.x));
                        vv.setY((int) (StartPT.y + mv.y));
                        
                        // Re-reads the position just set, so the next finger delta builds on it.
                        StartPT = new PointF(vv.getX(), vv.getY());
                    }
                    else if (mode == 1)
                    { // pinch zooming
                        float[] f = new float[9];
                        float newDist = spacing(event);
                        
                        if (newDist > 10f)
                        {
                            matrix.set(savedMatrix);
                            float tScale = newDist / oldDist;
                            // Example: spacing grew from 100 px to 200 px, giving scale 2 about
                            // the midpoint saved at pinch start.
                            matrix.postScale(tScale, tScale, mid.x, mid.y);
                        }
                        
                        // clamp the scale between 0.5 and 2
                        matrix.getValues(f);
                        
                        // x scale such as f[0]
                        final float scaleX = f[Matrix.MSCALE_X];
                        // y scale such as f[4]
                        final float scaleY = f[Matrix.MSCALE_Y];
                        
                        // Only scaleX is tested. Example: scaleX 0.4 is multiplied by 0.5/0.4 =
                        // 1.25, landing at 0.5.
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
                // Other actions, such as ACTION_CANCEL, let the scroll container intercept and
                // scroll again, as ACTION_UP does.
                default:
                		ComposeActivity.on_screen_movement = false;
                		ComposeActivity.composeScroll.setEnabled(true);
                	    ComposeActivity.composeScroll.requestDisallowInterceptTouchEvent(false);
            }
            if (!deleted)
            {
                // A new filtered bitmap is built from the original bm on every event that does not
                // delete the sticker.
                Bitmap bitmap = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
                vv.setImageBitmap(bitmap);
            }
        }
        catch (IllegalArgumentException err)
        {
            Toast.makeText(context, err.toString(), Toast.LENGTH_LONG).show();
        }
        // Consuming every event, ACTION_DOWN included, keeps the rest of the gesture coming to
        // this listener.
        return true;
    }
}
