package norrerel.viewcontrollers;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.parse.ParseUser;
import com.solvelia.common.UserHelper;

import java.util.ArrayList;

import norrerel.cunard.R;
import norrerel.models.PrivateMessageUser;

import utility.GetPrivateUsersParseDataTask;
import utility.PrivateMenuTaskDelegate;
import utility.UserCache;
import utility.Utility;

import widgets.PullToRefreshListView;

/**
 * This ListView shows all the users that the logged in user is having private communication with
 * The private_menu_layout is the layout that this view uses to show the information
 */
public class PrivateMessageMenuViewController extends Activity implements
		PrivateMenuTaskDelegate {

	/**
	 * The adapter that helps in managing the changes to the ListView
	 */
	private PrivateMessageMenuListAdapter adapter;

	/**
	 * The ListView that holds each activity that is to be shown under the private_menu_layout
	 */
	private PullToRefreshListView list;

	/**
	 * Can be set to show when dynamic changes occur to the screen
	 */
	private ProgressDialog dialog;
	
	/**
	 *  A flag to tell whether or not this is the first launch of the activity
	 */
	private boolean isTheFirstLaunch = true;
	
	/**
	 * When the activity is created, the list of conversations is set up.
	 * With a network connection the cached users are shown, otherwise an error is reported
	 */
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.private_menu_layout);
		list = (PullToRefreshListView) findViewById(R.id.private_menu_refresh_list);
		
		dialog = new ProgressDialog(this);
		dialog.setMessage("Loading...");
		dialog.setIndeterminate(true);

		// The adapter must exist before any branch below binds it or feeds it data.
		adapter = new PrivateMessageMenuListAdapter(this);

		// Network available, show from cache, otherwise report the error
		if (Utility.networkAvailable(this)) {
			
			ParseUser currentUser = UserHelper.getCurrentUser();
			
			// The cached list is shown right away; this call also receives this activity as a
			// delegate, so fresher data may arrive through refreshDataCompleted.
			ArrayList<PrivateMessageUser> users = UserCache.getInstance().getPrivateMessageUsers(this, currentUser.getObjectId(), this);
			
			if(users.size() > 0) {
				Log.d("Norrerel", "loading from cache " + users.size());
				// The adapter is bound before updateData so the list is already attached when
				// notifyDataSetChanged fires.
				bindPrivateMenuListAdapter();
				adapter.updateData(users);
			}
			else {
				// With an empty cache the dialog stays up until refreshDataCompleted or
				// errorOccurred dismisses it.
				dialog.show();
				bindPrivateMenuListAdapter();
			}
			
		} else {
			// Shows the no-connection toast, but the list is still bound so pull-to-refresh works
			// once the network returns.
			errorOccurred(null);
			bindPrivateMenuListAdapter();
		}
	}

	/**
	 * Reloads the chat users from Parse when the activity comes back to the foreground
	 */
	@Override
	public void onResume() {
		super.onResume();
		
		// onCreate already loaded data on the first launch, so only later resumes fetch from Parse
		// again.
		if(isTheFirstLaunch) {
			isTheFirstLaunch = false;
		} else {
		
			if (Utility.networkAvailable(this)) {
				new GetPrivateUsersParseDataTask(this, this).execute();
				dialog.show();
			} else {
				errorOccurred(null);
			}
		}
	}

	/**
	 * Custom action to go back to the home view controller when the back button is pressed
	 */
	@Override
	public void onBackPressed() {
		finish();
	}

	/**
	 * Executed on the "delegate" after the GetPrivateUsersParseDataTask completes.
	 * If the task returned data on the user data, this is used to populate the private_menu_layout
	 * After that, we tell the list_view/refresh to stop refreshing
	 * @param users The users returned by the task, or null
	 */
	public void refreshDataCompleted(ArrayList<PrivateMessageUser> users) {
		// The dialog is dismissed even when users is null, so a failed load does not leave it
		// spinning; the list then keeps its old rows.
		dialog.dismiss();
		if (users != null) {
			adapter.updateData(users);
		}
		list.onRefreshComplete();
	}

	/**
	 * Binds the adapter and listeners to the list. When any of the users in the
	 * list is selected, the PrivateMessageViewController is started which shows
	 * the private conversation with that user
	 */
	private void bindPrivateMenuListAdapter() {
		list.setAdapter(adapter);
		list.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			public void onRefresh() {
				// Network available, get from parse
				if (Utility.networkAvailable(PrivateMessageMenuViewController.this)) {
					new GetPrivateUsersParseDataTask(PrivateMessageMenuViewController.this,
							PrivateMessageMenuViewController.this).execute();
				} else {
					errorOccurred(null);
				}
			}
		});
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			/**
			 * Extract the unique ID of the specific chat thread whose item has been clicked on
			 * @param position The specific position of the item that was clicked on
			 */
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				// The click position is shifted by one because the pull-to-refresh list counts its
				// header row as position 0.
				String from = adapter.getUniqueID(position - 1);
				Intent intent = new Intent(PrivateMessageMenuViewController.this,
						PrivateMessageViewController.class);
				intent.putExtra(Utility.appKey(PrivateMessageMenuViewController.this, "from"), from);
				startActivity(intent);
			}
		});
	}

	/**
	 * Unimplemented function. The method is defined in the interface of the PrivateMenuTaskDelegate
	 */
	public void refreshData() {
		
	}

	/**
	 * Shows an error message to the user and stops the loading indicators
	 * @param e The exception that occurred during the execution of the task, or null
	 */
	private void errorOccurred(Exception e) {
		if (e != null) {
			e.printStackTrace();
		}

		// The toast text depends on the network state at the time of the call, not on e.
		if (!Utility.networkAvailable(this))
			Toast
					.makeText(
							this,
							"No internet connection. Please connect and try again",
							Toast.LENGTH_SHORT).show();
		else
			Toast.makeText(this, "An error occurred. Please try again",
					Toast.LENGTH_SHORT).show();

		dialog.dismiss();
		// Ends any pull-to-refresh in progress so the spinner does not stay on after a failure.
		list.onRefreshComplete();
	}
}
