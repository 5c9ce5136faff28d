/*
 * Main menu screen: each public method taking a View opens either a dialog dimmed to 0.8 or the
 * gallery, and the options menu item opens the purchase dialog. onCreateOptionsMenu stores that
 * item's id for onOptionsItemSelected to match against. Purchase results come back through
 * onActivityResult. It refreshes the bought-items state and, when the billing helper handled the
 * result, restarts the screen without animation.
 */
package net.elraria.easypicmix;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import net.elraria.easypicmix.Dialogs.AboutUsDialog;
import net.elraria.easypicmix.Dialogs.BuyMenuDialog;
import net.elraria.easypicmix.Dialogs.ChooseNumberDialog;
import net.elraria.easypicmix.Dialogs.SettingsDialog;
import net.elraria.easypicmix.Tools.DataStorageManager;
import net.elraria.easypicmix2.R;

public class MenuActivity extends TitledActivity {
	
	int itemId;
	private int launch_count;
	
	public boolean isOnline() {
	    ConnectivityManager cm =
	        (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo netInfo = cm.getActiveNetworkInfo();
	    // True only when there is an active network and it is connected; having no network gives
	    // false.
	    return netInfo != null && netInfo.isConnected();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_menu);    
	    showAds();
	}
	
	public void createCollage(View v){
		ChooseNumberDialog cnd = new ChooseNumberDialog(this);
		WindowManager.LayoutParams lp = cnd.getWindow().getAttributes();

        lp.dimAmount = 0.8f;
        cnd.getWindow().setAttributes(lp);
		cnd.show();
	}
	
	public void takePhoto(View v){
		SettingsDialog sd = new SettingsDialog(this);
		WindowManager.LayoutParams lp = sd.getWindow().getAttributes();
              
        lp.dimAmount = 0.8f;
        sd.getWindow().setAttributes(lp);
		sd.show();
	}
	
	public void showGallery(View v){
		Intent intent = new Intent(this, GalleryActivity.class);
		startActivity(intent);
	}
	
	public void showAboutUs(View v){
		AboutUsDialog aud = new AboutUsDialog(this);
		WindowManager.LayoutParams lp = aud.getWindow().getAttributes();
              
        lp.dimAmount = 0.8f;
        aud.getWindow().setAttributes(lp);
        aud.show();
	}
	
	public void showBuyMenu(){
		BuyMenuDialog aud = new BuyMenuDialog(this);
		WindowManager.LayoutParams lp = aud.getWindow().getAttributes();
              
        lp.dimAmount = 0.8f;
        aud.getWindow().setAttributes(lp);
        aud.show();
	}
	
	
	@SuppressLint("NewApi")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The bought-items check runs on every result, before the billing helper sees it.
		DataStorageManager.getInstance().getBillingHelper(this).checkWhichItemsWereBought();
        
		// Results the billing helper does not handle get the default handling, and handled ones
		// restart this screen.
		if (!DataStorageManager.getInstance().getBillingHelper(this).getmHelper().handleActivityResult(requestCode, resultCode, data)) {
        	super.onActivityResult(requestCode, resultCode, data);
        	
        } else {
        	// Finishing and then restarting with the same intent, with transitions turned off on
        	// both sides, rebuilds the screen without a visible animation.
        	Intent intent = getIntent();
        	intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        	finish();
        	overridePendingTransition(0, 0);
        	startActivity(intent);
        	overridePendingTransition(0, 0);
        	showAds();
	    }
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {		
		if (item.getItemId() == this.itemId){
			showBuyMenu();
		}
		// Every item is reported as handled, including items other than the buy item.
		return true;
	}
	
	@Override
	  public boolean onCreateOptionsMenu(Menu menu) {
	    getSupportMenuInflater().inflate(R.menu.buy_menu, menu);
		
		MenuItem buyItem = menu.findItem(R.id.action_buy);
		// Stored so that onOptionsItemSelected can recognise the buy item.
		this.itemId = buyItem.getItemId();

	    return true;
	  }

}
