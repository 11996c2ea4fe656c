package utility;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.solvelia.common.UserHelper;

import java.util.ArrayList;
import java.util.List;

import norrerel.models.RollCallUser;

/**
 * Loads the roll call of one cruise: the users who saved it (a UserCruise row), except those who
 * opted out, each with the unread private messages it sent the logged-in user, and reports them
 * to the delegate; a failed query gives an empty list and the error message.
 */
public class GetRollCallParseDataTask extends AsyncTask<Void, Void, ArrayList<RollCallUser>> {

	private Context context;
	private String cruiseId;
	private RollCallUserTaskDelegate delegate;
	private String error = null;

	public GetRollCallParseDataTask(Context context, String cruiseId, RollCallUserTaskDelegate d) {
		this.context = context;
		this.cruiseId = cruiseId;
		delegate = d;
	}

	@Override
	protected ArrayList<RollCallUser> doInBackground(Void... voids) {
		ArrayList<RollCallUser> users = new ArrayList<RollCallUser>();
		ParseQuery query = new ParseQuery("UserCruise");
		// A pointer without data is enough to match the cruise field of each row.
		query.whereEqualTo("cruise", ParseObject.createWithoutData("CruiseItinerary", cruiseId));
		// The user is fetched together with each row, so the user fields read below need no extra
		// query.
		query.include("user");
		// Newest sign-ups come first, and the returned list keeps that order.
		query.orderByDescending("createdAt");
		// This is read once, before the loop. When nobody is logged in, no message counts are
		// fetched.
		ParseUser me = UserHelper.getCurrentUser();
		try {
			List<ParseObject> results = query.find();
			for (ParseObject userCruise : results) {
				ParseUser user = userCruise.getParseUser("user");
				// Rows with a missing user, or whose user set rollCallOptOut, are skipped.
				if (user == null || user.getBoolean("rollCallOptOut"))
					continue;
				RollCallUser rollCallUser = new RollCallUser();
				rollCallUser.setUniqueId(user.getObjectId());
				// A missing or empty displayName falls back to the username.
				String displayName = user.getString("displayName");
				if (displayName != null && displayName.length() > 0)
					rollCallUser.setUsername(displayName);
				else
					rollCallUser.setUsername(user.getUsername());
				if (user.getString("facebookId") != null)
					rollCallUser.setFacebookId(user.getString("facebookId"));
				if (user.has("picture"))
					rollCallUser.setHasPicture();
				rollCallUser.setJoined(userCruise.getCreatedAt());
				if (me != null) {
					// Unread private messages from this user, counted as the start screen counts them.
					ParseQuery unread = new ParseQuery("PrivateMessage");
					unread.whereEqualTo("from", user);
					unread.whereEqualTo("to", me);
					unread.whereNotEqualTo("blocked", true);
					unread.whereNotEqualTo("read", true);
					// This runs one count query per listed user, on the background thread.
					rollCallUser.setPrivateMessages(unread.count());
				}
				users.add(rollCallUser);
			}
		} catch (ParseException e) {
			Log.e("Norrerel", "Exception getting the roll call", e);
			// A failure stops the loop, but the users gathered before it are still returned
			// together with the error message.
			error = e.getMessage();
		}
		return users;
	}

	@Override
	protected void onPostExecute(ArrayList<RollCallUser> result) {
		delegate.refreshDataCompleted(result, error);
	}
}
