/*
 * Counts app launches in shared preferences, then opens the menu screen and finishes, so this
 * screen is not left on the back stack.
 */
package net.elraria.easypicmix;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import net.elraria.easypicmix.Tools.DataStorageManager;

public class MainActivity extends Activity {

	int launch_count = 0; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		DataStorageManager.getInstance(this);
		SharedPreferences settings = getSharedPreferences(DataStorageManager.sharedPrefName, 0);
		launch_count = settings.getInt(DataStorageManager.launchCountName, 0);
		// A stored count of 4 is saved back as 5; a missing value starts from 0, so the first
		// launch stores 1.
		launch_count++;
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(DataStorageManager.launchCountName, launch_count);
		editor.commit();
		
		Intent intent = new Intent(this, MenuActivity.class);
		startActivity(intent);
		finish();
	}
}
