/*
 * A tappable tile for one background choice, which records its id, type and name for the screen
 * that reads them back. A resource background shows its own image, downsampled to a thumbnail of
 * about 100 pixels; the photo, gallery, solid, sticker and text types each show a fixed icon on
 * the brand colour with 8 pixels of padding. Any other type draws nothing.
 */
package net.elraria.easypicmix.Widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import net.elraria.easypicmix.Tools.BackgroundManager;
import net.elraria.easypicmix2.R;

public class BackgroundButton extends ImageView {

    /**
     * Resource id. It is decoded by setThumbnail only when the type is BG_RESOURCE, and changing
     * it through the setter does not redraw the tile.
     */
    private int backgroundId;
    private String backgroundName;
    private int type;

    /**
     * Leaves the id and type at 0 and the name null, and sets no image.
     */
    public BackgroundButton(Context context) {
        super(context);
    }

    public BackgroundButton(Context context, int backgroundId, int type, String backgroundName) {
        super(context);
        this.backgroundId = backgroundId;
        this.type = type;
        this.backgroundName = backgroundName;
        if(type == BackgroundManager.BG_RESOURCE) {
            this.setThumbnail(context, backgroundId);
        } else if(type == BackgroundManager.BG_SOLID) {
            this.setBackgroundColor(context.getResources().getColor(R.color.elraria_color));
            this.setImageResource(R.drawable.tlo);
            this.setPadding(8, 8, 8, 8);
        } else if(type == BackgroundManager.BG_PHOTO) {
            this.setBackgroundColor(context.getResources().getColor(R.color.elraria_color));
            this.setImageResource(R.drawable.photos_icon);
            this.setPadding(8, 8, 8, 8);
        } else if(type == BackgroundManager.BG_GALLERY) {
            this.setBackgroundColor(context.getResources().getColor(R.color.elraria_color));
            this.setImageResource(R.drawable.frame_icon);
            this.setPadding(8, 8, 8, 8);
        } else if(type == BackgroundManager.BG_STICKER) {
            this.setBackgroundColor(context.getResources().getColor(R.color.elraria_color));
            this.setImageResource(R.drawable.stikery);
            this.setPadding(8, 8, 8, 8);
        } else if(type == BackgroundManager.BG_TEXT) {
            this.setBackgroundColor(context.getResources().getColor(R.color.elraria_color));
            this.setImageResource(R.drawable.tekst);
            this.setPadding(8, 8, 8, 8);
        }

    }

    public int getBackgroundId() {
        return backgroundId;
    }

    public void setBackgroundId(int backgroundId) {
        this.backgroundId = backgroundId;
    }

    public int getType() {
        return type;
    }
    public String getBackgroundName() {
        return backgroundName;
    }

    /**
     * The first decode with inJustDecodeBounds reads only outWidth and outHeight and allocates no
     * pixels; the second decodes for real at the chosen sample size.
     */
    public void setThumbnail(Context context, int resImage) {
        int reqWidth = 100;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(context.getResources(), resImage, options);
        int scale = 1;
        // Images no larger than 100 pixels on both sides keep scale 1 and are decoded at full
        // size.
        if (options.outHeight > reqWidth || options.outWidth > reqWidth) {
            // Dividing by log(0.5) turns this into 2 to the power round(log2(max side / 100)). For
            // 800x600 the ratio is 8, the exponent 3 and the scale 8, giving about 100x75; for a
            // 300 side the exponent rounds 1.58 up to 2, so the scale is 4 and the result is about
            // 75.
            scale = (int) Math.pow(
                    2, (int) Math.round(Math.log(reqWidth / (double) Math.max(options.outHeight, options.outWidth)) / Math.log(0.5)));
        }
        BitmapFactory.Options scaledOptions = new BitmapFactory.Options();
        scaledOptions.inSampleSize = scale;
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resImage, scaledOptions);
        setImageBitmap(bitmap);
    }
}
