/*
 * Lists the shore excursions found on one port's page. It reads the page URL from the launching
 * intent and fetches the excursions on a background task behind a progress dialog. It then binds
 * them to the list and starts loading each excursion's image. Tapping a row opens the details
 * screen, with that excursion's fields copied into intent extras. segExcursions starts empty and
 * is replaced only by a non-empty fetch result, which becomes the same list the adapter shows.
 */
package norrerel.viewcontrollers;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import norrerel.cunard.R;

import java.util.ArrayList;

import norrerel.models.ExcursionScanner;
import norrerel.models.SEGExcursion;

public class SEGExcursionsActivity extends Activity {
	
	SEGExcursionsAdapter excursionsAdapter;
	ListView excursionsListView;
	ArrayList<SEGExcursion> segExcursions;
	String excursionsUrl;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_segexcursions);
		
		Intent intent = getIntent();
		// The launching intent must carry URL_STRING; SEGPortsActivity sets it to the tapped
		// port's page URL.
		excursionsUrl = intent.getExtras().getString("URL_STRING");
		
		this.segExcursions = new ArrayList<SEGExcursion>();
		excursionsListView = (ListView)findViewById(norrerel.cunard.R.id.segExcursionsListView);
		// The fetch runs asynchronously, so the list has no rows until onPostExecute binds an
		// adapter; the click listener set below only fires after that.
		new FetchExcursions().execute(excursionsUrl);
		
		excursionsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> av, View v, int pos, long id) {
				
				// pos indexes segExcursions, the same list the adapter was built from, so row
				// positions and list indices line up.
				SEGExcursion segExcursion = segExcursions.get(pos);
				Intent excursionDetailsIntent = new Intent(SEGExcursionsActivity.this, SEGExcursionDetailsActivity.class);
				excursionDetailsIntent.putExtra("EXCURSION_NAME", segExcursion.getExcursionName());
				excursionDetailsIntent.putExtra("EXCURSION_DESCRIPTION", segExcursion.getDescription());
				excursionDetailsIntent.putExtra("EXCURSION_BITMAP", segExcursion.getExcursionImage());
				excursionDetailsIntent.putExtra("EXCURSION_DURATION", segExcursion.getDuration());
				excursionDetailsIntent.putExtra("EXCURSION_PRICE", segExcursion.getPrice());
				excursionDetailsIntent.putExtra("EXCURSION_TYPE", segExcursion.getType());
				excursionDetailsIntent.putExtra("EXCURSION_URL", segExcursion.getDetailsUrl());
				startActivity(excursionDetailsIntent);
			}
		});
	}
	
	/**
	 * Must run after excursionsAdapter is assigned, because each excursion is handed the adapter
	 * to notify when its image arrives; onPostExecute calls it only after creating the adapter.
	 */
	public void loadExcursionImages() {
		
		for (SEGExcursion excursion : segExcursions){
			// Each excursion loads its image and lets the adapter know when it has been updated
			excursion.loadImage(this.excursionsAdapter);
		}
	}
	
	private class FetchExcursions extends AsyncTask<String, Void, ArrayList<SEGExcursion>>
	{
		private ProgressDialog progressDialog;
		@Override
		protected void onPreExecute()
		{
			progressDialog = ProgressDialog.show(SEGExcursionsActivity.this, "", "Loading...", true);
		}
		@Override
		protected ArrayList<SEGExcursion> doInBackground(String... args)
		{
			ExcursionScanner scanner = new ExcursionScanner();
			// args[0] is the single URL passed to execute in onCreate.
			return scanner.scanExcursionPageWithUrl(args[0]);
		}
		@Override
		protected void onPostExecute(ArrayList<SEGExcursion> _segExcursions)
		{
			progressDialog.dismiss();

	     	// The scanner's result must be non-null here; an empty list shows the alert and leaves
	     	// the list without an adapter.
	     	if (_segExcursions.isEmpty()) {
	     		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(SEGExcursionsActivity.this);

	     		// set title
	     		alertDialogBuilder.setTitle("No Excursions");

	     		// set dialog message
	     		alertDialogBuilder
	     			.setMessage("There are no excursions available for this port")
	     		;

	     		// create alert dialog
	     		AlertDialog alertDialog = alertDialogBuilder.create();
	            alertDialog.show();
	     	}
	     	else {
	     		segExcursions = _segExcursions;
		        excursionsAdapter = new SEGExcursionsAdapter(SEGExcursionsActivity.this, norrerel.cunard.R.layout.segexcursions_item, segExcursions);
		        excursionsListView.setAdapter(excursionsAdapter);
		        excursionsAdapter.notifyDataSetChanged();
		        loadExcursionImages();
	     	}
		}
	}
}
