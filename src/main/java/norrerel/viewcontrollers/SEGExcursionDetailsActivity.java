/*
 * Shows the details of one excursion. onCreate copies the name, bitmap, description, duration,
 * price, type and URL from intent extras into a new SEGExcursion and hands it to a
 * SEGExcursionDetailsAdapter for the list. The adapter's booking button calls back
 * pressedBookingButton, which offers to open the excursion URL in a browser or send it as text.
 */
package norrerel.viewcontrollers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ListView;

import norrerel.cunard.R;

import norrerel.models.SEGBookingButtonListener;
import norrerel.models.SEGExcursion;

public class SEGExcursionDetailsActivity extends Activity implements SEGBookingButtonListener {
	ListView detailsListView;
	SEGExcursion segExcursion;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_segexcursiondetails);
		
		detailsListView = (ListView) findViewById(norrerel.cunard.R.id.segExcursionDetailsListView);
		segExcursion = new SEGExcursion();
		
		
		Intent intent=getIntent();
		// getExtras returns null when the intent has no extras, so the caller must supply them
		// under these literal keys.
		segExcursion.setExcursionName(intent.getExtras().getString("EXCURSION_NAME"));
		segExcursion.setExcursionImage(intent.getExtras().getParcelable("EXCURSION_BITMAP"));
		segExcursion.setDescription(intent.getExtras().getString("EXCURSION_DESCRIPTION"));
		segExcursion.setDuration(intent.getExtras().getString("EXCURSION_DURATION"));
		segExcursion.setPrice(intent.getExtras().getString("EXCURSION_PRICE"));
		segExcursion.setType(intent.getExtras().getString("EXCURSION_TYPE"));
		segExcursion.setDetailsUrl(intent.getExtras().getString("EXCURSION_URL"));
		
		
		SEGExcursionDetailsAdapter adapter = new SEGExcursionDetailsAdapter(this, segExcursion);
		// The listener must be set before the button row can be tapped, since its click handler
		// calls it directly.
		adapter.setSEGBookingButtonListener(this);
		detailsListView.setAdapter(adapter);
	}

	@Override
	public void pressedBookingButton() {
		// Both dialog buttons use this URL, read when the dialog opens.
		final String bookingUrl = segExcursion.getDetailsUrl();
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setTitle("Booking Information");
		alertDialogBuilder.setCancelable(true);
		
		alertDialogBuilder.setPositiveButton("Web Page", new  DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(bookingUrl));
				startActivity(browserIntent);
			}
		 });
		 
		alertDialogBuilder.setNegativeButton("Email Link", new  DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// ACTION_SEND with the URL as body text lets the user pick any app that handles
				// the share.
				final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
				emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Ship Mate: Excursion Link");
				emailIntent.setType("plain/text");
				emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, bookingUrl);
				startActivity(emailIntent);
			}
		});
		
		AlertDialog alertDialog = alertDialogBuilder.create();

		// show it
		alertDialog.show();
	}

}
