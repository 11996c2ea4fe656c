package norrerel.viewcontrollers;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvelia.common.UserHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.TreeSet;

import norrerel.cunard.R;
import norrerel.models.ChatMessage;

import utility.FacebookInfoTask;
import utility.FacebookInfoTaskDelegate;
import utility.UserImageTask;
import utility.UserImageTaskDelegate;
import utility.Utility;

/**
 * Holds parent messages sorted in a TreeSet and flattens them, with expanded threads, into the
 * messages array that backs the list.
 */
public class ChatRoomListAdapter extends BaseAdapter implements FacebookInfoTaskDelegate, UserImageTaskDelegate {
	
	/**
	 * Caches keyed by facebook id (images, names) or unique id (userImages); a blank photo entry
	 * marks a request already started.
	 */
	private Hashtable<String, Bitmap> images = new Hashtable<String, Bitmap>();
	private Hashtable<String, String> names = new Hashtable<String, String>();
	private Hashtable<String, Bitmap> userImages = new Hashtable<String, Bitmap>();
	
	private Context context;
	
	public TreeSet<ChatMessage> messagesSet;
	public HashMap<String, ChatMessage> messagesMap;
	public ArrayList<ChatMessage> childrenPool;
	public ChatMessage[] messages;
	
	private Calendar today;
	private Calendar postDate;
	private ChatRoomViewController controller;
	
	private Bitmap blankUserPhoto;
	
	public ChatRoomListAdapter(Context ctx, ChatRoomViewController controller) {
		today = Calendar.getInstance();
		postDate = Calendar.getInstance();
		context = ctx;
		this.controller = controller;
		messagesSet = new TreeSet<ChatMessage>();
		childrenPool = new ArrayList<ChatMessage>();
		messagesMap = new HashMap<String, ChatMessage>();
		// Starts with an empty array so getCount returns 0 before any data arrives.
		messages = new ChatMessage[messagesSet.size()];
		messages = messagesSet.toArray(messages);	
		
		// Preload blank user photo
		blankUserPhoto = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.facebookuser);		
	}	
	
	public void updateData(ArrayList<ChatMessage> newMessages) {
		
		// Add parent messages first and index them by message id
		for (ChatMessage cm : newMessages) {
			if (cm.isParent()) {
				messagesSet.add(cm);
				if (!messagesMap.containsKey(cm.getMessageId())) {
					Log.d("Norrerel","added " + cm.getMessageId() + " message to map");
					messagesMap.put(cm.getMessageId(), cm);
				}
			}
		}		
		
		// Find children in pool when they correspond to recently added parents
		Iterator<ChatMessage> iterator = childrenPool.iterator();
		while (iterator.hasNext()) {
			ChatMessage child = iterator.next();
			if (messagesMap.containsKey(child.getParentId())) {
				messagesMap.get(child.getParentId()).addChild(child);
				iterator.remove();
			}
		}
		
		// Assign children to their parent, or pool them until the parent arrives
		for (ChatMessage cm : newMessages) {
			if (!cm.isParent()) {
				if (messagesMap.containsKey(cm.getParentId()))
				{
					messagesMap.get(cm.getParentId()).addChild(cm);
					Log.d("Norrerel","added child to parent");
				}
				else 
				{
					childrenPool.add(cm);
					Log.d("Norrerel","added child to children pool");
				}
			}
		}
		Log.d("Norrerel","Update data: " + messagesSet.size());
		updateDataSet();
	}
	
	public void updateDataSet()
	{
		ArrayList<ChatMessage> allTheMessages = new ArrayList<ChatMessage>();
		// Children are copied into a new TreeSet so they are listed in ChatMessage ordering under
		// their parent.
		for (ChatMessage parentMessage : messagesSet) {
			allTheMessages.add(parentMessage);
			if (parentMessage.showThread()) {				
				TreeSet<ChatMessage> childs = new TreeSet<ChatMessage>(parentMessage.getChilds());
				for (ChatMessage childMessage : childs) {
					allTheMessages.add(childMessage);
				}
			}
		}		
				
		Log.d("Norrerel","Total messages: " + allTheMessages.size());
		messages = new ChatMessage[allTheMessages.size()];
		messages = allTheMessages.toArray(messages); 
		
		
		notifyDataSetChanged();
	}
	
	public void addMessageToList(ChatMessage chatMessage, String parent)
	{
		if (chatMessage.isParent())
		{
			messagesSet.add(chatMessage);
			messagesMap.put(chatMessage.getMessageId(), chatMessage);
		}
		else 
		{
			if (messagesMap.containsKey(parent))
			{
				messagesMap.get(parent).addChild(chatMessage);
			}		
			else
			{
				childrenPool.add(chatMessage);
			}		
		}
		updateDataSet();
	}
	
	public ChatMessage getParent(int position)
	{
		return messages[position];
	}
	
	@Override
	public int getCount() {		
		// One extra row follows the messages for the load-older button; an empty list shows no
		// button at all.
		return messages.length == 0 ? 0 : messages.length + 1;
	}
	
	public String getFrom(int position) {
		return messages[position].getUsername();
	}
	
	public String getUniqueID(int position) {
		return messages[position].getUniqueID();
	}
	
	@Override
	public Object getItem(int position) {
		return position;
	}
	
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Neither getView nor any shown code calls this.
	 */
	private View chatView(int position) {
		View messageView;
		
		// Last item is load more button
		if (position == messages.length) {
			messageView = LayoutInflater.from(context).inflate(R.layout.chat_load_older_view, null);
		}
		else
		{		
			Date now = new Date();
			String content = messages[position].getContent();
			Date created = messages[position].getCreated();
			String facebookId = messages[position].getFacebookId();
			String username = messages[position].getAltDisplayName();
			String uniqueId = messages[position].getUniqueID();
			
			// Create the chat message layout
			messageView = LayoutInflater.from(context).inflate(R.layout.chat_message_view, null);
			ImageView image = (ImageView)messageView.findViewById(R.id.user_message_image);		
			TextView text = (TextView)messageView.findViewById(R.id.message_text); 
			TextView name = (TextView)messageView.findViewById(R.id.medium_user_text);
			TextView date = (TextView)messageView.findViewById(R.id.medium_time_text);
			
			// Assume we have a name and need a picture for the user message view
			name.setTypeface(null, android.graphics.Typeface.BOLD);
			
			// Check to see if facebook user... use facebookId stored 
			if (facebookId != null)
			{
				if (!images.containsKey(facebookId)) {
					// Add blank picture to hash table so we don't retrieve it again if scrolled off then on screen
					if (!facebookId.equals(""))
					{
						images.put(facebookId, blankUserPhoto);
						new FacebookInfoTask(this).execute(facebookId);
					}
					
					image.setImageBitmap(blankUserPhoto);
					
					// Facebook name not loaded yet. Use the username property
					name.setText(username);
				}
				else
				{
					// Use the image from the java hashtable images which maps facebookid to a facebook avatar
					image.setImageBitmap(images.get(facebookId));
					
					// Use the name from the names hashtable, else the username property
					name.setText(names.containsKey(facebookId) ? names.get(facebookId) : username);
				}
			}
			else				// Not a facebook user.  Get preset picture
			{
				if (!userImages.containsKey(uniqueId)) {
					// Add blank picture to hash table so we don't retrieve it again if scrolled off then on screen
					userImages.put(messages[position].getUniqueID(), blankUserPhoto);
					new UserImageTask(this, context).execute(uniqueId);
					image.setImageBitmap(blankUserPhoto);
					
					// Chat user not a facebook user. Use the username property
					name.setText(username);
				}
				else
				{
					// Use the image from the userImages hashtable which maps unique id to a user picture
					image.setImageBitmap(userImages.get(uniqueId));
					
					// Use the username property
					name.setText(username);
				}
			}
			
			// Set the message text
			text.setText(content);
			
			// Set the timestamp text
			date.setText(timeDifference(created));
		}
		return messageView;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// Last item is load more button
		if (position == messages.length) {
			// Views are inflated fresh each time, so listeners and visibility set below never leak
			// to another row.
			convertView = LayoutInflater.from(context).inflate(R.layout.chat_load_older_view, null);
		}
		else if (messages[position].isParent())
		{
			// Create the chat message layout
			convertView = LayoutInflater.from(context).inflate(R.layout.chat_message_view, null);
			ImageView image = (ImageView)convertView.findViewById(R.id.user_message_image);
			
			image.setImageBitmap(blankUserPhoto);
			
			TextView text = (TextView)convertView.findViewById(R.id.message_text); 
			TextView name = (TextView)convertView.findViewById(R.id.medium_user_text);
			TextView date = (TextView)convertView.findViewById(R.id.medium_time_text);
			
			text.setText(messages[position].getContent());
			name.setText(messages[position].getUsername());
			date.setText(timeDifference(messages[position].getCreated()));
			
			String facebookId = messages[position].getFacebookId();
			String uniqueId = messages[position].getUniqueID();
			
			if (messages[position].getBitmap() != null) {
				image.setImageBitmap(messages[position].getBitmap());
			} else {
				image.setImageBitmap(blankUserPhoto);
			}
			
			if (messages[position].hasPicture()) {
				
				// Unlike the child branch, no blank entry is cached here, so each redraw before
				// the picture arrives starts another request.
				if (!userImages.containsKey(uniqueId)) {
					
					new UserImageTask(this, context).execute(uniqueId);
					
					// display blank image until the picture is loaded
					image.setImageBitmap(blankUserPhoto);
				} else {
					image.setImageBitmap(userImages.get(uniqueId));
				}
				
			} else {
				if (facebookId != null)
				{
					if (!images.containsKey(facebookId)) {
						if (!facebookId.equals("")) new FacebookInfoTask(this).execute(facebookId);
					}
					else
					{
						// Use the image from the java hashtable images which maps facebookid to a facebook avatar
						image.setImageBitmap(images.get(facebookId));
						
						// Use the name from the names hashtable once the Facebook reply gave one
						if (names.containsKey(facebookId)) name.setText(names.get(facebookId));
					}
				}
			}
			
			int childsCount = messages[position].getChildsCount();
			
			Button collapseButton = (Button)convertView.findViewById(R.id.button_collapse);
			if (childsCount > 0)
			{					
				if (messages[position].showThread())
				{
					collapseButton.setText("Collapse");
					// The position travels in the tag so the shared listener knows which parent to
					// toggle.
					collapseButton.setTag(position);
					collapseButton.setOnClickListener(new View.OnClickListener() {				
						public void onClick(View v) {
							int position = (Integer) v.getTag();	
							// Toggling then rebuilding the flat array inserts or removes this
							// parent's children below it.
							messages[position].setShowThread(false);
							updateDataSet();
							notifyDataSetChanged();		
						}
					});
				}
				else
				{
					collapseButton.setText("+" + childsCount + " Expand");
					
					collapseButton.setTag(position);
					collapseButton.setOnClickListener(new View.OnClickListener() {				
						public void onClick(View v) {
							int position = (Integer) v.getTag();	
							messages[position].setShowThread(true);
							updateDataSet();
							notifyDataSetChanged();		
						}
					});
				}
			}
			else
			{
				// Parents without replies hide the button; fresh inflation makes this safe for
				// recycled positions.
				collapseButton.setVisibility(View.GONE);
			}			
			
			Button chatButton = (Button)convertView.findViewById(R.id.button_chat);
			chatButton.setTag(position);
			chatButton.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					
					int position = (Integer) v.getTag();
					
					if (UserHelper.isLoggedIn())
					{
						String id = messages[position].getUniqueID();
						Intent intent = new Intent(context, PrivateMessageViewController.class);				
						intent.putExtra(Utility.appKey(context, "from"), id);
						context.startActivity(intent);
					}
					else
					{
						Toast.makeText(context, 
						"You must be logged in to chat",
						Toast.LENGTH_SHORT).show();
					}
				}
			});
			
			Button replyButton = (Button)convertView.findViewById(R.id.button_reply);
			replyButton.setTag(position);
			replyButton.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					
					int position = (Integer) v.getTag();
					if (UserHelper.isLoggedIn())
					{	
						// Tells the controller that the next post is a reply to this parent.
						controller.thread = true;
						controller.parentId = messages[position].getMessageId();
						controller.parentPosition = position;
						controller.focusOnKeyboard();
					}
					else
					{
						Toast.makeText(context, 
						"You must be logged in to reply",
						Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
		else // Is a child
		{
			// Create the chat message layout
			convertView = LayoutInflater.from(context).inflate(R.layout.thread_message_view, null);
			ImageView image = (ImageView)convertView.findViewById(R.id.thread_picture);		
			
			image.setImageBitmap(blankUserPhoto);
			
			TextView text = (TextView)convertView.findViewById(R.id.thread_msg_text); 
			TextView name = (TextView)convertView.findViewById(R.id.thread_msg_name);
			TextView date = (TextView)convertView.findViewById(R.id.thread_msg_date);
			
			text.setText(messages[position].getContent());
			name.setText(messages[position].getUsername());
			date.setText(timeDifference(messages[position].getCreated()));
			
			String facebookId = messages[position].getFacebookId();
			String uniqueId = messages[position].getUniqueID();
			
			if (messages[position].hasPicture()) {
				
				// If no image is loaded yet, put blank in hash table to avoid duplicate get-requests on each redraw
				if (!userImages.containsKey(uniqueId)) {
					userImages.put(messages[position].getUniqueID(), blankUserPhoto);
					
					new UserImageTask(this, context).execute(uniqueId);
					
					image.setImageBitmap(blankUserPhoto);
				} else {
					image.setImageBitmap(userImages.get(uniqueId));
				}
				
			} else {
				if (facebookId != null)
				{
					if (!images.containsKey(facebookId)) {
						// Add blank picture to hash table so we don't retrieve it again if scrolled off then on screen
						if (!facebookId.equals(""))
						{
							images.put(facebookId, blankUserPhoto);
							new FacebookInfoTask(this).execute(facebookId);
						}
						
						image.setImageBitmap(blankUserPhoto);
					}
					else
					{
						// Use the image from the java hashtable images which maps facebookid to a facebook avatar
						image.setImageBitmap(images.get(facebookId));
						
						// Use the name from the names hashtable once the Facebook reply gave one
						if (names.containsKey(facebookId)) name.setText(names.get(facebookId));
					}
				}
			}
		}
		return convertView;
	}
	
	private String timeDifference(Date fromDate) {
		
		// Return empty string if date was not set
		String possibleTime = "";
		
		if (fromDate == null)
		{
			return possibleTime;
		}		
		
		// from date is of same format to today's date
		postDate.setTime(fromDate);
		
		// Calculate the difference in milliseconds
		today.setTime(new Date());
		long milliToday = today.getTimeInMillis();
		long milliPostDate = postDate.getTimeInMillis();
		long diff = milliToday - milliPostDate;
		
		// Integer division truncates, e.g. 47 hours gives days 1, so it falls through to "47 hours
		// ago"; one day or hour or minute never reaches its own label.
		int days = (int) (diff / (60 * 60 * 1000 * 24));
		int hours = (int) (diff / (60 * 60 * 1000));
		int minutes = (int) (diff / (60 * 1000));
		
		if (days > 1) {
			possibleTime = days + " days ago";
			
		} else if (hours > 1) {
			possibleTime = hours + " hours ago";
			
		} else if (minutes > 1) {
			possibleTime = minutes + " minutes ago";
		} else {
			// Also covers future dates, since a negative diff fails every test above.
			possibleTime = "just now";
		}
		
		return possibleTime;
	}

	@Override
	public void facebookInfo(String facebookId, String name, Bitmap bm) {
		
		// Populate hash tables from facebook get-request async task
		if (name != null) names.put(facebookId, name);
		if (bm != null) images.put(facebookId, bm);
		
		notifyDataSetChanged();
		
	}

	// Fill up user images
	@Override
	public void pictureInfo(String id, Bitmap bitmap) {		
		// A failed load leaves the blank entry cached where one was put, so that user is not
		// requested again.
		if (bitmap != null)
		{
			userImages.put(id, bitmap);
			notifyDataSetChanged();
		}	
	}
}
