/*
 * Builds the pages of the update promo pager from three parallel arrays holding image ids, titles
 * and descriptions, all indexed by page position. instantiateItem inflates one page, fills it from
 * the arrays and adds it to the container. The page view itself is the key object, which
 * isViewFromObject compares and destroyItem removes. Only the last page's title opens the store
 * listing, using the same https-then-http fallback as the activity's download button.
 */
package norrerel.viewcontrollers;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import norrerel.cunard.R;

public class UpdateAppDialogPagerAdapter extends PagerAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * getCount uses this array's length, so the title and description arrays need at least as many
     * entries; otherwise instantiateItem indexes past their end.
     */
    private Integer[] updatePromoImageIds = {
        R.drawable.update_promo_image_1,
        R.drawable.update_promo_image_2,
        R.drawable.update_promo_image_3,
        R.drawable.update_promo_image_4,
        R.drawable.update_promo_image_5
    };

    private String[] updatePromoTitles = {
	"Introducing...",
	"All Cruise Lines",
	"New Features",
	"Modern Look",
	"Download Now"
    };
    
    private String[] updatePromoDesc = {
	"the new Ship Mate App", 
	"One version, all major cruise lines",
	"Including User Image Gallery & Cruise Reviews", 
	"Major visual and operational improvements",
	"Log in with your same Username & Password"
    };

    /**
     * The context is kept so the title's click handler can start the store activity. Taking an
     * Activity means startActivity needs no new-task flag.
     */
    public UpdateAppDialogPagerAdapter(Activity context, LayoutInflater layoutInflater){
	this.context = context;
	inflater = layoutInflater;
    }
    
    public Object instantiateItem(ViewGroup view, int position) {
	// The page is inflated against the container to get its layout parameters but is not attached
	// yet (false); addView below attaches it.
	View pagerItemLayout = inflater.inflate(R.layout.update_dialog_box_content, view, false);

	TextView title = (TextView)pagerItemLayout.findViewById(R.id.update_dialog_box_title);
	TextView description = (TextView) pagerItemLayout.findViewById(R.id.update_dialog_box_description);
	ImageView image = (ImageView)pagerItemLayout.findViewById(R.id.update_dialog_box_image);
	
	title.setText(updatePromoTitles[position]);
	description.setText(updatePromoDesc[position]);
	image.setImageResource(updatePromoImageIds[position]);
	
	// Position 4 is the last of the five entries, the "Download Now" page, so only that page's
	// title is clickable.
	if(position == 4){
	    title.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View v) {
	            String packageName = "norrerel.carnival";
	            String utmData = "&utm_source=ship-mate-old-android&utm_medium=old-version&utm_campaign=redirection";
	            // The target package and campaign parameters are the same as in
	            // UpdateAppActivity's download handler.
	            String marketUrl = "https://play.google.com/store/apps/details?id=" + packageName + utmData;
	            Uri uri = Uri.parse(marketUrl);
	            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
	            try {
	                context.startActivity(goToMarket);
	            } catch (ActivityNotFoundException e) {
	        	try {
	        	    context.startActivity(new Intent(Intent.ACTION_VIEW,
	        		    Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
	        	} catch (ActivityNotFoundException noBrowser) {
	        	    // Nothing can open a web link either; the page stays as it is.
	        	}
	            }
	        }
	    });
	}
	

	view.addView(pagerItemLayout, 0);

	// Returning the view makes it the key object that ViewPager later passes to isViewFromObject
	// and destroyItem.
	return pagerItemLayout;
    }

    public int getCount() {
	return updatePromoImageIds.length;
    }

    public boolean isViewFromObject(View view, Object object) {
	// Pages are keyed by their own view, so a page matches only when it is that very object.
	return view.equals(object);
    }

    public void destroyItem(ViewGroup container, int position, Object object) {
	// The object is the view returned by instantiateItem, so it can be removed from the container
	// directly.
	container.removeView((View) object);
    }

}
