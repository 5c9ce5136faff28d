/*
 * Builds a dialog of a colour preview over three 0–255 red, green and blue sliders, set from
 * initialColor's channels. Any slider move repaints the preview, and OK passes the opaque colour
 * to the listener before dismissing.
 */
package de.devmil.common.ui.color;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/**
 * Stand-in for the colour picker library's dialog: red, green and blue sliders under a preview of
 * the colour they make; OK hands that opaque colour to the listener.
 */
public class ColorSelectorDialog extends Dialog implements SeekBar.OnSeekBarChangeListener {

	public interface OnColorChangedListener {
		void colorChanged(int color);
	}

	private static final int[] CHANNEL_COLORS = { Color.RED, Color.GREEN, Color.BLUE };

	private final SeekBar[] channels = new SeekBar[3];
	private final View preview;

	public ColorSelectorDialog(Context context, final OnColorChangedListener listener, int initialColor) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		preview = new View(context);
		layout.addView(preview, ViewGroup.LayoutParams.MATCH_PARENT, 120);
		int[] initial = { Color.red(initialColor), Color.green(initialColor), Color.blue(initialColor) };
		for (int i = 0; i < channels.length; i++) {
			channels[i] = new SeekBar(context);
			channels[i].setMax(255);
			channels[i].setProgress(initial[i]);
			channels[i].setProgressTintList(ColorStateList.valueOf(CHANNEL_COLORS[i]));
			channels[i].setThumbTintList(ColorStateList.valueOf(CHANNEL_COLORS[i]));
			channels[i].setOnSeekBarChangeListener(this);
			layout.addView(channels[i]);
		}
		preview.setBackgroundColor(color());
		Button ok = new Button(context);
		ok.setText(android.R.string.ok);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.colorChanged(color());
				dismiss();
			}
		});
		layout.addView(ok);
		setContentView(layout);
	}

	private int color() {
		return Color.rgb(channels[0].getProgress(), channels[1].getProgress(), channels[2].getProgress());
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		preview.setBackgroundColor(color());
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
