/*
 * An image tile that previews one filter on the user's photo. The bitmap work runs on the calling
 * thread: the photo is decoded, scaled to 200 pixels high, and given the tile's filter. If
 * decoding returns null, a black 200x200 square is used instead. Only the view changes, such as
 * colour, bounds, padding and the final bitmap, are posted to the activity's UI thread.
 */
package net.elraria.easypicmix.Widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.widget.ImageView;

import net.elraria.easypicmix.FilterActivity;
import net.elraria.easypicmix.Tools.Filterer;
import net.elraria.easypicmix.Tools.Filterer.FilterType;
import net.elraria.easypicmix.Tools.LoadingManager;
import net.elraria.easypicmix2.R;

public class FilterButton extends ImageView {

    private static final int FILTER_BUTTON_WIDTH = 200;

    /**
     * Must be set before setThumbnail when the photo decodes, because filterType.name() is called
     * on it; the one-argument constructor leaves it null.
     */
    private FilterType filterType;

    public FilterButton(Context context) {
        super(context);
    }

    public FilterButton(Context context, FilterType filterType) {
        super(context);
        this.filterType = filterType;
    }

    public FilterType getFilterType() {
        return filterType;
    }

    public void setFilterType(FilterType filterType) {
        this.filterType = filterType;
    }

    public void setThumbnail(final String path, final FilterActivity activity) {
        // 400, twice the tile width, is passed as the size hint so the later downscale to 200 high
        // has enough detail.
        Bitmap thumbImage = LoadingManager.decodeFile(path, FILTER_BUTTON_WIDTH * 2);
        Bitmap thumbnail;
        if (thumbImage != null) {
            //scale bitmap to proper size
            int width = thumbImage.getWidth(), height = thumbImage.getHeight();
            // For a 800x400 decode: aspect 2, new size 400x200, and sx and sy are both 0.5, so
            // proportions are kept.
            float aspectRatio = (float) width / (float) height;
            float newHeight = FILTER_BUTTON_WIDTH;
            float newWidth = aspectRatio * newHeight;
            Matrix matrix = new Matrix();
            float sx = newWidth / width;
            float sy = newHeight / height;
            matrix.postScale(sx, sy);
            thumbnail = Bitmap.createBitmap(thumbImage, 0, 0, width, height, matrix, false);
            // The check compares the enum's name as a string. ACTUAL_TINT skips the filter and
            // shows a resource image decoded at 200 instead of the photo.
            if(!filterType.name().equals("ACTUAL_TINT"))thumbnail = Filterer.applyFilter(thumbnail, filterType);
            else thumbnail = LoadingManager.decodeResources(R.drawable.tlo, FILTER_BUTTON_WIDTH, getResources());
        } else {
            thumbnail = Bitmap.createBitmap(FILTER_BUTTON_WIDTH, FILTER_BUTTON_WIDTH, Bitmap.Config.RGB_565);
            thumbnail.eraseColor(Color.BLACK);
        }
        final Bitmap result = thumbnail;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int buttonBackgroundColor = getResources().getColor(R.color.elraria_gray);
                setBackgroundColor(buttonBackgroundColor);
                setAdjustViewBounds(true);
                // With adjustViewBounds, the maximum and minimum widths of 200 hold the tile at
                // the button width, and CENTER_INSIDE fits a wider bitmap within it.
                setMaxWidth(FILTER_BUTTON_WIDTH);
                setPadding(8, 8, 8, 8);
                setMinimumWidth(FILTER_BUTTON_WIDTH);
                setScaleType(ScaleType.CENTER_INSIDE);
                setImageBitmap(result);
            }
        });
    }

}
