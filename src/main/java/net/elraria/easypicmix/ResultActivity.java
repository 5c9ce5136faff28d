/*
 * Decodes the saved collage file, scaled toward the screen width, into the result view, then shows
 * or hides the ad banner.
 */
package net.elraria.easypicmix;

import android.os.Bundle;
import android.widget.ImageView;

import net.elraria.easypicmix.Tools.LoadingManager;
import net.elraria.easypicmix2.R;

/**
 * Shows the collage that CollageBuilder has just saved, named by the "fileName" extra.
 */
public class ResultActivity extends TitledActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_result);
		String fileName = getIntent().getStringExtra("fileName");
		int size = getResources().getDisplayMetrics().widthPixels;
		ImageView resultView = (ImageView) findViewById(R.id.resultView);
		resultView.setImageBitmap(LoadingManager.decodeFile(fileName, size));
		// Called after setContentView, since showAds looks up the banner in this layout.
		showAds();
	}
}
