/*
 * Shows the port-of-call schedule for the cruise selected in CruiseDataManager. When a network is
 * available, it derives three strings and passes them in that order to a background scan: the ship
 * code looked up from the ship's title, the sail date, and the cruise length in days. The returned
 * items fill the list. Only rows whose port URL passes the same test SEGPortsAdapter uses for its
 * "View Excursions" label open SEGExcursionsActivity. Without a network, an alert is shown and no
 * fetch or click handling is set up.
 */
package norrerel.viewcontrollers;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import norrerel.cunard.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import norrerel.dal.CruiseLineDAL;
import norrerel.models.Cruise;
import norrerel.models.CruiseDataManager;
import norrerel.models.ExcursionScanner;
import norrerel.models.SEGPortScheduleItem;

/**
 * SimpleDateFormat is built below without a locale, which this suppresses the lint warning for.
 */
@SuppressLint("SimpleDateFormat")
public class SEGPortsActivity extends Activity {
	
	SEGPortsAdapter arrayAdapter;
	ListView portScheduleListView;
	ArrayList<SEGPortScheduleItem> segPortSchedule;
	
	public static final String CRUISE_ID_KEY = "cruiseId";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_segports);
		
		portScheduleListView = (ListView)findViewById(norrerel.cunard.R.id.segPortsListView);
		this.segPortSchedule = new ArrayList<SEGPortScheduleItem>();		
		
		// The check runs once at creation, so a connection gained later does not trigger a fetch.
		if (this.isNetworkAvailable()){
			CruiseDataManager dataManager = CruiseDataManager.getInstance();
			Cruise cruise = dataManager.getSelectedCruise(); 
			String shipName = cruise.ship().title();
			String numberOfDays = Integer.toString(cruise.length());
			CruiseLineDAL cruiseLineDAL = CruiseLineDAL.dal(this);
			// The excursions site identifies ships by its own code, looked up here from the ship's
			// title.
			String segShipCode = cruiseLineDAL.getSEGShipCodeFromShipCode(shipName);
			DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
			// The pattern yields a zero-padded year-month-day string with dashes.
			String sailDate = df.format(cruise.sailDate().getTime());
			
			// The argument order must match doInBackground, which reads them as args[0], args[1]
			// and args[2].
			new FetchPorts().execute(segShipCode, sailDate, numberOfDays);
		
			portScheduleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> av, View v, int pos, long id) {
					
					SEGPortScheduleItem portScheduleItem = segPortSchedule.get(pos);
					// If there is a url to the shoreexcursionsgroup website then go to the excursions page
					if (portScheduleItem.getPortUrl().length() != 0 && !portScheduleItem.getPortUrl().contains("http://www.shoreexcursionsgroup.com_day")) {
						// Rows with an empty URL, or one containing the
						// shoreexcursionsgroup.com_day pattern, are ignored on tap; these are
						// exactly the rows SEGPortsAdapter leaves without an indicator.
						Intent excursionsIntent = new Intent(SEGPortsActivity.this, SEGExcursionsActivity.class);
						excursionsIntent.putExtra("URL_STRING", portScheduleItem.getPortUrl());
						startActivity(excursionsIntent);
					}
				}
			});
		}
		else {
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

			// set title
			alertDialogBuilder.setTitle("No Internet");

			// set dialog message
			alertDialogBuilder
				.setMessage("Internet connection is required to retrieve excursion information")
			;

			// create alert dialog
			AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();				
		}
	}
	
	private boolean isNetworkAvailable()
	{
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when there is no default network, hence the null test
		// before isConnected.
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}
	
	private class FetchPorts extends AsyncTask<String, Void, ArrayList<SEGPortScheduleItem>>
	{
		private ProgressDialog progressDialog;
		@Override
		protected void onPreExecute()
		{	
			progressDialog = ProgressDialog.show(SEGPortsActivity.this, "", "Loading...", true);
		}
		@Override
		protected ArrayList<SEGPortScheduleItem> doInBackground(String... args)
		{
			ExcursionScanner scanner = new ExcursionScanner();
			return scanner.scanCruisePageWithShipId(args[0], args[1], args[2]);
		}
		@Override
		protected void onPostExecute(ArrayList<SEGPortScheduleItem> _segPortSchedule)
		{
			progressDialog.dismiss();

	     	// An empty result keeps the initial empty segPortSchedule and shows an alert instead
	     	// of binding an adapter.
	     	if (_segPortSchedule.isEmpty()) {
	     		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(SEGPortsActivity.this);

	     		// set title
	     		alertDialogBuilder.setTitle("No Excursions");

	     		// set dialog message
	     		alertDialogBuilder
	     			.setMessage("Unable to find excursion information for this cruise")
	     		;

	     		// create alert dialog
	     		AlertDialog alertDialog = alertDialogBuilder.create();
	            alertDialog.show();
	     	}
	     	else {
	     		// Replacing the field before building the adapter keeps the click handler's pos
	     		// lookups on the same list the rows come from.
	     		segPortSchedule = _segPortSchedule;
		        arrayAdapter = new SEGPortsAdapter(SEGPortsActivity.this, norrerel.cunard.R.layout.port_schedule_item, segPortSchedule);
		        portScheduleListView.setAdapter(arrayAdapter);
		        arrayAdapter.notifyDataSetChanged();
	     	}
		}
	}
}
