/*
 * Adapter for a private message list. Messages are kept in a TreeSet ordered by PrivateMessage's
 * natural ordering and mirrored into the messages array that positions index. updateData merges
 * new messages, rebuilds the array and notifies the list, and getCount adds one trailing
 * load-older row whenever there is at least one message. Avatars and names come from three caches:
 * uploaded pictures keyed by unique id, and Facebook pictures and names keyed by Facebook id. On a
 * cache miss the blank photo is stored at once and a background task starts, whose delegate
 * callback (pictureInfo or facebookInfo) fills the cache and triggers a redraw.
 */
package norrerel.viewcontrollers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import java.util.Iterator;
import java.util.TreeSet;

import norrerel.cunard.R;
import norrerel.models.PrivateMessage;

import utility.FacebookInfoTask;
import utility.FacebookInfoTaskDelegate;
import utility.UserImageTask;
import utility.UserImageTaskDelegate;

public class PrivateMessageListAdapter extends BaseAdapter implements FacebookInfoTaskDelegate, UserImageTaskDelegate{

	

	/**
	 * Facebook id to picture, Facebook id to display name, and message unique id to uploaded
	 * picture, in that order.
	 */
	private Hashtable<String, Bitmap> images = new Hashtable<String, Bitmap>();

	private Hashtable<String, String> names = new Hashtable<String, String>();

	private Hashtable<String, Bitmap> userImages = new Hashtable<String, Bitmap>();

	Bitmap blankUserPhoto;

	private Context context;

	public TreeSet<PrivateMessage> messagesSet;


	public PrivateMessage[] messages;




	public PrivateMessageListAdapter (Context ctx) {
		
		context = ctx;
		
		messagesSet = new TreeSet<PrivateMessage>();
		// Starts as an empty array, so getCount returns 0 and no load-older row appears until data
		// arrives.
		messages = new PrivateMessage[messagesSet.size()];
		messages = messagesSet.toArray(messages);

		blankUserPhoto = BitmapFactory.decodeResource(context.getResources(), R.drawable.facebookuser);
	}
	
	public void updateData(ArrayList<PrivateMessage> newMessages) {

		// Each new message is compared by equals against every stored one, costing new times
		// stored comparisons, and is added only when no match is found. TreeSet.add also drops an
		// element that compares equal to one already held.
		Iterator<PrivateMessage> iterator = newMessages.iterator();
		while (iterator.hasNext()) {
			PrivateMessage pm = iterator.next();
			boolean exist = false;
			Iterator<PrivateMessage> eIterator = messagesSet.iterator();
			while (eIterator.hasNext()) {
				PrivateMessage epm = eIterator.next();			
				if (pm.equals(epm)) exist = true;
			}
			if (!exist) {
				messagesSet.add(pm);
			}
		}

		Log.d("Norrerel", "Update data: " + messagesSet.size());
		// The array is rebuilt in set order after each merge, so a row position follows the sorted
		// order, not arrival order.
		messages = new PrivateMessage[messagesSet.size()];
		messages = messagesSet.toArray(messages);
		notifyDataSetChanged();

	}

	public int getCount() {

		// Example: 5 messages give 6 rows, with position 5 the load-older row, and 0 messages give
		// 0 rows.
		return messages.length == 0? 0: messages.length + 1;

	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	private View privateMessageView(int position){
		String content;
		String username;
		String facebookId;
		String uniqueId;
		Date created;
		View v;
		
		// Only the extra last row has position equal to messages.length.
		if (position == messages.length){
			v = LayoutInflater.from(context).inflate(R.layout.chat_load_older_view, null);
		}else{
			content = messages[position].getContent();
			username = messages[position].getDisplayName();
			facebookId = messages[position].getFacebookId();
			uniqueId = messages[position].getUniqueId();
			created = messages[position].getCreated();

			v = LayoutInflater.from(context).inflate(R.layout.private_message_view, null);


			ImageView image = (ImageView)v.findViewById(R.id.private_message_image);
			TextView text = (TextView)v.findViewById(R.id.private_text);
			
			TextView nameView = (TextView)v.findViewById(R.id.private_user_text);
			TextView timeView = (TextView)v.findViewById(R.id.private_time_text);
			

			nameView.setTypeface(null, Typeface.BOLD);

			if (messages[position].hasPicture()){
				//need to get the picture
				if (!userImages.containsKey(uniqueId)){
					// Storing the blank photo before starting the task means later getView calls
					// find the key and do not start a second task for the same id.
					userImages.put(messages[position].getUniqueId(), blankUserPhoto);
					new UserImageTask(this, context).execute(new String[]{uniqueId});
					image.setImageBitmap(blankUserPhoto);
					nameView.setText(username);

				}else{
					image.setImageBitmap(userImages.get(uniqueId));
					nameView.setText(username);
				}
			}else if (!facebookId.equals("")){

				if (!images.containsKey(facebookId)){

					if (!facebookId.equals("")) {
						images.put(facebookId, blankUserPhoto);

						new FacebookInfoTask(this).execute(new String[]{facebookId});
					}

					image.setImageBitmap(blankUserPhoto);
					nameView.setText(username);

				}else{
					image.setImageBitmap(images.get(facebookId));
					// Once the id is cached, the name comes from names, which facebookInfo fills
					// only when it receives a non-null name.
					nameView.setText(names.get(facebookId));
				}

			}else{
				image.setImageBitmap(blankUserPhoto);
				nameView.setText(username);
			}

			text.setText(content);

			timeView.setText(timeDifference(created));
		}

		return v;
	}
	
	/**
	 * Whole units come from truncating integer division, and each unit is used only when it is
	 * above 1. Examples: 36 hours gives days 1, so "36 hours ago"; 50 hours gives "2 days ago"; 90
	 * seconds gives minutes 1, so "just now". A null date gives "".
	 */
	private String timeDifference(Date fromDate) {
		String s = "";
		
		if (fromDate == null) return "";

		Calendar sent = Calendar.getInstance();
		sent.setTime(fromDate);

		Calendar other = Calendar.getInstance();
		other.setTime(new Date());
		long milliToday = other.getTimeInMillis();
		long milliPostDate = sent.getTimeInMillis();
		long diff = milliToday - milliPostDate;

		// 1000 * 60 * 60 * 24 = 86,400,000 fits in an int, and the division is done in long
		// because diff is long.
		int days = (int) (diff / (1000 * 60 * 60 * 24));
		int hours = (int) (diff / (1000 * 60 * 60));
		int minutes = (int) (diff / (1000 * 60));

		if (days > 1) {
			s = days + " days ago";
			return s;
		}
		if (hours > 1) {
			s = hours + " hours ago";
			return s;
		}
		if (minutes > 1) {
			s = minutes + " minutes ago";
			return s;
		}

		s = "just now";
		return s;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		return privateMessageView(position);
	}

	public void facebookInfo(String id, String name, Bitmap bm) {

		// Null values leave the existing cache entries, such as the blank placeholder, in place,
		// but the list is still redrawn.
		if (name != null) names.put(id, name);
		if (bm != null) images.put(id, bm);

		notifyDataSetChanged();

	}

	public void pictureInfo(String id, Bitmap bitmap) {
		// On a null bitmap the blank placeholder stays cached under this id, so no further request
		// is made for it.
		if (bitmap != null) {
			userImages.put(id, bitmap);

			notifyDataSetChanged();
		}
	}


}
