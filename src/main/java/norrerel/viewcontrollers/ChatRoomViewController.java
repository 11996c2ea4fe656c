/*
 * Shows one chat channel's messages in a pull-to-refresh list and lets a logged-in user post to
 * it. Pages of messages are loaded by GetChatParseDataTask, which reports back through
 * refreshDataCompleted; errors on any path go through errorOccurred, which always stops the
 * progress dialog and the refresh indicator. The login button opens LoginViewActivity, and onStart
 * reveals the send bar once UserHelper reports a login. Sending builds a "ChatMessage"
 * ParseObject, saves it in the background and appends it to the adapter on completion. The thread
 * and parentId fields decide whether the next message is a reply, and they are cleared after each
 * save.
 */
package norrerel.viewcontrollers;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.parse.Parse;
import com.parse.ParseACL;
import com.parse.ParseException;
import com.parse.ParseFacebookUtils;
import com.parse.ParseObject;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.parse.facebook.AsyncFacebookRunner;
import com.parse.facebook.FacebookError;
import com.solvelia.common.UserHelper;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;

import org.json.JSONObject;

import norrerel.cunard.R;
import norrerel.models.ChatMessage;

import utility.ChatTaskDelegate;
import utility.GetChatParseDataTask;
import utility.IntHolder;
import utility.Utility;

import widgets.PullToRefreshListView;

public class ChatRoomViewController extends Activity implements
		ChatTaskDelegate {
	/**
	 * The key is passed through Utility.appKey before the extras lookup, so the launching Intent
	 * must store the chat id under that same derived key.
	 */
	public static final String CHAT_ID_KEY = "ChatId";

	private String chatId;

	private PullToRefreshListView list;

	private Button login;
	private EditText messageTextbox;
	private Button send;

	private ParseUser user;
	private ChatRoomListAdapter adapter;
	private ParseObject parseMessage;

	private ProgressDialog dialog;

	/**
	 * The task receives this holder itself, so the increment in the last-row click handler changes
	 * which page it requests; pull-to-refresh uses a fresh IntHolder(0) and leaves this one
	 * unchanged.
	 */
	private IntHolder page;
	/**
	 * These fields are public and set from outside this class; when thread is true, the next sent
	 * message carries parentId, and the save callback resets thread to false.
	 */
	public boolean thread = false;
	public String parentId = "";
	public int parentPosition = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The extras bundle is used without a null check, so this activity must be started with
		// extras present.
		Bundle b = getIntent().getExtras();
		chatId = b.getString(Utility.appKey(this, CHAT_ID_KEY));
		Log.d("Norrerel", "chat id key " + chatId);
		setContentView(R.layout.refresh_view);

		list = (PullToRefreshListView) findViewById(R.id.refresh_list);
		login = (Button) findViewById(R.id.login_facebook);
		send = (Button) findViewById(R.id.send_button);
		messageTextbox = (EditText) findViewById(R.id.message_textbox);

		// Parse and Facebook are initialized before UserHelper and the first GetChatParseDataTask,
		// both of which run after this point.
		Parse.initialize(this, "YOUR_PARSE_APP_ID",
				"YOUR_PARSE_CLIENT_KEY");
		ParseFacebookUtils.initialize("YOUR_FACEBOOK_APP_ID", true);
		UserHelper.getInstance();
		UserHelper.init(this, this);

		dialog = new ProgressDialog(this);
		dialog.setMessage("Loading...");
		dialog.setIndeterminate(true);

		page = new IntHolder(0);
		// The dialog and list are already created at this point, so errorOccurred can dismiss and
		// reset them when the device is offline.
		if (Utility.networkAvailable(this)) {
			new GetChatParseDataTask(this, chatId, page, this).execute();
			dialog.show();
		} else
			errorOccurred(null);

		bindChatRoomListAdapter();
		bindLoginButton();
		bindSendButton();
		bindDialogOnCancel();
	}

	/**
	 * Prepares a reply: focuses the text box, opens the soft keyboard and relabels the button
	 * "Reply"; the send handler sets the label back to "Send".
	 */
	public void focusOnKeyboard() {
		messageTextbox.requestFocus();
		// Open the virtual keyboard for them
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(messageTextbox, 0);

		// Set button text to Reply
		send.setText("Reply");
	}

	private void bindDialogOnCancel() {
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			// Cancelling the loading dialog, for example with the back key, closes the whole
			// activity rather than just the dialog.
			public void onCancel(DialogInterface dialog) {
				// Finish the activity when the user cancels
				// operation
				finish();
			}

		});
	}

	@Override
	public void onStart() {
		super.onStart();
		if (UserHelper.isLoggedIn()) {
			this.user = ParseUser.getCurrentUser();
			showChatBar();
		}
	}

	private void fbLogin() {
		Intent i = new Intent(this, LoginViewActivity.class);
		startActivity(i);
	}

	private void bindLoginButton() {
		login.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (Utility.networkAvailable(ChatRoomViewController.this))
					fbLogin();
				else
					errorOccurred(null);
			}

		});
	}

	/**
	 * Runs only through parseUserInitializationHandler and needs user to be set. If the user has
	 * no facebookId yet, it requests the Facebook "me" profile, stores the id and a display name,
	 * saves the user in the background and shows the send bar.
	 */
	private void parseUserInitialization() {
		if (user.has("facebookId") && user.has("facebookId")) {
			dialog.hide();
			showChatBar();
		} else {
			try {
				AsyncFacebookRunner facebookRunner = new AsyncFacebookRunner(
						ParseFacebookUtils.getFacebook());
				facebookRunner.request("me",
						new AsyncFacebookRunner.RequestListener() {

							public void onComplete(String response,
									Object state) {
								try {
									JSONObject jsonUser = new JSONObject(
											response);
									// A missing "id" throws here and is routed to errorOccurred,
									// so nothing is stored on the user.
									String facebookId = jsonUser.getString("id");
									String name = null;
									// The display name uses first_name when present and falls back
									// to name; if neither exists, only facebookId is stored.
									if (jsonUser.has("first_name"))
										name = jsonUser.getString("first_name");
									else if (jsonUser.has("name"))
										name = jsonUser.getString("name");

									user.put("facebookId", facebookId);
									if (name != null)
										user.put("displayName", name);
									Log.d("Norrerel", "Facebook logged: "
											+ name);
									user.saveInBackground();
									showChatBar();
								} catch (Exception e) {
									errorOccurred(e);
								}
							}

							public void onIOException(IOException e,
									Object state) {
								errorOccurred(e);
							}

							public void onFileNotFoundException(
									FileNotFoundException e, Object state) {
								errorOccurred(e);
							}

							public void onMalformedURLException(
									MalformedURLException e, Object state) {
								errorOccurred(e);
							}

							public void onFacebookError(FacebookError e,
									Object state) {
								errorOccurred(null);
							}

						});
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Posts the visibility change to the UI thread, so it can be called from the Facebook request
	 * callback as well as from UI code.
	 */
	private void showChatBar() {
		runOnUiThread(new Runnable() {

			public void run() {
				login.setVisibility(View.GONE);
				send.setVisibility(View.VISIBLE);
				messageTextbox.setVisibility(View.VISIBLE);
			}

		});
	}

	private void bindSendButton() {
		send.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (Utility.networkAvailable(ChatRoomViewController.this)) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(
							messageTextbox.getWindowToken(), 0);
					String message = messageTextbox.getText().toString();
					// An empty message shows an alert and creates no ParseObject.
					if (message.length() > 0) {
						send.setText("Send");
						messageTextbox.setText("");
						// The ACL grants the posting user read and write access, gives everyone
						// read access, and gives the "Owners" role write access.
						ParseACL msgACL = new ParseACL(user);
						msgACL.setPublicReadAccess(true);
						// Set role based write access here
						msgACL.setRoleWriteAccess("Owners", true);

						parseMessage = new ParseObject("ChatMessage");
						parseMessage.put("channelCode", chatId);
						parseMessage.put("channelDateCode", "19790105");
						parseMessage.put("content", message);
						if (thread)
							parseMessage.put("parentId", parentId);
						parseMessage.put("user", user);
						// Messages from a user flagged hellBanned are saved with deleted set to
						// true.
						if (user.getBoolean("hellBanned"))
							parseMessage.put("deleted", true);
						parseMessage.setACL(msgACL);
						// When the save completes, the saved object is wrapped with its server id
						// and creation time and added under parentId. The flag !thread marks it as
						// top-level or as a reply.
						parseMessage.saveInBackground(new SaveCallback() {

									public void done(ParseException parseException) {
										ChatMessage chatMessage = new ChatMessage(
												parseMessage, user, !thread);
										chatMessage.setMessageId(parseMessage
												.getObjectId());
										chatMessage.setCreated(parseMessage
												.getCreatedAt());
										adapter.addMessageToList(chatMessage,
												parentId);
										thread = false;
										dialog.dismiss();
									}

								});
						// The dialog opens after the save starts and is dismissed in the save
						// callback.
						dialog.show();
					} else {
						AlertDialog.Builder builder = new AlertDialog.Builder(
								ChatRoomViewController.this);
						builder.setMessage("Message should not be empty")
								.setPositiveButton("ok", null);
						builder.create().show();
					}
				} else
					errorOccurred(null);
			}

		});
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	private void bindChatRoomListAdapter() {
		adapter = new ChatRoomListAdapter(this, this);
		list.setAdapter(adapter);
		list.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

			// A pull reloads from page 0 without showing the dialog; refreshDataCompleted or
			// errorOccurred ends the refresh indicator.
			public void onRefresh() {
				if (Utility.networkAvailable(ChatRoomViewController.this))
					new GetChatParseDataTask(ChatRoomViewController.this,
							chatId, new IntHolder(0),
							ChatRoomViewController.this).execute();
				else
					errorOccurred(null);
			}
		});

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Tapping the last row loads the next page. For example, after the first load page
				// goes from 0 to 1 before the task starts.
				if (position == list.getCount() - 1) {
					page.value++;
					if (Utility.networkAvailable(ChatRoomViewController.this)) {
						new GetChatParseDataTask(ChatRoomViewController.this,
								chatId, page, ChatRoomViewController.this)
								.execute();
						dialog.show();
					} else
						errorOccurred(null);
				}
			}

		});
	}

	/**
	 * A null result leaves the adapter's data as it was, but the dialog and the refresh indicator
	 * are still closed.
	 */
	public void refreshDataCompleted(ArrayList<ChatMessage> result) {
		dialog.dismiss();
		if (result != null)
			adapter.updateData(result);
		list.onRefreshComplete();
	}

	/**
	 * Clears the text box and reloads from page 0 without the dialog; the shared page holder is
	 * not reset.
	 */
	public void refreshData() {
		messageTextbox.setText("");
		new GetChatParseDataTask(this, chatId, new IntHolder(0), this)
				.execute();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards every activity result to ParseFacebookUtils so it can complete a pending
		// Facebook sign-in.
		ParseFacebookUtils.finishAuthentication(requestCode, resultCode, data);
	}

	private void errorOccurred(Exception error) {
		if (error != null)
			error.printStackTrace();
		// The toast text depends on connectivity at the moment of the call, not on the exception
		// passed in.
		if (!Utility.networkAvailable(ChatRoomViewController.this))
			Toast.makeText(ChatRoomViewController.this,
					"No internet connection. Please connect and try again",
					Toast.LENGTH_SHORT).show();
		else
			Toast.makeText(ChatRoomViewController.this,
					"An error occurred. Please try again", Toast.LENGTH_SHORT)
					.show();
		dialog.dismiss();
		list.onRefreshComplete();
	}

	/**
	 * This Handler is created with the activity on the UI thread, so any message posted to it runs
	 * parseUserInitialization there; the message contents are ignored.
	 */
	Handler parseUserInitializationHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			parseUserInitialization();

			super.handleMessage(msg);
		}
	};
}
