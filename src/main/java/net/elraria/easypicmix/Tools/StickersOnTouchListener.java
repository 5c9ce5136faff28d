/*
 * Lets the user drag a sticker image with one finger and resize it with two, keeping the pinch
 * scale between 0.5 and 2. Each event updates mode, which ACTION_MOVE reads: 0 is drag, 1 is pinch
 * and 2 is none. A drag moves the view by giving it new RelativeLayout margins. A pinch rebuilds
 * matrix, and every event then redraws the view from the source bitmap through that matrix. While
 * dragging, the shared ComposeActivity.composeScroll is kept from intercepting touches, and
 * ACTION_UP lets it intercept again.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import net.elraria.easypicmix.ComposeActivity;

public class StickersOnTouchListener implements View.OnTouchListener
{
    /**
     * Last drag position in parent pixels, written on each drag move and copied into params on
     * ACTION_UP.
     */
    public int X, Y;
    RelativeLayout.LayoutParams params;
    ViewGroup original_image = null;
    float                scale        = 1.f;
    /**
     * Total scale applied to bm on every redraw; it starts as identity, so the sticker is first
     * drawn at its own size.
     */
    Matrix               matrix       = new Matrix();
    /**
     * Snapshot of matrix taken when the second finger lands, so each pinch move scales from it
     * instead of compounding on the last move.
     */
    Matrix               savedMatrix  = new Matrix();
    PointF               DownPT       = new PointF(); // Record Mouse Position When Pressed Down
    PointF               StartPT      = new PointF(); // Record Start Position of 'img'
    /**
     * Set by ACTION_DOWN (0), ACTION_POINTER_DOWN (1) and ACTION_POINTER_UP (2).
     */
    int                  mode         = 2;                 // No gesture
    PointF               mid          = new PointF();
    /**
     * Finger spacing when the pinch began; it is the denominator of the pinch ratio.
     */
    float                oldDist      = 1.f;
    Context              context      = null;
    AlertDialog          alert        = null;
    ImageView            sticker      = null;
    public LinearLayout  linear;
    Bitmap        bm                  = null;
    FrameLayout.LayoutParams paramsFrame;
    int           width               = 0;
    int           height              = 0;
    int           iv_width            = 0;
    int           iv_height           = 0;
    
    public StickersOnTouchListener(ViewGroup original_image, Context context, AlertDialog alert, ImageView sticker, LinearLayout linear)
    {
        this.original_image = original_image;
        this.context = context;
        this.alert = alert;
        this.sticker = sticker;
        this.linear = linear;
        paramsFrame = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Requires sticker to show a BitmapDrawable when the listener is built. This source bitmap is
        // never replaced, so every redraw scales the original and not an already scaled copy.
        bm = ((BitmapDrawable) sticker.getDrawable()).getBitmap();
        width = bm.getWidth();
        height = bm.getHeight();
    }
    
    /**
     * Determine the space between the first two fingers
     */
    @SuppressWarnings("deprecation")
    private float spacing(MotionEvent event)
    {
        float x = 0, y = 0;
            // Needs at least two pointers in the event; the callers reach it only from
            // ACTION_POINTER_DOWN and from pinch moves. Fingers at (0,0) and (30,40) give 50.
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
        // Fingers at (10,20) and (30,60) give (20,40), the fixed point the scale is taken about.
        point.set(x / 2, y / 2);
    }
    
    @SuppressLint("NewApi")
    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        ImageView vv = (ImageView) v;
        boolean deleted = false;
        width = bm.getWidth();
        height = bm.getHeight();
        
        // Masking drops the pointer index bits, so a second finger landing or lifting matches the
        // POINTER cases whatever its index.
        switch (event.getAction() & MotionEvent.ACTION_MASK)
        {
            case MotionEvent.ACTION_DOWN:
                mode = 0; // Set drag mode
                DownPT.x = event.getX();
                DownPT.y = event.getY();
                // The drag origin is the view's layout position inside its parent.
                StartPT = new PointF(vv.getLeft(), vv.getTop());
                break;
            
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting one of two fingers ends the pinch; the remaining finger does not drag
                // until a new ACTION_DOWN sets mode back to 0.
                mode = 2;
                break;
            
            case MotionEvent.ACTION_UP:
                ComposeActivity.composeScroll.requestDisallowInterceptTouchEvent(false);
                params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.leftMargin = X;
                params.topMargin = Y;
                break;
            
            case MotionEvent.ACTION_POINTER_DOWN:
                oldDist = spacing(event);
                // Fingers 10 px apart or closer do not start a pinch, which keeps the ratio's
                // denominator from being tiny.
                if (oldDist > 10f)
                {
                    savedMatrix.set(matrix);
                    midPoint(mid, event);
                    mode = 1;
                }
                break;
            
            case MotionEvent.ACTION_MOVE:
                if (mode == 0)
                { // movement of a finger
                    // Finger offset from the down point. Example: view at left 100, down at local
                    // x 20, finger now at local x 25, so X = 105.
                    PointF mv = new PointF(event.getX() - DownPT.x, event.getY() - DownPT.y);
                    X = (int) (StartPT.x + mv.x);
                    Y = (int) (StartPT.y + mv.y);
                    // A fresh params object per move positions the view by its margins inside the
                    // RelativeLayout.
                    RelativeLayout.LayoutParams t_params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    t_params.leftMargin = X;
                    t_params.topMargin = Y;
                    vv.setLayoutParams(t_params);
                    
                   
                    // Stops the scroll container from taking the gesture over while the sticker
                    // follows the finger.
                    ComposeActivity.composeScroll.requestDisallowInterceptTouchEvent(true);
                    
                    
                    // The origin is re-read from the view after each move, so the next delta is
                    // added to the position just set.
                    StartPT = new PointF(vv.getLeft(), vv.getTop());
                }
                else if (mode == 1)
                { // pinch zooming
                    float newDist = spacing(event);
                    if (newDist > 10f)
                    {
                        matrix.set(savedMatrix);
                        // Example: fingers went from 100 px to 150 px apart, so the saved matrix
                        // is scaled by 1.5 about the midpoint.
                        float tScale = newDist / oldDist;
                        matrix.postScale(tScale, tScale, mid.x, mid.y);
                    }

                    // clamp the scale between 0.5 and 2
                    float[] f = new float[9];
                    matrix.getValues(f);

                    // x scale such as f[0]
                    final float scaleX = f[Matrix.MSCALE_X];
                    // y scale such as f[4]
                    final float scaleY = f[Matrix.MSCALE_Y];

                    // Only the X scale is tested, and both axes are corrected. Example: scaleX 2.4
                    // gives factor 2/2.4, about 0.833, bringing it back to 2.0.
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
        }
        if (!deleted)
        {
            // Redraws with filtering from the unchanged source bitmap on every event, including
            // down and up, so scaling never stacks on a scaled copy.
            Bitmap bitmap = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
            vv.setImageBitmap(bitmap);
        }
        // Consuming ACTION_DOWN is what makes the view receive the later MOVE and UP events of the
        // gesture.
        return true;
    }
}
