/*
 * Shows one private conversation with another user, whose id arrives as an intent extra, and lets
 * the current user send that user new messages. On creation it looks up the other user in the
 * background and also starts a GetPrivateParseDataTask for the first page of messages. The task
 * reports back through refreshDataCompleted, which hands the messages to the list adapter. Sending
 * saves a PrivateMessage object on Parse, then adds a locally built copy to the adapter and starts
 * a push notification to the other user. Pull-to-refresh reloads the current page, and clicking
 * the last row asks for the next page by raising offset.
 */
package norrerel.viewcontrollers;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.parse.GetCallback;
import com.parse.Parse;
import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.ParseObject;
import com.parse.ParsePush;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.solvelia.common.UserHelper;

import java.util.ArrayList;

import norrerel.cunard.R;
import norrerel.models.PrivateMessage;

import utility.GetPrivateParseDataTask;
import utility.PrivateTaskDelegate;
import utility.Utility;

import widgets.PullToRefreshListView;

public class PrivateMessageViewController extends Activity implements
		PrivateTaskDelegate {

	private PrivateMessageListAdapter adapter;
	private PullToRefreshListView list;
	private Button send;
	private EditText messageTextbox;

	/**
	 * Object id of the other user, read from the intent extra; used both for the user lookup and
	 * for every message query.
	 */
	private String from;
	/**
	 * Text being sent, kept in a field so the save callback can build the local copy or put the
	 * text back into the box on failure.
	 */
	private String messageToSend = new String();
	/**
	 * Page offset passed to GetPrivateParseDataTask; it starts at 0 and only grows, by one per
	 * click on the last row, while refreshes reuse the current value.
	 */
	private int offset = 0;

	private ParseObject parseMessage;

	/**
	 * Both users start as empty ParseUser objects and are replaced only by the lookup callback in
	 * onCreate, which is also what turns sending on.
	 */
	private ParseUser otherUser = new ParseUser();
	private ParseUser thisUser = new ParseUser();
	/**
	 * These describe the current user, not the other one, and are copied into each locally built
	 * sent message; an absent displayName falls back to the username.
	 */
	private String facebookId = "";
	private String displayName = "";
	private ProgressDialog dialog;
	/**
	 * Key of the intent extra holding the other user's id
	 */
	public static final String FROM_KEY = "from";

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		Bundle bundle = getIntent().getExtras();
		// The key is built with Utility.appKey, the same way the menu activity builds it when
		// storing the extra, so both sides must use the same "from" name.
		from = bundle.getString(Utility.appKey(this, FROM_KEY));
		setContentView(R.layout.private_message_layout);
		
		Log.d("norrerel","from chat room with user id " + from);
		
		list = (PullToRefreshListView) findViewById(R.id.private_refresh_list);
		send = (Button) findViewById(R.id.private_send_button);
		// Kept off until both users are known, so a message cannot be saved with empty from and to
		// users.
		send.setEnabled(false);
		messageTextbox = (EditText) findViewById(R.id.private_message_textbox);
		Parse.initialize(this, "YOUR_PARSE_APPLICATION_ID",
				"YOUR_PARSE_CLIENT_KEY");
		
		UserHelper.getInstance();
		UserHelper.init(this, this);
		
		dialog = new ProgressDialog(this);
		dialog.setMessage("Loading...");
		dialog.setIndeterminate(true);

		// Without a network only the error is shown, but the list and send button are still bound
		// below.
		if (Utility.networkAvailable(this)) {

			ParseQuery userQuery = ParseUser.getQuery();
			userQuery.getInBackground(from, new GetCallback() {
				public void done(ParseObject object, ParseException e) {
					if (e == null) {
						otherUser = (ParseUser) object; // Cast ParseObject to
														// ParseUser
						thisUser = UserHelper.getCurrentUser();
						if (thisUser.getString("facebookId") != null) {
							facebookId = thisUser.getString("facebookId");
						}
						if (thisUser.getString("displayName") != null) {
							displayName = thisUser.getString("displayName");
						} else {
							displayName = thisUser.getUsername();
						}
						// Re-enabled only on success; if the lookup fails the send button stays
						// disabled.
						send.setEnabled(true);
					} else {
						Log.e("Norrerel","Exception initializing the users",e);
						errorOccurred(null);
					}
				}
			});

			// Runs alongside the user lookup, so messages may appear before the send button is
			// enabled.
			new GetPrivateParseDataTask(this, from, offset, this).execute();
			dialog.show();
		} else {
			errorOccurred(null);
		}

		// This creates the adapter that refreshDataCompleted and the send callback write into.
		bindPrivateMessageListAdapter();
		bindSendButton();
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	/**
	 * Called by GetPrivateParseDataTask; a null list only clears the loading indicators and leaves
	 * the shown messages as they are.
	 */
	public void refreshDataCompleted(ArrayList<PrivateMessage> messages) {
		dialog.dismiss();
		if (messages != null) {
			adapter.updateData(messages);
		}
		list.onRefreshComplete();
	}

	/**
	 * Sending the private chat message to the other user
	 */
	private void bindSendButton() {
		send.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				if (Utility.networkAvailable(PrivateMessageViewController.this)) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(
							messageTextbox.getWindowToken(), 0);

					messageToSend = messageTextbox.getText().toString();
					// Empty text is refused with an alert instead of being saved.
					if (messageToSend.length() > 0) {
						messageTextbox.setText("");

						// Class on Parse to store messages. Create instance of
						// it
						parseMessage = new ParseObject("PrivateMessage");

						// Set values of object
						parseMessage.put("content", messageToSend);
						parseMessage.put("read", false); // Set as unread
						parseMessage.put("from", thisUser);
						parseMessage.put("to", otherUser);

						// Save Parse object
						dialog.show();
						parseMessage.saveInBackground(new SaveCallback() {
							public void done(ParseException e) {
								if (e == null) {
									new Thread(sendPushNotification).start();
									// The sent message is built locally from the saved object's id
									// and creation time, so it shows up without another query.
									PrivateMessage privateMessage = new PrivateMessage();
									privateMessage.setContent(messageToSend);
									privateMessage.setTo(otherUser.getUsername());
									privateMessage.setFrom(thisUser
											.getUsername());
									privateMessage.setFacebookId(facebookId);
									privateMessage.setDisplayName(displayName);
									if(thisUser.has("picture")) {
										privateMessage.setHasPicture();
									}
									privateMessage.setUniqueId(thisUser.getObjectId());
									privateMessage.setMessageId(parseMessage.getObjectId());
									privateMessage.setCreated(parseMessage.getCreatedAt());
									ArrayList<PrivateMessage> data = new ArrayList<PrivateMessage>();
									data.add(privateMessage);
									adapter.updateData(data);
									list.onRefreshComplete();
									dialog.dismiss();
									Toast.makeText(
											PrivateMessageViewController.this,
											"Message sent", Toast.LENGTH_SHORT)
											.show();
								} else {
									// On a failed save the typed text is put back and an error is
									// shown, so the message can be sent again.
									dialog.dismiss();
									Log.e("Norrerel","Exception in saving the private message",e);
									messageTextbox.setText(messageToSend);
									errorOccurred(null);
								}
							}
						});
					} else {
						AlertDialog.Builder alertDialog = new AlertDialog.Builder(
								PrivateMessageViewController.this);
						alertDialog
								.setMessage("Message should not be empty")
								.setPositiveButton("ok", null);
						AlertDialog alert = alertDialog.create();
						alert.show();
					}
				} else {
					errorOccurred(null);
				}
			}
		});
	}

	/**
	 * Binds the message list with pull-to-refresh, and loads older messages
	 * when the last item of the list is clicked
	 */
	private void bindPrivateMessageListAdapter() {
		adapter = new PrivateMessageListAdapter(this);
		list.setAdapter(adapter);
		list.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			public void onRefresh() {
				if (Utility.networkAvailable(PrivateMessageViewController.this)) {
					new GetPrivateParseDataTask(
							PrivateMessageViewController.this, from, offset,
							PrivateMessageViewController.this).execute();
				} else {
					errorOccurred(null);
				}
			}
		});
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				Log.d("Norrerel", "onItemClick: " + position);
				// Only the last row loads more; with 20 rows, just position 19 does. The
				// pre-increment means the first such click requests offset 1.
				if (position == list.getCount() - 1) {

					if (Utility
							.networkAvailable(PrivateMessageViewController.this)) {
						new GetPrivateParseDataTask(
								PrivateMessageViewController.this, from,
								++offset, PrivateMessageViewController.this)
								.execute();
						dialog.show();
					} else {
						errorOccurred(null);
					}
				}
			}
		});
	}

	/**
	 * Part of PrivateTaskDelegate; clears the text box and reloads the current page of messages.
	 */
	public void refreshData() {

		messageTextbox.setText("");
		new GetPrivateParseDataTask(this, from, offset, this).execute();

	}

	/**
	 * Prints e if one is given, then rechecks connectivity to choose the toast, so a failure while
	 * online reads as a general error; in every case it dismisses the dialog and ends any
	 * pull-to-refresh.
	 */
	private void errorOccurred(Exception e) {
		if (e != null) {
			e.printStackTrace();
		}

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
		list.onRefreshComplete();
	}

	// Sending notification to the OTHER USER
	Runnable sendPushNotification = new Runnable() {
		// Targets installations whose "user" field is the other user, so the alert goes to that
		// user's devices.
		public void run() {
			ParseQuery pushQuery = ParseInstallation.getQuery();
			pushQuery.whereEqualTo("user", otherUser);
			ParsePush push = new ParsePush();
			push.setQuery(pushQuery); // Set our Installation query
			push.setMessage("You have a new message");
			push.sendInBackground();
		}
	};

}
