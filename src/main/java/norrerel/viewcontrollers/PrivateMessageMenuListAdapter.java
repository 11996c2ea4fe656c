package norrerel.viewcontrollers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.TreeSet;

import norrerel.cunard.R;
import norrerel.models.PrivateMessageUser;

import utility.FacebookInfoTask;
import utility.FacebookInfoTaskDelegate;
import utility.UserImageTask;
import utility.UserImageTaskDelegate;

/**
 * This adapter manages the listing of private message users in the PrivateMessageMenuViewController.
 */
public class PrivateMessageMenuListAdapter extends BaseAdapter
implements FacebookInfoTaskDelegate, UserImageTaskDelegate {
	/**
	 * The context of the activity using the adapter
	 */
	private Context context;
	/**
	 * Sorted set of users that are in the menu
	 */
	public TreeSet<PrivateMessageUser> usersSet;
	/**
	 * List of user objects in the menu. This is what is used for display
	 * It is set by converting the sorted set to a static array
	 */
	public PrivateMessageUser[] users;
	/**
	 * To target the user images
	 */
	private Hashtable<String,Bitmap> images = new Hashtable<String,Bitmap>();
	/**
	 * To target the user names
	 */
	private Hashtable<String,String> names = new Hashtable<String,String>();
	/**
	 * To target the user's locally uploaded images
	 */
	private Hashtable<String,Bitmap> userImages = new Hashtable<String,Bitmap>();
	/**
	 * Default blank user photo, shown while an image is being retrieved or when there is none
	 */
	Bitmap blankUserPhoto;

	/**
	 * Constructor that initializes the sorted user set
	 * Converts the set to a normal array for quick access to data
	 * @param context The context of the activity using the adapter
	 */
	public PrivateMessageMenuListAdapter(Context context) {
		this.context = context;
		usersSet = new TreeSet<PrivateMessageUser>();
		// The array always mirrors usersSet, so getCount and getView never see a null array before
		// the first update.
		users = new PrivateMessageUser[usersSet.size()];
		users = usersSet.toArray(users);
		blankUserPhoto = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.facebookuser);
	}

	/**
	 * Handles updated user data received from the GetPrivateUsersParseDataTask
	 * Updates the sorted set and then transfers its members to the static array
	 * Calls the notifyDataSetChanged to update the view
	 * @param newUsers Updated list of private chat users for this user
	 */
	public void updateData(ArrayList<PrivateMessageUser> newUsers) {
		
		// The set is rebuilt from scratch, so users missing from newUsers drop out of the menu.
		// Order and duplicates follow PrivateMessageUser's ordering in the TreeSet, so two users
		// that compare equal keep only the first added.
		usersSet.clear();
		for(PrivateMessageUser user: newUsers) {
			Log.d("Norrerel" , "Unread messages " + user.getUnreadMessages());
			usersSet.add(user);
		}

		Log.d("Norrerel","Update data: "+usersSet.size());
		// A fresh array is built on each update, because getView indexes users by position and
		// must match the sorted set.
		users = new PrivateMessageUser[usersSet.size()];
		users = usersSet.toArray(users);

		// Runs only after users is replaced, so the list redraws from the new array.
		notifyDataSetChanged();

	}
	
	/**
	 * Get the uniqueID of the listview element that was pressed on
	 * @param index The index of the selected item in the list
	 * @return The unique ID of the PFUser that this chat thread is with
	 */
	public String getUniqueID(int index) {
		// No bounds check: index must be within 0 to getCount() - 1.
		return users[index].getUniqueId();
	}

	/**
	 * @return The number of users in the list
	 */
	@Override
	public int getCount() {

		return users.length;
	}

	/**
	 * @param position Index of the selected item in the list
	 * @return The index of the item in the list
	 */
	@Override
	public Object getItem(int position) {

		// Returns the position itself, not the user; callers that need the user go through
		// getUniqueID.
		return position;
	}

	/**
	 * @param position Index of the selected item in the list
	 * @return The index of the item in the list
	 */
	@Override
	public long getItemId(int position) {

		return position;
	}

	/**
	 * @return A custom view with all the views rendered for this particular user
	 * @param position The position in the input users list that this particular user exists
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		String content = Integer.toString(users[position].getUnreadMessages()) + " unread messages";

		final String username = users[position].getDisplayName();
		final String facebookId = users[position].getFacebookId();
		final String uniqueId = users[position].getUniqueId();
		Date created = users[position].getUpdated();
		LayoutInflater inflater = LayoutInflater.from(context);
		// A new row is inflated on every call and convertView is not reused, so no state from a
		// previous row can leak into this one.
		View rowView = inflater.inflate(R.layout.private_message_view, null);
		final ImageView image = (ImageView) rowView
				.findViewById(R.id.private_message_image);
		final TextView text = (TextView) rowView
				.findViewById(R.id.private_text); // The unread messages
		final TextView name = (TextView) rowView
				.findViewById(R.id.private_user_text); // The display name of the user
		final TextView date = (TextView) rowView
				.findViewById(R.id.private_time_text);
		name.setTypeface(null, Typeface.BOLD);
		// Display unread messages
		if(users[position].getUnreadMessages() > 0)
			text.setTextColor(Color.RED);

		// This user has a picture in the backend, use it
		if(users[position].hasPicture()) {
			// The placeholder is stored before the task starts, so later getView calls for the
			// same user do not start a second download while the first is running.
			if(!userImages.containsKey(uniqueId)) {
				userImages.put(users[position].getUniqueId(), blankUserPhoto);
				new UserImageTask(this, context).execute(new String[] {uniqueId});
				image.setImageBitmap(blankUserPhoto);
				name.setText(username);
			} else {
				image.setImageBitmap(userImages.get(uniqueId));
				name.setText(username);
			}	
		}
		// This user has no picture locally, get the image from Facebook
		else if(!facebookId.equals("")) {
			// Not present in the hash -> Get from Facebook
			if(!images.containsKey(facebookId)) {
				// Get the image for the menu item from facebook to load
				if (!facebookId.equals("")) {
					// The blank photo goes into the map first for the same reason: only one
					// Facebook request is started per id.
					images.put(facebookId, blankUserPhoto);
					new FacebookInfoTask(this).execute(new String[] {facebookId});
				}
				image.setImageBitmap(blankUserPhoto);
				name.setText(username);
			}
			// Get from hash
			else {
				image.setImageBitmap(images.get(facebookId)); // image for that facebook ID
				// The name comes from the Facebook reply; until facebookInfo has stored one for
				// this id, or when the reply had none, the display name stays.
				name.setText(names.containsKey(facebookId) ? names.get(facebookId) : username);
			}
		} 
		// No staff image, No facebook ID, just show the default
		else {
			image.setImageBitmap(blankUserPhoto);
			name.setText(username);
		}
		text.setText(content);
		date.setText(timeDifference(created));
		return rowView;
	}

	/**
	 * Utility function to convert dates to string difference in days, hours and minutes
	 * @param fromDate Starting date to be converted
	 * @return The difference in the date's values
	 */
	private String timeDifference(Date fromDate) {
		String result = "";
		
		if(fromDate != null) {

			// Post date
			Calendar fromCalendar;
			fromCalendar = Calendar.getInstance();
			fromCalendar.setTime(fromDate);
	
			// To date
			Calendar toCalendar = Calendar.getInstance();
			toCalendar.setTime(new Date());
	
			long toDateMillis = toCalendar.getTimeInMillis();
			long fromDateMillis = fromCalendar.getTimeInMillis();
	
			long diffMillis = toDateMillis - fromDateMillis; // in millis
	
			// Integer division truncates: a difference of 47 hours gives 1 day, which is not over
			// 1, so it shows as "47 hours ago".
			int totalDays = (int) (diffMillis / 86400000); // total days
			int totalHours = (int) (diffMillis / 3600000);
			int totalMins = (int) (diffMillis / 60000);
	
			// The checks use > 1, so exactly 1 day, 1 hour or 1 minute falls through to the next
			// smaller unit, and anything under 2 minutes reads "just now".
			if (totalDays > 1) {
				result += totalDays;
				result += " days ago";
				return (result.toString());
			} else if (totalHours > 1) {
				result += totalHours;
				result += " hours ago";
				return result.toString();
			} else if (totalMins > 1) {
				result += totalMins;
				result += " minutes ago";
				return result.toString();
			} else {
				return ("just now");
			}
		}
		// Reached only when fromDate is null; the date label is then left empty.
		return result;
	}

	/**
	 * Implements the delegate to obtain Facebook information about the user
	 * @param id Facebook ID of the user
	 * @param name Facebook name of the user
	 * @param bm Facebook picture of the user
	 */
	@Override
	public void facebookInfo(String id, String name, Bitmap bm) {

		// Null parts of the reply are skipped so an earlier name or the blank placeholder stays in
		// place.
		if (name != null) {
			this.names.put(id, name);
		}
		if (bm != null) {
			this.images.put(id, bm);
		}
		notifyDataSetChanged();

	}

	/**
	 * Implements the delegate to obtain the user staff photo for the user
	 * @param uniqueID Unique ID of the PFUser
	 * @param bm The Bitmap image associate with that user's image file
	 */
	@Override
	public void pictureInfo(String uniqueID, Bitmap bm) {
		// On a null bitmap the blank placeholder stays in userImages, so no new request is made
		// for this user and the list is not redrawn.
		if(bm != null) {
			this.userImages.put(uniqueID, bm);
			notifyDataSetChanged();
		}
	}

}
