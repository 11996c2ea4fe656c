/*
 * Lists the signed-in user's saved cruises with a trailing add row. From here the user can pick a
 * cruise to return to the caller, long-press one to delete it, or add a new one through
 * SetupViewController. Loads, deletes and adds run on worker threads. These threads post Handler
 * messages to show and hide the one shared ProgressDialog, and to change the shared cruises list
 * and refresh MyCruisesListAdapter on the main thread. onStart reloads from SavedCruisesDAL, whose
 * answer arrives through savedCruises. When fromActivityResult marks a return from the add flow,
 * onStart skips that reload and onActivityResult adds the selected cruise instead.
 */
package norrerel.viewcontrollers;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ListView;

import com.parse.Parse;
import com.parse.ParseFacebookUtils;
import com.parse.ParseObject;
import com.parse.ParseUser;
import com.solvelia.common.UserHelper;

import java.util.ArrayList;
import java.util.List;

import norrerel.cunard.R;
import norrerel.dal.SavedCruisesDAL;
import norrerel.models.Cruise;
import norrerel.models.CruiseDataManager;
import norrerel.models.SavedCruiseDelegate;

import utility.Utility;

public class MyCruisesController extends Activity implements SavedCruiseDelegate
{
    /**
     * Request code for the add-cruise flow; onActivityResult sends this code to saveCruise and
     * every other code to the Facebook login helper.
     */
    protected static final int ADD_CRUISE_CODE = 9999;
    /**
     * Name of the private preferences file that holds the "firstTime" flag controlling the
     * one-time help dialog in onStart.
     */
    protected static final String PREFS_NAME = "MY_CRUISES_PREFS";

	/**
	 * This one list is shared with MyCruisesListAdapter, so background threads hand their changes
	 * to the main thread, where every change must be followed by notifyDataSetChanged.
	 */
	private ArrayList<Cruise> cruises;
	

	/**
	 * One progress dialog shared by loading, adding and deleting; dialogShowHandler shows it, and
	 * dialogHideHandler or updateSavedCruisesHandler dismisses it.
	 */
	private ProgressDialog dialog;
	private ParseUser user;
    MyCruisesListAdapter adapter;
	ListView list;
    /**
     * Set when the add-cruise flow starts so that the onStart on returning from it, which comes
     * before onActivityResult, skips reloading from the server and keeps the cruise just added.
     */
    private boolean fromActivityResult;
    
//---------------------------------------------------------------------------------------------- 
    private OnItemLongClickListener deleteCruiseListener = new OnItemLongClickListener()
    {
        // Asks for confirmation and then deletes the pressed cruise; returning true consumes the
        // long press so onItemClick does not also fire for it.
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
        {
            boolean handled = false;
            // Positions run from 0 to cruises.size(), the last being the add row; with two
            // cruises, position 2 fails this test and false is returned, so the add row cannot be
            // deleted.
            if(position < cruises.size())
            {
                Cruise cruiseToDelete = cruises.get(position);

            	AlertDialog.Builder builder = new AlertDialog.Builder(MyCruisesController.this);
            	builder.setTitle("Info").setMessage("Do you really want to delete this cruise?").setCancelable(false)
            			.setPositiveButton("Yes", new DialogInterface.OnClickListener()
            			{
            			    public void onClick(DialogInterface dialog, int id)
            			    {
            		            // Created on the UI thread so that its messages run there; the
            		            // worker thread below may not touch the list or the adapter itself.
            		            Handler h = new Handler() 
            		            {
            		                public void handleMessage(Message msg) 
            		                {
            		                	cruises.remove(cruiseToDelete);
            		                	adapter.notifyDataSetChanged();
            		                    super.handleMessage(msg);
            		                }
            		            };
            		        
            		            new Thread(new Runnable() 
            			        {
            		                public void run()
            		                {
            		                	dialogShowHandler.sendEmptyMessage(0);
            		                	// The cruise is the one long-pressed when the dialog
            		                	// opened, even if the list is reloaded meanwhile.
            		                	SavedCruisesDAL.dal(MyCruisesController.this).deleteCruise(cruiseToDelete);
            		                	dialogHideHandler.sendEmptyMessage(0);
            		                	// The local list is only changed by h, after the DAL delete
            		                	// returns and after the hide message, so the row stays
            		                	// visible while the delete runs and the rows redraw once
            		                	// the spinner is gone.
            		                	h.sendEmptyMessage(0);
            		                }
            		            }).start();
            			    }
            			}).setNegativeButton("No", new DialogInterface.OnClickListener()
            			{
            			    public void onClick(DialogInterface dialog, int id)
            			    {
            			    }
            			});
            	builder.create().show();	
            	handled = true;
            }
            return handled;
        }
    };
//----------------------------------------------------------------------------------------------   
    @Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// A new instance starts outside the add flow, so the first onStart loads from the server.
		fromActivityResult = false;
		setContentView(R.layout.list_view);
		dialog =	new ProgressDialog(this);
		dialog.setMessage("Loading cruises...");
        dialog.setIndeterminate(true);
		cruises = new ArrayList<Cruise>();

        Parse.setLogLevel(3);
        // Parse and its Facebook utilities are set up here, before UserHelper.init and before
        // onStart asks UserHelper.isLoggedIn.
        Parse.initialize(this, 
                "YOUR_PARSE_APPLICATION_ID",
                "YOUR_PARSE_CLIENT_KEY");
        ParseFacebookUtils.initialize("YOUR_FACEBOOK_APP_ID", true);
		UserHelper.getInstance();
		UserHelper.init(this, this);
		
		list = (ListView) findViewById(R.id.list);
		list.setOnItemLongClickListener(deleteCruiseListener);
		// The adapter receives the same list object, so later in-place changes to cruises appear
		// after notifyDataSetChanged without a new adapter.
		adapter = new MyCruisesListAdapter(this, cruises);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parentView, View childView, int position, long id)
            {
                // Ordinary taps go to menuItemSelected, which tells the add row apart from a
                // cruise row.
                menuItemSelected(position);
            }
        });
	}
//-----------------------------------------
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("Norrerel", "MyCruisesController onActivityResult: requestCode" + requestCode + " resultCode: " + resultCode);
        switch(requestCode)
        {
        	case ADD_CRUISE_CODE:
        	    saveCruise(data);
                break;
            default:
            	// Request codes other than ADD_CRUISE_CODE go to ParseFacebookUtils so that a
            	// Facebook login started from this activity can complete.
            	ParseFacebookUtils.finishAuthentication(requestCode, resultCode, data);
            	break;
        }

	}
    //---------------------------------------------------------------------------------------------- 
    private void saveCruise(Intent data)
    {
        // Nothing is added when the setup activity returns no intent or no extras.
        if(data != null)
        {
            Bundle extras = data.getExtras();
            if(extras != null)
            {
                final String cruiseId = extras.getString("savedShipId");
                final String shipCode = extras.getString("savedShipCode");
                extras.getString("savedCruiseDate");

                Handler h = new Handler() 
                {
                    public void handleMessage(Message msg) 
                    {
                        adapter.notifyDataSetChanged();
                        super.handleMessage(msg);
                    }
                };
                ParseObject.createWithoutData("CruiseLine", cruiseId);
                ParseObject.createWithoutData("Ship", shipCode);
            	new Thread(new Runnable() 
            	{
            		public void run()
            		{
            			dialogShowHandler.sendEmptyMessage(0);
            			// The added cruise is read from CruiseDataManager's selection, not from
            			// the extras; a null selection adds nothing but still hides the dialog and
            			// refreshes the adapter.
            			Cruise newCruise =	CruiseDataManager.getInstance().getSelectedCruise();
            			// The list is changed on the main thread, before h refreshes the adapter.
            			if(newCruise != null)
            				runOnUiThread(new Runnable()
            				{
            					public void run()
            					{
            						cruises.add(newCruise);
            					}
            				});
            			// The runOnUiThread runnable and these messages all queue on the main
            			// looper in posting order, so the add runs before the hide and the
            			// refresh.
            			dialogHideHandler.sendEmptyMessage(0);
            			h.sendEmptyMessage(0);
                    }
            	}).start();
            			
            }
        }
    }
    //----------------------------------------------------------------------------------------------
    private void menuItemSelected(int position)
    {
        //handle selection of add cruise row
        if(adapter.isAddRow(position))
        {
            // Adding requires an account; a signed-out user gets a login prompt instead.
            if(UserHelper.isLoggedIn())
            {
                Intent intent;
                intent = new Intent(this, SetupViewController.class);
                intent.putExtra("SAVE_CRUISE", true);
                // Set before leaving so that the onStart on return does not reload and overwrite
                // the cruise that onActivityResult adds.
                fromActivityResult = true;
                startActivityForResult(intent, ADD_CRUISE_CODE);
            }
            else
            {
            	AlertDialog.Builder builder = new AlertDialog.Builder(this);
            	builder.setTitle("Please Login").
            			setMessage("By adding, you'll be able to use while at sea - first, we'll need you to create an account.\n" +
            					"This will let you track multiple cruises, access our web version, and get great new features we're working on, like Roll Call.").setCancelable(false)
            			.setPositiveButton("Ok", new DialogInterface.OnClickListener()
            			{
            			    public void onClick(DialogInterface dialog, int id)
            			    {
		                		// The login screen opens only when Utility.networkAvailable
		                		// reports a connection; otherwise the dialog just closes.
		                		if(Utility.networkAvailable(MyCruisesController.this))
		                		{
		    			    		startActivity(new Intent(MyCruisesController.this, LoginViewActivity.class));
		                		}
            			    }
            			}).setNegativeButton("No Thanks", new DialogInterface.OnClickListener()
            			{
            			    public void onClick(DialogInterface dialog, int id)
            			    {
            			    }
            			});
            	builder.create().show();	
             }
        }
        // isCruiseRow is the negation of isAddRow, so each tap runs exactly one of the two
        // branches.
        if(adapter.isCruiseRow(position))
        {
            Cruise cruise = cruises.get(position);
            // The choice is stored in the CruiseDataManager singleton and its id returned as
            // "savedShipId" with RESULT_OK; finish then hands control back to the caller.
            CruiseDataManager.getInstance().setSelectedCruise(cruise);

            Intent intent = new Intent();
            intent.putExtra("savedShipId", cruise.getCruiseid());
            setResult(RESULT_OK, intent);
            finish();
        }
    }
	//---------------------------------------------------------------------------------------------- 
    final Handler dialogShowHandler = new Handler() 
    {
        public void handleMessage(Message msg) 
        {
        	dialog.show();
            super.handleMessage(msg);
        }
    };
//---------------------------------------------------------------------------------------------- 
    final Handler dialogHideHandler = new Handler() 
    {
        public void handleMessage(Message msg) 
        {
        	// dismiss() leaves no window behind when the activity finishes; show() brings the
        	// dialog back, as after updateSavedCruisesHandler.
        	dialog.dismiss();
            super.handleMessage(msg);
        }
    };
//---------------------------------------------------------------------------------------------- 
    final Handler updateSavedCruisesHandler = new Handler() 
    {
        public void handleMessage(Message msg) 
        {
        	// Ends a load started in onStart: it redraws the rows after savedCruises has replaced
        	// the list, then dismisses the dialog that the loading thread showed.
        	adapter.notifyDataSetChanged();
        	dialog.dismiss();
            super.handleMessage(msg);
        }
    };
//---------------------------------------------------------------------------------------------- 
    public void onStart()
    {
        super.onStart();
   	    Log.d("Norrerel", "MyCruisesController onStart()");
        // Only a logged-in user gets a load; otherwise the list keeps what it holds, which for a
        // fresh activity is nothing but the add row.
        if(UserHelper.isLoggedIn())
        {
        	if(!fromActivityResult)
        	{
        		new Thread(new Runnable() 
        		{
        			public void run()
        			{
        				dialogShowHandler.sendEmptyMessage(0);
        				// The DAL answers through savedCruises, whose handler message dismisses
        				// the dialog shown just before.
        				SavedCruisesDAL.dal(MyCruisesController.this).savedCruisesForDelegate(MyCruisesController.this);
        			}
        		}).start();
        	}
        	else
        		fromActivityResult = false;
        }

        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // A missing key defaults to true, so the help dialog appears on every onStart until its
        // button stores false.
        if(settings.getBoolean("firstTime", true))
        {
        	AlertDialog.Builder builder = new AlertDialog.Builder(this);
        	builder.setTitle("Your Cruises").
        			setMessage("You'll need to add your cruise here to be able to use while on the ship. Select \"Add\" to get to ships and itineraries. Delete a cruise by a long press.").
        			setCancelable(false).
        			setPositiveButton("Got it, thanks", new DialogInterface.OnClickListener()
        			{
        			    public void onClick(DialogInterface dialog, int id)
        			    {
				    		SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
							SharedPreferences.Editor editor = settings.edit();
							editor.putBoolean("firstTime", false);
							// commit writes synchronously, so the flag is saved before the dialog
							// closes.
							editor.commit();
        			    }
        			});
        	builder.create().show();	
        }
    }
//----------------------------------------------------------------------------------------------
/**
 * Called on a background thread
 */
    public void savedCruises(List<Cruise> savedCruises)
    {
        runOnUiThread(new Runnable()
        {
            public void run()
            {
                // Clearing and refilling in place keeps the very list object that the adapter
                // holds.
                cruises.clear();
                cruises.addAll(savedCruises);
            }
        });
        for(Cruise cruise : savedCruises)
        {
            Log.d("Norrerel", "Saved Cruise: " + cruise.title());
        }
        // The list is changed on the main thread, just before the adapter is told there.
        updateSavedCruisesHandler.sendEmptyMessage(0);
    }

}
