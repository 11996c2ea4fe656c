/*
 * Shows the roll call for one cruise. onCreate reads ship, tracking, date and cruise values from
 * intent extras, sets up Parse and UserHelper, and binds a RollCallListAdapter to the list. With a
 * network connection it shows a loading dialog and runs GetRollCallParseDataTask, whose
 * refreshDataCompleted callback merges the users into the adapter and dismisses the dialog;
 * without one it shows the error toast at once. A row tap opens the profile editor or a
 * private-message screen, the opt-out button flips rollCallOptOut on the current Parse user, and
 * the "Go to chat" text opens the chat menu with the saved values.
 */
package norrerel.viewcontrollers;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.parse.Parse;
import com.parse.ParseException;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.solvelia.common.UserHelper;

import java.util.ArrayList;

import norrerel.cunard.R;
import norrerel.models.RollCallUser;

import utility.GetRollCallParseDataTask;
import utility.RollCallUserTaskDelegate;
import utility.Utility;

public class RollCallViewController extends Activity implements RollCallUserTaskDelegate {
	
	/**
	 * Base names of the extras; onCreate passes each one through Utility.appKey before reading it.
	 */
	public static final String CRUISE_DATE_KEY = "cruiseDateKey";
	public static final String TRACKING_CODE_KEY = "trackingCodeKey";
	public static final String SHIP_CODE_KEY = "shipCodeKey";
	public static final String CRUISE_ID_KEY = "cruiseIdKey";
	
	public static final String CRUISE_ID = "cruiseId";
	
	private RollCallListAdapter adapter = null;
	private ListView list = null;
	private TextView text = null;
	private ProgressDialog dialog = null;
	private Button button = null;
	
    private String cruiseId = null;
    private String shipCodeKey = null;
    private String trackingCodeKey = null;
    private String cruiseDateKey = null;
    private String cruiseIdKey = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	    Bundle b = getIntent().getExtras();
	    // getExtras returns null when the intent carries no extras, so this screen must be started
	    // with them.
	    cruiseId = b.getString(Utility.appKey(this,CRUISE_ID));
	    shipCodeKey = b.getString(Utility.appKey(this,SHIP_CODE_KEY));
	    trackingCodeKey = b.getString(Utility.appKey(this,TRACKING_CODE_KEY));
	    cruiseDateKey = b.getString(Utility.appKey(this,CRUISE_DATE_KEY));
	    cruiseIdKey = b.getString(Utility.appKey(this,CRUISE_ID_KEY));
		
		Log.d("Norrerel",shipCodeKey + " " + trackingCodeKey + " " + cruiseDateKey + " " + cruiseIdKey);

		setContentView(R.layout.roll_call_layout);
		
		button = (Button)findViewById(R.id.opt_out_button);
		// Enabled below only when the network is up and a user is logged in at start.
		button.setEnabled(false);
		
		list = (ListView)findViewById(R.id.roll_call_list);
		
		// initialize the go to chat text view
		text = (TextView) findViewById(R.id.roll_call_text);
		text.setTextSize(30);
		text.setGravity(Gravity.CENTER_HORIZONTAL);
		text.setText("Go to chat");

		
		// initialize parse
		Parse.initialize(this, "YOUR_PARSE_APPLICATION_ID", "YOUR_PARSE_CLIENT_KEY");
		
		// initialize the user helper
		UserHelper.getInstance();
		// UserHelper must be set up before isLoggedIn is checked below and in the click listeners.
		UserHelper.init(this, this);
		
		// creates the roll call list adapter
		adapter = new RollCallListAdapter(this);
		
		// create the loading dialog
		dialog = new ProgressDialog(this);
		dialog.setMessage("Loading...");
		dialog.setIndeterminate(true);
		
		if(Utility.networkAvailable(RollCallViewController.this))
		{
			if(UserHelper.isLoggedIn()) {
				button.setEnabled(true);
			}

			GetRollCallParseDataTask getRollCallUsers = new GetRollCallParseDataTask(this, cruiseId, this);
			dialog.show();
			// The task hands its result to refreshDataCompleted on the main thread, which fills the
			// adapter and dismisses the dialog, so nothing here waits for it.
			getRollCallUsers.execute();
			// The adapter is bound in every branch, so the click listeners are always set up.
			bindRollCallListAdapter();
		} else {
			// The dialog is shown only so that errorOccurred can dismiss it right after the toast.
			dialog.show();
			errorOccurred(null);
			bindRollCallListAdapter();
		}
	}
	
	@Override
	public void onStart() {
	    super.onStart();
	    // The analytics session for this screen starts and ends with onStart and onStop.
	    EasyTracker.getInstance().activityStart(this);
	}

	@Override
	public void onStop() {
	    super.onStop();
	    EasyTracker.getInstance().activityStop(this);
	}
	
	@Override
	public void onBackPressed() {
		finish();
	}
	
	/**
	 * Reads the current flag and saves its opposite in the background. The toast reports the new
	 * state only after the save succeeds, and a failed save is only logged. Needs a logged-in
	 * user, which the button listener checks.
	 */
	private void toggleOptOut() {
		ParseUser user = UserHelper.getCurrentUser();
		boolean rollCallOptOut = user.getBoolean("rollCallOptOut");
		if(!rollCallOptOut) {
			user.put("rollCallOptOut", true);
			user.saveInBackground(new SaveCallback() {
				@Override
				public void done(ParseException e) {
					if (e == null) {
						Toast.makeText(RollCallViewController.this, "You won't be shown on roll call", Toast.LENGTH_SHORT).show();
					} else {
						Log.e("Norrerel", "Exception saving opt out state", e);
					}
				}
			});

		} else {
			user.put("rollCallOptOut", false);
			user.saveInBackground(new SaveCallback() {
				@Override
				public void done(ParseException e) {
					if (e == null) {
						Toast.makeText(RollCallViewController.this, "You will be shown on roll call", Toast.LENGTH_SHORT).show();
					} else {
						Log.e("Norrerel", "Exception saving opt out state", e);
					}
				}
			});
		}
	}

	// hook up the roll call adapter and the click listeners
	public void bindRollCallListAdapter() { 
		list.setAdapter(adapter);
		
		// toggle user state
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The login is checked again at click time, because it can change after onCreate
				// enabled the button.
				if(UserHelper.isLoggedIn()) {
					toggleOptOut();
				}
			}
		});
		
		// hookup the list item click listener to go to the private messages view
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
				if(UserHelper.isLoggedIn()) {
					// The position indexes the adapter's sorted array, so the id belongs to the
					// tapped row.
					String id = adapter.getUniqueId(position);
					// Tapping one's own row opens the profile editor; any other row opens private
					// messages, with that user's id as the "from" extra.
					if(id.equals(UserHelper.getCurrentUser().getObjectId())) {
						Intent i = new Intent(RollCallViewController.this, EditUserProfileController.class);
						startActivity(i);
					} else {
						Intent i = new Intent(RollCallViewController.this, PrivateMessageViewController.class);
						i.putExtra(Utility.appKey(RollCallViewController.this,"from"), id);
						startActivity(i);
					}
				} else {
					Toast.makeText(RollCallViewController.this, "You can send a private message when logged in", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		// hook up the text view click listener to go to the chat
		text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// go to chat
				Intent i = new Intent(RollCallViewController.this, ChatMenuViewController.class);
				// Passes on the four values read in onCreate under the saved* keys, each built by
				// Utility.appKey.
				i.putExtra(Utility.appKey(RollCallViewController.this,"savedShipCode"), shipCodeKey);
				i.putExtra(Utility.appKey(RollCallViewController.this,"savedTrackingCode"), trackingCodeKey);
				i.putExtra(Utility.appKey(RollCallViewController.this,"savedCruiseDate"), cruiseDateKey);
				i.putExtra(Utility.appKey(RollCallViewController.this,"savedShipId"), cruiseIdKey);
				startActivity(i);
			}
		});
	}
	
	// displays a toast error message if something goes wrong
	private void errorOccurred(Exception error) {
		// The error is only printed; the toast is chosen by checking the network again now, not by
		// the error.
		if(error != null) {
			error.printStackTrace();
		}
		if(!Utility.networkAvailable(this)) {
			Toast.makeText(this, "No internet connection. Please connect and try again", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this, "An error occurred. Please try again", Toast.LENGTH_SHORT).show();
		}
		dialog.dismiss();
	}

	@Override
	public void refreshData() {}
	@Override
	public void refreshDataCompleted(ArrayList<RollCallUser> result, String error) {
		// A null result keeps the current list. The dialog is dismissed either way; a failed load
		// also shows the error toast.
		if(result != null) {
			adapter.updateData(result);	
		}
		if(error != null) {
			// The error string is not passed on, so only the no-network or generic toast is shown.
			errorOccurred(null);
		}
		dialog.dismiss();
	}
}
