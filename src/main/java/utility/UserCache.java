/*
 * Caches roll-call and private-message user lists, plus user and ship pictures, in app-private
 * files. Each list getter reads any existing list file and parses each parenthesised record with
 * one shared regex. It returns that snapshot at once, then starts a Parse refresh task whose
 * completion lands back in this singleton. refreshDataCompleted rewrites the file in the same
 * record format and forwards the result to the delegate saved by the getter. The picture helpers
 * are static and use files named by a prefix plus an id, with a .png suffix.
 */
package utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import norrerel.models.PrivateMessageUser;
import norrerel.models.RollCallUser;

public class UserCache implements RollCallUserTaskDelegate,
                                  PrivateMenuTaskDelegate {
	
	private static String rollCallFilename = "roll_call_";
	private static String privateUsersFilename = "private_messages_user_";
	private static String userImageFilename = "user_image_";
	private static String shipImageFilename = "ship_image_";
	/**
	 * Created lazily without synchronization. Its fields keep the context, ids and delegates of
	 * the latest getter call, and the refresh callbacks use these to choose the file to write and
	 * the delegate to notify.
	 */
	private static UserCache instance = null;
	private String callSign;
	private String userId;
	private Context context =  null;
	/**
	 * 14 digits, year down to second, which group 5 of the pattern reads back as \d+.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
	/**
	 * Matches one record: (id "text" count true|false timestamp). Group 1 is the id, word
	 * characters only; group 2 is the quoted text, which cannot contain a quote; groups 3 to 5 are
	 * the count, the picture flag and the timestamp. A record that breaks this shape is silently
	 * skipped by find.
	 */
	private Pattern pattern = Pattern.compile("\\((\\w+)\\s+\"([^\"]+)\"\\s+(\\d+)\\s+(true|false)\\s+(\\d+)\\)");
	private RollCallUserTaskDelegate rollCallDelegate;
	private PrivateMenuTaskDelegate privateUsersDelegate;
	
	public static UserCache getInstance() {
		if (instance == null) {
			instance = new UserCache();
		}
		return instance;
	}
	
	public ArrayList<RollCallUser> getRollCallUser(RollCallUserTaskDelegate delegate, String callSign, Context context) {
		this.context = context;
		this.callSign = callSign;
		ArrayList<RollCallUser> rollCallUsers = new ArrayList<RollCallUser>();
		
		//Check if file exists (if not return an empty array).
		String existingFile =null;
		// The scan only decides whether to read. A missing file yields an empty list, and a
		// refresh still follows.
		String[] files = this.context.fileList();
		for (int i=0; i<files.length; i++) {
			if (files[i].equals(rollCallFilename + this.callSign + ".dat")) {
				existingFile = files[i];
				break;
			}
		}
		
		//Load the data from the existing file.
		if (existingFile != null) {
			try {
				FileInputStream fis = this.context.openFileInput(rollCallFilename + this.callSign + ".dat");
				byte[] readBytes = new byte[65507];
				fis.read(readBytes);
		        // Unused buffer bytes stay zero and become trailing NUL characters, which the
		        // pattern never matches.
		        String inputText = new String(readBytes);
		           
		        Matcher matcher = pattern.matcher(inputText);
		        
		        while (matcher.find()) {
		        	// (UniqueId "Username" privateMessages hasPicture joined)
		        	RollCallUser newRollCallUser = new RollCallUser();
		        	newRollCallUser.setFromCache();
		        	newRollCallUser.setUniqueId(matcher.group(1));
		        	newRollCallUser.setUsername(matcher.group(2));
		        	newRollCallUser.setPrivateMessages(Integer.parseInt(matcher.group(3)));
		        	if (matcher.group(4).equals("true"))
		        		newRollCallUser.setHasPicture();
		        	// A date or number that fails to parse jumps to the catch. That drops this
		        	// record and all later ones, while earlier records stay in the returned list.
		        	newRollCallUser.setJoined(dateFormat.parse(matcher.group(5)));
		        	
		            //Load the picture if it exists.
		            if (UserCache.bitmapExistForUser(this.context,matcher.group(1)))
		            	newRollCallUser.setImage(UserCache.getBitmapForUser(this.context, matcher.group(1)));
		            rollCallUsers.add(newRollCallUser);
		        }
		
				fis.close();
			} catch (Exception e) {
				Log.e("Norrerel", "file roll_call not found for reading",e);
			}
		}
		
		//Refresh the data from Parse.
		GetRollCallParseDataTask task = new GetRollCallParseDataTask(this.context, this.callSign, getInstance());
		task.execute();
		
		// Assigning after execute still works on the UI thread, because onPostExecute is posted to
		// that thread and runs only after this method returns.
		rollCallDelegate = delegate;
		return rollCallUsers;
    }
	
	
	public static void saveBitmapForShip(Context context, byte[] byteArray, String callSign) {
		try {
		    // MODE_PRIVATE replaces any earlier picture stored for the same call sign.
		    FileOutputStream fos = context.openFileOutput(shipImageFilename + callSign + ".png", Context.MODE_PRIVATE);
		    fos.write(byteArray);
		    fos.close();
		} catch (Exception e) {
			Log.e("Norrerel","Error saving picture");
		}
	}
	
	public static void saveBitmapForUser(Context context, byte[] byteArray, String uniqueId) {
		try {
		    FileOutputStream fos = context.openFileOutput(userImageFilename + uniqueId + ".png", Context.MODE_PRIVATE);
		    fos.write(byteArray);
		    fos.close();
		} catch (Exception e) {
			Log.e("Norrerel","Error saving picture");
		}
	}
	
	/**
	 * Linear scan of the app's file names; returns false when none matches.
	 */
	public static boolean bitmapExistForShip(Context context, String callSign) {
		boolean toReturn = false;
		
		//Determine if the ship exists.
		String[] files = context.fileList();
		for (int i=0; i<files.length; i++) {
			if (files[i].equals(shipImageFilename + callSign + ".png")) {
				toReturn = true;
				break;
			}
		}
		
		return toReturn;
	}
	
	public static boolean bitmapExistForUser(Context context, String uniqueId) {
		boolean toReturn = false;
		
		//Determine if the user picture exists.
		String[] files = context.fileList();
		for (int i=0; i<files.length; i++) {
			if (files[i].equals(userImageFilename + uniqueId + ".png")) {
				toReturn = true;
				break;
			}
		}
		
		return toReturn;
	}
	
	/**
	 * Returns null when the file is missing or unreadable, or when the bytes do not decode.
	 */
	public static Bitmap getBitmapForShip(Context context, String callSign) {
		Bitmap toReturn;
		String fileName = shipImageFilename + callSign;
		try (FileInputStream fis = context.openFileInput(fileName + ".png")) {

		    byte[] readBytes = new byte[65507*2];
			fis.read(readBytes);
			
		    toReturn = BitmapFactory.decodeByteArray(readBytes, 0, readBytes.length);
		    
		} catch (Exception e) {
			Log.e("Norrerel", "Could not open bitmap",e);
			toReturn = null;
		}
		return toReturn;
	}
	
	/**
	 * Same as the ship variant but keyed by user id. It reads files written by saveBitmapForUser.
	 */
	public static Bitmap getBitmapForUser(Context context, String uniqueId) {
		Bitmap toReturn;
		String fileName = userImageFilename + uniqueId;
		try (FileInputStream fis = context.openFileInput(fileName + ".png")) {

		    byte[] readBytes = new byte[65507*2];
			fis.read(readBytes);
			
		    toReturn = BitmapFactory.decodeByteArray(readBytes, 0, readBytes.length);
		    
		} catch (Exception e) {
			Log.e("Norrerel", "Could not open bitmap",e);
			toReturn = null;
		}
		return toReturn;
	}
	
    /****************Manage PrivateUsers**************************/
	public ArrayList<PrivateMessageUser> getPrivateMessageUsers(PrivateMenuTaskDelegate delegate, String userId, Context context) {
		// Mirrors getRollCallUser with the same regex and record layout. Here the count means
		// unread messages and the timestamp means the last update, and pictures are not loaded.
		this.context = context;
		this.userId = userId;
		ArrayList<PrivateMessageUser> privateMessageUsers = new ArrayList<PrivateMessageUser>();
		
		//Check if file exists
		String existingFile =null;
		String[] files = this.context.fileList();
		for (int i=0; i<files.length; i++) {
			if (files[i].equals(privateUsersFilename + userId + ".dat")) {
				existingFile = files[i];
				break;
			}
		}
		
		//Load the data from the existing file.
		if (existingFile != null) {
			try {
				FileInputStream fis = this.context.openFileInput(privateUsersFilename + this.userId + ".dat");
				byte[] readBytes = new byte[65507];
				fis.read(readBytes);
		        String inputText = new String(readBytes);
		           
		        Matcher matcher = pattern.matcher(inputText);
		        
		        while (matcher.find()) {
		        	// (UniqueId "Display Name" unreadMessages hasPicture updated)
		        	PrivateMessageUser newPrivateMessageUser = new PrivateMessageUser();
		        	newPrivateMessageUser.setUniqueId(matcher.group(1));
		        	newPrivateMessageUser.setDisplayName(matcher.group(2));
		        	newPrivateMessageUser.setUnreadMessages(Integer.parseInt(matcher.group(3)));
		        	if (matcher.group(4).equals("true"))
		        		newPrivateMessageUser.setHasPicture();
		        	newPrivateMessageUser.setUpdated(dateFormat.parse(matcher.group(5)));
		        	
		            privateMessageUsers.add(newPrivateMessageUser);
		        }
		
				fis.close();
			} catch (Exception e) {
				Log.e("Norrerel", "file private_messages not found for reading",e);
			}
		}
		
		//Refresh the data from Parse.
		GetPrivateUsersParseDataTask task = new GetPrivateUsersParseDataTask(this.context, this);
		task.execute();
		
		privateUsersDelegate = delegate;
		return privateMessageUsers;
    }
	
	/**
	 * Private-message refresh callback. It writes records back to back with no separator, which
	 * the regex's find loop splits apart again. The delegate is notified even if the write failed.
	 */
	public void refreshDataCompleted(ArrayList<PrivateMessageUser> result) {
		try {
		    FileOutputStream fos = this.context.openFileOutput(privateUsersFilename + this.userId + ".dat", Context.MODE_PRIVATE);
			String stringToCache = "";
			for (PrivateMessageUser user : result) {
				// A name containing a double quote, or an id with non-word characters, is written
				// out but will not match on the next read.
				String toAppend = "(" + user.getUniqueId() + " \"" + user.getDisplayName() +"\" " + user.getUnreadMessages();
				if (user.hasPicture()) {
					toAppend += " true ";
				} 
				else {
					toAppend += " false ";
				}
				toAppend += dateFormat.format(user.getUpdated()) + ")";
				stringToCache += toAppend;
			}
			fos.write(stringToCache.getBytes());
			fos.close();
		} catch (Exception e) {
			Log.e("Norrerel","file roll_call not found for writing",e);
		}
		
		// A getter must have run first, since privateUsersDelegate is set only there.
		privateUsersDelegate.refreshDataCompleted(result);
	}

	/****************Manage RollCall**************************/
	public void refreshData() {
	}
	
	/**
	 * Roll-call refresh callback. It writes to the file for the latest getRollCallUser call sign,
	 * so call sign ABC gives roll_call_ABC.dat.
	 */
	public void refreshDataCompleted(ArrayList<RollCallUser> result, String error) {
		//Write out the new user array
		try {
			FileOutputStream fos;
		    fos = this.context.openFileOutput(rollCallFilename + this.callSign + ".dat", Context.MODE_PRIVATE);
		
			String stringToCache = "";
			for (RollCallUser rc : result) {
				String toAppend = "(" + rc.getUniqueId() + " \"" + rc.getUsername() +"\" " + rc.getPrivateMessages();
				if (rc.hasPicture()) {
					toAppend += " true ";
				} 
				else {
					toAppend += " false ";
				}
				toAppend += dateFormat.format(rc.getJoined()) + ")";
				stringToCache += toAppend;
			}
			fos.write(stringToCache.getBytes());
			fos.close();
		} catch (Exception e) {
			Log.e("Norrerel","file roll_call not found for writing",e);
		}
		
		// Called after the write attempt, so the delegate gets the fresh list and error unchanged
		// even when caching failed.
		rollCallDelegate.refreshDataCompleted(result, error);
	}
}
