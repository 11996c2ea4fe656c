/*
 * Backs a roll-call list by merging incoming users into a sorted set with one entry per id,
 * copying that set into an array for position lookups, and building each row from per-id caches of
 * picture, name and cruise count. The first time a row without a picture is drawn, it shows a
 * blank photo and starts a RollCallUserInfoTask. That task's rollCallUserInfo callback fills the
 * caches, lowers the running-task count and calls notifyDataSetChanged, so the row is redrawn from
 * the caches. Once an id has an entry in images, getView reads its picture and name only from the
 * caches.
 */
package norrerel.viewcontrollers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvelia.common.UserHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.TreeSet;

import norrerel.cunard.R;
import norrerel.models.RollCallUser;

import utility.FacebookInfoTaskDelegate;
import utility.RollCallUserInfoTask;
import utility.RollCallUserInfoTaskDelegate;
import utility.UserImageTaskDelegate;

public class RollCallListAdapter extends BaseAdapter implements FacebookInfoTaskDelegate, UserImageTaskDelegate, RollCallUserInfoTaskDelegate {

	/**
	 * Sorted by RollCallUser's natural ordering; rollCallInfo maps each unique id to the one
	 * object for it held here.
	 */
	public TreeSet<RollCallUser> usersSet;
	/**
	 * Array copy of usersSet, rebuilt after every change, so positions in getCount, getUniqueId
	 * and getView index the sorted order.
	 */
	public RollCallUser[] users;
	private Context context;
	private Bitmap blankUserPhoto;
	/**
	 * Info tasks started and not yet reported back through rollCallUserInfo; getView starts no
	 * more while this is 64 or above.
	 */
	private int runningInfoTasks = 0;
	/**
	 * Only feeds the debug log line in rollCallUserInfo.
	 */
	private int loaded = 0;
	/**
	 * Per-id picture shown in the row; an entry also marks the id as handled, so getView starts no
	 * second info task for it.
	 */
	private Hashtable<String,Bitmap> images = new Hashtable<String,Bitmap>();
	private Hashtable<String,String> names = new Hashtable<String,String>();
	private Hashtable<String,Bitmap> userImages = new Hashtable<String,Bitmap>();
	/**
	 * Per-id cruise count; set to 1 while an info task is pending, then replaced by the task's
	 * count.
	 */
	private Hashtable<String,Integer> userCruises = new Hashtable<String,Integer>();
	private Hashtable<String,RollCallUser> rollCallInfo = new Hashtable<String,RollCallUser>();
	
	// construct the adapter with initial data
	public RollCallListAdapter(Context ctx) {
		context = ctx;
		
		// use treeset to sort the users as they are added
		usersSet = new TreeSet<RollCallUser>();
		// Starts as an empty array, so getCount returns 0 until the first updateData.
		users = new RollCallUser[usersSet.size()];
		users = usersSet.toArray(users);
		
		// Decoded once and shared by every row that has no picture yet.
		blankUserPhoto = BitmapFactory.decodeResource(context.getResources(), R.drawable.facebookuser);
	}
	
	public void updateData(ArrayList<RollCallUser> newUsers) {
		for(RollCallUser u : newUsers) {
			// A known id keeps its existing object, updated in place and not re-added, so repeated
			// loads never add a second row for the same user.
			if(!rollCallInfo.containsKey(u.getUniqueId())) {
				usersSet.add(u);
				rollCallInfo.put(u.getUniqueId(), u);
			} else { 
				RollCallUser ucopy = rollCallInfo.get(u.getUniqueId());
				ucopy.updateFrom(u);
			}
		}
		// The copy must be rebuilt before notifying, because the list reads rows by position from
		// users.
		users = new RollCallUser[usersSet.size()];
		users = usersSet.toArray(users);
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return users.length;
	}
	
	public String getUniqueId(int position) {
		return users[position].getUniqueId();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View userView = LayoutInflater.from(context).inflate(
				R.layout.roll_call_message, null);
		
		ImageView image = (ImageView) userView.findViewById(R.id.roll_call_image);
		TextView name = (TextView) userView.findViewById(R.id.roll_call_username);
		TextView joined = (TextView) userView.findViewById(R.id.roll_call_joined);
		TextView cruises = (TextView) userView.findViewById(R.id.roll_call_cruises);
		TextView privateMessages = (TextView) userView.findViewById(R.id.roll_call_private_messages);
		
		String username = users[position].getUsername();
		String uniqueId = users[position].getUniqueId();
		String facebookId = users[position].getFacebookId();	

		// fetch the info
		if(!images.containsKey(uniqueId)) {
			// A picture already on the user is cached, and no info task is started.
			if(users[position].getImage() != null) {
				image.setImageBitmap(users[position].getImage());
				images.put(uniqueId, users[position].getImage());
				names.put(uniqueId, username);
				name.setText(username);
			} else {
				if(users[position].hasPicture()) {
					image.setImageBitmap(blankUserPhoto);
					images.put(uniqueId, blankUserPhoto);
					names.put(uniqueId, username);
					name.setText(username);
				} else {
					images.put(uniqueId, blankUserPhoto);
					names.put(uniqueId, username);
					image.setImageBitmap(blankUserPhoto);
					name.setText(username);
				}
				userCruises.put(uniqueId, 1);
				// Caps concurrent info tasks at 64. Ids skipped here are taken out of images again,
				// so a later redraw starts their task.
				if(runningInfoTasks < 64) {
					// Users whose hasPicture is true pass an empty facebookId to the task; the
					// others pass their own.
					if(users[position].hasPicture()) {
						facebookId = "";
					}
					new RollCallUserInfoTask(context, uniqueId, facebookId, this).execute();
					runningInfoTasks++;
				} else {
					images.remove(uniqueId);
				}
			}
		} else {
			image.setImageBitmap(images.get(uniqueId));
			name.setText(names.get(uniqueId));
		}
		
		joined.setText("Joined " + timeDifference(users[position].getJoined()));
		// Sets the user's own count only when a pending or finished task has not set one, so a
		// task's result is never overwritten.
		if(!userCruises.containsKey(uniqueId)) {
			userCruises.put(uniqueId, users[position].getCruises());
		}
		cruises.setText(String.valueOf(userCruises.get(uniqueId)) + " cruises");
		
		// get private messages info
		if(UserHelper.isLoggedIn()) {
			if(users[position].getUniqueId().equals(UserHelper.getCurrentUser().getObjectId())) {
				privateMessages.setText("Tap here to edit your profile");
				privateMessages.setTextColor(Color.RED);
			} else {
				privateMessages.setText(users[position].getPrivateMessages() + " private messages");
				if(users[position].getPrivateMessages() > 0) {
					privateMessages.setTextColor(Color.RED);
				}
			}
		}
		return userView;
	}
	
	/**
	 * Whole units come from truncating the age in milliseconds, and the largest unit above 1 wins:
	 * 36 hours gives days 1 and hours 36, so "36 hours ago", while 90 seconds gives mins 1, so
	 * "just now". A future date gives a negative difference and also "just now".
	 */
	private String timeDifference(Date fromDate) {
    	if(fromDate == null) {
    		return "";
    	}
    	Calendar postDate = Calendar.getInstance();
    	postDate.setTime(fromDate);
    	Calendar today = Calendar.getInstance();
    	today.setTime(new Date());
    	long milliToday = today.getTimeInMillis();
    	long milliPostDate = postDate.getTimeInMillis();
    	long diff = milliToday - milliPostDate;
    	
    	// The divisors are int products; 86,400,000 fits in an int, and the long diff keeps the
    	// division itself in long.
    	int days = (int) (diff / (1000 * 60 * 60 * 24));
    	int hours = (int) (diff / (1000 * 60 * 60));
    	int mins = (int) (diff / (1000 * 60));
    	
		String diffdate = "just now";
		if (days > 1) {
			diffdate = days + " days ago";		
		} else if(hours > 1) {
			diffdate = hours + " hours ago";	
		} else if(mins > 1) {
			diffdate = mins + " minutes ago";
		}
		return diffdate;
    }

	@Override
	public void facebookInfo(String id, String name, Bitmap bm) {
		if(name != null) {
			names.put(id, name);
		}
		if(bm != null) {
			images.put(id, bm);
		}
		this.notifyDataSetChanged();
	}

	@Override
	public void pictureInfo(String id, Bitmap bitmap) {
		if(bitmap != null) {
			userImages.put(id, bitmap);
			this.notifyDataSetChanged();
		}
	}

	@Override
	public void rollCallUserInfo(String id, int cruise, int privates, Bitmap image, String name) {
		userCruises.put(id, cruise);
		if(image != null) {
			images.put(id, image);
		}
		if(name != null) {
			names.put(id, name);
		}
		runningInfoTasks--;
		Log.d("Norrerel","loaded " + (loaded++) + " roll call users info");
		this.notifyDataSetChanged();
	}
}
