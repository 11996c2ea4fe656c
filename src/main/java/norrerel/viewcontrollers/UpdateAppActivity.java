/*
 * Shows a screen with no title bar holding a paged promo, a row of page-number labels, a download
 * button and a skip link. An alert dialog built from a separate layout is shown on top. The pages
 * come from UpdateAppDialogPagerAdapter. Selecting a page restyles the indicator labels so only
 * the current one is bold and larger. Download opens the store listing for the package named in
 * its handler, and skip finishes the activity. Everything, including showing the dialog, happens
 * in onCreate.
 */
package norrerel.viewcontrollers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import norrerel.cunard.R;

public class UpdateAppActivity extends Activity{
    
    private ViewPager pager;
    private LinearLayout pagerIndicator;

    private Button download;
    private TextView skip;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	
	// This must come before setContentView, because Android throws if a window feature is
	// requested after content has been added.
	requestWindowFeature(Window.FEATURE_NO_TITLE);
	
	setContentView(R.layout.update_dialog_box);
	
	pager = (ViewPager)findViewById(R.id.update_dialog_box_pager);
	pagerIndicator = (LinearLayout)findViewById(R.id.update_dialog_box_pager_indicator);
	download = (Button)findViewById(R.id.update_dialog_box_download_button);
	skip = (TextView)findViewById(R.id.update_dialog_box_skip_button);
	UpdateAppDialogPagerAdapter pagerAdapter = new UpdateAppDialogPagerAdapter(this, getLayoutInflater());
	
	pager.setAdapter(pagerAdapter);
	pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
	    
	    public void onPageSelected(int position) {
		// Each child of the indicator is cast to a TextView and matched to a page by its index.
		// For position 2, child 2 becomes bold sans-serif at size 23 and every other child light
		// sans-serif at size 20.
		int pagerCount = pagerIndicator.getChildCount();
		for(int i=0;i<pagerCount;i++){
		    TextView pageNumber = (TextView)pagerIndicator.getChildAt(i);
		    if(i == position){
			pageNumber.setTypeface(Typeface.create("sans-serif", Typeface.BOLD));
			pageNumber.setTextSize(23);
		    }
		    else{
			pageNumber.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
			pageNumber.setTextSize(20);
		    }
		}
	    }
	    // Scroll offsets and scroll state are not used; only the settled page changes the
	    // indicator.
	    public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	    }
	    public void onPageScrollStateChanged(int arg0) {
		
	    }
	});
	
	download.setOnClickListener(new View.OnClickListener() {
	    public void onClick(View v) {
		String packageName = "norrerel.carnival";
		String utmData = "&utm_source=ship-mate-old-android&utm_medium=old-version&utm_campaign=redirection";
		// The campaign parameters begin with &, so the URL reads
		// ...details?id=norrerel.carnival&utm_source=ship-mate-old-android&...
		String marketUrl = "https://play.google.com/store/apps/details?id=" + packageName + utmData;
		Uri uri = Uri.parse(marketUrl);
		Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
		try {
		    // Tries the https store link with campaign parameters first; if nothing can handle it,
		    // retries with a plain http link without them; if nothing opens that either, the
		    // screen stays as it is.
		    startActivity(goToMarket);
		} catch (ActivityNotFoundException e) {
		    try {
			startActivity(new Intent(Intent.ACTION_VIEW,
				Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
		    } catch (ActivityNotFoundException noBrowser) {
		    }
		}
	    }
	});
	
	skip.setOnClickListener(new View.OnClickListener() {
	    public void onClick(View v) {
		// Skip closes this activity and returns to whatever activity is below it on the back
		// stack.
		UpdateAppActivity.this.finish();
	    }
	});
	
	AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
	
	// The dialog layout is inflated with a null parent, so its root layout parameters are not
	// resolved against any container.
	alertDialogBuilder.setView(this.getLayoutInflater().inflate(R.layout.upgrade_now_dialog_box, null));

	// create alert dialog and show it
	AlertDialog mDialog = alertDialogBuilder.create();
        
	// An alpha of 0 makes the window background fully transparent, so only the inflated layout's
	// own drawing shows.
	mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.argb(0, 0, 0, 0)));
	// This runs on each onCreate, so the dialog appears every time the activity is created.
	mDialog.show();
    }
}
